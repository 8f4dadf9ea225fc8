package com.brivazo.mgjpfbasesdk.pwd;

import android.view.View;

import com.brivazo.mgjpfbasesdk.R;
import com.brivazo.mgjpfbasesdk.activity.FundBaseAct;
import com.brivazo.mgjpfbasesdk.widget.MessageDialog;

/**
 * A fund screen that takes the payment password on its keyboard: the digits go into the
 * StringBuilder of getTargetPwdSb and show on the echo view; the sixth digit ends the step
 * (onPwdInputDoneAtStep). A refused password (mPwdErrMsg) is shown with a retry and a
 * forgot-password button.
 */
public abstract class PFPwdBaseAct extends FundBaseAct {

    protected final StringBuilder mInputPwd = new StringBuilder();
    /** The step of the input; 0 while the one password is entered. */
    protected int mStep;
    protected String mPwdErrMsg;
    private PFInputPwdKeyboard mKeyboard;

    protected abstract StringBuilder getTargetPwdSb();

    protected abstract void onPwdInputDoneAtStep();

    /** Joins the password keyboard and echo view that the screen shows now. */
    protected void setupPwdKeyboardEchoViews() {
        final PFInputPwdEchoView echoView = (PFInputPwdEchoView) findViewById(R.id.pf_input_values);
        mKeyboard = (PFInputPwdKeyboard) findViewById(R.id.pf_input_keyboard);
        mKeyboard.setOnPwdInputListener(new PFInputPwdKeyboard.PwdInputListener() {
            @Override
            public void onLengthChanged(int length) {
                StringBuilder target = getTargetPwdSb();
                target.setLength(0);
                target.append(mKeyboard.getPassword());
                echoView.setDotCount(length);
                if (length == PFInputPwdKeyboard.MAX_LENGTH) {
                    onPwdInputDoneAtStep();
                }
            }
        });
    }

    protected void resetPwd() {
        mInputPwd.setLength(0);
        if (mKeyboard != null) {
            mKeyboard.reset();
        }
    }

    protected void showPwdErrDialog() {
        new MessageDialog.Builder(this)
                .setMessage(mPwdErrMsg)
                .setPositiveButton(R.string.retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onNotifyCancelBtnClicked();
                    }
                })
                .setNegativeButton(R.string.pf_forget_password, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onNotifyOkBtnClicked();
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /** The error dialog's retry: the password is asked for again. */
    protected void onNotifyCancelBtnClicked() {
    }

    /** The error dialog's forgot-password button: the password is found again by SMS. */
    protected void onNotifyOkBtnClicked() {
        PFFindPwdAct.launch(this);
    }
}
