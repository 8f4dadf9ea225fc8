/*
 * Declares the card-scoped dependency graph. The getters re-export objects that BaseComponent
 * supplies, and the inject methods fill fields of the auth, bind-card and credit-card screens and
 * of the captcha view. DaggerBindCardComponent implements it, and BindCardComponentHolder keeps
 * the shared instance.
 */
package com.brivazo.mgjpfbindcard.di;

import com.brivazo.mgjpfbasesdk.cashierdesk.CashierRequests;
import com.brivazo.mgjpfbasesdk.di.BaseComponent;
import com.brivazo.mgjpfbasesdk.pwd.PwdService;
import com.brivazo.mgjpfbasesdk.api.CashierService;
import com.brivazo.mgjpfbasesdk.sms.Encryptor;
import com.brivazo.mgjpfbindcard.auth.PFAuthIndexAct;
import com.brivazo.mgjpfbindcard.auth.PFAuthResultAct;
import com.brivazo.mgjpfbindcard.bindcard.PFBindCardIndexAct;
import com.brivazo.mgjpfbindcard.bindcard.creditcard.CoolBindCardAct;
import com.brivazo.mgjpfbindcard.bindcard.view.PFBindCardCaptchaInputView;
import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.mgjpfcommon.config.CommonConfig;
import com.brivazo.mgjpfcommon.util.EventTracker;
import com.squareup.otto.Bus;

import dagger.Component;

@CardScope
@Component(dependencies = BaseComponent.class, modules = BindCardModule.class)
public interface BindCardComponent {

    Encryptor getSettings();

    CashierService getSdkConfig();

    Bus getBus();

    ApiService getApiService();

    CommonConfig getCommonConfig();

    PwdService getPwdHelper();

    CashierRequests getCashierDesk();

    EventTracker getSessionManager();

    void injectAuthIndex(PFAuthIndexAct authAct);

    void injectBindCardIndex(PFBindCardIndexAct indexAct);

    void injectAuthResult(PFAuthResultAct resultAct);

    void injectCoolBindCard(CoolBindCardAct cardAct);

    void injectCaptchaInput(PFBindCardCaptchaInputView cardCaptchaInputView);
}
