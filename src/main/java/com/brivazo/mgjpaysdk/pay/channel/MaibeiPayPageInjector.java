/*
 * Dagger MembersInjector for MaibeiPayPage. It holds one provider for each of the four fields plus
 * the SecurePayPage injector. Each injection runs the base injector first, then assigns
 * payTracker, eventBus, httpClient and pollingClient from fresh provider calls. The constructor
 * only checks and stores its arguments, and create is a factory around it.
 */
package com.brivazo.mgjpaysdk.pay.channel;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpaysdk.helper.PayTracker;
import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.mgjpfcommon.config.CommonConfig;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MaibeiPayPageInjector implements MembersInjector<MaibeiPayPage> {
  private final MembersInjector<SecurePayPage> baseInjector;

  private final Provider<PayTracker> payTrackerProvider;

  private final Provider<Bus> eventBus;

  private final Provider<ApiService> httpClient;

  private final Provider<CommonConfig> pollingClient;

  public MaibeiPayPageInjector(MembersInjector<SecurePayPage> baseInjector,
      Provider<PayTracker> payTrackerProvider, Provider<Bus> eventBus, Provider<ApiService> httpClient,
      Provider<CommonConfig> pollingClient) {  
    // never runs; only references BreakPreverified
    if (Boolean.FALSE) {
      try {
        Class<BreakPreverified> preverifyBreaker = BreakPreverified.class;
      } catch (Throwable ignored) {}
    }
    // These asserts act only when assertions are enabled. Without them, a null argument is stored
    // and fails later on get() or injectMembers.
    assert baseInjector != null;
    this.baseInjector = baseInjector;
    assert payTrackerProvider != null;
    this.payTrackerProvider = payTrackerProvider;
    assert eventBus != null;
    this.eventBus = eventBus;
    assert httpClient != null;
    this.httpClient = httpClient;
    assert pollingClient != null;
    this.pollingClient = pollingClient;
  }

  @Override 
  public void injectMembers(MaibeiPayPage instance) {
    injectMaibeiPayFields(instance);
  }

  public static MembersInjector<MaibeiPayPage> create(
      MembersInjector<SecurePayPage> baseInjector,
      Provider<PayTracker> payTrackerProvider, Provider<Bus> eventBus,
      Provider<ApiService> httpClient,
      Provider<CommonConfig> pollingClient) {
    return new MaibeiPayPageInjector(baseInjector,payTrackerProvider,eventBus,httpClient,pollingClient);
  }
  
  /**
   * Base fields are set first. MaibeiPayPage declares its own payTracker, which hides the one in
   * SecurePayPage, so the assignment below sets the subclass field and the base injector sets the
   * other one.
   */
  public void injectMaibeiPayFields(MaibeiPayPage injectMaibeiPayFields) {
    // A null instance is rejected before any provider or the base injector is called.
    if (injectMaibeiPayFields == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    this.baseInjector.injectMembers(injectMaibeiPayFields);
    injectMaibeiPayFields.payTracker = this.payTrackerProvider.get();
    injectMaibeiPayFields.eventBus = this.eventBus.get();
    injectMaibeiPayFields.httpClient = this.httpClient.get();
    injectMaibeiPayFields.pollingClient = this.pollingClient.get();
  }
}
