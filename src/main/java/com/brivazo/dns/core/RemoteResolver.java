package com.brivazo.dns.core;

import com.brivazo.dns2.HttpDnsResolver;

/** Resolves through the HTTP DNS server, asked by the given lookup. */
public class RemoteResolver extends HttpDnsResolver implements PackResolver {
    public RemoteResolver(RemoteLookup lookup) {
        super(lookup);
    }
}
