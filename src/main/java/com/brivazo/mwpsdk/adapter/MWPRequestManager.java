package com.brivazo.mwpsdk.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.bellano.api.ApiRequest;
import com.bellano.api.BaseApi;
import com.bellano.api.Callback;
import com.bellano.view.PinkToast;
import com.google.gson.Gson;
import com.ixronex.net.ResponseConverter;
import com.ixronex.utils.AppGlobals;
import com.brivazo.mwpsdk.api.EasyRemote;
import com.brivazo.mwpsdk.api.IRemoteResponse;
import com.brivazo.mwpsdk.api.MethodEnum;
import com.brivazo.mwpsdk.api.RemoteLogin;
import com.brivazo.mwpsdk.login.RequestPool;
import com.brivazo.mwpsdk.mstate.MState;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends BaseApi's requests that name a remote API (name and version) through the remote-call SDK,
 * and hands the answer to the request's callback on the main thread in the app's answer shape
 * ({"status":{"code","msg"},"result":...}): code 1001 when the API succeeded, else its state code.
 * It hands the SDK the user of the API client: the session that every call carries, and the login
 * that refreshes it when the gateway says it expired.
 */
public class MWPRequestManager {

    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mEnabled = true;
    private Map<String, Boolean> mDegradeConfig = new HashMap<String, Boolean>();
    private final Context mContext;

    public MWPRequestManager(Context context) {
        mContext = context;
        RemoteLogin.setRemoteLoginListener(new RemoteLogin.IRemoteLoginListener() {
            @Override
            public boolean isLogin() {
                return !TextUtils.isEmpty(EasyRemote.getClient().getMState().getSid());
            }

            @Override
            public void callSignRefresh() {
                BaseApi.getInstance().refreshSign();
            }
        });
    }

    /**
     * The API client's user: its sign is the session (mw-sid) and its uid the mw-uid that every
     * call sends from now on; the calls held for an expired session go again with it, or, logged
     * out, on with their failed answer.
     */
    public void setUserInfo(boolean isLogin, String uid, String sign) {
        MState state = EasyRemote.getClient().getMState();
        state.putString("sid", isLogin ? sign : null);
        state.putString("mw-uid", isLogin ? uid : null);
        RequestPool.retryAll(isLogin);
    }

    public void enableMWP(boolean enable) {
        mEnabled = enable;
    }

    /** APIs marked true here go over plain HTTP instead. */
    public void setMwpDegradeConfig(Map<String, Boolean> degradeConfig) {
        mDegradeConfig = degradeConfig == null ? new HashMap<String, Boolean>() : degradeConfig;
    }

    public boolean allowRouteToMWP(ApiRequest request) {
        return mEnabled && !TextUtils.isEmpty(request.getApiName())
                && !Boolean.TRUE.equals(mDegradeConfig.get(request.getApiName()));
    }

    public void mwpRequest(final ApiRequest request) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                IRemoteResponse response = EasyRemote.getRemote()
                        .apiAndVersionIs(request.getApiName(), request.getApiVersion())
                        .method(request.getMethod() == 1 ? MethodEnum.POST : MethodEnum.GET)
                        .parameterIs(request.getParams() == null ? new HashMap<String, String>() : request.getParams())
                        .syncCall();
                deliver(request, response);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void deliver(ApiRequest request, IRemoteResponse response) {
        final boolean success = response != null && response.isApiSuccess();
        // A refused call (ret FAIL_BIZ_<code>) reports its business code, as the app's screens switch on it.
        final int code = success ? 1001 : response == null ? 0 : response.isBusinessError()
                ? parseInt(response.getRet().substring("FAIL_BIZ_".length()), response.getStateCode()) : response.getStateCode();
        final String msg = response == null || response.getMsg() == null ? "" : response.getMsg();
        Gson gson = AppGlobals.getGson();
        // The answer's "result" is the envelope's data, not the whole envelope.
        String result = response == null || response.getData() == null ? "null" : gson.toJson(response.getData());
        String body = "{\"status\":{\"code\":" + code + ",\"msg\":" + gson.toJson(msg) + "},\"result\":" + result + "}";
        Object answer = null;
        final Callback<Object> callback;
        if (request.getDataType() == 0) {
            callback = request.getUiCallback();
            try {
                ResponseConverter<String, ?> converter = request.getConverter();
                answer = converter != null ? converter.convert(body) : gson.fromJson(body, request.getClazz());
            } catch (Exception e) {
                answer = null;
            }
        } else {
            callback = request.getStrCallback();
            answer = request.getDataType() == 1 ? body : result;
        }
        final Object data = answer;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // a refused call's message shows when the request asks for it, as BaseApi's
                // response handler shows the answers of the requests it sends
                if (!success && request.isShowToast() && !TextUtils.isEmpty(msg)) {
                    PinkToast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                }
                if (callback == null) {
                    return;
                }
                if (success && data != null) {
                    callback.onSuccess(data);
                } else {
                    callback.onFailure(success ? 200 : code, msg);
                }
            }
        });
    }

    private static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
