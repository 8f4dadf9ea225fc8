package com.brivazo.mgjpaysdk.api;

import android.content.Context;

import com.ixronex.utils.MGInfo;
import com.brivazo.mgjpfbasesdk.sms.PaymentConfig;

/**
 * The pay platform's config for a cashier desk: the app's package and the QQ wallet app id, which
 * QQ pay reads as orderId. No return or help link is set, so the bind-card pages use their own.
 */
public class PaymentConfigFactory {
    public static PaymentConfig create(Context ctx, String wxAppId) {
        return new PaymentConfig.Builder()
                .setPackageName(ctx.getPackageName())
                .setOrderId(MGInfo.getQQId())
                .build();
    }
}
