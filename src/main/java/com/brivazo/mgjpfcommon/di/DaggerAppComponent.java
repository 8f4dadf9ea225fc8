/*
 * Wires the AppModule provider methods into a graph of cached providers and answers AppComponent's
 * accessors from them. Builder supplies the module, creating a default AppModule when none is
 * given, and the constructor then runs initialize once. Each factory is wrapped in DoubleCheck,
 * which computes on the first get and returns the same object afterwards, so nothing is built
 * until first asked for and each accessor yields one shared instance per component. Factories
 * receive the wrapped providers of their dependencies, so a shared input such as ApiService is
 * created once even when several consumers need it.
 */
package com.brivazo.mgjpfcommon.di;

import com.bellano.api.BaseApi;
import com.brivazo.collectionpipe.dispatch.BufferedCollectionPipe;
import com.brivazo.mgjpfcommon.config.CommonConfig;
import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.mgjpfcommon.api.ApiService2;
import com.brivazo.mgjpfcommon.nativeerror.model.VerificationErrorModel;
import com.brivazo.mgjpfcommon.nativeerror.report.InputVerifyErrorReporter;
import com.brivazo.mgjpfcommon.util.ErrorListener;
import com.brivazo.mgjpfcommon.util.EventTracker;
import com.squareup.otto.Bus;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  private Provider<BaseApi> baseApiProvider;
  private Provider<ApiService2> apiClientProvider;
  private Provider<ApiService> apiServiceProvider;
  private Provider<Bus> busProvider;
  private Provider<BufferedCollectionPipe> collectionPipelineProvider;
  private Provider<EventTracker> clientHelperProvider;
  private Provider<ErrorListener> localStoreProvider;
  private Provider<CommonConfig> serviceClientProvider;
  private Provider<VerificationErrorModel> verificationErrorModelProvider;
  private Provider<InputVerifyErrorReporter> nativeErrorHandlerProvider;

  private DaggerAppComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  public static AppComponent create() {  
    return builder().build();
  }

  /**
   * Order matters: each provider must be assigned before it is passed to a dependent factory,
   * because the factory stores the reference at creation; for example apiServiceProvider is set
   * before serviceClientProvider and verificationErrorModelProvider, which would otherwise capture
   * null.
   */
  private void initialize(final Builder builder) {  
    this.baseApiProvider = DoubleCheck.provider(BaseApiFactory.create(builder.commonModule));

    this.apiClientProvider = DoubleCheck.provider(ApiClientFactory.create(builder.commonModule));

    this.apiServiceProvider = DoubleCheck.provider(ApiServiceFactory.create(builder.commonModule, this.baseApiProvider, this.apiClientProvider));

    this.busProvider = DoubleCheck.provider(BusFactory.create(builder.commonModule));

    this.collectionPipelineProvider = DoubleCheck.provider(CollectionPipelineFactory.create(builder.commonModule));

    this.clientHelperProvider = DoubleCheck.provider(ClientHelperFactory.create(builder.commonModule, this.collectionPipelineProvider));

    this.localStoreProvider = DoubleCheck.provider(LocalStoreFactory.create(builder.commonModule));

    this.serviceClientProvider = DoubleCheck.provider(ServiceClientFactory.create(builder.commonModule, this.apiServiceProvider));

    this.verificationErrorModelProvider = DoubleCheck.provider(VerificationErrorModelFactory.create(builder.commonModule, this.apiServiceProvider, this.baseApiProvider));

    this.nativeErrorHandlerProvider = DoubleCheck.provider(NativeErrorHandlerFactory.create(builder.commonModule, this.clientHelperProvider));
  }

  /**
   * Each accessor goes through its DoubleCheck provider, so a first call may build a whole chain;
   * apiService() may first create BaseApi and ApiService2.
   */
  public ApiService apiService() {  
    return this.apiServiceProvider.get();
  }

  public Bus bus() {  
    return this.busProvider.get();
  }

  public EventTracker pipeline() {  
    return this.clientHelperProvider.get();
  }

  public ErrorListener localStore() {  
    return this.localStoreProvider.get();
  }

  public CommonConfig serviceClient() {  
    return this.serviceClientProvider.get();
  }

  public VerificationErrorModel verificationErrorModel() {  
    return this.verificationErrorModelProvider.get();
  }

  public InputVerifyErrorReporter nativeErrorHandler() {  
    return this.nativeErrorHandlerProvider.get();
  }

  public static final class Builder {
    private AppModule commonModule;

    private Builder() {  
    }

    public AppComponent build() {  
      // A caller that never set a module gets a new AppModule, which is what create() relies on.
      if (this.commonModule == null) {
        this.commonModule = new AppModule();
      }
      return new DaggerAppComponent(this);
    }

    public Builder commonModule(AppModule commonModule) {  
      // Null is rejected at once, so build() never has to tell a missing module from a null one.
      if (commonModule == null) {
        throw new NullPointerException("commonModule");
      }
      this.commonModule = commonModule;
      return this;
    }
  }
}
