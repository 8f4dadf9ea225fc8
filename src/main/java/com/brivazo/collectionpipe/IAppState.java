package com.brivazo.collectionpipe;

/**
 * The calls of the AppState service, as its proxy forwards them.
 */
public interface IAppState {
    void activityStop();

    void activityResume();

    void setAppStateChangedListener(AppStateChangedListener watcher);

    boolean isForeground();

    /** Told when the app goes to the foreground or the background. */
    interface AppStateChangedListener {
        void changed(int state);
    }
}
