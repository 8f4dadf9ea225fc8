/*
 * Runs an app update on a background thread and reports each stage to an UpdateCallback on the
 * main looper through CallbackHandler messages. startUpdate first installs an apk already stored
 * under the package's update folder when its hash matches a target. Otherwise it patches the
 * installed apk when that apk's hash matches baseMd5 and a patch URL exists, and otherwise it
 * downloads the full apk unless silent. Each candidate apk is checked against md5 or altMd5 before
 * installApk runs. The volatile cancelled flag, set by cancel() from another thread, is read at
 * checkpoints whose cancelled branches post MSG_CANCEL.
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

class UpdateTask {

    /**
     * Each method runs on the main looper through CallbackHandler; onFinish or onCancelled ends
     * delivery.
     */
    public interface UpdateCallback {
        void onStart();
        void onProgress(int progress, int max);
        void onDownloaded(boolean success);
        void onPatching();
        void onPatched(boolean success);
        void onFinish();
        void onCancelled();
    }

    /**
     * Bound to the main looper so the callbacks can touch the UI while the work runs on the worker
     * thread. After MSG_FINISH or MSG_CANCEL the callback is dropped, so any message posted later
     * is only logged.
     */
    private static class CallbackHandler extends Handler {
        private UpdateCallback callback;
        CallbackHandler(UpdateCallback callback) {
            super(Looper.getMainLooper());
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            if (callback != null) {
                if (msg.what == MSG_PROGRESS) {
                    callback.onProgress(msg.arg1, msg.arg2);
                } else if (msg.what == MSG_DOWNLOAD_RESULT) {
                    callback.onDownloaded(msg.arg1 == 1);
                } else if (msg.what == MSG_START) {
                    callback.onStart();
                } else if (msg.what == MSG_PATCHING) {
                    callback.onPatching();
                } else if (msg.what == MSG_PATCHED) {
                    // The native patch result uses 0 for success, so arg1 == 0 maps to true; the
                    // -1 kept when the native call throws maps to false.
                    callback.onPatched(msg.arg1 == 0);
                } else if (msg.what == MSG_FINISH) {
                    callback.onFinish();
                    callback = null;
                } else if (msg.what == MSG_CANCEL) {
                    callback.onCancelled();
                    callback = null;
                }
            } else {
                Log.d(LOG_TAG, "Callback is null when message comes.");
            }
        }
    }

    private static final String LOG_TAG = "SmartUpdate";
    private static final boolean DEBUG = false;
    private static final String UPDATE_DIR = "/update";
    private static final String APK_SUFFIX = ".apk";
    private static final String PATCH_SUFFIX = ".patch";

    /**
     * Message codes dispatched by CallbackHandler; arg1 and arg2 carry the progress pair, the 1/0
     * download result or the raw patch result.
     */
    private static final int MSG_START = 0;
    private static final int MSG_PROGRESS = 1;
    private static final int MSG_DOWNLOAD_RESULT = 2;
    private static final int MSG_PATCHING = 3;
    private static final int MSG_PATCHED = 4;
    private static final int MSG_FINISH = 5;
    private static final int MSG_CANCEL = 6;

    private final SmartUpdateUtils updateUtils;
    private final Handler mHandler;
    private final Context mContext;
    private final String apkFilePath;
    private final String patchFilePath;
    /**
     * Written by cancel() on the caller's thread and read by the worker thread, hence volatile.
     */
    private volatile boolean cancelled = false;

    /**
     * startUpdate sets this before each download, so reportEvent tags its report with the id of
     * the download in progress.
     */
    private String mEventId = "";
    private final Map<String, Object> eventParams = new HashMap<String, Object>();

    public UpdateTask(Context context, String packageName, UpdateCallback callback) {
        this.mContext = context;
        mHandler = new CallbackHandler(callback);
        updateUtils = new SmartUpdateUtils(new SmartUpdateUtils.ProgressCallback() {
            @Override
            public void onProgress(int progress, int max) {
                Message msg = mHandler.obtainMessage(MSG_PROGRESS, progress, max);
                mHandler.sendMessage(msg);
            }

            @Override
            public void reportEvent(String url, int length) {
                // Copies the shared params so the per-report url and length never land in
                // eventParams and leak into later events.
                Map<String, Object> params = new HashMap<String, Object>();
                params.putAll(eventParams);
                params.put("up_url", url);
                params.put("up_length", length);

                MGVegetaGlass.instance().event(mEventId, params);
            }
        });

        // With package part app this gives <external storage>/app/update/app.patch and app.apk;
        // the apk path is both the patch output and the full download target, which is why
        // startUpdate checks it first.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + packageName + UPDATE_DIR;
        patchFilePath = path + File.separator + packageName + PATCH_SUFFIX;
        apkFilePath = path + File.separator + packageName + APK_SUFFIX;
    }

    /**
     * Tells updateUtils to stop, then marks the task cancelled for the worker's checkpoints.
     */
    public void cancel() {
        updateUtils.cancel();
        cancelled = true;
    }

    /**
     * Blank values are skipped; values set before startUpdate go into its first event and into
     * every later reportEvent copy.
     */
    public void setSourceAndVersion(String source, String version) {
        if (!TextUtils.isEmpty(source)) {
            eventParams.put("up_source", source);
        }
        if (!TextUtils.isEmpty(version)) {
            eventParams.put("up_version", version);
        }
    }

    /**
     * Returns at once, because all decisions run on a new thread; each branch below ends by
     * posting exactly one MSG_FINISH or MSG_CANCEL.
     */
    public void startUpdate(final boolean silent, final String baseMd5, final String md5, final String altMd5, final String patchUrl, final String fullUrl) {
        MGVegetaGlass.instance().event("22001", eventParams);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // the target apk may already be present from an earlier download
                String currentMd5 = updateUtils.computeMd5(apkFilePath);
                // If the stored apk matches either target hash, it is installed without any
                // download.
                boolean currentIsBase = updateUtils.checkMd5(currentMd5, md5);
                boolean currentIsNextBase = updateUtils.checkMd5(currentMd5, altMd5);
                if (!cancelled && (currentIsBase || currentIsNextBase)) {
                    sendFinish();
                    updateUtils.installApk(mContext, apkFilePath);
                } else if (!cancelled && (!TextUtils.isEmpty(md5) || !TextUtils.isEmpty(altMd5))) {
                    String oldMd5 = updateUtils.getInstalledMd5(mContext);
                    if (cancelled) {
                        sendCancel();
                    } else if (updateUtils.checkMd5(oldMd5, baseMd5) && !TextUtils.isEmpty(patchUrl)) {
                        mEventId = "22002";
                        sendStart();
                        boolean download = updateUtils.download(patchUrl, patchFilePath);
                        sendDownloadResult(download);
                        if (download && !cancelled) {
                            sendPatchStart();
                            String oldApkPath = updateUtils.getOldApkPath(mContext);
                            System.currentTimeMillis();
                            // Stays -1 if the native call throws; onPatched reports that as
                            // failure and the check below takes the cancel branch.
                            int patchResult = -1;
                            try {
                                patchResult = updateUtils.nativePatchApk(oldApkPath, patchFilePath, apkFilePath);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            System.currentTimeMillis();
                            sendPatchResult(patchResult);
                            if (patchResult == 0 && !cancelled) {
                                String downloadMd5 = updateUtils.computeMd5(apkFilePath);
                                boolean isBase = updateUtils.checkMd5(downloadMd5, md5);
                                boolean isNextBase = updateUtils.checkMd5(downloadMd5, altMd5);
                                // The patched apk must match md5 or altMd5; a mismatch costs a
                                // full download, which silent mode skips by cancelling.
                                if (!isBase && !isNextBase) {
                                    // patched apk is wrong, fall back to the full apk
                                    if (!silent) {
                                        mEventId = "22004";
                                        downloadAndVerify(fullUrl, apkFilePath, md5, altMd5);
                                    } else {
                                        sendCancel();
                                    }
                                } else {
                                    sendFinish();
                                    updateUtils.installApk(mContext, apkFilePath);
                                }
                            } else {
                                sendCancel();
                            }
                        } else {
                            sendCancel();
                        }
                    } else if (!silent) {
                        mEventId = "22003";
                        downloadAndVerify(fullUrl, apkFilePath, md5, altMd5);
                    } else {
                        sendCancel();
                    }
                } else {
                    sendCancel();
                }
            }
        }).start();

    }

    private void sendDownloadResult(boolean result) {
        // The boolean travels as 1 or 0 in arg1, and handleMessage turns it back with arg1 == 1.
        Message msg = mHandler.obtainMessage(MSG_DOWNLOAD_RESULT, result ? 1 : 0, 0);
        mHandler.sendMessage(msg);
    }

    private void sendPatchStart() {
        Message msg = mHandler.obtainMessage(MSG_PATCHING);
        mHandler.sendMessage(msg);
    }

    private void sendPatchResult(int result) {
        Message msg = mHandler.obtainMessage(MSG_PATCHED, result, 0);
        mHandler.sendMessage(msg);
    }

    private void sendFinish() {
        Message msg = mHandler.obtainMessage(MSG_FINISH);
        mHandler.sendMessage(msg);
    }

    private void sendCancel() {
        Message msg = mHandler.obtainMessage(MSG_CANCEL);
        mHandler.sendMessage(msg);
    }

    private void sendStart() {
        Message msg = mHandler.obtainMessage(MSG_START);
        mHandler.sendMessage(msg);
    }

    /**
     * Posts MSG_START, downloads to filePath and accepts the file only if its hash matches either
     * expected value; callers pass md5 and altMd5. It posts exactly one finish or cancel, and
     * calls install only on a match.
     */
    private boolean downloadAndVerify(String url, String filePath, String baseMd5, String altMd5) {
        sendStart();
        boolean download = updateUtils.download(url, filePath);
        if (download) {
            String downloadMd5 = updateUtils.computeMd5(filePath);
            boolean isBase = updateUtils.checkMd5(downloadMd5, baseMd5);
            boolean isNextBase = updateUtils.checkMd5(downloadMd5, altMd5);
            if (isBase || isNextBase) {
                download = true;
            } else {
                download = false;
            }

            if (download) {
                sendFinish();
                updateUtils.installApk(mContext, filePath);
            } else {
                sendCancel();
            }
        } else {
            sendCancel();
        }
        return download;
    }
}
