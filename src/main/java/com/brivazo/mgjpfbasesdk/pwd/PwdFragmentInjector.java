/*
 * Dagger members injector for the password panel PwdPayInfoFactory: it sets the inherited members
 * first, then pwdService from its provider. PwdPayInfoFactory.create injects each new panel
 * through the component before returning it, and checkPassword relies on pwdService being set by
 * then.
 */
package com.brivazo.mgjpfbasesdk.pwd;

import dagger.MembersInjector;

import javax.inject.Provider;

/** Sets PwdService on the password panel. */
public final class PwdFragmentInjector implements MembersInjector<PwdPayInfoFactory> {
    private final MembersInjector<PwdPayInfoFactory> superInjector;
    private final Provider<PwdService> pwdServiceProvider;

    public PwdFragmentInjector(MembersInjector<PwdPayInfoFactory> superInjector, Provider<PwdService> pwdServiceProvider) {
        this.superInjector = superInjector;
        this.pwdServiceProvider = pwdServiceProvider;
    }

    @Override
    public void injectMembers(PwdPayInfoFactory instance) {
        superInjector.injectMembers(instance);
        // Each panel injected gets its own provider get.
        instance.pwdService = pwdServiceProvider.get();
    }

    public static MembersInjector<PwdPayInfoFactory> create(MembersInjector<PwdPayInfoFactory> superInjector, Provider<PwdService> pwdServiceProvider) {
        return new PwdFragmentInjector(superInjector, pwdServiceProvider);
    }
}
