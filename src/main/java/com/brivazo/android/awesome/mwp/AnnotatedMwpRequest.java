/*
 * Lets a request subclass describe its endpoint with a MwpConfig annotation on its own class
 * instead of a config passed in. The base request reads its config through getRequestConfig, which
 * here copies the annotation's values into a new RequestConfig on every call.
 */
package com.brivazo.android.awesome.mwp;

import com.brivazo.android.awesome.mwp.annotation.MwpConfig;

import org.jetbrains.annotations.NotNull;

public class AnnotatedMwpRequest<R> extends MwpRequest<R> {

    @NotNull
    public static RequestConfig fromAnnotation(MwpConfig mwpConfig) {
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.api = mwpConfig.api();
        requestConfig.v = mwpConfig.v();
        requestConfig.needSecurity = mwpConfig.needSecurity();
        requestConfig.needLogin = mwpConfig.needLogin();
        requestConfig.needCache = mwpConfig.needCache();
        requestConfig.method = mwpConfig.method();
        requestConfig.debugIp = mwpConfig.debugIp();
        requestConfig.bizDomainKey = mwpConfig.bizDomainKey();
        requestConfig.customHost = mwpConfig.customHost();
        return requestConfig;
    }

    public AnnotatedMwpRequest(Object parameter) {
        super(parameter);
    }

    @Override
    public RequestConfig getRequestConfig() {
        // The annotation is looked up on the runtime class, not the declared type; when it is
        // absent null is returned, and execute then reports an error instead of calling the
        // remote.
        MwpConfig mwpConfig = getClass().getAnnotation(MwpConfig.class);
        return mwpConfig == null ? null : fromAnnotation(mwpConfig);
    }

}
