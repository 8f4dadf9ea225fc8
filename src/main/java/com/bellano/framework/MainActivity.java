package com.bellano.framework;

import com.bellano.activity.MGBaseAct;

/**
 * A screen that hosts fragments: the fragment it shows may take its back key.
 */
public class MainActivity extends MGBaseAct {

    /** Answers true when it handled the back key. */
    public interface OnBackBtnClickListener {
        boolean onBackBtnClick();
    }

    private OnBackBtnClickListener mOnBackBtnClickListener;

    public void setOnBackBtnClickListener(OnBackBtnClickListener listener) {
        mOnBackBtnClickListener = listener;
    }

    @Override
    public void onBackPressed() {
        if (mOnBackBtnClickListener != null && mOnBackBtnClickListener.onBackBtnClick()) {
            return;
        }
        super.onBackPressed();
    }
}
