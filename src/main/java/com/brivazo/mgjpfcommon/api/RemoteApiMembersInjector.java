/*
 * Dagger members injector that sets RemoteApi's package-private verificationErrorModel field from
 * a Provider.
 */
package com.brivazo.mgjpfcommon.api;

import com.brivazo.mgjpfcommon.nativeerror.model.VerificationErrorModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RemoteApiMembersInjector implements MembersInjector<RemoteApi> {
  private final Provider<VerificationErrorModel> verificationErrorModelProvider;

  public RemoteApiMembersInjector(
      Provider<VerificationErrorModel> verificationErrorModelProvider) {
    // The assert runs only when JVM assertions are enabled; otherwise a null provider fails at get
    // in injectMembers.
    assert verificationErrorModelProvider != null;
    this.verificationErrorModelProvider = verificationErrorModelProvider;
  }

  @Override
  public void injectMembers(RemoteApi instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Provider.get is called on every injection, so whether instances share one model depends on
    // the provider's scoping.
    instance.verificationErrorModel = verificationErrorModelProvider.get();
  }

  public static MembersInjector<RemoteApi> create(
      Provider<VerificationErrorModel> verificationErrorModelProvider) {
    return new RemoteApiMembersInjector(verificationErrorModelProvider);
  }
}
