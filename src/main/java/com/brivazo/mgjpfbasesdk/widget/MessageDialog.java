/*
 * Builds and shows a message dialog with an optional title, message, custom content and up to two
 * buttons. The Builder stores settings in fields, where zero or empty means "not set". create()
 * makes a themed MessageDialog and stores it in mDialog, then buildView() inflates the layout,
 * applies the settings and installs it as the dialog's content. Each button first runs its
 * optional listener and then dismisses the dialog. show() logs any exception from the base show()
 * and then widens the window to the screen width less 80 dip, with its height wrapping the
 * content.
 */
package com.brivazo.mgjpfbasesdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbasesdk.R;
import com.brivazo.mgjpfbasesdk.sms.ScreenUtil;
import com.brivazo.mgjpfcommon.util.ErrorLogger;

public class MessageDialog extends Dialog {
    public MessageDialog(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    /**
     * Used by the Builder's create(), which always passes a theme.
     */
    public MessageDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void show() {
        try {
            // A failure in the base show() is logged rather than thrown, and the window is still
            // resized after it.
            super.show();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        // The width is the screen width less ScreenUtil.dip2px(80). The height follows the
        // content.
        getWindow().setLayout(ScreenUtil.getScreenWidth() - ScreenUtil.dip2px(80),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Collects settings first and builds the dialog only in create(). An int setting of 0 and an
     * empty string both mean "leave the layout's default".
     */
    public static class Builder {
        protected LayoutInflater inflater;
        protected Context context;
        /**
         * Assigned in create() and read by the button click handlers when they dismiss.
         */
        protected MessageDialog mDialog;

        private String title;
        private String msg;
        private String mPositiveText;
        private String mNegativeText;
        private int mContentLayoutRes;
        private View.OnClickListener mPositiveListener;
        private View.OnClickListener mNegativeListener;
        /**
         * A single flag controls both back-key cancel and cancel on a touch outside. It defaults
         * to true.
         */
        private boolean mCancelable = true;
        private int mNegativeBackground;
        private int mNegativeTextColor;
        private int mMessageGravity;
        private int mPositiveBackground;
        private int mPositiveTextColor;
        private int mThemeRes;
        private int mMessageLeftMargin;

        public Builder(Context context) {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverified = BreakPreverified.class;
                } catch (Throwable e) {}
            }
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        public Builder setThemeRes(int themeRes) {
            this.mThemeRes = themeRes;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * A resource id of 0 is ignored, so any title set earlier is kept.
         */
        public Builder setTitleRes(int stringRes) {
            if (stringRes != 0) {
                this.title = context.getString(stringRes);
            }
            return this;
        }

        public Builder setMessage(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder setMessageRes(int stringRes) {
            if (stringRes != 0) {
                this.msg = context.getString(stringRes);
            }
            return this;
        }

        public Builder setMessageGravity(int gravity) {
            this.mMessageGravity = gravity;
            return this;
        }

        public Builder setMessageLeftMargin(int margin) {
            this.mMessageLeftMargin = margin;
            return this;
        }

        public Builder setContentLayoutRes(int layoutRes) {
            this.mContentLayoutRes = layoutRes;
            return this;
        }

        public Builder setPositiveButton(String text, View.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        /**
         * A resource id of 0 keeps the previous text but still replaces the listener. With no
         * text, the button stays hidden in buildView.
         */
        public Builder setPositiveButton(int stringRes, View.OnClickListener listener) {
            if (stringRes != 0) {
                mPositiveText = context.getString(stringRes);
            }
            mPositiveListener = listener;
            return this;
        }

        public Builder setPositiveTextColor(int color) {
            this.mPositiveTextColor = color;
            return this;
        }

        /**
         * 0 is ignored, so once a background has been set it can't be cleared through this method.
         */
        public Builder setPositiveBackgroundRes(int res) {
            if (res != 0) {
                this.mPositiveBackground = res;
            }
            return this;
        }

        public Builder setNegativeButton(String text, View.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int stringRes, View.OnClickListener listener) {
            if (stringRes != 0) {
                mNegativeText = context.getString(stringRes);
            }
            mNegativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setNegativeBackgroundRes(int res) {
            if (res != 0) {
                this.mNegativeBackground = res;
            }
            return this;
        }

        public Builder setNegativeTextColor(int color) {
            this.mNegativeTextColor = color;
            return this;
        }

        /**
         * A theme of 0 falls back to the library's alert dialog style. Each call makes a new
         * dialog and replaces mDialog.
         */
        public MessageDialog create() {
            mDialog = new MessageDialog(context, mThemeRes != 0 ? mThemeRes :
                    R.style.plain_flow_pf_Theme_Dialog_Alert);
            buildView();
            return mDialog;
        }

        /**
         * Needs mDialog to be already assigned, so it must run after the dialog is constructed, as
         * create() does.
         */
        protected void buildView() {
            View v = inflater.inflate(R.layout.plain_flow_pf_dialog_message_layout, null);

            // The title view's visibility is changed only when there is text. Otherwise it keeps
            // whatever the layout declares.
            if (!TextUtils.isEmpty(title)) {
                TextView title = (TextView) v.findViewById(R.id.plain_flow_digalog_title);
                title.setText(this.title);
                title.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(msg)) {
                TextView msgTv = (TextView) v.findViewById(R.id.plain_flow_digalog_msg);
                msgTv.setText(msg);
                msgTv.setVisibility(View.VISIBLE);
                if (mMessageGravity != 0) {
                    msgTv.setGravity(mMessageGravity);
                }
                if (mMessageLeftMargin != 0) {
                    // This cast assumes the message view's parent in the layout is a LinearLayout.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)msgTv.getLayoutParams();
                    lp.leftMargin = mMessageLeftMargin;
                    msgTv.setLayoutParams(lp);
                }
            }

            FrameLayout contentFl = (FrameLayout) v.findViewById(R.id.plain_flow_digalog_frame_fl);
            // A custom layout is inflated into the frame and attached to it. Without one, the
            // frame is removed from layout.
            if (mContentLayoutRes != 0) {
                inflater.inflate(mContentLayoutRes, contentFl);
            } else {
                contentFl.setVisibility(View.GONE);
            }

            // The footer is hidden only when both buttons lack text. If either has text, each
            // button is then shown or hidden on its own.
            if (TextUtils.isEmpty(mPositiveText) && TextUtils.isEmpty(mNegativeText)) {
                v.findViewById(R.id.plain_flow_digalog_footer).setVisibility(View.GONE);
            } else {
                Button buttonPositive = (Button) v.findViewById(R.id.plain_flow_digalog_p_btn);
                if (!TextUtils.isEmpty(mPositiveText)) {
                    buttonPositive.setText(mPositiveText);
                    buttonPositive.setOnClickListener(new View.OnClickListener() {
                        {
                            if (Boolean.FALSE) {
                                try {
                                    Class<BreakPreverified> preverified = BreakPreverified.class;
                                } catch (Throwable e) {}
                            }
                        }

                        @Override
                        public void onClick(View v) {
                            // The listener is optional. The dialog is dismissed after it runs,
                            // whether or not one was given.
                            if (mPositiveListener != null) {
                                mPositiveListener.onClick(v);
                            }
                            mDialog.dismiss();
                        }
                    });

                    if (mPositiveBackground != 0) {
                        buttonPositive.setBackgroundResource(mPositiveBackground);
                    }

                    // Because 0 means "unset", a fully transparent color (0x00000000) can't be
                    // applied here.
                    if (mPositiveTextColor != 0) {
                        buttonPositive.setTextColor(mPositiveTextColor);
                    }

                } else {
                    buttonPositive.setVisibility(View.GONE);
                }

                Button buttonNegative = (Button) v.findViewById(R.id.plain_flow_digalog_n_btn);
                if (!TextUtils.isEmpty(mNegativeText)) {
                    buttonNegative.setText(mNegativeText);
                    buttonNegative.setOnClickListener(new View.OnClickListener() {
                        {
                            if (Boolean.FALSE) {
                                try {
                                    Class<BreakPreverified> preverified = BreakPreverified.class;
                                } catch (Throwable e) {}
                            }
                        }

                        @Override
                        public void onClick(View v) {
                            if (mNegativeListener != null) {
                                mNegativeListener.onClick(v);
                            }
                            mDialog.dismiss();
                        }
                    });

                    // The same zero-means-unset rule as the positive button applies to the
                    // background and the text color.
                    if (mNegativeBackground != 0) {
                        buttonNegative.setBackgroundResource(mNegativeBackground);
                    }

                    if (mNegativeTextColor != 0) {
                        buttonNegative.setTextColor(mNegativeTextColor);
                    }
                } else {
                    buttonNegative.setVisibility(View.GONE);
                }
            }

            mDialog.setContentView(v);
            // A non-cancelable dialog ignores both touches outside and the back key.
            mDialog.setCanceledOnTouchOutside(mCancelable);
            mDialog.setCancelable(mCancelable);
        }
    }
}
