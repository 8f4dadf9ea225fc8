/*
 * Builds and drives the update prompt and the download progress UI. UpdateBuilder collects texts,
 * download URLs, expected hashes and flags. Its build() copies them into a new controller and
 * creates any dialog the caller did not supply. Accepting the prompt made by createDialog
 * dismisses it and calls start(). start() creates an UpdateTask and maps each of its callbacks
 * onto the one progress dialog: determinate while downloading, indeterminate while patching, and
 * dismissed on finish or cancel. The FinishListener is notified only from onFinish, after that
 * dismissal.
 */
package com.brivazo.smartupdate;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;

public class UpdateController {
    private String mTitle;
    private String message;
    private String negativeText;
    private String positiveText;
    private String patchUrl;
    private String fullUrl;
    private String baseMd5;
    private String md5;
    private String altMd5;
    /**
     * Passed to UpdateTask.startUpdate; when true the task never falls back to the full download
     * and ends with a cancel instead.
     */
    private boolean silent = false;
    private Context mContext;
    /**
     * Read only in the onFinish callback; while it is null, finishing just dismisses the progress
     * dialog.
     */
    private FinishListener finishListener = null;
    /**
     * Starts as CENTER and is overwritten by build() with the builder's value, which setGravity
     * limits to LEFT, CENTER or RIGHT.
     */
    private int mGravity;

    /**
     * Either supplied through UpdateBuilder or made by createProgressDialog inside build();
     * start() and every callback in it assume it is non-null.
     */
    ProgressDialog mProgressDialog;
    Dialog mDialog;

