/*
 * Creates the InputVerifyErrorReporter by fetching an EventTracker from its provider and passing
 * it to AppModule.provideNativeErrorHandler. Because the component supplies the cached tracker
 * provider, the reporter and the pipeline() accessor share one EventTracker, and asking for the
 * reporter first builds the BufferedCollectionPipe and the tracker if they do not exist yet.
 */
package com.brivazo.mgjpfcommon.di;

import com.brivazo.mgjpfcommon.nativeerror.report.InputVerifyErrorReporter;
import com.brivazo.mgjpfcommon.util.EventTracker;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NativeErrorHandlerFactory
  implements Factory<InputVerifyErrorReporter>
{
  private final AppModule module;
  private final Provider<EventTracker> clientHelperProvider;

  public NativeErrorHandlerFactory(AppModule module, Provider<EventTracker> clientHelperProvider)
  {
    assert (module != null);
    this.module = module;
    assert (clientHelperProvider != null);
    this.clientHelperProvider = clientHelperProvider;
  }

  public InputVerifyErrorReporter get()
  {
    InputVerifyErrorReporter provided = this.module.provideNativeErrorHandler(this.clientHelperProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<InputVerifyErrorReporter> create(AppModule module, Provider<EventTracker> clientHelperProvider) {
    return new NativeErrorHandlerFactory(module, clientHelperProvider);
  }
}
