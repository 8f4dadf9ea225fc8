/*
 * Fluent builder of one remote call: each option returns the builder so calls chain, and asyncCall
 * or syncCall ends the chain by sending it.
 */
package com.brivazo.mwpsdk.api;

import java.lang.reflect.Type;

/** Builds one remote call: api and version, method, parameters and options, then sends it. */
public interface IRemoteBuild {
    IRemoteBuild apiAndVersionIs(String api, String version);

    IRemoteBuild method(MethodEnum method);

    IRemoteBuild parameterIs(Object parameter);

    IRemoteBuild needSecurity(boolean needSecurity);

    IRemoteBuild needCache(boolean needCache);

    IRemoteBuild needLogin();

    IRemoteBuild bizDomainKey(String bizDomainKey);

    IRemoteBuild bizDomainOnce(RemoteBizDomain bizDomain);

    IRemoteBuild setCustomHostOnce(String host);

    IRemoteBuild debugIP(String debugIp);

    IRemoteBuild returnClassIs(Type returnClass);

    /**
     * Returns a handle that can cancel the call.
     */
    ICall asyncCall(IRemoteCallback callback);

    /**
     * Returns the response in place of a callback.
     */
    IRemoteResponse syncCall();
}
