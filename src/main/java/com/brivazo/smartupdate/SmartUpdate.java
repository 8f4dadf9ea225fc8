/*
 * Runs an app update on a background thread and reports each stage to a caller-supplied callback
 * on the main thread. update first reuses an APK already at the fixed download path if its MD5
 * matches either expected value. Otherwise it downloads a patch and applies it to the installed
 * APK, falling back to downloading the full APK when not forced. The worker posts Message codes
 * through SmartUpdateHandler, which turns them into callback calls and drops the callback after an
 * install or cancel message. cancelDownload sets a volatile flag that the worker checks between
 * steps. setLogParams belongs before update, since the log parameters are read when update starts
 * and again when a download reports its URL and length.
 */
package com.brivazo.smartupdate;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.brivazo.utils.MGVegetaGlass;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

class SmartUpdate {

    private static final String LOG_TAG = "SmartUpdate";
    private static final boolean DEBUG = false;

    public static interface SmartUpdateCallback {
        public void onDownloadStart();

        public void onDownloading(int cur, int total);

        public void onDownloadFinish(boolean success);

        public void onPatchStart();

        public void onPatchFinish(boolean success);

        public void onInstallStart();

        public void onCancelled();
    }

    /**
     * Message what codes; download finish and patch finish carry their result in arg1, and
     * progress carries cur and total in arg1 and arg2.
     */
    private static final int DOWNLOAD_PROGRESS_START = 0;
    private static final int DOWNLOAD_PROGRESS_UPDATE = 1;
    private static final int DOWNLOAD_PROGRESS_FINISH = 2;
    private static final int PATCH_PROGRESS_START = 3;
    private static final int PATCH_PROGRESS_FINISH = 4;
    private static final int INSTALL_PROGRESS_START = 5;
    private static final int PROCESS_CANCELLED = 6;

    private static final String DOWNLOAD_DIR = "/update";
    private static final String APK_NAME = ".apk";
    private static final String PATCH_NAME = ".patch";

    private final Context mContext;
    private final String mFullApkPath;
    private final String mPatchPath;
    private final SmartUpdateUtils mUtils;
    private final Handler mHandler;
    /**
     * Volatile because cancelDownload runs on a caller thread while the worker thread reads the
     * flag.
     */
    private volatile boolean isCancelled = false;
    /**
     * Event id read by onPreDownload; before downloading, the worker sets it to 22002 for a patch
     * download and to 22003 or 22004 for a full download, and it is empty until then.
     */
    private String mEventId = "";
    private final Map<String, Object> mLogParams = new HashMap<String, Object>();

    public SmartUpdate(final Context context, final String apkName,
            final SmartUpdateCallback callback) {
        mContext = context;
        mHandler = new SmartUpdateHandler(callback);
        mUtils = new SmartUpdateUtils(new SmartUpdateUtils.DownloadCallback() {

            @Override
            public void onPreDownload(String url, int length) {
                // Copies the shared parameters so the per-download url and length are not left
                // behind in mLogParams.
                Map<String, Object> params = new HashMap<String, Object>();
                params.putAll(mLogParams);
                params.put("up_url", url);
                params.put("up_length", length);
                MGVegetaGlass.instance().event(mEventId, params);
            }

            @Override
            public void onDownloading(int cur, int total) {
                // Progress goes through the handler so the callback runs on the main thread rather
                // than on the thread reporting progress.
                Message msg = mHandler.obtainMessage(DOWNLOAD_PROGRESS_UPDATE, cur,
                        total);
                mHandler.sendMessage(msg);
            }
        });
        // Files live under the external storage root; for apkName foo on /sdcard, the patch is
        // /sdcard/foo/update/foo.patch and the full APK is /sdcard/foo/update/foo.apk.
        String dir_sd = Environment.getExternalStorageDirectory().getAbsolutePath();
        String dir_update = dir_sd + File.separator + apkName + DOWNLOAD_DIR;
        mPatchPath = dir_update + File.separator + apkName + PATCH_NAME;
        mFullApkPath = dir_update + File.separator + apkName + APK_NAME;
    }

    /**
     * The flag takes effect only where the worker checks it, between steps, so a step already
     * running still sends its own finish message before the cancel message.
     */
    public void cancelDownload() {
        mUtils.cancelDownload();
        isCancelled = true;
    }

