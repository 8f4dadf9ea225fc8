/*
 * Gathers the wallet's backend calls in two styles. Some static methods send GET requests through
 * the shared BaseApi singleton, decode the raw body into a data class and forward it to an
 * ApiCallback. Others build an Observable from a service object and pass it to deliver, which maps
 * its result or error onto a TypedUICallback. The static URL helpers append a path to a fixed
 * base. The one instance method, fetchAccountSecurity, uses the ApiService given to the
 * constructor instead of the component's.
 */
package com.brivazo.purse.api;

import com.bellano.api.BaseApi;
import com.bellano.api.RawCallback;
import com.bellano.api.UnpackUICallback;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.mgjpfcommon.api.PFRequest;
import com.brivazo.mgjpfcommon.api.ApiInfo;
import com.brivazo.mgjpfcommon.api.PFRequestFailedException;
import com.brivazo.purse.balance.AutoFundApi;
import com.brivazo.purse.balance.BalanceApi;
import com.brivazo.purse.balance.details.detail.ProgressData;
import com.brivazo.purse.bus.PurseComponentHolder;
import com.brivazo.purse.data.AccountSecurityData;
import com.brivazo.purse.data.AutoFund;
import com.brivazo.purse.data.BalanceIndexData;
import com.brivazo.purse.data.CardPwdStatusData;
import com.brivazo.purse.data.TradeDetailData;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

public class PurseApi {

    /**
     * Each base ends in a slash, and none of the helpers strip one from the path, so
     * purseV3Url("/x") yields a double slash; pass paths without a leading slash.
     */
    private static final String PURSE_V3_BASE_URL = "https://www.mallhost.example/nmapi/pay/v3/purse/";

    private static final String PWD_V3_BASE_URL = "https://www.mallhost.example/nmapi/pay/v3/pwd/";
    private static final String PWD_V1_BASE_URL = "https://www.mallhost.example/nmapi/pay/v1/pwd/";

    private static final String REALNAME_BASE_URL = "https://f.mallhost.example/pay/api/realname/";

    private static final String HOME_INDEX_URL = "https://f.mallhost.example/wallet/home/index/v1";

    private static final String MY_INSURANCE_URL = "https://f.mallhost.example/insurance/api/accountsecurity/myinsurance";

    private static final String CHECK_SECURITY_URL = "https://f.mallhost.example/wallet/home/checkSecurity/v1";

    /**
     * Used only by fetchAccountSecurity; the static methods reach the network through BaseApi or
     * the component's ApiService.
     */
    private final ApiService pfApi;

    /**
     * Unlike PurseUrls.join, nothing is trimmed or checked: purseUrl("payDetail4Trade?") appends
     * the text exactly as given, question mark included.
     */
    public static String purseUrl(String path) {
        return "https://www.mallhost.example/nmapi/pay/v2/purse/" + path;

    }

    public static String purseV3Url(String path) {
        return PURSE_V3_BASE_URL + path;
    }

    public static String pwdV3Url(String path) {
        return PWD_V3_BASE_URL + path;
    }

    public static String pwdV1Url(String path) {
        return PWD_V1_BASE_URL + path;
    }

    private static String realnameUrl(String path) {
        return REALNAME_BASE_URL + path;
    }

