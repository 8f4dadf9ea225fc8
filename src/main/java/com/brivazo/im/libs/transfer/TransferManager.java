/*
 * Starts a transfer by building a TransferTask from an access token, address, path and status, and
 * launching it immediately. The second overload also passes a TransferCallback for success with a
 * token, or for failure.
 */
package com.brivazo.im.libs.transfer;

import com.brivazo.hotpatch.BreakPreverified;

public class TransferManager {
    public TransferManager(){
        // never runs; only references BreakPreverified
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    /**
     * The TransferTask constructor takes status after path, unlike this method's parameter order.
     * Here no callback is supplied, so null is passed.
     */
    public static void startTransfer(String accessToken, int status, String addr, String path) {
        TransferTask task = new TransferTask(accessToken, addr, path, status, null);
        task.launch();
    }

    public static void startTransfer(String accessToken, int status, String addr, String path, TransferCallback transferCallback) {
        TransferTask task = new TransferTask(accessToken, addr, path, status, transferCallback);
        task.launch();
    }

    public interface TransferCallback {
        void onSuccess(String token);
        void onFail();
    }
}
