/*
 * Holds the four strings that start writes as result-page query parameters.
 */
package com.brivazo.purse.balance;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class BalanceTransactionResultInfo {
	public String resultType;
	public String resultDesc;
	public String content;
	public String money;
}
