/*
 * Intent subclass that only forwards the action string to the Intent constructor and adds nothing
 * else.
 */
package com.brivazo.trade.cart;

import android.content.Intent;

import com.brivazo.hotpatch.BreakPreverified;

public class CartIntent extends Intent {

	public CartIntent(String action) {
		super(action);
		if (Boolean.FALSE) {
			try {
				Class<BreakPreverified> c = BreakPreverified.class;
			} catch (Throwable e) {
			}
		}
	}
}
