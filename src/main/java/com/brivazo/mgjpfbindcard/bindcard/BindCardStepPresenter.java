/*
 * Drives a three-step bind-card screen on top of BaseBindCardPresenter. Each navigation fills the
 * view for the current step from the shared bind info, and the step counter moves by one on each
 * forward or backward move. Step 0 loads real-name data once, step 1 fills the real-name,
 * credit-card and bank-card views, and step 2 shows the phone number and sends the SMS code. Scene
 * 8 switches the title, the option labels and the mobile view, and several scenes suppress the
 * captcha notice. Tracking events are tagged with a session id that callers create or pass in.
 */
package com.brivazo.mgjpfbindcard.bindcard;

import android.support.annotation.StringRes;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbasesdk.api.CashierService;
import com.brivazo.mgjpfcommon.util.ErrorLogger;
import com.brivazo.mgjpfcommon.utils.LogUtils;
import com.brivazo.mgjpfcommon.util.EventTracker;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BindCardStepPresenter extends BaseBindCardPresenter {
    private boolean initialized;//是否已加载过
    /**
     * Session id reported as uniqueId; it stays null until newSession or setSession is called.
     */
    private String mSession;

    public BindCardStepPresenter(BindCardApi api, EventTracker statistician,
                                 CashierService cashierService) {
        super(api, statistician, cashierService);
        // 热补丁插桩，防止类被预校验
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> hotpatchMarker = BreakPreverified.class;
            } catch (Throwable ignored) {}
        }
    }

    @StringRes
    public int getTitleResId() {
        // Scene 8 picks a different title string resource from every other scene.
        return scene == 8
                ? 2131231813
                : 2131231784;
    }

    @Override
    public void navigate(StepDirection direction) {
        super.navigate(direction);
        // step is read after super.navigate has run, so the switch sees the value the base class
        // left it at.
        switch (step) {
            case 0:
                // initialized limits loadRealName to the first visit of step 0; coming back to
                // step 0 later only repeats the scene-8 view setup.
                if (!initialized) {
                    loadRealName();
                    initialized = true;
                }
                if (scene == 8) {
                    getView().setupMobileBindCardView();
                }
                break;
            case 1:
                if (scene == 8)
                    getView().setupMobileBindCardView(getBindInfo().originMobileNum);
                getView().setupRealNameView(bindInfo.getCardHolderName(), bindInfo
                        .getCertNo(), needsRealNameVerify());
                getView().setupCreditCardView(isCreditCardBind());
                getView().setupBankCardView(getBindInfo().getBankName() + " " + getString(
                        getBindInfo().getCardTypeDesResId()), "", "");
                break;
            case 2:
                // Scenes 4, 6, 7 and 8 get no tip. For the others the notice text shows only under
                // bind way 2, and the old way sets an empty tip.
                if (shouldShowNotice(scene)) {
                    getView().setupCaptchaTip(getBindInfo().isUsingNewBindWay() ? getBindInfo()
                            .notice : "");
                }
                getView().setupPhoneNumView(getBindInfo().getMobile());
                // Every navigation that lands on step 2 sends the SMS code again.
                sendSmsCode();
                break;
        }
    }

    @Override
    protected void moveForward(int stepInc) {
        // Only steps up to 2 change the view; a move to step 3 leaves the screen as it is.
        if (stepInc <= 2) {
            getView().showNextStep();
        }
    }

    @Override
    protected int getForwardStep() {
        // sendStatistic runs before step grows. Example: when leaving step 0, step is still 0
        // while it runs, and the method returns 1.
        sendStatistic();

        return ++step;
    }

    @Override
    protected void moveBackward(int stepDec) {
        // A move to step -1 leaves the view as it is.
        if (stepDec >= 0) {
            getView().showPreviousStep();
        }
    }

    @Override
    protected int getBackwardStep() {
        // Pre-decrement returns the new step; for example, 2 becomes 1.
        return --step;
    }

    protected boolean shouldShowNotice(int scene) {
        return scene != 4
                && scene != 6
                && scene != 8
                && scene != 7;
    }

    public CharSequence[] getOptionLabels() {
        // Default labels; scene 8 swaps in its own three.
        CharSequence[] labels = new CharSequence[]{
                getString(2131231827),
                getString(2131231828),
                getString(2131231829)};
        switch (scene) {
            case 8:
                labels = new CharSequence[]{
                        getString(2131231824),
                        getString(2131231825),
                        getString(2131231826)
                };
                break;
        }
        return labels;
    }

    public boolean isCardPwdScene() {
        return scene == 7;
    }

    public boolean isInputPwdNeeded() {
        return getBindInfo().isInputPwdNeeded();
    }

    public void setRealNameInfo(String name, String certNo) {
        getBindInfo().setCardHolderName(name);
        getBindInfo().setCertNo(certNo);
    }

    public void setCreditCardInfo2(String securityNo, String effectDate) {
        getBindInfo().setCreditCardInfo(securityNo, effectDate);
    }

    @Override
    protected String getStatisticEvent(int scene, int step) {
        String eventId = "";
        // Only step 0 has an event id; every other step returns an empty one.
        switch (step) {
            case 0:
                eventId = "001020006";
                break;
            default:
                break;
        }
        return eventId;
    }

    public void sendShowEvent() {
        Map<String, String> paramsMap = new HashMap<>();
        // 生成唯一的session作为绑卡和支付流程的标识.
        paramsMap.put("uniqueId", mSession);
        statistician.event("001020038", paramsMap);
        LogUtils.d("---------",
                "sendBindCardShowEvent:eventId 001020038 param :" + paramsMap.toString());
    }

    public void sendDoneEvent() {
        HashMap<String, String> paramsMap = getStatisticParams(scene, step);
        statistician.event("001020008", paramsMap);
        LogUtils.d("---------",
                "sendBindCardDoneEvent:eventId 001020008 param :" + paramsMap.toString());
    }

    public void sendSmsDoneEvent() {
        HashMap<String, String> paramsMap = getStatisticParams(scene, step);
        statistician.event("001020007", paramsMap);
        LogUtils.d("---------",
                "sendBindCardSmsDoneEvent: eventId 001020007 param :" + paramsMap.toString());
    }

    public void newSession() {
        // Each call makes a new random UUID, which starts a new session id.
        mSession = UUID.randomUUID().toString();
    }

    public void setSession(String session) {
        this.mSession = session;
    }

    public String getSession() {
        ErrorLogger.d("---------- mSession" + mSession);
        // A null session becomes an empty string, so the tracking maps built through here never
        // carry null.
        return mSession == null ? "" : mSession;
    }

    @Override
    protected HashMap<String, String> getStatisticParams(int scene, int step) {
        HashMap<String, String> map = new HashMap<>();
        // 生成唯一的session作为绑卡和支付流程的标识.
        map.put("uniqueId", getSession());
        // from carries the scene number; the step argument is not used.
        map.put("from", String.valueOf(scene));
        return map;
    }

}
