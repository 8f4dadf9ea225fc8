package com.bellano.api;

import com.ixronex.net.AMCallback;

/**
 * Takes the body of a raw request and hands it on whole.
 */
class ApiStrCallback implements AMCallback<String> {

    private final int mRequestId;
    private final ApiRequest mRequest;
    private final ResponseHandler mHandler;
    private final NetworkEvent mEvent;

    ApiStrCallback(int requestId, ApiRequest request, ResponseHandler handler, NetworkEvent event) {
        mRequestId = requestId;
        mRequest = request;
        mHandler = handler;
        mEvent = event;
    }

    @Override
    public void onResponse(String s) {
        mHandler.handleResponse(new ApiResponse.Builder<String>()
                .setResult(s)
                .setStatusCode(1001)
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
