/*
 * Downloads and checks files known only by a file id, resolving each id to a URL, md5 and version
 * through a server-side configuration list. download and queryStatus follow one pattern: if
 * configInfos is null or empty they fetch the config through ConfigApi, cache its entries, then
 * continue in downloadFileById or checkStatus; otherwise they continue at once. Status comes from
 * the saved file, a sibling file with a ".temp" suffix and the database row stored under the
 * entry's URL. It is reported through StatusCallback as one of the STATUS_ constants. The
 * constructor calls execute, so manager starts with default options.
 */
package com.brivazo.downloader.api.comdownload;

import android.content.Context;
import android.text.TextUtils;

import com.ixronex.utils.AppLogger;
import com.bellano.api.UICallback;
import com.brivazo.downloader.api.AbstractTask;
import com.brivazo.downloader.api.DownloadCallback;
import com.brivazo.downloader.api.DownloadOptions;
import com.brivazo.downloader.db.DownloadDao;
import com.brivazo.downloader.task.DownloadInfo;
import com.brivazo.downloader.task.DownloadManager2;
import com.brivazo.downloader.task.ErrorFactory;

import java.io.File;
import java.util.ArrayList;

/**
 * 公用下载
 */

public class ComDownloadClient extends AbstractTask {
    private static final String TAG = "MGComDownloadClient";

    /**
     * Codes passed to StatusCallback.onStatusChanged; STATUS_ERROR is sent only when the config
     * fetch fails.
     */
    public static final int STATUS_COMPLETE = 1;            // 已下载完成
    public static final int STATUS_OUTDATED = 2;            // 过期
    public static final int STATUS_PARTIAL = 3;             // 下载不完整
    public static final int STATUS_MISSING = 4;             // 未下载
    public static final int STATUS_ERROR = 5;

    /**
     * Shared by download and queryStatus; it is replaced by a new list whenever a fetch succeeds,
     * and a fetch happens only while it is null or empty.
     */
    private ArrayList<DownloadFileInfo> configInfos;        // 配置信息
    private Context mCtx;

    public ComDownloadClient(Context ctx) {
        mCtx = ctx;
        // Default options are set here at construction, unlike BatchDownloadApi, which waits for
        // its first submission.
        execute();
    }

    public void setDownloadConfig(DownloadOptions options) {
        // A null argument keeps the current options.
        if (options != null) {
            manager = options;
        }
    }

    /**
     * 下载文件
     *
     * @param fileId        文件ID
     * @param newSaveFilePath 文件存储路径
     * @param callback      回调
     */
    public void download(String fileId, String newSaveFilePath, DownloadCallback callback) {
        // An empty id returns without calling callback.
        if (TextUtils.isEmpty(fileId)) {
            return;
        }

        // 配置信息为空时重新获取
        if (configInfos == null || configInfos.size() == 0) {
            // The fetch completes asynchronously through UICallback, so download returns before
            // any task starts, and calls made before the first response each start their own
            // fetch.
            ConfigApi.fetchConfig(new UICallback<ConfigData>() {
                @Override
                public void onSuccess(ConfigData o) {
                    handleConfig(o);
                }

                // A failed fetch is reported to callback as a network error, and the next call
                // fetches again.
                @Override
                public void onFailure(int statusCode, String msg) {
                    if (callback != null) {
                        callback.onDownloadFail(fileId, ErrorFactory.createNetworkError(msg));
                    }
                }

                public void handleConfig(ConfigData data) {
                    if (data != null) {
                        // 保存配置信息
                        configInfos = new ArrayList<>();
                        // getResult and getInfos never return null, so addAll always gets a list;
                        // if that list has no matching id, downloadFileById starts no task and
                        // makes no callback.
                        configInfos.addAll(data.getResult().getInfos());

                        // 再次尝试下载
                        downloadFileById(fileId, newSaveFilePath, callback);
                    }
                }
            });
        } else {
            downloadFileById(fileId, newSaveFilePath, callback);
        }
    }

    /**
     * 下载文件
     *
     * @param fileId   文件ID
     * @param newSaveFilePath 文件路径
     * @param callback 回调
     */
    private void downloadFileById(String fileId, String newSaveFilePath, DownloadCallback callback) {
        // Checked again because this method is also reached from the asynchronous config callback.
        if (TextUtils.isEmpty(fileId) || configInfos == null) {
            return;
        }
        // Keeps manager non-null before priority and wifiOnly are read below.
        if (manager == null) {
            execute();
        }
        AppLogger.debug("getFileImpl " + newSaveFilePath);
        // Each config entry whose id matches starts its own task, so duplicate ids in the config
        // start one task per entry, all writing to newSaveFilePath.
        for (DownloadFileInfo fileInfo : configInfos) {
            if (fileInfo != null && (fileInfo.getFileId()).equals(fileId)) {
                // The trailing 0 fills the position that DownloadDao uses for the finished flag
                // when it rebuilds a DownloadInfo from a row.
                DownloadInfo downloadInfo = new DownloadInfo(fileInfo.getUrl(),
                        newSaveFilePath, fileInfo.getFileId(), fileInfo.getMd5(), fileInfo.getVersion(), 0);

                if (callback != null) {
                    downloadInfo.setCallBack(callback);
                }
                ArrayList<DownloadInfo> list = new ArrayList<>();
                list.add(downloadInfo);
                // Tasks here go through startTasks, while the batch API uses submitTasks.
                DownloadManager2.getInstance(mCtx).startTasks(list, manager.priority, manager.wifiOnly);
            }
        }
    }

