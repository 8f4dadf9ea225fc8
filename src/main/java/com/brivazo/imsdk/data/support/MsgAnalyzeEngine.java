package com.brivazo.imsdk.data.support;

import com.brivazo.improtocol.entity.PEMessage;
import com.brivazo.improtocol.entity.PEMsgHistory;
import com.brivazo.imsdk.data.entity.IMMessageEntity;
import com.brivazo.imsdk.data.factory.MessageEntityFatory;

import android.text.TextUtils;

/**
 * A received message (pushed or from history) as the message of its display type, stored as
 * arrived (status 3); null when it can't be read.
 */
public class MsgAnalyzeEngine {

    public static IMMessageEntity transform(PEMessage message) {
        return transform(message, message.sessionId);
    }

    public static IMMessageEntity transform(PEMsgHistory message, String sessionId) {
        if (message == null || TextUtils.isEmpty(sessionId) || message.msgId <= 0) {
            return null;
        }
        IMMessageEntity raw = new IMMessageEntity(null, message.msgId, message.fromId, sessionId,
                message.content == null ? "" : message.content, (byte) message.msgType,
                message.displayType == 0 ? 1 : message.displayType, message.pushName, (byte) 0, 3,
                message.createTime);
        try {
            return MessageEntityFatory.getInstance().formatRealMessage(raw);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
