/*
 * Builds the refund detail request. The three arguments become the refundId, isFi and
 * isTradeRefundId parameters of a call to the refund detail URL. The ApiService passed to the
 * constructor runs the request and returns an Observable of the parsed RefundDetailData.
 */
package com.brivazo.purse.balance.details.model;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.mgjpfcommon.api.PFRequest;
import com.brivazo.purse.api.PurseUrls;
import com.brivazo.purse.data.RefundDetailData;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class RefundModel {

    private final ApiService api;

    public RefundModel(ApiService api) {
        // hotpatch marker, never executed
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        this.api = api;
    }

    public Observable<RefundDetailData> getRefundDetail(String refundId, String isFi, String isTradeRefundId) {
        // Arguments go into the map exactly as given; null values are not filtered here.
        Map<String, String> params = new HashMap<>();
        params.put("refundId", refundId);
        params.put("isFi",isFi);
        params.put("isTradeRefundId",isTradeRefundId);

        PFRequest request = PFRequest.newBuilder(PurseUrls.REFUND_DETAIL_URL, RefundDetailData.class)
                .params(params)
                .build();

        return api.request(request);
    }
}
