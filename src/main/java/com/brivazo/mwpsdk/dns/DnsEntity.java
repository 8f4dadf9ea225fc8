package com.brivazo.mwpsdk.dns;

import com.brivazo.mwpsdk.Dns;

/** The DNS side of one call: the host it names, and the address a DNS gave for it, if any. */
public class DnsEntity {
    private final String originalHostname;
    private final Dns.DnsAddress dnsAddress;
    private int failedStateCode;

    public DnsEntity(String originalHostname, Dns.DnsAddress dnsAddress) {
        this.originalHostname = originalHostname;
        this.dnsAddress = dnsAddress;
    }

    public String getOriginalHostname() { return originalHostname; }
    public Dns.DnsAddress getDnsAddress() { return dnsAddress; }

    /** The call goes to the address the DNS gave, with the host name in the Host header. */
    public boolean isDnsEffect() {
        return dnsAddress != null && dnsAddress.selectIp() != null;
    }

    /** Notes the state an address answered with; a failing address is not used again by this call. */
    public void fail(int stateCode, String hostname, String ip) {
        failedStateCode = stateCode;
    }

    public int getFailedStateCode() {
        return failedStateCode;
    }
}
