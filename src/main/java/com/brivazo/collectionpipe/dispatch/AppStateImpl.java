/*
 * Forwards every AppState call to the AppState that PipeServiceProxy returns, fetched anew on each
 * call. It keeps no state beyond the singleton reference. When the proxy returns null, the void
 * methods do nothing and isForeground reports true.
 */
package com.brivazo.collectionpipe.dispatch;

import android.content.Context;

import com.brivazo.collectionpipe.AppState;
import com.brivazo.hotpatch.BreakPreverified;

public class AppStateImpl
  implements AppState
{
  /**
   * Created lazily by getInstance. The public constructor also allows separate instances, which
   * act the same because none holds state.
   */
  private static AppStateImpl INSTANCE;

  public AppStateImpl()
  {
    // Never runs; only references BreakPreverified.
    if (Boolean.FALSE) {
      try {
        Class<BreakPreverified> c = BreakPreverified.class;
      } catch (Throwable e) {}
    }
  }

  /**
   * Checks INSTANCE before and after taking the class lock, so the lock is taken only while it is
   * still null.
   */
  public static AppStateImpl getInstance() {
    if (INSTANCE == null) {
      synchronized (AppStateImpl.class) {
        if (INSTANCE == null) {
          INSTANCE = new AppStateImpl();
        }
      }
    }
    return INSTANCE;
  }

  @Override
  public void activityStop()
  {
    AppState appState = PipeServiceProxy.getInstance().getAppState();
    if (appState != null)
      appState.activityStop();
  }

  @Override
  public void onPause()
  {
    AppState appState = PipeServiceProxy.getInstance().getAppState();
    if (appState != null)
      appState.onPause();
  }

  @Override
  public void addStateListener(AppState.StateListener listener)
  {
    // A listener added while the proxy has no AppState is dropped, not queued, so it is never
    // called.
    AppState appState = PipeServiceProxy.getInstance().getAppState();
    if (appState != null)
      appState.addStateListener(listener);
  }

  @Override
  public void initTracker(Context app, String key)
  {
    AppState appState = PipeServiceProxy.getInstance().getAppState();
    if (appState != null)
      appState.initTracker(app, key);
  }

  @Override
  public void startTracker(Context context, String cachePath)
  {
    AppState appState = PipeServiceProxy.getInstance().getAppState();
    if (appState != null)
      appState.startTracker(context, cachePath);
  }

  @Override
  public boolean isForeground() {
    AppState appState = PipeServiceProxy.getInstance().getAppState();
    return appState == null ? true : appState.isForeground();
  }

  /**
   * A separate type from AppState.StateListener with the same method shape. Its instances cannot
   * be passed to addStateListener.
   */
  public static abstract interface AppStateCallback
  {
    public abstract void onStateChanged(int status);
  }
}
