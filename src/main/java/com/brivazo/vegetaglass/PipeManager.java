/*
 * Acts as a deprecated adapter that forwards each AppState call to AppStateImpl.getInstance().
 * from lazily creates one shared instance and ignores its Context, while getInstance returns null
 * until from has been called. addListener wraps a legacy Listener as a StateListener, passing each
 * state value on as progress.
 */
package com.brivazo.vegetaglass;

import android.content.Context;

import com.brivazo.collectionpipe.AppState;
import com.brivazo.collectionpipe.dispatch.AppStateImpl;

@Deprecated
public class PipeManager implements AppState {

    private static PipeManager instance;

    public static PipeManager from(Context cxt) {
        if (instance == null) {
            instance = new PipeManager();
        }
        return instance;
    }

    @Override
    public void activityStop() {
        AppStateImpl.getInstance().activityStop();
    }

    @Override
    public void onPause() {
        AppStateImpl.getInstance().onPause();
    }

    @Override
    public void addStateListener(StateListener listener) {
        AppStateImpl.getInstance().addStateListener(listener);
    }

    @Override
    public void initTracker(Context cxt, String mCFPath) {
        AppStateImpl.getInstance().initTracker(cxt, mCFPath);
    }

    @Override
    public void startTracker(Context cxt, String account) {
        AppStateImpl.getInstance().startTracker(cxt, account);
    }

    public static PipeManager getInstance() {
        return instance;
    }

    @Deprecated
    public interface Listener {
        void onProgress(int progress);
    }

    public void addListener(final Listener listener) {
        // A null listener is ignored and nothing is registered.
        if (listener != null) {
            addStateListener(new StateListener() {
                @Override
                public void onStateChanged(int state) {
                    listener.onProgress(state);
                }
            });
        }
    }

    @Override
    public boolean isForeground() {
        return AppStateImpl.getInstance().isForeground();
    }

}
