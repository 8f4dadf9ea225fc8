/*
 * Singleton message service that sends outgoing messages, receives pushed messages, pulls history
 * from the server and wraps message queries on IMDBApi. Sending goes straight to the server or,
 * when IMSendManager reports a resend is needed, through IMSendManager. Server replies set the
 * message status and msgId, persist the row and refresh its session through IMSessionManager. Each
 * result goes to the caller's callback when one is given; otherwise it is posted as a MessageEvent
 * on EventBus. onStart registers the receiver for pushed messages and onDestory unregisters it.
 */
package com.brivazo.imsdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.brivazo.utils2.event.EventBus;
import com.brivazo.utils2.LogUtils;
import com.brivazo.imbase.conn.IMBaseManager;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.imbase.conn.IMPacketDispatchApi;
import com.brivazo.imbase.conn.callback.IMPacketReceiver;
import com.brivazo.imbase.conn.callback.IMRequestListener;
import com.brivazo.improtocol.Protocol;
import com.brivazo.improtocol.base.IMResponse;
import com.brivazo.improtocol.entity.PEMessage;
import com.brivazo.improtocol.entity.PEMsgHistory;
import com.brivazo.improtocol.packet.message.HistoryPacket;
import com.brivazo.improtocol.packet.message.ReadMsgAck;
import com.brivazo.improtocol.packet.message.RecvMsgPacket;
import com.brivazo.improtocol.packet.message.SendMsgPacket;
import com.brivazo.improtocol.packet.message.SendRecvMsgAck;
import com.brivazo.improtocol.protocol.MessageProtocol;
import com.brivazo.imsdk.callback.IMImageCallback;
import com.brivazo.imsdk.callback.IMValueCallback;
import com.brivazo.imsdk.data.IMDBApi;
import com.brivazo.imsdk.data.domain.IMImageMessage;
import com.brivazo.imsdk.data.entity.IMMessageEntity;
import com.brivazo.imsdk.data.entity.SessionInfo;
import com.brivazo.imsdk.data.support.BizEntity2Protocol;
import com.brivazo.imsdk.data.support.MsgAnalyzeEngine;
import com.brivazo.imsdk.event.MessageEvent;
import com.brivazo.imsdk.manager.openapi.IMessageAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class IMMessageManager extends IMBaseManager implements IMessageAPI {
    private final static String TAG = IMMessageManager.class.getName();

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile IMMessageManager mInstance;
    /**
     * Built once in the constructor, so the same object is registered in onStart and unregistered
     * in onDestory.
     */
    private IMPacketReceiver packetReceiver;

    public IMMessageManager() {
        packetReceiver = new IMPacketReceiver() {
            @Override
            public void onObtain(Protocol protocol, IMResponse imResponse) {
                // Only IMRecvMsg packets are handled and every other protocol is ignored. The cast
                // assumes the dispatcher pairs this protocol with a RecvMsgPacket.Response.
                if (protocol.equals(MessageProtocol.IMRecvMsg)) {
                    RecvMsgPacket.Response packet = (RecvMsgPacket.Response) imResponse;
                    onRecvMessage(packet.getOriMessage());
                }
            }
        };
    }

    /**
     * Get Instance
     */
    public static IMMessageManager getInstance() {
        if (mInstance == null) {
            synchronized (IMMessageManager.class) {
                if (mInstance == null) {
                    mInstance = new IMMessageManager();
                }
            }
        }
        return mInstance;
    }

    @Override
    protected void initEnv(Context mContext) {
        super.initEnv(mContext);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 注册收消息包
        ArrayList<Protocol> procotolList = new ArrayList<>();
        procotolList.add(MessageProtocol.IMRecvMsg);
        // The receiver is subscribed to the single IMRecvMsg protocol.
        IMPacketDispatchApi.getInstance().registerReceiver(packetReceiver, procotolList);
    }

    @Override
    protected void onDestory() {
        // The receiver is removed here so pushed messages stop reaching onRecvMessage after
        // shutdown.
        super.onDestory();
        // 反注册收消息包
        IMPacketDispatchApi.getInstance().unregisterReceiver(packetReceiver);
    }


    //===================================private method===================================
    private void triggerEvent(MessageEvent event) {

        LogUtils.debug(TAG, "triggerEvent##MessageEvent :%s", event);

        // Every message event from this class goes through here onto the default EventBus.
        EventBus.getDefault().post(event);
    }


    @Override
    public void sendReadAck(SessionInfo info) {
        // A null info is ignored. The ack packet is sent with no reply listener, and the local
        // unread count is cleared at once without waiting for the server.
        if (info != null) {
            ReadMsgAck.Request request = new ReadMsgAck.Request(info.getSessionId());
            IMConnApi.getInstance().sendPacket(request);
            IMSessionManager.getInstance().removeUnread(info.getSessionId());
        }
    }

    @Override
    public void sendImage(IMImageMessage mFocusMessageEntity, IMImageCallback callback) {
        // mFocusMessageEntity must be non-null. When its URL is empty, callback must also be
        // non-null, because it is called without a check.
        IMImageMessage originMsg = mFocusMessageEntity;
        LogUtils.debug(TAG, "ImMessageManager#sendImage ");
        // 图片未上传成功时，回调上传图片
        if (TextUtils.isEmpty(originMsg.getUrl())) {
            callback.onUpLoadImage();
            return;
        }

        // This path calls sendMessageToServer directly and so skips the isNeedResend routing that
        // sendMessage applies.
        getInstance().sendMessageToServer(originMsg, callback);
    }

    @Override
    public void sendBatchImages(List<IMImageMessage> msgs, IMImageCallback callback) {
        // A null list logs size 0 and sends nothing. Each image is sent on its own with the same
        // callback, so that callback can fire once per image, including onUpLoadImage for each one
        // lacking a URL.
        LogUtils.info(TAG, "#image#sendImages size:%d", msgs == null ? 0 : msgs.size());
        if (msgs != null) {
            for (IMImageMessage msg : msgs) {
                sendImage(msg, callback);
            }
        }
    }


    /**
     * Converts the entity to a protocol message and sends it with a listener that updates msgInfo
     * in place. Status 4 is set when the reply result is 1, 3 for any other result, and 2 on
     * failure when no resend is pending.
     */
    protected void sendMessageToServer(IMMessageEntity msgInfo,
                                       IMValueCallback<IMMessageEntity> callback) {
        LogUtils.error(TAG, "sendMessage :" + msgInfo);

        PEMessage peMessage = BizEntity2Protocol.transform(msgInfo);
        final SendMsgPacket.Request request = new SendMsgPacket.Request(peMessage);

        IMConnApi.getInstance().sendPacket(
                new IMRequestListener<SendMsgPacket.Response>(request) {
                    @Override
                    public void onSuccess(SendMsgPacket.Response imResponse) {
                        // A null reply, or one with msgId 0 or below, is only logged. Neither the
                        // callback nor an event fires, and the status is left unchanged.
                        if (imResponse != null && imResponse.getMsgId() > 0) {
                            if (imResponse.getResult() == 1) {
                                // 成功
                                msgInfo.setStatus(4);
                            } else {
                                msgInfo.setStatus(3);
                            }
                            // 更新msgId
                            msgInfo.setMsgId(imResponse.getMsgId());
                            LogUtils.error(TAG, "sendMessage onSuccess:" + msgInfo);
                            // Runs after the status and server msgId are written, so the stored
                            // row carries both.
                            updateMessage(msgInfo);

                            // Passes false here, whereas onRecvMessage passes true for incoming
                            // messages.
                            IMSessionManager.getInstance().updateSessionByMsg(msgInfo, false);
                            // A callback replaces the event: SEND_MSG_SUCCESS is posted only when
                            // callback is null.
                            if (callback != null) {
                                callback.onSuccess(msgInfo);
                            } else {
                                MessageEvent event = new MessageEvent(
                                        MessageEvent.Event.SEND_MSG_SUCCESS);
                                event.setMsgEntity(msgInfo);
                                triggerEvent(event);
                            }
                        } else {
                            LogUtils.error(TAG,
                                    "onReceiveMsgACK##params imResponse is null or msgId <=0");
                        }
                    }

                    @Override
                    public void onFailure(int failCode, String failMsg) {
                        LogUtils.error(TAG, "sendMessage##onFailure,errorCode:%d,reason:%s",
                                failCode, failMsg);
                        // This local TAG shadows the class field for the rest of onFailure, so
                        // these logs use a different tag.
                        String  TAG="@resendManager@";
                        LogUtils.error(TAG, "sendMessage##onFailure,errorCode:%d,reason:%s",
                                failCode, failMsg);

                        if (msgInfo == null) {
                            LogUtils.error(TAG, "msgInfo is null");
                        } else {
                            LogUtils.error(TAG, "msgInfo=" + msgInfo.toString());
                        }
                        // 需要重发时不在此置失败状态
                        if (!IMSendManager.getInstance().isNeedResend()) {
                            // Only when no resend is pending is the status set to 2 and persisted.
                            // Otherwise the stored status stays as it was.
                            msgInfo.setStatus(2);
                            updateMessage(msgInfo);

                        }

                        // The session update and the callback or SEND_MSG_FAILURE event happen
                        // even when a resend is pending.
                        IMSessionManager.getInstance().updateSessionByMsg(msgInfo, false);
                        if (callback != null) {
                            callback.onFailure(failCode, failMsg);
                        } else {
                            MessageEvent event = new MessageEvent(
                                    MessageEvent.Event.SEND_MSG_FAILURE);
                            event.setMsgEntity(msgInfo);
                            triggerEvent(event);
                        }
                    }
                });
    }

    @Override
    public void sendMessage(final IMMessageEntity msgInfo,
                            IMValueCallback<IMMessageEntity> callback) {
        // While a resend is needed, the message is queued through IMSendManager with its callback.
        // Otherwise it is sent at once.
        if (IMSendManager.getInstance().isNeedResend()) {
            IMSendManager.getInstance().sendMessages(msgInfo, callback);
        } else {
            sendMessageToServer(msgInfo, callback);
        }

    }

    @Override
    public void sendMessage(final IMMessageEntity msgInfo) {
        // Same routing as the callback overload; with no callback, results arrive only as
        // SEND_MSG_SUCCESS or SEND_MSG_FAILURE events.
        if (IMSendManager.getInstance().isNeedResend()) {
            IMSendManager.getInstance().sendMessages(msgInfo, null);
        } else {
            sendMessageToServer(msgInfo, null);
        }
    }


    @Override
    public void updateMessage(IMMessageEntity msgInfo) {
        IMDBApi.getInstance().updateMessage(msgInfo);
    }


    @Override
    public List<IMMessageEntity> queryMoreHistoryMsgFromDB(IMMessageEntity recentlyMsgInfo,
                                                           int count) {
        // Passes 0 as the lessMsgId argument of IMDBApi.queryHistoryMsg.
        return IMDBApi.getInstance().queryHistoryMsg(recentlyMsgInfo, count, 0);
    }

    @Override
    public List<IMMessageEntity> queryMoreHistoryMsgFromDB(IMMessageEntity recentlyMsgInfo,
                                                           int count,
                                                           int lessMsgId) {
        return IMDBApi.getInstance().queryHistoryMsg(recentlyMsgInfo, count, lessMsgId);
    }

    @Override
    public List<IMMessageEntity> querySendFailedMsgFromDB(String sessionId) {
        return IMDBApi.getInstance().querySendFailedMsg(sessionId);
    }

    @Override
    public IMMessageEntity queryFirstSuccessMsgFromDB(String sessionId) {
        return IMDBApi.getInstance().querRecentySuccessMessage(sessionId);
    }

    @Override
    public IMMessageEntity queryMessageFromDB(String sessionId, int msgId) {
        return IMDBApi.getInstance().queryMessage(sessionId, msgId);
    }

    @Override
    public IMMessageEntity queryRecentlyMessageFromDB(String sessionId) {
        return IMDBApi.getInstance().querRecentyMessage(sessionId);
    }

    @Override
    public List<IMMessageEntity> queryAllImageMessageFromDB(String sessionId) {
        return IMDBApi.getInstance().queryAllImageMessage(sessionId);
    }

    @Override
    public int queryFailMsgIdPos(String sessionId) {
        return IMDBApi.getInstance().queryFailPosMsgId(sessionId);
    }

    @Override
    public void reqHistoryMsg(SessionInfo sessionInfo, IMMessageEntity msg, int count) {
        // The req* overloads pull in direction UP and the sync* overloads pull DOWN. Overloads
        // without a callback report through events.
        reqHistoryMsg(sessionInfo, HisDirection.UP, msg, count, null);
    }

    @Override
    public void reqHistoryMsg(SessionInfo sessionInfo,
                              IMMessageEntity msg,
                              int count,
                              IMValueCallback<List<IMMessageEntity>> callback) {
        reqHistoryMsg(sessionInfo, HisDirection.UP, msg, count, callback);
    }


    @Override
    public void syncHistoryMsg(SessionInfo sessionInfo, IMMessageEntity msg, int count) {
        reqHistoryMsg(sessionInfo, HisDirection.DOWN, msg, count, null);
    }

    @Override
    public void syncHistoryMsg(SessionInfo sessionInfo,
                               IMMessageEntity msg,
                               int count,
                               IMValueCallback<List<IMMessageEntity>> callback) {
        reqHistoryMsg(sessionInfo, HisDirection.DOWN, msg, count, callback);
    }

    @Override
    public void onRecvMessage(PEMessage message) {
        // Handles a message pushed by the server: acknowledge it, convert it, store it, update its
        // session, then post RECEIVE_MSG. This path never uses a callback.
        LogUtils.info(TAG, "chat#onRecvMessage");
        // A null message is dropped before any ack is sent.
        if (message == null) {
            LogUtils.error(TAG, "chat#decodeMessageInfo failed,cause by is null");
            return;
        }

        // 向服务器发送消息已收到
        SendRecvMsgAck.Request recvMsgAckRequest = new SendRecvMsgAck.Request(message);
        // The ack goes out before conversion, so a message that fails to convert is still
        // acknowledged but neither stored nor announced.
        IMConnApi.getInstance().sendPacket(recvMsgAckRequest);

        IMMessageEntity msgInfo = MsgAnalyzeEngine.transform(message);
        if (msgInfo == null) {
            LogUtils.error(TAG, "chat#decodeMessageInfo is null");
            return;
        }

        // insertOrUpdate lets a message that is already stored be written again in place.
        IMDBApi.getInstance().insertOrUpdateMessage(msgInfo);

        // 通知有最新的消息
        IMSessionManager.getInstance().updateSessionByMsg(msgInfo, true);

        triggerEvent(new MessageEvent(MessageEvent.Event.RECEIVE_MSG, msgInfo));

    }


    /**
     * Direction codes sent in the history request.
     */
    public static final class HisDirection {
        public static final int UP = 1;
        public static final int DOWN = 2;
    }

    /**
     * @param direction   {@link HisDirection}
     */
    private void reqHistoryMsg(SessionInfo sessionInfo,
                               int direction, // 拉取消息的方向 1 向上拉取, 2 向下拉取
                               IMMessageEntity msg,
                               int count,
                               final IMValueCallback<List<IMMessageEntity>> callback) {

        // sessionInfo must be non-null; it is dereferenced before anything else.
        final String sessionId = sessionInfo.getSessionId();
        // 没有消息时从最新的消息开始拉取
        int msgId;
        if (msg != null) {
            msgId = msg.getMsgId(); //Less Id
        } else {
            // With no anchor message the request starts from the newest message and is always UP.
            // For example, syncHistoryMsg(info, null, 20) sends msgId Integer.MAX_VALUE, count 20
            // and direction 1, even though sync normally asks DOWN.
            msgId = Integer.MAX_VALUE;
            // msg为空时,都当做上拉
            direction = HisDirection.UP;
        }

        final HistoryPacket.Request request = new HistoryPacket.Request(
                sessionId, msgId, count, direction);

        IMConnApi.getInstance().sendPacket(
                new IMRequestListener<HistoryPacket.Response>(request) {
                    @Override
                    public void onSuccess(HistoryPacket.Response imResponse) {
                        LogUtils.info(TAG, "#syncHistoryMsg#onSuccess");
                        // 获取msgList for response
                        ArrayList<PEMsgHistory> msgList = imResponse.getMsgList();
                        // getMsgList must be non-null, because size() is called on it without a
                        // check.
                        LinkedList<IMMessageEntity> list = new LinkedList<IMMessageEntity>();
                        int size = msgList.size();
                        // Entries that fail conversion are skipped, so the list can be shorter
                        // than the reply. For example, 5 entries with 1 failure give 4 stored and
                        // delivered entities. If every entry fails, an empty list is still stored
                        // and delivered.
                        if (size > 0) {
                            for (int idx = 0; idx < size; idx++) {
                                PEMsgHistory msgInfo = msgList.get(idx);
                                // 解析之后转成MessageEntity
                                IMMessageEntity entity = MsgAnalyzeEngine.transform(msgInfo, sessionId);

                                if (entity == null) {
                                    LogUtils.debug(TAG,
                                            "#onReqHistoryMsg#transform Error! cause originMsg is %s",
                                            msgInfo);
                                    continue;
                                }
                                list.add(entity);
                            }
                            // Entities are saved before anyone is notified, so a handler that
                            // queries the database sees them.
                            IMDBApi.getInstance().batchInsertOrUpdateMessage(list);

                            // 通知最新的消息
                            if (callback != null) {
                                // The callback replaces the REQ_HISTORY_MESSAGE_SECCESS event, as
                                // in sending.
                                callback.onSuccess(list);
                            } else {
                                triggerEvent(new MessageEvent(
                                        MessageEvent.Event.REQ_HISTORY_MESSAGE_SECCESS, list));
                            }
                        } else {
                            // An empty reply gives an empty list to a callback but posts no event
                            // when there is no callback.
                            LogUtils.error(TAG, "onReqHistoryMsg##onSuccess msgList is zero!");
                            if (callback != null) {
                                callback.onSuccess(list);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int failCode, String failMsg) {
                        LogUtils.info(TAG, "#syncHistoryMsg#onFailure errorCode:%d,reason:%s",
                                failCode, failMsg);
                        // Without a callback a failure is only logged, and no event is posted.
                        if (callback != null) {
                            callback.onFailure(failCode, failMsg);
                        }
                    }
                });
    }

    @Override
    public void batchInsertOrUpdateMessage(List<IMMessageEntity> msgInfoList) {
        IMDBApi.getInstance().batchInsertOrUpdateMessage(msgInfoList);
    }


    /**
     * 排序
     */
    public void sort(List<IMMessageEntity> msgInfos, final boolean isDesc) {
        // Sorts msgInfos in place by createTime, ascending unless isDesc is true. Ties are broken
        // by msgId or by the local id as described below.
        try {
            // Sets a JVM-wide system property before sorting. The property stays set after this
            // method returns.
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(msgInfos, new Comparator<IMMessageEntity>() {
                @Override
                public int compare(IMMessageEntity lhs, IMMessageEntity rhs) {
                    // The same reference compares equal without reading any field.
                    if (lhs == rhs) {
                        return 0;
                    } else {
                        long createTime1 = lhs.getCreateTime();
                        long createTime2 = rhs.getCreateTime();
                        int msgId1 = lhs.getMsgId();
                        int msgId2 = rhs.getMsgId();
                        long id1 = lhs.getId();
                        long id2 = rhs.getId();
                        long ct = createTime1 - createTime2;
                        // Equal createTime falls to finer keys: a message with msgId 0 or below,
                        // as for unsent or failed messages, is ordered by local id, and otherwise
                        // by msgId.
                        if (ct == 0) {
                            // creatTime 相等的情况下，以msgId做精细比较
                            if (msgId1 <= 0 || msgId2 <= 0) {
                                // 待发送、发送失败的消息，使用自增ID即可
                                if (msgId1 >= 0 || msgId2 >= 0) {
                                    // 只有一方msgId<0时，按自增ID反向排序
                                    if (!isDesc) {
                                        // When one msgId is 0 or below and at least one is 0 or
                                        // above, local ids order opposite to isDesc. For example,
                                        // with isDesc false, A (msgId 0, id 5) and B (msgId 7, id
                                        // 3) give -1, so A comes before B.
                                        return id1 > id2 ? -1 : id1 < id2 ? 1 : 0;
                                    } else {
                                        return id1 > id2 ? 1 : id1 < id2 ? -1 : 0;
                                    }
                                } else {
                                    // When both msgIds are negative, local ids follow the
                                    // requested direction.
                                    if (isDesc) {
                                        return id1 > id2 ? -1 : id1 < id2 ? 1 : 0;
                                    } else {
                                        return id1 > id2 ? 1 : id1 < id2 ? -1 : 0;
                                    }
                                }


                            } else {
                                // Equal positive msgIds fall back to the local id in the requested
                                // direction.
                                if (msgId1 == msgId2) {
                                    // msgId相等的情况下,以自增ID比较
                                    if (isDesc) {
                                        return id1 > id2 ? -1 : id1 < id2 ? 1 : 0;
                                    } else {
                                        return id1 > id2 ? 1 : id1 < id2 ? -1 : 0;
                                    }
                                } else {
                                    // Different positive msgIds decide the order in the requested
                                    // direction.
                                    if (isDesc) {
                                        return msgId1 > msgId2 ? -1 : msgId1 < msgId2 ? 1 : 0;
                                    } else {
                                        return msgId1 > msgId2 ? 1 : msgId1 < msgId2 ? -1 : 0;
                                    }
                                }
                            }
                        }
                        // Reached only when createTime differs. With isDesc true, the newer
                        // message sorts first.
                        if (isDesc) {
                            return createTime1 > createTime2 ? -1 : createTime1 < createTime2 ? 1 : 0;
                        } else {
                            return createTime1 > createTime2 ? 1 : createTime1 < createTime2 ? -1 : 0;
                        }
                    }
                }
            });
        } catch (IllegalArgumentException e) {
            // A comparison-contract violation reported by the sort is caught and printed, so this
            // method never throws it to the caller.
            e.printStackTrace();
        }

    }


}
