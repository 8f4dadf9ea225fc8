/*
 * Entry points that take a request whose map may carry a ComServiceCallback under "callback",
 * start asynchronous API calls, and return an OK response at once, before any data exists. Results
 * reach the caller later through that callback. getSearchInitData also stores a successful
 * response in the SearchInfoManager singleton, and getSearchTips reads its tip from there. Until
 * an init request has succeeded, getSearchTips has nothing to return.
 */
package com.brivazo.search;

import android.content.Context;

import com.bellano.api.UICallback;
import com.brivazo.base.comservice.callback.ComServiceCallback;
import com.brivazo.base.data.SearchCell;
import com.brivazo.commanager.MGJComRequest;
import com.brivazo.commanager.MGJComResponse;
import com.brivazo.search.api.FollowTalentApi;
import com.brivazo.search.api.MGApiSearch;
import com.brivazo.search.data.FollowTalentStatusData;
import com.brivazo.search.data.SearchInitData;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ComEntry {

    /**
     * A WeakReference does not keep the context from being garbage collected.
     */
    private WeakReference<Context> sAppContext;

    public void init(Context context){
        sAppContext = new WeakReference<>(context);
    }

    /**
     * comRequest is ignored. The status is always OK, with a null payload when no init data or
     * result has been stored yet, so callers must handle a null tip.
     */
    public MGJComResponse getSearchTips(MGJComRequest comRequest){
        SearchCell tip = null;
        if(SearchInfoManager.getInstance().getData() != null && SearchInfoManager.getInstance().getData().getResult() != null){
            tip = SearchInfoManager.getInstance().getData().getResult().getTip();
        }

        return MGJComResponse.Factory.getResponse(MGJComResponse.ResponseStatus.COM_RESPONSE_STATUS_OK, tip);
    }

    public MGJComResponse getFollowStatus(MGJComRequest comRequest){
        if(comRequest == null || comRequest.getMap() == null){
            return MGJComResponse.Factory.getResponse(MGJComResponse.ResponseStatus.COM_RESPONSE_STATUS_FAIL, null);
        }

        // The cast is unchecked: a value of another type throws ClassCastException here, and a
        // missing key gives null.
        final ComServiceCallback callback = (ComServiceCallback) comRequest.getMap().get("callback");

        // When no callback was supplied, null is passed in place of a listener, so nothing is
        // reported back.
        FollowTalentApi.getFollowStatus(callback == null ? null : new UICallback<FollowTalentStatusData>() {
            @Override
            public void onSuccess(FollowTalentStatusData followTalentStatusData) {

                if(followTalentStatusData != null && followTalentStatusData.getResult() != null){
                    Map<String, Object> result = new HashMap<String, Object>(2);
                    result.put("isFollowed", followTalentStatusData.getResult().isFollowed());
                    result.put("isNewUser", followTalentStatusData.getResult().isNewUser());
                    callback.onSuccess(result);
                }else{
                    // A missing payload or result is reported as a failure with code 0 and an
                    // empty message.
                    callback.onFailed(0,"");
                }

            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailed(code,message);

            }
        });
        // OK here only means the request was started; the follow status arrives later through the
        // callback.
        return MGJComResponse.Factory.getResponse(MGJComResponse.ResponseStatus.COM_RESPONSE_STATUS_OK, null);
    }

    public MGJComResponse getSearchInitData(MGJComRequest comRequest){
        if(comRequest == null || comRequest.getMap() == null){
            return MGJComResponse.Factory.getResponse(MGJComResponse.ResponseStatus.COM_RESPONSE_STATUS_FAIL, null);
        }
        final ComServiceCallback callback = (ComServiceCallback) comRequest.getMap().get("callback");

        MGApiSearch.getSearchInitData(new UICallback<SearchInitData>() {
            @Override
            public void onSuccess(SearchInitData searchInitData) {
                Map<String, Object> result = new HashMap<String, Object>(1);
                // An empty response is neither cached nor reported as a failure: the callback gets
                // an empty map, so callers tell the cases apart by whether the key "tip" is
                // present.
                if(searchInitData != null && searchInitData.getResult() != null) {
                    // The response is cached even when there is no callback, because later
                    // getSearchTips calls read from this cache.
                    SearchInfoManager.getInstance().updateData(searchInitData);
                    if(callback != null){
                        result.put("tip", searchInitData.getResult().getTip());
                        callback.onSuccess(result);
                    }
                }else{
                    if(callback != null) callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if(callback != null) callback.onFailed(code, message);
            }
        });
        return MGJComResponse.Factory.getResponse(MGJComResponse.ResponseStatus.COM_RESPONSE_STATUS_OK, null);
    }
}
