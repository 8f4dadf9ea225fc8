/*
 * Holds the integer codes the message UI switches on. The top-level constants are the family codes
 * returned by MessageViewFactory.getMessageType, plus the exclusive bounds of its base range.
 * Nested classes group the business JSON codes, emotion codes and prompt codes. The view for a row
 * is chosen by MsgViewType ordinals, not by these codes.
 */
package com.brivazo.im.ui.view.widget.message;

import com.brivazo.hotpatch.BreakPreverified;

/**
 * 类型
 */
public class MessageViewType {
    /**
     * 消息类型
     */
    public static final int MESSAGE_TYPE_INVALID = 0;
    /**
     * BASE, BIZ and PROMPT are the only values getMessageType returns; they are family codes, not
     * display types.
     */
    public static final int MESSAGE_TYPE_BASE = 1;
    public static final int MESSAGE_TYPE_BIZ = 2;
    public static final int MESSAGE_TYPE_PROMPT = 3;
    /**
     * Exclusive upper bound of the base family. With MESSAGE_TYPE_INVALID as the exclusive lower
     * bound, the base family covers 1 to 6 except 5.
     */
    public static final int MESSAGE_TYPE_BASE_LIMIT = 7;

    public static final int VIEW_TYPE_COUNT = 11;

    public MessageViewType() {
        // Never runs; references BreakPreverified so the class is not pre-verified
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    /**
     * mgj消息类型
     */
    public static final class BizJsonType{
        /**
         * Codes are sparse: nothing is defined for 8 to 10 or 15 to 20, and 21 and 22 repeat the
         * EmotionType values, so a code is only unambiguous within its own class.
         */
        public static final int MESSAGE_JSON_TYPE_ORDER = 1; // 订单
        public static final int MESSAGE_JSON_TYPE_REFUND = 2; // 退款
        public static final int MESSAGE_JSON_TYPE_RIGHTS = 3; // 维权
        public static final int MESSAGE_JSON_TYPE_NEW_GOODS = 4; //上新提醒
        public static final int MESSAGE_JSON_TYPE_EVALUATION = 5; // 评价
        public static final int MESSAGE_JSON_TYPE_JOIN_GROUP = 6;  //入群邀请
        public static final int MESSAGE_JSON_GOODS = 7; // 宝贝
        public static final int MESSAGE_JSON_DUODUO_SECRETARY = 11; // 买手小秘书推送消息
        public static final int MESSAGE_JSON_ORDER_SECRETARY_ORDER = 12; // 订单小秘书订单消息
        public static final int MESSAGE_JSON_ORDER_SECRETARY_REFUND = 13; // 订单小秘书退款消息
        public static final int MESSAGE_JSON_REMIND_PAYMENT = 14;  // 提醒付款
        public static final int MESSAGE_JSON_COUPON = 21;  // 代金券
        public static final int MESSAGE_JSON_COUPON_TIPS = 22; // 代金券领取提示
        public static final int MESSAGE_JSON_GROUP_CHANGE_TIPS = 1000; // 群变更提示

        public BizJsonType() {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {}
            }
        }
    }
    /**
     * emotion消息类型
     */
    public static final class EmotionType {
        public static final int GIF = 21;
        public static final int IMAGE = 22;

        public EmotionType() {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {}
            }
        }
    }

    /**
     * 提示消息类型
     */
    public static final class PromptType {
        /**
         * If these are used as display types, 8, 9 and 10 all lie at or above
         * MESSAGE_TYPE_BASE_LIMIT, so getMessageType sorts them into the prompt family.
         */
        public static final int SENSITIVE = 8; // 消息已被阻止
        public static final int TIME_LINE = 9; // 消息时间线
        public static final int SEND_ERROR_TIPS = 10; // 发送消息至发送限制对象时的提示

        public PromptType() {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {}
            }
        }
    }
}
