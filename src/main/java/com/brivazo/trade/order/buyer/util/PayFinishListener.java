/*
 * PayManager calls this after CreatePayTask has launched the cashier.
 */
package com.brivazo.trade.order.buyer.util;

/**
 * 支付单创建成功并启动收银台后的通知
 */
public interface PayFinishListener {

    void onPayFinished();
}
