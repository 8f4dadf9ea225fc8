/*
 * Process-wide entry point that hands out one shared ComDownloadClient and fresh BatchDownloadApi
 * helpers, both built with the Context given on the first getInstance call.
 */
package com.brivazo.downloader.api;

import android.content.Context;

import com.brivazo.downloader.api.batch.BatchDownloadApi;
import com.brivazo.downloader.api.comdownload.ComDownloadClient;
import com.brivazo.hotpatch.BreakPreverified;

/**
 * 下载管理器
 */
public class DownloadManager2 {
    private static volatile DownloadManager2 instance = null;
    private Context mCtx;

    private volatile ComDownloadClient downloader;

    private DownloadManager2(Context context) {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        mCtx = context;
    }

    /**
     * Double-checked locking on the volatile field creates one instance; the context passed to
     * later calls is ignored, so the first caller's context is kept for the life of the process.
     */
    public static DownloadManager2 getInstance(Context context) {
        if (instance == null) {
            synchronized(DownloadManager2.class) {
                if(instance == null) {
                    instance = new DownloadManager2(context);
                }
            }
        }
        return instance;
    }

    public ComDownloadClient getDownloader(){
        // Created lazily, once, under the same class lock as the singleton.
        if(downloader == null) {
            synchronized(DownloadManager2.class) {
                if(downloader == null) {
                    downloader = new ComDownloadClient(mCtx);
                }
            }
        }
        return downloader;
    }


    public BatchDownloadApi getHelper() {
        // Unlike getDownloader, each call builds a new helper.
        BatchDownloadApi helper = new BatchDownloadApi(mCtx);
        return helper;
    }
}
