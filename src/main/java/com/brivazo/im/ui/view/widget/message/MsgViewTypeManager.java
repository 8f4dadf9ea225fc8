/*
 * Maps a chat message to an integer view type, the ordinal of a MsgViewType constant, which
 * selects the bubble to show for that message. getViewType first sorts the message's display type
 * into one of three groups through getMessageType. It then passes the message to the handler for
 * that group, which checks the message's runtime class, reads further fields and, for bubbles with
 * two sides, compares the sender with the logged-in user from IMConnApi. Any path that finds no
 * match returns the INVALID ordinal. The class holds no state beyond its single instance, which is
 * created eagerly.
 */
package com.brivazo.im.ui.view.widget.message;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.im.biz.entity.expands.RefundMessage;
import com.brivazo.im.biz.entity.prompt.PromptMessageEntity;
import com.brivazo.im.libs.emoji.utils.EmojiParser;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.imsdk.data.domain.IMJsonMessage;
import com.brivazo.imsdk.data.entity.IMBaseMessage;
import com.brivazo.imsdk.data.entity.IMMessageEntity;

public class MsgViewTypeManager {

    private MsgViewTypeManager() {
        // Never runs; only references BreakPreverified for the hot patch tool
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static MsgViewTypeManager instance = new MsgViewTypeManager();

    public static MsgViewTypeManager getInstance() {
        return instance;
    }

    /**
     * Returned values are MsgViewType ordinals, so reordering that enum changes every value this
     * method returns.
     */
    public int getViewType(IMBaseMessage msgInfo) {
        int retViewType = MsgViewType.INVALID.ordinal();
        // Group 1 covers display types 1 to 4 and 6, and group 2 covers display type 5. Every
        // other value, including 0, negatives and 7 upward, falls into group 3.
        int mesageType = getMessageType(msgInfo.getDisplayType());
        switch (mesageType) {
            case 1:
                retViewType = dealWithBaseTypeView(msgInfo);
                break;

            case 2:
                retViewType = dealWithBizTypeView(msgInfo);
                break;

            case 3:
                retViewType = dealWithPromptTypeView(msgInfo);
                break;

            // getMessageType only returns 1, 2 or 3, so this branch is never taken and INVALID
            // stands.
            default:
                break;
        }
        return retViewType;
    }

    /**
     * Only PromptMessageEntity instances get a prompt view. Display types 9, 8 and 10 map to time
     * line, sensitive and send-error tips, and any other group-3 value, such as 7 or 11, stays
     * INVALID.
     */
    private int dealWithPromptTypeView(IMBaseMessage msgInfo) {
        int retViewType = MsgViewType.INVALID.ordinal();
        if (msgInfo instanceof PromptMessageEntity) {
            int displayType = msgInfo.getDisplayType();

            if (displayType == 9) {
                retViewType = MsgViewType.TIME_LINE.ordinal();

            } else if (displayType == 8) {
                retViewType = MsgViewType.SENSITIVE.ordinal();

            } else if (displayType == 10) {
                retViewType = MsgViewType.SEND_ERROR_TIPS.ordinal();

            }

        } else {
            retViewType = MsgViewType.INVALID.ordinal();
        }
        return retViewType;
    }

    /**
     * Display type 5 messages must be IMJsonMessage, and the JSON subtype then picks the view.
     * Goods (7), join-group (6) and coupon (21) have mine and other variants chosen by isMine,
     * while the other subtypes use one view whoever sent them. An unlisted JSON type gives
     * INVALID.
     */
    private int dealWithBizTypeView(IMBaseMessage msgInfo) {
        int retViewType = MsgViewType.INVALID.ordinal();
        if (!(msgInfo instanceof IMJsonMessage)) {
            retViewType = MsgViewType.INVALID.ordinal();
            return retViewType;
        }
        IMJsonMessage message = (IMJsonMessage) msgInfo;
        boolean isMine = message.isSend(IMConnApi.getInstance().getLoginUserId());
        if (message.getJsonType() == 7) {
            retViewType = isMine ?
                    MsgViewType.JSON_GOODS_MINE.ordinal() :
                    MsgViewType.JSON_GOODS_OTHER.ordinal();
        } else if (message.getJsonType() == 6) {
            retViewType = isMine ?
                    MsgViewType.JSON_JOIN_GROUP_MINE.ordinal() :
                    MsgViewType.JSON_JOIN_GROUP_OTHER.ordinal();
        } else if (message.getJsonType() == 1000) {
            retViewType = MsgViewType.JSON_GROUP_CHANGE_TIPS.ordinal();
        } else if (message.getJsonType() == 5) {
            retViewType = MsgViewType.JSON_EVALUATION.ordinal();
        } else if (message.getJsonType() == 1 ){
            retViewType = MsgViewType.JSON_ORDER.ordinal();
        } else if ( message.getJsonType() == 2 ) {
            // A refund message is parsed from its stored data to read its state. State 107 selects
            // the sensitive refund view and any other state selects the normal refund view, so one
            // of the two always applies.
            RefundMessage msg = new RefundMessage( message );
            msg.parseFromDb();
            if ( msg.getState() != 107 ) {
                retViewType = MsgViewType.JSON_REFUND.ordinal();
            } else if ( msg.getState() == 107 ) {
                retViewType = MsgViewType.JSON_REFUND_SENSTIVE.ordinal();
            }
        } else if (message.getJsonType() == 3) {
             retViewType = MsgViewType.JSON_RIGHTS.ordinal();
        }else if (message.getJsonType() == 4) {
            retViewType = MsgViewType.JSON_NEW_GOODS.ordinal();
        }else if (message.getJsonType() == 11) {
            retViewType = MsgViewType.JSON_DUODUO_SECRETARY.ordinal();
        }else if (message.getJsonType() == 12) {
            retViewType = MsgViewType.JSON_ORDER_SECRETARY_ORDER.ordinal();
        }else if (message.getJsonType() == 13) {
            retViewType = MsgViewType.JSON_ORDER_SECRETARY_REFUND.ordinal();
        }else if ( message.getJsonType() == 21 ) {
            if ( isMine ) {
                retViewType = MsgViewType.JSON_COUPON_MINE.ordinal();
            } else {
                retViewType = MsgViewType.JSON_COUPON_OTHER.ordinal();
            }
        } else if ( message.getJsonType() == 22 ) {
            retViewType = MsgViewType.JSON_COUPON_TIPS.ordinal();
        } else if ( message.getJsonType() == 14) {
            retViewType = MsgViewType.JSON_REMIND_PAYMENT.ordinal();
        } else {
            retViewType = MsgViewType.INVALID.ordinal();
        }
        return retViewType;
    }

    /**
     * Group 1 messages must be IMMessageEntity. Text (1), image (2), audio (3) and emotion (6)
     * each have a mine and an other variant. Display type 4 passes isBaseMessageType but has no
     * branch here, so it ends as INVALID.
     */
    private int dealWithBaseTypeView(IMBaseMessage msgInfo) {
        int retViewType = MsgViewType.INVALID.ordinal();
        if (!(msgInfo instanceof IMMessageEntity))
            return MsgViewType.INVALID.ordinal();
        IMMessageEntity message = (IMMessageEntity) msgInfo;
        boolean isMine = message.isSend(IMConnApi.getInstance().getLoginUserId());

        int displayType = msgInfo.getDisplayType();
        if (displayType == 1) {
            retViewType = isMine ?
                    MsgViewType.TEXT_MINE.ordinal() :
                    MsgViewType.TEXT_OTHER.ordinal();

        } else if (displayType == 2) {
            retViewType = isMine ?
                    MsgViewType.IMAGE_MINE.ordinal() :
                    MsgViewType.IMAGE_OTHER.ordinal();

        } else if (displayType == 3) {
            retViewType = isMine ?
                    MsgViewType.AUDIO_MINE.ordinal() :
                    MsgViewType.AUDIO_OTHER.ordinal();
        } else if (displayType == 6) {
            // Emotion messages split further by their content: when EmojiParser.isGif accepts the
            // content, a GIF view is used, otherwise a static emotion view.
            if (EmojiParser.isGif(message.getMsgContent())) {
                retViewType = isMine ?
                        MsgViewType.GIF_MINE.ordinal() : MsgViewType.GIF_OTHER.ordinal();
            } else {
                retViewType = isMine ?
                        MsgViewType.EMOTION_MINE.ordinal() : MsgViewType.EMOTION_OTHER.ordinal();
            }
        } else {
            retViewType = MsgViewType.INVALID.ordinal();
        }

        return retViewType;
    }

    /**
     * Example: display type 5 fails isBaseMessageType because of its explicit exclusion and passes
     * isMgjBizMessageType, giving 2. Display type 9 passes neither check and gives 3.
     */
    private int getMessageType(int msgType) {
        int retMsgType = 1;
        if (isBaseMessageType(msgType)) {
            retMsgType = 1;
        } else if (isMgjBizMessageType(msgType)) {
            retMsgType = 2;
        } else {
            retMsgType = 3;
        }
        return retMsgType;
    }

    private boolean isBaseMessageType(int msgType) {
        // 5 is excluded first because it lies inside the 1 to 6 range tested below but belongs to
        // group 2.
        if (msgType == 5)
            return false;
        if (msgType > 0 &&
                msgType < 7)
            return true;

        return false;
    }

    private boolean isMgjBizMessageType(int msgType) {
        if (msgType == 5)
            return true;

        return false;
    }
}
