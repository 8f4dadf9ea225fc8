/*
 * Tells the dependency graph how to build each shared object: some are fetched from existing
 * singletons (BaseApi.getInstance, MgEventHelper.getBus, BufferedCollectionPipe.getInstance),
 * others are constructed here from arguments the graph resolves. Chains run BaseApi and
 * ApiService2 into ApiService, ApiService into CommonConfig and VerificationErrorModel, and
 * BufferedCollectionPipe through EventTracker into InputVerifyErrorReporter. Every method is
 * Singleton-scoped, so within one component each runs at most once and its result is reused.
 */
package com.brivazo.mgjpfcommon.di;

import com.ixronex.mgevent.MgEventHelper;
import com.bellano.api.BaseApi;
import com.brivazo.collectionpipe.dispatch.BufferedCollectionPipe;
import com.brivazo.mgjpfcommon.config.CommonConfig;
import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.mgjpfcommon.api.ApiService2;
import com.brivazo.mgjpfcommon.api.AsyncApi;
import com.brivazo.mgjpfcommon.api.RemoteApi;
import com.brivazo.mgjpfcommon.nativeerror.model.VerificationErrorModel;
import com.brivazo.mgjpfcommon.nativeerror.report.InputVerifyErrorReporter;
import com.brivazo.mgjpfcommon.util.ErrorListener;
import com.brivazo.mgjpfcommon.util.EventTracker;
import com.brivazo.mgjpfcommon.util.ToastErrorListener;
import com.squareup.otto.Bus;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
@Singleton
public class AppModule {

    @Provides
    @Singleton
    public BaseApi provideBaseApi() {
        return BaseApi.getInstance();
    }

    @Provides
    @Singleton
    public ApiService provideApiService(BaseApi api, ApiService2 apiService2) {
        return new ApiService(api, apiService2);
    }

    @Provides
    @Singleton
    public ApiService2 provideApiClient() {
        // The ApiService2 binding is an AsyncApi wrapping a new RemoteApi; nothing from the graph
        // is injected into it.
        return new AsyncApi(new RemoteApi());
    }

    @Provides
    @Singleton
    public Bus provideBus() {
        return MgEventHelper.getBus();
    }

    @Provides
    @Singleton
    public BufferedCollectionPipe provideCollectionPipeline() {
        return BufferedCollectionPipe.getInstance();
    }

    @Provides
    @Singleton
    public ErrorListener provideLocalStore() {
        // The ErrorListener binding is a ToastErrorListener built without any other binding.
        return new ToastErrorListener();
    }

    @Provides
    @Singleton
    public EventTracker provideClientHelper(BufferedCollectionPipe pipeline) {
        return new EventTracker(pipeline);
    }

    @Provides
    @Singleton
    public CommonConfig provideServiceClient(ApiService service) {
        return new CommonConfig(service);
    }

    @Provides
    @Singleton
    public VerificationErrorModel provideVerificationErrorModel(ApiService service, BaseApi api) {
        return new VerificationErrorModel(service, api);
    }

    @Provides
    @Singleton
    public InputVerifyErrorReporter provideNativeErrorHandler(EventTracker tracker) {
        return new InputVerifyErrorReporter(tracker);
    }
}
