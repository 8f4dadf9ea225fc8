/*
 * Wraps each bind-card backend call as an RxJava Observable built from a PFRequest and sent
 * through ApiService. Most methods are a single request whose response is parsed into the named
 * class. The two shortcut calls instead get back an async handle, resolve it through
 * CommonConfig.queryAsyncResult with a query holding a type and the outPayId, and hand the caller
 * only the bizData of that result. Every method takes a plain params map built elsewhere.
 */
package com.brivazo.mgjpfbindcard.bindcard;

import com.brivazo.mgjpfbasesdk.cashierdesk.CardPayInfo;
import com.brivazo.mgjpfbasesdk.data.PFRealNameInfo;
import com.brivazo.mgjpfbasesdk.data.PFShortcutPayResult;
import com.brivazo.mgjpfbasesdk.data.PFSmsInfo;
import com.brivazo.mgjpfbasesdk.data.SmsInfoAsyncResult;
import com.brivazo.mgjpfbindcard.bindcard.data.BindCardResultData;
import com.brivazo.mgjpfbindcard.bindcard.data.PFAsyncShortcutPayResult;
import com.brivazo.mgjpfbindcard.bindcard.data.PFRechargePayIdData;
import com.brivazo.mgjpfbindcard.bindcard.data.PreBindCardData;
import com.brivazo.mgjpfcommon.async.PFCoreAsyncData;
import com.brivazo.mgjpfcommon.config.CommonConfig;
import com.brivazo.mgjpfcommon.api.ApiInfo;
import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.mgjpfcommon.api.PFRequest;
import com.brivazo.mgjpfcommon.util.MapBuilder;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

/**
 * 绑卡请求API接口层，隔离具体实现细节
 */
public class BindCardApi {
    ApiService pfApi;

    /**
     * Used here only for queryAsyncResult, which turns an async handle plus a query map into the
     * typed result.
     */
    private final CommonConfig requestExecutor;


    public BindCardApi(ApiService pfApi, CommonConfig requestExecutor) {
        this.pfApi = pfApi;
        this.requestExecutor = requestExecutor;
    }


    /**
     * 请求rechargeProcess接口，获取支付的payId
     */
    public Observable<PFRechargePayIdData> requestRechargePayId(HashMap<String, String> params) {
        // rechargeProcess returns the payId that the old flow needs before preShortCutPay can be
        // called.
        PFRequest<PFRechargePayIdData> request = PFRequest.create(new ApiInfo("mwp.payuser_portal.rechargeProcess", 1),
                PFRechargePayIdData.class)
                .withParams(params)
                .build();
        return pfApi.request(request);
    }

    /**
     * The only request here built without params.
     */
    public Observable<PFRealNameInfo> requestRealName() {
        PFRequest<PFRealNameInfo> request2Real = PFRequest.create(new ApiInfo("mwp.payuser_portal.getRealName", 1),
                PFRealNameInfo.class)
                .build();
        return pfApi.request(request2Real);
    }

    /**
     * The cardBindPre response carries bank display data and, when it selects the new bind way,
     * the keys the direct-bind calls below rely on.
     */
    public Observable<PreBindCardData> requestPreBindCard(HashMap<String, String> params) {
        PFRequest<PreBindCardData> request = PFRequest.create(new ApiInfo("mwp.payuser_portal.cardBindPre", 1),
                PreBindCardData.class)
                .withParams(params)
                .build();
        return pfApi.request(request);
    }

    /**
     * The bindKey in this response is what cardDirectBindConfirm expects in its params afterwards.
     */
    public Observable<PFSmsInfo> requestDirectBindSms(HashMap<String, String> params) {
        PFRequest<PFSmsInfo> request = PFRequest.create(new ApiInfo("mwp.payuser_portal.cardDirectBindSms", 1),
                PFSmsInfo.class)
                .withParams(params)
                .build();
        return pfApi.request(request);
    }

    public Observable<BindCardResultData> requestDirectBindConfirm(HashMap<String, String> params) {
        PFRequest<BindCardResultData> request = PFRequest.create(new ApiInfo("mwp.payuser_portal.cardDirectBindConfirm", 1),
                BindCardResultData.class)
                .withParams(params)
                .build();
        return pfApi.request(request);
    }

    /**
     * The response supplies the outPayId that both shortcut methods below need for their async
     * query.
     */
    public Observable<CardPayInfo> requestShortcutPreParams(HashMap<String, String> params) {
        PFRequest<CardPayInfo> request = PFRequest.create(new ApiInfo("mwp.pay_cashier.preShortCutPay", 1),
                CardPayInfo.class)
                .withParams(params)
                .build();
        return pfApi.request(request);
    }

    /**
     * This runs in two stages. shortcutSendSms returns only an PFCoreAsyncData, which is then resolved
     * through fetchAsync with type "sms" and outPayId. The caller receives only bizData.
     */
    public Observable<PFSmsInfo> requestShortcutSms(HashMap<String, String> params, final String outPayId) {
        PFRequest<PFCoreAsyncData> request = PFRequest.create(new ApiInfo("mwp.pay_cashier.shortcutSendSms", 1),
                PFCoreAsyncData.class)
                .withParams(params)
                .build();
        return pfApi.request(request).flatMap(new Func1<PFCoreAsyncData, Observable<SmsInfoAsyncResult>>() {
            @Override
            public Observable<SmsInfoAsyncResult> call(PFCoreAsyncData asyncHandle) {
                Map<String, String> query = new MapBuilder("type", "sms")
                        .put("outPayId", outPayId)
                        .build();
                return requestExecutor.queryAsyncResult(asyncHandle, query, SmsInfoAsyncResult.class);
            }
        }).map(new Func1<SmsInfoAsyncResult, PFSmsInfo>() {
            @Override
            public PFSmsInfo call(SmsInfoAsyncResult smsInfoAsyncResult) {
                return smsInfoAsyncResult.bizData;
            }
        });
    }


    /**
     * Same two-stage pattern as requestShortcutSms, but the async query uses type "pay" and yields
     * a PFAsyncShortcutPayResult. An error from either stage ends the Observable with that
     * throwable, which the presenter inspects for PFRequestFailedException codes.
     */
    public Observable<PFShortcutPayResult> requestShortcutPay(HashMap<String, String> params, final String outPayId) {
        PFRequest<PFCoreAsyncData> request = PFRequest.create(new ApiInfo("mwp.pay_cashier.shortcutPayment", 1),
                PFCoreAsyncData.class)
                .withParams(params)
                .build();
        return pfApi.request(request).flatMap(new Func1<PFCoreAsyncData, Observable<PFAsyncShortcutPayResult>>() {
            @Override
            public Observable<PFAsyncShortcutPayResult> call(PFCoreAsyncData asyncHandle) {
                // Carries the same two keys as the SMS variant's MapBuilder query, only with "pay"
                // as the type.
                HashMap<String, String> query = new HashMap<>();
                query.put("type", "pay");
                query.put("outPayId", outPayId);
                return requestExecutor.queryAsyncResult(asyncHandle, query, PFAsyncShortcutPayResult.class);
            }
        }).map(new Func1<PFAsyncShortcutPayResult, PFShortcutPayResult>() {
            @Override
            public PFShortcutPayResult call(PFAsyncShortcutPayResult data) {
                return data.bizData;
            }
        });
    }

}
