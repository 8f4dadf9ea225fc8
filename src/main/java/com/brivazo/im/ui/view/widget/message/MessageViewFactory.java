/*
 * Builds the row view for one chat message. make first sorts the message's display type into the
 * base, business or prompt family. The matching dealWith method then picks a concrete view class
 * by reading the caller's view-type int as a MsgViewType ordinal, which also sets the mine/other
 * flag. Each family requires a specific message class; a wrong class or an ordinal its switch does
 * not list leaves the view null, and make then falls back to MessageUnSupportView. The only state
 * is the eagerly created singleton.
 */
package com.brivazo.im.ui.view.widget.message;

import static com.brivazo.im.ui.view.widget.message.MessageViewType.MESSAGE_TYPE_BASE;
import static com.brivazo.im.ui.view.widget.message.MessageViewType.MESSAGE_TYPE_BASE_LIMIT;
import static com.brivazo.im.ui.view.widget.message.MessageViewType.MESSAGE_TYPE_BIZ;
import static com.brivazo.im.ui.view.widget.message.MessageViewType.MESSAGE_TYPE_INVALID;
import static com.brivazo.im.ui.view.widget.message.MessageViewType.MESSAGE_TYPE_PROMPT;

import android.content.Context;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.im.biz.entity.prompt.PromptMessageEntity;
import com.brivazo.im.ui.view.widget.message.base.MessageAudioView;
import com.brivazo.im.ui.view.widget.message.base.MessageEmotionImageView;
import com.brivazo.im.ui.view.widget.message.base.MessageGifImageView;
import com.brivazo.im.ui.view.widget.message.base.MessageImageView;
import com.brivazo.im.ui.view.widget.message.base.MessageTextView;
import com.brivazo.im.ui.view.widget.message.base.MessageUnSupportView;
import com.brivazo.im.ui.view.widget.message.biz.MessageDiscountCouponView;
import com.brivazo.im.ui.view.widget.message.biz.MessageDuoDuoSecretaryView;
import com.brivazo.im.ui.view.widget.message.biz.MessageEvaluationView;
import com.brivazo.im.ui.view.widget.message.biz.MessageGoodsView;
import com.brivazo.im.ui.view.widget.message.biz.MessageGroupChangeTipView;
import com.brivazo.im.ui.view.widget.message.biz.MessageJoinGroupView;
import com.brivazo.im.ui.view.widget.message.biz.MessageNewView;
import com.brivazo.im.ui.view.widget.message.biz.MessageOrderSecretaryOrderView;
import com.brivazo.im.ui.view.widget.message.biz.MessageOrderSecretaryRefundView;
import com.brivazo.im.ui.view.widget.message.biz.MessageOrderView;
import com.brivazo.im.ui.view.widget.message.biz.MessageRefundView;
import com.brivazo.im.ui.view.widget.message.biz.MessageRemindPaymentView;
import com.brivazo.im.ui.view.widget.message.biz.MessageRightsView;
import com.brivazo.im.ui.view.widget.message.prompt.MessageCouponTipView;
import com.brivazo.im.ui.view.widget.message.prompt.MessageForbidenUserTipView;
import com.brivazo.im.ui.view.widget.message.prompt.MessageSenstiveView;
import com.brivazo.im.ui.view.widget.message.prompt.MessageTimeLineView;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.imsdk.data.domain.IMJsonMessage;
import com.brivazo.imsdk.data.entity.IMBaseMessage;
import com.brivazo.imsdk.data.entity.IMMessageEntity;

