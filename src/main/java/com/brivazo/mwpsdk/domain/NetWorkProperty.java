/*
 * Holds the transport settings of one call: HTTP method, scheme, entrance, an optional custom host
 * and debug IP, and on/off flags for security, login, caching, cache refresh, remote tracing and
 * time correction. It has no logic, and nothing in it checks the values.
 */
package com.brivazo.mwpsdk.domain;

import com.brivazo.mwpsdk.api.MethodEnum;

/** How one call goes out: method, scheme, host and its options. */
public class NetWorkProperty {
    /**
     * A new property is a GET over plain http through the GW entrance until a setter changes it.
     */
    private MethodEnum method = MethodEnum.GET;
    private ProtocolEnum protocol = ProtocolEnum.HTTP;
    private EntranceEnum entrance = EntranceEnum.GW;
    /**
     * Null unless set; this class fills in no default host or IP.
     */
    private String customHost;
    private String debugIP;
    /**
     * Every flag starts false, as Java does for boolean fields, so each feature stays off until it
     * is set.
     */
    private boolean needSecurity;
    private boolean needLogin;
    private boolean needCache;
    private boolean forceRefreshCache;
    private boolean remoteTrace;
    private boolean correctTime;

    public MethodEnum getMethod() { return method; }
    public void setMethod(MethodEnum method) { this.method = method; }
    public ProtocolEnum getProtocol() { return protocol; }
    public void setProtocol(ProtocolEnum protocol) { this.protocol = protocol; }
    public EntranceEnum getEntrance() { return entrance; }
    public String getCustomHost() { return customHost; }
    public void setCustomHost(String customHost) { this.customHost = customHost; }
    public String getDebugIP() { return debugIP; }
    public void setDebugIP(String debugIP) { this.debugIP = debugIP; }
    public boolean isNeedSecurity() { return needSecurity; }
    public void setNeedSecurity(boolean needSecurity) { this.needSecurity = needSecurity; }
    public boolean isNeedLogin() { return needLogin; }
    public void setNeedLogin(boolean needLogin) { this.needLogin = needLogin; }
    public boolean isNeedCache() { return needCache; }
    public void setNeedCache(boolean needCache) { this.needCache = needCache; }
    public boolean isForceRefreshCache() { return forceRefreshCache; }
    public boolean isRemoteTrace() { return remoteTrace; }
    public boolean isCorrectTime() { return correctTime; }
    public void setCorrectTime(boolean correctTime) { this.correctTime = correctTime; }
}
