/*
 * Declares the objects the dependency graph exposes, each backed by a provider method in
 * AppModule; the Singleton scope matches the module's scoped methods, so each accessor hands out
 * one shared instance per component.
 */
package com.brivazo.mgjpfcommon.di;

import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.mgjpfcommon.config.CommonConfig;
import com.brivazo.mgjpfcommon.nativeerror.model.VerificationErrorModel;
import com.brivazo.mgjpfcommon.nativeerror.report.InputVerifyErrorReporter;
import com.brivazo.mgjpfcommon.util.ErrorListener;
import com.brivazo.mgjpfcommon.util.EventTracker;
import com.squareup.otto.Bus;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {AppModule.class})
public interface AppComponent {
    ApiService apiService();
    Bus bus();
    EventTracker pipeline();
    ErrorListener localStore();
    CommonConfig serviceClient();
    VerificationErrorModel verificationErrorModel();
    InputVerifyErrorReporter nativeErrorHandler();
}
