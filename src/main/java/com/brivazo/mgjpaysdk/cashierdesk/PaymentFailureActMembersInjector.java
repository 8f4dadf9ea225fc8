/*
 * A Dagger members injector for PaymentFailureAct. It first runs the BaseCashierActivity injector,
 * then sets paymentFailureService, statsReporter and bus from their providers. Despite their
 * names, the statsReporter and bus fields here are providers, not the objects themselves.
 */
package com.brivazo.mgjpaysdk.cashierdesk;

import com.brivazo.mgjpaysdk.api.PaymentErrorApi;
import com.brivazo.mgjpaysdk.helper.PayTracker;
import com.brivazo.mgjpfbasesdk.activity.BaseCashierActivity;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PaymentFailureActMembersInjector
    implements MembersInjector<PaymentFailureAct> {
  private final MembersInjector<BaseCashierActivity> baseInjector;
  private final Provider<PaymentErrorApi> payOrderProvider;
  private final Provider<PayTracker> statsReporter;

  private final Provider<Bus> bus;

  public PaymentFailureActMembersInjector(
      MembersInjector<BaseCashierActivity> baseInjector,
      Provider<PaymentErrorApi> payOrderProvider,
      Provider<PayTracker> statsReporter,

      Provider<Bus> bus) {
    // These asserts apply only when assertions are enabled, so nulls can otherwise slip through to
    // injectMembers.
    assert baseInjector != null;
    this.baseInjector = baseInjector;
    assert payOrderProvider != null;
    this.payOrderProvider = payOrderProvider;
    assert statsReporter != null;
    this.statsReporter = statsReporter;
    assert bus != null;
    this.bus = bus;
  }

  @Override
  public void injectMembers(PaymentFailureAct instance) {
    // Rejects a null instance before the base injector sees it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base class's members are injected before the subclass fields are assigned.
    baseInjector.injectMembers(instance);
    instance.paymentFailureService = payOrderProvider.get();
    instance.statsReporter = statsReporter.get();
    // A provider's get() is called on every injection. Whether the Bus returned is shared depends
    // on its binding scope.
    instance.bus = bus.get();
  }

  public static MembersInjector<PaymentFailureAct> create(
      MembersInjector<BaseCashierActivity> baseInjector,
      Provider<PaymentErrorApi> payOrderProvider,
      Provider<PayTracker> statsReporter,
      Provider<Bus> bus) {
    return new PaymentFailureActMembersInjector(
        baseInjector,
        payOrderProvider,
        statsReporter,
        bus);
  }
}
