/*
 * Runs a three-step card-binding flow inside a ViewFlipper, with an injected presenter deciding
 * navigation and this activity acting as its view. parseIntent reads the launch settings, either
 * from a deep-link Uri or from the extras that startBindCard writes, and hands them to the
 * presenter before initContentViews starts the flow. Each view call from the presenter is
 * forwarded to whichever flipper child is current, and it does nothing when that child is not the
 * expected step type. Back presses, activity results and bus events are routed back to the
 * presenter. verifyPasswordSet checks through PwdService that a payment password exists before the
 * flow moves forward.
 */
package com.brivazo.mgjpfbindcard.bindcard;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ViewFlipper;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbasesdk.activity.BaseCashierActivity;
import com.brivazo.mgjpfbasesdk.data.PFPwdSetInfo;
import com.brivazo.mgjpfbasesdk.data.PFRealNameInfo;
import com.brivazo.mgjpfbasesdk.data.PFSmsInfo;
import com.brivazo.mgjpfbasesdk.dialog.PasswordDialog;
import com.brivazo.mgjpfbasesdk.pwd.PFSetPwdAct;
import com.brivazo.mgjpfbasesdk.pwd.PwdService;
import com.brivazo.mgjpfbasesdk.sms.SchemeUtil;
import com.brivazo.mgjpfbasesdk.sms.SmsCaptchaUtils;
import com.brivazo.mgjpfbasesdk.widget.HorizontalTimeLineView;
import com.brivazo.mgjpfbindcard.R;
import com.brivazo.mgjpfbindcard.bindcard.data.BindCardRequestBuilder;
import com.brivazo.mgjpfbindcard.bindcard.data.BindResultEvent;
import com.brivazo.mgjpfbindcard.bindcard.view.PFBindCardCaptchaInputView;
import com.brivazo.mgjpfbindcard.bindcard.view.PFBindCardInfoInputView;
import com.brivazo.mgjpfbindcard.bindcard.view.PFBindCardNumInputView;
import com.brivazo.mgjpfbindcard.di.BindCardComponentHolder;
import com.brivazo.mgjpfcommon.api.ApiSubscriber;
import com.brivazo.mgjpfcommon.util.ErrorLogger;
import com.brivazo.mgjpfcommon.utils.LogUtils;
import com.brivazo.mgjpfcommon.util.EventTracker;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class PFBindCardIndexAct extends BaseCashierActivity implements BindCardView {

    /**
     * Saved under KEY_BINDCARD_STEP and read back in restoreState; the step the flow actually uses
     * comes from presenter.getStep().
     */
    private int currentStep = 0;

    /**
     * startBindCard writes these extra keys and parseIntent reads them; a key changed in only one
     * place makes that launch value fall back to its default.
     */
    private static final String KEY_CASHIER_PARTNER_ID = "cashier_partnerid";
    private static final String KEY_MOBILE_NUMBER = "mobile_number";

    private static final String KEY_BINDCARD_STEP = "bindcard_step";

    private static final String KEY_SOURCE = "source";
    private static final String KEY_REQ_CODE = "req_code";
    private static final String KEY_IS_SHOW_RESULT = "is_show_result";
    private static final String KEY_RESULT_PAGE = "result_page";
    private static final String KEY_INPUT_MONEY = "input_money";
    private static final String KEY_FUND_PAY_ID = "fund_payId";
    private static final String KEY_CASHIER_PAY_ID = "cashier_payId";
    private static final String KEY_CASHIER_MODOU = "cashier_modou";


    private ViewFlipper stepFlipper;

    @Inject
    BindCardStepPresenter presenter;

    @Inject
    EventTracker statisticsTracker;

    private HorizontalTimeLineView timeLineView;

    private PasswordDialog passwordDialog;

    /**
     * Built in parseIntent from the scene number, and only the fields for that scene are filled
     * in.
     */
    private BindCardParams params;

    public PFBindCardIndexAct() {
        // Hotpatch preverification marker, never executed.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    protected void parseIntent(Intent intent) {
        // Injection must come first, because presenter stays null until this call and every later
        // line of this method uses it.
        BindCardComponentHolder.getComponent().injectBindCardIndex(this);
        presenter.attachView(this);
        // A deep-link launch carries its settings in the Uri, while startBindCard launches carry
        // no Uri and use extras instead.
        Uri uri = intent.getData();
        // Scene 1 is the default, and it is kept whenever the Uri's bizSource cannot be parsed.
        int source = 1;
        String resultPage;
        boolean notifyResult;
        if (uri == null) {
            source = intent.getIntExtra(KEY_SOURCE, 1);
            notifyResult = intent.getBooleanExtra(KEY_IS_SHOW_RESULT, false);
            resultPage = intent.getStringExtra(KEY_RESULT_PAGE);
        } else {
            if (uri.equals(Uri.parse("mgjloader://AuthInputInfoFragment"))) {
                source = 2;
                notifyResult = true;
                resultPage = "mgjpf://auth_result";
            } else {
                // A missing bizSource makes Integer.valueOf(null) throw NumberFormatException,
                // which is caught here so source stays 1; bizSource=6 gives scene 6.
                try {
                    source = Integer.valueOf(uri.getQueryParameter("bizSource"));
                } catch (Exception ignore) {

                }
                // An absent showResult gives false; otherwise Android reads "false" or "0" (in any
                // case) as false and any other value as true.
                notifyResult = uri.getBooleanQueryParameter("showResult", false);
                resultPage = uri.getQueryParameter("resultPageUrl");
                LogUtils.d("initDataFromIntent", "bizSource :" + source + " showResult :" + notifyResult + " resultPageUrl: " + resultPage);
            }

        }

        // This is read from extras even for Uri launches, where it is normally absent and so
        // defaults to 0.
        int requestCode = intent.getIntExtra(KEY_REQ_CODE, 0);


        presenter.setScene(source);
        presenter.setCallbackUrl(resultPage);
        presenter.setNotifyResult(notifyResult);
        presenter.setRequestCode(requestCode);


        params = new BindCardParams(source);

        // The case numbers mirror the switch in startBindCard; Uri launches carry none of these
        // extras, so their fields come out null or 0.
        switch (source) {
            case 4:
                params.inputMoneyInYuan = intent.getStringExtra(KEY_INPUT_MONEY);
                break;
            case 6:
                params.payId = intent.getStringExtra(KEY_FUND_PAY_ID);
                break;
            case 7:
                params.payId = intent.getStringExtra(KEY_CASHIER_PAY_ID);
                params.modou = intent.getIntExtra(KEY_CASHIER_MODOU, 0);
                params.partnerId = intent.getStringExtra(KEY_CASHIER_PARTNER_ID);
                break;
            case 8:
                params.originMobileNum = intent.getStringExtra(KEY_MOBILE_NUMBER);
                break;
        }
        presenter.setBindInfo(params);
        statisticsTracker.event("001020012");
    }

    @Override
    protected int getTitleRes() {
        return presenter.getTitleResId();
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.pf_bindcard_main_layout;
    }

    @Override
    protected void initContentViews() {
        // Opens a fresh presenter session and records the page show before any step views are
        // touched.
        presenter.newSession();
        presenter.sendShowEvent();
        timeLineView = (HorizontalTimeLineView) contentContainer.findViewById(R.id.pf_bc_timeline);
        // The three dots match the three flipper steps that showStep handles, numbered 0, 1 and 2.
        timeLineView.setDotTextArray(new char[]{'1', '2', '3'});
        timeLineView.setTextArray(presenter.getOptionLabels());
        stepFlipper = (ViewFlipper) contentContainer.findViewById(R.id.pf_bc_step_flipper);
        // timeLineView and stepFlipper are both assigned before this call, because showStep and
        // getCurrentStepView dereference them once the presenter calls back into the view.
        presenter.navigate(BaseBindCardPresenter.StepDirection.START);
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        state.putInt(KEY_BINDCARD_STEP, currentStep);
    }

    @Override
    protected void restoreState(Bundle state) {
        // getInt returns 0 when the key is absent.
        currentStep = state.getInt(KEY_BINDCARD_STEP);
    }

    public BindCardStepPresenter getPresenter() {
        return presenter;
    }

    @Override
    protected boolean needMGEvent() {
        return true;
    }

    public void verifyPasswordSet() {
        // The answer arrives asynchronously through an ApiSubscriber bound to this activity, and
        // only onNext is overridden here.
        PwdService.getInstance().queryPwdSetInfo().subscribe(new ApiSubscriber<PFPwdSetInfo>(this) {
            {
                // Hotpatch preverification marker, never executed.
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverified = BreakPreverified.class;
                    } catch (Throwable ignored) {
                    }
                }
            }

            @Override
            public void onNext(PFPwdSetInfo data) {
                handlePwdSetInfo(data);
            }

            public void handlePwdSetInfo(PFPwdSetInfo pwdSetInfo) {
                if (pwdSetInfo.isSetPassword) {
                    // The dialog is built on the first check and reused afterwards, so repeated
                    // checks show the same dialog instance.
                    if (passwordDialog == null) {
                        passwordDialog = new PasswordDialog(PFBindCardIndexAct.this, new PasswordDialog.PasswordInputListener() {
                            {
                                // Hotpatch preverification marker, never executed.
                                if (Boolean.FALSE) {
                                    try {
                                        Class<BreakPreverified> preverified = BreakPreverified.class;
                                    } catch (Throwable ignored) {
                                    }
                                }
                            }

                            @Override
                            public void onPasswordInput(String password) {
                                // The password is stored on the presenter before the forward
                                // navigation, so the next step runs with it.
                                presenter.setPwd(password);
                                presenter.navigate(BaseBindCardPresenter.StepDirection.FORWARD);

                            }

                            // Cancelling leaves the flow on its current step.
                            @Override
                            public void onCancel() {
                            }
                        });
                    }
                    passwordDialog.show();
                } else {
                    // Without a password the user is sent to set one, and the flow does not
                    // advance here.
                    PFBindCardIndexAct.this.showToast(PFBindCardIndexAct.this.getString(R.string.pf_pwd_need_set));
                    PFSetPwdAct.launch(PFBindCardIndexAct.this, true);
                }
            }
        });
    }

    /**
     * Bus subscriber that passes a captcha read from an incoming SMS straight to the presenter.
     */
    @Subscribe
    public void onCaptchaReceivedEvent(SmsCaptchaUtils.SmsCaptchaEvent event) {
        presenter.showCaptcha(event);
    }

    @Subscribe
    public void onBindCardDoneEvent(BindResultEvent event) {
        // Only a successful result closes the flow; a failed one leaves the activity open on its
        // current step.
        if (event.result) {
            presenter.sendDoneEvent();
            finish();
        }
    }

    @Override
    public void showNextStep() {
        // Forward moves slide in from the right and out to the left, and showPreviousStep uses the
        // mirror-image pair.
        stepFlipper.setInAnimation(this, R.anim.pf_slide_in_from_right);
        stepFlipper.setOutAnimation(this, R.anim.pf_slide_out_to_left);
        stepFlipper.showNext();
    }

    @Override
    public void showPreviousStep() {
        stepFlipper.setInAnimation(this, R.anim.pf_slide_in_from_left);
        stepFlipper.setOutAnimation(this, R.anim.pf_slide_out_to_right);
        stepFlipper.showPrevious();
    }

    @Override
    public void showStep(int step) {
        // The timeline moves for any step, but only steps 0, 1 and 2 map to a step view, and init
        // runs only when the current flipper child has the expected type.
        timeLineView.setSelection(step);
        switch (step) {
            case 0:
                PFBindCardNumInputView numStep = getCurrentStepView(PFBindCardNumInputView.class);
                if (numStep != null) {
                    numStep.init();
                }
                break;
            case 1:
                PFBindCardInfoInputView infoStep = getCurrentStepView(PFBindCardInfoInputView.class);
                if (infoStep != null) {
                    infoStep.init();
                }
                break;
            case 2:
                PFBindCardCaptchaInputView captchaStep = getCurrentStepView(PFBindCardCaptchaInputView.class);
                if (captchaStep != null) {
                    captchaStep.init();
                }
                break;
        }
    }

    @Override
    protected void handleBackPressed() {
        // Before the flow has started, back cancels the authentication and leaves the screen; once
        // it has started, back steps backward through the flow. onBackButtonClick applies the same
        // rule to the title-bar button.
        if (!presenter.hasStarted()) {
            presenter.cancelAuth();
            super.handleBackPressed();
        } else {
            presenter.navigate(BaseBindCardPresenter.StepDirection.BACKWARD);
        }
    }

    @Override
    protected void onBackButtonClick() {
        if (!presenter.hasStarted()) {
            presenter.cancelAuth();
            super.onBackButtonClick();
        } else {
            presenter.navigate(BaseBindCardPresenter.StepDirection.BACKWARD);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter sees the result before the base class handles it.
        presenter.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The view is detached before super.onDestroy, so the presenter stops calling into an
        // activity that is being torn down.
        presenter.detachView();
        super.onDestroy();
    }

    /**
     * Launches with extras only, so parseIntent takes its non-Uri branch; each scene's extras are
     * written under the same case numbers that parseIntent reads.
     */
    public static void startBindCard(Context context, BindCardRequestBuilder bindCardRequestBuilder) {
        Intent intent = new Intent(context, PFBindCardIndexAct.class);
        intent.putExtra(KEY_SOURCE, bindCardRequestBuilder.source);
        intent.putExtra(KEY_IS_SHOW_RESULT, bindCardRequestBuilder.showResult);
        intent.putExtra(KEY_RESULT_PAGE, bindCardRequestBuilder.resultPage);
        switch (bindCardRequestBuilder.source) {
            case 4:
                intent.putExtra(KEY_INPUT_MONEY, bindCardRequestBuilder.inputMoney);
                break;
            case 6:
                intent.putExtra(KEY_FUND_PAY_ID, bindCardRequestBuilder.payId);
                break;
            case 7:
                intent.putExtra(KEY_CASHIER_MODOU, bindCardRequestBuilder.modou);
                intent.putExtra(KEY_CASHIER_PAY_ID, bindCardRequestBuilder.payId);
                intent.putExtra(KEY_CASHIER_PARTNER_ID, bindCardRequestBuilder.partnerId);
                break;
            case 8:
                intent.putExtra(KEY_MOBILE_NUMBER, bindCardRequestBuilder.mobileNumber);
                break;
        }
        // The request code reaches the presenter through setRequestCode in parseIntent.
        intent.putExtra(KEY_REQ_CODE, bindCardRequestBuilder.reqCode);
        context.startActivity(intent);
    }

    @Override
    public void showRealNameInfo(PFRealNameInfo realNameInfo) {
        // Like every delegate below it, this does nothing unless the current flipper child is the
        // matching step view.
        PFBindCardNumInputView numStep = getCurrentStepView(PFBindCardNumInputView.class);
        if (numStep != null) {
            numStep.setRealNameInfo(realNameInfo);
        }
    }

    @Override
    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        PFBindCardNumInputView numStep = getCurrentStepView(PFBindCardNumInputView.class);
        if (numStep != null) {
            numStep.onCardScanResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setupMobileBindCardView() {
        PFBindCardNumInputView numStep = getCurrentStepView(PFBindCardNumInputView.class);
        if (numStep != null) {
            numStep.setupMobileBindCardView();
        }
    }

    @Override
    public void setupMobileBindCardView(String presetMobile) {
        PFBindCardInfoInputView infoStep = getCurrentStepView(PFBindCardInfoInputView.class);
        if (infoStep != null) {
            infoStep.setupMobileBindCardView(presetMobile);
        }
    }

    @Override
    public void setupRealNameView(String realName, String identityCode, boolean editable) {
        PFBindCardInfoInputView infoStep = getCurrentStepView(PFBindCardInfoInputView.class);
        if (infoStep != null) {
            infoStep.setupRealNameView(realName, identityCode, editable);
        }
    }

    @Override
    public void setupCreditCardView(boolean isCredit) {
        PFBindCardInfoInputView infoStep = getCurrentStepView(PFBindCardInfoInputView.class);
        if (infoStep != null) {
            infoStep.setupCreditCardView(isCredit);
        }
    }

    @Override
    public void setupBankCardView(String bankName, String bankCode, String bankCardNum) {
        PFBindCardInfoInputView infoStep = getCurrentStepView(PFBindCardInfoInputView.class);
        if (infoStep != null) {
            infoStep.setupBankCardNameView(bankName);
        }
    }

    @Override
    public void setupCaptchaHint(String remittAmt) {
        PFBindCardCaptchaInputView captchaStep = getCurrentStepView(PFBindCardCaptchaInputView.class);
        if (captchaStep != null) {
            captchaStep.setupCaptchaHint(remittAmt);
        }
    }

    @Override
    public void setupPhoneNumView(String phoneNum) {
        PFBindCardCaptchaInputView captchaStep = getCurrentStepView(PFBindCardCaptchaInputView.class);
        if (captchaStep != null) {
            captchaStep.setupPhoneNumView(phoneNum);
        }
    }

    @Override
    public void resetCaptchaView() {
        PFBindCardCaptchaInputView captchaStep = getCurrentStepView(PFBindCardCaptchaInputView.class);
        if (captchaStep != null) {
            captchaStep.resetCaptcha();
        }
    }

    @Override
    public void showSmsInfo(PFSmsInfo smsInfo) {
        // The SMS-done event fires only when the captcha step is current, alongside showing the
        // SMS info.
        PFBindCardCaptchaInputView numStep = getCurrentStepView(PFBindCardCaptchaInputView.class);
        if (numStep != null) {
            presenter.sendSmsDoneEvent();
            numStep.showSmsInfo(smsInfo);
        }
    }

    @Override
    public void startCaptchaCountdown() {
        PFBindCardCaptchaInputView numStep = getCurrentStepView(PFBindCardCaptchaInputView.class);
        if (numStep != null) {
            numStep.startCaptchaCountdown();
        }
    }

    @Override
    public void showCaptcha(SmsCaptchaUtils.SmsCaptchaEvent event) {
        PFBindCardCaptchaInputView numStep = getCurrentStepView(PFBindCardCaptchaInputView.class);
        if (numStep != null) {
            numStep.showCaptcha(event);
        }
    }

    @Override
    public void setupCaptchaTip(String errorMsg) {
        PFBindCardCaptchaInputView numStep = getCurrentStepView(PFBindCardCaptchaInputView.class);
        if (numStep != null) {
            numStep.setupCaptchaTip(errorMsg);
        }
    }

    @Override
    public void setCaptchaEnabled(boolean enabled) {
        PFBindCardCaptchaInputView numStep = getCurrentStepView(PFBindCardCaptchaInputView.class);
        if (numStep != null) {
            numStep.setCaptchaEnabled(enabled);
        }
    }

    @Nullable
    public <T extends View> T getCurrentStepView(Class<T> stepClass) {
        // presenter.getStep() indexes the flipper children; getChildAt returns null for an index
        // outside the range and isInstance(null) is false, so a wrong type and a bad index both
        // give null.
        View currentStepView = stepFlipper.getChildAt(presenter.getStep());
        if (stepClass.isInstance(currentStepView)) {
            return stepClass.cast(currentStepView);
        }
        return null;
    }

    @Override
    public void openCallbackUrl(String url) {
        SchemeUtil.toUriAct(this, url);
    }
}
