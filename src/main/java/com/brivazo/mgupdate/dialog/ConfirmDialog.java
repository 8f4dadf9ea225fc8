/*
 * Builds and shows a confirmation dialog with a title, a message and up to two buttons.
 * ConfirmDialogBuilder resolves a dialog style from the current theme and reads colors and text
 * sizes from it. It then inflates a layout, fills the title, message and buttons, and hands the
 * inflated view to the dialog it creates. The dialog attaches that view only inside show() and
 * sizes its window there. Button clicks reach the dialog itself, which forwards them by view id to
 * an optional ConfirmDialogListener; the dialog never dismisses itself.
 */
package com.brivazo.mgupdate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgupdate.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
    /**
     * dialog content view
     */
    protected View mDialogContentView;
    /**
     * Optional; while null, clicks on either button do nothing.
     */
    private ConfirmDialogListener listener;

    public ConfirmDialog(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id because the builder registers this dialog as the click listener of
        // both buttons; any other id is ignored, and dismissing is left to the listener, which
        // receives this dialog.
        int i = v.getId();
        if (i == R.id.confirm_btn) {
            if (listener != null) {
                listener.onConfirm(this);
            }
        } else if (i == R.id.cancel_btn) {
            if (listener != null) {
                listener.onCancel(this);
            }
        }
    }

    /**
     * Replaces any previous listener; passing null silences both buttons.
     */
    public void setConfirmListener(ConfirmDialogListener confirmListener) {
        listener = confirmListener;
    }

    public interface ConfirmDialogListener {
        /**
         * on dialog confirm button click
         *
         * @param dialog: ConfirmDialog
         */
        void onConfirm(ConfirmDialog dialog);

        /**
         * on dialog cancel button click
         *
         * @param dialog: ConfirmDialog
         */
        void onCancel(ConfirmDialog dialog);
    }

    @Override
    public void show() {

        super.show();
        // The content view is attached after super.show() and comes from the builder's setupViews,
        // so a dialog made by create() shows the inflated layout only once show() runs.
        setContentView(mDialogContentView);

        // Window width is the screen width minus a dimension resource, e.g. a 1080 px screen and a
        // 60 px dimension give a 1020 px window; height wraps the content.
        int with_mui = getContext().getResources().getDisplayMetrics().widthPixels
                - getContext().getResources().getDimensionPixelSize(2131362035);
        getWindow().setLayout(with_mui, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * The ConfirmDialog's inner Builder
     *
     */
    public static class ConfirmDialogBuilder {
        protected Context mContext;
        protected LayoutInflater mInflater;
        protected String titleText;
        protected String messageText;
        /**
         * Integer.MIN_VALUE marks "not set", so bindViews leaves the message view's layout gravity
         * untouched unless setGravity was called.
         */
        protected int gravity = Integer.MIN_VALUE;
        protected String confirmText;
        protected String cancelText;
        protected View contentView;
        /**
         * Assigned in create(); setupViews and bindViews depend on it being non-null.
         */
        protected ConfirmDialog dialog;

        private Button confirmButton;
        private Button cancelButton;
        private TextView mTitleTv;
        private TextView messageView;

        /**
         * Colors and sizes are filled by applyAttributes from the resolved style; sizes are pixel
         * dimensions, converted for setTextSize in bindViews. They stay 0 if applyDialogTheme's
         * try block fails before applyAttributes runs.
         */
        private int titleColor;
        private float titleSize;
        private int messageColor;
        private float messageSize;
        private int cancelTextColor;
        private float cancelTextSize;
        private int confirmTextColor;
        private float confirmTextSize;

        /**
         * @param context the context used to build the dialog
         */
        public ConfirmDialogBuilder(Context context) {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {
                }
            }
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        /**
         * set confirm button text.
         *
         * @param text: String
         * @return builder: ConfirmDialogBuilder
         */
        public ConfirmDialogBuilder setConfirmText(String text) {
            confirmText = text;
            return this;
        }

        /**
         * set cancel button text.
         *
         * @param text: String
         * @return builder: ConfirmDialogBuilder
         */
        public ConfirmDialogBuilder setCancelText(String text) {
            cancelText = text;
            return this;
        }

        /**
         * set dialog title text.
         *
         * @param text: String
         * @return builder: ConfirmDialogBuilder
         */
        public ConfirmDialogBuilder setTitle(String text) {
            titleText = text;
            return this;
        }

        /**
         * set message text.
         *
         * @param text: String
         * @return builder: ConfirmDialogBuilder
         */
        public ConfirmDialogBuilder setMessage(String text) {
            messageText = text;
            return this;
        }

        /**
         * Applies to the message text only; passing Integer.MIN_VALUE is indistinguishable from
         * leaving it unset.
         */
        public ConfirmDialogBuilder setGravity(int type) {
            gravity = type;
            return this;
        }


        /**
         * main initial view method.
         */
        protected void setupViews() {

            // Centers the window first; initView must run before bindViews, since bindViews styles
            // and wires the views that initView looks up.
            dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            initView();
            bindViews();
            // The dialog keeps the inflated view and attaches it only when show() runs.
            dialog.mDialogContentView = contentView;

        }


        /**
         * After set dialog style and build its properties,
         * use this method to create dialog(ConfirmDialog).
         *
         * @return object: ConfirmDialog
         */
        public ConfirmDialog create() {
            // The theme is resolved first because applyDialogTheme also fills the color and size
            // fields that setupViews then applies.
            dialog = new ConfirmDialog(mContext, applyDialogTheme());
            setupViews();
            return dialog;
        }

        protected int applyDialogTheme() {
            // Resolves a theme attribute to a style resource and reads the UpdateDialog styleable
            // values from that style. Any exception is swallowed, leaving the style id and the
            // attribute fields as far as they got.
            int dialogTheme = 0;
            try {
                TypedValue typedValue = new TypedValue();
                mContext.getTheme().resolveAttribute(2130772450, typedValue, true);
                dialogTheme = typedValue.resourceId;
                TypedArray typedArray = mContext.obtainStyledAttributes(dialogTheme, R.styleable.UpdateDialog);
                applyAttributes(typedArray);
                typedArray.recycle();
            } catch (Exception e) {
            }

            // Covers both an unresolved attribute (resourceId 0) and an exception thrown before
            // resourceId was read, by falling back to a fixed style.
            if (dialogTheme == 0) {
                dialogTheme = 2131427688;
            }

            return dialogTheme;

        }

        /**
         * Each value falls back to an app resource when the style does not define it; a null array
         * leaves every field at 0.
         */
        private void applyAttributes(TypedArray typedArray) {
            if (typedArray != null) {
                titleColor = typedArray.getColor(R.styleable.UpdateDialog_title_color, mContext.getResources().getColor(2131624011));
                titleSize = typedArray.getDimension(R.styleable.UpdateDialog_title_size, mContext.getResources().getDimension(2131362028));
                messageColor = typedArray.getColor(R.styleable.UpdateDialog_subtitle_color, mContext.getResources().getColor(2131624010));
                messageSize = typedArray.getDimension(R.styleable.UpdateDialog_subtitle_size, mContext.getResources().getDimension(2131362027));
                cancelTextColor = typedArray.getColor(R.styleable.UpdateDialog_cancelbtn_text_color, mContext.getResources().getColor(2131624005));
                cancelTextSize = typedArray.getDimension(R.styleable.UpdateDialog_cancelbtn_text_size, mContext.getResources().getDimension(2131362025));
                confirmTextColor = typedArray.getColor(R.styleable.UpdateDialog_confirmbtn_text_color, mContext.getResources().getColor(2131624009));
                confirmTextSize = typedArray.getDimension(R.styleable.UpdateDialog_confirmbtn_text_size, mContext.getResources().getDimension(2131362026));
            }
        }

        // init view by inflate xml layout file
        private void initView() {
            // Inflated with a null parent, so the XML root's layout params are not applied; the
            // window size is set in show().
            contentView = mInflater.inflate(2130969151, null);
            confirmButton = (Button) contentView.findViewById(R.id.confirm_btn);
            cancelButton = (Button) contentView.findViewById(R.id.cancel_btn);

            mTitleTv = (TextView) contentView.findViewById(R.id.title);
            messageView = (TextView) contentView.findViewById(R.id.tv_msg);
        }

        // bind dialogView's buttons & texts
        private void bindViews() {
            // The dialog itself is the listener, so onClick can route clicks to the
            // ConfirmDialogListener by button id.
            confirmButton.setOnClickListener(dialog);
            confirmButton.setText(confirmText);
            confirmButton.setTextColor(confirmTextColor);
            confirmButton.setTextSize(spToPx(mContext, confirmTextSize));
            // A null or empty cancelText sets the cancel button to GONE, leaving only the confirm
            // button, which is always shown even when confirmText is null.
            if (!TextUtils.isEmpty(cancelText)) {
                cancelButton.setOnClickListener(dialog);
                cancelButton.setText(cancelText);
                cancelButton.setTextColor(cancelTextColor);
                cancelButton.setTextSize(spToPx(mContext, cancelTextSize));
            } else {
                cancelButton.setVisibility(View.GONE);
            }
            mTitleTv.setText(titleText);
            mTitleTv.setTextColor(titleColor);
            mTitleTv.setTextSize(spToPx(mContext, titleSize));

            messageView.setText(messageText);
            messageView.setTextColor(messageColor);
            messageView.setTextSize(spToPx(mContext, messageSize));

            if (gravity != Integer.MIN_VALUE) {
                messageView.setGravity(gravity);
            }
        }

        /**
         * Divides a pixel size by scaledDensity and rounds to nearest, giving the sp value
         * setTextSize expects: 42 px at scaledDensity 3.0 gives 42 / 3 + 0.5 = 14.5, truncated to
         * 14.
         */
        private int spToPx(Context context, float sp) {
            return (int) (sp / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
        }
    }
}
