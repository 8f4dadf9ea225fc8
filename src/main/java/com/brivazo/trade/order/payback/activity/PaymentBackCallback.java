/*
 * Declares the three actions MGPaymentBackAct performs for its result page.
 */
package com.brivazo.trade.order.payback.activity;

public interface PaymentBackCallback {

    public void queryPayResult(String vipGiftId, boolean finishOnSuccess);

    public void openOrderPage();

    public void openCustomerService();
}
