package com.brivazo.dns.core;

import com.brivazo.dns2.DnsPack;

import java.io.IOException;

/** Resolved hosts kept by network (the device flag) and host name. */
public interface DnsCache {
    DnsPack getPack(String deviceFlag, String hostname) throws IOException;

    void putPack(DnsPack pack) throws IOException;

    void clear() throws IOException;
}
