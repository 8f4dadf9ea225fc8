/*
 * Shows a flipping dialog that verifies a payment password, an SMS code, or both, and ends on a
 * success page. The constructor picks a layout from VerificationInfo, and onCreate wires the child
 * views. A correct password either flips to the SMS page and asks the ResultSource to send a code,
 * or is submitted at once when no SMS is needed. Codes, typed or caught from a bus event, go to
 * the SmsCodeRequester, whose answer flips forward or closes the dialog. All Rx subscriptions
 * share one composite that dismiss releases, and dismissState, set before each dismiss, selects
 * which callback the dismiss listener fires.
 */
package com.brivazo.mgjpfbasesdk.suspensionbox;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ixronex.mgevent.MgEventHelper;
import com.brivazo.mgjpfbasesdk.R;
import com.brivazo.mgjpfbasesdk.data.CheckPasswordResult;
import com.brivazo.mgjpfbasesdk.dialog.BaseDialog;
import com.brivazo.mgjpfbasesdk.pwd.PFFindPwdAct;
import com.brivazo.mgjpfbasesdk.pwd.PwdDialogHelper;
import com.brivazo.mgjpfbasesdk.pwd.PwdService;
import com.brivazo.mgjpfbasesdk.sms.SmsCaptchaUtils;
import com.brivazo.mgjpfcommon.api.PFRequestFailedException;
import com.brivazo.mgjpfcommon.api.ApiSubscriber;
import com.brivazo.mgjpfcommon.di.AppComponentHolder;
import com.brivazo.mgjpfcommon.util.ProgressHost;
import com.squareup.otto.Subscribe;

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 悬浮盒子，根据VerificationInfo显示密码和短信验证框
 */
public class VerifyDialog extends BaseDialog implements ProgressHost {
    /**
     * Values of verifyType, one for each allowed VerificationInfo combination; initLayouts reads
     * them to decide which pages to wire.
     */
    private static final int LAYOUT_PASSWORD_AND_SMS = 101;
    private static final int LAYOUT_PASSWORD = 102;
    private static final int LAYOUT_SMS = 103;

    /**
     * Values of dismissState; the dismiss listener maps the two cancel states to VerifyCallback,
     * STATE_RETURN to ReturnCallback, and resets any other state to STATE_DEFAULT.
     */
    private static final int STATE_DEFAULT = 0;
    private static final int STATE_PASSWORD_WRONG = 1;
    private static final int STATE_PASSWORD_CANCEL = 2;
    private static final int STATE_RETURN = 3;
    private static final int STATE_ERROR = 4;
    private static final int STATE_SMS_CANCEL = 5;

    /**
     * A submit error with either of these codes only shows its message and leaves the dialog open
     * for another try instead of dismissing it.
     */
    private static final int IGNORED_ERROR_CODE_ONE = 672001;
    private static final int IGNORED_ERROR_CODE_TWO = 230028;

    private Activity mActivity;
    private SmsCodeRequester smsService;
    private ResultSource resultSource;
    private PwdService passwordChecker;
    private VerifyCallback verifyCallback;
    private ReturnCallback returnCallback;
    /**
     * Holds every live Rx subscription; addSubscription creates it lazily, and releaseResources
     * unsubscribes it and sets it to null, so a later subscription starts a fresh composite.
     */
    private CompositeSubscription subscriptions;
    private VerificationInfo verificationInfo;
    private PFInputPwdViewLayout passwordLayout;
    private PFSmsCodeInputLayout smsCodeLayout;
    private PFPaySuccessLayout paySuccessLayout;
    /**
     * Set when a captured code has been filled in; cleared when the user cancels auto-fill or by
     * releaseResources, which stops the pending auto-submit.
     */
    private boolean autoFillCaptcha;
    /**
     * Armed by a successful send result and disarmed by the first captcha event, so one send fills
     * in at most one received code.
     */
    private boolean captchaListening;
    private boolean progressShowing;
    private boolean cancelable;
    /**
     * True from a successful show until the next dismiss; guards against a second show, a second
     * release and a late auto-submit.
     */
    private boolean shown;
    private int dismissState;
    private int verifyType;
    private String mPhoneNum;
    /**
     * Runs 200 ms after confirm on the success page: it re-enables cancelling, which the finished
     * success animation turned off, and dismisses with STATE_RETURN so ReturnCallback fires.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            setCancelable(true);
            setDismissState(STATE_RETURN);
            VerifyDialog.this.dismiss();
        }
    };
    /**
     * 短信验证码自动填充后，自动提交验证
     */
    private Runnable autoSubmitRunnable = new Runnable() {
        @Override
        public void run() {
            // Both checks are needed because this runs 2000 ms after the fill, and by then the
            // user may have cancelled auto-fill or the dialog may be closed.
            if (autoFillCaptcha && shown) {
                submitVerification(new VerifyRequest(password, smsCode));
            }
        }
    };
    /**
     * Taken from a failed password check and handed to the password error dialog.
     */
    private String mErrorMsg;
    private String mErrorCode;
    /**
     * Latest SMS code, from keypad input or a captured event; sent in each VerifyRequest,
     * including the one given to VerifyCallback on cancel.
     */
    private String smsCode;
    /**
     * Set when the password keypad completes; stays null in SMS-only mode, so requests there carry
     * only the code.
     */
    private String password;

