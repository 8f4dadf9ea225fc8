/*
 * Holds quick-pay state: orders to pay, payment options, bank card and cardholder input, password
 * and SMS verification data. getInstance lazily creates one shared object, though the public
 * constructor also allows separate ones. setBankCardInfo fills bank fields from a server card
 * lookup, setBankInfo stores user-entered card details, and clean resets most fields between
 * payments.
 */
package com.brivazo.gotrade.order.pay;

import android.text.TextUtils;

import com.brivazo.mgjtradesdk.core.api.other.data.BankCardInfoData;

import java.util.ArrayList;

/**
 * 快捷支付信息
 * 
 */
public class ShortcutpayData {
	/**
	 * Created on the first getInstance call and then reused for later calls.
	 */
	private static ShortcutpayData instance;
	/**
	 * 待支付订单，合并支付，则会多个值
	 */
	public ArrayList<String> mOrderIdList = new ArrayList<String>();

	/**
	 * 是否是多个店铺合并支付
	 */
	public boolean mHasMultiShops;

	/**
	 * 实付款
	 */
	public String finalPrice;

	/**
	 * 使用蘑菇币
	 */
	public int mModouUse;

	/**
	 * 是否使用余额
	 */
	public boolean isUseOverage;
	
	/**
	 * 短信验证码是否免费
	 **/
	public boolean isFreeSmsCode = false;

	/**
	 * 绑定id
	 */
	public String bindId;
	/**
	 * 银行id
	 */
	public String bankId;
	/**
	 * 银行名称
	 */
	private String bankName;

	/**
	 * 银行行内名称
	 */
	public String bankOutName;
	/**
	 * 卡类型 1:储蓄卡，2:信用卡
	 */
	public int cardType;

	/**
	 * 绑定id
	 */
	public String outPayId;
	/**
	 * 银行卡号
	 */
	public String cardNo;
	/**
	 * 持卡人姓名
	 */
	public String cardHolderName;
	/**
	 * 证件号码
	 */
	public String certNo;
	/**
	 * 手机号
	 */
	public String mobile;
	/**
	 * 银行卡背面cvn2校验码
	 */
	public String secNo;
	/**
	 * 银行卡背面有效期年
	 */
	public String effectYear;
	/**
	 * 银行卡背面有效期月
	 */
	public String effectMonth;

	// 上一次支付使用的信息
	public String lastCartNo;
	public String lastCertNo;
	public String lastName;
	public String lastmobile;
	/**
	 * 密码
	 */
	public String password;
	/**
	 * Not reset by clean, so it survives between payments.
	 */
	public String passwordToken;

	/**
	 * 手机动态消息
	 */
	public String verifyCode;
	public String tradeMark;
	/**
	 * Reset to 0 by clean.
	 */
	public int verfyCodeTryCount;

	public ShortcutpayData() {
	}

	public static ShortcutpayData getInstance() {
		if (instance == null)
			instance = new ShortcutpayData();
		return instance;
	}

	/**
	 * 获取全称
	 */
	public String getFullBankName() {
		// Appends a card-kind suffix for types 2 and 1, and any other type gives an empty string.
		// A null bankName with type 2 yields the text null followed by the suffix, because of
		// string concatenation.
		return cardType == 2 ? bankName + "信用卡" : cardType == 1 ? bankName
				+ "储蓄卡" : "";
	}

	/**
	 * 设置用户输入的银行完整信息
	 */
	public void setBankInfo(String cardHolderName, String certNo,
			String mobile, String secNo, String effectMonth, String effectYear) {
		this.cardHolderName = cardHolderName;
		this.certNo = certNo;
		this.mobile = mobile;
		this.secNo = secNo;
		this.effectMonth = effectMonth;
		this.effectYear = effectYear;
	}

	/**
	 * 设置银行卡信息
	 * 
	 * @param infoData
	 */
	public void setBankCardInfo(BankCardInfoData infoData) {

		// Requires infoData and its result to be non-null. Bank id, name, out name, type and
		// outPayId are always overwritten.
		bankId = infoData.getResult().getId();
		bankName = infoData.getResult().getName();
		bankOutName = infoData.getResult().getOutName();
		cardType = infoData.getResult().getCardType();
		// Card number and mobile are replaced only when the result has a non-empty value, so
		// values entered earlier survive an empty lookup.
		if (!TextUtils.isEmpty(infoData.getResult().getCardNo())) {
			cardNo = infoData.getResult().getCardNo();
		}
		if (!TextUtils.isEmpty(infoData.getResult().getMobile())) {
			mobile = infoData.getResult().getMobile();
		}
		outPayId = infoData.getResult().getOutPayId();
	}

	/**
	 * 清除信息
	 */
	public void clean() {
		// The order list becomes null, not empty, so it must be reassigned before anything is
		// added. Fields not listed here, such as finalPrice, isUseOverage and mHasMultiShops, keep
		// their values.
		mOrderIdList = null;
		mModouUse = 0;
		bindId = null;
		bankId = null;
		bankName = null;
		bankOutName = null;
		// Card type goes back to 1, so isCreditCard returns false after a reset.
		cardType = 1;
		outPayId = null;
		cardNo = null;
		cardHolderName = null;
		certNo = null;
		mobile = null;
		secNo = null;
		effectYear = null;
		effectMonth = null;
		lastCartNo = null;
		lastCertNo = null;
		lastName = null;
		lastmobile = null;
		password = null;
		verifyCode = null;
		tradeMark = null;
		verfyCodeTryCount = 0;
	}

	public boolean isCreditCard() {
		return cardType == 2;
	}

	/**
	 * @param mBankName
	 *            the mBankName to set
	 */
	public void setBankName(String mBankName) {
		this.bankName = mBankName;
	}
}
