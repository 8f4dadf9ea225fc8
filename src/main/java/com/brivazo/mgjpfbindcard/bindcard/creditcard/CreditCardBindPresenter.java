/*
 * Drives the credit-card binding wizard as a numbered step machine. getForwardStep and
 * getBackwardStep move the shared step field along a path chosen by needsRealNameVerify and
 * isCreditCardBind, and moveForward/moveBackward then page the view only while the result stays in
 * range. navigate refreshes the bank card header, loads real-name data the first time START is
 * reached and requests the SMS code at STEP_DONE. A per-session UUID links the tracking events;
 * generateSessionId should run before sendBindCardShowEvent.
 */
package com.brivazo.mgjpfbindcard.bindcard.creditcard;

import android.text.TextUtils;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbasesdk.api.CashierService;
import com.brivazo.mgjpfbindcard.bindcard.BaseBindCardPresenter;
import com.brivazo.mgjpfbindcard.bindcard.BindCardApi;
import com.brivazo.mgjpfcommon.util.ErrorLogger;
import com.brivazo.mgjpfcommon.utils.LogUtils;
import com.brivazo.mgjpfcommon.util.EventTracker;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CreditCardBindPresenter extends BaseBindCardPresenter {

    /**
     * Step ids in wizard order; a path may skip some (START can jump straight to SMS), but the ids
     * must stay ordered because step is also moved with ++ and --.
     */
    public static final int STEP_START = 0;
    public static final int STEP_NAME = 1;
    public static final int STEP_CERT = 2;
    public static final int STEP_EXPIRY = 3;
    public static final int STEP_SECURITY = 4;
    public static final int STEP_SMS = 5;
    public static final int STEP_DONE = 6;
    /**
     * Set on the first START visit so loadRealName runs once even if the user later backs up to
     * START.
     */
    private boolean hasStarted;
    private String sessionId;

    public CreditCardBindPresenter(BindCardApi api, EventTracker statistician, CashierService cashierService) {
        super(api, statistician, cashierService);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifyClass = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void navigate(StepDirection event) {
        super.navigate(event);
        if (!TextUtils.isEmpty(getBindInfo().getBankName())) {
            getView().setupCreditCardView(getBindInfo().isCreditCard());
            getView().setupBankCardView(getBindInfo().getBankName(), getBindInfo().getBankLogo(), getBindInfo().getBankColor());
        }
        switch (this.step) {
            case STEP_START:
                if (!this.hasStarted) {
                    loadRealName();
                    this.hasStarted = true;
                    break;
                } else {
                    break;
                }
            case STEP_DONE:
                sendSmsCode();
                break;
            default:
                break;
        }
    }

    @Override
    protected void moveForward(int forwardStep) {
        // From STEP_DONE, getForwardStep leaves step at 7, so this bound keeps the view from
        // paging past the last page.
        if (forwardStep <= STEP_DONE) {
            getView().showNextStep();
        }
    }

    @Override
    protected int getForwardStep() {
        // Called while step still holds the step being left.
        sendStatistic();
        switch (this.step) {
            // From START: real-name pages first if required, otherwise credit cards go to EXPIRY
            // and other cards straight to SMS.
            case STEP_START:
                if (needsRealNameVerify()) {
                    this.step = STEP_NAME;
                    break;
                } else if (isCreditCardBind()) {
                    this.step = STEP_EXPIRY;
                    break;
                } else {
                    this.step = STEP_SMS;
                    break;
                }
            case STEP_SMS:
            case STEP_DONE:
            case STEP_EXPIRY:
            case STEP_SECURITY:
            case STEP_NAME:
                this.step++;
                break;
            // After CERT, credit cards continue to EXPIRY and other cards skip the expiry and
            // security pages to SMS.
            case STEP_CERT:
                if (isCreditCardBind()) {
                    this.step++;
                    break;
                } else {
                    this.step = STEP_SMS;
                    break;
                }
        }
        return this.step;
    }

    @Override
    protected void moveBackward(int backwardStep) {
        // From START, getBackwardStep leaves step at -1; this guard skips the view change then.
        if (backwardStep >= 0) {
            getView().showPreviousStep();
        }
    }

    @Override
    protected int getBackwardStep() {
        switch (this.step) {
            case STEP_START:
            case STEP_CERT:
            case STEP_NAME:
            case STEP_SECURITY:
            case STEP_DONE:
                this.step--;
                break;
            // Mirrors the forward path: EXPIRY returns to CERT only when the real-name pages were
            // shown, otherwise to START.
            case STEP_EXPIRY:
                if (needsRealNameVerify()) {
                    this.step--;
                    break;
                } else {
                    this.step = STEP_START;
                    break;
                }
            // E.g. a non-credit card with a real-name check walks back SMS → CERT → NAME → START.
            case STEP_SMS:
                if (isCreditCardBind()) {
                    this.step--;
                    break;
                } else if (needsRealNameVerify()) {
                    this.step = STEP_CERT;
                    break;
                } else {
                    this.step = STEP_START;
                    break;
                }
        }
        return this.step;
    }

    public void generateSessionId() {
        this.sessionId = UUID.randomUUID().toString();
    }

    public String getSessionId() {
        ErrorLogger.d("---------- mSession" + this.sessionId);
        // Empty string instead of null, so getStatisticParams does not put null as uniqueId.
        return this.sessionId == null ? "" : this.sessionId;
    }

    @Override
    protected String getStatisticEvent(int scene, int step) {
        String eventId = "";
        switch (step) {
            case STEP_START:
                eventId = "001020028";
                break;
            case STEP_NAME:
                eventId = "001020029";
                break;
            case STEP_CERT:
                eventId = "001020030";
                break;
            case STEP_EXPIRY:
                eventId = "001020031";
                break;
            case STEP_SECURITY:
                eventId = "001020037";
                break;
            case STEP_DONE:
                eventId = "";
                break;
        }
        return eventId;
    }

    public void sendBindCardShowEvent() {
        Map<String, String> param = new HashMap<>();
        // Reads the field directly, so uniqueId is null until generateSessionId has run.
        param.put("uniqueId", this.sessionId);
        statistician.event("001020027", param);
        LogUtils.d("---------", "sendBindCardShowEvent: eventId 001020027 param :" + param.toString());
    }

    public void sendBindCardSmsDoneEvent() {
        HashMap<String, String> param = getStatisticParams(this.scene, this.step);
        statistician.event("001020033", param);
        LogUtils.d("---------", "sendBindCardSmsDoneEvent: eventId 001020033 param :" + param.toString());
    }

    public void sendBindCardDoneEvent() {
        HashMap<String, String> param = getStatisticParams(this.scene, this.step);
        statistician.event("001020036", param);
        LogUtils.d("---------", "sendBindCardDoneEvent:eventId 001020036 param :" + param.toString());
    }

    @Override
    protected HashMap<String, String> getStatisticParams(int scene, int step) {
        HashMap<String, String> data = new HashMap();
        data.put("uniqueId", getSessionId());
        data.put("realName", String.valueOf(getBindInfo().isRealName()));
        data.put("cardType", String.valueOf(getBindInfo().getCardType()));
        return data;
    }
}
