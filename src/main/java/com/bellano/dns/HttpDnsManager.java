package com.bellano.dns;

import android.content.Context;
import android.text.TextUtils;

import com.brivazo.dns.NetworkAddressUtils;
import com.brivazo.dns.core.RemoteLookup;
import com.brivazo.dns.core.RemoteResolver;
import com.brivazo.dns2.ContextHolder;
import com.brivazo.dns2.DnsPack;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The HTTP DNS switch and the hosts it covers. Once switched on, the hosts of the config are
 * resolved through the HTTP DNS server (com.brivazo.dns's resolver, the server at its setting's
 * address) in the background, and kept by network in the IP cache (ip_service.json); a request to
 * one of them goes to a kept address. A host without a fresh address is resolved again, and its
 * request meanwhile goes through the system's DNS.
 */
public class HttpDnsManager {

    private static final int MAX_IPS = 5;
    private static HttpDnsManager sInstance;

    private final Context mContext;
    private final ExecutorService mLookups = Executors.newSingleThreadExecutor();
    private final RemoteResolver mResolver = new RemoteResolver(new RemoteLookup());
    private final NetworkAuthorityIpData mIpData;
    private volatile boolean mEnabled;
    private HttpDnsConfig mConfig;

    private HttpDnsManager(Context context) {
        mContext = context.getApplicationContext();
        ContextHolder.setContext(mContext);
        NetworkAuthorityIpData kept = LocalCacheUtils.readNetworkAuthorityIpData(mContext);
        mIpData = kept == null ? new NetworkAuthorityIpData() : kept;
    }

    public static synchronized HttpDnsManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HttpDnsManager(context);
        }
        return sInstance;
    }

    public void switchHttpDns(boolean enable) {
        mEnabled = enable;
    }

    public boolean isHttpDnsEnabled() {
        return mEnabled;
    }

    /** Takes the hosts to cover and resolves each of them. */
    public void fetchIpService(HttpDnsConfig config) {
        mConfig = config;
        for (String authority : authorities()) {
            lookup(authority);
        }
    }

    /**
     * The address ("ip" or "ip:port") that a request for the authority goes to, or null for the
     * system's DNS: while switched off, for a host the config doesn't cover, and for https (the
     * certificate names the host, not an address).
     */
    public String getAddress(String scheme, String authority) {
        if (!mEnabled || !"http".equalsIgnoreCase(scheme) || !authorities().contains(authority)) {
            return null;
        }
        NetworkAuthorityIpData.TimeoutIpData ip;
        synchronized (mIpData) {
            ip = mIpData.getAvailableIpAddress(NetworkAddressUtils.getCurrentNetworkName(), authority);
        }
        if (ip == null || ip.timeout == 0) {
            lookup(authority);
        }
        if (ip == null) {
            return null;
        }
        // an IPv6 address goes in brackets, as a URL names it
        String host = ip.ipAddress.indexOf(':') < 0 ? ip.ipAddress : "[" + ip.ipAddress + "]";
        return ip.port == 80 ? host : host + ":" + ip.port;
    }

    private List<String> authorities() {
        List<String> all = new ArrayList<String>();
        if (mConfig != null) {
            all.add(mConfig.getMainAuthority());
            if (mConfig.getSubAuthorities() != null) {
                all.addAll(mConfig.getSubAuthorities());
            }
        }
        return all;
    }

    private void lookup(final String authority) {
        mLookups.execute(new Runnable() {
            @Override
            public void run() {
                DnsPack pack;
                try {
                    pack = mResolver.resolve(authority);
                } catch (Exception e) {
                    return;
                }
                if (pack == null || pack.dns == null) {
                    return;
                }
                String network = NetworkAddressUtils.getCurrentNetworkName();
                synchronized (mIpData) {
                    mIpData.clearIpAddresses(network, authority);
                    for (DnsPack.IpInfo info : pack.dns) {
                        // an answer may name the port with the address ("ip:port")
                        String[] address = info.ip.indexOf(':') == info.ip.lastIndexOf(':')
                                ? info.ip.split(":") : new String[] {info.ip};
                        int port = address.length > 1 ? Integer.parseInt(address[1]) : 80;
                        mIpData.insertIpAddress(network, authority, address[0], port, 0,
                                Integer.parseInt(info.ttl), pack.lastUpdateTime, MAX_IPS);
                    }
                    LocalCacheUtils.writeNetworkAuthorityIpData(mContext, mIpData);
                }
            }
        });
    }

    /** The hosts of the config, comma separated. */
    public String getCurrentAuthorities() {
        return TextUtils.join(",", authorities());
    }

    /** A request that got no answer from an address drops that address; the host is resolved again. */
    public void handleHttpDnsError(int code, String msg, String host, String ip) {
        if (code != 0 || TextUtils.isEmpty(host) || TextUtils.isEmpty(ip)) {
            return;
        }
        synchronized (mIpData) {
            mIpData.evictIp(NetworkAddressUtils.getCurrentNetworkName(), host, ip);
            LocalCacheUtils.writeNetworkAuthorityIpData(mContext, mIpData);
        }
        lookup(host);
    }

    public String dump() {
        return "enabled=" + isHttpDnsEnabled() + " hosts=" + getCurrentAuthorities();
    }
}
