/*
 * Fills an AliPayHandler's injected fields: the BasePayment injector runs first, then pfApi,
 * eventBus and toastHelper are each set from its own Provider.
 */
package com.brivazo.mgjpaysdk.pay.channel;

import com.brivazo.mgjpaysdk.util.ToastHelper;
import com.brivazo.mgjpfcommon.api.ApiService;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AliPayHandlerMembersInjector implements MembersInjector<AliPayHandler> {
  /**
   * Handles the fields inherited from BasePayment and runs before the subclass fields are set.
   */
  private final MembersInjector<BasePayment> baseInjector;
  private final Provider<ToastHelper> toastHelperProvider;
  private final Provider<ApiService> pfApiProvider;
  private final Provider<Bus> eventBusProvider;

  /**
   * Parameter order is pfApi, eventBus, toastHelper, which differs from the field order. create
   * passes them in this same order. The asserts only check when assertions are enabled.
   */
  public AliPayHandlerMembersInjector(
      MembersInjector<BasePayment> baseInjector,
      Provider<ApiService> pfApiProvider,
      Provider<Bus> eventBusProvider,
      Provider<ToastHelper> toastHelperProvider) {
    assert baseInjector != null;
    this.baseInjector = baseInjector;
    assert pfApiProvider != null;
    this.pfApiProvider = pfApiProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
    assert toastHelperProvider != null;
    this.toastHelperProvider = toastHelperProvider;
  }

  @Override
  public void injectMembers(AliPayHandler instance) {
    // Throws NullPointerException on a null instance before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    baseInjector.injectMembers(instance);
    // These direct writes work only while the fields stay non-private and this class stays in
    // AliPayHandler's package. Each injection calls get() once on every provider.
    instance.pfApi = pfApiProvider.get();
    instance.eventBus = eventBusProvider.get();
    instance.toastHelper = toastHelperProvider.get();
  }

  /**
   * Static factory that passes its arguments to the constructor unchanged.
   */
  public static MembersInjector<AliPayHandler> create(
      MembersInjector<BasePayment> baseInjector,
      Provider<ApiService> pfApiProvider,
      Provider<Bus> eventBusProvider,
      Provider<ToastHelper> toastHelperProvider) {
      return new AliPayHandlerMembersInjector(baseInjector, pfApiProvider, eventBusProvider, toastHelperProvider);
  }
}
