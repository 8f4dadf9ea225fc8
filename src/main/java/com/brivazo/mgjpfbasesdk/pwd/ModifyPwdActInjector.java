/*
 * Dagger members injector for PFModifyPwdAct that reuses the PwdInputBaseAct injector for the
 * inherited members, then sets pwdService from its provider.
 */
package com.brivazo.mgjpfbasesdk.pwd;

import dagger.MembersInjector;

import javax.inject.Provider;

/** Sets PwdService on PFModifyPwdAct after the PwdInputBaseAct members. */
public final class ModifyPwdActInjector implements MembersInjector<PFModifyPwdAct> {
    /**
     * This is typed for PwdInputBaseAct, and it accepts PFModifyPwdAct only because that activity
     * is a subtype of it.
     */
    private final MembersInjector<PwdInputBaseAct> superInjector;
    private final Provider<PwdService> pwdServiceProvider;

    public ModifyPwdActInjector(MembersInjector<PwdInputBaseAct> superInjector, Provider<PwdService> pwdServiceProvider) {
        this.superInjector = superInjector;
        this.pwdServiceProvider = pwdServiceProvider;
    }

    @Override
    public void injectMembers(PFModifyPwdAct instance) {
        superInjector.injectMembers(instance);
        // Each injection makes a new get, so the provider's scope decides whether the service is
        // shared.
        instance.pwdService = pwdServiceProvider.get();
    }

    public static MembersInjector<PFModifyPwdAct> create(MembersInjector<PwdInputBaseAct> superInjector, Provider<PwdService> pwdServiceProvider) {
        return new ModifyPwdActInjector(superInjector, pwdServiceProvider);
    }
}