    /**
     * @param verificationInfo 指定布局显示：password,sms
     */
    public VerifyDialog(Activity activity, VerificationInfo verificationInfo) {
        super(activity);
        this.mActivity = activity;
        this.verificationInfo = verificationInfo;
        this.cancelable = true;
        this.shown = false;
        this.passwordChecker = PwdService.getInstance();

        // Must run in the constructor because it also sets verifyType, which initLayouts reads
        // later in onCreate.
        int layout = chooseLayoutId(verificationInfo);
        setContentLayout(layout);
    }

    /**
     * Maps the two flags to a layout: for example, needPassword true and isSmsRequired false give
     * LAYOUT_PASSWORD with the password-only layout, while both false, or a null info, throw
     * IllegalArgumentException.
     */
    private int chooseLayoutId(VerificationInfo verificationInfo) {
        int layout;
        if (verificationInfo == null) {
            throw new IllegalArgumentException("error: verificationInfo is null!");
        }

        if (verificationInfo.needPassword() && verificationInfo.isSmsRequired()) {
            setVerifyType(LAYOUT_PASSWORD_AND_SMS);
            layout = R.layout.pf_base_sdk_layout_password_and_sms_verify;
        } else if (verificationInfo.needPassword() && !verificationInfo.isSmsRequired()) {
            setVerifyType(LAYOUT_PASSWORD);
            layout = R.layout.pf_base_sdk_layout_password_verify;
        } else if (!verificationInfo.needPassword() && verificationInfo.isSmsRequired()) {
            setVerifyType(LAYOUT_SMS);
            layout = R.layout.pf_base_sdk_layout_sms_verify;
        } else {
            throw new IllegalArgumentException("password and smscode need at least one!");
        }
        return layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayouts();
    }

    private void initLayouts() {
        // Each input page is wired only when the layout has it, so passwordLayout or smsCodeLayout
        // otherwise stays null; the success page and the dismiss listener are wired for every
        // type.
        if (verifyType == LAYOUT_PASSWORD_AND_SMS) {
            setupPasswordLayout();
            setupSmsLayout();
        } else if (verifyType == LAYOUT_SMS) {
            setupSmsLayout();
        } else if (verifyType == LAYOUT_PASSWORD) {
            setupPasswordLayout();
        }
        setupPaySuccessLayout();
        setupDismissListener();
    }

    private void setVerifyType(int verifyType) {
        this.verifyType = verifyType;
    }

    private void setupPasswordLayout() {
        // Expects the password page as the flipper's first child.
        passwordLayout = (PFInputPwdViewLayout) getChildView(0);
        passwordLayout.setPasswordInputListener(new PFInputPwdViewLayout.PasswordInputListener() {
            @Override
            public void onPasswordComplete(String pwd) {
                // Stored before the check so that the later SMS submit and the cancel callback can
                // send it along with the code.
                VerifyDialog.this.password = pwd;
                VerifyDialog.this.verifyPassword(pwd);
            }

            @Override
            public void onToggleClicked() {
                // The state must be set before dismiss because the dismiss listener reads it to
                // choose the callback.
                setDismissState(STATE_PASSWORD_CANCEL);
                VerifyDialog.this.dismiss();
            }
        });
    }

