/*
 * Downloads either the runtime library APK or the compressed xwalk core into the public download
 * directory, one download at a time, and reacts when it completes. startDownload stores the
 * caller's context in a static field, skips the work when a file of that name already exists or
 * storage is not mounted, and hands a DownloadInfo to the batch download API. On completion the
 * configured new version is copied into the matching local current-version key. The runtime APK is
 * then installed and xwalk preloaded, while the core archive starts background decompression.
 */
package com.brivazo.xteam.runtimelibmanager;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.brivazo.downloader.api.DownloadCallback;
import com.brivazo.downloader.api.DownloadError;
import com.brivazo.downloader.api.batch.BatchDownloadApi;
import com.brivazo.downloader.api.batch.DownloadInfo;

import java.io.File;

import brivazo.impl.xwalk.XWalkStatistics;

class RuntimeLibDownloader {
    private static Context sContext = null;
    /**
     * Resolved once at class load; if it was null then, every later call only logs a statistic and
     * returns.
     */
    final private static File libDir  = DownloadDirProvider.getInstance().getDownloadDir();
	private static boolean downloading = false;

	public static boolean isDownloading() {
		return downloading;
	}

	public static void startDownload(final Context context, final String type, final String fileName, String url, String md5) {

        // The static flag rejects overlapping calls; it is set just before the download starts and
        // is cleared only in the fail and complete callbacks.
        if (downloading) {
            return;
        }

        if (libDir == null) {
            XWalkStatistics.collectXWalkRuntimeDownloading("getExternalStoragePublicDirectory return null");
            return;
        }

        sContext = context;
        // An existing file of that name counts as already downloaded, so a stale copy blocks any
        // new download until it is deleted.
        if ((new File(libDir.getPath() + "/" + fileName).exists()) || !isExternalStorageMounted()) {
            return;
        }

        final String saveFilePath = libDir.getPath() + "/" + fileName;
        final BatchDownloadApi downloadApi = new BatchDownloadApi(context);
        if (downloadApi == null) {
            return;
        }
        downloadApi.execute();
        // The URL fills both of the first two DownloadInfo fields, and the md5 is passed through
        // to the download API.
        final DownloadInfo info = new DownloadInfo(url, url, saveFilePath, md5);
        if (type.equals(XWalkRuntimeManager.runtimeLibTypeId)) {
            XWalkStatistics.collectXWalkRuntimeDownloading("breakresume");
        } else if (type.equals(XWalkRuntimeManager.xwalkCoreLzmaName)) {
            XWalkStatistics.collectDownloading("breakresume");
        }
        final long startTime = System.currentTimeMillis();
        downloading = true;
        downloadApi.download(info, new DownloadCallback() {
            @Override
            public void onDownloadFail(String url, DownloadError error) {
                downloading = false;
                if (!TextUtils.isEmpty(url)) {
                    XWalkStatistics.collectDownloadFailed(url);
                }
            }

            @Override
            public void onDownloadComplete(String url, String savedPath) {
                downloading = false;
                long costTime = System.currentTimeMillis() - startTime;
                if (type.equals(XWalkRuntimeManager.runtimeLibTypeId)) {
                    RuntimeLibConfig config = RuntimeLibConfig.getInstance();
                    // Marks the downloaded version as current by copying the value of the new
                    // runtime-lib version key into the local key.
                    config.putInt(XWalkConfigKeys.xwalkCurrentRuntimeLibVersionLocalKey, config.getInt(XWalkConfigKeys.xwalkNewRuntimeLibVersionKey));
                    XWalkStatistics.collectXWalkRuntimeDownloading("complete_breakresume");
                    XWalkStatistics.collectXWalkRuntimeDownloadTime("breakResume", costTime);

                    XWalkRuntimeManager.getInstance(RuntimeLibDownloader.sContext).installRuntimeLib(XWalkRuntimeManager.installSourceFile);
                    // Preloads only when the plugin is installed, xwalk is enabled and the core
                    // library reports ready; otherwise control passes to XWalkController.
                    if(XWalkRuntimeManager.getInstance(sContext).isPluginInstalled() && XWalkRuntimeManager.getInstance(sContext).isEnableXWalk() && XWalkRuntimeManager.getInstance(sContext).checkXWalkReadiness(sContext)){
                        XWalkRuntimeManager.getInstance(RuntimeLibDownloader.sContext).preloadXWalk(context);
                    }else{
                        XWalkController.getInstance(context).downloadLib(context);
                    }
                } else if(type.equals(XWalkRuntimeManager.xwalkCoreLzmaName)) {
                    RuntimeLibConfig config = RuntimeLibConfig.getInstance();
                    config.putInt(XWalkConfigKeys.xwalkCurrentVersionLocalKey, config.getInt(XWalkConfigKeys.xwalkNewVersionKey));
                    XWalkStatistics.collectDownloading("complete_breakresume");
                    XWalkStatistics.collectPrepareTime(costTime, 0);

                    // The core-archive branch resets the job-scheduler start counter before
                    // unpacking on a background thread.
                    JobSchedulerStartCounter.resetJobSchedulerStartTimes(context);
                    XWalkLibDecompressor.getInstance(context).decompressInBackground();
                }

            }

            @Override
            public void onDownloadUpdate(String url, float percentage, long downloadedLength, long totalLength) {

            }
        });
    }

	public static boolean isExternalStorageMounted() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return true;
		}
		return false;
	}

	public static boolean isExternalStorageReadable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}
		return false;
	}

}
