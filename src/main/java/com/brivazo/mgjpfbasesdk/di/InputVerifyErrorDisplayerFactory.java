/*
 * Keeps the module and one ErrorListener provider; each get asks the provider for a listener and
 * lets the module wrap it in a new InputVerifyErrorDisplayer.
 */
package com.brivazo.mgjpfbasesdk.di;

import com.brivazo.mgjpfbasesdk.nativeerror.model.InputVerifyErrorDisplayer;
import com.brivazo.mgjpfcommon.util.ErrorListener;

import dagger.internal.Factory;

import javax.inject.Provider;

/** Builds InputVerifyErrorDisplayer through BaseModule.provideInputVerifyErrorDisplayer. */
public final class InputVerifyErrorDisplayerFactory implements Factory<InputVerifyErrorDisplayer> {
    private final BaseModule module;
    private final Provider<ErrorListener> errorDisplayProvider;

    public InputVerifyErrorDisplayerFactory(BaseModule module, Provider<ErrorListener> errorDisplayProvider) {
        this.module = module;
        this.errorDisplayProvider = errorDisplayProvider;
    }

    @Override
    public InputVerifyErrorDisplayer get() {
        // The listener is taken at each get, not at construction; create only forwards to the
        // constructor.
        return module.provideInputVerifyErrorDisplayer(errorDisplayProvider.get());
    }

    public static Factory<InputVerifyErrorDisplayer> create(BaseModule module, Provider<ErrorListener> errorDisplayProvider) {
        return new InputVerifyErrorDisplayerFactory(module, errorDisplayProvider);
    }
}
