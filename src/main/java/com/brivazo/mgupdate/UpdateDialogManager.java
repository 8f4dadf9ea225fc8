/*
 * Runs the update prompt and the download UI around PatchDownloader. The nested builder copies its
 * settings into a new manager, creates a confirm dialog only if none was supplied, and always
 * creates the progress dialog, which startDownload and the handler rely on. Confirming the dialog
 * starts the download. The downloader's callbacks arrive on its worker thread and are turned into
 * Handler messages, so dialog updates and the final save and install run on the handler's thread.
 * The manager's fields are written only by the builder before any dialog is shown.
 */
package com.brivazo.mgupdate;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.brivazo.mgupdate.callback.CompleteCallback;
import com.brivazo.mgupdate.callback.UpdateCallback;
import com.brivazo.mgupdate.dialog.ConfirmDialog;
import com.brivazo.mgupdate.dialog.ProgressDialog2;

class UpdateDialogManager {
    private Context mContext;
    private String message;
    private String positiveButton;
    private String negativeButton;

    private String mTitle;
    private String newMd5;
    private String url;
    private int mGravity;

    private boolean silentDownload = false;

    private Dialog mDialog;

    /**
     * Values for Message.what: the listener in startDownload sends them and handleMessage switches
     * on them.
     */
    private static final int MSG_SHOW = 0;
    private static final int MSG_PROGRESS = -1; // runtime progress
    private static final int MSG_ERROR = -2; // error occurred
    private static final int MSG_MD5_MISMATCH = -3; // md5 mismatch
    private static final int MSG_SUCCESS = -4; // download success, install apk

    private ProgressDialog2 progressDialog;

    private ProgressDialog2.ProgressDialogBuilder progressDialogBuilder;

    private PatchDownloader downloader;

