/*
 * Single-method callback fired once a pay id comes back and the cashier desk has been launched.
 */
package com.brivazo.gotrade.order.buyer.util;

public interface OnPayRequestSucceedListener {
	
	void onPayIdReturned();
}
