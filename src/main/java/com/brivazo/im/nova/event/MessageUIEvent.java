/*
 * Carries a message UI event kind with whatever payload its constructor takes: a message entity, a
 * contact entity, prompt text, session info, or a message list with an optional header-merge flag.
 * Three more flags, updateSessionInfo, clearMergeMsg and showHistoryProgress, start false and
 * change only through setters. Receivers check getEvent and read the matching getter; payloads the
 * chosen constructor does not set stay null.
 */
package com.brivazo.im.nova.event;

import com.brivazo.imsdk.data.entity.ContactEntity;
import com.brivazo.imsdk.data.entity.IMMessageEntity;
import com.brivazo.imsdk.data.entity.SessionInfo;

import java.util.List;

public class MessageUIEvent extends BaseEvent {
    public enum Event {
        CHANGE_PROGRESS_LOAD_HISTORY_MSG,

        SHOW_TOAST_PROMPT,
        SHOW_RESEND_MSG_PROMPT,

        INIT_SLIDEMENU,
        MESSAGE_ACT_REDRAW_WITH_NO_COUNT,

        SYNC_HISTORY_DATA_BY_NET,
        REQ_HISOTYR_DATA_FROM_DB,
        REQ_FIRST_HISOTYR_DATA_FROM_DB,
        SEND_MESSAGE_TO_UI,
        SEND_IMAGE_MSG_LIST_TO_UI,
        RESEND_MESSAGE,

        UPDATE_MESSAGE,
    }

    private Event mEvent;
    private IMMessageEntity mMessageEntity;
    private ContactEntity mContactEntity;

    private String promptTips;
    /**
     * All four boolean flags default to false, so a receiver sees a definite value even when the
     * sender set none.
     */
    private boolean fromHeaderMerge = false;
    private boolean updateSessionInfo = false;
    private boolean clearMergeMsg = false;

    private SessionInfo sessionInfo;
    private List<IMMessageEntity> msgList;
    private boolean showHistoryProgress = false;

    public MessageUIEvent(Event type) {
        super(type);
        mEvent = type;
    }

    /**
     * Each single-payload constructor leaves every other payload null, so reading a getter that
     * does not match the constructor used gives null.
     */
    public MessageUIEvent(Event type, ContactEntity entity) {
        super(type);
        mEvent = type;
        mContactEntity = entity;
    }

    public MessageUIEvent(Event type, IMMessageEntity entity) {
        super(type);
        mEvent = type;
        mMessageEntity = entity;
    }

    public MessageUIEvent(Event type, String promptString) {
        super(type);
        mEvent = type;
        promptTips = promptString;
    }

    /**
     * Same as the three-argument form with isFromHeaderMerge false, since fromHeaderMerge keeps
     * its default.
     */
    public MessageUIEvent(Event type, List<IMMessageEntity> entities) {
        super(type);
        mEvent = type;
        msgList = entities;
    }

    public MessageUIEvent(Event type, List<IMMessageEntity> entities, boolean isFromHeaderMerge) {
        super(type);
        mEvent = type;
        msgList = entities;
        fromHeaderMerge = isFromHeaderMerge;
    }

    public MessageUIEvent(Event type, SessionInfo sessionInfo) {
        super(type);
        mEvent = type;
        this.sessionInfo = sessionInfo;
    }

    @Override
    public Event getEvent() {
        return mEvent;
    }

    public ContactEntity getContactEntity() {
        return mContactEntity;
    }

    public IMMessageEntity getMessageEntity() {
        return mMessageEntity;
    }

    public String getPromptTips() {
        return promptTips;
    }

    public boolean isFromHeaderMerge() {
        return fromHeaderMerge;
    }

    public void setFromHeaderMerge(boolean fromHeaderMerge) {
        this.fromHeaderMerge = fromHeaderMerge;
    }

    public boolean isUpdateSessionInfo() {
        return updateSessionInfo;
    }

    public void setUpdateSessionInfo(boolean updateSessionInfo) {
        this.updateSessionInfo = updateSessionInfo;
    }

    public boolean isClearMergeMsg() {
        return clearMergeMsg;
    }

    public void setClearMergeMsg(boolean clearMergeMsg) {
        this.clearMergeMsg = clearMergeMsg;
    }

    public SessionInfo getSessionInfo() {
        return sessionInfo;
    }

    public void setSessionInfo(SessionInfo sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    public List<IMMessageEntity> getMsgList() {
        return msgList;
    }

    /**
     * Replaces the list reference; the list itself is shared with the caller, not copied.
     */
    public void setMsgList(List<IMMessageEntity> msgList) {
        this.msgList = msgList;
    }

    /**
     * No constructor sets this flag, so it is true only after setShowHistoryProgress(true) is
     * called on the constructed event.
     */
    public boolean isShowHistoryProgress() {
        return showHistoryProgress;
    }

    public void setShowHistoryProgress(boolean showHistoryProgress) {
        this.showHistoryProgress = showHistoryProgress;
    }
}
