/*
 * Builds the pay base SDK's objects as a chain: CryptoUtils.getInstance feeds a new Encryptor,
 * which together with an ApiService makes a CashierService, and PwdService and CashierRequests
 * both take that CashierService. No method has a scope annotation, so each call builds a fresh
 * object, except provideTimeUtils, which returns whatever CryptoUtils.getInstance gives.
 * ApiService, CommonConfig and ErrorListener appear only as parameters; no method here returns
 * them.
 */
package com.brivazo.mgjpfbasesdk.di;

import com.brivazo.mgjpfbasesdk.PFMwpApi;
import com.brivazo.mgjpfbasesdk.api.CashierService;
import com.brivazo.mgjpfbasesdk.cashierdesk.CashierRequests;
import com.brivazo.mgjpfbasesdk.nativeerror.model.InputVerifyErrorDisplayer;
import com.brivazo.mgjpfbasesdk.pwd.PurseUserInfoRepo;
import com.brivazo.mgjpfbasesdk.pwd.PwdService;
import com.brivazo.mgjpfbasesdk.realname.RealNameService;
import com.brivazo.mgjpfbasesdk.sms.Encryptor;
import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.mgjpfcommon.config.CommonConfig;
import com.brivazo.mgjpfcommon.util.ErrorListener;
import com.ixronex.utils.CryptoUtils;

import dagger.Module;
import dagger.Provides;

/**
 * The pay base SDK's bindings; BaseComponentImpl calls each through its factory.
 */
@Module
public class BaseModule {
    /**
     * Dagger binds by return type, so this supplies every CryptoUtils the graph needs, whatever
     * the method is called.
     */
    @Provides
    public CryptoUtils provideTimeUtils() {
        return CryptoUtils.getInstance();
    }

    @Provides
    public Encryptor provideStateHolder(CryptoUtils utils) {
        return new Encryptor(utils);
    }

    @Provides
    public CashierService provideAppConfig(ApiService api, Encryptor encryptor) {
        return new CashierService(api, encryptor);
    }

    @Provides
    public PFMwpApi provideMwpApi() {
        return new PFMwpApi();
    }

    @Provides
    public PwdService providePwdService(ApiService api, CashierService cashierService) {
        return new PwdService(api, cashierService);
    }

    @Provides
    public RealNameService providePayment(ApiService api, CommonConfig config) {
        return new RealNameService(api, config);
    }

    /**
     * Takes three dependencies; CashierDeskFactory supplies them in this order.
     */
    @Provides
    public CashierRequests provideCashierDesk(ApiService api, PFMwpApi mwpApi, CashierService cashierService) {
        return new CashierRequests(api, mwpApi, cashierService);
    }

    @Provides
    public InputVerifyErrorDisplayer provideInputVerifyErrorDisplayer(ErrorListener errorListener) {
        return new InputVerifyErrorDisplayer(errorListener);
    }

    @Provides
    public PurseUserInfoRepo providePwdHelper(ApiService api) {
        return new PurseUserInfoRepo(api);
    }
}