    private CompleteCallback updateCallback = null;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the
     * manager, so the manager must be built on a looper thread such as the main thread. Messages
     * from the worker thread are then handled there.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    // arg1 is the percent already computed in onBytes, matching the max of 100 set
                    // in createProgressDialog.
                    int progress = msg.arg1;
                    progressDialog.setProgress(progress);
                    break;
                case MSG_ERROR:
                    try {
                        progressDialog.dismiss();
                        // The bundle holds "url", "length" (the status string from onError) and
                        // "exception" (the exception's message).
                        ApkUpdater.getInstance().reportDownloadException(msg.getData());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_MD5_MISMATCH:
                    try {
                        progressDialog.dismiss();
                        ApkUpdater.getInstance().reportMd5Mismatch(msg.getData());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_SUCCESS:
                    Bundle bundle = msg.getData();
                    // The bar is filled to 100 before dismissal, since the last onBytes value may
                    // have been rounded down.
                    progressDialog.setProgress(100);
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // onComplete runs before the new md5 is saved and the install starts.
                    if (updateCallback != null) {
                        updateCallback.onComplete();
                    }
                    // These keys match the ones put into the bundle in onDownloadComplete.
                    ApkUpdater.getInstance().saveNewMd5(mContext, bundle.getString("newMd5"));
                    ApkUpdater.getInstance().installApk(mContext, bundle.getString("downloadPath"));
                    break;
                case MSG_SHOW:
                    // startDownload has normally shown the dialog already, so this only shows it
                    // again if it has been closed.
                    if (!progressDialog.isShowing()) {
                        try {
                            progressDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                // MSG_SHOW has no break and falls through to here, which only breaks.
                default:
                    break;
            }
        }
    };

    /**
     * Private, so instances come only from UpdateDialogBuilder.build, which fills the remaining
     * fields.
     */
    private UpdateDialogManager(Context context) {
        mContext = context;
        mGravity = Gravity.CENTER;
        silentDownload = false;
    }

    void setUpdateCallback(CompleteCallback callback) {
        updateCallback = callback;
    }

    /**
     * mDialog is either the confirm dialog made in createConfirmDialog or the dialog passed to
     * UpdateDialogBuilder.setDialog.
     */
    void show() {
        try {
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirming dismisses the dialog, reports the click and starts the download. Cancelling only
     * dismisses the dialog and reports it.
     */
    void createConfirmDialog() {
        mDialog = new ConfirmDialog.ConfirmDialogBuilder(mContext).setTitle(mTitle)
                .setMessage(message)
                .setConfirmText(positiveButton)
                .setCancelText(negativeButton)
                .setGravity(mGravity)
                .create();
        ((ConfirmDialog) mDialog).setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(ConfirmDialog dialog) {
                try {
                    dialog.dismiss();
                    ApkUpdater.getInstance().reportForceUpdateClicked(newMd5, url, silentDownload);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This is outside the try, so the download still starts if dismiss or the report
                // throws.
                startDownload();
            }

            @Override
            public void onCancel(ConfirmDialog dialog) {
                try {
                    dialog.dismiss();
                    ApkUpdater.getInstance().reportForceUpdateShown(newMd5, url, silentDownload);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //不可取消
        mDialog.setCancelable(false);
        // With both flags off, the back key and outside touches do not close the dialog, so only
        // its two buttons can.
        mDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Called from build on every path, so progressDialog is non-null before startDownload or any
     * handler message uses it.
     */
    void createProgressDialog() {
        //progress dialogs
        progressDialogBuilder = new ProgressDialog2.ProgressDialogBuilder(mContext);
        progressDialog = progressDialogBuilder.create();

        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // Max of 100 makes setProgress take the percent computed in onBytes.
        progressDialog.setMax(100);
    }

    /**
     * Each call builds a new listener and a new PatchDownloader. Each callback only posts a
     * message to messageHandler and never touches the dialogs itself.
     */
    void startDownload() {
        UpdateCallback listener = new UpdateCallback() {

            @Override
            public void onDownloadComplete(String url, String localPath, String newMd5) {
                Message msg = messageHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("downloadPath", localPath);
                bundle.putString("newMd5", newMd5);
                msg.setData(bundle);

                msg.what = MSG_SUCCESS;
                messageHandler.sendMessage(msg);
            }

            @Override
            public void onMd5Mismatch(String url, String fileMd5, String houstonMd5) {
                Message msg = messageHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("localMd5", fileMd5);
                bundle.putString("houstonMd5", houstonMd5);
                msg.setData(bundle);

                msg.what = MSG_MD5_MISMATCH;
                messageHandler.sendMessage(msg);
            }

            @Override
            public void onError(String url, String statusString, Exception exception) {
                Message msg = messageHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                // The status string goes under the key "length", which the error report then reads
                // from the bundle.
                bundle.putString("length", statusString);
                bundle.putString("exception", exception.getMessage());
                msg.setData(bundle);

                msg.what = MSG_ERROR;
                messageHandler.sendMessage(msg);
            }

            @Override
            public void onStep(String url, int length) {
                Message msg = messageHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putInt("length", length);
                msg.setData(bundle);

                // onStep maps to MSG_SHOW. The handler ignores this bundle and only makes sure the
                // progress dialog is visible.
                msg.what = MSG_SHOW;
                messageHandler.sendMessage(msg);
            }

            @Override
            public void onBytes(int progress, int maxValue) {
                Message msg = messageHandler.obtainMessage();
                msg.what = MSG_PROGRESS;
                // Double arithmetic avoids int overflow and truncation. For example, 512 of 2048
                // bytes gives 51200.0 / 2048 = 25.0, so 25. A maxValue of 0 gives Infinity, or NaN
                // for 0/0, which the cast turns into Integer.MAX_VALUE or 0.
                msg.arg1 = (int) (progress * 100.0 / maxValue);
                messageHandler.sendMessage(msg);
            }
        };

        downloader = new PatchDownloader(listener);
        // In silent mode the button is neither made visible nor wired. The progress dialog is
        // still shown below.
        if (!silentDownload) {
            progressDialog.setButtonVisibility(View.VISIBLE);
            progressDialog.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // cancelDownload is called after the dialog is dismissed, even if dismiss
                    // threw.
                    ApkUpdater.getInstance().cancelDownload();
                }
            });
        }
        //startDownload
        try {
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Show comes first so the dialog is up before any callback arrives. If the file on disk
        // already has the expected md5, the downloader reports success without downloading.
        downloader.checkAndDownload(mContext, newMd5, url);
    }

    /**
     * Holds the same settings as the manager. Each setter returns this so calls can be chained
     * before build.
     */
    static class UpdateDialogBuilder {
        private Context mContext;
        private String message;
        private String positiveButton;
        private String negativeButton;

        private String mTitle;
        private String newMd5;
        private String url;
        private int mGravity;

        Dialog mDialog;

        private boolean silentDownload = false;

        public UpdateDialogBuilder(Context context) {
            mContext = context;
            mGravity = Gravity.CENTER;
            silentDownload = false;
        }

        public UpdateDialogBuilder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public UpdateDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public UpdateDialogBuilder setNegativeButton(String text) {
            this.negativeButton = text;
            return this;
        }

        public UpdateDialogBuilder setPositiveButton(String text) {
            this.positiveButton = text;
            return this;
        }

        public UpdateDialogBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public UpdateDialogBuilder setNewMd5(String md5) {
            this.newMd5 = md5;
            return this;
        }

        public UpdateDialogBuilder setSilentDownload(boolean silent) {
            this.silentDownload = silent;
            return this;
        }

        public UpdateDialogBuilder setDialog(Dialog dialog) {
            this.mDialog = dialog;
            return this;
        }

        /**
         * Only LEFT, CENTER and RIGHT are kept. Any other value, such as Gravity.TOP, becomes
         * CENTER.
         */
        public UpdateDialogBuilder setGravity(int gravity) {
            if (gravity == Gravity.LEFT || gravity == Gravity.CENTER || gravity == Gravity.RIGHT) {
                this.mGravity = gravity;
            } else {
                mGravity = Gravity.CENTER;
            }
            return this;
        }

        public UpdateDialogManager build() {
            UpdateDialogManager dialogManager = new UpdateDialogManager(mContext);
            dialogManager.mTitle = mTitle;
            dialogManager.message = message;
            dialogManager.negativeButton = negativeButton;
            dialogManager.positiveButton = positiveButton;
            dialogManager.url = url;
            dialogManager.newMd5 = newMd5;
            dialogManager.mGravity = mGravity;
            dialogManager.silentDownload = silentDownload;
            // A confirm dialog is created here only when none was set on this builder. The manager
            // always creates its own progress dialog.
            dialogManager.mDialog = mDialog;
            if (mDialog == null) {
                dialogManager.createConfirmDialog();
            }
            dialogManager.createProgressDialog();
            return dialogManager;
        }

        /**
         * Shows whichever dialog build assigned to mDialog. A dialog passed to setDialog is shown
         * as it is, with no confirm listener attached.
         */
        public UpdateDialogManager buildAndShow() {
            UpdateDialogManager dialogManager = build();
            try {
                dialogManager.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return dialogManager;
        }
    }
}
