/*
 * Launches the cashier desk activity through a builder chain. with() checks the context and
 * credentials and returns a CashierCreator. Its setters override the defaults, build() copies the
 * values into a CashierDeskParams, and go() passes that to gotoCashierDesk. gotoCashierDesk packs
 * the payment fields into an Intent, fills the global holders and starts the activity. The pay
 * result comes back through the global listener and is forwarded to the caller's OnPayListener
 * together with the launching context.
 */
package com.brivazo.mgjpaysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.brivazo.mgjpaysdk.api.PaymentConfigFactory;
import com.brivazo.mgjpaysdk.callback.PayFlowListener;
import com.brivazo.mgjpaysdk.callback.PayResult;
import com.brivazo.mgjpaysdk.cashierdesk.MGCashierDeskAct;
import com.brivazo.mgjpaysdk.cashierdesk.StandardCashierdeskBehaviorImpl;
import com.brivazo.mgjpaysdk.data.keeper.GlobalPayListener;
import com.brivazo.mgjpaysdk.data.TradeBizType;
import com.brivazo.mgjpaysdk.pay.PayParams;
import com.brivazo.mgjpaysdk.pay.thirdparty.wechat.PayConfigHolder;
import com.brivazo.mgjpaysdk.sys.OnPayListener;
import com.brivazo.mgjpfbasesdk.sms.PaymentConfig;
import com.brivazo.mgjpfcommon.util.CheckUtils;

import java.util.HashMap;

public class PaySDKLauncher {
    /**
     * Some settings travel in the Intent, others are written to the desk's holders (the WeChat app
     * id, the pay listener, the channel config), so each launch overwrites the previous launch's.
     * The desk reads the payment from its PayParams and the member from the pay platform's user,
     * which is the app's; it asks no behaviour, so the behavior set here is not handed on.
     */
    public static void gotoCashierDesk(final CashierDeskParams params) {
        // ctx is always an Activity here: CashierDeskParams comes only from a CashierCreator made
        // by with(), so startActivity needs no new-task flag.
        Intent intent = new Intent(params.ctx, MGCashierDeskAct.class);

        intent.putExtra("payId", params.payId);
        intent.putExtra("modou", params.modou);
        intent.putExtra("tradeBizType", params.tradeBizType);
        intent.putExtra("pid", params.pid);
        intent.putExtra("extraParams", params.extraParams);
        // payId and modou are also bundled into PayParams, so they reach the desk both as loose
        // extras and inside this object.
        intent.putExtra("extra_serial_base_params", new PayParams(params.payId, params.modou));

        // The holders are filled before startActivity, so their values are already in place when
        // the cashier desk starts.
        PayConfigHolder.getInstance().setWxAppId(params.wxAppId);
        // Replaces any earlier global listener; this one keeps params, and so the launching
        // Activity, until the next launch replaces it.
        GlobalPayListener.setOnPayListener(new PayFlowListener() {
            @Override
            public void onPayResult(PayParams payParams, PayResult result) {
                // The result is forwarded with the launching context, and the PayParams argument
                // is dropped.
                params.listener.onPayFinished(params.ctx, result);
            }
        });
        // Built from the same ctx and wxAppId; wxAppId is the empty string unless wxAppId() was
        // called.
        PaymentConfig.setInstance(PaymentConfigFactory.create(params.ctx, params.wxAppId));

        params.ctx.startActivity(intent);
    }

    /**
     * The only way to get a CashierCreator, whose constructor is private; a context that is not an
     * Activity is rejected outright.
     */
    public static CashierDeskParams.CashierCreator with(@NonNull Context ctx, @NonNull String uid,
                                                        @NonNull String sign, @NonNull OnPayListener listener) {
        if (!(ctx instanceof Activity)) {
            throw new IllegalArgumentException("Context must be Activity");
        }

        // An empty or null uid or sign is passed to CheckUtils.reportError rather than thrown
        // here, so the creator is still returned.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(sign)) {
            CheckUtils.reportError(new IllegalArgumentException("neither uid nor sign can be empty"));
        }

        return new CashierDeskParams.CashierCreator(ctx, uid, sign, listener);
    }

    public static class CashierDeskParams {
        private Context ctx;
        private String payId;
        private OnPayListener listener;
        private int modou;
        private String wxAppId;
        private TradeBizType tradeBizType;
        private String pid;
        private String uid;
        private String sign;
        private HashMap<String, String> extraParams;
        private StandardCashierdeskBehaviorImpl behaviorImpl;

        /**
         * Setters return this for chaining, and each call overwrites the previous value.
         */
        public static class CashierCreator {
            private Context ctx;
            private String payId;
            private OnPayListener listener;
            private int modou;
            private String wxAppId;
            private TradeBizType tradeBizType = TradeBizType.Other;
            private String pid;
            private String uid;
            private String sign;
            private StandardCashierdeskBehaviorImpl behaviorImpl;
            private HashMap<String, String> extraParams;

            /**
             * Defaults are tradeBizType Other, modou 0 and an empty wxAppId; payId, pid,
             * extraParams and behaviorImpl stay null.
             */
            private CashierCreator(Context ctx, String uid, String sign, OnPayListener listener) {
                this.ctx = ctx;
                this.listener = listener;
                this.tradeBizType = TradeBizType.Other;
                this.modou = 0;
                this.wxAppId = "";
                this.uid = uid;
                this.sign = sign;
            }

            public CashierCreator modou(int modouUse) {
                this.modou = modouUse;
                return this;
            }

            public CashierCreator payId(String payId) {
                this.payId = payId;
                return this;
            }

            public CashierCreator tradeBizType(TradeBizType tradeBizType) {
                this.tradeBizType = tradeBizType;
                return this;
            }

            public CashierCreator pid(String pid) {
                this.pid = pid;
                return this;
            }

            public CashierCreator wxAppId(String wxAppId) {
                this.wxAppId = wxAppId;
                return this;
            }

            /**
             * The map is kept by reference, so changes made to it before go() are what gets
             * launched.
             */
            public CashierCreator extraParams(HashMap<String, String> extraParams) {
                this.extraParams = extraParams;
                return this;
            }

            public CashierCreator cashierdeskBehaviorImpl(StandardCashierdeskBehaviorImpl behaviorImpl) {
                this.behaviorImpl = behaviorImpl;
                return this;
            }

            /**
             * Copies the current values into a new params object; later setter calls don't change
             * it, though the extraParams map stays shared.
             */
            public CashierDeskParams build() {
                return new CashierDeskParams(this);
            }
        }

        private CashierDeskParams(CashierCreator creator) {
            this.ctx = creator.ctx;
            this.listener = creator.listener;
            this.wxAppId = creator.wxAppId;
            this.modou = creator.modou;
            this.payId = creator.payId;
            this.tradeBizType = creator.tradeBizType;
            this.pid = creator.pid;
            this.uid = creator.uid;
            this.sign = creator.sign;
            this.extraParams = creator.extraParams;
            this.behaviorImpl = creator.behaviorImpl;
        }

        /**
         * Each call launches again and overwrites the global holders.
         */
        public void go() {
            PaySDKLauncher.gotoCashierDesk(this);
        }
    }
}
