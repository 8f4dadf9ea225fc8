package com.brivazo.base.lifecircle;

import android.content.Context;
import android.content.Intent;

import com.ixronex.mgevent.MgEventHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the app's modules of its life: the index screen created (the app has started) and the
 * user on the way out. Each change is posted on the app's event bus as an Intent of its action, and
 * told to each module's listener that the app adds.
 */
public class LifecircleManager {

    public static final String ACTION_APP_INDEX_CREATE = "event_app_index_create";
    public static final String ACTION_APP_FINISH = "event_app_finish";

    private static LifecircleManager sInstance;
    private final List<OnLifecircleListener> listeners = new CopyOnWriteArrayList<OnLifecircleListener>();

    public static synchronized LifecircleManager instance() {
        if (sInstance == null) {
            sInstance = new LifecircleManager();
        }
        return sInstance;
    }

    public void addListener(OnLifecircleListener listener) {
        listeners.add(listener);
    }

    public void onAppIndexActCreate(Context context) {
        MgEventHelper.getBus().post(new Intent(ACTION_APP_INDEX_CREATE));
        for (OnLifecircleListener listener : listeners) {
            listener.onAppIndexActCreate(context);
        }
    }

    public void onAppFinish() {
        MgEventHelper.getBus().post(new Intent(ACTION_APP_FINISH));
        for (OnLifecircleListener listener : listeners) {
            listener.onAppFinish();
        }
    }
}
