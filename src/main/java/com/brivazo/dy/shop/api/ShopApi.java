/*
 * Wraps two shop promotion calls to the remote API client, plus a JSON helper. Each request method
 * puts marketType market_go and its ids into a parameter map and issues an asynchronous GET to a
 * named API at version 1. When the call completes, it passes either the response data to onSuccess
 * or the state code and message to onFailure, so exactly one callback method runs per completion.
 */
package com.brivazo.dy.shop.api;

import com.google.gson.JsonSyntaxException;
import com.bellano.api.BaseApi;
import com.bellano.model.MGBaseData;
import com.brivazo.dy.shop.model.ShopProInfoData;
import com.brivazo.mwpsdk.api.CallbackList;
import com.brivazo.mwpsdk.api.EasyRemote;
import com.brivazo.mwpsdk.api.IRemoteContext;
import com.brivazo.mwpsdk.api.IRemoteResponse;
import com.brivazo.mwpsdk.api.MethodEnum;

import java.util.HashMap;
import java.util.Map;

public class ShopApi {
    public ShopApi() {
    }

    /**
     * Parses json into an instance of c using the shared Gson from BaseApi, and returns null
     * instead of throwing when the text is not valid JSON for that type.
     */
    public static <T> T fromJson2(String json, Class<T> c) {
        T ret = null;
        try {
            ret = BaseApi.getInstance().getGson().fromJson(json, c);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 请求店铺促销优惠信息
     */
    public static void requestValidProList(String shopId, String sellId, final ApiCallback<ShopProInfoData> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("marketType", "market_go");
        params.put("sellId", sellId);
        params.put("shopId", shopId);
        EasyRemote.getRemote().apiAndVersionIs("mwp.ford.getValidShopProList", "1")
                .parameterIs(params)
                .method(MethodEnum.GET)
                .asyncCall(new CallbackList.IRemoteCompletedCallback<ShopProInfoData>() {
                    @Override
                    public void onCompleted(IRemoteContext iRemoteContext,
                                            IRemoteResponse<ShopProInfoData> iRemoteResponse) {
                        // callBack must not be null, since both branches call it without a check.
                        if (iRemoteResponse.isApiSuccess()) {
                            callBack.onSuccess(iRemoteResponse.getData());
                        } else {
                            callBack.onFailure(iRemoteResponse.getStateCode(), iRemoteResponse.getMsg());
                        }
                    }
                });
    }

    /**
     * 用户领取活动优惠券
     */
    public static void requestShopCoupon(String campId, String shopId, final ApiCallback<MGBaseData> callBack) {

        Map<String, Object> params = new HashMap<>();
        params.put("marketType", "market_go");
        params.put("shopId", shopId);
        params.put("campId", campId);
        // Same flow as requestValidProList, with campId in place of sellId and the result typed as
        // MGBaseData.
        EasyRemote.getRemote().apiAndVersionIs("mwp.ford.getShopCoupon", "1")
                .parameterIs(params)
                .method(MethodEnum.GET)
                .asyncCall(new CallbackList.IRemoteCompletedCallback<MGBaseData>() {

                    @Override
                    public void onCompleted(IRemoteContext iRemoteContext,
                                            IRemoteResponse<MGBaseData> iRemoteResponse) {
                        if (iRemoteResponse.isApiSuccess()) {
                            callBack.onSuccess(iRemoteResponse.getData());
                        } else {
                            callBack.onFailure(iRemoteResponse.getStateCode(), iRemoteResponse.getMsg());
                        }
                    }
                });
    }


}