    public PurseApi(ApiService pfApi) {
        // never runs; references BreakPreverified for the hot patch tooling
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverify = BreakPreverified.class;
            } catch (Throwable ignored) {
            }
        }
        this.pfApi = pfApi;
    }


    /**
     * 检查用户账户安全中心
     *
     * @param callback 回调
     * @return 请求标识
     */
    public static int checkSecurity(final RawCallback callback) {
        // No query map is sent, and the RawCallback receives the body without any decoding here.
        BaseApi baseApi = BaseApi.getInstance();

        return baseApi.get(CHECK_SECURITY_URL, null, true,
                callback);
    }

    /**
     * Sends payId as the only query value and returns BaseApi's request id. On success the body
     * string is decoded into TradeDetailData with decodeSafely before it reaches
     * callback.onSuccess. Failures pass the code and message through unchanged. A null callback
     * still sends the request but drops both outcomes.
     */
    public static int getTradeDetail(String payId, final ApiCallback<TradeDetailData> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("payId", payId);

        return BaseApi.getInstance().get(purseUrl("payDetail4Trade?"), map, true,
                new UnpackUICallback() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                Class<BreakPreverified> preverify = BreakPreverified.class;
                            } catch (Throwable ignored) {
                            }
                        }
                    }

                    @Override
                    public void onSuccess(String data) {
                        // Decoding happens only when a callback is listening, so a null callback
                        // costs no parse.
                        if (callback != null) {
                            TradeDetailData typeBean
                                    = BaseApi.getInstance().decodeSafely(data, TradeDetailData.class);
                            callback.onSuccess(typeBean);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (callback != null) {
                            callback.onFailed(code, message);
                        }
                    }
                });
    }

    /**
     * Same flow as getTradeDetail, keyed by bindId and decoded into ProgressData.
     */
    public static int getWithdrawalDetail(String bindId, final ApiCallback<ProgressData> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("bindId", bindId);

        return BaseApi.getInstance().get(purseUrl("withdrawalsDetail"), map, true,
                new UnpackUICallback() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                Class<BreakPreverified> preverify = BreakPreverified.class;
                            } catch (Throwable ignored) {
                            }
                        }
                    }

                    @Override
                    public void onSuccess(String rawString) {
                        if (callback != null) {
                            ProgressData data
                                    = BaseApi.getInstance().decodeSafely(rawString, ProgressData.class);
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (callback != null) {
                            callback.onFailed(code, msg);
                        }
                    }
                });
    }

    /** The balance index (BalanceApi's balanceIndexCtrl), handed to the callback. */
    public static void getBalanceInfo(TypedUICallback<BalanceIndexData> callback) {
        // A new BalanceApi is built on each call around the component's ApiService; nothing is
        // kept between calls.
        deliver(new BalanceApi(PurseComponentHolder.getComponent().purseApi()).getBalanceIndex(), callback);
    }

    /** Turns the balance's automatic move into the fund on or off (AutoFundApi's fundAutoChange). */
    public static void changeAutoFund(boolean status, TypedUICallback<AutoFund> callback) {
        deliver(new AutoFundApi(PurseComponentHolder.getComponent().purseApi()).setFundAuto(status), callback);
    }

    /** The payment password's lock state (the pay platform's getPwdStatus); the screen names no card (""). */
    public static void getCheckCardPwdStatus(String cardNo, TypedUICallback<CardPwdStatusData> callback) {
        deliver(PurseComponentHolder.getComponent().purseApi().request(PFRequest.create(
                new ApiInfo("mwp.payuser.getPwdStatus", 1), CardPwdStatusData.class).build()), callback);
    }

    /**
     * Subscribes at once, so the request starts as soon as one of the methods above is called, and
     * the returned Subscription is discarded. A result goes to onCompleted. An error goes to
     * onFailed with the code from PFRequestFailedException, or with -1 for any other Throwable.
     * For example, a PFRequestFailedException carrying 1001 gives onFailed(1001, message), and a
     * RuntimeException gives onFailed(-1, message).
     */
    private static <T> void deliver(Observable<T> answer, final TypedUICallback<T> callback) {
        answer.subscribe(new Action1<T>() {
            @Override
            public void call(T result) {
                callback.onCompleted(result);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                callback.onFailed(e instanceof PFRequestFailedException
                        ? ((PFRequestFailedException) e).getCode() : -1, e.getMessage());
            }
        });
    }

    /**
     * Returns the Observable without subscribing, so the caller decides when to subscribe and
     * handles errors itself; the request carries no parameters.
     */
    public Observable<AccountSecurityData> fetchAccountSecurity() {
        PFRequest<AccountSecurityData> request = PFRequest.create(
                new ApiInfo("mwp.payuser_portal.accountSecurityCtrl", 1),
                AccountSecurityData.class)
                .build();

        return pfApi.request(request);
    }

}
