/*
 * Sends a shop-follow request through the remote API client and reports the outcome to the
 * caller's ComServiceCallback. collectShop returns straight away, and the callback fires later
 * from the async completion.
 */
package com.brivazo.base.comservice;

import com.bellano.model.MGBaseData;
import com.brivazo.base.comservice.api.IShopService;
import com.brivazo.base.comservice.callback.ComServiceCallback;
import com.brivazo.mwpsdk.api.CallbackList;
import com.brivazo.mwpsdk.api.EasyRemote;
import com.brivazo.mwpsdk.api.IRemoteContext;
import com.brivazo.mwpsdk.api.IRemoteResponse;
import com.brivazo.mwpsdk.api.MethodEnum;

import java.util.HashMap;

/**
 * The shop module's service ("mgj_com_service_shop"): following a shop from other modules, on the
 * shop page's own collect api (mwp.tomato.collectShop, which turns the follow over).
 */
public class MGJShopService implements IShopService {

    @Override
    public boolean collectShop(String shopId, boolean collect, final ComServiceCallback callback) {
        // The request carries only the shop id.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("shopId", shopId);
        EasyRemote.getRemote().apiAndVersionIs("mwp.tomato.collectShop", "1")
                .method(MethodEnum.GET).parameterIs(params)
                .asyncCall(new CallbackList.IRemoteCompletedCallback<MGBaseData>() {
                    @Override
                    public void onCompleted(IRemoteContext remoteContext, IRemoteResponse<MGBaseData> response) {
                        // On success the callback gets an empty map, so callers have no values to
                        // read from it. On failure it gets the response's state code and message.
                        if (response.isApiSuccess()) {
                            callback.onSuccess(new HashMap<String, Object>());
                        } else {
                            callback.onFailed(response.getStateCode(), response.getMsg());
                        }
                    }
                });
        // Returns true as soon as the call is started, whatever the server later answers.
        return true;
    }
}