    private void setupSmsLayout() {
        // Expects the SMS page just before the last child: with three children (password, SMS,
        // success) that is index 3 - 1 - 1 = 1, and with two children it is index 0.
        smsCodeLayout = (PFSmsCodeInputLayout) getChildView(getViewFlipper().getChildCount() - 1 - 1);
        smsCodeLayout.setCaptchaInputListener(new PFSmsCodeInputLayout.CaptchaInputListener() {
            @Override
            public void onCaptchaInput(String smsCode) {
                VerifyDialog.this.smsCode = smsCode;
                // Typed codes are submitted at once, with the password from the earlier step or
                // null in SMS-only mode.
                VerifyDialog.this.submitVerification(new VerifyRequest(password, smsCode));
            }

            @Override
            public void onCancel() {
                setDismissState(STATE_SMS_CANCEL);
                VerifyDialog.this.dismiss();
            }
        });
        smsCodeLayout.setCancelAutoFillCaptcha(new PFSmsCodeInputLayout.CancelAutoFillListener() {
            @Override
            public void onCancel() {
                setAutoFillCaptcha(false);
            }
        });
        smsCodeLayout.setOnResendButtonClickListener(new PFSmsCodeInputLayout.ResendClickListener() {
            @Override
            public void onResendClick() {
                // A resend subscribes to the ResultSource again, and a successful result re-arms
                // captcha listening.
                fetchVerifyResult();
            }
        });
        // Uses whatever setPhoneNumber stored before onCreate; a later call to setPhoneNumber does
        // not reach the layout.
        smsCodeLayout.setPhoneNumber(mPhoneNum);
    }

    private void setupPaySuccessLayout() {
        // The success page is expected as the last child.
        paySuccessLayout = (PFPaySuccessLayout) getChildView(getViewFlipper().getChildCount() - 1);
        paySuccessLayout.setOnCircleAnimStatusListener(new PFPaySuccessLayout.CircleAnimStatusListener() {
            @Override
            public void onCircleAnimFinish() {
                // After the animation the dialog stops being cancelable, so back presses and
                // outside taps cannot close it; only confirm does, through dismissRunnable.
                setCancelable(false);
            }

            @Override
            public void onConfirmClick() {
                paySuccessLayout.postDelayed(dismissRunnable, 200);
            }
        });
    }

