package com.bellano.api;

import com.ixronex.net.AMCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the body of a raw request and hands it on whole, under the status that a JSON body states
 * (as the unpacked answers are read), so that a refused answer reaches the callback as a failure.
 */
class ApiStrCallback implements AMCallback<String> {

    private final ApiRequest mRequest;
    private final ResponseHandler mHandler;
    private final NetworkEvent mEvent;

    ApiStrCallback(int requestId, ApiRequest request, ResponseHandler handler, NetworkEvent event) {
        mRequest = request;
        mHandler = handler;
        mEvent = event;
    }

    @Override
    public void onResponse(String s) {
        JSONObject status = null;
        try {
            status = new JSONObject(s).optJSONObject("status");
        } catch (JSONException | NullPointerException e) {
            // not a JSON object: the body is handed on as it is
        }
        mHandler.handleResponse(new ApiResponse.Builder<String>()
                .setResult(s)
                .setStatusCode(status == null ? 1001 : status.optInt("code", 0))
                .setMessage(status == null ? "" : status.optString("msg", ""))
                .setShowToast(mRequest.isShowToast())
                .setCallback(mRequest.getStrCallback())
                .setNetEvent(mEvent)
                .build());
    }

    @Override
    public void onFailure(int code, String msg) {
        failure(mRequest, mHandler, mEvent, code, msg);
    }

    static void failure(ApiRequest request, ResponseHandler handler, NetworkEvent event, int code, String msg) {
        event.mSysCode = code;
        event.mRequestStop = System.currentTimeMillis();
        handler.handleErrorResponse(new ApiResponse.Builder<String>()
                .setStatusCode(code)
                .setMessage(msg)
                .setShowToast(request.isShowToast())
                .setCallback(request.getStrCallback())
                .setNetEvent(event)
                .setNetErrorMsg(BaseApi.getInstance().mNetErrorMsg)
                .setServerErrorMsg(BaseApi.getInstance().mServerErrorMsg)
                .build());
    }
}