    /**
     * 检测状态
     *
     * @param fileId         文件id
     * @param savedFilePath  文件路径
     * @param statusCallback 回调状态
     */
    public void queryStatus(String fileId, String savedFilePath, StatusCallback statusCallback) {
        // Returns silently when there is no callback to report to or no id or path to check.
        if (TextUtils.isEmpty(fileId) || statusCallback == null) {
            return;
        }

        if (TextUtils.isEmpty(savedFilePath)) {
            return;
        }

        // 从服务器获取配置信息
        if (configInfos == null || configInfos.size() == 0) {
            // Same asynchronous fetch as in download; the status arrives later through
            // statusCallback.
            ConfigApi.fetchConfig(new UICallback<ConfigData>() {
                @Override
                public void onSuccess(ConfigData o) {
                    handleConfig(o);
                }

                // A failed fetch is reported as STATUS_ERROR.
                @Override
                public void onFailure(int statusCode, String msg) {
                    statusCallback.onStatusChanged(fileId, STATUS_ERROR);
                }

                public void handleConfig(ConfigData data) {
                    if (data != null) {
                        // Replaces the cache with the fetched entries before checking, so later
                        // calls skip the fetch.
                        configInfos = new ArrayList<>();
                        configInfos.addAll(data.getResult().getInfos());

                        checkStatus(fileId, savedFilePath, statusCallback);
                    }
                }
            });
        } else {
            checkStatus(fileId, savedFilePath, statusCallback);
        }
    }

    /**
     * 检测文件是否下载完成
     *
     * @param fileId         文件ID
     * @param savedFilePath  文件存储路径
     * @param statusCallback 状态回调
     */
    private void checkStatus(String fileId, String savedFilePath, StatusCallback statusCallback) {
        // Checked again because this method is also reached from the asynchronous config callback.
        if (TextUtils.isEmpty(fileId) || statusCallback == null) {
            return;
        }

        if (TextUtils.isEmpty(savedFilePath)) {
            return;
        }

        if (configInfos != null) {
            for (DownloadFileInfo fileInfo : configInfos) {
                // Each matching entry reports once, so an id absent from the config produces no
                // callback.
                if (fileInfo.getFileId().equals(fileId)) {
                    checkFileStatus(fileInfo, savedFilePath, statusCallback);
                }
            }
        }
    }

    /**
     * 检测文件状态
     *
     * @param fileInfo       文件信息
     * @param savedFilePath  文件存储路径
     * @param statusCallback 状态回调
     */
    private void checkFileStatus(DownloadFileInfo fileInfo, String savedFilePath, StatusCallback statusCallback) {
        if (fileInfo == null || statusCallback == null) {
            return;
        }
        // Example: for savedFilePath "/a/b.zip", if neither "/a/b.zip" nor "/a/b.zip.temp" exists
        // the result is STATUS_MISSING; if only the temp file exists, reportStatus runs with
        // localExist false.
        File saveFile = new File(savedFilePath);
        // 文件未下载完成
        if (!saveFile.exists()) {
            File tempFile = new File(savedFilePath + ".temp");
            if (!tempFile.exists()) {
                statusCallback.onStatusChanged(fileInfo.getFileId(), STATUS_MISSING);
            } else {
                reportStatus(fileInfo, statusCallback, false);
            }
        } else {
            // 文件下载完成
            reportStatus(fileInfo, statusCallback, true);
        }
    }

    /**
     * 上报下载状态
     *
     * @param fileInfo       文件信息
     * @param statusCallback 状态回调
     * @param localExist     本地文件是否存在
     */
    private void reportStatus(DownloadFileInfo fileInfo, StatusCallback statusCallback, boolean localExist) {
        if (fileInfo == null || statusCallback == null) {
            return;
        }
        // The row is looked up by the config entry's URL, not by the saved path, so all paths
        // downloaded from the same URL share one row.
        DownloadInfo info = DownloadDao.getInstance(mCtx).queryByUrl(fileInfo.getUrl());
        // Example: a row with version 3 and a config version of 4 gives STATUS_OUTDATED whether or
        // not the final file exists.
        if (info != null) {
            // 版本是否过期
            if (info.getVersion() == fileInfo.getVersion()) {
                // 版本未过期
                if (localExist) {
                    // 1. 下载完成
                    statusCallback.onStatusChanged(fileInfo.getFileId(), STATUS_COMPLETE);
                } else {
                    // 2. 版本未过期，下载未完成
                    statusCallback.onStatusChanged(fileInfo.getFileId(), STATUS_PARTIAL);
                }
            } else {
                // 版本已过期
                statusCallback.onStatusChanged(fileInfo.getFileId(), STATUS_OUTDATED);
            }
        }
        // 数据库中无记录
        if (info == null) {
            // With no row for the URL, the result is STATUS_PARTIAL even when the final file
            // exists.
            statusCallback.onStatusChanged(fileInfo.getFileId(), STATUS_PARTIAL);
        }
    }

    @Override
    public void execute() {
        // Overwrites whatever setDownloadConfig stored, so calling execute directly discards
        // custom options.
        manager = new DownloadOptions(true, 1002);
    }

    /**
     * Receives the file id with one STATUS_ code; queryStatus may call it from inside the config
     * fetch callback.
     */
    public interface StatusCallback {
        void onStatusChanged(String fileId, int status);
    }

}
