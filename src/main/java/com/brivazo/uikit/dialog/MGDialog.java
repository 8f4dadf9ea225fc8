/*
 * Builds a question dialog in code. The constructor lays out a centred title and subtitle, each
 * added only when non-empty, over a row of cancel and OK buttons of equal width. DialogBuilder
 * only stores the texts and the order flag, and build passes them to the constructor. A press
 * calls the listener's OK or cancel method with the dialog, or dismisses it when there is no
 * listener.
 */
package com.brivazo.uikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's question dialog: a title, a line under it, and an OK and a cancel button that tell the
 * listener which one was pressed. Built with DialogBuilder.
 */
public class MGDialog extends Dialog {

    public interface OnButtonClickListener {
        void onOKButtonClick(MGDialog dialog);

        void onCancelButtonClick(MGDialog dialog);
    }

    /**
     * Read at click time; null means a press only dismisses. With a listener set, closing is up to
     * the listener.
     */
    private OnButtonClickListener mListener;

    /**
     * Package-private, so outside the package the dialog comes from DialogBuilder;
     * MGEditableDialog also calls it, with a null subtitle.
     */
    MGDialog(Context context, String title, String subTitle, String positive, String negative, boolean inverse) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp as whole pixels, e.g. 48 at density 3.0.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        addText(root, title);
        addText(root, subTitle);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = addButton(buttons, negative, false);
        Button ok = addButton(buttons, positive, true);
        // Swaps the buttons: both are removed and added back OK first. Each takes the equal-weight
        // params the other had, which are alike, so only the order changes.
        if (inverse) {
            buttons.removeAllViews();
            buttons.addView(ok, cancel.getLayoutParams());
            buttons.addView(cancel, ok.getLayoutParams());
        }
        // The buttons row is the last child of the column; MGEditableDialog relies on this when it
        // inserts its input field.
        root.addView(buttons);
        setContentView(root);
    }

    private void addText(LinearLayout root, String text) {
        // An empty title or subtitle adds no view at all, unlike the buttons, which are always
        // made and only hidden.
        if (!TextUtils.isEmpty(text)) {
            TextView view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setText(text);
            root.addView(view);
        }
    }

    private Button addButton(LinearLayout buttons, String text, final boolean ok) {
        Button button = new Button(getContext());
        button.setText(text);
        // A button with null or empty text is GONE, so the other one fills the row.
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener == null) {
                    dismiss();
                } else if (ok) {
                    mListener.onOKButtonClick(MGDialog.this);
                } else {
                    mListener.onCancelButtonClick(MGDialog.this);
                }
            }
        });
        // Width 0 with weight 1 shares the row between the visible buttons.
        buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mListener = listener;
    }

    public static class DialogBuilder {
        private final Context mContext;
        private String mTitle;
        private String mSubTitle;
        private String mPositive;
        private String mNegative;
        private boolean mInverse;

        public DialogBuilder(Context context) {
            mContext = context;
        }

        public DialogBuilder setTitleText(String title) {
            mTitle = title;
            return this;
        }

        public DialogBuilder setSubTitleText(String subTitle) {
            mSubTitle = subTitle;
            return this;
        }

        /**
         * The resource is resolved at once with the builder's context.
         */
        public DialogBuilder setSubTitleText(int subTitleId) {
            return setSubTitleText(mContext.getString(subTitleId));
        }

        public DialogBuilder setPositiveButtonText(String text) {
            mPositive = text;
            return this;
        }

        public DialogBuilder setNegativeButtonText(String text) {
            mNegative = text;
            return this;
        }

        /** Puts the OK button first and cancel second. */
        public DialogBuilder inverseButton() {
            mInverse = true;
            return this;
        }

        /**
         * Each call makes a new dialog from the texts stored so far.
         */
        public MGDialog build() {
            return new MGDialog(mContext, mTitle, mSubTitle, mPositive, mNegative, mInverse);
        }
    }
}
