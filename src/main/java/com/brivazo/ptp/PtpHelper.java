/*
 * Static helpers that store a referrer and an index on the PtpManager singleton, for the next
 * PtpTracker to consume. An empty ref, or an index of -1, leaves the stored value unchanged.
 */
package com.brivazo.ptp;

import android.text.TextUtils;

public class PtpHelper {
    final static String CHANNEL_KEY = "w_c";
    final static String CHANNEL_KEY_ALT = "w_d";

    /**
     * Returns url unchanged; only the referrer is stored.
     */
    public static String attachRef(String url, String ref) {
        return attachRefIndex(url, ref, -1);
    }

    public static void storeRef(String ref, int index) {
        if (!TextUtils.isEmpty(ref)) {
            PtpManager.getInstance().setReferrer(ref);
        }
        if (-1 != index) {
            PtpManager.getInstance().setIndex(index);
        }
    }

    @Deprecated
    public static String attachRefIndex(String url, String ref, int index) {
        if (!TextUtils.isEmpty(ref)) {
            PtpManager.getInstance().setReferrer(ref);
        }
        if (-1 != index) {
            PtpManager.getInstance().setIndex(index);
        }

        // The url comes back exactly as given.
        return url;
    }
}
