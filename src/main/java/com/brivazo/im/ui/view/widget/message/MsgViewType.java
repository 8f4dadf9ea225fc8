/*
 * Lists every message row view type. The factory turns a caller's int into a constant with
 * values()[type], so declaration order is the contract: inserting or moving a constant changes
 * which view an existing int builds.
 */
package com.brivazo.im.ui.view.widget.message;

import com.brivazo.hotpatch.BreakPreverified;

/**
 * 消息界面的View类型
 * 
 */
public enum MsgViewType {
	TEXT_MINE, TEXT_OTHER,  IMAGE_MINE, IMAGE_OTHER, 
	AUDIO_MINE, AUDIO_OTHER,  EMOTION_MINE, EMOTION_OTHER, GIF_MINE,GIF_OTHER,

	// 可能有效的mgj业务消息Json消息类型
	JSON_GOODS_MINE, JSON_GOODS_OTHER,
	JSON_JOIN_GROUP_MINE, JSON_JOIN_GROUP_OTHER,
	JSON_GROUP_CHANGE_TIPS,
	JSON_EVALUATION,
	JSON_ORDER,
	JSON_REFUND,
	JSON_REFUND_SENSTIVE,
	JSON_RIGHTS,
	JSON_NEW_GOODS,
    JSON_DUODUO_SECRETARY,
    JSON_ORDER_SECRETARY_ORDER,
    JSON_ORDER_SECRETARY_REFUND,
    JSON_COUPON_MINE,
    JSON_COUPON_OTHER,
    JSON_COUPON_TIPS,
    JSON_REMIND_PAYMENT,

    
	// 提示消息
	TIME_LINE,
	SENSITIVE,
	SEND_ERROR_TIPS,
	/**
	 * INVALID, ordinal 31, has no case in any factory switch, so make ends up with the unsupported
	 * view.
	 */
	INVALID;

	MsgViewType() {
		// Never runs; references BreakPreverified so the class is not pre-verified
		if (Boolean.FALSE) {
			try {
				Class<BreakPreverified> c = BreakPreverified.class;
			} catch (Throwable e) {}
		}
	}
}
