package com.brivazo.purse.balance.recharge;

import com.brivazo.mgjpfbasesdk.cashierdesk.CashierRequests;
import com.brivazo.mgjpfbasesdk.data.PFAsyncResult;
import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.mgjpfcommon.api.PFRequest;
import com.brivazo.purse.api.PurseApi;

import java.util.HashMap;

import rx.Observable;

/**
 * A recharge paid with a bound card: the card payment through the cashier's requests (the password
 * encrypted under the key fetched for it), and the query that the result poller sends for it.
 */
public class RechargeRepository {
    private final ApiService apiService;
    private final CashierRequests cashierRequests;

    public RechargeRepository(ApiService apiService, CashierRequests cashierRequests) {
        this.apiService = apiService;
        this.cashierRequests = cashierRequests;
    }

    /** Starts a recharge of money onto the balance from the bound card bindId. */
    public Observable<RechargeCaptchaInfo> rechargeInfo(String bindId, String money) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("bindId", bindId);
        params.put("money", money);
        PFRequest<RechargeCaptchaInfo> request = PFRequest.newBuilder(PurseApi.purseUrl("rechargeInfo"), RechargeCaptchaInfo.class)
                .params(params)
                .build();
        return apiService.request(request);
    }

    public Observable<PFAsyncResult> shortcutPay(String payId, String bindId, String outPayId, boolean isFreeSmsCode,
            String verifyCode, String tradeMark, String pubKey, String passwordToken, String pwd) {
        return cashierRequests.shortcutPaymentObservable(payId, bindId, outPayId, isFreeSmsCode, verifyCode, tradeMark,
                pubKey, passwordToken, pwd);
    }

    public HashMap<String, String> queryPayResult(String outPayId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("outPayId", outPayId);
        return params;
    }
}
