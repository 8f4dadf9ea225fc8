/*
 * Event for changes to a session's status flags. The constructor stores the action, and
 * getEventType returns it as kind; the checked flag and the session info are set afterwards
 * through setters.
 */
package com.brivazo.im.nova.event;

import com.brivazo.imsdk.data.entity.SessionInfo;

public class SessionStatusEvent extends BaseEvent {
    public static enum SessionAction {

        RECV_UP_MESSAGE_STATUS_CHANGE,
        /** 收到会话免打扰状态更改请求 **/
        RECV_DISTURB_STATUS_CHANGE,

        /** 收到会话禁用状态更改状态 **/
        RECV_FORBIDDEN_STATUS_CHANGE;
    };

    private SessionAction kind;

    /**
     * Defaults to false, so a sender that never calls setChecked reports the unchecked state.
     */
    private boolean isChecked = false;

    /**
     * Null until setSessionInfo is called.
     */
    private SessionInfo sessionInfo;

    @Override
    public Enum getEventType() {
        return getKind();
    }

    public SessionStatusEvent(SessionAction eventType) {
        super(eventType);
        this.kind = eventType;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public SessionInfo getSessionInfo() {
        return sessionInfo;
    }

    public void setSessionInfo(SessionInfo sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    public SessionAction getKind() {
        return kind;
    }

}
