package com.brivazo.base.lifecircle;

import android.content.Context;

/**
 * A module that hears the app's life from LifecircleManager: the app set up, the index screen
 * created (the app has started), the app back in front, the user logged in or out, the app left.
 */
public interface OnLifecircleListener {
    void onAppInit(Context context);

    void onAppIndexActCreate(Context context);

    void onAppBackResume(Context context);

    void onUserLogin(String userId, String userSign);

    void onUserLogout();

    void onAppFinish();
}
