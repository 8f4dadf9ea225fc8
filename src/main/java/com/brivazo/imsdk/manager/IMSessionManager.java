package com.brivazo.imsdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.brivazo.imbase.conn.IMBaseManager;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.imbase.conn.callback.IMRequestListener;
import com.brivazo.improtocol.entity.PESession;
import com.brivazo.improtocol.base.IMRequest;
import com.brivazo.improtocol.packet.session.SessionPacket;
import com.brivazo.imsdk.callback.IMCallBack;
import com.brivazo.imsdk.callback.IMValueCallback;
import com.brivazo.imsdk.data.IMDBApi;
import com.brivazo.imsdk.data.entity.ContactEntity;
import com.brivazo.imsdk.data.entity.GroupContact;
import com.brivazo.imsdk.data.entity.IMMessageEntity;
import com.brivazo.imsdk.data.entity.SessionInfo;
import com.brivazo.imsdk.data.entity.ShopContact;
import com.brivazo.imsdk.data.entity.UserContact;
import com.brivazo.imsdk.event.SessionEvent;
import com.brivazo.imsdk.event.UnreadEvent;
import com.brivazo.utils2.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The user's conversations: kept in memory and in the database, opened on the server, updated by
 * each message sent or received (last message, unread count), newest first; the user's settings
 * of each (do not disturb, on top, forbidden) kept by the server.
 */
public class IMSessionManager extends IMBaseManager {
    private static IMSessionManager mInstance;

    private final ConcurrentHashMap<String, SessionInfo> sessions = new ConcurrentHashMap<>();
    private onIMSessionListener sessionListener;

    /** Told of each conversation whose info the server sent. */
    public interface onIMSessionListener {
        void handleSessionInfo(SessionInfo session);
    }

