/*
 * Requests pre-initialisation data for a refund or a complaint on an order or sub-order, decoding
 * the reply into PreInitData and delivering it to a UICallback. Both methods build the same three
 * parameters and issue a GET through the shared BaseApi instance; they differ only in the base URL
 * that "preInit" is appended to.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.api;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.PreInitData;

import java.util.HashMap;
import java.util.Map;

public class PreRefundApi {

    private static final String REFUND_URL = "https://www.shop-api.example/nmapi/trade/v1/refund/";
    private static final String COMPLAINT_URL = "https://www.shop-api.example/nmapi/trade/v1/complaint/";

    public void preInitRefund(String orderId, String subOrderId, int type, UICallback<PreInitData> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("subOrderId", subOrderId);
        // The numeric type travels as text, e.g. 2 becomes "2", since the map holds only strings.
        params.put("type", String.valueOf(type));
        BaseApi.getInstance().get(REFUND_URL + "preInit", params, PreInitData.class, true, callback);
    }

    public void preInitComplaint(String orderId, String subOrderId, int type, UICallback<PreInitData> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("subOrderId", subOrderId);
        params.put("type", String.valueOf(type));
        BaseApi.getInstance().get(COMPLAINT_URL + "preInit", params, PreInitData.class, true, callback);
    }

}
