/*
 * Robolectric tests of the DnsResolver singleton against the stub server, whose store holds a
 * host's addresses under "dns:" plus the host name. A first resolve of an unknown host answers
 * null while a lookup runs in the background. A later resolve serves the cached record even after
 * the store changes. The second test turns the resolver off and restores it.
 */
package com.brivazo.dns;

import com.brivazo.stubserver.StubServer;
import com.brivazo.vwcheaper.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** HTTP DNS: a host resolved through the DNS server (the backend stand-in) and then served from the cache. */
@RunWith(RobolectricTestRunner.class)
public class HttpDnsJobsTest {

    /**
     * Polls every 10 ms until resolve gives a record or AppStart.waiting says the time is up; on
     * timeout it returns null, and the caller's getIp then fails.
     */
    private static DnsRecord resolveWhenCached(DnsResolver resolver, String host) throws Exception {
        DnsRecord record = null;
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && record == null; ) {
            Thread.sleep(10);
            record = resolver.resolve(host);
        }
        return record;
    }

    @Test
    public void aHostIsLookedUpOnceThenServedFromTheCache() throws Exception {
        StubServer.start();
        // Two addresses are separated by ';'; the record's IP is expected to be the first one.
        StubServer.store.put("dns:shop.brivazo.example", "10.0.0.7;10.0.0.8");
        DnsResolver resolver = DnsResolver.getInstance();
        resolver.init(RuntimeEnvironment.getApplication());
        assertNull("a miss is looked up in the background", resolver.resolve("shop.brivazo.example"));
        DnsRecord record = resolveWhenCached(resolver, "shop.brivazo.example");
        assertEquals("10.0.0.7", record.getIp());
        assertEquals(300, record.getTtl());
        assertEquals("shop.brivazo.example", record.getHostname());

        // The store now answers another address, but the record is still fresh within its 300 s
        // TTL, so the cache answers the old one.
        StubServer.store.put("dns:shop.brivazo.example", "10.0.0.9");
        assertEquals("a fresh record comes from the cache", "10.0.0.7", resolver.resolve("shop.brivazo.example").getIp());
    }

    @Test
    public void aDisabledResolverResolvesNothing() {
        DnsResolver resolver = DnsResolver.getInstance();
        resolver.init(RuntimeEnvironment.getApplication());
        // The resolver is a shared singleton, so the finally block re-enables it; otherwise later
        // tests would resolve nothing.
        resolver.setEnable(false);
        try {
            assertNull(resolver.resolve("off.brivazo.example"));
        } finally {
            resolver.setEnable(true);
        }
    }
}
