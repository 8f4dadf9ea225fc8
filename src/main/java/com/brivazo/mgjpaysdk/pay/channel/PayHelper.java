/*
 * Starts a WeChat payment for the params held by BasePayment. pay() first checks that WeChat is
 * installed, then requests the WeChat order from the cashier's PaymentService and copies it into a
 * PayReq sent through the injected IWXAPI. Both failures, no WeChat or an error from the request,
 * go to resultListener as FAIL on WECHAT_PAY. On success nothing is reported here; the request is
 * only handed to WeChat.
 */
package com.brivazo.mgjpaysdk.pay.channel;

import android.app.Activity;

import com.brivazo.mgjpaysdk.R;
import com.brivazo.mgjpaysdk.callback.PayChannel;
import com.brivazo.mgjpaysdk.callback.PayFlowListener;
import com.brivazo.mgjpaysdk.callback.PayResult;
import com.brivazo.mgjpaysdk.callback.PayResultState;
import com.brivazo.mgjpaysdk.cashier.PaymentService;
import com.brivazo.mgjpaysdk.data.WeChatPayAsyncData;
import com.brivazo.mgjpaysdk.di.PayComponentHolder;
import com.brivazo.mgjpaysdk.pay.thirdparty.wechat.WeChatPayConfig;
import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.mgjpfcommon.config.CommonConfig;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import javax.inject.Inject;

import rx.functions.Action1;

/**
 * Pays through WeChat: asks the cashier for the WeChat order and hands it to WeChat. Without
 * WeChat on the phone the payment fails with a message.
 */
public class PayHelper extends BasePayment {
    @Inject
    PaymentService payService;
    @Inject
    com.brivazo.mgjpaysdk.util.ToastHelper messageHelper;
    @Inject
    IWXAPI wxApi;
    @Inject
    ApiService apiService;
    @Inject
    CommonConfig commonConfig;

    protected PayHelper(Activity activity, WeChatPayConfig config, PayFlowListener resultListener) {
        super(activity, config, resultListener);
        // Injection runs in the constructor right after super, so the services are set before
        // pay() can be called; without it wxApi and payService would be null.
        PayComponentHolder.getComponent().injectPayHelper(this);
    }

    @Override
    public void pay() {
        // Returns before any request, so no order is fetched when WeChat is missing; the same
        // message is both toasted and given as the failure text.
        if (!wxApi.isWXAppInstalled()) {
            String msg = mAct.getString(R.string.paysdk_wechat_uninstalled_tip);
            messageHelper.showToast(msg);
            resultListener.onPayResult(payInfo, new PayResult(PayResultState.FAIL, PayChannel.WECHAT_PAY, msg));
            return;
        }
        // The order is asked for with payInfo.toMap(), the map built from the payment's params.
        payService.weChatPay(payInfo.toMap()).subscribe(new Action1<WeChatPayAsyncData>() {
            @Override
            public void call(WeChatPayAsyncData data) {
                // Each field is copied one to one from the server's answer, without change.
                PayReq req = new PayReq();
                req.appId = data.appid;
                req.partnerId = data.partnerid;
                req.prepayId = data.prepayid;
                req.nonceStr = data.noncestr;
                req.timeStamp = data.timestamp;
                req.packageValue = data.packageValue;
                req.sign = data.sign;
                wxApi.sendReq(req);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // The throwable's message may be null, and is then passed on as the failure text
                // as it is.
                resultListener.onPayResult(payInfo, new PayResult(PayResultState.FAIL, PayChannel.WECHAT_PAY, throwable.getMessage()));
            }
        });
    }

    @Override
    public PayChannel getPayType() {
        return PayChannel.WECHAT_PAY;
    }
}
