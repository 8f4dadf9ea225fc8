/*
 * Adds a text input to the base question dialog. After MGDialog has laid out its column, the
 * constructor finds that column through the window's content view and inserts an EditText just
 * above the buttons row. Its own DialogBuilder keeps the title, button texts, hint and input type
 * in its own fields and passes them to this constructor in build. getContent reads the typed text
 * at any time.
 */
package com.brivazo.uikit.dialog;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * An {@link MGDialog} with an input field above its buttons; {@link #getContent()} reads what was
 * typed.
 */
public class MGEditableDialog extends MGDialog {

    private final EditText mEditText;

    MGEditableDialog(Context context, String title, String positive, String negative, int hintResId, int inputType) {
        // No subtitle and no swapped buttons are passed, so the column holds at most the title and
        // the buttons.
        super(context, title, null, positive, negative, false);
        mEditText = new EditText(context);
        // A value of 0 leaves the field without a hint; likewise an input type of 0 keeps the
        // EditText's default.
        if (hintResId != 0) {
            mEditText.setHint(hintResId);
        }
        if (inputType != 0) {
            mEditText.setInputType(inputType);
        }
        // the dialog's content is one vertical column whose last row holds the buttons
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        LinearLayout root = (LinearLayout) content.getChildAt(0);
        // Index childCount - 1 is the buttons row; with a title the column is title then buttons,
        // so the field goes in at index 1 between them.
        root.addView(mEditText, root.getChildCount() - 1);
    }

    public String getContent() {
        // Returns an empty string when nothing was typed.
        return mEditText.getText().toString();
    }

    public static class DialogBuilder extends MGDialog.DialogBuilder {
        private final Context mContext;
        private String mTitle;
        private String mPositive;
        private String mNegative;
        private int mHintResId;
        private int mInputType;

        public DialogBuilder(Context context) {
            super(context);
            mContext = context;
        }

        public DialogBuilder setHintString(int hintResId) {
            mHintResId = hintResId;
            return this;
        }

        public DialogBuilder setInputFormat(int inputType) {
            mInputType = inputType;
            return this;
        }

        /**
         * Resolved at once with the builder's context, then stored through the String setter
         * below.
         */
        public DialogBuilder setTitleText(int titleResId) {
            return setTitleText(mContext.getString(titleResId));
        }

        @Override
        public DialogBuilder setTitleText(String title) {
            mTitle = title;
            return this;
        }

        @Override
        public DialogBuilder setPositiveButtonText(String text) {
            mPositive = text;
            return this;
        }

        @Override
        public DialogBuilder setNegativeButtonText(String text) {
            mNegative = text;
            return this;
        }

        /**
         * Returns the editable subclass, so callers can use getContent without a cast.
         */
        @Override
        public MGEditableDialog build() {
            return new MGEditableDialog(mContext, mTitle, mPositive, mNegative, mHintResId, mInputType);
        }
    }
}
