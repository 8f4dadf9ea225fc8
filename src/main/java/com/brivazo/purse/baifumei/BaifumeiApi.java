/*
 * Builds requests for a set of mwp.pay_mailo endpoints, each at version 1, and hands them to the
 * injected ApiService. Every method except startOpenQuery returns the service's Observable. Only
 * getFrontInfo changes the stream: it asks for the raw String body and maps it into a JSONObject.
 * startOpenQuery works differently: it runs an OpenQueryPoller that reports through a callback,
 * not an Observable. The class keeps no state beyond the service, so its methods can be called in
 * any order.
 */
package com.brivazo.purse.baifumei;

import com.brivazo.mgjpfcommon.api.ApiInfo;
import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.mgjpfcommon.api.PFRequest;
import com.brivazo.mgjpfbasesdk.cashierdesk.PayResultPoller;
import com.brivazo.mgjpfcommon.util.MapUtils;
import com.brivazo.purse.data.BaifumeiCheckWhiteListResult;
import com.brivazo.purse.data.BaifumeiMoreData;
import com.brivazo.purse.data.BaifumeiPayIdResult;
import com.brivazo.purse.data.BaifumeiRepaymentBillListData;
import com.brivazo.purse.data.BaifumeiTryOpenResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Func1;
import rx.Observable;

public class BaifumeiApi {
    /**
     * Every request in this class goes through this one service, set once in the constructor.
     */
    private final ApiService api;

    public BaifumeiApi(ApiService apiService) {
        this.api = apiService;
    }

    /**
     * 更多页数据
     */
    public Observable<BaifumeiMoreData> getMoreData() {
        PFRequest request = PFRequest.createMwpRequest("mwp.pay_mailo.maiLoMore", 1, null, BaifumeiMoreData.class);
        return api.request(request);
    }

    /**
     * 获取还款账单列表
     */
    public Observable<BaifumeiRepaymentBillListData> getRepaymentBillList() {
        PFRequest request = PFRequest.createMwpRequest("mwp.pay_mailo.maiLoRepayBillList", 1, null, BaifumeiRepaymentBillListData.class);
        return api.request(request);
    }

    /**
     * 验证是否在白名单中
     */
    public Observable<BaifumeiCheckWhiteListResult> getCheckWhiteList() {
        PFRequest request = PFRequest.createMwpRequest("mwp.pay_mailo.maiLoCheckWhiteList", 1, null, BaifumeiCheckWhiteListResult.class);
        return api.request(request);
    }

    /**
     * 获取 maiLoFront 数据并解析为 JSONObject
     */
    public Observable<JSONObject> getFrontInfo() {
        // The response type is String so that the body reaches the map below unparsed and can be
        // turned into a JSONObject there.
        PFRequest request = PFRequest.create(new ApiInfo("mwp.pay_mailo.maiLoFront", 1), String.class)
                .params(null)
                .build();
        return api.request(request)
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return parseJson((String) o);
                    }

                    public JSONObject parseJson(String string) {
                        JSONObject json = null;
                        try {
                            json = new JSONObject(string);
                        } catch (JSONException e) {
                            // propagate throws a RuntimeException that wraps the parse error, so
                            // the return below is skipped and Rx's map delivers it as onError
                            // instead of emitting null.
                            rx.exceptions.Exceptions.propagate(e);
                        }
                        return json;
                    }
                });
    }

    /**
     * 尝试开通
     */
    public Observable<BaifumeiTryOpenResult> tryOpen() {
        PFRequest request = PFRequest.create(new ApiInfo("mwp.pay_mailo.maiLoOpen", 1), BaifumeiTryOpenResult.class)
                .params(null)
                .build();
        return api.request(request);
    }

    /**
     * 尝试开通结果轮询
     */
    public void startOpenQuery(final PayResultPoller.ResultCallback<Object> callback) {
        // OpenQueryPoller waits 2000 ms before each query, and 10000 ms is passed to
        // PayResultPoller as the timeout. With null params the query is sent without parameters.
        OpenQueryPoller poller = new OpenQueryPoller(2000L, 10000L, null, callback);
        poller.poll();
    }
    public static final int STATE_0 = 0;
    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;
    public static final int STATE_3 = 3;
    public static final int STATE_4 = 4;
    /**
     * 单个账单预还款
     */
    public Observable<BaifumeiPayIdResult> preRepay(String billId) {
        // A single bill goes out under the key "billId"; the multi-bill call below uses "billIds"
        // and a different endpoint.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("billId", billId);
        PFRequest request = PFRequest.createMwpRequest("mwp.pay_mailo.maiLoPreRepay", 1, params, BaifumeiPayIdResult.class);
        return api.request(request);
    }

    /**
     * 设置状态，开启时传 3，关闭时传 1
     */
    public Observable<String> changeStatus(boolean isOpen) {
        // The map holds one entry, so the server sees only status "3" or "1".
        Map<String, String> params = MapUtils.of("status", isOpen ? "3" : "1");
        PFRequest request = PFRequest
                .create(new ApiInfo("mwp.pay_mailo.maiLoChangeStatus", 1), String.class)
                .params(params)
                .build();
        return api.request(request);
    }


    /**
     * 多个账单预还款，账单号以逗号拼接
     */
    public Observable<BaifumeiPayIdResult> preRepayBills(ArrayList<String> billIds) {
        // Ids are joined with a comma only between items, with none trailing: ["a","b","c"] gives
        // "a,b,c", one id gives just that id, and an empty list sends an empty string.
        HashMap<String, String> params = new HashMap<String, String>();
        StringBuilder builder = new StringBuilder();
        int length = billIds.size();
        for (int i = 0; i < length; i++) {
            builder.append(billIds.get(i));
            if (i != length - 1) {
                builder.append(",");
            }
        }
        params.put("billIds", builder.toString());
        PFRequest request = PFRequest.createMwpRequest("mwp.pay_mailo.bfmPreRepay", 1, params, BaifumeiPayIdResult.class);
        return api.request(request);
    }

}
