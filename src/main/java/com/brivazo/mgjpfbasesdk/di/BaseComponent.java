/*
 * Declares what the pay base SDK's component exposes: getters for shared services, and inject
 * methods that fill the @Inject members of the listed screens and helpers. The return types, not
 * the getter names, tell what each gives, e.g. getCommonConfig yields a CashierService and
 * getPayment a RealNameService.
 */
package com.brivazo.mgjpfbasesdk.di;

import com.brivazo.mgjpfbasesdk.PFMwpApi;
import com.brivazo.mgjpfbasesdk.activity.SmsVerifyActivity;
import com.brivazo.mgjpfbasesdk.api.CashierService;
import com.brivazo.mgjpfbasesdk.cashierdesk.CashierRequests;
import com.brivazo.mgjpfbasesdk.nativeerror.model.InputVerifyErrorDisplayer;
import com.brivazo.mgjpfbasesdk.pwd.PFFindPwdAct;
import com.brivazo.mgjpfbasesdk.pwd.PFModifyPwdAct;
import com.brivazo.mgjpfbasesdk.pwd.PFSetPwdAct;
import com.brivazo.mgjpfbasesdk.pwd.PwdInputBaseAct;
import com.brivazo.mgjpfbasesdk.pwd.PwdPayInfoFactory;
import com.brivazo.mgjpfbasesdk.pwd.PwdService;
import com.brivazo.mgjpfbasesdk.realname.RealNameService;
import com.brivazo.mgjpfbasesdk.sms.Encryptor;
import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.mgjpfcommon.config.CommonConfig;
import com.brivazo.mgjpfcommon.nativeerror.model.VerificationErrorModel;
import com.brivazo.mgjpfcommon.nativeerror.report.InputVerifyErrorReporter;
import com.brivazo.mgjpfcommon.util.EventTracker;
import com.squareup.otto.Bus;

/**
 * The pay base SDK's objects and injections, over the common layer's AppComponent
 * (BaseComponentImpl).
 */
public interface BaseComponent {
    /**
     * An Encryptor, which BaseModule builds around the CryptoUtils instance.
     */
    Encryptor getStateHolder();

    CashierService getCommonConfig();

    Bus getBus();

    PFMwpApi getMwpApi();

    ApiService getApi();

    CommonConfig getConfig();

    PwdService getPassword();

    RealNameService getPayment();

    CashierRequests getCashierDesk();

    EventTracker getSettings();

    VerificationErrorModel getVerificationError();

    InputVerifyErrorReporter getNativeError();

    InputVerifyErrorDisplayer getInputVerifyErrorDisplayer();

    /**
     * Call each inject method on its target before the target reads any injected field; until then
     * those fields keep their defaults.
     */
    void injectPwdFragment(PwdPayInfoFactory target);

    void injectPwdSet(PwdInputBaseAct pwdSetBaseAct);

    void injectModifyPwd(PFModifyPwdAct modifyPwdAct);

    void injectSetPwd(PFSetPwdAct setPwdAct);

    void injectFindPwd(PFFindPwdAct findPwdAct);

    void injectActivity(SmsVerifyActivity activity);

    /** Called before each poll of an SMS sending. */
    void refreshToken();
}
