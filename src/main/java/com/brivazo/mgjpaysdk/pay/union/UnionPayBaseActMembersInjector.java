/*
 * Dagger members injector for UnionPayBaseAct. It keeps the base-class injector and three
 * providers, and each injection runs the base injector first. It then fills mPayService,
 * commonConfig and eventBus from one provider get per field. create is a static factory that
 * builds the injector from the same four arguments.
 */
package com.brivazo.mgjpaysdk.pay.union;

import com.brivazo.mgjpaysdk.base.BaseSdkActivity;
import com.brivazo.mgjpaysdk.cashier.CashierApi;
import com.brivazo.mgjpfcommon.config.CommonConfig;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UnionPayBaseActMembersInjector implements MembersInjector<UnionPayBaseAct> {
  private final MembersInjector<BaseSdkActivity> baseMembersInjector;
  private final Provider<CashierApi> payServiceProvider;
  private final Provider<CommonConfig> commonConfigProvider;
  private final Provider<Bus> eventBusProvider;

  public UnionPayBaseActMembersInjector(MembersInjector<BaseSdkActivity> baseMembersInjector, Provider<CashierApi> payServiceProvider, Provider<CommonConfig> commonConfigProvider, Provider<Bus> eventBusProvider) {  
    // These asserts run only when Java assertions are enabled; otherwise null arguments are stored
    // as given.
    assert baseMembersInjector != null;
    this.baseMembersInjector = baseMembersInjector;
    assert payServiceProvider != null;
    this.payServiceProvider = payServiceProvider;
    assert commonConfigProvider != null;
    this.commonConfigProvider = commonConfigProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public void injectMembers(UnionPayBaseAct instance) {  
    if (instance == null) {
      // A null target fails at once with NullPointerException instead of partly injecting.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited BaseSdkActivity members are injected before this class's own fields.
    baseMembersInjector.injectMembers(instance);
    instance.mPayService = payServiceProvider.get();
    instance.commonConfig = commonConfigProvider.get();
    instance.eventBus = eventBusProvider.get();
  }

  public static MembersInjector<UnionPayBaseAct> create(MembersInjector<BaseSdkActivity> baseMembersInjector, Provider<CashierApi> payServiceProvider, Provider<CommonConfig> commonConfigProvider, Provider<Bus> eventBusProvider) {  
      return new UnionPayBaseActMembersInjector(baseMembersInjector, payServiceProvider, commonConfigProvider, eventBusProvider);
  }
}
