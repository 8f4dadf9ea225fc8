/*
 * Single-method callback that PaySDKEmptyAct invokes from its own onPause.
 */
package com.brivazo.gotrade.order.buyer.util;

public interface OnActPauseListener {
	
	void onPause();

}
