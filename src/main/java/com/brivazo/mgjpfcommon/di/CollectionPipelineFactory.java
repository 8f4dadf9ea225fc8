/*
 * Supplies the BufferedCollectionPipe from AppModule.provideCollectionPipeline, throwing rather
 * than returning null. It takes no dependencies and is the root of the chain that leads to
 * EventTracker and then InputVerifyErrorReporter in DaggerAppComponent.
 */
package com.brivazo.mgjpfcommon.di;

import com.brivazo.collectionpipe.dispatch.BufferedCollectionPipe;

import dagger.internal.Factory;

public final class CollectionPipelineFactory
  implements Factory<BufferedCollectionPipe>
{
  private final AppModule module;

  public CollectionPipelineFactory(AppModule module)
  {
    assert (module != null);
    this.module = module;
  }

  public BufferedCollectionPipe get() {
    BufferedCollectionPipe provided = this.module.provideCollectionPipeline();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<BufferedCollectionPipe> create(AppModule module) {
    return new CollectionPipelineFactory(module);
  }
}
