/*
 * Tries each registered PackResolver in order and returns the first non-null DnsPack; the
 * constructor adds only a RemoteResolver over the given RemoteLookup.
 */
package com.brivazo.dns;

import com.brivazo.dns2.DnsPack;
import com.brivazo.dns.core.PackResolver;
import com.brivazo.dns.core.RemoteLookup;
import com.brivazo.dns.core.RemoteResolver;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * 分发器，可以扩展
 *
 */
public final class ResolverChain {

    private final List<PackResolver> resolvers;

    ResolverChain(RemoteLookup remote) {
        resolvers = new ArrayList<>();
        // 初始化要使用的分发器
       resolvers.add(new RemoteResolver(remote));
    }

    /**
     * Returns null when every resolver returns null; an UnknownHostException from a resolver ends
     * the loop and propagates.
     */
    public DnsPack resolve(String hostname) throws UnknownHostException {
        DnsPack dnsPack = null;
        for (PackResolver resover : resolvers) {
           dnsPack = resover.resolve(hostname);
            if (dnsPack != null) {
                break;
            }
        }
        return dnsPack;
    }
}
