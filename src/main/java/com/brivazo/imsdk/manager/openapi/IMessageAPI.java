/*
 * The chat SDK's message operations fall into four groups. Sending covers a message entity with or
 * without a result callback, single or batched images, and read acks for a session. Local database
 * reads are keyed mostly by session id. Server history fetches take an optional list callback, and
 * message entities can be updated or inserted. onRecvMessage takes a raw protocol PEMessage, the
 * one entry that starts from the wire type rather than IMMessageEntity.
 */
package com.brivazo.imsdk.manager.openapi;

import com.brivazo.improtocol.entity.PEMessage;
import com.brivazo.imsdk.callback.IMImageCallback;
import com.brivazo.imsdk.callback.IMValueCallback;
import com.brivazo.imsdk.data.domain.IMImageMessage;
import com.brivazo.imsdk.data.entity.IMMessageEntity;
import com.brivazo.imsdk.data.entity.SessionInfo;

import java.util.List;

/**
 * What the chat SDK offers for messages: sending, reading acks, the local store and history.
 */
public interface IMessageAPI {
    void sendReadAck(SessionInfo info);

    void sendImage(IMImageMessage mFocusMessageEntity, IMImageCallback callback);

    void sendBatchImages(List<IMImageMessage> msgs, IMImageCallback callback);

    void sendMessage(IMMessageEntity msgInfo, IMValueCallback<IMMessageEntity> callback);

    void sendMessage(IMMessageEntity msgInfo);

    void updateMessage(IMMessageEntity msgInfo);

    List<IMMessageEntity> queryMoreHistoryMsgFromDB(IMMessageEntity recentlyMsgInfo, int count);

    List<IMMessageEntity> queryMoreHistoryMsgFromDB(IMMessageEntity recentlyMsgInfo, int count, int lessMsgId);

    List<IMMessageEntity> querySendFailedMsgFromDB(String sessionId);

    IMMessageEntity queryFirstSuccessMsgFromDB(String sessionId);

    IMMessageEntity queryMessageFromDB(String sessionId, int msgId);

    IMMessageEntity queryRecentlyMessageFromDB(String sessionId);

    List<IMMessageEntity> queryAllImageMessageFromDB(String sessionId);

    int queryFailMsgIdPos(String sessionId);

    /**
     * Each history call comes in a pair, and the form without a callback is void, so it gives its
     * caller no result.
     */
    void reqHistoryMsg(SessionInfo sessionInfo, IMMessageEntity msg, int count);

    void reqHistoryMsg(SessionInfo sessionInfo, IMMessageEntity msg, int count, IMValueCallback<List<IMMessageEntity>> callback);

    void syncHistoryMsg(SessionInfo sessionInfo, IMMessageEntity msg, int count);

    void syncHistoryMsg(SessionInfo sessionInfo, IMMessageEntity msg, int count, IMValueCallback<List<IMMessageEntity>> callback);

    void onRecvMessage(PEMessage message);

    void batchInsertOrUpdateMessage(List<IMMessageEntity> msgInfoList);
}
