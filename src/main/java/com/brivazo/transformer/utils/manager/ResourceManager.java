/*
 * Process-wide hub that owns the sticker and tag sub-managers and fans calls out to them. The
 * first getInstance call builds the singleton, which creates both sub-managers, attaches each back
 * to itself, and registers on the MGEvent bus. clearResourceCache and deleteOverdue forward to
 * every map entry, and a login or logout event clears only the sticker manager's cache.
 */
package com.brivazo.transformer.utils.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ixronex.mgevent.MGEvent;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

public class ResourceManager { 
    public static final String STICKER_MANAGER = "sticker_manager";
    public static final String TAG_MANAGER = "tag_manager";

    /**
     * Bound to the main looper, so tasks given to post() run on the UI thread.
     */
    protected static final Handler mHandler = new Handler(Looper.getMainLooper());

    protected Context mContext;

    private HashMap<String, ManagerBase> mManagerImplMap;

    /**
     * Only the first call's context is used; later calls get the same instance and ignore their
     * argument.
     */
    public static ResourceManager getInstance(Context context) {
        return SingletonHolder.instance(context);
    }

    ResourceManager(Context context) {
        // The application context is kept so the singleton does not hold on to an activity.
        mContext = context.getApplicationContext();
        initSubManagers();
        // Registration comes after the map is filled because onEvent reads it.
        MGEvent.getBus().register(this);
    }

    private void initSubManagers() {
        mManagerImplMap = new HashMap<String, ManagerBase>(2);
        mManagerImplMap.put(STICKER_MANAGER, buildManager(STICKER_MANAGER));
        mManagerImplMap.put(TAG_MANAGER, buildManager(TAG_MANAGER));
    }

    public ManagerBase getManager(String key) {
        ManagerBase manager = mManagerImplMap.get(key);
        if (manager == null) {
            // For any key other than the two constants, buildManager returns null, so null is
            // cached and returned.
            manager = buildManager(key);
            mManagerImplMap.put(key, manager);
        }

        return manager;
    }

    private ManagerBase buildManager(String key) {
        ManagerBase manImpl = null;
        if (STICKER_MANAGER.equals(key)) {
            manImpl = new StickerManager();
        } else if (TAG_MANAGER.equals(key)) {
            manImpl = new TagManager();
        }
        if (manImpl != null) {
            // Gives the sub-manager a back-reference through which it can use post() and
            // getContext().
            manImpl.attach(this);
        }
        return manImpl;
    }

    void post(Runnable task) {
        mHandler.post(task);
    }

    Context getContext() {
        return mContext;
    }

    static class SingletonHolder {
        static ResourceManager manager;

        static ResourceManager instance(Context context) {
            if (manager == null) {
                manager = new ResourceManager(context);
            }
            return manager;
        }
    }

    public void clearResourceCache() {

        for (Map.Entry<String, ManagerBase> entry : mManagerImplMap.entrySet())
        {
            ManagerBase manager = entry.getValue();
            manager.clearCache();
        }
    }

    public static final int STICKER_TAG_OVERDUE_TIME = 30;

    //Deleting overdue sticker,tag specific data at any time
    public void deleteOverdue() {
        for (Map.Entry<String, ManagerBase> entry : mManagerImplMap.entrySet())
        {
            ManagerBase manager = entry.getValue();
            manager.deleteOverdue();
        }
    }

    @Subscribe
    public void onEvent(final android.content.Intent intent) {
        if (intent == null) {
            return;
        }
        // Login and logout both empty the sticker cache; the tag manager is left alone.
        if ("event_login_success".equals(intent.getAction()) || "event_logout_success".equals(intent.getAction())) {
            if (mManagerImplMap.containsKey(STICKER_MANAGER)) {
                ManagerBase stickManager = mManagerImplMap.get(STICKER_MANAGER);

                stickManager.clearCache();
            }
        }
    }
}
