package com.brivazo.base.lifecircle;

import android.content.Context;
import android.content.Intent;

import com.brivazo.user.manager.MGUserManager;
import com.ixronex.mgevent.MgEventHelper;
import com.squareup.otto.Subscribe;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the app's modules of its life: the index screen created (the app has started) and the
 * user on the way out. Each change is posted on the app's event bus as an Intent of its action, and
 * told to each module's listener that the app adds; so are the user's login (or registration) and
 * logout that the login module posts on the bus.
 */
public class LifecircleManager {

    public static final String ACTION_APP_INDEX_CREATE = "event_app_index_create";
    public static final String ACTION_APP_FINISH = "event_app_finish";

    private static LifecircleManager sInstance;
    private final CopyOnWriteArrayList<OnLifecircleListener> listeners = new CopyOnWriteArrayList<OnLifecircleListener>();

    public static synchronized LifecircleManager instance() {
        if (sInstance == null) {
            sInstance = new LifecircleManager();
        }
        return sInstance;
    }

    private LifecircleManager() {
        MgEventHelper.getBus().register(this);
    }

    @Subscribe
    public void onEvent(Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if ("event_login_success".equals(action) || "event_regist_success".equals(action)) {
            MGUserManager user = MGUserManager.getInstance();
            for (OnLifecircleListener listener : listeners) {
                listener.onUserLogin(user.getUid(), user.getSign());
            }
        } else if ("event_logout_success".equals(action)) {
            for (OnLifecircleListener listener : listeners) {
                listener.onUserLogout();
            }
        }
    }

    /** A listener already added is not added again. */
    public void addListener(OnLifecircleListener listener) {
        listeners.addIfAbsent(listener);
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
