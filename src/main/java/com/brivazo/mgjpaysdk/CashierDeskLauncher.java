/*
 * Collects a caller's payment inputs through a builder and opens one of two cashier-desk
 * activities. builder() first checks that the context is an Activity. The builder then fills in
 * defaults and any optional settings, build() copies them into a CashierRequest, and start() hands
 * that request to launch(). launch() picks the activity from the extra parameters and packs the
 * pay id, modou and partner id into the intent. It also writes the WeChat app id, the pay
 * listener, an optional helper and the payment config into process-wide holders, then starts the
 * activity.
 */
package com.brivazo.mgjpaysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpaysdk.callback.PayFlowListener;
import com.brivazo.mgjpaysdk.api.PaymentConfigFactory;
import com.brivazo.mgjpaysdk.cashierdesk.BaseCashierDeskHelper;
import com.brivazo.mgjpaysdk.cashierdesk.CashierDeskHelperHolder;
import com.brivazo.mgjpaysdk.cashierdesk.MGCashierDeskAct;
import com.brivazo.mgjpaysdk.data.TradeBizType;
import com.brivazo.mgjpaysdk.data.keeper.GlobalPayListener;
import com.brivazo.mgjpaysdk.pay.PayParams;
import com.brivazo.mgjpaysdk.pay.direct.maibei.MaibeiInstallmentCashierDeskAct;
import com.brivazo.mgjpaysdk.pay.thirdparty.wechat.PayConfigHolder;
import com.brivazo.mgjpaysdk.payorderinstallment.PayOrderInstallmentSource;
import com.brivazo.mgjpfbasesdk.sms.PaymentConfig;

import java.util.HashMap;

public class CashierDeskLauncher
{

    /**
     * Key looked up in extraParams. Only the exact, case-sensitive value YES_VALUE selects the
     * installment desk.
     */
    public static final String INSTALLMENT_CASHIERDESK_KEY = "paysdk_use_maibei_installment_cashierdesk";
    public static final String YES_VALUE = "YES";

    public CashierDeskLauncher()
    {
        if (Boolean.FALSE)
        {
            BreakPreverified.class.getName();
        }
    }

    /**
     * The holders written below are static and shared by the whole process, so a launch replaces
     * the values left by an earlier one.
     */
    private static void launch(final CashierRequest request)
    {
        Class<? extends Activity> target;
        // Example: extraParams {paysdk_use_maibei_installment_cashierdesk=YES} picks
        // MaibeiInstallmentCashierDeskAct. A value of "yes", a missing key or a null extraParams
        // map falls back to MGCashierDeskAct.
        if (request.useInstallmentCashierDesk())
        {
            target = MaibeiInstallmentCashierDeskAct.class;
        }
        else
        {
            target = MGCashierDeskAct.class;
        }

        final Intent intent = new Intent(request.ctx, target);
        // Only payId, modou and partnerId travel in the serialized params. tradeBizType and
        // extraParams go as separate extras under their own keys.
        final PayParams params = new PayParams(request.payId, request.modou, request.partnerId);
        intent.putExtra("extra_serial_base_params", params);
        intent.putExtra("tradeBizType", request.tradeBizType);
        intent.putExtra("extraParams", request.extraParams);

        // These global settings are written before startActivity, so they are already in place
        // when the launched activity starts.
        PayConfigHolder.getInstance().setWxAppId(request.wxAppId);

        GlobalPayListener.setOnPayListener(request.onPayListener);

        // A null callback leaves whatever helper an earlier launch stored in
        // CashierDeskHelperHolder.
        if (request.cashierDeskCallback != null)
        {
            CashierDeskHelperHolder.setHelper(request.cashierDeskCallback);
        }

        // The payment config is rebuilt on every launch from the context and the WeChat app id,
        // which is an empty string unless the caller set it.
        PaymentConfig.setInstance(PaymentConfigFactory.create(request.ctx, request.wxAppId));

        request.ctx.startActivity(intent);
    }

    /**
     * @param onPayListener 支付回调
     */
    public static CashierRequest.CashierRequestBuilder builder(@NonNull Context ctx, @NonNull String pid, @NonNull String payId,
            @NonNull PayFlowListener onPayListener)
    {
        // A non-Activity context fails here, when the builder is requested, rather than later
        // inside launch().
        if (!(ctx instanceof Activity))
        {
            throw new IllegalArgumentException("Context must be Activity, ctx = " + ctx);
        }
        return new CashierRequest.CashierRequestBuilder(ctx, pid, payId, onPayListener);
    }

