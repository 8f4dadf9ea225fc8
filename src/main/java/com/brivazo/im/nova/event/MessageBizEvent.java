/*
 * Carries a message business event kind with one payload chosen by constructor: a base message, an
 * image map keyed by Integer, or a target id with an int type. Fields the chosen constructor skips
 * stay null or 0.
 */
package com.brivazo.im.nova.event;

import com.brivazo.im.biz.entity.AlbumImageItem;
import com.brivazo.imsdk.data.entity.IMBaseMessage;

import java.util.Map;

public class MessageBizEvent extends BaseEvent {

    public enum Event {
        LOGIN_KICK,
        SHOW_FORBIDDEN_USER_TIPS,
        SHOW_SHOP_NAME,
        HIDDEN_SHOP_NAME,
        RECV_SEND_GOODS_CONFIRM,
        SEND_IMAGES,
    }

    private Event mEvent;
    private IMBaseMessage messageInfo;

    private int mType;
    private String mTargetId;
    /**
     * Stored by reference without copying, so changes the sender makes to the map after creating
     * the event are visible to receivers.
     */
    private Map<Integer, AlbumImageItem> imageMap;

    public MessageBizEvent(Event event) {
        super(event);
        mEvent = event;
    }

    public MessageBizEvent(Event event, IMBaseMessage messageInfo) {
        super(event);
        mEvent = event;
        this.messageInfo = messageInfo;
    }

    public MessageBizEvent(Event event, Map<Integer, AlbumImageItem> imageMap) {
        super(event);
        mEvent = event;
        this.imageMap = imageMap;
    }

    /**
     * Only this constructor sets mTargetId and mType, which have getters but no setters.
     */
    public MessageBizEvent(Event event, String targetId, int type) {
        super(event);
        mEvent = event;
        mTargetId = targetId;
        mType = type;
    }

    public IMBaseMessage getMessageInfo() {
        return messageInfo;
    }

    public void setMessageInfo(IMBaseMessage messageInfo) {
        this.messageInfo = messageInfo;
    }

    public String getTargetId() {
        return mTargetId;
    }

    public int getType() {
        return mType;
    }

    public Map<Integer, AlbumImageItem> getImageMap() {return imageMap;}


    @Override
    public Event getEvent() {
        return mEvent;
    }
}
