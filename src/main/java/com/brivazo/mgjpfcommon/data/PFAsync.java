package com.brivazo.mgjpfcommon.data;

import java.util.Map;

/**
 * The "pf_async" block of a response: the api to poll and how often, until the result is there.
 */
public class PFAsync {
    public String apiName;
    public String apiVersion;
    public AsyncParams asyncParams;

    public static class AsyncParams {
        public Map<String, Object> params;
        /** Milliseconds between polls. */
        public long queryDelay;
        /** Milliseconds before polling gives up. */
        public long maxQueryDelay;
        public String timeoutTips;
    }
}