    /**
     * 收银台外部调用入参
     */
    public static class CashierRequest
    {
        /**
         * Copied field by field from the builder. Only build() creates instances, so any value the
         * caller did not set keeps the builder's default.
         */
        private Context ctx;
        private String pid;
        private String payId;
        private PayFlowListener onPayListener;
        private int modou;
        private String partnerId;
        private String wxAppId;
        private TradeBizType tradeBizType;

        /**
         * 支持额外参数
         */
        private HashMap<String, String> extraParams;

        private BaseCashierDeskHelper cashierDeskCallback;

        private CashierRequest(CashierRequestBuilder builder)
        {
            if (Boolean.FALSE)
            {
                BreakPreverified.class.getName();
            }
            this.ctx = builder.ctx;
            this.onPayListener = builder.onPayListener;
            this.wxAppId = builder.wxAppId;
            this.modou = builder.modou;
            this.payId = builder.payId;
            this.tradeBizType = builder.tradeBizType;
            this.pid = builder.pid;
            this.partnerId = builder.partnerId;
            this.extraParams = builder.extraParams;
            this.cashierDeskCallback = builder.cashierDeskCallback;
        }

        /**
         * Runs launch() again with the same values on each call, so one request can be reused.
         */
        public void start()
        {
            launch(this);
        }

        private boolean useInstallmentCashierDesk()
        {
            return extraParams != null && YES_VALUE.equals(extraParams.get(INSTALLMENT_CASHIERDESK_KEY));
        }

        public static class CashierRequestBuilder
        {
            private Context ctx;
            private String pid;
            private String payId;
            private PayFlowListener onPayListener;
            private int modou;
            private String partnerId;
            private String wxAppId;
            private TradeBizType tradeBizType;
            private HashMap<String, String> extraParams;
            private BaseCashierDeskHelper cashierDeskCallback;

            private CashierRequestBuilder(Context ctx, String pid, String payId, PayFlowListener onPayListener)
            {
                if (Boolean.FALSE)
                {
                    BreakPreverified.class.getName();
                }
                this.ctx = ctx;
                this.pid = pid;
                this.payId = payId;
                this.onPayListener = onPayListener;

                // Defaults are TradeBizType.Other, modou 0, and empty partner and WeChat ids.
                // extraParams and cashierDeskCallback stay null, which launch() treats as no
                // installment desk and no change of helper.
                tradeBizType = TradeBizType.Other;
                modou = 0;
                partnerId = "";
                wxAppId = "";
            }

            /**
             * Each setter returns the same builder for chaining and stores its value without
             * checks, so a null passed in reaches launch() as null.
             */
            public CashierRequestBuilder setModou(int modou)
            {
                this.modou = modou;
                return this;
            }

            public CashierRequestBuilder setPartnerId(String partnerId)
            {
                this.partnerId = partnerId;
                return this;
            }

            public CashierRequestBuilder setTradeBizType(TradeBizType tradeBizType)
            {
                this.tradeBizType = tradeBizType;
                return this;
            }

            public CashierRequestBuilder setWxAppId(String wxAppId)
            {
                this.wxAppId = wxAppId;
                return this;
            }

            public CashierRequestBuilder setExtraParams(HashMap<String, String> extraParams)
            {
                this.extraParams = extraParams;
                return this;
            }

            public CashierRequestBuilder setCashierDeskCallback(BaseCashierDeskHelper cashierDeskCallback)
            {
                this.cashierDeskCallback = cashierDeskCallback;
                return this;
            }

            /**
             * Accepts the callback and ignores it: nothing is stored, so it has no effect on the
             * launched desk.
             */
            @Deprecated
            public CashierRequestBuilder setInstallmentCallback(PayOrderInstallmentSource callback)
            {
                return this;
            }

            /**
             * Changing builder fields after build() does not alter the returned request, but the
             * extraParams map is shared by reference.
             */
            public CashierRequest build()
            {
                return new CashierRequest(this);
            }
        }

    }

}
