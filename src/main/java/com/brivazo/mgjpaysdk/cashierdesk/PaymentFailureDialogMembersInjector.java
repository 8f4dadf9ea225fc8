/*
 * A Dagger members injector for PaymentFailureDialog. It runs the Dialog injector first, then
 * assigns statsReporter and bus from their providers. Despite their names, those two fields here
 * hold providers.
 */
package com.brivazo.mgjpaysdk.cashierdesk;

import android.app.Dialog;

import com.brivazo.mgjpaysdk.helper.PayTracker;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PaymentFailureDialogMembersInjector
    implements MembersInjector<PaymentFailureDialog> {
  private final MembersInjector<Dialog> baseInjector;
  private final Provider<PayTracker> statsReporter;

  private final Provider<Bus> bus;

  public PaymentFailureDialogMembersInjector(
      MembersInjector<Dialog> baseInjector,
      Provider<PayTracker> statsReporter,

      Provider<Bus> bus) {
    // These null checks apply only when assertions are enabled.
    assert baseInjector != null;
    this.baseInjector = baseInjector;
    assert statsReporter != null;
    this.statsReporter = statsReporter;
    assert bus != null;
    this.bus = bus;
  }

  @Override
  public void injectMembers(PaymentFailureDialog instance) {
    // Fails fast with a clear message for a null dialog.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base injection runs first, then the two fields are set. The dialog's submitChoice uses both
    // of them.
    baseInjector.injectMembers(instance);
    instance.statsReporter = statsReporter.get();
    instance.bus = bus.get();
  }

  public static MembersInjector<PaymentFailureDialog> create(
      MembersInjector<Dialog> baseInjector,
      Provider<PayTracker> statsReporter,
      Provider<Bus> bus) {
    return new PaymentFailureDialogMembersInjector(
        baseInjector,
        statsReporter,
        bus);
  }
}
