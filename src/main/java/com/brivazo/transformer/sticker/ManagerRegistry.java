/*
 * Keeps one process-wide registry that owns the sticker-category and sticker-tag cache managers,
 * stored by string key. The constructor builds both managers at once, attaches each back to the
 * registry, and registers the registry on the event bus, so a login or logout event clears the
 * sticker-category cache. Callers fetch a manager by key, or send refresh and clear to every
 * stored manager. Managers can reach the application context and post work to the main thread
 * through the registry.
 */
package com.brivazo.transformer.sticker;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ixronex.mgevent.MgEventHelper;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 缓存管理器 对外接口
 */
public class ManagerRegistry {
    /**
     * Bound to the main looper, so runnables given to post run on the main thread whichever thread
     * calls post.
     */
    protected static final Handler mHandler = new Handler(Looper.getMainLooper());

    protected Context mContext;

    private HashMap<String, CacheManager> managers;

    static class SingletonHolder {

        static ManagerRegistry instance;

        /**
         * Builds the instance on the first call only; later calls ignore the passed context and
         * return the same object.
         */
        static ManagerRegistry getInstance(Context context) {
            if (instance == null) {
                instance = new ManagerRegistry(context);
            }
            return instance;
        }
    }

    public static ManagerRegistry getInstance(Context context) {
        return SingletonHolder.getInstance(context);
    }

    ManagerRegistry(Context context) {
        // Keeps the application context rather than the caller's, so the long-lived registry holds
        // no reference to a shorter-lived context such as an activity.
        mContext = context.getApplicationContext();
        initManagers();

        // Registering on the bus is what lets onEvent below receive the Intents posted there.
        MgEventHelper.getBus().register(this);
    }

    private void initManagers() {
        // Capacity 2 matches the two keys created here.
        managers = new HashMap<String, CacheManager>(2);
        managers.put(STICKER_MANAGER_KEY, createManager(STICKER_MANAGER_KEY));
        managers.put(TAG_MANAGER_KEY, createManager(TAG_MANAGER_KEY));
    }

    /**
     * A key other than the two constants makes createManager return null, so the caller gets null
     * back.
     */
    public CacheManager getManager(String key) {
        CacheManager cacheManager = managers.get(key);
        if (cacheManager == null) {
            cacheManager = createManager(key);
            managers.put(key, cacheManager);
        }

        return cacheManager;
    }

    /**
     * Attaching right after construction gives each new manager its registry before anyone can
     * call refresh or clearCache on it.
     */
    private CacheManager createManager(String key) {
        CacheManager cacheManager = null;

        if (STICKER_MANAGER_KEY.equals(key)) {
            cacheManager = new StickerCategoryManager();
        } else if (TAG_MANAGER_KEY.equals(key)) {
            cacheManager = new StickerTagManager();
        }

        if (cacheManager != null) {
            cacheManager.attach(this);
        }

        return cacheManager;
    }

    void post(Runnable runnable) {
        mHandler.post(runnable);
    }


    public static final String STICKER_MANAGER_KEY = "sticker_manager";
    public static final String TAG_MANAGER_KEY = "tag_manager";

    /* package */ Context getContext() {
        return mContext;
    }

    /**
     * 清除所有缓存
     */
    public void clearAllCaches() {
        for (Map.Entry<String, CacheManager> cacheManagerEntry : managers.entrySet()) {
            cacheManagerEntry.getValue().clearCache();
        }
    }

    /**
     * 刷新所有缓存
     */
    public void refresh() {
        for (Map.Entry<String, CacheManager> cacheManagerEntry : managers.entrySet()) {
            cacheManagerEntry.getValue().refresh();
        }
    }

    public static final int MAX_CACHE_COUNT = 30;
    /**
     * 监听的事件
     */
    @Subscribe
    public void onEvent(Intent intent) {
        if (intent == null)
            return;
        // Only the sticker-category manager is cleared on these two actions; the tag manager keeps
        // its data.
        if ("event_login_success".equals(intent.getAction()) || "event_logout_success".equals(intent.getAction())) {
            if (managers.containsKey(STICKER_MANAGER_KEY)) {
                managers.get(STICKER_MANAGER_KEY).clearCache();
            }
        }
    }
}
