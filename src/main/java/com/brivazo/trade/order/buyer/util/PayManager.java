/*
 * Runs the buyer pay flow. createPay queues a CreatePayTask on the main-thread handler; the task
 * asks the server to create a payment, then launchCashier opens the pay SDK cashier with the
 * returned payId. startPay skips the server request and launches directly with a payId the caller
 * already has. The SDK result goes to the PayFlowListener, which opens the payment-back screen on
 * success or failure and the order page on cancel or unknown. The PaymentBackInfo singleton
 * carries the order ids from start to result, and pendingPayIds blocks a second request for the
 * same payOrderId while one is in flight.
 */
package com.brivazo.trade.order.buyer.util;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixronex.mgevent.MgEventHelper;
import com.ixronex.utils.MGInfo;
import com.bellano.activity.MGBaseAct;
import com.bellano.app.MGApp;
import com.bellano.model.MGBaseData;
import com.bellano.util.MG2Uri;
import com.bellano.view.PinkToast;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.base.api.extendable.ExtendableRequest;
import com.brivazo.base.utils.mobileinfo.PerformanceCollecter;
import com.brivazo.mgjpaysdk.cashierdesk.CashierDeskFinishHelper;
import com.brivazo.mgjpaysdk.CashierDeskLauncher;
import com.brivazo.mgjpaysdk.data.TradeBizType;
import com.brivazo.mgjpaysdk.callback.PayFlowListener;
import com.brivazo.mgjpaysdk.callback.PayResult;
import com.brivazo.mgjpaysdk.callback.PayResultState;
import com.brivazo.mgjpaysdk.pay.PayParams;
import com.brivazo.mgjtradesdk.core.api.order.buyer.baseApi.OrderBaseApi;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill.CreateBillData;
import com.brivazo.trade.order.payback.activity.PaymentBackInfo;
import com.brivazo.utils.MGVegetaGlass;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayManager {

    /**
     * Action name of the server API posted by requestCreatePay, with "1" passed alongside it.
     */
    private static final String CREATE_PAY_ACTION = "mwp.TradeWebBuy.createPayActionlet";

    /**
     * Created on the first getInstance call and kept for the process, so its listeners and
     * pendingPayIds are shared by every caller.
     */
    private static PayManager sInstance;

    /**
     * Bound to the main looper: CreatePayTask and the delayed failure toast run on the UI thread,
     * and onPayClosed can take back a task that is still queued.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    // 正在发起支付请求的订单ID，避免重复发起请求
    private List<String> pendingPayIds;

    /**
     * Holds only the most recently created task, so onPayClosed can unqueue that one and no other.
     */
    private CreatePayTask createPayTask;

    /**
     * One listener at a time. It is told after each launchCashier call, on both the createPay path
     * and the startPay path.
     */
    private PayActionListener actionListener;

    /**
     * One listener at a time. It is called only when a CreatePayTask has launched the cashier, not
     * on the startPay path.
     */
    private PayFinishListener finishListener;

    /**
     * launchCashier tests only for PAY_MODE_TWO. handleCreateResult picks either PAY_MODE_NONE or
     * PAY_MODE_TWO.
     */
    public static final int PAY_MODE_NONE = 0; //非账期
    public static final int PAY_MODE_ONE = 1; //账期第一期
    public static final int PAY_MODE_TWO = 2; //账期第二期

    private PayManager() {
        pendingPayIds = new ArrayList<>();
    }

    public void setActionListener(PayActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setFinishListener(PayFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public static PayManager getInstance() {
        if (sInstance == null) {
            sInstance = new PayManager();
        }
        return sInstance;
    }

    /**
     * 发起支付请求, 成功后跳转到收银台
     *
     * @param payOrderId    支付的订单id
     * @return 收银台界面
     */
    public CashierPage createPay(final MGBaseAct act, final String payOrderId
            , boolean isMultiShops, int modouUse, boolean fromOrderList, final TradeBizType bizType, String payChannel) {
        // Returns null if act is null or payOrderId is empty. PaymentBackInfo is still overwritten
        // whenever act is non-null, including when the id is empty.
        if (act != null) {
            PerformanceCollecter.instance().createPayIdStart();
            PaymentBackInfo.getInstance().payOrderId = payOrderId;
            PaymentBackInfo.getInstance().isMultiShops = isMultiShops;
            PaymentBackInfo.getInstance().modouUse = modouUse;

            if (!TextUtils.isEmpty(payOrderId)) {
                // 未有相同ID的支付请求在进行时
                if (!pendingPayIds.contains(payOrderId)) {
                    // Calling twice with "p1" posts only one task, but both calls get a page whose
                    // onPause frees "p1" and lets a new request start.
                    createPayTask = new CreatePayTask(act, payOrderId, modouUse, fromOrderList, bizType);
                    createPayTask.putExtraParam("payChannel", payChannel);
                    // Posting instead of running inline lets onCreate finish and the finish
                    // listener be set first, and lets onPause remove the task before it runs.
                    mHandler.post(createPayTask);
                    pendingPayIds.add(payOrderId);
                }
                // Returned even when a request for this id is already pending. Its onPause cancels
                // a queued task and frees the id.
                return new CashierPage() {
                    @Override
                    public void onPause() {
                        onPayClosed(payOrderId, act);
                    }
                };
            }
        }
        return null;
    }

    /**
     * Uses a known payId, so no server request is made, pendingPayIds is untouched and
     * finishListener is not called. isSplitPayment is stored as isMultiShops.
     */
    public void startPay(final MGBaseAct activity, final String orderIdEsc,
                         final String payOrderId, final String shopOrderId,
                         final String payId, final int payMode, boolean isSplitPayment, final int modouUse, boolean fromOrderList,
                         final TradeBizType bizType,String payChannel) {
        if (activity != null) {
            PaymentBackInfo.getInstance().orderIdEsc = orderIdEsc;
            PaymentBackInfo.getInstance().payOrderId = payOrderId;
            PaymentBackInfo.getInstance().shopOrderId = shopOrderId;
            PaymentBackInfo.getInstance().payId = payId;
            PaymentBackInfo.getInstance().isMultiShops = isSplitPayment;
            PaymentBackInfo.getInstance().modouUse = modouUse;
            HashMap<String, String> extraParam = new HashMap<>();
            extraParam.put("payChannel", payChannel);
            launchCashier(activity, modouUse, fromOrderList, bizType, payId, payMode, extraParam);
        }
    }

    /**
     * removeCallbacks only drops a task that has not yet run; a request already sent still reaches
     * its callback. Progress is hidden unless the activity is destroyed.
     */
    private void onPayClosed(String payOrderId, MGBaseAct act) {
        if (createPayTask != null) {
            mHandler.removeCallbacks(createPayTask);
        }
        pendingPayIds.remove(payOrderId);

        if (act != null && !MGBaseAct.ACT_STATUS.DESTROY.equals(act.getCurrentStatus())) {
            act.hideProgress();
        }
    }

    /**
     * 调用SDK，启动收银台
     *
     * @param act           Activity
     * @param modouUse      抵扣蘑豆数量
     * @param fromOrderList 是否来自订单列表页面
     * @param bizType       来源业务
     * @param payId         支付id
     * @param payMode       支付方式，PayManager#PAY_MODE_XX
     * @param extraParams   附加参数
     */
    private void launchCashier(final MGBaseAct act, int modouUse, boolean fromOrderList,
                               final TradeBizType bizType, String payId, final int payMode, HashMap<String, String> extraParams) {
        // Reads PaymentBackInfo when the result arrives, not at launch time, so it shows whatever
        // the most recent createPay or startPay stored there.
        PayFlowListener payFlowListener = new PayFlowListener() {
            @Override
            public void onPayResult(PayParams payParams, PayResult payResult) {
                PayResultState payResultState = payResult.state;
                // The channel is reported as the string of its enum ordinal; for example, the
                // third constant gives "2".
                String payChannel = String.valueOf(payResult.channel.ordinal());
                switch (payResultState) {
                    case SUCCESS:
                        // Passes isSuccess 1 here and 2 in the FAIL branch; needClose is false in
                        // both.
                        OrderNavigator.openPaymentBack(act,
                                PaymentBackInfo.getInstance().orderIdEsc,
                                PaymentBackInfo.getInstance().payOrderId,
                                PaymentBackInfo.getInstance().shopOrderId,
                                PaymentBackInfo.getInstance().payId,
                                PaymentBackInfo.getInstance().modouUse,
                                1,
                                PaymentBackInfo.getInstance().isMultiShops,
                                false, payChannel,payMode);
                        MGVegetaGlass.instance().event("0x1f000002", "params", payChannel);
                        MGVegetaGlass.instance().event("80004");
                        break;
                    case FAIL:
                        OrderNavigator.openPaymentBack(act,
                                PaymentBackInfo.getInstance().orderIdEsc,
                                PaymentBackInfo.getInstance().payOrderId,
                                PaymentBackInfo.getInstance().shopOrderId,
                                PaymentBackInfo.getInstance().payId,
                                PaymentBackInfo.getInstance().modouUse,
                                2,
                                PaymentBackInfo.getInstance().isMultiShops,
                                false, payChannel,payMode);
                        MGVegetaGlass.instance().event("0x1f000003", "params", payChannel);
                        break;
                    case CANCEL:
                        // CANCEL and UNKNOW both post an "action_close" Intent on the bus, then
                        // open the order page with mStatus 6.
                        broadcastAction("action_close");
                        OrderNavigator.openOrderUri(act,
                                PaymentBackInfo.getInstance().orderIdEsc,
                                PaymentBackInfo.getInstance().payOrderId,
                                6);
                        break;
                    case UNKNOW:
                        broadcastAction("action_close");
                        OrderNavigator.openOrderUri(act,
                                PaymentBackInfo.getInstance().orderIdEsc,
                                PaymentBackInfo.getInstance().payOrderId,
                                6);
                        break;
                }
            }
        };

        // Marks the end of the timing that createPayIdStart began in createPay.
        PerformanceCollecter.instance().createPayIdEnd();
        // Callers may pass null, so a map is created here. Otherwise the installment flag is
        // written into the caller's map, such as the task's own extraParams.
        if (payMode == PAY_MODE_TWO) {
            if (extraParams == null) {
                extraParams = new HashMap<>();
            }
            extraParams.put("paysdk_use_maibei_installment_cashierdesk", "YES");
        }
        // With a null act the cashier is not launched, yet actionListener below is still notified.
        if (act != null) {
            // payFlowListener above receives the SDK's result; the map passed to setExtraParams
            // includes payChannel and, for PAY_MODE_TWO, the installment flag.
            CashierDeskLauncher.builder(act, "0", payId, payFlowListener)
                    .setModou(modouUse)
                    .setTradeBizType(bizType)
                    .setWxAppId(MGInfo.getWeixinId())
                    .setCashierDeskCallback(new CashierDeskFinishHelper())
                    .setExtraParams(extraParams)
                    .build()
                    .start();
        }

        if (actionListener != null) {
            actionListener.onPayStarted();
        }
    }

    // 通过事件总线发出带有该action的Intent
    private void broadcastAction(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        MgEventHelper.getBus().post(intent);
    }

    /**
     * isFromOrderList is sent as the string "true" or "false". The callback gets the parsed
     * CreateBillData on success, or an error code and message on failure.
     */
    public <T extends CreateBillData> void requestCreatePay(String payOrderId, boolean isFromOrderList, ExtendableCallback<T> callback, List<Type> types) {
        Map<String, String> params = new HashMap<>();
        params.put("payOrderId", payOrderId);
        params.put("marketType", OrderBaseApi.marketType);
        params.put("isFromOrderList", String.valueOf(isFromOrderList));
        ExtendableRequest.post(CREATE_PAY_ACTION, "1", params, true, callback, null);
    }

    /**
     * Runs one create-pay request. It holds the activity through a WeakReference, so a queued task
     * or a pending callback does not keep a closed activity in memory.
     */
    private class CreatePayTask implements Runnable {
        private WeakReference<MGBaseAct> activityRef = null;
        private int retryCount;
        private String orderId;
        /**
         * Holds the modouUse value that createPay passes in, and forwards it as modouUse to
         * launchCashier; the real pay mode is worked out in handleCreateResult.
         */
        private int payMode;
        private boolean fromOrderList;
        private TradeBizType bizType;
        private HashMap<String, String> extraParams;

        public CreatePayTask(MGBaseAct act, String orderId, int payMode, boolean fromOrderList,
                             TradeBizType bizType) {
            this.activityRef = new WeakReference<>(act);
            this.orderId = orderId;
            this.payMode = payMode;
            this.fromOrderList = fromOrderList;
            this.bizType = bizType;
            this.extraParams = new HashMap<>();
        }

        /**
         * Empty keys and values are skipped, so a null payChannel, as PaySDKEmptyAct passes, adds
         * no entry.
         */
        public void putExtraParam(String key, String value) {
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                this.extraParams.put(key, value);
            }
        }

        /**
         * Shows progress, waits 1000 ms, then, if the activity is alive, shows the message and
         * opens the order page for orderId. An empty message falls back to the fetch-fail string.
         */
        private void showFailureAndRedirect(final String message) {
            activityRef.get().showProgress();
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    if (checkActivityAlive()) {
                        activityRef.get().hideProgress();
                        String toastMsg = activityRef.get().getString(R.string.trade_orderdetail_order_fetch_fail);
                        if (!TextUtils.isEmpty(message)) {
                            toastMsg = message;
                        }
                        PinkToast.makeText(activityRef.get(), toastMsg, Toast.LENGTH_SHORT).show();
                        MG2Uri.toUriAct(activityRef.get(), MGApp.sApp.getAppScheme() + "://order?orderId=" + orderId);
                    }
                }
            }, 1000);//延迟 1 秒
        }

        /**
         * Hides progress when the activity is alive. When it is gone, frees orderId, because the
         * callers then return without doing anything else.
         */
        private boolean checkActivityAlive() {
            if (activityRef.get() != null && !MGBaseAct.ACT_STATUS.DESTROY.equals(activityRef.get().getCurrentStatus())) {
                activityRef.get().hideProgress();
                return true;
            } else {
                pendingPayIds.remove(orderId);
                return false;
            }
        }

        public void run() {
            // A destroyed or collected activity makes the queued task do nothing.
            if (activityRef.get() == null || MGBaseAct.ACT_STATUS.DESTROY.equals(activityRef.get().getCurrentStatus()))
                return;
            // The progress shown here is hidden by checkActivityAlive in each callback.
            activityRef.get().showProgress();
            requestCreatePay(this.orderId, fromOrderList, new ExtendableCallback<CreateBillData>() {

                @Override
                public void onSuccess(MGBaseData mgBaseData, CreateBillData result) {
                    handleCreateResult(mgBaseData, result);
                }

                public void handleCreateResult(MGBaseData rawData, CreateBillData result) {
                    // 是否账期支付
                    int payMode = PAY_MODE_NONE;
                    // Only the first shop order decides: an itemTypeTag of "REPAYSTAGE" gives
                    // PAY_MODE_TWO, and anything else keeps PAY_MODE_NONE.
                    if (result.getCreateOrderShopOrderResDTOList().size() != 0) {
                        CreateBillData.CreateOrderShopOrderResDTO createOrderShopOrderResDTO =
                                result.getCreateOrderShopOrderResDTOList().get(0);
                        if ("REPAYSTAGE".equals(
                                createOrderShopOrderResDTO.getOrderTag().itemTypeTag)) {
                            payMode = PAY_MODE_TWO;
                        }
                    }
                    // If the activity is gone, checkActivityAlive has already freed orderId, so
                    // returning here leaves no stale pending id.
                    if (!checkActivityAlive()) {
                        return;
                    }
                    // With no payId only a toast appears. orderId is freed and the finish
                    // listener is not called.
                    if (TextUtils.isEmpty(result.getPayId())) {
                        String toastMsg = activityRef.get().getString(R.string.trade_orderdetail_pay_id_fail);
                        PinkToast.makeText(activityRef.get(), toastMsg, Toast.LENGTH_SHORT).show();
                        pendingPayIds.remove(orderId);
                    } else {
                        // These ids must be in PaymentBackInfo before launch, because the result
                        // listener reads them from there.
                        PaymentBackInfo.getInstance().orderIdEsc = result.getPayOrderIdEsc();
                        PaymentBackInfo.getInstance().shopOrderId = result.getFirstShopOrderId();
                        launchCashier(activityRef.get(), CreatePayTask.this.payMode,
                                fromOrderList, bizType, result.getPayId(), payMode, extraParams);
                        // The id is freed only after the launch, and then the finish listener
                        // runs; PaySDKEmptyAct closes itself in that listener.
                        pendingPayIds.remove(orderId);
                        if (finishListener != null) {
                            finishListener.onPayFinished();
                        }
                    }
                }

                // The range is 400 to 599 inclusive, so 404 and 503 count and 600 does not.
                private boolean isServerFailure(int errCode) {
                    return errCode >= 400 && errCode < 600;
                }

                @Override
                public void onFailure(int callCode, String message) {
                    if (checkActivityAlive()) {
                        // Codes below 1001: 508 shows the delayed toast and redirect, 400–599 or
                        // 200 show the server-fail toast, and any other code shows the network
                        // toast. From 1001 up, the server's message is shown only if it is
                        // non-empty.
                        if (callCode < 1001) {
                            if (callCode == 508) {
                                showFailureAndRedirect("");
                            } else {
                                if (isServerFailure(callCode)
                                        || callCode == 200) {
                                    PinkToast.makeText(activityRef.get(), R.string.common_server_fail,
                                            Toast.LENGTH_LONG).show();

                                } else {
                                    PinkToast.makeText(activityRef.get(), R.string.common_net_fail,
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        } else {
                            if (!TextUtils.isEmpty(message)) {
                                PinkToast.makeText(activityRef.get(), message, Toast.LENGTH_LONG).show();
                            }
                        }
                        // The id is freed in every branch while the activity is alive, including
                        // 508, whose redirect runs later.
                        pendingPayIds.remove(orderId);
                    }
                }
            }, null);
        }
    }

    /**
     * Called right after each launchCashier call, whether or not the cashier was actually started.
     */
    public interface PayActionListener {

        void onPayStarted();
    }
}
