/*
 * Resolves hostnames from a cache keyed by the current network name and refreshes entries in the
 * background. resolve answers only from the cache. On a hit it returns the cached record and
 * queues a remote lookup once the record has used three quarters of its lifetime. On a miss it
 * returns null and queues a lookup. Lookups run one at a time on a serial queue through
 * ResolverChain, and any non-null result is stored in the cache for later calls.
 */
package com.brivazo.dns;

import android.content.Context;

import com.brivazo.android.executor.ExecutionMode;
import com.brivazo.android.executor.ExecutorFactory;
import com.brivazo.android.executor.TaskExecutor;
import com.brivazo.dns2.ContextHolder;
import com.brivazo.dns2.DnsLog;
import com.brivazo.dns2.DnsPack;
import com.brivazo.dns.core.RemoteLookup;

import java.io.IOException;

import org.jetbrains.annotations.Nullable;

public class DnsResolver {
    public static final String TAG = "com.brivazo.dns";
    /**
     * Floor, in seconds, applied to a record's TTL when deciding whether to refresh it.
     */
    private static final long MINIMUM_TIME = 90;
    /**
     * 设置是否启用 dns
     */
    private boolean isEnable = true;

    /**
     * 串行执行远程解析请求
     */
    private final TaskExecutor serialQueue;
    // look up remote server mgr
    private final ResolverChain resolverChain;
    // 内部缓存
    private final DnsCacheDelegate cache;

    public static DnsResolver getInstance() {
        return DnsResolverHolder.instance;
    }

    /**
     * Constructor
     */
    DnsResolver() {
        serialQueue = ExecutorFactory.newNamed("DNS-SERIAL-QUEUE", ExecutionMode.SERIAL);
        RemoteLookup lookup = new RemoteLookup();
        resolverChain = new ResolverChain(lookup);
        cache = new DnsCacheDelegate();
    }


    /**
     * 初始化，提供一个Context
     *
     * @param context
     */
    public void init(Context context) {
        // Must run before resolve, since the cache key is derived from network state read through
        // ContextHolder's context.
        ContextHolder.setContext(context);
    }

    /**
     * 设置是否启用dns
     *
     * @param val
     */
    public void setEnable(boolean val) {
        this.isEnable = val;
    }

    public boolean isEnable() {
        return this.isEnable;
    }

    /**
     * 解析Hostname , 返回<code>DnsRecord</code>
     *
     * @param hostname hostname
     * @return DnsRecord
     */
    @Nullable
    public DnsRecord resolve(String hostname) {
        if (!isEnable) {
            DnsLog.d(TAG, "【DNS】 NotEnable ");
            return null;
        }

        if (hostname != null) {
            DnsRecord record = null;
            try {
                // Records are stored per network name, so the same hostname on another Wi-Fi
                // network or carrier is a separate entry.
                DnsPack dnsPack = getInstance().cache.getPack(NetworkAddressUtils.getCurrentNetworkName(), hostname);
                if (dnsPack != null) {
                    // 如果有Pack，则直接返回；记录快过期时提交到队列中去获取新的DNS解析
                    DnsLog.d(TAG, "【DNS】Hit cache " + dnsPack.toString());
                    DnsRecord cachedRecord = dnsPack.toResult();

                    long minTTL = Math.max(MINIMUM_TIME, cachedRecord.getTtl());
                    // lastUpdateTime is in milliseconds and the TTL is in seconds. Example: a TTL
                    // of 60 is raised to 90, so a refresh is queued once the record is 67,500 ms
                    // old; a TTL of 200 gives 150,000 ms. The older record is still returned.
                    boolean canUpdate = System.currentTimeMillis() - cachedRecord.getLastUpdateTime() >= minTTL * 1000 * 0.75;
                    if (canUpdate) {
                        DnsLog.d(TAG, "【DNS】NeedUpdate , minTTL=" + minTTL);

                        lookupRemoteAsync(hostname);
                    }
                    record = cachedRecord;
                } else {
                    // 记录未命中记录
                    DnsLog.d(TAG, "【DNS】Miss cache , hostname=" + hostname);
                    // The first call for a hostname always returns null, and each further miss
                    // before the lookup finishes queues another lookup.
                    lookupRemoteAsync(hostname);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return record;
        }
        return null;
    }


    private void lookupRemoteAsync(final String hostname ) throws IOException {
        serialQueue.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DnsPack dnsPack = resolverChain.resolve(hostname);
                    DnsLog.d(TAG, "【DNS】LockupRemote end, dnsPack=" + (dnsPack!=null?dnsPack.toString():"null"));
                    if (dnsPack != null) {
                        DnsLog.d(TAG, "【DNS】,Insert cache " + dnsPack.toString());
                        cache.putPack(dnsPack);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private static class DnsResolverHolder {
        public static DnsResolver instance = new DnsResolver();

        private DnsResolverHolder() {
        }
    }

}
