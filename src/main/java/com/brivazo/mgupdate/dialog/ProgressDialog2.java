/*
 * Shows a dialog with a title, a NumberProgressBar and one button. ProgressDialogBuilder resolves
 * a style from the theme, reads button and title styling from it, inflates the layout and writes
 * the views it finds into the dialog's private fields. The dialog's setters only forward to those
 * views, so they work only on dialogs made by create(). The content view is attached and the
 * window sized inside show(). The builder sets no click handler on the button, which callers
 * supply with setButtonClickListener.
 */
package com.brivazo.mgupdate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgupdate.R;

public class ProgressDialog2 extends Dialog {

    /**
     * All five fields are filled only by the builder's initView; on a dialog made with a
     * constructor directly they stay null, and the setters throw NullPointerException.
     */
    private Context mContext;
    private TextView button;
    private TextView titleView;
    private NumberProgressBar progressBar;
    private View mView;

    public ProgressDialog2(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    public ProgressDialog2(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 设置进度
     */
    public void setProgress(int progress) {
        // Forwards to NumberProgressBar, which ignores values outside 0..max.
        progressBar.setProgress(progress);
    }

    /**
     * 设置进度文字颜色
     */
    public void setProgressTextColor(int color) {
        progressBar.setProgressTextColor(color);
    }

    /**
     * 设置进度文字大小
     *
     * @param textSize
     */
    public void setProgressTextSize(float textSize) {
        progressBar.setProgressTextSize(textSize);
    }

    /**
     * 设置进度最大值
     *
     * @param max
     */
    public void setMax(int max) {
        // NumberProgressBar ignores values of 0 or less.
        progressBar.setMax(max);
    }

    /**
     * 设置进度条未完成部分颜色
     */
    public void setUnreachedBarColor(int color) {
        progressBar.setUnreachedBarColor(color);
    }

    /**
     * 设置进度条已完成部分颜色
     */
    public void setReachedBarColor(int color) {
        progressBar.setReachedBarColor(color);
    }

    /**
     * 设置标题内容
     */
    public void setTitle(String title) {
        // Writes into the inflated title view, not the window title that Dialog's own
        // setTitle(CharSequence) sets.
        titleView.setText(title);
    }

    /**
     * 设置标题资源文件
     */
    @Override
    public void setTitle(int id) {
        // Resolves the string through the context stored by the builder.
        titleView.setText(mContext.getString(id));
    }


    /**
     * 设置取消按钮可见级别
     */
    public void setButtonVisibility(int visibility) {
        button.setVisibility(visibility);
    }

    /**
     * 设置点击事件
     *
     * @param listener
     */
    public void setButtonClickListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    // 设置对话框大小
    @Override
    public void show() {

        super.show();
        setContentView(mView);
        // Same sizing as ConfirmDialog.show(): screen width minus a dimension resource and
        // wrap-content height, applied after super.show() has run and the view is attached.
        int with_mui = getContext().getResources().getDisplayMetrics().widthPixels
                - getContext().getResources().getDimensionPixelSize(2131362035);
        getWindow().setLayout(with_mui, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static class ProgressDialogBuilder {
        protected Context mContext;
        protected LayoutInflater mInflater;
        protected View contentView;
        protected ProgressDialog2 dialog;

        private TextView button;
        private TextView titleView;
        private NumberProgressBar progressBar;

        /**
         * Styling read from the style in applyAttributes; sizes are in pixels, and the texts and
         * background are null when the style omits them.
         */
        private String titleText;
        private float titleTextSize;
        private int titleTextColor;
        private Drawable buttonBackground;
        private float buttonTextSize;
        private int buttonTextColor;
        private String buttonText;

        public ProgressDialogBuilder(Context context) {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {
                }
            }
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }


        protected void setupViews() {

            // initView must run before bindViews because bindViews styles the views that initView
            // looks up; the content view reaches the dialog inside initView.
            dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            initView();
            bindViews();
        }


        public ProgressDialog2 create() {
            // applyDialogTheme runs first because it also loads the styling fields that bindViews
            // applies.
            dialog = new ProgressDialog2(mContext, applyDialogTheme());
            setupViews();
            return dialog;
        }

        protected int applyDialogTheme() {
            // Resolves a theme attribute to a style id and reads UpdateDownloadDialog values from
            // it; exceptions are swallowed, and a fixed style is used when the id stays 0.
            int dialogTheme = 0;
            try {
                TypedValue value = new TypedValue();
                mContext.getTheme().resolveAttribute(2130772448, value, true);
                dialogTheme = value.resourceId;
                TypedArray typedArray = mContext.obtainStyledAttributes(dialogTheme, R.styleable.UpdateDownloadDialog);
                applyAttributes(typedArray);
                typedArray.recycle();
            } catch (Exception e) {
            }

            if (dialogTheme == 0) {
                dialogTheme = 2131427529;
            }

            return dialogTheme;
        }

        private void applyAttributes(TypedArray typedArray) {
            if (typedArray != null) {
                // Colors and sizes fall back to app resources; the two strings and the drawable
                // have no fallback and stay null if unset.
                buttonTextColor = typedArray.getColor(R.styleable.UpdateDownloadDialog_btn_text_color, mContext.getResources().getColor(2131624051));
                buttonTextSize = typedArray.getDimension(R.styleable.UpdateDownloadDialog_btn_text_size, mContext.getResources().getDimension(2131361937));
                buttonText = typedArray.getString(R.styleable.UpdateDownloadDialog_btn_text_content);
                buttonBackground=typedArray.getDrawable(R.styleable.UpdateDownloadDialog_btn_text_background);
                titleTextColor = typedArray.getColor(R.styleable.UpdateDownloadDialog_title_text_color, mContext.getResources().getColor(2131624052));
                titleTextSize = typedArray.getDimension(R.styleable.UpdateDownloadDialog_title_text_size, mContext.getResources().getDimension(2131361938));
                titleText = typedArray.getString(R.styleable.UpdateDownloadDialog_title_text_content);
            }
        }

        private void initView() {
            contentView = mInflater.inflate(2130969152, null);
            button = (TextView) contentView.findViewById(R.id.cancel);
            titleView = (TextView) contentView.findViewById(2131691698);
            progressBar = (NumberProgressBar) contentView.findViewById(R.id.progress_bar);
            // Stores the views in the dialog's private fields, which the builder can reach because
            // it is nested in ProgressDialog2.
            dialog.button = button;
            dialog.titleView = titleView;
            dialog.progressBar = progressBar;
            dialog.mView = contentView;
            dialog.mContext = mContext;
        }

        private void bindViews() {
            // Size and color are always applied; the background and both texts replace the
            // layout's own only when the style provides them.
            button.setTextSize(spToPx(mContext,buttonTextSize));
            button.setTextColor(buttonTextColor);
            if (buttonBackground!=null){
                button.setBackgroundDrawable(buttonBackground);
            }
            if (!TextUtils.isEmpty(buttonText)){
                button.setText(buttonText);
            }
            titleView.setTextColor(titleTextColor);
            titleView.setTextSize(spToPx(mContext,titleTextSize));
            if (!TextUtils.isEmpty(titleText)){titleView.setText(titleText);}
        }

        private int spToPx(Context context, float sp) {
            // Converts a pixel size to the sp unit setTextSize expects, rounding to nearest, e.g.
            // 48 px at scaledDensity 3.0 gives 16.
            return (int) (sp / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
        }
    }
}
