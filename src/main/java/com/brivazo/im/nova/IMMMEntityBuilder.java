/*
 * Keeps one shared instance and forwards each call unchanged to the MessageBuilder singleton,
 * returning its result. This covers text, JSON and image content, a timeline marker, a send-error
 * tip, and filling a message's base fields from the session.
 */
package com.brivazo.im.nova;

import android.content.Context;

import com.brivazo.im.biz.entity.prompt.SendErrorTipsMessage;
import com.brivazo.im.biz.entity.prompt.TimeLineMessage;
import com.brivazo.imsdk.data.domain.IMJsonMessage;
import com.brivazo.imsdk.data.domain.IMTextMessage;
import com.brivazo.imsdk.data.entity.IMMessageEntity;
import com.brivazo.imsdk.data.entity.SessionInfo;

/**
 * The chat's message builder under the names the message facade and the message list use: each
 * message is built by MessageBuilder.
 */
public class IMMMEntityBuilder {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking or null check.
     */
    private static final IMMMEntityBuilder sInstance = new IMMMEntityBuilder();

    public static IMMMEntityBuilder getInstance() {
        return sInstance;
    }

    public IMTextMessage buildTextMessageEntity(SessionInfo session, String text) {
        return MessageBuilder.getInstance().buildTextMessage(session, text);
    }

    public String buildImageMessageJsonContent(String imagePath, String url, int loadStatus) {
        return MessageBuilder.getInstance().buildImageContent(imagePath, url, loadStatus);
    }

    /**
     * Returns whatever MessageBuilder.fillMessageBase returns for this session and entity.
     */
    public IMMessageEntity buildIMMessageEntity(SessionInfo session, IMMessageEntity entity) {
        return MessageBuilder.getInstance().fillMessageBase(session, entity);
    }

    public IMJsonMessage buildJsonMessageEntity(SessionInfo session, String json) {
        return MessageBuilder.getInstance().buildJsonMessage(session, json);
    }

    public TimeLineMessage buildTimeLineMessage(long timestamp) {
        return MessageBuilder.getInstance().buildTimeLineMessage(timestamp);
    }

    public SendErrorTipsMessage buildSendErrorTipsMessage(Context context) {
        return MessageBuilder.getInstance().buildSendErrorTips(context);
    }
}
