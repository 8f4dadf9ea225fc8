package com.brivazo.mwpsdk;

/** The HTTP DNS of the remote-call SDK: an address chosen for a host. */
public interface Dns {
    DnsAddress lookup(String hostname);

    interface DnsAddress {
        String selectIp();

        boolean isInternalIp();

        String dnsResolver();
    }
}