    public void setLogParams(String source, String version) {
        if (!TextUtils.isEmpty(source)) {
            mLogParams.put("up_source", source);
        }
        if (!TextUtils.isEmpty(version)) {
            mLogParams.put("up_version", version);
        }
    }

    public void update(final boolean isForce, final String installedMd5,
            final String newApkMd5, final String fullApkMd5,
            final String patchUrl, final String patchFullUrl) {

        MGVegetaGlass.instance().event("22001", mLogParams);

        new Thread(new Runnable() {

            @Override
            public void run() {
                // step1 ::
                // 0)动态下载下来的md5的和手机里面已经存在的md5,只要有一个对上了，就安装
                String curAvailableApkMd5 = mUtils.calcApkMd5(mFullApkPath);
                // Step 1: a file left at mFullApkPath by an earlier run is installed directly if
                // its MD5 matches either the new or the full APK MD5, unless cancellation was
                // requested.
                boolean isSameWithNewMd5 = mUtils
                        .compareMd5(curAvailableApkMd5, newApkMd5);
                boolean isSameWithFullMd5 = mUtils.compareMd5(curAvailableApkMd5,
                        fullApkMd5);
                if (!isCancelled && (isSameWithNewMd5 || isSameWithFullMd5)) {
                    sendInstallStartMessage();
                    mUtils.installApk(mContext,
                            mFullApkPath);
                    return;
                }
                // ## step2 ::
                // 如果两个都为空，无法进行下载，结束。或者被外界取消了
                if (isCancelled
                        || (TextUtils.isEmpty(newApkMd5) && TextUtils
                                .isEmpty(fullApkMd5))) {
                    // Reached when cancelled, or when neither expected MD5 is given, since no
                    // downloaded result could then be verified.
                    sendCancelMessage();
                    return;
                }
                // ## step3 ::
                // Present apk calculation
                String presentApkMd5 = mUtils.getInstalledApkMd5(mContext);
                // Cancellation is rechecked after the installed APK's MD5 is computed and before
                // any download begins.
                if (isCancelled) {
                    sendCancelMessage();
                    return;
                }
                // ## step4 ::
                // Download patch
                boolean isSameWithInstalledMd5 = mUtils.compareMd5(presentApkMd5,
                        installedMd5);
                // A patch is used only when the installed APK's MD5 equals installedMd5 and a
                // patch URL exists. Otherwise the full APK is downloaded unless isForce is set, in
                // which case the process cancels.
                if (isSameWithInstalledMd5 && !TextUtils.isEmpty(patchUrl)) {
                    mEventId = "22002";
                    sendDownloadStartMessage();
                    boolean downloadSuccess = mUtils.downloadFile(patchUrl,
                            mPatchPath);
                    sendDownloadFinishMessage(downloadSuccess);

                    if (!downloadSuccess || isCancelled) {
                        sendCancelMessage();
                        return;
                    }
                    // ## step5 ::
                    // Patch
                    sendPatchStartMessage();
                    String oldApkPath = mUtils.getInstalledApkPath(mContext);
                    // Starts at -1 so an exception from the native patch call counts as failure;
                    // only 0 means success, both here and in the handler.
                    int patchSuccess = -1;
                    try {
                        patchSuccess = mUtils.nativePatchApk(oldApkPath,
                                mPatchPath, mFullApkPath);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    sendPatchFinishMessage(patchSuccess);
                    if (patchSuccess != 0 || isCancelled) {
                        sendCancelMessage();
                        return;
                    }
                    // The patched file is checked against the expected MD5s; on a mismatch it
                    // falls back to the full download with event 22004 when not forced.
                    String genApkMd5 = mUtils.calcApkMd5(mFullApkPath);
                    isSameWithNewMd5 = mUtils.compareMd5(genApkMd5,
                            newApkMd5);
                    isSameWithFullMd5 = mUtils.compareMd5(genApkMd5,
                            fullApkMd5);
                    if (isSameWithNewMd5 || isSameWithFullMd5) {
                        sendInstallStartMessage();
                        mUtils.installApk(mContext,
                                mFullApkPath);
                        return;
                    } else if (!isForce) {
                        mEventId = "22004";
                        installFullApk(patchFullUrl, mFullApkPath, newApkMd5,
                                fullApkMd5);
                    } else {
                        sendCancelMessage();
                    }
                } else if (!isForce) {
                    mEventId = "22003";
                    installFullApk(patchFullUrl, mFullApkPath, newApkMd5,
                            fullApkMd5);
                } else {
                    sendCancelMessage();
                }
            }
        }).start();
    }

    private void sendDownloadFinishMessage(boolean isSuccess) {
        Message msg = mHandler.obtainMessage(DOWNLOAD_PROGRESS_FINISH,
                isSuccess ? 1 : 0, 0);
        mHandler.sendMessage(msg);
    }

    private void sendPatchStartMessage() {
        Message msg = mHandler.obtainMessage(PATCH_PROGRESS_START);
        mHandler.sendMessage(msg);
    }

    private void sendPatchFinishMessage(int isSuccess) {
        // Passes the native patch result unchanged in arg1; the handler decides what counts as
        // success.
        Message msg = mHandler.obtainMessage(PATCH_PROGRESS_FINISH, isSuccess, 0);
        mHandler.sendMessage(msg);
    }

    private void sendInstallStartMessage() {
        Message msg = mHandler.obtainMessage(INSTALL_PROGRESS_START);
        mHandler.sendMessage(msg);
    }

    private void sendCancelMessage() {
        Message msg = mHandler.obtainMessage(PROCESS_CANCELLED);
        mHandler.sendMessage(msg);
    }

    private void sendDownloadStartMessage() {
        Message msg = mHandler.obtainMessage(DOWNLOAD_PROGRESS_START);
        mHandler.sendMessage(msg);
    }

    /**
     * Downloads the full APK to fullApkPath and installs it only if its MD5 matches newApkMd5 or
     * fullApkMd5; each failure sends a cancel message. Returns true only when installApk was
     * called.
     */
    private boolean installFullApk(final String fullApkUrl,
            final String fullApkPath, String newApkMd5,
            String fullApkMd5) {
        sendDownloadStartMessage();
        boolean downloadSuccess = mUtils.downloadFile(fullApkUrl,
                fullApkPath);

        if (downloadSuccess) {
            String curMd5 = mUtils.calcApkMd5(fullApkPath);
            boolean isSameWithNewMd5 = mUtils.compareMd5(curMd5, newApkMd5);
            boolean isSameWithFullMd5 = mUtils.compareMd5(curMd5, fullApkMd5);
            downloadSuccess = isSameWithNewMd5 || isSameWithFullMd5;
            if (downloadSuccess) {
                sendInstallStartMessage();
                mUtils.installApk(mContext, fullApkPath);
            } else {
                sendCancelMessage();
            }
        } else {
            sendCancelMessage();
        }
        return downloadSuccess;
    }

    /**
     * Bound to the main looper, so every callback method runs on the UI thread no matter which
     * thread sent the message.
     */
    private static class SmartUpdateHandler extends Handler {

        private SmartUpdateCallback mCallback;

        SmartUpdateHandler(SmartUpdateCallback callback) {
            super(Looper.getMainLooper());
            mCallback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            if (mCallback != null) {
                if (msg.what == DOWNLOAD_PROGRESS_UPDATE) {
                    mCallback.onDownloading(msg.arg1, msg.arg2);
                } else if (msg.what == DOWNLOAD_PROGRESS_FINISH) {
                    mCallback.onDownloadFinish(msg.arg1 == 1);
                } else if (msg.what == DOWNLOAD_PROGRESS_START) {
                    mCallback.onDownloadStart();
                } else if (msg.what == PATCH_PROGRESS_START) {
                    mCallback.onPatchStart();
                } else if (msg.what == PATCH_PROGRESS_FINISH) {
                    // Patch result 0 means success, unlike download finish, where an arg1 of 1
                    // means success.
                    mCallback.onPatchFinish(msg.arg1 == 0);
                } else if (msg.what == INSTALL_PROGRESS_START) {
                    mCallback.onInstallStart();
                    // Install start and cancel both end the run: the callback is dropped, so any
                    // later messages are only logged.
                    mCallback = null;
                } else if (msg.what == PROCESS_CANCELLED) {
                    mCallback.onCancelled();
                    mCallback = null;
                }
            } else {
                Log.d(LOG_TAG, "Callback is null when message comes.");
            }
        }
    }
}
