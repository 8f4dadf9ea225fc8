/*
 * String action keys for pay close, failure, success and password-change success. Sender and
 * receiver must use these same values to match.
 */
package com.brivazo.gotrade.order.pay;

public class PayConst {
	public static final String ACTION_PAY_CLOSE = "action_close";
	public static final String ACTION_PAY_FAIL = "action_fail";
	public static final String ACTION_PAY_SUCCESS = "action_success";
	public static final String ACTION_MODIFY_PWD_SUCCESS = "action_modify_pwd_success";
}
