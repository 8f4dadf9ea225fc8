/*
 * Drives the multi-step bank-card binding flow for a BindCardView: it fetches pre-bind data or
 * falls back to a pay-id plus cashier pre-params path, sends SMS codes, submits the binding and
 * reports the outcome. Each network call is an Observable from api or payService registered
 * through addSubscription, and most error handlers hide progress and show the throwable's message.
 * Results pile up in the shared BindCardParams held by bindInfo, so setBindInfo must come before
 * any request method, and later calls read fields earlier ones wrote (outPayId, bindKey,
 * tradeMark, verifyCode). bindInfo.isUsingNewBindWay() picks between the direct-bind endpoints and
 * the shortcut-pay endpoints at both SMS and submit time. Subclasses own the step numbering and
 * the statistics through the abstract hooks, while navigate applies them and pushes step to the
 * view.
 */
package com.brivazo.mgjpfbindcard.bindcard;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.brivazo.mgjpfbasesdk.cashierdesk.CardPayInfo;
import com.brivazo.mgjpfbasesdk.data.PFRealNameInfo;
import com.brivazo.mgjpfbasesdk.data.PFShortcutPayResult;
import com.brivazo.mgjpfbasesdk.data.PFSmsInfo;
import com.brivazo.mgjpfbasesdk.api.CashierService;
import com.brivazo.mgjpfbasesdk.sms.AppUtils;
import com.brivazo.mgjpfbasesdk.sms.EventBusHelper;
import com.brivazo.mgjpfbasesdk.sms.MoneyFormatter;
import com.brivazo.mgjpfbasesdk.sms.SmsCaptchaUtils;
import com.brivazo.mgjpfbasesdk.mvp.BasePresenter;
import com.brivazo.mgjpfbindcard.R;
import com.brivazo.mgjpfbindcard.auth.result.AuthResult;
import com.brivazo.mgjpfbindcard.bindcard.data.BindResultEvent;
import com.brivazo.mgjpfbindcard.bindcard.data.BindCardResultData;
import com.brivazo.mgjpfbindcard.bindcard.data.PFRechargePayIdData;
import com.brivazo.mgjpfbindcard.bindcard.data.PreBindCardData;
import com.brivazo.mgjpfcommon.api.PFRequestFailedException;
import com.brivazo.mgjpfcommon.api.ApiSubscriber;
import com.brivazo.mgjpfcommon.util.ErrorLogger;
import com.brivazo.mgjpfcommon.utils.LogUtils;
import com.brivazo.mgjpfcommon.util.EventTracker;
import com.brivazo.mgjpfcommon.util.ResourceUtils;

import java.util.HashMap;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * The base class reads step but never assigns it; only subclass code (typically
 * moveForward/moveBackward) changes it.
 */
public abstract class BaseBindCardPresenter extends BasePresenter<BindCardView> {

    /**
     * When the shortcut-pay submit fails with this code, the message is shown and the captcha
     * countdown restarts instead of reporting a bind failure.
     */
    public static final int ERROR_CODE_BOUND = 672001;

    /**
     * START has no case in navigate's switch, so navigate(START) changes nothing and only re-shows
     * the current step.
     */
    public enum StepDirection {
        FORWARD,//下一步
        BACKWARD,//上一步
        START//初始，第一步
    }

    /**
     * scene decides whether pre-bind is attempted (isSupportedScene), adds extra callback
     * parameters when it is 4, forces real-name verification when it is 7, and is the only case
     * where cancelAuth posts anything when it is 2.
     */
    protected int scene;
    protected String callbackUrl;
    /**
     * When true, success and failure are also reported through sendBindResult (callback URL or
     * captcha toggle), on top of the BindResultEvent that is posted either way.
     */
    protected boolean notifyResult;
    /**
     * Shared mutable state of the whole flow: request params are read from it and responses are
     * written back into it. It stays null until setBindInfo is called, and getBindInfo returns it
     * as is.
     */
    protected BindCardParams bindInfo;

    // 请求码
    protected int requestCode;

    /**
     * 当前所处的步骤，0表示尚未开始绑卡
     */
    protected int step = 0;

