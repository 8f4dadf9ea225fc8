/*
 * Supplies the ErrorListener binding from AppModule.provideLocalStore, throwing
 * NullPointerException if the module returns null; it depends on nothing else, and the component
 * caches the result for localStore().
 */
package com.brivazo.mgjpfcommon.di;

import com.brivazo.mgjpfcommon.util.ErrorListener;

import dagger.internal.Factory;

public final class LocalStoreFactory implements Factory<ErrorListener> {
  private final AppModule module;

  public LocalStoreFactory(AppModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ErrorListener get() {  
    ErrorListener provided = module.provideLocalStore();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ErrorListener> create(AppModule module) {  
    return new LocalStoreFactory(module);
  }
}
