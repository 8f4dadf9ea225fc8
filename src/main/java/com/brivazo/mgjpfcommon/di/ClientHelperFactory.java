/*
 * Produces the EventTracker by taking a BufferedCollectionPipe from its provider and handing it to
 * AppModule.provideClientHelper. The component passes its cached pipeline provider, so all users
 * share one pipe, and the tracker this factory builds is in turn reused by
 * NativeErrorHandlerFactory.
 */
package com.brivazo.mgjpfcommon.di;

import com.brivazo.collectionpipe.dispatch.BufferedCollectionPipe;
import com.brivazo.mgjpfcommon.util.EventTracker;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ClientHelperFactory
  implements Factory<EventTracker>
{
  private final AppModule module;
  private final Provider<BufferedCollectionPipe> collectionPipelineProvider;

  public ClientHelperFactory(AppModule module, Provider<BufferedCollectionPipe> collectionPipelineProvider)
  {
    assert (module != null);
    this.module = module;
    assert (collectionPipelineProvider != null);
    this.collectionPipelineProvider = collectionPipelineProvider;
  }

  public EventTracker get() {
    // Resolving the pipeline here may trigger its first creation through
    // CollectionPipelineFactory.
    EventTracker provided = this.module.provideClientHelper(this.collectionPipelineProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<EventTracker> create(AppModule module, Provider<BufferedCollectionPipe> collectionPipelineProvider) {
    return new ClientHelperFactory(module, collectionPipelineProvider);
  }
}
