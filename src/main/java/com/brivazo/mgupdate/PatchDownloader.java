package com.brivazo.mgupdate;

import android.content.Context;
import android.text.TextUtils;

import com.brivazo.mgupdate.callback.UpdateCallback;

/**
 * Checks for an existing APK and downloads it if needed, then verifies its MD5 on a new thread for
 * each call.
 */
class PatchDownloader {
    private final UpdateCallback listener;
    private String localPath;

    PatchDownloader(UpdateCallback listener) {
        this.listener = listener;
    }

    void checkAndDownload(final Context context, final String newMd5, final String url) {
        // On a null listener or context it returns without calling back at all. An empty path is
        // reported through onError on the caller's thread.
        if (listener == null || context == null) {
            return;
        }
        localPath = ApkUpdater.getInstance().getApkFilePath(context);
        if (TextUtils.isEmpty(localPath)) {
            listener.onError(url, localPath, new Exception("apk file path is empty"));
            return;
        }
        // The other listener callbacks run on this worker thread, not on the caller's thread.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                //check md5
                String fileMd5 = ApkUpdater.getInstance().getFileMd5ByPath(localPath);
                // A file already on disk with the expected MD5 is installed without downloading.
                if (ApkUpdater.getInstance().isSameMd5(fileMd5, newMd5)) {
                    //install
                    listener.onDownloadComplete(url, localPath, newMd5);
                    return;
                }
                //download
                boolean ret = ApkUpdater.getInstance().downloadFile(url, localPath, listener);
                // A false result reports nothing from here.
                if (ret) {
                    ApkUpdater.getInstance().reportDownloadStart(url, newMd5);
                    //and check md5 twice
                    fileMd5 = ApkUpdater.getInstance().getFileMd5ByPath(localPath);
                    // Download success alone is not enough. The file must also match the expected
                    // MD5.
                    if (ApkUpdater.getInstance().isSameMd5(fileMd5, newMd5)) {
                        listener.onDownloadComplete(url, localPath, newMd5);
                    } else {
                        listener.onMd5Mismatch(url, fileMd5, newMd5);
                    }
                }
            }

        });
        thread.start();
    }
}
