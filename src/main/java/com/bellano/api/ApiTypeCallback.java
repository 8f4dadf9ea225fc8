/*
 * Passes typed answers of requests that parse into an MGBaseData subclass on to ResponseHandler.
 * On success, BaseApi first checks the token status and may consume the answer. Otherwise the
 * result may be saved to the FullTank cache, then goes to the request's UI callback as an
 * ApiResponse. On failure, the shared network event gets the code and stop time before an error
 * response is sent.
 */
package com.bellano.api;

import android.content.Context;

import com.bellano.model.MGBaseData;
import com.ixronex.net.AMCallback;

/**
 * Takes a parsed answer of a typed request: holds it when the sign expired, caches it for the
 * request's cache callback, then hands it to the response handler.
 */
class ApiTypeCallback<T extends MGBaseData> implements AMCallback<T> {

    private final Context mContext;
    private final int mRequestId;
    private final ApiRequest mRequest;
    private final Class<T> mClazz;
    private final ResponseHandler mHandler;
    private final NetworkEvent mEvent;
    private final String mUrl;

    ApiTypeCallback(Context context, int requestId, ApiRequest request, Class<T> clazz,
            ResponseHandler handler, NetworkEvent event, String url) {
        mContext = context;
        mRequestId = requestId;
        mRequest = request;
        mClazz = clazz;
        mHandler = handler;
        mEvent = event;
        mUrl = url;
    }

    @Override
    public void onResponse(T t) {
        // When this returns true the answer stops here: nothing is cached and the handler gets no
        // response from this call.
        if (BaseApi.getInstance().handleTokenStatus(t, mRequest)) {
            return;
        }
        // All three must hold: a cache callback was set, BaseApi.checkData accepts t, and the
        // helper agrees to cache this URL. Saving happens before the handler sees the result.
        if (mRequest.getCacheCallback() != null && BaseApi.checkData(t)
                && FullTankHelper.getInstance(mContext).shouldSaveCache(mUrl)) {
            FullTankHelper.getInstance(mContext).saveData(mUrl, t, mClazz, mRequestId, mRequest.isLongSave());
        }
        // The global error messages are read at response time, so a change in BaseApi shows in
        // later responses.
        ApiResponse.Builder<T> builder = new ApiResponse.Builder<T>()
                .setResult(t)
                .setShowToast(mRequest.isShowToast())
                .setCallback(mRequest.getUiCallback())
                .setNetEvent(mEvent)
                .setHandleTokenExpire(mRequest.isHandleTokenExpire())
                .setNetErrorMsg(BaseApi.getInstance().mNetErrorMsg)
                .setServerErrorMsg(BaseApi.getInstance().mServerErrorMsg);
        // Without t or its status, the code stays 0 and the message "", the builder defaults.
        if (t != null && t.status != null) {
            builder.setStatusCode(t.status.code).setMessage(t.status.msg);
        }
        mHandler.handleResponse(builder.build());
    }

    @Override
    public void onFailure(int code, String msg) {
        // The event object is shared with the request's caller, so these fields are written on it
        // in place.
        mEvent.mSysCode = code;
        mEvent.mRequestStop = System.currentTimeMillis();
        mHandler.handleErrorResponse(new ApiResponse.Builder<T>()
                .setStatusCode(code)
                .setMessage(msg)
                .setShowToast(mRequest.isShowToast())
                .setCallback(mRequest.getUiCallback())
                .setNetEvent(mEvent)
                .setNetErrorMsg(BaseApi.getInstance().mNetErrorMsg)
                .setServerErrorMsg(BaseApi.getInstance().mServerErrorMsg)
                .build());
    }
}
