/*
 * Supplies the event Bus from AppModule.provideBus and turns a null bus into an immediate
 * NullPointerException; the component caches it behind DoubleCheck so every bus() call returns the
 * same object.
 */
package com.brivazo.mgjpfcommon.di;

import com.squareup.otto.Bus;

import dagger.internal.Factory;

public final class BusFactory implements Factory<Bus> {
  private final AppModule module;

  public BusFactory(AppModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public Bus get() {  
    Bus provided = module.provideBus();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Bus> create(AppModule module) {  
    return new BusFactory(module);
  }
}
