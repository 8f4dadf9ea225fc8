/*
 * Wraps a password keyboard and its echo view. Its own keyboard listener updates the dot count
 * first, then forwards the length to the caller's optional listener, so the dots already match
 * when the caller acts on a full length.
 */
package com.brivazo.mgjpfbasesdk.pwd;

/**
 * Joins the password keyboard to its echo view: each digit typed shows as one dot.
 */
public class PwdInputController {
    private final PFInputPwdEchoView echoView;
    private final PFInputPwdKeyboard keyboard;

    public PwdInputController(final PFInputPwdEchoView echoView, PFInputPwdKeyboard keyboard,
                              final PFInputPwdKeyboard.PwdInputListener listener) {
        this.echoView = echoView;
        this.keyboard = keyboard;
        keyboard.setOnPwdInputListener(new PFInputPwdKeyboard.PwdInputListener() {
            @Override
            public void onLengthChanged(int length) {
                echoView.setDotCount(length);
                if (listener != null) {
                    listener.onLengthChanged(length);
                }
            }
        });
    }

    public String getPassword() {
        return keyboard.getPassword();
    }

    public void reset() {
        keyboard.reset();
        // The dots are set to zero here as well, so they are cleared whatever the keyboard reports
        // on reset.
        echoView.setDotCount(0);
    }
}
