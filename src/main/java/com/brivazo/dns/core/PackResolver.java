package com.brivazo.dns.core;

/** One resolver of the chain: a host name to its addresses, or null. */
public interface PackResolver extends com.brivazo.dns2.DnsResolver {
}
