/*
 * Represents one remote API call as an observable. execute turns the RequestConfig and parameter
 * into a call on the EasyRemote builder and feeds its asynchronous responses to the subscriber.
 * The config comes from getRequestConfig, which subclasses may override. The response type comes
 * from the config or, failing that, from the subclass's generic superclass. The latest response is
 * kept in an atomic reference, so getResponse can be read from another thread after delivery.
 */
package com.brivazo.android.awesome.mwp;

import com.brivazo.android.awesome.core.AwesomeObservable;
import com.brivazo.android.awesome.core.Cancellable;
import com.brivazo.android.awesome.core.MwpSubscriber;
import com.brivazo.mwpsdk.api.EasyRemote;
import com.brivazo.mwpsdk.api.EasyRemoteCallback;
import com.brivazo.mwpsdk.api.ICall;
import com.brivazo.mwpsdk.api.IRemoteBuild;
import com.brivazo.mwpsdk.api.IRemoteContext;
import com.brivazo.mwpsdk.api.IRemoteResponse;
import com.brivazo.mwpsdk.api.MethodEnum;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicReference;

public class MwpRequest<R> extends AwesomeObservable<IRemoteResponse<R>> {

    /**
     * Plain holder of request settings, defaulting to no security, login or cache, with POST.
     * execute treats null or empty strings in the optional fields as unset.
     */
    public static class RequestConfig {
        public String api;
        public String v;
        public boolean needSecurity;
        public boolean needLogin;
        public boolean needCache;
        public MethodEnum method;
        public String debugIp;
        public String bizDomainKey;
        public String customHost;
        public Type returnType;

        public RequestConfig() {
            needSecurity = false;
            needLogin = false;
            needCache = false;
            method = MethodEnum.POST;
        }
    }

    private RequestConfig requestConfig;
    /**
     * Set by both onCompleted and onCached, so it holds whichever of a cached and a fresh response
     * arrived last.
     */
    private final AtomicReference<IRemoteResponse<R>> response = new AtomicReference<>();
    private Object parameter;

    public MwpRequest(Object parameter) {
        this.parameter = parameter;
    }

    public MwpRequest(RequestConfig requestConfig, Object parameter) {
        this.requestConfig = requestConfig;
        this.parameter = parameter;
    }

    public Object getParameter() {
        return parameter;
    }

    public IRemoteResponse<R> getResponse() {
        return response.get();
    }

    @Override
    protected Cancellable execute(MwpSubscriber<IRemoteResponse<R>> result) {
        // Read through the getter so that subclasses, such as annotation-based requests, can
        // supply the config.
        final MwpRequest.RequestConfig requestConfig = getRequestConfig();

        if (requestConfig == null) {
            result.onError(new RuntimeException("No MWPRequest Config!"));
            return null;
        }

        IRemoteBuild remoteBuild = EasyRemote.getRemote()
                                             .apiAndVersionIs(requestConfig.api, requestConfig.v)
                                             .method(requestConfig.method)
                                             .needSecurity(requestConfig.needSecurity)
                                             .needCache(requestConfig.needCache);

        // needLogin takes no argument, so it is only called when the flag is true.
        if (requestConfig.needLogin) {
            remoteBuild.needLogin();
        }

        if (requestConfig.bizDomainKey != null && requestConfig.bizDomainKey.length() > 0) {
            remoteBuild.bizDomainKey(requestConfig.bizDomainKey);
        }

        if (requestConfig.customHost != null && requestConfig.customHost.length() > 0) {
            remoteBuild.setCustomHostOnce(requestConfig.customHost);
        }

        if (requestConfig.debugIp != null && requestConfig.debugIp.length() > 0) {
            remoteBuild.debugIP(requestConfig.debugIp);
        }

        if (parameter != null) {
            remoteBuild.parameterIs(parameter);
        }

        Type typeOfReturnClass;

        // A type from the config wins, since the proxy sets it from the method's generic return.
        // Otherwise the class's type argument is used, and if that fails the subscriber gets
        // onError before any call is made.
        if (requestConfig.returnType != null) {
            typeOfReturnClass = requestConfig.returnType;
        } else {
            try {
                typeOfReturnClass = getResponseType();
            } catch (Exception e) {
                result.onError(e);
                return null;
            }
        }

        remoteBuild.returnClassIs(typeOfReturnClass);

        // A completed call delivers one value and then completes. A canceled call delivers
        // nothing, so the subscriber gets neither a value nor a terminal event.
        final ICall finalCall = remoteBuild.asyncCall(new EasyRemoteCallback<R>() {
            @Override
            public void onCompleted(IRemoteContext iRemoteContext, IRemoteResponse<R> iRemoteResponse) {
                response.set(iRemoteResponse);
                result.onNext(iRemoteResponse);
                result.onComplete();
            }

            @Override
            public void onCanceled(IRemoteContext iRemoteContext) {

            }

            @Override
            public void onCached(IRemoteContext iRemoteContext, IRemoteResponse<R> iRemoteResponse) {
                response.set(iRemoteResponse);
                result.onNext(iRemoteResponse);

                // A cached response is emitted at once. If its cache info says the remote is still
                // required, completion waits for onCompleted, so the subscriber may see two
                // values.
                if (!iRemoteResponse.getCacheInfo().isRequireRemote()) {
                    result.onComplete();
                }
            }
        });

        return new Cancellable() {
            @Override
            public void cancel() {
                finalCall.cancel();
            }
        };
    }

    public RequestConfig getRequestConfig() {
        return requestConfig;
    }

    public void setRequestConfig(RequestConfig requestConfig) {
        this.requestConfig = requestConfig;
    }

    protected Type getResponseType() throws Exception {
        // Takes the first type argument of the direct superclass, e.g. class UserRequest extends
        // MwpRequest<User> gives User. The cast throws ClassCastException when that superclass is
        // not parameterized, and execute catches it as an Exception and reports it through
        // onError.
        ParameterizedType parameterizedType = (ParameterizedType) getClass().getGenericSuperclass();
        Type realType;

        if (parameterizedType.getActualTypeArguments().length != 0) {
            realType = parameterizedType.getActualTypeArguments()[0];
        } else {
            throw new Exception("Failed ParameterizedType in Class" + getClass());
        }

        return realType;
    }
}
