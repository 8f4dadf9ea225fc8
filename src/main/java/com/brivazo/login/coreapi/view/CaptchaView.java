package com.brivazo.login.coreapi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.UUID;

/**
 * The image-captcha row: a captcha key and the code that the user types for it. Each refresh
 * takes a new key and clears the code; the backend checks the pair.
 */
public class CaptchaView extends LinearLayout {

    private final EditText mCodeInput;
    private String mCaptchaKey;

    public CaptchaView(Context context) {
        this(context, null);
    }

    public CaptchaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCodeInput = new EditText(context);
        addView(mCodeInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        refreshCaptcha();
    }

    public void refreshCaptcha() {
        mCaptchaKey = UUID.randomUUID().toString();
        mCodeInput.setText("");
    }

    public EditText getCodeInput() {
        return mCodeInput;
    }

    public int getCaptchaLength() {
        return mCodeInput.length();
    }

    public String getCaptchaValue() {
        return mCodeInput.getText().toString().trim();
    }

    public String getCaptchaCode() {
        return getCaptchaValue();
    }

    public String getCaptchaHash() {
        return mCaptchaKey;
    }

    public String getCaptchaKey() {
        return mCaptchaKey;
    }

    public String getCaptchaToken() {
        return mCaptchaKey;
    }

    /** 0 while no code is typed, 1 once one is. */
    public int getCaptchaState() {
        return getCaptchaLength() == 0 ? 0 : 1;
    }

    public int getCheckState() {
        return getCaptchaState();
    }
}
