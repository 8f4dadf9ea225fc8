package com.brivazo.mgjpaysdk.sys;

import android.content.Context;

import com.brivazo.mgjpaysdk.callback.PayResult;

/**
 * 对外提供的支付回调接口
 */
public interface OnPayListener {

    /**
     * OnPayListener
     * 
     * @param context
     *            商户用于启动SDK的一个上下文
     * @param result
     *            支付结果
     * @see PayResult
     */
    public void onPayFinished(Context context, PayResult result);

}
