/*
 * Fetches configuration text over HTTPS and through the EasyRemote call chain, and hands each raw
 * response string to a caller's RawCallback. getChildConfig and getMutilChildConfig send a GET
 * with the key or keys and retry once on failure. getMCEConfig either reads the CDN copy directly
 * or POSTs to the multiget API and falls back to the CDN copy when the API reports failure. The
 * class keeps one shared instance, and the only state it holds is the set of fixed path and
 * API-name fields.
 */
package com.brivazo.configcenter;

import android.text.TextUtils;
import android.util.Log;

import com.bellano.api.BaseApi;
import com.bellano.api.RawCallback;
import com.brivazo.mwpsdk.api.CallbackList;
import com.brivazo.mwpsdk.api.EasyRemote;
import com.brivazo.mwpsdk.api.IRemoteContext;
import com.brivazo.mwpsdk.api.IRemoteResponse;
import com.brivazo.mwpsdk.api.MethodEnum;
import com.brivazo.utils.MGVegetaGlass;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class ConfigRequestUtils {
    /**
     * Shared instance, built on the first getInstance call and reused afterwards.
     */
    static ConfigRequestUtils sConfigRequestUtils;
    private static final String CDN_URL = "https://mce.config-cdn.example/ajax/multiget/2";
    private static final String CHILD_REQEST_PREFIX = "http://www.shop.example/";
    private static final String HTTPS_CHILD_REQEST_PREFIX = "https://www.shop.example/";
    private String mSuffix = "nmapi/config/v1/route/get";
    private String mMutipleSuffix = "nmapi/config/v1/mock/get";
    private static final String mChildMwpUrl = "mwp.houston_mwp.configDetailAction";
    private String mMtUrl = "mwp.HeraRoute.multiget";

    public static ConfigRequestUtils getInstance() {
        if (sConfigRequestUtils == null) {
            sConfigRequestUtils = new ConfigRequestUtils();
        }
        return sConfigRequestUtils;
    }

    ConfigRequestUtils(){}

    /**
     * Sends key as the "key" query parameter to the HTTPS prefix plus a path suffix, and reports
     * the body through rawCallback.
     */
    public void getChildConfig(final String reqSuffix, final String key, final RawCallback rawCallback) {
        final HashMap<String, String> param = new HashMap<>();
        param.put("key", key);
        // A null or empty reqSuffix selects mSuffix, so the request goes to the prefix plus
        // "nmapi/config/v1/route/get". A value such as "a/b" is appended to the prefix unchanged.
        final String suffix = TextUtils.isEmpty(reqSuffix) ? mSuffix : reqSuffix;
        BaseApi.getInstance().get(HTTPS_CHILD_REQEST_PREFIX + suffix, param, false, new RawCallback() {
            @Override
            public void onSuccess(String rawData) {
                // An empty body is turned into onFailure(0, ""), so a non-null caller callback
                // hears back on this path as well.
                if (!TextUtils.isEmpty(rawData)) {
                    if (rawCallback != null) {
                        rawCallback.onSuccess(rawData);
                    }
                } else if (rawCallback != null) {
                    rawCallback.onFailure(0, "");
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // Calls MGVegetaGlass event with a fixed code before retrying.
                MGVegetaGlass.instance().event("30002");
                // The retry passes the caller's callback straight to the request, so its outcome
                // reaches the caller without the empty-body check above, and there is no third
                // attempt.
                BaseApi.getInstance().get(HTTPS_CHILD_REQEST_PREFIX + suffix, param, false, rawCallback);
            }
        });
    }


    /**
     * Sends key as the "keys" parameter in a GET to mChildMwpUrl at version "1".
     * callback.onSuccess runs only when the response carries raw data, and nothing is reported
     * otherwise.
     */
    public void getChilidConfigMWP(String key, final RawCallback callback) {
        Map param = new HashMap();
        param.put("keys", key);
        EasyRemote.getRemote()
                .method(MethodEnum.GET)
                .apiAndVersionIs(mChildMwpUrl, "1")
                .parameterIs(param)
                .asyncCall(new CallbackList.IRemoteCompletedCallback() {
                    @Override
                    public void onCompleted(IRemoteContext rc, IRemoteResponse response) {
                        Log.v("shopapp", "MWPGetData==" + response.getRawData());
                        if (response != null && response.getRawData() != null) {
                            callback.onSuccess(response.getRawData().toString());
                        }
                    }

                });
    }

    /**
     * keys goes out as one "keys" parameter to the mMutipleSuffix path. Unlike getChildConfig, an
     * empty body is dropped without calling the callback.
     */
    public void getMutilChildConfig(String keys, final RawCallback rawCallback) {
        final HashMap<String, String> param = new HashMap<>();
        param.put("keys", keys);
        BaseApi.getInstance().get(HTTPS_CHILD_REQEST_PREFIX + mMutipleSuffix, param, false, new RawCallback() {
            @Override
            public void onSuccess(String rawData) {
                if (!TextUtils.isEmpty(rawData) && rawCallback != null) {
                    rawCallback.onSuccess(rawData);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                MGVegetaGlass.instance().event("30002");
                // Retries once with the same URL and parameters, handing the caller's callback
                // directly to the request.
                BaseApi.getInstance().get(HTTPS_CHILD_REQEST_PREFIX + mMutipleSuffix, param, false, rawCallback);
            }
        });
    }

    /**
     * With isCacheEnable true only the CDN is read. Otherwise pids is POSTed to mMtUrl at version
     * "2", and a response that is not an API success triggers getCDNRequest, so the caller gets
     * either the API data or the CDN result.
     */
    public void getMCEConfig(final String pids, boolean isCacheEnable, final RawCallback rawCallback) {
        if (isCacheEnable) {
            getCDNRequest(pids, rawCallback);
        } else {
            Map param = new HashMap();
            param.put("pids", pids);
            EasyRemote.getRemote()
                    .method(MethodEnum.POST)
                    .apiAndVersionIs(mMtUrl, "2")
                    .parameterIs(param)
                    .asyncCall(new CallbackList.IRemoteCompletedCallback() {
                        @Override
                        public void onCompleted(IRemoteContext rc, IRemoteResponse response) {
                            if (response.isApiSuccess()) {
                                if (response != null && response.getRawData() != null) {
                                    rawCallback.onSuccess(response.getRawData());
                                }
                            } else {
                                // The "msg" field of the JSON body is used for the warning. If
                                // parsing fails, the message stays "" and the warning is still
                                // logged from the finally block.
                                String message = "";
                                try {
                                    message = new JSONObject(response.getRawData()).getString("msg");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    Log.w("shopapp", "multiget failed: " + message);
                                }
                                // fall back to the CDN copy
                                getCDNRequest(pids, rawCallback);
                            }
                        }

                    });

        }

    }

    /**
     * GETs the CDN endpoint with a "pids" parameter. A non-empty body is passed on, an empty one
     * is dropped, and failures are forwarded with their original code and message. rawCallback is
     * called without a null check, so it must be non-null.
     */
    private void getCDNRequest(String pids, final RawCallback rawCallback) {
        Map<String, String> param = new HashMap<>();
        param.put("pids", pids);
        BaseApi.getInstance().get(CDN_URL, param, false, new RawCallback() {
            @Override
            public void onSuccess(String rawData) {
                if (!TextUtils.isEmpty(rawData)) {
                    rawCallback.onSuccess(rawData);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                rawCallback.onFailure(errorCode, errorMessage);
            }
        });
    }


}
