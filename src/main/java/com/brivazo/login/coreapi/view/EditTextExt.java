package com.brivazo.login.coreapi.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * An input row of the login screens: one EditText that takes the hint and input type given in
 * the layout.
 */
public class EditTextExt extends LinearLayout {

    private final EditText mEditText;

    public EditTextExt(Context context) {
        this(context, null);
    }

    public EditTextExt(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEditText = attrs == null ? new EditText(context) : new EditText(context, attrs);
        mEditText.setId(NO_ID);
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() {
        return mEditText;
    }

    /** A TextWatcher whose callbacks do nothing unless overridden. */
    public static class SimpleTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
