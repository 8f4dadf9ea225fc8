/*
 * Base screen for changing a six-digit password in three steps kept in state: verify the old
 * password with the server, enter a new one, then enter it again. The confirm button drives each
 * step by reading the digits from a PwdInputController bound to the echo view and keyboard.
 * setState moves between steps by clearing the input and updating the hint and button. Once the
 * two new entries match, subclasses receive the old and new passwords through onPwdConfirmed.
 */
package com.brivazo.mgjpfbasesdk.pwd;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivazo.mgjpfbasesdk.R;
import com.brivazo.mgjpfbasesdk.activity.BaseCashierActivity;
import com.brivazo.mgjpfbasesdk.data.CheckPasswordResult;
import com.brivazo.mgjpfbasesdk.di.BaseComponentHolder;
import com.brivazo.mgjpfcommon.util.ErrorSubscriber;

import javax.inject.Inject;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 密码输入基础页面
 */
public abstract class PwdInputBaseAct extends BaseCashierActivity {

    /**
     * Steps of the flow. The state field holds one of these, and updateView shows any value other
     * than the first two as the confirm step.
     */
    protected static final int STATE_VERIFY = 0;
    protected static final int STATE_NEW = 1;
    protected static final int STATE_CONFIRM = 2;

    private TextView hintText;
    private Button confirmButton;
    protected int state;
    private PwdInputController inputController;
    private PwdDialog errorDialog;

    /**
     * Passwords captured at each step: firstPwd is the old one sent for verification, and newPwd
     * and confirmPwd are the two new entries compared at the last step.
     */
    private String firstPwd, newPwd, confirmPwd;

    @Inject
    PwdService pwdService;

    @Override
    protected void beforeCreate() {
        super.beforeCreate();
        // Fills pwdService through the component before the content views are built, because a
        // confirm click in the verify step calls it.
        BaseComponentHolder.getComponent().injectPwdSet(this);
    }

    @Override
    protected void initContentViews() {
        // Subclass hook that runs before any view is looked up.
        onInitData();
        hintText = (TextView) contentContainer.findViewById(R.id.text_hint);
        confirmButton = (Button) contentContainer.findViewById(R.id.btn_confirm);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Verify step: the old password goes to the server. Only a correct result moves on
                // to entering a new one; any other result opens the error dialog, which offers
                // retry or recovery.
                if (state == STATE_VERIFY) {
                    firstPwd = inputController.getPassword();
                    resetSteps();
                    Subscription subscription = pwdService
                            .checkPassword(firstPwd)
                            .subscribe(new Action1<CheckPasswordResult>() {
                                @Override
                                public void call(CheckPasswordResult result) {
                                    hideProgress();
                                    if (result.isCorrect()) {
                                        setState(STATE_NEW);
                                    } else {
                                        showError(result.type, result.desc);
                                    }
                                }
                            }, new ErrorSubscriber(PwdInputBaseAct.this));
                    addSubscription(subscription);
                } else if (state == STATE_NEW) {
                    newPwd = inputController.getPassword();
                    setState(STATE_CONFIRM);
                } else if (state == STATE_CONFIRM) {
                    confirmPwd = inputController.getPassword();
                    // A mismatch keeps newPwd and clears only the second entry, so the user types
                    // the confirmation again. For example, 123456 followed by 123465 shows the
                    // not-equal toast and stays in the confirm step.
                    if (!newPwd.equals(confirmPwd)) {
                        showToast(getString(R.string.pf_password_not_equal));
                        setState(STATE_CONFIRM);
                    } else {
                        resetSteps();
                        onPwdConfirmed(firstPwd, confirmPwd);
                    }
                }
            }
        });
        bindInputViews(
                (PFInputPwdEchoView) contentContainer.findViewById(R.id.pf_input_values),
                (PFInputPwdKeyboard) contentContainer.findViewById(R.id.pf_input_keyboard));
    }

    protected abstract void onPwdConfirmed(String oldPwd, String newPwd);//密码确认成功回调

    private void bindInputViews(PFInputPwdEchoView echoView, PFInputPwdKeyboard keyboard) {
        inputController = new PwdInputController(echoView, keyboard, new PFInputPwdKeyboard.PwdInputListener() {
            @Override
            public void onLengthChanged(int length) {
                // Confirm is enabled only when exactly six digits are entered, so a step can only
                // be submitted with six digits.
                confirmButton.setEnabled(length == 6);
            }
        });
    }

    private void showError(String title, String text) {
        // The dialog and its two listeners are built once and reused. Both buttons return to the
        // verify step, and the forget button also opens the password recovery screen first.
        if (errorDialog == null) {
            View.OnClickListener retryListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setState(STATE_VERIFY);
                }
            };
            View.OnClickListener forgetListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PFFindPwdAct.launch(PwdInputBaseAct.this);
                    setState(STATE_VERIFY);
                }
            };
            errorDialog = new PwdDialogHelper(forgetListener, retryListener);
        }
        errorDialog.showPasswordDialog(PwdInputBaseAct.this, title, text);
    }


    protected void onInitData(){

    }

    protected void setState(int state) {
        this.state = state;
        updateView();
    }

    protected void updateView() {
        // Every state change clears the entered digits and disables confirm until six digits are
        // typed again.
        inputController.reset();
        if (state == STATE_VERIFY) {
            hintText.setText(R.string.pf_verify_old_pwd);
        } else if (state == STATE_NEW) {
            hintText.setText(R.string.pf_enter_new_pwd);
        } else {
            hintText.setText(R.string.pf_confirm_new_pwd);
            confirmButton.setText(R.string.finish);
        }
        confirmButton.setEnabled(false);
    }
}
