/*
 * Shows a centred, transparent, undimmed dialog built from three web images: the first and second
 * act as buttons and the third as the content. ImageDialogBuilder collects URLs, margins, sizes
 * and the inverse flag, and build() hands itself to the constructor, whose configure call inflates
 * the layout, starts each image load and sizes the views. A tap on either button image goes
 * through onClick to the DialogListener given to setListener and then dismisses the dialog. Each
 * image load reports to its own ImageLoadTracker, and isAllLoaded reports whether all three
 * succeeded.
 */
package com.brivazo.mgjpaysdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.brivazo.mgjpaysdk.R;
import com.brivazo.mgjpfbasesdk.sms.ViewScaleUtil;
import com.brivazo.mgjpfbasesdk.widget.AsyncWebImageView;
import com.brivazo.mgjpfcommon.util.ErrorLogger;
import com.squareup.picasso.Callback;

public class ImageDialog extends Dialog implements View.OnClickListener {
    /**
     * Inflated layout holding all three image views; set in configure before loadImage searches
     * it, so loadImage must not run earlier.
     */
    protected View mDialogContentView;
    private DialogListener listener;
    /**
     * Copied from the builder in configure and read on every click.
     */
    private boolean mButtonInverse;

    /**
     * One tracker per image; each is handed to its image load as the callback and later read by
     * isAllLoaded.
     */
    private ImageLoadTracker firstImageCallback = new ImageLoadTracker();
    private ImageLoadTracker secondImageCallback = new ImageLoadTracker();
    private ImageLoadTracker thirdImageCallback = new ImageLoadTracker();

    /**
     * Builds the whole view tree here, so the builder's values are read once and later changes to
     * the builder do not affect this dialog.
     */
    public ImageDialog(Context context, int themeResId, ImageDialogBuilder builder) {
        super(context, themeResId);
        configure(builder);
    }

    protected void configure(ImageDialogBuilder builder) {
        String firstImageUrl = builder.firstImageUrl;
        String secondImageUrl = builder.secondImageUrl;
        String thirdImageUrl = builder.thirdImageUrl;
        int leftMargin = builder.leftMargin;
        int rightMargin = builder.rightMargin;
        int bottomMargin = builder.bottomMargin;
        int dialogWidth = builder.dialogImgWidth;
        int dialogHeight = builder.dialogImgHeight;
        int firstImgWidth = builder.firstImageWidth;
        int firstImgHeight = builder.firstImageHeight;
        int secondImgWidth = builder.secondImageWidth;
        int secondImgHeight = builder.secondImageHeight;
        mButtonInverse = builder.buttonInverse;

        // Colour 0 has zero alpha, so the window background is fully transparent, and clearing
        // FLAG_DIM_BEHIND leaves the screen behind the dialog undimmed.
        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Inflated with a null parent; setContentView at the end of configure attaches it.
        mDialogContentView = LayoutInflater.from(getContext()).inflate(R.layout.image_dialog, null);

        AsyncWebImageView firstImage = loadImage(R.id.image_dialog_unfold, firstImageUrl, firstImageCallback);
        // The cast needs the view's layout params to support margins; the builder's margin values
        // pass through ViewScaleUtil before they are set.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) firstImage.getLayoutParams();
        lp.rightMargin = ViewScaleUtil.scaleWidth(rightMargin);
        lp.leftMargin = ViewScaleUtil.scaleWidth(leftMargin);
        lp.bottomMargin = ViewScaleUtil.scaleHeight(bottomMargin);
        ViewScaleUtil.adaptWidth(firstImage, firstImgWidth, firstImgHeight);
        firstImage.setOnClickListener(this);

        AsyncWebImageView secondImage = loadImage(R.id.image_dialog_wait, secondImageUrl, secondImageCallback);
        ViewScaleUtil.adaptWidth(secondImage, secondImgWidth, secondImgHeight);
        secondImage.setOnClickListener(this);

        // The third image is sized from the dialog width and height fields rather than its own,
        // and it gets no click listener, so taps on it are ignored.
        AsyncWebImageView thirdImage = loadImage(R.id.common_dialog_content, thirdImageUrl, thirdImageCallback);
        ViewScaleUtil.adaptWidth(thirdImage, dialogWidth, dialogHeight);

        setContentView(mDialogContentView);
    }