    /**
     * Private, so instances come only from UpdateBuilder.build(), which fills every other field
     * right after this returns.
     */
    private UpdateController(Context context) {
        this.mContext = context;
        this.mGravity = Gravity.CENTER;

        mProgressDialog = null;
        mDialog = null;
    }

    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * mDialog is non-null here because build() either copies the supplied dialog or calls
     * createDialog; any exception from showing is printed, not thrown.
     */
    public void show() {
        try {
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by build() only when no dialog was supplied; a supplied dialog gets no listener here,
     * so nothing in this class calls start() for it.
     */
    void createDialog() {
        UpdateDialog.DialogBuilder builder = new UpdateDialog.DialogBuilder(mContext);
        builder.setTitle(this.mTitle)
                .setMessage(this.message)
                .setPositiveText(positiveText)
                .setNegativeText(negativeText)
                .setGravity(this.mGravity);
        mDialog = builder.build();
        ((UpdateDialog) mDialog).setDialogListener(new UpdateDialog.DialogListener() {
            @Override
            public void onPositive(UpdateDialog dialog) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The prompt is dismissed before the download starts, so it and the progress
                // dialog are not on screen together.
                start();
            }

            @Override
            public void onNegative(UpdateDialog dialog) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // With back and outside touches ignored, the prompt closes only through the dismiss calls
        // in the listener above.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
    }

    void createProgressDialog() {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setTitle(R.string.smartupdate_downloading_title);
        mProgressDialog.setMessage(mContext.getResources().getString(R.string.smartupdate_downloading_message));
        mProgressDialog.setCancelable(false);
        // The bar is kept in percent: onProgress scales the task's raw progress and max values to
        // 0..100 against this max.
        mProgressDialog.setMax(100);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setIndeterminate(false);
    }

    /**
     * Mirrors the progress dialog's indeterminate mode so setIndeterminate runs only on a change;
     * onPatching sets it, onStart and onProgress clear it.
     */
    private boolean indeterminate = false;

    /**
     * Each call builds a fresh callback and a new UpdateTask, wires the dialog's cancel button to
     * that task, shows the dialog, then hands the stored URLs and hashes to the task. The task's
     * handler runs the callback on the main looper, so these methods may touch the dialog.
     */
    public void start() {
        indeterminate = false;
        UpdateTask.UpdateCallback callback = new UpdateTask.UpdateCallback() {
            @Override
            public void onStart() {
                // The dialog may still be up from the show() at the end of start(); this re-shows
                // it when a full download begins after onPatched dismissed it on the fallback
                // path.
                if (!mProgressDialog.isShowing()) {
                    indeterminate = false;
                    mProgressDialog.setIndeterminate(false);
                    try {
                        mProgressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onProgress(int progress, int max) {
                if (indeterminate) {
                    indeterminate = false;
                    mProgressDialog.setIndeterminate(false);
                }
                // Converts to percent with integer math, multiplying first: 512 of 2048 gives 512
                // * 100 / 2048 = 25.
                mProgressDialog.setProgress(progress * 100 / max);
            }

            @Override
            public void onDownloaded(boolean success) {
                if (success) {
                    // Shows a full bar for a successful download just before the dismiss below.
                    mProgressDialog.setProgress(100);
                }
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPatching() {
                // Switches the bar to indeterminate at 100 and changes the title; show() is needed
                // again because onDownloaded already dismissed the dialog.
                mProgressDialog.setTitle(R.string.smartupdate_patching_title);
                if (!indeterminate) {
                    indeterminate = true;
                    mProgressDialog.setIndeterminate(true);
                    mProgressDialog.setProgress(100);
                }
                try {
                    mProgressDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPatched(boolean success) {
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (finishListener != null) {
                    finishListener.onFinished();
                }
            }

            @Override
            public void onCancelled() {
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        final String packageName = mContext.getPackageName();
        // The last segment of the package name becomes the task's folder and file base name:
        // com.example.app gives app; with no dot, lastIndexOf returns -1 and the whole name is
        // used.
        final UpdateTask task = new UpdateTask(mContext, packageName.substring(packageName.lastIndexOf('.') + 1), callback);
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mContext.getResources().getString(R.string.smartupdate_cancel_button),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            mProgressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Sets the task's cancelled flag after dismissing; the worker thread reads
                        // the flag at its checkpoints, and its cancelled branches post MSG_CANCEL,
                        // whose onCancelled dismisses once more.
                        task.cancel();
                    }
                });
        try {
            mProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns at once; every later UI change arrives through the callback above.
        task.startUpdate(silent, baseMd5, md5, altMd5, patchUrl, fullUrl);
    }

    /**
     * Fields mirror the controller's; build() copies them over, so setter calls made after build()
     * do not change an already built controller.
     */
    public static class UpdateBuilder {
        private String mTitle;
        private String message;
        private String negativeText;
        private String positiveText;
        private String patchUrl;
        private String fullUrl;
        private String baseMd5;
        private String md5;
        private String altMd5;
        private boolean silent = false;
        private Context mContext;
        private int mGravity;

        ProgressDialog mProgressDialog;
        Dialog mDialog;

        public UpdateBuilder(Context context) {
            this.mContext = context;
            this.mGravity = Gravity.CENTER;
            mProgressDialog = null;
            mDialog = null;
        }

        public UpdateBuilder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public UpdateBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public UpdateBuilder setNegativeText(String text) {
            this.negativeText = text;
            return this;
        }

        public UpdateBuilder setPositiveText(String text) {
            this.positiveText = text;
            return this;
        }

        public UpdateBuilder setPatchUrl(String patchUrl) {
            this.patchUrl = patchUrl;
            return this;
        }

        public UpdateBuilder setFullUrl(String fullUrl) {
            this.fullUrl = fullUrl;
            return this;
        }

        public UpdateBuilder setBaseMd5(String baseMd5) {
            this.baseMd5 = baseMd5;
            return this;
        }

        public UpdateBuilder setMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        public UpdateBuilder setAltMd5(String altMd5) {
            this.altMd5 = altMd5;
            return this;
        }

        public UpdateBuilder setSilent(boolean silent) {
            this.silent = silent;
            return this;
        }

        public UpdateBuilder setDialog(Dialog dialog) {
            this.mDialog = dialog;
            return this;
        }

        public UpdateBuilder setProgressDialog(ProgressDialog progressDialog) {
            this.mProgressDialog = progressDialog;
            return this;
        }

        /**
         * Only LEFT, CENTER and RIGHT are kept; any other value, such as Gravity.TOP, becomes
         * CENTER.
         */
        public UpdateBuilder setGravity(int gravity) {
            if (gravity == Gravity.LEFT || gravity == Gravity.CENTER
                    || gravity == Gravity.RIGHT) {
                this.mGravity = gravity;
            } else {
                this.mGravity = Gravity.CENTER;
            }
            return this;
        }

        /**
         * Copies every setting, then creates only the dialogs that were not supplied, so the
         * returned controller always holds both.
         */
        public UpdateController build() {
            UpdateController controller = new UpdateController(mContext);
            controller.mTitle = this.mTitle;
            controller.message = this.message;
            controller.negativeText = this.negativeText;
            controller.positiveText = this.positiveText;
            controller.patchUrl = this.patchUrl;
            controller.fullUrl = this.fullUrl;
            controller.baseMd5 = this.baseMd5;
            controller.md5 = this.md5;
            controller.altMd5 = this.altMd5;
            controller.silent = this.silent;
            controller.mGravity = this.mGravity;
            controller.mDialog = this.mDialog;
            controller.mProgressDialog = this.mProgressDialog;
            if (mDialog == null) {
                controller.createDialog();
            }
            if (mProgressDialog == null) {
                controller.createProgressDialog();
            }
            return controller;
        }

        /**
         * Only shows the prompt; for a prompt made by createDialog, downloading begins when its
         * positive button calls start().
         */
        public UpdateController buildAndShow() {
            UpdateController controller = build();
            try {
                controller.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return controller;
        }


    }

    public interface FinishListener {
        void onFinished();
    }

}
