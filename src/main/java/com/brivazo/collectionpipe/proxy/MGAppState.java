/*
 * Forwards each app state call to whatever service ServiceProxy returns at that moment. The
 * service is looked up again on every call, so one that is registered later is used at once. When
 * there is none, the calls do nothing.
 */
package com.brivazo.collectionpipe.proxy;

import com.brivazo.collectionpipe.IAppState;

/**
 * Holds no state; each call asks ServiceProxy for the current app state service.
 */
public class MGAppState implements IAppState {
    private static final MGAppState sInstance = new MGAppState();

    public static MGAppState getInstance() {
        return sInstance;
    }

    @Override
    public void activityStop() {
        IAppState appState = ServiceProxy.getInstance().getAppState();
        if (appState != null) {
            appState.activityStop();
        }
    }

    @Override
    public void activityResume() {
        IAppState appState = ServiceProxy.getInstance().getAppState();
        if (appState != null) {
            appState.activityResume();
        }
    }

    @Override
    public void setAppStateChangedListener(AppStateChangedListener watcher) {
        IAppState appState = ServiceProxy.getInstance().getAppState();
        // A listener set while no service exists is dropped, not kept for later.
        if (appState != null) {
            appState.setAppStateChangedListener(watcher);
        }
    }

    @Override
    public boolean isForeground() {
        IAppState appState = ServiceProxy.getInstance().getAppState();
        // With no service, the app reports as not in the foreground.
        return appState != null && appState.isForeground();
    }
}
