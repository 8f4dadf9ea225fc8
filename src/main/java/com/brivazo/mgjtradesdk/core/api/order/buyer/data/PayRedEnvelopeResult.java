/*
 * Response wrapper whose result carries red packet info. getResult does no lazy creation, so it
 * returns null when no result was set.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data;

import com.bellano.model.MGBaseData;
import com.brivazo.mgjtradesdk.core.api.other.data.PayRedEnvelope;

public class PayRedEnvelopeResult extends MGBaseData {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        public PayRedEnvelope redPacketsInfo;
    }
}
