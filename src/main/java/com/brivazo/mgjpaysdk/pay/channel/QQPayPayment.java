/*
 * Runs a QQ wallet payment. pay() first checks that QQ is installed and supports the pay API, then
 * requests a pay token through ApiService, registers a broadcast receiver, and hands the signed
 * token to the QQ open-pay API. The outcome arrives later as a broadcast carrying a QQPayResult,
 * which the receiver maps to SUCCESS, CANCEL or FAIL and reports straight to resultListener. A
 * PayCompleteEvent is posted on every path out of pay(): when QQ is unavailable, when the request
 * fails, and after a launch attempt. Dependencies are field-injected at the end of the
 * constructor.
 */
package com.brivazo.mgjpaysdk.pay.channel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brivazo.mgjpaysdk.R;
import com.brivazo.mgjpaysdk.data.QQPaymentDataResponse;
import com.brivazo.mgjpaysdk.di.PayComponentHolder;
import com.brivazo.mgjpaysdk.event.PayCompleteEvent;
import com.brivazo.mgjpaysdk.pay.PayParams;
import com.brivazo.mgjpaysdk.pay.qqpay.QQInstallChecker;
import com.brivazo.mgjpaysdk.pay.qqpay.QQPayResult;
import com.brivazo.mgjpaysdk.callback.PayChannel;
import com.brivazo.mgjpaysdk.callback.PayFlowListener;
import com.brivazo.mgjpaysdk.callback.PayResult;
import com.brivazo.mgjpaysdk.callback.PayResultState;
import com.brivazo.mgjpaysdk.util.ToastHelper;
import com.brivazo.mgjpfbasesdk.sms.EventBusHelper;
import com.brivazo.mgjpfbasesdk.sms.PaymentConfig;
import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.mgjpfcommon.api.PFRequest;
import com.brivazo.mgjpfcommon.util.ErrorLogger;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

import javax.inject.Inject;

import rx.functions.Action1;

public class QQPayPayment extends BasePayment {

    @Inject
    ApiService paymentApi;

    @Inject
    ToastHelper toaster;
    @Inject IOpenApi openApi;

    /**
     * Created once per instance and registered only after the token request succeeds. It
     * unregisters itself on the first intent that carries a result.
     */
    protected BroadcastReceiver resultReceiver;

    protected QQPayPayment(Activity activity, PayParams payInfo, PayFlowListener resultListener) {
        super(activity, payInfo, resultListener);
        resultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                QQPayResult result = (QQPayResult) intent.getSerializableExtra("com.brivazo.paysdk.extra_qqpay_result");
                // Intents without the result extra are ignored and leave the receiver registered.
                if (result != null) {
                    mAct.unregisterReceiver(resultReceiver);
                    final PayResultState resultState;
                    if (result.success) {
                        resultState = PayResultState.SUCCESS;
                    } else {
                        // Only this exact message text counts as a cancel. Any other failure
                        // message, including a null one, yields FAIL.
                        if ("用户主动放弃支付".equals(result.msg)) {
                            // 用户取消
                            resultState = PayResultState.CANCEL;
                        } else {
                            resultState = PayResultState.FAIL;
                        }
                    }
                    PayResult payResult = new PayResult(resultState, PayChannel.QQ_PAY);
                    // The result goes to resultListener directly rather than through notifyResult,
                    // so PayResultDispatcher is not involved.
                    QQPayPayment.this.resultListener.onPayResult(QQPayPayment.this.payInfo, payResult);
                }
            }
        };

        // Injection runs after the receiver is built; paymentApi, toaster and openApi stay null
        // until this call returns.
        PayComponentHolder.getComponent().injectQqPayPresenter(this);
    }

    @Override
    public void pay() {
        // When QQ cannot pay, isQQPayAvailable has already shown a toast. No result is sent to the
        // listener; only the completion event is posted.
        if (!isQQPayAvailable()) {
            EventBusHelper.post(new PayCompleteEvent());
            return;
        }

        // The request parameters are payInfo's map, and the response is parsed into
        // QQPaymentDataResponse.
        final PFRequest<QQPaymentDataResponse> request = PFRequest.createMwpRequest("mwp.pay_cashier.qqWalletPay",1,
                payInfo.toMap(), QQPaymentDataResponse.class);
        paymentApi.request(request).subscribe(new Action1<QQPaymentDataResponse>() {
            @Override
            public void call(QQPaymentDataResponse qqPaymentDataResponse) {
                onQQPayResponse(qqPaymentDataResponse);
            }

            public void onQQPayResponse(QQPaymentDataResponse response) {
                // Registering before QQ is launched ensures the result broadcast can be received
                // as soon as it is sent.
                mAct.registerReceiver(resultReceiver, new IntentFilter("com.brivazo.paysdk.action_qqpay_result"));   // 注册结果广播
                launchQQPay(response.qqPayToken);
                EventBusHelper.post(new PayCompleteEvent());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                onError(throwable);
            }
            // A request error posts the completion event first, logs the message, and then reports
            // FAIL with the throwable's message.
            public void onError(Throwable error) {
                EventBusHelper.post(new PayCompleteEvent());
                ErrorLogger.d("code: " + error.getMessage());
                resultListener.onPayResult(payInfo, new PayResult(PayResultState.FAIL, getPayType(), error.getMessage()));
            }
        });


    }

    @Override
    public PayChannel getPayType() {
        return PayChannel.QQ_PAY;
    }

    /**
     * QQ counts as installed if either the local checker or the open API detects it; the API must
     * then support "pay". Each failing case shows its own toast and returns false.
     */
    private boolean isQQPayAvailable() {
        boolean result = false;

        if (QQInstallChecker.isQQInstalled(mAct, false) || openApi.isMobileQQInstalled()) { // QQ是否已安装
            // QQ版本是否支持支付
            if (openApi.isMobileQQSupportApi("pay")) {
                result = true;
            } else {
                toaster.showToast(R.string.sdk_text_qq_pay_version_outdated);
            }
        } else {
            toaster.showToast(R.string.sdk_text_qq_pay_not_installed);
        }

        return result;
    }

    private void launchQQPay(QQPaymentDataResponse.QQPayToken token) {
        PayApi api = new PayApi();
        // appId is taken from PaymentConfig's orderId field, while the remaining fields are copied
        // one to one from the server token.
        api.appId = PaymentConfig.getInstance().orderId;
        api.timeStamp = token.timestamp;
        api.bargainorId = token.bargainorId;
        api.tokenId = token.tokenId;
        api.pubAccHint = token.pubAccHint;
        api.sigType = token.sigType;
        api.nonce = token.nonce;
        api.pubAcc = token.pubAcc;
        api.sig = token.sig;
        api.serialNumber = token.serialNumber;
        // This scheme is what QQ uses to call back into the app after payment.
        api.callbackScheme = "mgjpay_qwallet_result";
        // If checkParams fails, execApi is skipped. The caller still posts PayCompleteEvent, and
        // the receiver stays registered.
        if (api.checkParams()) {
            openApi.execApi(api);
        }
    }
}
