/*
 * Declares three no-argument callbacks, payAgain, go2OrderDetail and go2ProList, for an
 * implementer to supply.
 */
package com.brivazo.gotrade.order.pay;

public interface IPaymentBackListener {

	public void payAgain();

	public void go2OrderDetail();

	public void go2ProList();
}
