/*
 * Declares the dependency graph for the wallet screens, built on BaseComponent and PurseModule. It
 * exposes three objects directly and offers one inject method per activity, fragment or view type.
 * The component carries PurseScope, so scoped bindings are shared for the life of one component
 * instance. PurseComponentHolder keeps that instance in a static field. PurseComponentImpl
 * implements every method.
 */
package com.brivazo.purse.bus;

import com.brivazo.mgjpfbasesdk.PFMwpApi;
import com.brivazo.mgjpfbasesdk.pwd.PurseUserInfoRepo;
import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.purse.PurseBaseActivity;
import com.brivazo.purse.PurseIndexAct;
import com.brivazo.purse.PurseIndexGridContainer;
import com.brivazo.purse.balance.BalanceFragment;
import com.brivazo.purse.baifumei.BaifumeiIndexAct;
import com.brivazo.purse.baifumei.BaifumeiMergeBillListAct;
import com.brivazo.purse.baifumei.BaifumeiMoreAct;
import com.brivazo.purse.balance.details.detail.RefundDetailAct;
import com.brivazo.purse.balance.details.view.FundListView;
import com.brivazo.purse.balance.recharge.RechargeCaptchaAct;
import com.brivazo.purse.balance.recharge.RechargeIndexAct;
import com.brivazo.purse.balance.withdraw.WithdrawIndexAct;
import com.brivazo.purse.bankcard.BankcardDetailAct;
import com.brivazo.purse.bankcard.BankcardIndexAct;
import com.brivazo.purse.income.PropertyIncomeAct;
import com.brivazo.purse.mobile.MobileChangeIndexAct;
import com.brivazo.purse.mobile.MobileChangeNewNumAct;
import com.brivazo.purse.mobile.MobileChangeNumAct;
import com.brivazo.purse.settings.PurseSettingsIndexAct;
import com.brivazo.mgjpfbasesdk.di.BaseComponent;

import dagger.Component;

@PurseScope
@Component(dependencies = BaseComponent.class,
        modules = PurseModule.class)
public interface PurseComponent {



    /**
     * Returns the base component's ApiService; PurseApi's Observable-based static methods send
     * their requests through it.
     */
    ApiService purseApi();

    PurseUserInfoRepo payPwdManager();

    PFMwpApi mwpApi();

    /**
     * The implementation injects nothing into PurseBaseActivity; the call has no effect.
     */
    void injectPurseActivity(PurseBaseActivity instance);


    /**
     * Each inject method fills the injectable fields of an object that already exists; those
     * fields stay unset until it is called.
     */
    void injectPropertyIncome(PropertyIncomeAct instance);

    void injectMobileIndex(MobileChangeIndexAct instance);

    void injectMobileNewNum(MobileChangeNewNumAct instance);

    void injectMobileNum(MobileChangeNumAct instance);

    void injectSettings(PurseSettingsIndexAct instance);

    void injectGridContainer(PurseIndexGridContainer instance);

    void injectWithdraw(WithdrawIndexAct instance);

    void injectRefundDetail(RefundDetailAct instance);

    void injectBankcardDetail(BankcardDetailAct instance);

    void injectBalance(BalanceFragment instance);

    void injectBaifumeiMore(BaifumeiMoreAct instance);

    void injectMergeBillList(BaifumeiMergeBillListAct instance);

    void injectBankcardIndex(BankcardIndexAct instance);

    void injectFundList(FundListView instance);

    void injectRechargeCaptcha(RechargeCaptchaAct instance);

    void injectPurseIndex(PurseIndexAct instance);

    void injectRechargeIndex(RechargeIndexAct instance);

    void injectBaifumeiIndex(BaifumeiIndexAct instance);

}
