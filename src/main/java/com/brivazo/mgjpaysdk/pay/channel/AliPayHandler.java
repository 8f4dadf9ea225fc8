/*
 * Pays through Alipay in two stages: pay asks the backend for an Alipay order token, then
 * startAlipay hands the token's order string to the Alipay SDK on a new worker thread. The SDK's
 * result string is passed back through PayThreads.runOnMainThread, and handleResult turns its
 * status into a SUCCESS, CANCEL or FAIL PayResult for resultListener. A backend error skips the
 * SDK and reports FAIL directly.
 */
package com.brivazo.mgjpaysdk.pay.channel;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.brivazo.mgjpaysdk.di.PayComponentHolder;
import com.brivazo.mgjpaysdk.event.PayCompleteEvent;
import com.brivazo.mgjpaysdk.callback.PayChannel;
import com.brivazo.mgjpaysdk.callback.PayFlowListener;
import com.brivazo.mgjpaysdk.callback.PayResult;
import com.brivazo.mgjpaysdk.callback.PayResultState;
import com.brivazo.mgjpaysdk.pay.thirdparty.alipay.PayConfig;
import com.brivazo.mgjpaysdk.util.ToastHelper;
import com.brivazo.mgjpaysdk.util.PayThreads;
import com.brivazo.mgjpfbasesdk.data.PFAlipayPayResult;
import com.brivazo.mgjpfbasesdk.data.PFAlipayResponseData;
import com.brivazo.mgjpfbasesdk.data.PFAlipayToken;
import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.mgjpfcommon.api.PFRequest;
import com.squareup.otto.Bus;

import javax.inject.Inject;

import rx.functions.Action1;
import rx.functions.Func1;

public class AliPayHandler extends BasePayment {

    /**
     * Compared with the status parsed from the SDK's result string; any other status, null
     * included, counts as failure.
     */
    public static final String RESULT_SUCCESS = "9000";
    public static final String RESULT_CANCELLED = "6001";

    @Inject
    ToastHelper toastHelper;

    @Inject
    ApiService pfApi;

    @Inject
    Bus eventBus;

    /**
     * Kept for the PayTask, which is created inside the worker thread.
     */
    protected Activity mActivity;

    protected AliPayHandler(Activity act, PayConfig payConfig, PayFlowListener listener) {
        super(act, payConfig, listener);
        mActivity = act;
        // Sets pfApi, eventBus and toastHelper. They are null before this line, so it must run
        // before startPay.
        PayComponentHolder.getComponent().injectAliPayHandler(this);
    }

    @Override
    public void pay() {
        PFRequest<PFAlipayResponseData> request = PFRequest.createMwpRequest("mwp.pay_cashier.aliPay", 1, payInfo.toMap(), PFAlipayResponseData.class);
        // PayCompleteEvent is posted on both paths; on success it goes out right after the worker
        // thread starts, before the SDK has returned a result.
        pfApi.request(request)
                .map(new Func1<PFAlipayResponseData, PFAlipayToken>() {
                    @Override
                    public PFAlipayToken call(PFAlipayResponseData data) {
                        return data.aliPayToken;
                    }
                })
                .subscribe(new Action1<PFAlipayToken>() {
                    @Override
                    public void call(PFAlipayToken alipayToken) {
                        startAlipay(alipayToken);
                        eventBus.post(new PayCompleteEvent());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        eventBus.post(new PayCompleteEvent());
                        // The FAIL result carries the throwable's message, which may be null.
                        resultListener.onPayResult(payInfo, new PayResult(PayResultState.FAIL, PayChannel.ALI_PAY, throwable.getMessage()));
                    }
                });
    }

    @Override
    public PayChannel getPayType() {
        return PayChannel.ALI_PAY;
    }

    private void startAlipay(PFAlipayToken alipayToken) {
        final String orderInfo = alipayToken.getPayInfo();
        // PayTask.pay blocks, so it runs on a worker thread and hands the result back
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                final String payResult = alipay.pay(orderInfo, true);
                // handleResult runs through PayThreads.runOnMainThread instead of on the worker
                // thread.
                PayThreads.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        handleResult(payResult);
                    }
                });

            }
        };

        // Each startAlipay call starts its own new thread; none is reused.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Example: status 9000 gives SUCCESS with no message, 6001 gives CANCEL with the memo, and any
     * other value gives FAIL with the memo. equals is called on the constant, so a null status
     * falls through to FAIL.
     */
    private void handleResult(String resultStr) {
        PFAlipayPayResult payResult = new PFAlipayPayResult(resultStr);
        String status = payResult.getResultStatus();
        if (RESULT_SUCCESS.equals(status)) {
            resultListener.onPayResult(payInfo, new PayResult(PayResultState.SUCCESS, PayChannel.ALI_PAY));
        } else if (RESULT_CANCELLED.equals(status)) {
            resultListener.onPayResult(payInfo, new PayResult(PayResultState.CANCEL, PayChannel.ALI_PAY, payResult.getMemo()));
        } else {
            resultListener.onPayResult(payInfo, new PayResult(PayResultState.FAIL, PayChannel.ALI_PAY, payResult.getMemo()));
        }
    }
}
