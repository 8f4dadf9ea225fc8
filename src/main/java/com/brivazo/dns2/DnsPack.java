/*
 * Carries one domain's resolution result: the resolved addresses with their ttl and priority as
 * strings, the device's IP and network name at lookup time, the raw answer and when it was
 * fetched. It is Serializable and converts to a DnsRecord through toResult.
 */
package com.brivazo.dns2;

import com.brivazo.dns.DnsRecord;

import java.io.Serializable;
import java.util.Arrays;

public final class DnsPack implements Serializable {
    public String domain = null;
    public String deviceIp = null;
    public String deviceSp = null;
    /**
     * May be null or empty; toResult reads only element 0.
     */
    public IpInfo[] dns = null;
    public String localhostSp = null;
    public String rawResult = null;
    /**
     * Milliseconds since the epoch, taken from System.currentTimeMillis by HttpDnsResolver.
     */
    public long lastUpdateTime = 0;

    public static class IpInfo implements Serializable {

        public String ip = "";

        public String ttl = "";

        public String priority = "";

        @Override
        public String toString() {
            return "IP{" +
                    "ip='" + ip + '\'' +
                    ", ttl='" + ttl + '\'' +
                    ", priority='" + priority + '\'' +
                    '}';
        }

    }

    public DnsRecord toResult() {
        DnsRecord r = new DnsRecord();
        r.setHostname(domain);
        r.setLastUpdateTime(lastUpdateTime);
        if (dns != null && dns.length > 0 && dns[0] != null) {
            try {
                r.setIp(dns[0].ip);
                // setIp runs before the parse, so a ttl such as "abc" throws NumberFormatException
                // here, which is printed; the record keeps its IP but setTtl is never called.
                r.setTtl(Long.valueOf(dns[0].ttl));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return r;
    }

    @Override
    public String toString() {
        return "DNSPack{" +
                "domain='" + domain + '\'' +
                ", device_ip='" + deviceIp + '\'' +
                ", device_sp='" + deviceSp + '\'' +
                ", dns=" + Arrays.toString(dns) +
                ", localhostSp='" + localhostSp + '\'' +
                ", rawResult='" + rawResult + '\'' +
                ", lastUpdateTime=" + lastUpdateTime +
                '}';
    }
}