    /**
     * api issues the bind-card endpoints, payService supplies the encrypted random number needed
     * before SMS and submit, and statistician records events.
     */
    protected BindCardApi api;
    protected CashierService payService;
    protected EventTracker statistician;

    public BaseBindCardPresenter(BindCardApi api, EventTracker statistician, CashierService payService) {
        this.api = api;
        this.payService = payService;
        this.statistician = statistician;
    }

    public int getStep() {
        return step;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setNotifyResult(boolean notifyResult) {
        this.notifyResult = notifyResult;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * step starts at 0, so this reports whether a subclass hook has moved the flow off its initial
     * state.
     */
    public boolean hasStarted() {
        return step > 0;
    }

    /**
     * Hands the result straight to the view; the presenter keeps nothing from it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getView().forwardActivityResult(requestCode, resultCode, data);
    }

    /**
     * Entry point of the flow. Supported scenes first call cardBindPre; if the response selects
     * the new bind way, its keys are copied into bindInfo and the flow advances, otherwise it,
     * like any unsupported scene, goes through requestPayId, which also ends in navigate(FORWARD).
     * A successful run thus moves forward exactly once, while errors show the message and leave
     * step unchanged.
     */
    public void preBindCard() {
        getView().resetSteps();

        if (isSupportedScene(this.scene)) {
            addSubscription(
                    api.requestPreBindCard(getBindInfo().getAuthPreParams()).subscribe(new Action1<PreBindCardData>() {
                        @Override
                        public void call(PreBindCardData result) {
                            // Bank name, logo and colour are stored on both branches; on the old
                            // branch requestCashierPreParams later overwrites the bank name.
                            getBindInfo().setBankName(result.bankName);
                            getBindInfo().setBankLogo(result.bankLogo);
                            getBindInfo().setBankColor(result.bgColor);

                            if (result.isUsingNewBindWay()) {
                                // Only this branch hides progress here; the old branch keeps it
                                // visible until requestPayId or requestCashierPreParams finishes.
                                getView().hideProgress();

                                getBindInfo().setCardType(result.cardType);
                                getBindInfo().setBankId(result.bankId);
                                getBindInfo().outPayId = result.outPayId;
                                getBindInfo().bindKey = result.bindKey;
                                getBindInfo().bindWay = result.bindWay;
                                getBindInfo().notice = result.notice;
                                getBindInfo().passwordToken = result.freePwdToken;

                                navigate(StepDirection.FORWARD);
                            } else {
                                // 没有切换流程，按老流程走
                                requestPayId();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            getView().hideProgress();
                            getView().showError(throwable.getMessage());
                        }
                    })
            );
        } else {
            // 不是有效场景，需要降级到老流程
            requestPayId();
        }
    }

    /**
     * @return 返回当前场景是否是会返回预绑卡信息的场景之一
     */
    protected boolean isSupportedScene(int scene) {
        // Any other value, including the default 0 of an unset scene, skips pre-bind and goes
        // straight to requestPayId.
        return scene == 1
                || scene == 3
                || scene == 5
                || scene == 2;
    }

    protected BindCardParams getBindInfo() {
        return bindInfo;
    }

    public void setBindInfo(BindCardParams bindInfo) {
        this.bindInfo = bindInfo;
    }

    /**
     * Fetches real-name info and copies the flag, holder name and certificate number into bindInfo
     * before showing it; errors are left to the view-bound ApiSubscriber.
     */
    public void loadRealName() {
        addSubscription(api.requestRealName().subscribe(new ApiSubscriber<PFRealNameInfo>(getView()) {
            @Override
            public void onNext(PFRealNameInfo result) {
                // Masked names get ASCII asterisks swapped for full-width ones, e.g. "A*B" becomes
                // "A＊B", and bindInfo stores that form; skipped when not real-name or when the
                // name is null or empty.
                if (result.isRealName && !TextUtils.isEmpty(result.realName)) {
                    // 替换为全角*号
                    result.realName = result.realName.replace('*', '＊');
                }
                getBindInfo().setIsRealName(result.isRealName);
                getBindInfo().setCardHolderName(result.realName);
                getBindInfo().setCertNo(result.certNo);
                getView().showRealNameInfo(result);
            }
        }));
    }

    /**
     * Two chained requests: an encrypted random number first, then the SMS request whose params
     * are built from it. New-way binds call cardDirectBindSms; otherwise the shortcut SMS call
     * needs the outPayId stored by requestCashierPreParams.
     */
    public void sendSmsCode() {
        getView().resetSteps();

        addSubscription(payService.fetchEncryptedRandomNumber().flatMap(new Func1<String, Observable<PFSmsInfo>>() {
            @Override
            public Observable<PFSmsInfo> call(String randomNumber) {
                HashMap<String, String> params = getBindInfo().getSendSmsParams(randomNumber);
                if (getBindInfo().isUsingNewBindWay()) {
                    return api.requestDirectBindSms(params);
                }
                return api.requestShortcutSms(params, getBindInfo().outPayId);
            }
        }).subscribe(new Action1<PFSmsInfo>() {
            @Override
            public void call(PFSmsInfo result) {
                getView().hideProgress();
                getView().resetCaptchaView();
                if (getBindInfo().isUsingNewBindWay()) {
                    // The direct-bind SMS response replaces bindKey, so the later confirm uses the
                    // key from the most recent SMS rather than the one from pre-bind.
                    getBindInfo().bindKey = result.bindKey;
                }
                // tradeMark is stored for both ways, ready for the submit params built later.
                setTradeMark(result.tradeMark);
                getView().showSmsInfo(result);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                getView().hideProgress();
                getView().showError(throwable.getMessage());
            }
        }));
    }

    /**
     * As with SMS, a fresh random number is fetched for every submit; if that fetch fails,
     * submitBindCard never runs.
     */
    public void confirmBindCard() {
        // 先获取加密随机数，再发起绑卡请求
        getView().resetSteps();

        addSubscription(payService.fetchEncryptedRandomNumber().subscribe(new Action1<String>() {
            @Override
            public void call(String encryptedRandom) {
                submitBindCard(encryptedRandom);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                getView().hideProgress();
                getView().showError(throwable.getMessage());
            }
        }));
    }

    /**
     * An existing payId is reused; only a null or empty payId triggers rechargeProcess first. Both
     * ways continue into requestCashierPreParams.
     */
    public void requestPayId() {
        if (TextUtils.isEmpty(getBindInfo().payId)) {
            addSubscription(
                    api.requestRechargePayId(getBindInfo().getRequestPayIdParams()).subscribe(new Action1<PFRechargePayIdData>() {
                        @Override
                        public void call(PFRechargePayIdData result) {
                            getBindInfo().payId = result.payId;

                            requestCashierPreParams();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            getView().hideProgress();
                            getView().showError(throwable.getMessage());
                        }
                    })
            );
        } else {
            // 已经获得payId，可直接请求preParams接口
            requestCashierPreParams();
        }
    }

    /**
     * Calls preShortCutPay and stores card type, bank, outPayId, password token and the free-SMS
     * flag, which the later SMS and submit steps depend on, then advances one step.
     */
    protected void requestCashierPreParams() {
        addSubscription(api.requestShortcutPreParams(getBindInfo().getPreParams()).subscribe(new Action1<CardPayInfo>() {
            @Override
            public void call(CardPayInfo cardInfo) {
                getView().hideProgress();
                getBindInfo().setCardType(cardInfo.cardType);
                getBindInfo().setBankName(cardInfo.bankName);
                getBindInfo().setBankId(cardInfo.bankId);
                getBindInfo().outPayId = cardInfo.outPayId;
                getBindInfo().passwordToken = cardInfo.passwordToken;
                getBindInfo().isFreeSmsCode = cardInfo.isFreeSmsCode;

                // 已经拿到卡预支付信息，进入下一步
                navigate(StepDirection.FORWARD);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                getView().hideProgress();
                getView().showError(throwable.getMessage());
            }
        }));
    }

    /**
     * The subclass computes the target step and applies it; the view is told the current step
     * afterwards, so a move is visible only if the subclass updated step inside
     * moveForward/moveBackward.
     */
    public void navigate(StepDirection direction) {
        switch (direction) {
            case FORWARD:
                moveForward(getForwardStep());
                break;
            case BACKWARD:
                moveBackward(getBackwardStep());
                break;
        }

        getView().showStep(step);
    }

    protected abstract void moveForward(int step);

    protected abstract void moveBackward(int step);

    protected abstract int getForwardStep();

    protected abstract int getBackwardStep();

    /**
     * 发送后台绑卡请求
     */
    protected void submitBindCard(String encryptedRandom) {
        // Params embed the random number from confirmBindCard. New-way binds confirm directly, and
        // any failure there only shows the message; the old way goes through the two-stage
        // shortcut payment keyed by outPayId.
        HashMap<String, String> params = getBindInfo().getSubmitParams(encryptedRandom);
        if (getBindInfo().isUsingNewBindWay()) {
            addSubscription(api.requestDirectBindConfirm(params).subscribe(new Action1<BindCardResultData>() {
                @Override
                public void call(BindCardResultData result) {
                    getView().hideProgress();
                    onBindSuccess(result.bindId);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    getView().hideProgress();
                    getView().showError(throwable.getMessage());
                }
            }));
        } else {
            addSubscription(api.requestShortcutPay(params, getBindInfo().outPayId).subscribe(new Action1<PFShortcutPayResult>() {
                @Override
                public void call(PFShortcutPayResult result) {
                    getView().hideProgress();
                    onBindSuccess(result.bindId);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    getView().hideProgress();
                    String message = throwable.getMessage();
                    // Throwables that are not PFRequestFailedException keep code -1 and land in
                    // the last branch, so they count as a bind failure.
                    int code = -1;
                    if (throwable instanceof PFRequestFailedException) {
                        code = ((PFRequestFailedException) throwable).getCode();
                    }
                    // ERROR_CODE_BOUND and 504 only show the message, leaving the user on the page
                    // with no failure event; every other code also calls onBindFailed, which posts
                    // the failure.
                    if (code == ERROR_CODE_BOUND) {
                        getView().showError(message);
                        getView().startCaptchaCountdown();
                    } else if (code == 504) {
                        getView().showError(message);
                    } else {
                        getView().showError(message);
                        //绑卡失败
                        onBindFailed(message);
                    }
                }
            }));

        }
    }


    /**
     * Posts a success BindResultEvent with requestCode and bindId and, with notifyResult, also
     * reports via sendBindResult. The certificate call before it sends the user's verifyCode with
     * type "5" when bizSource is 2 and "7" otherwise.
     */
    public void onBindSuccess(String bindId) {
        AppUtils.sendCertificate(getBindInfo().bizSource == 2 ? "5" : "7",
                getBindInfo().verifyCode);

        EventBusHelper.post(new BindResultEvent(requestCode, true, bindId, ""));
        if (notifyResult) {
            sendBindResult(true, "", bindId);
        }
    }


    /**
     * Mirror of onBindSuccess without the certificate call; the event carries an empty bindId, and
     * notifyResult passes an empty bizCode on.
     */
    public void onBindFailed(String reason) {
        EventBusHelper.post(new BindResultEvent(requestCode, false, "", reason));

        if (notifyResult) {
            notifyResult(false, reason);
        }
    }

    /**
     * 绑卡完成后发送绑卡结果
     *
     * @param success true表示绑卡成功，false表示绑卡失败
     * @param reason  结果说明
     * @param bizCode 绑卡成功时的bindId
     */
    public void sendBindResult(boolean success, String reason, String bizCode) {
        // Records the statistics event first, then either opens callbackUrl with the result
        // appended or, without a callback URL, only sets the captcha view's enabled state to
        // success.
        String status = success ? "bindcard_success" : "bindcard_fail";

        // 发送绑卡统计
        String eventId = success ? "001020009" : "001020010";
        statistician.event(eventId, getStatisticParams(this.scene, this.step));

        if (!TextUtils.isEmpty(callbackUrl)) {
            // Parameters are appended to the existing query, e.g. "page?a=1" with success and
            // bindId "B1" becomes "page?a=1&bindcard_result=bindcard_success&bindId=B1".
            Uri.Builder builder = Uri.parse(callbackUrl).buildUpon();
            builder.appendQueryParameter("bindcard_result", status);
            if (!TextUtils.isEmpty(bizCode)) {
                builder.appendQueryParameter("bindId", bizCode);
            }

            // Scene 4 appends four more parameters: resultType is "0" on success and "1" on
            // failure, and money and resultDesc both use inputMoneyInYuan padded by
            // MoneyFormatter.
            if (scene == 4) {
                String tradeMoney = MoneyFormatter.padDecimals(getBindInfo().inputMoneyInYuan);
                builder.appendQueryParameter("resultType", success ? "0" : "1")
                        .appendQueryParameter("resultDesc", getString(R.string.pfbindcard_pay_moeny, tradeMoney))
                        .appendQueryParameter("content", reason)
                        .appendQueryParameter("money", tradeMoney);
            }

            getView().openCallbackUrl(builder.toString());
        } else {
            getView().setCaptchaEnabled(success);
        }
    }

    /**
     * Goes into sendBindResult with an empty bizCode, so no bindId parameter is appended.
     */
    public void notifyResult(boolean success, String reason) {
        sendBindResult(success, reason, "");
    }

    protected String getString(@StringRes int id) {
        return ResourceUtils.getString(id);
    }

    protected String getString(@StringRes int id, Object... args) {
        return ResourceUtils.getString(id, args);
    }

    /**
     * Verification is needed when the user is not yet real-name, and in scene 7 whatever the
     * real-name state.
     */
    public boolean needsRealNameVerify() {
        return !getBindInfo().isRealName() || (scene == 7);
    }

    public boolean isCreditCardBind() {
        return getBindInfo().isCreditCard();
    }

    /**
     * With an empty event id nothing is sent; otherwise the event goes out with the param map only
     * when it is non-empty. getStatisticParams must not return null, because isEmpty is called on
     * its result.
     */
    public void sendStatistic() {
        String eventId = getStatisticEvent(scene, this.step);
        HashMap<String, String> param = getStatisticParams(scene, this.step);

        if (!TextUtils.isEmpty(eventId) && param.isEmpty()) {
            statistician.event(eventId);
            LogUtils.d("---------", "sendStatistician: eventId " + eventId + " mStep: " + this.step);
        } else if (!TextUtils.isEmpty(eventId) && !param.isEmpty()) {
            statistician.event(eventId, param);
            LogUtils.d("---------", "sendStatistician: eventId " + eventId + " mStep: " + this.step + " param: " + param.toString());
        }
    }

    protected abstract HashMap<String, String> getStatisticParams(int scene, int step);

    protected abstract String getStatisticEvent(int scene, int step);

    /**
     * Only scene 2 reacts, posting a cancelled AuthResult and then an Intent with action
     * "pf_auth_cancel_action" on the event bus; other scenes do nothing.
     */
    public void cancelAuth() {
        if (scene == 2) {
            EventBusHelper.post(new AuthResult(2));
            //通知取消授权
            EventBusHelper.post(new Intent("pf_auth_cancel_action"));
        }
    }

    /**
     * These setters write user input straight into bindInfo, where getSendSmsParams and
     * getSubmitParams later read it; bindInfo must already be set.
     */
    public void setPwd(String pwd) {
        getBindInfo().pwd = pwd;
    }

    public void setCardNo(String cardNo) {
        getBindInfo().setCardNo(cardNo);
    }

    public void setVerifyCode(String verifyCode) {
        getBindInfo().verifyCode = verifyCode;
    }

    public void setTradeMark(String tradeMark) {
        getBindInfo().tradeMark = tradeMark;
    }

    public void setMobile(String mobile) {
        getBindInfo().setMobile(mobile);
    }

    public void setCardHolderName(String name) {
        getBindInfo().setCardHolderName(name);
    }

    public void setCertNo(String certNo) {
        getBindInfo().setCertNo(certNo);
    }

    public void setExpiry(String expiry) {
        getBindInfo().setExpiry(expiry);
    }

    public void setSecNo(String secNo) {
        getBindInfo().setSecNo(secNo);
    }

    /**
     * The captcha is shown and the view closed only when the view reports valid input; otherwise
     * the call does nothing.
     */
    public void showCaptcha(SmsCaptchaUtils.SmsCaptchaEvent event) {
        if (getView().isInputValid()) {
            getView().showCaptcha(event);
            getView().closeView();
        }
    }

}
