/*
 * Builds URLs under the v2 purse base. It accepts one leading slash on the path, and it reports a
 * null path instead of throwing.
 */
package com.brivazo.purse.api;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfcommon.util.CheckUtils;

public class PurseUrls {

    public static final String PURSE_BASE_URL = "https://www.mallhost.example/nmapi/pay/v2/purse/";

    public static final String BALANCE_INDEX_URL = "https://f.mallhost.example/wallet/home/balanceIndex/v1";
    public static final String REFUND_DETAIL_URL = join("refundDetail");

    public PurseUrls() {
        // never runs; references BreakPreverified for the hot patch tooling
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverify = BreakPreverified.class;
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Strips exactly one leading slash: "/refundDetail" and "refundDetail" both give base +
     * "refundDetail", while "//x" keeps one slash. A null path is reported through CheckUtils and
     * yields "", which callers receive instead of an exception.
     */
    public static String join(String path) {
        if (path == null) {
            CheckUtils.reportError(new NullPointerException("path to join cannot be null!"));
            return "";
        }

        if (path.startsWith("/")) {
            return PURSE_BASE_URL + path.substring(1);
        }

        return PURSE_BASE_URL + path;
    }
}
