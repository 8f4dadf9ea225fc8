/*
 * Runs the three-step bank card binding flow. The static start methods pack launch options into
 * intent extras, and parseIntent reads them back into a BindCardRequest and presenter settings
 * before initView asks the presenter for the first step. The presenter drives navigation through
 * the BindCardView callbacks, which slide a ViewFlipper forward or back and move a three-dot
 * timeline. The per-step callbacks cast the flipper's current child to the input view for that
 * step. Back presses step backward while the presenter allows it and quit otherwise, while captcha
 * and completion events arrive over the event bus and go to the presenter.
 */
package com.brivazo.mgjpfbasesdk.bindcard;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ViewFlipper;

import com.brivazo.mgjpfbasesdk.ResourceIds;
import com.brivazo.mgjpfbasesdk.bindcard.BindCardPresenter.BindCardStep;
import com.brivazo.mgjpfbasesdk.bindcard.model.BindCardDoneEvent;
import com.brivazo.mgjpfbasesdk.bindcard.model.BindCardLaunchParams;
import com.brivazo.mgjpfbasesdk.bindcard.view.PFBindCardCaptchaInputView;
import com.brivazo.mgjpfbasesdk.bindcard.view.PFBindCardInfoInputView;
import com.brivazo.mgjpfbasesdk.bindcard.view.PFBindCardNumInputView;
import com.brivazo.mgjpfbasesdk.data.PFRealNameInfo;
import com.brivazo.mgjpfbasesdk.data.PFSmsInfo;
import com.brivazo.mgjpfbasesdk.pwd.PasswordDialog;
import com.brivazo.mgjpfbasesdk.utils.SmsCaptchaData;
import com.brivazo.mgjpfbasesdk.widget.HorizontalTimeLineView;
import com.brivazo.mgjpfcommon.utils.StatisticsManager;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class PFBindCardIndexAct extends com.brivazo.mgjpfbasesdk.pwd.PwdBaseAct implements BindCardView {

    private static final int DEFAULT_REQUEST_CODE = 1;
    /**
     * Intent extra keys shared by the start methods, which write them, and parseIntent, which
     * reads them back, so a key renamed in one place must be renamed in the other.
     */
    private static final String SOURCE_KEY = "source";
    private static final String REQ_CODE_KEY = "req_code";
    private static final String IS_SHOW_RESULT_KEY = "is_show_result";
    private static final String RESULT_PAGE_KEY = "result_page";
    private static final String INPUT_MONEY_KEY = "input_money";
    private static final String FUND_PAY_ID_KEY = "fund_payId";
    private static final String CASHIER_PAY_ID_KEY = "cashier_payId";
    private static final String CASHIER_MODOU_KEY = "cashier_modou";
    private static final String CASHIER_PARTNER_ID_KEY = "cashier_partnerid";
    private static final String MOBILE_NUMBER_KEY = "mobile_number";
    /**
     * Key under which onSaveInstanceState stores bindCardStep and restoreState reads it back.
     */
    private static final String BINDCARD_STEP_KEY = "bindcard_step";
    private HorizontalTimeLineView timeLineView;
    private ViewFlipper viewFlipper;
    /**
     * Built in parseIntent from the resolved source plus that source's extras, then handed to the
     * presenter; it is null until parseIntent runs.
     */
    private BindCardRequest request;
    /**
     * Created on the first showPasswordDialog call and reused for every later one.
     */
    private PasswordDialog passwordDialog;
    /**
     * Must be injected before parseIntent, which attaches this activity as the presenter's view
     * and sets all its launch options.
     */
    @Inject
    BindCardPresenter presenter;

    @Inject
    StatisticsManager statisticsManager;

    /**
     * Source, result flag, result page and request code are always written, while payment ids,
     * modou, partner id, mobile number or input money are added only for the sources whose case
     * lists them.
     */
    public static void start(Context context, BindCardLaunchParams launchParams) {
        Intent intent = new Intent(context, PFBindCardIndexAct.class);
        intent.putExtra(SOURCE_KEY, launchParams.source);
        intent.putExtra(IS_SHOW_RESULT_KEY, launchParams.isShowResult);
        intent.putExtra(RESULT_PAGE_KEY, launchParams.resultPage);
        switch (launchParams.source) {
            case 5:
                intent.putExtra(FUND_PAY_ID_KEY, launchParams.payId);
            case 8:
                intent.putExtra(CASHIER_MODOU_KEY, launchParams.modou);
                intent.putExtra(CASHIER_PAY_ID_KEY, launchParams.payId);
                intent.putExtra(CASHIER_PARTNER_ID_KEY, launchParams.partnerId);
                break;
            case 7:
                intent.putExtra(MOBILE_NUMBER_KEY, launchParams.mobileNumber);
                break;
            case 2:
                intent.putExtra(INPUT_MONEY_KEY, launchParams.inputMoney);
                break;
            default:
                break;
        }

        // parseIntent reads a missing request code as 0.
        intent.putExtra(REQ_CODE_KEY, launchParams.reqCode);
        context.startActivity(intent);
    }

    /**
     * Uses source 4 with the result shown, the same values parseIntent falls back to, and writes
     * no request code, so it is read as 0.
     */
    @Deprecated
    public static void startWithResultShown(Context context) {
        Intent intent = new Intent(context, PFBindCardIndexAct.class);
        intent.putExtra(SOURCE_KEY, 4);
        intent.putExtra(IS_SHOW_RESULT_KEY, true);
        context.startActivity(intent);
    }

    /**
     * Writes no request code and no source-specific extras, so parseIntent reads the code as 0 and
     * leaves the request's extra fields unset.
     */
    @Deprecated
    public static void start(Context context, int source, boolean isShowResult, String resultPage) {
        Intent intent = new Intent(context, PFBindCardIndexAct.class);
        intent.putExtra(SOURCE_KEY, source);
        intent.putExtra(IS_SHOW_RESULT_KEY, isShowResult);
        intent.putExtra(RESULT_PAGE_KEY, resultPage);
        context.startActivity(intent);
    }

    @Deprecated
    public static void start(Context context, int source, String value, String resultPage) {
        Intent intent = new Intent(context, PFBindCardIndexAct.class);
        intent.putExtra(SOURCE_KEY, source);
        intent.putExtra(IS_SHOW_RESULT_KEY, true);
        intent.putExtra(RESULT_PAGE_KEY, resultPage);
        switch (source) {
            case 5:
                intent.putExtra(FUND_PAY_ID_KEY, value);
                break;
            case 7:
                intent.putExtra(MOBILE_NUMBER_KEY, value);
                break;
            case 2:
                intent.putExtra(INPUT_MONEY_KEY, value);
                break;
            default:
                break;
        }

        context.startActivity(intent);
    }

    @Override
    protected void parseIntent(Intent intent) {
        // Registers on the event bus so the Subscribe methods below receive captcha and done
        // events, then attaches this view before any presenter setter runs.
        com.brivazo.mgjpfbasesdk.event.PFEventBus.getInstance().register(this);

        presenter.attachView(this);

        // Defaults kept when the intent has a data URI that is not the one recognised below:
        // source 4, result shown, empty result page.
        int source = 4;
        boolean isShowResult = true;
        String resultPage = "";
        Uri uri = intent.getData();
        // Without a URI the values come from extras with the same defaults, except resultPage,
        // which becomes null when its extra is missing.
        if (uri == null ) {
            source = intent.getIntExtra(SOURCE_KEY, 4);
            isShowResult = intent.getBooleanExtra(IS_SHOW_RESULT_KEY, true);
            resultPage = intent.getStringExtra(RESULT_PAGE_KEY);
        } else if (uri.equals(Uri.parse("mgjloader://AuthInputInfoFragment"))) {
            // A launch through this loader URI is treated as source 3 and routes to the auth
            // result page, keeping the result shown.
            source = 3;
            resultPage = "mgjpf://auth_result";
        }
        //request code
        final int reqCode = intent.getIntExtra(REQ_CODE_KEY, 0);
        presenter.setSource(source);
        presenter.setResultPage(resultPage);
        presenter.setShowResult(isShowResult);
        presenter.setReqCode(reqCode);
        // The request carries the source plus the fields read below; for example source 8 fills
        // payId, partnerId and modou, with modou 0 when absent.
        request = new BindCardRequest(source);
        switch (source) {
            case 5:
                request.payId = intent.getStringExtra(FUND_PAY_ID_KEY);
                break;
            case 8:
                request.payId = intent.getStringExtra(CASHIER_PAY_ID_KEY);
                request.modou = intent.getIntExtra(CASHIER_MODOU_KEY, 0);
                request.partnerId = intent.getStringExtra(CASHIER_PARTNER_ID_KEY);
                break;
            case 7:
                request.originMobileNum = intent.getStringExtra(MOBILE_NUMBER_KEY);
                break;
            case 2:
                request.inputMoneyInYuan = intent.getStringExtra(INPUT_MONEY_KEY);
                break;
            default:
                break;
        }
        presenter.setRequest(request);
        // Logged on every parseIntent call, so once per activity creation.
        statisticsManager.event("001020012");
    }

    @Override
    protected int getTitleResId() {
        return presenter.getPageTitle();
    }

    @Override
    protected int getLayoutResId() {
        return ResourceIds.LayoutRes.mgjpf_bind_card_base_act;
    }

    @Override
    protected void initView() {
        // Timeline dots are labelled 1 to 3 with the presenter's step texts, and START is
        // requested only after viewFlipper is found because every view callback goes through the
        // flipper.
        timeLineView = (HorizontalTimeLineView) rootView.findViewById(ResourceIds.IdRes.status_view);
        timeLineView.setDotTextArray(new char[]{'1', '2', '3'});
        timeLineView.setTextArray(presenter.getStepTexts());
        viewFlipper = (ViewFlipper) rootView.findViewById(ResourceIds.IdRes.mgjpf_bind_card_container);
        presenter.goToStep(BindCardStep.START);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // bindCardStep stays 0 unless restoreState has read a saved value.
        outState.putInt(BINDCARD_STEP_KEY, bindCardStep);
    }

    private int bindCardStep = 0;

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        bindCardStep = savedInstanceState.getInt(BINDCARD_STEP_KEY);
    }

    public BindCardPresenter getPresenter() {
        return presenter;
    }

    @Override
    protected boolean needMGEvent() {
        return true;
    }

    @Override
    public void onPwdInputDone(String code) {
        // The password is stored in the presenter first, then the presenter advances a step.
        presenter.setPwd(code);
        presenter.goToStep(BindCardStep.FORWARD);
    }

    public void showPasswordDialog() {
        if (passwordDialog == null) {
            passwordDialog = new PasswordDialog(this);
        }

        passwordDialog.show();
    }

    @Subscribe
    public void onCaptchaReceivedEvent(SmsCaptchaData.SmsCaptchaItem item) {
        presenter.onCaptchaReceived(item);
    }

    @Subscribe
    public void onBindCardDoneEvent(BindCardDoneEvent event) {
        // Notifies the presenter, then closes this activity whichever step is on screen.
        presenter.onBindCardDone();
        finish();
    }

    @Override
    public void showNextStep() {
        // Animations are reset before each flip because showPreviousStep sets the opposite pair;
        // forward slides in from the right and out to the left.
        viewFlipper.setInAnimation(this, ResourceIds.AnimRes.mgjpf_view_anim_slide_in_from_right);
        viewFlipper.setOutAnimation(this, ResourceIds.AnimRes.mgjpf_view_anim_slide_out_to_left);
        viewFlipper.showNext();
    }

    @Override
    public void showPreviousStep() {
        viewFlipper.setInAnimation(this, ResourceIds.AnimRes.mgjpf_view_anim_slide_in_from_left);
        viewFlipper.setOutAnimation(this, ResourceIds.AnimRes.mgjpf_view_anim_slide_out_to_right);
        viewFlipper.showPrevious();
    }

    @Override
    public void selectTimeLineItem(int type) {
        // The presenter's value is passed straight through as the timeline selection index.
        timeLineView.setSelection(type);
    }

    @Override
    protected void handleTitleBackClick() {
        // While the presenter can go back the click only steps backward and keeps this screen;
        // otherwise the presenter is told of the quit before the base class handles the click.
        if (presenter.canGoBack()) {
            presenter.goToStep(BindCardStep.BACKWARD);
        } else {
            presenter.onQuit();
            super.handleTitleBackClick();
        }
    }

    @Override
    protected void handleBackPressed() {
        // Same rule as the title back button, applied to the system back press.
        if (presenter.canGoBack()) {
            presenter.goToStep(BindCardStep.BACKWARD);
        } else {
            presenter.onQuit();
            super.handleBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter sees every result before the base class does.
        presenter.onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The presenter is torn down before the base class destroys the activity.
        presenter.destroy();
        super.onDestroy();
    }



    /**
     * Card number step callbacks: each casts the flipper's current child to
     * PFBindCardNumInputView, so it must be called only while that step is shown or the cast
     * throws ClassCastException.
     */
    @Override
    public void initCardNumView() {
        ((PFBindCardNumInputView) viewFlipper.getCurrentView()).setupViews();
    }

    @Override
    public void showRealNameInfo(PFRealNameInfo realNameInfo) {
        ((PFBindCardNumInputView) viewFlipper.getCurrentView()).setRealNameInfo(realNameInfo);
    }

    /**
     * Activity results reach the card number view only through this call while that view is
     * displayed.
     */
    @Override
    public void onCardNumActivityResult(int requestCode, int resultCode, Intent data) {
        ((PFBindCardNumInputView) viewFlipper.getCurrentView()).handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setupMobileBindCardView() {
        ((PFBindCardNumInputView) viewFlipper.getCurrentView()).setupMobileBindCardView();
    }

    /**
     * Card info step callbacks: the current child must be a PFBindCardInfoInputView when any of
     * these run.
     */
    @Override
    public void initCardInfoView() {
        ((PFBindCardInfoInputView) viewFlipper.getCurrentView()).setupViews();
    }

    @Override
    public void setupMobileBindCardView(String realName) {
        ((PFBindCardInfoInputView) viewFlipper.getCurrentView()).setupMobileBindCardView(realName);
    }

    @Override
    public void setupRealNameView(String realName, String realMobileNum, boolean canEdit) {
        ((PFBindCardInfoInputView) viewFlipper.getCurrentView()).setupRealNameView(realName, realMobileNum, canEdit);
    }

    @Override
    public void setupCreditCardView(boolean isKycEnabled) {
        ((PFBindCardInfoInputView) viewFlipper.getCurrentView()).setupCreditCardView(isKycEnabled);
    }

    @Override
    public void setupBankCardNameView(String name) {
        ((PFBindCardInfoInputView) viewFlipper.getCurrentView()).setupBankCardNameView(name);
    }

    /**
     * Captcha step callbacks: the current child must be a PFBindCardCaptchaInputView when any of
     * these run.
     */
    @Override
    public void initCaptchaView() {
        ((PFBindCardCaptchaInputView) viewFlipper.getCurrentView()).setupViews();
    }

    @Override
    public void updatePhoneNum(String phoneNum) {
        ((PFBindCardCaptchaInputView) viewFlipper.getCurrentView()).setPhoneNum(phoneNum);
    }

    @Override
    public void setupPhoneNumView(String phoneNum) {
        ((PFBindCardCaptchaInputView) viewFlipper.getCurrentView()).setupPhoneNumView(phoneNum);
    }

    @Override
    public void refreshCaptchaView() {
        ((PFBindCardCaptchaInputView) viewFlipper.getCurrentView()).refresh();
    }

    @Override
    public void showSmsInfo(PFSmsInfo smsInfo) {
        ((PFBindCardCaptchaInputView) viewFlipper.getCurrentView()).setSmsInfo(smsInfo);
    }

    @Override
    public void resetCaptchaView() {
        ((PFBindCardCaptchaInputView) viewFlipper.getCurrentView()).reset();
    }

    @Override
    public void clearCaptchaView() {
        ((PFBindCardCaptchaInputView) viewFlipper.getCurrentView()).clear();
    }

    @Override
    public void fillCaptcha(SmsCaptchaData.SmsCaptchaItem item) {
        ((PFBindCardCaptchaInputView) viewFlipper.getCurrentView()).setCaptcha(item);
    }

    @Override
    public void updateCardNum(String card_num) {
        ((PFBindCardCaptchaInputView) viewFlipper.getCurrentView()).setCardNum(card_num);
    }

    @Override
    public void updateSmsCaptchaState(boolean hasSmsCaptcha) {
        ((PFBindCardCaptchaInputView) viewFlipper.getCurrentView()).setHasSmsCaptcha(hasSmsCaptcha);
    }

}
