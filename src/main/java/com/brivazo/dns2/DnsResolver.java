/*
 * Contract for turning a hostname into a DnsPack, allowed to throw UnknownHostException.
 */
package com.brivazo.dns2;

import java.net.UnknownHostException;

public interface DnsResolver {
    DnsPack resolve(String hostname) throws UnknownHostException;
}
