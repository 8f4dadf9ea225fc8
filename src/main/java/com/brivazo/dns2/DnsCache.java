/*
 * Contract for storing DnsPack results, finding them by provider name and domain, and clearing
 * them.
 */
package com.brivazo.dns2;

import java.io.IOException;

public interface DnsCache {

    void put(DnsPack dnsResult) throws IOException;
    DnsPack get(String sp, String domain) throws IOException;
    void clear() throws IOException;

}
