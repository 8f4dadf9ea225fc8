package com.bellano.api;

import com.ixronex.net.AMCallback;

/**
 * Takes the body of an unpacking request: the response handler checks its status and hands the
 * "result" on.
 */
class ApiUnpackCallback implements AMCallback<String> {

    private final ApiRequest mRequest;
    private final ResponseHandler mHandler;
    private final NetworkEvent mEvent;

    ApiUnpackCallback(int requestId, ApiRequest request, ResponseHandler handler, NetworkEvent event) {
        mRequest = request;
        mHandler = handler;
        mEvent = event;
    }

    @Override
    public void onResponse(String s) {
        mHandler.handleUnpackResponse(s, mRequest.isShowToast(), (UnpackUICallback) mRequest.getStrCallback(),
                mEvent, mRequest.isHandleTokenExpire());
    }

    @Override
    public void onFailure(int code, String msg) {
        ApiStrCallback.failure(mRequest, mHandler, mEvent, code, msg);
    }
}
