/*
 * Links a number keyboard to the echo view: each keyboard change goes first to the layout's
 * callback, then to the echo view for drawing. getCode reads the keyboard, which holds the digits,
 * and reset clears both so they stay in step.
 */
package com.brivazo.mgjpfbasesdk.suspensionbox;

import com.brivazo.mgjpfbasesdk.pwd.PFInputPwdKeyboard;

/**
 * 关联数字键盘与回显控件
 */
public class SmsCodeInputController {
    private final PFInputSmsCodeEchoView echoView;
    private final PFInputPwdKeyboard passwordKeyboard;

    public SmsCodeInputController(final PFInputSmsCodeEchoView echoView,
                                  PFInputPwdKeyboard passwordKeyboard,
                                  final PFSmsCodeInputLayout.SmsCodeInputCallback callback) {
        this.echoView = echoView;
        this.passwordKeyboard = passwordKeyboard;

        passwordKeyboard.setOnNumberInputListener(new PFInputPwdKeyboard.NumberInputListener() {
            @Override
            public void onNumberChanged(String pwdString) {
                callback.onCodeInput(pwdString);
                echoView.setCode(pwdString);
            }
        });
    }

    public String getCode() {
        return passwordKeyboard.getPassword();
    }

    public void reset() {
        passwordKeyboard.reset();
        // A null code redraws as empty, with the cursor at the first slot.
        echoView.setCode(null);
    }
}
