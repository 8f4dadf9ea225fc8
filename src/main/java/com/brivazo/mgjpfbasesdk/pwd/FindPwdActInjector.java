/*
 * Dagger members injector for PFFindPwdAct. It runs the injector for the activity's inherited
 * members first, then assigns the two package-visible fields from fresh provider gets, one call
 * per field.
 */
package com.brivazo.mgjpfbasesdk.pwd;

import dagger.MembersInjector;

import javax.inject.Provider;

/** Sets PwdService and the user info repository on PFFindPwdAct. */
public final class FindPwdActInjector implements MembersInjector<PFFindPwdAct> {
    private final MembersInjector<PFFindPwdAct> superInjector;
    private final Provider<PwdService> pwdServiceProvider;
    private final Provider<PurseUserInfoRepo> purseServiceProvider;

    public FindPwdActInjector(MembersInjector<PFFindPwdAct> superInjector, Provider<PwdService> pwdServiceProvider,
                              Provider<PurseUserInfoRepo> purseServiceProvider) {
        this.superInjector = superInjector;
        this.pwdServiceProvider = pwdServiceProvider;
        this.purseServiceProvider = purseServiceProvider;
    }

    @Override
    public void injectMembers(PFFindPwdAct instance) {
        // Inherited members go first, so they are in place before the activity's own fields.
        superInjector.injectMembers(instance);
        // Each injection calls get anew, so the providers' scope decides whether two activities
        // share a PwdService or repository.
        instance.pwdService = pwdServiceProvider.get();
        instance.purseService = purseServiceProvider.get();
    }

    public static MembersInjector<PFFindPwdAct> create(MembersInjector<PFFindPwdAct> superInjector, Provider<PwdService> pwdServiceProvider,
                                                       Provider<PurseUserInfoRepo> purseServiceProvider) {
        return new FindPwdActInjector(superInjector, pwdServiceProvider, purseServiceProvider);
    }
}
