/*
 * Carries one notification posted on the event bus: an Event kind plus whichever payload the
 * chosen constructor or setter filled in, which is a session id, one message entity or a list of
 * entities. Fields that were not set stay null, so a handler should read only the payload that its
 * Event kind is built with.
 */
package com.brivazo.imsdk.event;

import com.brivazo.imsdk.data.entity.IMMessageEntity;

import java.util.List;

public class MessageEvent {
    /**
     * Returns null unless the event was built with the (Event, String) constructor, because no
     * setter exists for sessionId.
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * The kind of message notification; IMMessageManager posts RECEIVE_MSG, SEND_MSG_SUCCESS,
     * SEND_MSG_FAILURE and REQ_HISTORY_MESSAGE_SECCESS.
     */
    public static enum Event {
        SEND_READ_ACK,
        /**
         * 会话的最后一条消息更新(包含收发消息)
         */
        SESSION_LAST_MSG_CHANGE,
        /**
         * 发送消息成功
         */
        SEND_MSG_SUCCESS,
        /**
         * 发送消息失败
         */
        SEND_MSG_FAILURE,
        /**
         * 重新发送消息失败
         */
        RESEND_MSG_FAILURE,
        /**
         * 拉取历史消息成功
         */
        REQ_HISTORY_MESSAGE_SECCESS,
        /**
         * 收到消息
         */
        RECEIVE_MSG,
        /**
         * 发送消息
         */
        SEND_MSG,
        /**
         * 加载未发送成功的消息
         */
        LOAD_UNSEND_MSG,
    }


    /**
     * No constructor sets targetId; only setTargetId fills it, so it is null otherwise.
     */
    private String targetId;
    private MessageEvent.Event event;
    private String sessionId;

    public MessageEvent(Event event){
        this.event = event;
    }

    public MessageEvent(Event event, String sessionId){
        this.event = event;
        this.sessionId = sessionId;
    }

    /**
     * A single-message event, as used for RECEIVE_MSG; the session id and list stay null.
     */
    public MessageEvent(Event event,IMMessageEntity msgEntity ) {
        this.event = event;
        this.msgEntity = msgEntity;
    }

    /**
     * A list event, as used for history results. The list is stored by reference, so later changes
     * to it show through getMsgList.
     */
    public MessageEvent(Event event,List<IMMessageEntity> msgList ) {
        this.event = event;
        this.msgList = msgList;
    }

    private IMMessageEntity msgEntity;
    private List<IMMessageEntity> msgList;

    public IMMessageEntity getMsgEntity() {
        return msgEntity;
    }

    public void setMsgEntity(IMMessageEntity msgEntity) {
        this.msgEntity = msgEntity;
    }

    public List<IMMessageEntity> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<IMMessageEntity> msgList) {
        this.msgList = msgList;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

}
