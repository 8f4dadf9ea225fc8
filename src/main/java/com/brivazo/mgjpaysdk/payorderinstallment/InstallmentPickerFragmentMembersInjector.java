/*
 * Dagger members injector for the installment picker. It first lets the AnimatedPanel injector
 * fill the superclass members, then assigns the manager, tracker and bus fields from their
 * providers. Because it writes the fields directly, those fields in the fragment must stay
 * non-private.
 */
package com.brivazo.mgjpaysdk.payorderinstallment;

import com.brivazo.mgjpaysdk.helper.PayTracker;
import com.brivazo.mgjpfbasesdk.fragment.AnimatedPanel;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InstallmentPickerFragmentMembersInjector implements MembersInjector<InstallmentPickerFragment> {
  private final MembersInjector<AnimatedPanel> membersInjector;
  private final Provider<PayOrderInstallmentManager> managerProvider;
  private final Provider<PayTracker> payHelperProvider;
  private final Provider<Bus> busProvider;
  public InstallmentPickerFragmentMembersInjector(MembersInjector<AnimatedPanel> membersInjector, Provider<PayOrderInstallmentManager> managerProvider, Provider<PayTracker> payHelperProvider, Provider<Bus> busProvider) {  
      // These asserts run only when JVM assertions are enabled. Without them, a null argument
      // surfaces later as a NullPointerException inside injectMembers.
      assert membersInjector != null;
      this.membersInjector = membersInjector;
      assert managerProvider != null;
      this.managerProvider = managerProvider;
      assert payHelperProvider != null;
      this.payHelperProvider = payHelperProvider;
      assert busProvider != null;
      this.busProvider = busProvider;
  }

  @Override
  public void injectMembers(InstallmentPickerFragment instance) {  
    if (instance == null) {  
      throw new NullPointerException("Cannot inject members into a null reference");  
    }  
    // Superclass members are injected before this class's own fields.
    membersInjector.injectMembers(instance);
    instance.manager = managerProvider.get();  
    instance.payHelper = payHelperProvider.get();  
    instance.bus = busProvider.get();  
  }

  public static MembersInjector<InstallmentPickerFragment> create(MembersInjector<AnimatedPanel> membersInjector, Provider<PayOrderInstallmentManager> managerProvider, Provider<PayTracker> payHelperProvider, Provider<Bus> busProvider) {  
      return new InstallmentPickerFragmentMembersInjector(membersInjector, managerProvider, payHelperProvider, busProvider);
  }
}