    /**
     * Only the two button images are registered with this listener. With no listener set, a tap
     * neither calls back nor dismisses the dialog.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // with mButtonInverse set, the two buttons swap their callbacks
        if (id == R.id.image_dialog_unfold) {
            if (listener != null) {
                if (mButtonInverse) {
                    listener.onNegativeClick(this);
                } else {
                    listener.onPositiveClick(this);
                }
                // Dismissed after the callback returns, so the listener still sees the dialog
                // open.
                dismiss();
            }
        } else if (id == R.id.image_dialog_wait) {
            if (listener != null) {
                if (mButtonInverse) {
                    listener.onPositiveClick(this);
                } else {
                    listener.onNegativeClick(this);
                }
                dismiss();
            }
        }
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    /**
     * Finds the view in the inflated layout and starts a load only for a non-empty URL; with a
     * null or empty URL the tracker is never handed over and stays not loaded. Any Throwable from
     * setImageUrl is logged and swallowed so the dialog still builds, and the view is returned
     * either way for sizing.
     */
    private AsyncWebImageView loadImage(int imageId, String url, Callback callback) {
        AsyncWebImageView webImage = (AsyncWebImageView) mDialogContentView.findViewById(imageId);
        if (!TextUtils.isEmpty(url)) {
            try {
                webImage.setImageUrl(url, callback);
            } catch (Throwable e) {
                ErrorLogger.log(e);
            }
        }
        return webImage;
    }

    /**
     * True only when all three trackers last saw onSuccess. An empty URL or a failed load makes it
     * false; for example, first and second loaded with the third still pending gives false.
     */
    public boolean isAllLoaded() {
        return thirdImageCallback.isLoaded() && firstImageCallback.isLoaded() && secondImageCallback.isLoaded();
    }

    /**
     * Holds the outcome of the latest load: it starts false, onSuccess sets it and onError clears
     * it.
     */
    private static class ImageLoadTracker implements Callback {
        private boolean loaded;

        public boolean isLoaded() {
            return loaded;
        }

        @Override
        public void onSuccess() {
            loaded = true;
        }

        @Override
        public void onError() {
            loaded = false;
        }
    }

    /**
     * Fluent builder whose setters each return this. Ints left unset stay 0 and URLs left unset
     * stay null, which skips that image's load.
     */
    public static class ImageDialogBuilder {
        protected Context context;

        private String firstImageUrl;
        private String secondImageUrl;
        private String thirdImageUrl;

        private int leftMargin;
        private int rightMargin;
        private int bottomMargin;

        private int dialogImgWidth;
        private int dialogImgHeight;

        private int firstImageWidth;
        private int firstImageHeight;

        private int secondImageWidth;
        private int secondImageHeight;

        /**
         * Can only be set to true through setButtonInverse; no setter clears it.
         */
        private boolean buttonInverse;

        public ImageDialogBuilder(Context context) {
            this.context = context;
        }

        public ImageDialogBuilder setFirstImageUrl(String firstImageUrl) {
            this.firstImageUrl = firstImageUrl;
            return this;
        }

        public ImageDialogBuilder setSecondImageUrl(String secondImageUrl) {
            this.secondImageUrl = secondImageUrl;
            return this;
        }

        public ImageDialogBuilder setThirdImageUrl(String thirdImageUrl) {
            this.thirdImageUrl = thirdImageUrl;
            return this;
        }

        public ImageDialogBuilder setLeftMargin(int leftMargin) {
            this.leftMargin = leftMargin;
            return this;
        }

        public ImageDialogBuilder setRightMargin(int rightMargin) {
            this.rightMargin = rightMargin;
            return this;
        }

        public ImageDialogBuilder setBottomMargin(int bottomMargin) {
            this.bottomMargin = bottomMargin;
            return this;
        }

        public ImageDialogBuilder setDialogImgWidth(int dialogImgWidth) {
            this.dialogImgWidth = dialogImgWidth;
            return this;
        }

        public ImageDialogBuilder setDialogImgHeight(int dialogImgHeight) {
            this.dialogImgHeight = dialogImgHeight;
            return this;
        }

        public ImageDialogBuilder setFirstImageWidth(int firstImageWidth) {
            this.firstImageWidth = firstImageWidth;
            return this;
        }

        public ImageDialogBuilder setFirstImageHeight(int firstImageHeight) {
            this.firstImageHeight = firstImageHeight;
            return this;
        }

        public ImageDialogBuilder setSecondImageWidth(int secondImageWidth) {
            this.secondImageWidth = secondImageWidth;
            return this;
        }

        public ImageDialogBuilder setSecondImageHeight(int secondImageHeight) {
            this.secondImageHeight = secondImageHeight;
            return this;
        }

        public ImageDialogBuilder setButtonInverse() {
            this.buttonInverse = true;
            return this;
        }

        /**
         * Each call creates a new dialog with the TransparentImageDialog theme, and configure runs
         * inside its constructor.
         */
        public ImageDialog build() {
            return new ImageDialog(context,
                    R.style.TransparentImageDialog, this);
        }
    }


}
