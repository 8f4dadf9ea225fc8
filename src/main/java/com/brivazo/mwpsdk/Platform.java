/*
 * Gives the SDK one shared set of platform services: a default-priority task queue, main-thread
 * posting, a factory that makes a new HTTP network on each call, Base64 decoding, and a signer
 * chosen by protocol version. INSTANCE and its three helpers are created once at class load and
 * returned by the getters. getSigner builds a new signer each time.
 */
package com.brivazo.mwpsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.brivazo.android.executor.ExecutorFactory;
import com.brivazo.android.executor.TaskExecutor;
import com.brivazo.android.queue.QueuePriority;
import com.brivazo.mwpsdk.network.HttpNetWork;
import com.brivazo.mwpsdk.network.NetWork;
import com.brivazo.mwpsdk.common.SdkConfig;
import com.brivazo.mwpsdk.security.Signer;
import com.brivazo.token.UrlTokenMaker;

/** What the valves take from the platform: queues, the network, signers, Base64. */
public class Platform {
    private static final Platform INSTANCE = new Platform();
    private final Dispatch dispatch = new Dispatch();
    private final NetworkFactory networkFactory = new NetworkFactory();
    private final PlatformCompat platformCompat = new PlatformCompat();

    public static Platform instance() {
        return INSTANCE;
    }

    public Dispatch getDispatch() {
        return dispatch;
    }

    public NetworkFactory getNetworkFactory() {
        return networkFactory;
    }

    public PlatformCompat getPlatformCompat() {
        return platformCompat;
    }

    /**
     * The signer of a protocol version, null for one the SDK does not speak: 1.0 signs the query
     * with the app's native token maker, keyed by the app secret.
     */
    public Signer getSigner(String protocolVersion) {
        // Only the exact string 1.0 has a signer. Null or any other version, such as 2.0, yields
        // null, so callers must check before signing.
        if (!"1.0".equals(protocolVersion)) {
            return null;
        }
        return new Signer() {
            @Override
            public String generateSign(String appSecret, String query) {
                // The context is read from the SdkConfig singleton on each sign, so that config
                // must already hold an Android Context when signing starts.
                return UrlTokenMaker.generateNewUrlTokenNative((Context) SdkConfig.instance().getContext(), appSecret, query);
            }
        };
    }

    public static class Dispatch {
        /**
         * Made once per Dispatch, so all background work shares the same default-priority queue.
         */
        private final TaskExecutor globalQueue = ExecutorFactory.wrap(QueuePriority.DEFAULT);

        public TaskExecutor getGlobalQueue() {
            return globalQueue;
        }

        public void asyncMainQueue(Runnable runnable) {
            // A new main-looper Handler for each post; the runnable runs later on the main thread,
            // not before this method returns.
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static class NetworkFactory {
        public NetWork createNetWork() {
            // Returns a new instance on each call; nothing is pooled here.
            return new HttpNetWork();
        }
    }

    public static class PlatformCompat {
        public byte[] decodeBase64(byte[] input, int flags) {
            // flags are android.util.Base64 flags; malformed input makes that class throw
            // IllegalArgumentException.
            return Base64.decode(input, flags);
        }
    }
}
