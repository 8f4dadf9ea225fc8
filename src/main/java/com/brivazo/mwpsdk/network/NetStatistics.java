/*
 * Records the network metrics of one call by name, in the order first recorded. Each on* method
 * stores one entry, get reads one back, and toString prints them all. Recording a name again
 * overwrites its value but keeps its first position, because putting into a LinkedHashMap again
 * does not reorder it.
 */
package com.brivazo.mwpsdk.network;

import com.brivazo.mwpsdk.api.NetStack;

import java.util.LinkedHashMap;
import java.util.Map;

/** What the network step of a call measured, by name. */
public class NetStatistics {
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();
    /**
     * Only onLegacyStart sets this. If onLegacyEnd runs without it, legacyTime holds the full
     * current epoch millis.
     */
    private long legacyStart;

    public void onLegacyStart() { legacyStart = System.currentTimeMillis(); }
    /**
     * Stores the elapsed milliseconds: a start at 1000 and an end at 1250 give 250.
     */
    public void onLegacyEnd() { values.put("legacyTime", System.currentTimeMillis() - legacyStart); }
    public void onConnType(NetStack stack) { values.put("connType", stack); }
    public void onUrl(String url) { values.put("url", url); }
    public void onHttpCode(int code) { values.put("httpCode", code); }
    public void onNetQuality(int quality) { values.put("netQuality", quality); }
    public void onHttps(int https) { values.put("https", https); }
    public void onHost(String host) { values.put("host", host); }
    public void onIp(String ip) { values.put("ip", ip); }
    public void onInternalIP(boolean internal) { values.put("internalIp", internal); }
    public void onDnsType(String type) { values.put("dnsType", type); }
    public void onDns(boolean dns) { values.put("dns", dns); }
    public void onServer(String server) { values.put("server", server); }
    public void onZServer(String server) { values.put("zServer", server); }
    public void onZProxy(String proxy) { values.put("zProxy", proxy); }
    public void onBackend(String backend) { values.put("backend", backend); }
    public void onRequestHeaderSize(long size) { values.put("requestHeaderSize", size); }
    public void onRequestSize(long size) { values.put("requestSize", size); }
    public void onResponseHeaderSize(long size) { values.put("responseHeaderSize", size); }
    public void onResponseSize(long size) { values.put("responseSize", size); }

    /**
     * Returns null for a name never recorded. Numbers come back boxed, for example httpCode as
     * Integer and sizes as Long.
     */
    public Object get(String name) {
        return values.get(name);
    }

    @Override
    public String toString() {
        // Prints like NetStatistics{url=..., httpCode=200}, in recording order.
        return "NetStatistics" + values;
    }
}