    private void setupDismissListener() {
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                switch (dismissState) {
                    case STATE_PASSWORD_CANCEL:
                    case STATE_SMS_CANCEL:
                        // On cancel the caller still receives a request holding whatever password
                        // and code were entered, and either may be null.
                        if (verifyCallback != null) {
                            verifyCallback.onVerify(new VerifyRequest(password, smsCode));
                        }
                        break;
                    case STATE_RETURN:
                        if (returnCallback != null) {
                            returnCallback.onReturn();
                        }
                        break;
                    default:
                        // Any other state, such as STATE_ERROR or STATE_PASSWORD_WRONG, fires no
                        // callback and is reset here.
                        setDismissState(STATE_DEFAULT);
                        break;
                }
            }
        });
    }

    /**
     * Called from dismiss while shown: unsubscribes pending requests, stops receiving captcha
     * events and removes any queued auto-submit.
     */
    private void releaseResources() {
        shown = false;
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
        MgEventHelper.unregister(this);
        setAutoFillCaptcha(false);
        if (smsCodeLayout != null) {
            smsCodeLayout.removeCallbacks(autoSubmitRunnable);
        }
    }

    /**
     * 获得短信验证码
     */
    private void fetchVerifyResult() {
        // Does nothing when no ResultSource is set.
        if (resultSource != null) {
            addSubscription(resultSource.obtainResult()
                    .subscribe(new ApiSubscriber<VerifyResult>(this) {
                        @Override
                        public void onNext(VerifyResult result) {
                            handleResult(result);
                        }

                        @Override
                        public void onError(Throwable t) {
                            // A failed fetch becomes an unsuccessful VerifyResult, so the SMS page
                            // still gets a result while captcha listening stays unarmed.
                            try {
                                super.onError(t);
                                AppComponentHolder.getComponent().localStore().showError(t.getMessage());
                                VerifyResult result = new VerifyResult(false, null);
                                handleResult(result);
                            } catch (Exception e) {
                            }
                        }
                    }));
        }
    }

    /**
     * Sends the collected password and code to the SmsCodeRequester, showing progress and blocking
     * cancel while the request runs. Does nothing when no requester is set.
     */
    private void submitVerification(final VerifyRequest request) {
        if (smsService != null) {
            addSubscription(smsService.requestSmsCode(request)
                    .subscribe(new Subscriber<Boolean>() {

                        @Override
                        public void onCompleted() {
                            hideProgress();
                            setCancelable(true);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Progress and cancelling are restored first, so the dialog is usable
                            // if it stays open.
                            try {
                                hideProgress();
                                setCancelable(true);
                                if (e instanceof PFRequestFailedException) {
                                    int code = ((PFRequestFailedException) e).getCode();
                                    if (code == IGNORED_ERROR_CODE_ONE || code == IGNORED_ERROR_CODE_TWO) {
                                        AppComponentHolder.getComponent().localStore().showError(e.getMessage());
                                        return;
                                    }
                                }
                                // Any other failure closes the dialog with STATE_ERROR, which
                                // fires no callback, and then passes the error to the requester.
                                setDismissState(STATE_ERROR);
                                VerifyDialog.this.dismiss();
                                smsService.onRequestError(e);
                            } catch (Exception ex) {

                            }
                        }

                        @Override
                        public void onNext(Boolean success) {
                            onSmsSent(success);
                        }

                        @Override
                        public void onStart() {
                            showProgress();
                            setCancelable(false);
                        }

                        private void onSmsSent(Boolean isNeedSmsCode) {
                            // A null answer counts as true; showNext moves to the following child,
                            // which for the SMS page is the last, success page. False closes the
                            // dialog without a callback.
                            if (isNeedSmsCode == null || isNeedSmsCode) {
                                getViewFlipper().showNext();
                            } else {
                                setDismissState(STATE_DEFAULT);
                                VerifyDialog.this.dismiss();
                            }
                        }
                    }));
        }
    }

    /**
     * Checks the password through PwdService: a correct one leads to the SMS page or straight to
     * submit, and a wrong one resets the keypad and shows an error dialog whose locked action
     * launches PFFindPwdAct.
     */
    private void verifyPassword(final String pwd) {
        addSubscription(passwordChecker.checkPassword(pwd)
                .subscribe(new ApiSubscriber<CheckPasswordResult>(this) {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable t) {
                        try {
                            // A failed check only shows the message and leaves the dialog on the
                            // password page.
                            super.onError(t);
                            AppComponentHolder.getComponent().localStore().showError(t.getMessage());
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onNext(CheckPasswordResult result) {
                        handleCheckResult(result);
                    }

                    private void handleCheckResult(CheckPasswordResult result) {
                        hideProgress();
                        if (result.isCorrect()) { // 密码一致
                            if (verificationInfo.isSmsRequired()) {
                                getViewFlipper().showNext();
                                fetchVerifyResult();
                            } else {
                                submitVerification(new VerifyRequest(pwd, null));
                            }
                        } else {
                            mErrorMsg = result.desc;
                            mErrorCode = result.type;
                            // Falls back to a fixed message when the result has no description.
                            if (TextUtils.isEmpty(mErrorMsg)) {
                                mErrorMsg = "支付密码错误，请重试";
                            }
                            if (passwordLayout != null && passwordLayout.getInputController() != null) {
                                // Clears the keypad so the password can be typed again.
                                passwordLayout.getInputController().reset();
                            }
                            setDismissState(STATE_PASSWORD_WRONG);
                            showPasswordError();
                        }
                    }
                }));
    }

    private void showPasswordError() {
        PwdDialogHelper dialog = new PwdDialogHelper();
        dialog.setLockedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PFFindPwdAct.launch(mActivity);
            }
        });
        dialog.showPasswordDialog(mActivity, mErrorCode, mErrorMsg);
    }

    public void setPhoneNumber(String phoneNum) {
        mPhoneNum = phoneNum;
    }

    private void setDismissState(int state) {
        dismissState = state;
    }

    private void setAutoFillCaptcha(boolean autoFill) {
        autoFillCaptcha = autoFill;
    }

    @Override
    public void show() {
        // Shows only while the activity is alive and only once until dismissed; registering with
        // MgEventHelper is what lets the @Subscribe handler below get captured codes.
        if (mActivity != null && !mActivity.isFinishing()) {
            try {
                if (!shown) {
                    super.show();
                    MgEventHelper.register(this);
                    shown = true;
                    // In SMS-only mode there is no password step to trigger the send, so the code
                    // is requested as soon as the dialog shows.
                    if (!verificationInfo.needPassword() && verificationInfo.isSmsRequired()) {
                        fetchVerifyResult();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void dismiss() {
        try {
            // Releasing only while shown keeps repeated dismiss calls from releasing twice; the
            // window itself is closed only while the activity is not finishing.
            if (shown) {
                releaseResources();
            }

            if (mActivity != null && !mActivity.isFinishing()) {
                super.dismiss();
            }
        } catch (Exception e) {
        }
    }

    @Subscribe
    public void onCaptchaReceivedEvent(SmsCaptchaUtils.SmsCaptchaEvent event) {
        if (captchaListening) { // 开关
            // Disarmed before the code is checked, so a malformed code still uses up this send's
            // listening.
            disableCaptchaListening();
            smsCode = event.captcha;
            // Only a non-null code of exactly six characters is filled in: "123456" passes, while
            // "12345" is dropped.
            if (smsCode != null && smsCode.length() == 6 && smsCodeLayout != null) {
                smsCodeLayout.getEchoView().setCode(smsCode);
                smsCodeLayout.getPasswordKeyboard().setPassword(smsCode);
                setAutoFillCaptcha(true);
                // Submission waits 2000 ms so the user can cancel the auto-fill, and
                // autoSubmitRunnable checks autoFillCaptcha again when it runs.
                smsCodeLayout.postDelayed(autoSubmitRunnable, 2000);
            }
        }
    }

    private void enableCaptchaListening() {
        captchaListening = true;
    }

    private void disableCaptchaListening() {
        captchaListening = false;
    }

    /**
     * Also records the flag because onBackPressed reads it before dismissing.
     */
    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        this.cancelable = cancelable;
    }

    /**
     * Back closes the dialog only while cancelable; the state follows the visible page, and on any
     * other page, such as the success page, the current state is kept.
     */
    @Override
    public void onBackPressed() {
        if (cancelable) {
            if (getViewFlipper().getCurrentView() == smsCodeLayout) {
                setDismissState(STATE_SMS_CANCEL);
            } else if (getViewFlipper().getCurrentView() == passwordLayout) {
                setDismissState(STATE_PASSWORD_CANCEL);
            }
            dismiss();
        }
    }

    /**
     * A successful send arms captcha listening; every result, failed or not, is passed to the SMS
     * page when there is one.
     */
    private void handleResult(VerifyResult result) {
        if (result.success) {
            enableCaptchaListening();
        }
        if (smsCodeLayout != null) {
            smsCodeLayout.handleSendResult(result);
        }
    }

    /**
     * Must be set before a code is submitted, because submitVerification skips the request when it
     * is null.
     */
    public void setSmsService(SmsCodeRequester smsCodeRequester) {
        this.smsService = smsCodeRequester;
    }


    /**
     * Without a ResultSource, neither show nor resend requests a code.
     */
    public void setResultSource(ResultSource resultSource) {
        this.resultSource = resultSource;
    }

    public void setVerifyCallback(VerifyCallback verifyCallback) {
        this.verifyCallback = verifyCallback;
    }

    public void setReturnCallback(ReturnCallback returnCallback) {
        this.returnCallback = returnCallback;
    }

    /**
     * ProgressHost methods: the dialog passes itself to each ApiSubscriber and tracks the loading
     * state in progressShowing.
     */
    @Override
    public void showProgress() {
        showLoading();
        progressShowing = true;
    }

    @Override
    public void hideProgress() {
        hideLoading();
        progressShowing = false;
    }

    @Override
    public boolean isProgressShowing() {
        return progressShowing;
    }

    private void addSubscription(Subscription subscription) {
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    /**
     * Called on dismissal after a password or SMS cancel, with the current password and code.
     */
    public interface VerifyCallback {
        void onVerify(VerifyRequest verifyRequest);
    }

    /**
     * Called when the dialog closes after confirm on the success page.
     */
    public interface ReturnCallback {
        void onReturn();
    }

    /**
     * Outcome of a send: success arms captcha listening, and the whole result, smsChannel
     * included, goes to the SMS page's handleSendResult.
     */
    public static class VerifyResult {
        public final boolean success;
        public final String smsChannel;

        public VerifyResult(boolean success, String smsChannel) {
            this.success = success;
            this.smsChannel = smsChannel;
        }
    }

}
