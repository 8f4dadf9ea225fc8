/*
 * Sets the injected fields of a BaifumeiPayPresenter from providers. The constructor stores one
 * provider per field, plus the injector for BasePayment. injectMembers runs that base injector
 * first, then assigns apiClient, queryClient, passwordManager, messageHelper and tokenService,
 * calling each provider's get once per injection. create is a static factory that passes its
 * arguments straight to the constructor.
 */
package com.brivazo.mgjpaysdk.pay.channel;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpaysdk.util.ToastHelper;
import com.brivazo.mgjpfbasesdk.pwd.PwdService;
import com.brivazo.mgjpfbasesdk.api.CashierService;
import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.mgjpfcommon.config.CommonConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class BaifumeiPayPresenterInjector implements MembersInjector<BaifumeiPayPresenter> {
  private final MembersInjector<BasePayment> superInjector;

  private final Provider<ApiService> apiClientProvider;

  private final Provider<CommonConfig> queryClientProvider;

  private final Provider<PwdService> passwordManagerProvider;

  private final Provider<ToastHelper> messageHelperProvider;

  private final Provider<CashierService> tokenServiceProvider;

  public BaifumeiPayPresenterInjector(
      MembersInjector<BasePayment> BasePaymentInjector,
      Provider<ApiService> apiClientProvider,
      Provider<CommonConfig> queryClientProvider,
      Provider<PwdService> passwordManagerProvider,
      Provider<ToastHelper> messageHelperProvider,
      Provider<CashierService> tokenServiceProvider) {  if(Boolean.FALSE){ try { Class<BreakPreverified> clazz = BreakPreverified.class;} catch (Throwable ignored) {} }
    // Each assert checks its argument only when the JVM runs with assertions enabled. Otherwise a
    // null provider is stored and throws NullPointerException later, at get().
    assert BasePaymentInjector != null;
    this.superInjector = BasePaymentInjector;
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
    assert queryClientProvider != null;
    this.queryClientProvider = queryClientProvider;
    assert passwordManagerProvider != null;
    this.passwordManagerProvider = passwordManagerProvider;
    assert messageHelperProvider != null;
    this.messageHelperProvider = messageHelperProvider;
    assert tokenServiceProvider != null;
    this.tokenServiceProvider = tokenServiceProvider;
  }

  @Override
  public void injectMembers(BaifumeiPayPresenter instance) {
    injectBaifumeiFields(instance);
  }

  public void injectBaifumeiFields(BaifumeiPayPresenter instance) {
    // The explicit check makes a null instance fail with a clear message before the base injector
    // touches it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base fields go first, so BasePayment's injected state is in place before this class's fields
    // are assigned.
    superInjector.injectMembers(instance);
    // These direct writes work because the presenter's fields are package-private and this class
    // is in the same package. Making them private or moving either class breaks these lines.
    instance.apiClient = apiClientProvider.get();
    instance.queryClient = queryClientProvider.get();
    instance.passwordManager = passwordManagerProvider.get();
    instance.messageHelper = messageHelperProvider.get();
    instance.tokenService = tokenServiceProvider.get();
  }

  /**
   * Same arguments, same order as the constructor; it returns the interface type so callers depend
   * only on MembersInjector.
   */
  public static MembersInjector<BaifumeiPayPresenter> create(
      MembersInjector<BasePayment> BasePaymentInjector,
      Provider<ApiService> apiClientProvider,
      Provider<CommonConfig> queryClientProvider,
      Provider<PwdService> passwordManagerProvider,
      Provider<ToastHelper> messageHelperProvider,
      Provider<CashierService> tokenServiceProvider) { 
      return new BaifumeiPayPresenterInjector(
        BasePaymentInjector, apiClientProvider, queryClientProvider, passwordManagerProvider, messageHelperProvider, tokenServiceProvider);
  }
}
