/*
 * Event for message-level actions. It carries either one message or a map of album images keyed by
 * Integer, depending on the constructor used. The action is kept both in BaseEvent and in kind,
 * and getEventType returns kind.
 */
package com.brivazo.im.nova.event;

import com.brivazo.im.biz.entity.AlbumImageItem;
import com.brivazo.imsdk.data.entity.IMBaseMessage;

import java.util.Map;

public class EventMessage extends BaseEvent {

    public static enum MessageAction {
        /** 登陆时被踢 **/
        LOGIN_KICK,

        /** 收到聊天内容的发货消息(转卖单) **/
        RECV_SEND_GOODS_CONFIRM,

        /** 批量发送图片消息 **/
        SEND_IMAGES,

    };

    private MessageAction kind;

    /**
     * Null unless the message constructor or setMessage sets it.
     */
    private IMBaseMessage message;

    /**
     * The map passed to the constructor is stored as given, not copied; it is null when another
     * constructor is used.
     */
    private Map<Integer, AlbumImageItem> images;

    @Override
    public Enum getEventType() {
        return getKind();
    }

    public EventMessage(MessageAction eventType) {
        super(eventType);
        this.kind = eventType;

    }

    public EventMessage(MessageAction eventType, IMBaseMessage message) {
        super(eventType);
        this.kind = eventType;
        this.message = message;

    }

    public EventMessage(MessageAction eventType,
            Map<Integer, AlbumImageItem> imageList) {
        super(eventType);
        this.kind = eventType;
        this.images = imageList;
    }

    public IMBaseMessage getMessage() {
        return message;
    }

    public void setMessage(IMBaseMessage message) {
        this.message = message;
    }

    public Map<Integer, AlbumImageItem> getImages() {
        return images;
    }

    public MessageAction getKind() {
        return kind;
    }

}
