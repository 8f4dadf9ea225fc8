/*
 * Holds the state of one remote call as it passes through the SDK's steps. The client, config,
 * request, network settings, domain and callback proxy are set once in the constructor. Cache,
 * statistics, retry and attribute holders are created with the context. The response is the only
 * value set later. One cache manager, whose global switch always answers true, is shared by all
 * calls. Hosts and URLs are computed on each read, not stored.
 */
package com.brivazo.mwpsdk;

import com.brivazo.mwpsdk.api.EasyRemote;
import com.brivazo.mwpsdk.api.IRemoteCallback;
import com.brivazo.mwpsdk.api.IRemoteContext;
import com.brivazo.mwpsdk.api.RemoteBizDomain;
import com.brivazo.mwpsdk.cache.ICacheManager;
import com.brivazo.mwpsdk.cache.impl.DefaultCacheManager;
import com.brivazo.mwpsdk.common.BaseCallbackProxy;
import com.brivazo.mwpsdk.common.SdkConfig;
import com.brivazo.mwpsdk.dns.DnsEntity;
import com.brivazo.mwpsdk.domain.CacheEntity;
import com.brivazo.mwpsdk.domain.MWPRequest;
import com.brivazo.mwpsdk.domain.MWPResponse;
import com.brivazo.mwpsdk.domain.NetWorkProperty;
import com.brivazo.mwpsdk.domain.StatEvent;
import com.brivazo.mwpsdk.statistics.Statistics;
import com.brivazo.mwpsdk.api.IRemoteSwitch;
import com.brivazo.mwpsdk.util.StringUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Everything one call carries through the pipeline. */
public class MWPContext implements IRemoteContext {
    /**
     * Static, so every context shares one cache manager; its switch answers true, so nothing here
     * turns the global cache off.
     */
    private static final ICacheManager CACHE_MANAGER = new DefaultCacheManager(new IRemoteSwitch() {
        @Override
        public boolean isGlobalCacheSwitchOpen() {
            return true;
        }
    }, SdkConfig.instance());

    private final EasyRemote.IRemote mwpClient;
    private final SdkConfig sdkConfig;
    private final MWPRequest request;
    private final NetWorkProperty netWorkProperty;
    private final RemoteBizDomain bizDomain;
    private final BaseCallbackProxy callback;
    private final boolean asyncCall;
    /**
     * A concurrent map, so steps on different threads can share values; it rejects null keys and
     * values.
     */
    private final Map<String, Object> attributes = new ConcurrentHashMap<String, Object>();
    private final CacheEntity cacheEntity = new CacheEntity();
    private final StatEvent statEvent = new StatEvent();
    private final Statistics statistics = new Statistics(statEvent);
    private final RetryEntity retryEntity = new RetryEntity();
    /**
     * Volatile, so a response set on one thread is seen by a step reading it on another.
     */
    private volatile MWPResponse response;

    public MWPContext(EasyRemote.IRemote mwpClient, SdkConfig sdkConfig, MWPRequest request,
                      NetWorkProperty netWorkProperty, RemoteBizDomain bizDomain, IRemoteCallback callback,
                      boolean asyncCall) {
        this.mwpClient = mwpClient;
        this.sdkConfig = sdkConfig;
        this.request = request;
        this.netWorkProperty = netWorkProperty;
        this.bizDomain = bizDomain;
        // The caller's callback is wrapped together with the async flag, and getCallback returns
        // this proxy, never the raw callback.
        this.callback = new BaseCallbackProxy(callback, asyncCall);
        this.asyncCall = asyncCall;
    }

    @Override
    public boolean isAsyncCall() { return asyncCall; }
    public EasyRemote.IRemote getMwpClient() { return mwpClient; }
    public SdkConfig getSdkConfig() { return sdkConfig; }
    public MWPRequest getRequest() { return request; }
    public MWPResponse getResponse() { return response; }
    public void setResponse(MWPResponse response) { this.response = response; }
    public NetWorkProperty getNetWorkProperty() { return netWorkProperty; }
    public RemoteBizDomain getBizDomain() { return bizDomain; }
    public BaseCallbackProxy getCallback() { return callback; }
    public Map<String, Object> getAttributes() { return attributes; }
    public CacheEntity getCacheEntity() { return cacheEntity; }
    public ICacheManager getCacheManager() { return CACHE_MANAGER; }
    public StatEvent getStatEvent() { return statEvent; }
    public Statistics getStatistics() { return statistics; }
    public RetryEntity getRetryEntity() { return retryEntity; }

    /** The DNS of the SDK is not set, so each call goes to its host by name. */
    public DnsEntity getDnsEntity() {
        // A new entity on each call, carrying the base host and no resolved address.
        return new DnsEntity(getBaseHost(), null);
    }

    /** The host of the call: its own custom host, else the environment's API host. */
    public String getBaseHost() {
        String custom = netWorkProperty.getCustomHost();
        // A blank custom host falls back to the environment's host from the config.
        return StringUtils.isNotBlank(custom) ? custom : sdkConfig.getEnv().getHost();
    }

    /** scheme://host/gw/api/version, the scheme following the call's protocol (it may turn to https). */
    public String getBaseUrlWithApi() {
        // No URL for a missing or illegal request; callers must handle null.
        if (request == null || !request.isLegalRequest()) {
            return null;
        }
        return netWorkProperty.getProtocol().getProtocol() + getBaseHost() + "/"
                + netWorkProperty.getEntrance().getEntrance() + "/" + request.getApiName() + "/" + request.getVersion();
    }

    /** The base url is computed on each read, so a change of protocol shows at once. */
    public void setBaseUrlRefreshable(boolean refreshable) {
    }

    /** How often a call may be sent again (https or session retries). */
    public static class RetryEntity {
        /**
         * At most one retry: after a single addRetryTime, isLimitedRetryTime is true.
         */
        private static final int MAX_RETRY = 1;
        /**
         * Starts at 0, so the first check allows a retry.
         */
        private int retryTime;

        public boolean isLimitedRetryTime() {
            return retryTime >= MAX_RETRY;
        }

        public void addRetryTime() {
            retryTime++;
        }
    }
}
