/*
 * Picks, on each request, between a Cronet-based downloader and a UrlConnection one. The choice
 * rests on two static flags. useCronet is read from the picasso_data preferences at construction,
 * where legacy is the default, and can be switched later. isCronetReady is set only after the
 * runtime-library notifier reports readiness, the Cronet class is found and the Cronet downloader
 * is built. A failure while building it turns Cronet off and saves the legacy setting. Each load
 * also resizes Picasso's dispatcher pool to 4 threads for Cronet or 2 for legacy, and rewrites the
 * URI through AMRequest.apiUrl before downloading.
 */
package com.squareup.picasso;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.xteam.runtimelibmanager.RuntimeLibListener;
import com.brivazo.xteam.runtimelibmanager.RuntimeLibNotifier;
import com.ixronex.net.AMRequest;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 根据配置在 Cronet 与 UrlConnection 之间切换的下载器
 */
public class MGDownloader implements Downloader {

    /** picasso 配置文件的名称 */
    public static final String KEY_PICASSO_SP_NAME = "picasso_data";
    /**
     * A stored true means the UrlConnection path. A missing key is read as true, so Cronet stays
     * off until it is turned on.
     */
    public static final String KEY_USE_LEGACY_DOWNLOADER = "key_use_legacy_downloader";

    /** 是否使用cronet */
    private static boolean useCronet = false;
    /**是否cronet完成加载 */
    private static boolean isCronetReady = false;

    /**当前cacheservice线程的数量*/
    private int mCurrentCacheServiceTheadCount = 2;

    private final Context context;
    private final UrlConnectionDownloader mUrlConnectionDownloader;
    /**
     * Null until onRuntimeLibReady builds it. load and shutdown both check for null before using
     * it.
     */
    private CronetDownloader mCronetDownloader;
    public MGDownloader(Context context) {
        // never runs; only keeps a reference to BreakPreverified
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable ignored) {
            }
        }
        this.context = context.getApplicationContext();
        // The stored flag is inverted. With no saved value the default true yields useCronet
        // false.
        useCronet = !(getPicassoSharedPreferences(context).getBoolean(KEY_USE_LEGACY_DOWNLOADER, true));
        Log.d("Picasso", useCronet ? "MGDownloader use cronet!!!" : "MGDownloader use legacy!!!" );
        mUrlConnectionDownloader = new UrlConnectionDownloader(context);
        mCronetDownloader = null;
        // Both flags are static, so a new instance clears the readiness shared with any earlier
        // instance until its own listener fires.
        isCronetReady = false;
        RuntimeLibNotifier.addObserver(new RuntimeLibListener() {
            {
                // never runs; only keeps a reference to BreakPreverified
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> clazz = BreakPreverified.class;
                    } catch (Throwable ignored) {
                    }
                }
            }

            @Override
            public void onRuntimeLibReady() {
                // Without the Cronet class on the classpath the downloader is never built, and
                // loads stay on UrlConnection.
                if (hasCronet()) {
                    try {
                        mCronetDownloader = new CronetDownloader(MGDownloader.this.context);
                        isCronetReady = true;
                    } catch (Throwable e) {
                        // Any throwable from building the Cronet downloader turns Cronet off for
                        // this process and saves the legacy choice, so later constructions also
                        // start on UrlConnection.
                        useCronet = false;
                        getPicassoSharedPreferences(MGDownloader.this.context).edit().putBoolean(KEY_USE_LEGACY_DOWNLOADER, true)
                                .commit();
                        MGVegetaGlass.instance().event("91025");
                    }
                }
            }
        });
    }

    public static boolean useCronet() {
        // True only when the preference allows Cronet and the Cronet downloader has been built.
        return useCronet && isCronetReady;
    }

    /**
     * 不建议使用
     */
    @Deprecated
    public static void changeCronet(boolean change) {
    }

    /**
     * 切换下载器并保存设置
     */
    public static void changeCronet(Context context, boolean change) {
        // Only flips the flag and saves it; no downloader is built, and load still uses
        // UrlConnection while the Cronet downloader is null.
        useCronet = change;
        getPicassoSharedPreferences(context).edit().putBoolean(KEY_USE_LEGACY_DOWNLOADER, !useCronet)
                .commit();
    }

    /**
     * One-way switch: it can turn Cronet off and save that, but never turns it back on.
     */
    public void changeDownloader() {
        if (useCronet) {
            useCronet = false;
            getPicassoSharedPreferences(context).edit().putBoolean(KEY_USE_LEGACY_DOWNLOADER, true)
                    .commit();
            Log.d("Picasso", "changeDownloader() disable cronet!!!");
        }
    }

    @Override
    public Response load(Uri uri, int networkPolicy) throws IOException {
        //这里判断磁盘缓存线程的数量
        if(Picasso.with(context).dispatcher != null) {
            // Example: with Cronet in use and the count at 2, the first load resizes the pool to
            // 4, and later loads skip the resize while the count stays 4.
            if (useCronet && mCronetDownloader != null) {
                //大于普通缓存线程数量
                if (mCurrentCacheServiceTheadCount != 4) {
                    mCurrentCacheServiceTheadCount = 4;
                    setCacheServiceTheadCount(4);
                }
            } else {
                if (mCurrentCacheServiceTheadCount != 2) {
                    mCurrentCacheServiceTheadCount = 2;
                    setCacheServiceTheadCount(2);
                }
            }
        }
        // A picture of an API host goes where the requests go (AMRequest.apiUrl).
        uri = Uri.parse(AMRequest.apiUrl(uri.toString()));
        // Both the flag and a built Cronet downloader are needed, so Cronet can be enabled before
        // it is ready without a null dereference.
        return useCronet && mCronetDownloader != null ? mCronetDownloader
                .load(uri, networkPolicy) : mUrlConnectionDownloader.load(uri, networkPolicy);
    }


    /** Resizes the dispatcher's pool of loading threads to count. */
    private void setCacheServiceTheadCount(int count) {
        ExecutorService service = Picasso.with(context).dispatcher.service;
        // Only a ThreadPoolExecutor can be resized here; any other executor is left as it is.
        if (service instanceof ThreadPoolExecutor) {
            ThreadPoolExecutor pool = (ThreadPoolExecutor) service;
            // The order keeps core from ever exceeding maximum, which ThreadPoolExecutor rejects.
            // Growing from 2 to 4 raises the maximum first, and shrinking from 4 to 2 lowers the
            // core first.
            if (count > pool.getMaximumPoolSize()) {
                pool.setMaximumPoolSize(count);
                pool.setCorePoolSize(count);
            } else {
                pool.setCorePoolSize(count);
                pool.setMaximumPoolSize(count);
            }
        }
    }

    @Override
    public void shutdown() {
        // The UrlConnection downloader always exists, while the Cronet one is shut down only if it
        // was built.
        mUrlConnectionDownloader.shutdown();
        if(mCronetDownloader != null){
            mCronetDownloader.shutdown();
        }
    }

    /**
     * 获取picasso的配置
     */
    private static SharedPreferences getPicassoSharedPreferences(Context context){
        return context.getSharedPreferences(KEY_PICASSO_SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 测试是否有cronet
     */
    private static boolean hasCronet(){

        try {
            // Looks up the Cronet request-context class by name. Only ClassNotFoundException is
            // caught, so other linkage errors reach the caller.
            Class.forName("org.chromium.net.UrlRequestContext");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

}