public class MessageViewFactory {
    /**
     * Created when the class loads, so getInstance needs no locking and always returns this one
     * instance.
     */
    private static MessageViewFactory factory = new MessageViewFactory();
    private MessageViewFactory() {
        // Never runs; references BreakPreverified so the class is not pre-verified
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    public static MessageViewFactory getInstance() {
        return factory;
    }

    /**
     * type must be a valid MsgViewType ordinal, 0 to 31, because each family indexes values() with
     * it once the message class check passes; an out-of-range value throws before the fallback is
     * reached. operator reaches only the time-line view.
     */
    public MessageBaseView make(Context context, int pos, int type, IMBaseMessage message, int operator) {
        MessageBaseView view = null;
        // getMessageType returns only the three constants cased here, so exactly one branch runs.
        switch (getMessageType(message.getDisplayType())){
            case MESSAGE_TYPE_BASE:
                view = dealWithBaseTypeView(context, pos, type, message);
                break;

            case MESSAGE_TYPE_BIZ:
                view = dealWithBizTypeView(context, pos, type, message);
                break;

            case MESSAGE_TYPE_PROMPT:
                view = dealWithPromptTypeView(context, pos, type, message, operator);
                break;
        }
        // The fallback casts message to IMMessageEntity and asks whether the login user sent it;
        // the answer becomes the unsupported view's mine flag.
        if(view == null){
            view = new MessageUnSupportView(context,
                    ((IMMessageEntity) message).isSend(IMConnApi.getInstance().getLoginUserId()), pos, message);
        }
        return view;
    }

    /**
     * Example: display type 3 is base and 5 is business. 0, 7, 8 or any negative value all land in
     * prompt, because prompt is the default rather than a tested range.
     */
    private int getMessageType(int displayType){
        return isBaseMessageType(displayType)
                ? MESSAGE_TYPE_BASE
                : isMgjBizMessageType(displayType)
                ? MESSAGE_TYPE_BIZ
                : MESSAGE_TYPE_PROMPT;
    }

    /**
     * 基础消息
     * DisplayType > 0 && DisplayType < 7, 且不为5(业务消息)
     */
    private boolean isBaseMessageType(int type){
        // The bounds come from MessageViewType, so changing MESSAGE_TYPE_BASE_LIMIT resizes this
        // family. 5 must stay excluded here because getMessageType tests this method before
        // isMgjBizMessageType.
        return (type != 5)
                && (type > MESSAGE_TYPE_INVALID)
                && (type < MESSAGE_TYPE_BASE_LIMIT);
    }

    /**
     * MGJ业务消息判断
     */
    private boolean isMgjBizMessageType(int type){
        // Display type 5 alone counts; the message must also be an IMJsonMessage for
        // dealWithBizTypeView to build anything.
        return type == 5;
    }

    private MessageBaseView dealWithBaseTypeView(Context context, int pos, int type, IMBaseMessage message){
        MessageBaseView view = null;

        // Only IMMessageEntity messages get a base view; any other class returns null and make
        // falls back to the unsupported view.
        if(message instanceof IMMessageEntity){
            // Each media kind comes as a MINE/OTHER pair, and the boolean passed is true for MINE.
            // A business or prompt ordinal reaching here hits default and yields null.
            switch(MsgViewType.values()[type]){
                case TEXT_MINE:
                    view = new MessageTextView(context, true, pos, message);
                    break;
                case TEXT_OTHER:
                    view = new MessageTextView(context, false, pos, message);
                    break;
                case IMAGE_MINE:
                    view = new MessageImageView(context, true, pos, message);
                    break;
                case IMAGE_OTHER:
                    view = new MessageImageView(context, false, pos, message);
                    break;
                case AUDIO_MINE:
                    view = new MessageAudioView(context, true, pos, message);
                    break;
                case AUDIO_OTHER:
                    view = new MessageAudioView(context, false, pos, message);
                    break;
                case EMOTION_MINE:
                    view = new MessageEmotionImageView(context, true, pos, message);
                    break;
                case EMOTION_OTHER:
                    view = new MessageEmotionImageView(context, false, pos, message);
                    break;
                case GIF_MINE:
                    view = new MessageGifImageView(context, true, pos, message);
                    break;
                case GIF_OTHER:
                    view = new MessageGifImageView(context, false, pos, message);
                    break;

                default:
                    break;
            }
        }
        return view;
    }

    private MessageBaseView dealWithBizTypeView(Context context, int pos, int type, IMBaseMessage message){
        MessageBaseView view = null;

        // Requires IMJsonMessage. JSON_REFUND_SENSTIVE and every non-business ordinal have no
        // case, so they return null and make substitutes the unsupported view.
        if(message instanceof IMJsonMessage){
            switch (MsgViewType.values()[type]) {
                case JSON_GOODS_MINE:
                    view = new MessageGoodsView(context, true, pos, message);
                    break;
                case JSON_GOODS_OTHER:
                    view = new MessageGoodsView(context, false, pos, message);
                    break;
                case JSON_JOIN_GROUP_MINE:
                    view = new MessageJoinGroupView(context, true, pos, message);
                    break;
                case JSON_JOIN_GROUP_OTHER:
                    view = new MessageJoinGroupView(context, false, pos, message);
                    break;
                // Group-change tips, evaluation and coupon tips take no mine flag. Order, refund,
                // rights, new-goods, secretary and payment-reminder views always get false, so
                // only goods, join-group and coupon views vary by sender.
                case JSON_GROUP_CHANGE_TIPS:
                    view = new MessageGroupChangeTipView(context, pos, message);
                    break;
                case JSON_EVALUATION:
                    view = new MessageEvaluationView(context, pos, message);
                    break;
                case JSON_ORDER:
                    view = new MessageOrderView(context, false, pos, message);
                    break;
                case JSON_REFUND:
                    view = new MessageRefundView(context, false, pos, message);
                    break;
                case JSON_RIGHTS:
                    view = new MessageRightsView(context, false, pos, message);
                    break;
                case JSON_NEW_GOODS:
                    view = new MessageNewView(context, false, pos, message);
                    break;
                case JSON_DUODUO_SECRETARY:
                    view = new MessageDuoDuoSecretaryView(context, false, pos, message);
                    break;
                case JSON_ORDER_SECRETARY_ORDER:
                    view = new MessageOrderSecretaryOrderView(context, false, pos, message);
                    break;
                case JSON_ORDER_SECRETARY_REFUND:
                    view = new MessageOrderSecretaryRefundView(context, false, pos, message);
                    break;
                case JSON_COUPON_MINE:
                    view = new MessageDiscountCouponView(context, true, pos, message);
                    break;
                case JSON_COUPON_OTHER:
                    view = new MessageDiscountCouponView(context, false, pos, message);
                    break;
                case JSON_COUPON_TIPS:
                    view = new MessageCouponTipView(context, pos, message);
                    break;
                case JSON_REMIND_PAYMENT:
                    view = new MessageRemindPaymentView(context, false, pos, message);
                    break;
            }
        }
        return view;
    }

    private MessageBaseView dealWithPromptTypeView(Context context, int pos, int type, IMBaseMessage message, int operator){
        MessageBaseView view = null;

        // Requires PromptMessageEntity. TIME_LINE alone receives operator, and INVALID or any
        // non-prompt ordinal yields null.
        if(message instanceof PromptMessageEntity){
            switch (MsgViewType.values()[type]) {
                case TIME_LINE:
                    view = new MessageTimeLineView(context, pos, message, operator);
                    break;
                case SENSITIVE:
                    view = new MessageSenstiveView(context, pos, message);
                    break;
                case SEND_ERROR_TIPS:
                    view = new MessageForbidenUserTipView(context, pos, message);
                    break;
            }
        }
        return view;
    }
}
