/*
 * Converts caller-side download descriptions into task-package DownloadInfo objects and submits
 * them as one batch to the DownloadManager2 singleton for the stored context. download wraps a
 * single item in a one-element list and goes through downloadAll, so both paths share the same
 * conversion, callback attachment and options lookup. The inherited manager field holds the
 * DownloadOptions whose priority and wifiOnly flag go with each submission. execute fills it with
 * defaults only if no options were set before the first submission.
 */
package com.brivazo.downloader.api.batch;

import android.content.Context;
import android.support.annotation.Nullable;

import com.brivazo.downloader.api.AbstractTask;
import com.brivazo.downloader.api.DownloadCallback;
import com.brivazo.downloader.api.DownloadOptions;
import com.brivazo.downloader.task.DownloadManager2;

import java.util.ArrayList;

/**
 * 批量下载
 */

public class BatchDownloadApi extends AbstractTask {
    /**
     * Context handed to DownloadManager2.getInstance on every submission.
     */
    private Context mCtx;

    public BatchDownloadApi(Context ctx) {
        mCtx = ctx;
    }

    @Override
    public void execute() {
        // Overwrites whatever setDownloadConfig stored, so calling execute directly discards
        // custom options.
        manager = new DownloadOptions(true, 1001);
    }

    public void setDownloadConfig(DownloadOptions options) {
        // A null argument keeps the current options instead of clearing them.
        if (options != null) {
            manager = options;
        }
    }

    /**
     * 下载单个任务
     *
     * @param info     download info
     * @param callback download callback
     */
    public void download(DownloadInfo info, DownloadCallback callback) {
        if (info != null) {
            ArrayList<DownloadInfo> infos = new ArrayList<>();
            infos.add(info);
            downloadAll(infos, callback);
        }
    }

    /**
     * 批量下载
     *
     * @param infos    download infos list
     * @param callback callback of downloading
     */
    public void downloadAll(ArrayList<DownloadInfo> infos, DownloadCallback callback) {
        if (infos != null) {
            // Every converted item gets the same callback, and null entries in infos are dropped
            // because toTaskInfo returns null for them.
            ArrayList<com.brivazo.downloader.task.DownloadInfo> list = new ArrayList<>();
            for (DownloadInfo info : infos) {
                com.brivazo.downloader.task.DownloadInfo taskInfo = toTaskInfo(info);
                if (taskInfo != null) {
                    taskInfo.setCallBack(callback);
                    list.add(taskInfo);
                }
            }
            // Defaults are applied lazily so that manager.priority below is never read from a null
            // field; an empty list is still submitted.
            if (manager == null) {
                execute();
            }
            DownloadManager2.getInstance(mCtx).submitTasks(list, manager.priority, manager.wifiOnly);
        }
    }

    /**
     * 任务对象转换
     *
     * @param info origin task info
     * @return task info
     */
    @Nullable
    private com.brivazo.downloader.task.DownloadInfo toTaskInfo(DownloadInfo info) {
        DownloadInfo taskInfo = info;
        // The batch getters turn null or empty fields into empty strings, so the task object
        // receives no null strings; the argument order changes here to url, path, id, md5.
        return taskInfo != null
                ? new com.brivazo.downloader.task.DownloadInfo(taskInfo.getUrl(), taskInfo.getFilePath(),
                taskInfo.getFileId(), taskInfo.getMd5())
                : null;
    }

}