    public static IMSessionManager getInstance() {
        if (mInstance == null) {
            synchronized (IMSessionManager.class) {
                if (mInstance == null) {
                    mInstance = new IMSessionManager();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void initEnv(Context context) {
        super.initEnv(context);
    }

    @Override
    public void onStart() {
        super.onStart();
        loadRecentList(null);
    }

    @Override
    public void onDestory() {
        super.onDestory();
        sessions.clear();
    }

    public void setSessionListener(onIMSessionListener listener) {
        this.sessionListener = listener;
    }

    /** Loads the stored conversations. */
    public void loadRecentList(IMCallBack callback) {
        try {
            for (SessionInfo session : IMDBApi.getInstance().loadSession()) {
                sessions.put(session.getSessionId(), session);
                knowContact(session);
            }
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getInstance().post(SessionEvent.LOAD_LOCAL_DATA_ERROR);
            if (callback != null) {
                callback.onFailure(3, "loadRecentList#" + e);
            }
            return;
        }
        EventBus.getInstance().post(SessionEvent.LOAD_LOCAL_DATA_OK);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** The conversations, newest first. */
    public List<SessionInfo> getRecentList() {
        List<SessionInfo> list = new ArrayList<SessionInfo>(sessions.values());
        Collections.sort(list, new Comparator<SessionInfo>() {
            @Override
            public int compare(SessionInfo lhs, SessionInfo rhs) {
                return Long.compare(rhs.getUpdateTime(), lhs.getUpdateTime());
            }
        });
        return list;
    }

    /** The conversations with one kind of contact (1 user, 2 shop, 3 group), newest first. */
    public List<SessionInfo> getRecentList(int contactType) {
        List<SessionInfo> list = new ArrayList<SessionInfo>();
        for (SessionInfo session : getRecentList()) {
            if (session.getContactType() == contactType) {
                list.add(session);
            }
        }
        return list;
    }

    /** The contact a conversation is with, by its kind (1 user, 2 shop, 3 group). */
    public ContactEntity findContact(String targetId, int contactType) {
        switch (contactType) {
            case GroupContact.CONTACT_TYPE:
                return IMGroupManager.getInstance().findGroup(targetId);
            case ShopContact.CONTACT_TYPE:
                return IMShopManager.getInstance().findContact(targetId);
            default:
                return IMUserManager.getInstance().findContact(targetId);
        }
    }

    /** The conversations of the groups the user owns, newest first. */
    public List<SessionInfo> getOwnGroupRecentList(String userId) {
        List<SessionInfo> list = new ArrayList<SessionInfo>();
        for (SessionInfo session : getRecentList(GroupContact.CONTACT_TYPE)) {
            if (IMGroupManager.getInstance().isGroupOwner(userId, session.getTargetId())) {
                list.add(session);
            }
        }
        return list;
    }

    public SessionInfo findSession(String sessionId) {
        return TextUtils.isEmpty(sessionId) ? null : sessions.get(sessionId);
    }

    public SessionInfo findSessionByTargetId(String targetId, int contactType) {
        for (SessionInfo session : sessions.values()) {
            if (session.getContactType() == contactType && session.getTargetId().equals(targetId)) {
                return session;
            }
        }
        return null;
    }

    /** The sum of the conversations' unread counts. */
    public int getUnreadCount() {
        int count = 0;
        for (SessionInfo session : sessions.values()) {
            count += session.getUnReadCnt();
        }
        return count;
    }

    /**
     * A message sent or received becomes its conversation's last message; a received one from
     * someone else counts as unread.
     */
    public void updateSessionByMsg(IMMessageEntity msg, boolean isRecv) {
        SessionInfo session = findSession(msg.getSessionId());
        if (session == null) {
            if (isRecv) {
                reqSessionInfo(msg.getSessionId(), null);
            }
            return;
        }
        session.setLastMsgId(msg.getMsgId());
        session.setLastMsg(msg.getMsgContent());
        session.setLastMsgType(msg.getMsgType());
        session.setLastMsgSendState(msg.getStatus());
        session.setLastSenderName(msg.getPushName());
        session.setUpdateTime(Math.max(session.getUpdateTime(), msg.getCreateTime()));
        boolean unread = isRecv && !msg.isMineMessage();
        if (unread) {
            session.setUnReadCnt(session.getUnReadCnt() + 1);
        }
        IMDBApi.getInstance().insertOrUpdateSession(session);
        EventBus.getInstance().post(SessionEvent.NEED_REFRESH);
        if (unread) {
            EventBus.getInstance().post(UnreadEvent.UNREAD_CNT_CHANGE);
        }
    }

    public void removeUnread(String sessionId) {
        SessionInfo session = findSession(sessionId);
        if (session != null && session.getUnReadCnt() != 0) {
            session.setUnReadCnt(0);
            IMDBApi.getInstance().insertOrUpdateSession(session);
            EventBus.getInstance().post(UnreadEvent.UNREAD_CNT_CHANGE);
        }
    }

    /** Opens (or finds) the conversation with a contact on the server. */
    public void reqCreateSession(String targetId, int contactType, final IMValueCallback<SessionInfo> callback) {
        IMConnApi.getInstance().sendPacket(new IMRequestListener<SessionPacket.Response>(
                new SessionPacket.CreateRequest(targetId, contactType)) {
            @Override
            public void onSuccess(SessionPacket.Response response) {
                answer(response, callback);
            }

            @Override
            public void onFailure(int errorCode, String reason) {
                if (callback != null) {
                    callback.onFailure(errorCode, reason);
                }
            }
        });
    }

    /** Asks the server for one conversation and keeps it. */
    public void reqSessionInfo(String sessionId, final IMCallBack callback) {
        sendAndKeep(new SessionPacket.InfoRequest(sessionId), callback);
    }

    /** Removes a conversation on the server, then here with its messages. */
    public void reqRemoveSession(final String sessionId, final IMCallBack callback) {
        IMConnApi.getInstance().sendPacket(new IMRequestListener<SessionPacket.Response>(
                new SessionPacket.RemoveRequest(sessionId)) {
            @Override
            public void onSuccess(SessionPacket.Response response) {
                if (response.getResult() != 0) {
                    onFailure(response.getResult(), "reqRemoveSession#refused");
                    return;
                }
                boolean hadUnread = sessions.containsKey(sessionId) && sessions.get(sessionId).getUnReadCnt() > 0;
                sessions.remove(sessionId);
                IMDBApi.getInstance().deleteSession(Collections.singletonList(sessionId));
                IMDBApi.getInstance().deleteMessage(Collections.singletonList(sessionId));
                EventBus.getInstance().post(SessionEvent.NEED_REFRESH);
                if (hadUnread) {
                    EventBus.getInstance().post(UnreadEvent.UNREAD_CNT_CHANGE);
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(int errorCode, String reason) {
                if (callback != null) {
                    callback.onFailure(errorCode, reason);
                }
            }
        });
    }

    public void reqDNDSession(String sessionId, boolean dnd, IMCallBack callback) {
        reqSetting(sessionId, SessionInfo.STATE_DND, dnd, callback);
    }

    public void reqTopSession(String sessionId, boolean top, IMCallBack callback) {
        reqSetting(sessionId, SessionInfo.STATE_TOP, top, callback);
    }

    public void reqForbidSession(String sessionId, boolean forbid, IMCallBack callback) {
        reqSetting(sessionId, SessionInfo.STATE_FORBIDDEN, forbid, callback);
    }

    /** Sets one of the user's settings of a conversation on the server, then here. */
    private void reqSetting(String sessionId, int setting, boolean on, final IMCallBack callback) {
        sendAndKeep(new SessionPacket.SettingRequest(sessionId, setting, on), callback);
    }

    /** Sends a request that the server answers with one conversation, and keeps that conversation. */
    private void sendAndKeep(IMRequest request, final IMCallBack callback) {
        IMConnApi.getInstance().sendPacket(new IMRequestListener<SessionPacket.Response>(request) {
            @Override
            public void onSuccess(SessionPacket.Response response) {
                answer(response, callback == null ? null : new IMValueCallback<SessionInfo>() {
                    @Override
                    public void onSuccess(SessionInfo value) {
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        callback.onFailure(errorCode, errorMsg);
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String reason) {
                if (callback != null) {
                    callback.onFailure(errorCode, reason);
                }
            }
        });
    }

    /** Takes the server's list of conversations in place of the ones kept. */
    void syncSessions(List<PESession> list) {
        sessions.clear();
        List<SessionInfo> stored = new ArrayList<SessionInfo>();
        for (PESession pe : list) {
            SessionInfo session = keep(pe);
            stored.add(session);
            if (sessionListener != null) {
                sessionListener.handleSessionInfo(session);
            }
        }
        IMDBApi.getInstance().batchInsertOrUpdateSession(stored);
        EventBus.getInstance().post(SessionEvent.SYNC_NET_DATA_OK);
        EventBus.getInstance().post(UnreadEvent.UNREAD_CNT_CHANGE);
    }

    private void answer(SessionPacket.Response response, IMValueCallback<SessionInfo> callback) {
        if (response.getResult() != 0 || response.getSession() == null) {
            if (callback != null) {
                callback.onFailure(response.getResult(), "no such session");
            }
            return;
        }
        SessionInfo session = keep(response.getSession());
        IMDBApi.getInstance().insertOrUpdateSession(session);
        changed(session);
        if (callback != null) {
            callback.onSuccess(session);
        }
    }

    /** The open list redraws a changed conversation, and the session listener is told of it. */
    private void changed(SessionInfo session) {
        EventBus.getInstance().post(SessionEvent.NEED_REFRESH);
        if (sessionListener != null) {
            sessionListener.handleSessionInfo(session);
        }
    }

    private SessionInfo keep(PESession pe) {
        SessionInfo session = sessions.get(pe.sessionId);
        if (session == null) {
            session = new SessionInfo();
            session.setSessionId(pe.sessionId);
            sessions.put(pe.sessionId, session);
        }
        session.setTargetId(pe.targetId);
        session.setContactType(pe.contactType);
        session.setLastMsgId(pe.lastMsgId);
        session.setLastMsg(pe.lastMsg);
        session.setLastMsgType(pe.lastMsgType);
        session.setLastSenderName(pe.lastSenderName);
        session.setUnReadCnt(pe.unReadCnt);
        session.setUpdateTime(pe.updateTime);
        session.setSessionState(pe.sessionState);
        knowContact(session);
        return session;
    }

    /**
     * Asks for the card of a conversation's user or group that the chat doesn't know yet (the
     * screens read it with findContact); the conversation has changed when it comes.
     */
    private void knowContact(SessionInfo session) {
        if (session.getContactType() == UserContact.CONTACT_TYPE && IMUserManager.getInstance().findContact(session.getTargetId()) == null) {
            IMUserManager.getInstance().reqUserInfo(session.getTargetId(), changedWhenKnown(session));
        } else if (session.getContactType() == GroupContact.CONTACT_TYPE
                && IMGroupManager.getInstance().findGroup(session.getTargetId()) == null) {
            IMGroupManager.getInstance().reqGroupInfo(session.getTargetId(), changedWhenKnown(session));
        }
    }

    private <T> IMValueCallback<T> changedWhenKnown(final SessionInfo session) {
        return new IMValueCallback<T>() {
            @Override
            public void onSuccess(T value) {
                changed(session);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
            }
        };
    }
}
