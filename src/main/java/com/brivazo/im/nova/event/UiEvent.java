/*
 * Event for the chat screen. Each constructor stores a ChatAction as kind, optionally with a
 * prompt text or a single message entity. The message list and session info are set only through
 * setters, so every payload field stays null unless the sender fills it. getEventType returns
 * kind.
 */
package com.brivazo.im.nova.event;

import com.brivazo.imsdk.data.entity.IMMessageEntity;
import com.brivazo.imsdk.data.entity.SessionInfo;

import java.util.List;

public class UiEvent extends BaseEvent {
    public static enum ChatAction {
        /** 显示错误提示 **/
        SHOW_TOAST_PROMPT,

        /** 发送消息 **/
        SEND_MESSAGE_TO_UI,

        /** 发送图片消息列表 **/
        SEND_IMAGE_MSG_LIST_TO_UI,

        /** 重发消息 **/
        RESEND_MESSAGE,

        /** 更新消息 **/
        UPDATE_MESSAGE,

        /** 删除编辑文本 **/
        CLEAR_MESSAGE_EDIT_DRAFT,

        /** 移动到最低层 **/
        SCROLL_TO_BOTTOM;

    };

    private ChatAction kind;

    /**
     * Set only by the String constructor; otherwise null.
     */
    private String text;

    /**
     * Set only by the IMMessageEntity constructor; otherwise null.
     */
    private IMMessageEntity message;

    /**
     * Has no constructor; null until setMsgList is called.
     */
    private List<IMMessageEntity> msgList;

    private SessionInfo sessionInfo;

    public UiEvent(ChatAction eventType) {
        super(eventType);
        this.kind = eventType;
    }

    public UiEvent(ChatAction eventType, String text) {
        super(eventType);
        this.kind = eventType;
        this.text = text;
    }

    public UiEvent(ChatAction eventType, IMMessageEntity message) {
        super(eventType);
        this.kind = eventType;
        this.message = message;
    }

    public List<IMMessageEntity> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<IMMessageEntity> msgList) {
        this.msgList = msgList;
    }

    public IMMessageEntity getMessage() {
        return message;
    }

    public SessionInfo getSessionInfo() {
        return sessionInfo;
    }

    public void setSessionInfo(SessionInfo sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    public String getText() {
        return text;
    }

    @Override
    public Enum getEventType() {
        return getKind();
    }

    public ChatAction getKind() {
        return kind;
    }

}
