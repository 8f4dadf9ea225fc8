package com.brivazo.vegetaglass;

import android.content.Context;

import com.brivazo.collectionpipe.AppState;
import com.brivazo.collectionpipe.dispatch.BufferedCollectionPipe;
import com.brivazo.commanager.service.MGService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app_state service: follows the tracked screens (resumed in initTracker, paused in
 * startTracker, stopped in activityStop) to tell foreground from background. Coming to the
 * foreground starts a tracking session, going to the background ends it; listeners hear each
 * change.
 */
public class AppStateProvider extends MGService implements AppState {
    private static final AppStateProvider sInstance = new AppStateProvider();

    private final List<StateListener> mListeners = new CopyOnWriteArrayList<StateListener>();
    private int mResumed;
    private boolean mForeground;

    public static AppStateProvider getInstance() {
        return sInstance;
    }

    @Override
    public void initTracker(Context app, String key) {
        boolean changed;
        synchronized (this) {
            mResumed++;
            changed = !mForeground;
            mForeground = true;
        }
        if (changed) {
            BufferedCollectionPipe.getInstance().startDevice();
            notifyState(STATE_FOREGROUND);
        }
    }

    @Override
    public synchronized void startTracker(Context app, String key) {
        if (mResumed > 0) {
            mResumed--;
        }
    }

    @Override
    public void activityStop() {
        boolean changed;
        synchronized (this) {
            changed = mForeground && mResumed == 0;
            if (changed) {
                mForeground = false;
            }
        }
        if (changed) {
            BufferedCollectionPipe.getInstance().stopDevice();
            notifyState(STATE_BACKGROUND);
        }
    }

    /** A screen is resuming: it will be counted in initTracker, so nothing changes here. */
    @Override
    public void onPause() {
    }

    @Override
    public void addStateListener(StateListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    @Override
    public synchronized boolean isForeground() {
        return mForeground;
    }

    private void notifyState(int state) {
        for (StateListener listener : mListeners) {
            listener.onStateChanged(state);
        }
    }
}
