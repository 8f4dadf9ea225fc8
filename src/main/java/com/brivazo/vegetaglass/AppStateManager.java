/*
 * Deprecated adapter that keeps an older app-state API and forwards stop, resume, listener
 * registration and foreground queries to the MGAppState singleton. Its only state is a lazily
 * created instance of itself.
 */
package com.brivazo.vegetaglass;

import android.content.Context;

import com.brivazo.collectionpipe.IAppState;
import com.brivazo.collectionpipe.proxy.MGAppState;

@Deprecated
public class AppStateManager implements IAppState{
    @Deprecated
    public static interface AppStateChangedListener
    {
        public void changed(final int state);
    }
    private static AppStateManager mAppStateManager;
    public AppStateManager()
    {
    }
    /**
     * The context is ignored. The first call creates the shared instance and later calls return
     * it, while the no-argument getInstance returns null until this has run once.
     */
    public static AppStateManager getInstance(Context context)
    {
        if (mAppStateManager != null)
        {
            return mAppStateManager;
        }
        mAppStateManager = new AppStateManager();

        return mAppStateManager;
    }
    public static AppStateManager getInstance()
    {
        return mAppStateManager;
    }
    @Override
    public void activityStop()
    {
        MGAppState.getInstance().activityStop();
    }

    @Override
    public void activityResume()
    {
        MGAppState.getInstance().activityResume();
    }
    /**
     * 注册app状态变化watcher
     * @param watcher
     */
    @Override
    public void setAppStateChangedListener(IAppState.AppStateChangedListener watcher)
    {
        MGAppState.getInstance().setAppStateChangedListener(watcher);
    }

    /**
     * Wraps the legacy listener in an IAppState listener that forwards each state change; a null
     * listener registers nothing.
     */
    public void setAppStateChangedListener(final AppStateChangedListener listener){
        if(listener != null){
            setAppStateChangedListener(new IAppState.AppStateChangedListener() {
                @Override
                public void changed(int state) {
                    listener.changed(state);
                }
            });
        }
    }

    /**
     * true 说明当前有前台界面
     */
    @Override
    public boolean isForeground()
    {
        return MGAppState.getInstance().isForeground();
    }
}
