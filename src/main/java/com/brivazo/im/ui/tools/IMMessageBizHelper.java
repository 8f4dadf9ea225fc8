/*
 * Loads chat history and handles goods actions for the chat screen. Opening a session sends a read
 * ack when there are unread messages. It then reads the first history page from the local store,
 * requests 15 messages from the network, merges the two lists and posts the result as a UI event.
 * Pull-down paging requests 50 messages at a time and follows up with another request after every
 * full page. Goods detail replies are stored in DataModel and then posted as a confirm event. Like
 * and unlike requests update the message and a like cache, and on failure they reset the passed
 * ImageView and show a toast.
 */
package com.brivazo.im.ui.tools;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.im.R;
import com.brivazo.im.biz.data.DataModel;
import com.brivazo.im.biz.entity.expands.GoodsMessage;
import com.brivazo.im.biz.task.biz.entity.GoodsMeta;
import com.brivazo.imutils.Logger;
import com.brivazo.im.nova.IMMMManager;
import com.brivazo.im.nova.event.MessageBizEvent;
import com.brivazo.im.nova.event.MessageUIEvent;
import com.brivazo.im.sdk.APPEntrance;
import com.bellano.view.PinkToast;
import com.brivazo.imsdk.callback.IMValueCallback;
import com.brivazo.imsdk.data.entity.GroupContact;
import com.brivazo.imsdk.data.entity.IMMessageEntity;
import com.brivazo.imsdk.data.entity.SessionInfo;
import com.brivazo.imsdk.data.entity.UserContact;
import com.brivazo.imsdk.manager.IMGroupManager;
import com.brivazo.imsdk.manager.IMMessageManager;
import com.brivazo.imsdk.manager.IMUserManager;
import com.brivazo.imutils.otto.IMMGEvent;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class IMMessageBizHelper {
    private final static String TAG = IMMessageBizHelper.class.getName();

    /**
     * Lazily created shared instance; getInstance is the only place that assigns it.
     */
    private static IMMessageBizHelper mInstance = null;



    /**
     * Private, so getInstance is the only way to obtain an instance; the try block only touches a
     * class literal and ignores any Throwable.
     */
    private IMMessageBizHelper(){
        try {
            Class localClass = BreakPreverified.class;
        } catch (Throwable localThrowable) {}
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static IMMessageBizHelper getInstance() {
        if (mInstance == null) {
            synchronized (IMMessageBizHelper.class) {
                if(mInstance == null) {
                    mInstance = new IMMessageBizHelper();
                }
            }
        }

        return mInstance;
    }

    /**
     * Returns netMsgList itself when the local list is empty. Otherwise it copies the local list,
     * drops every entry equal to a network entry, appends all network entries and sorts the copy,
     * so a network entry replaces its local duplicate. Example: local [a,b,c] and network [c,d]
     * give [a,b], then [a,b,c,d] after sorting.
     */
    private List<IMMessageEntity> mergeHistoryMsg(List<IMMessageEntity> dbMsgList, List<IMMessageEntity> netMsgList) {
        if (dbMsgList.size() != 0) {
            List<IMMessageEntity> tempMsgList = new LinkedList<>(dbMsgList);
            tempMsgList.removeAll(netMsgList);
            tempMsgList.addAll(netMsgList);
            IMMessageManager.getInstance().sort(tempMsgList, true);
            netMsgList = tempMsgList;
        }

        return netMsgList;
    }

    /**
     * 首屏第一次请求历史消息的情况，本地数据可能与网络数据产生重复
     * @param sessionInfo
     */
    public void syncFirstHistoryMessage(SessionInfo sessionInfo) {
        // Final because the callback below reads this list when the network reply arrives.
        final List<IMMessageEntity> dbMsgList = IMMMManager.getInstance().queryFirstHistoryFromDB(sessionInfo, true);
        // Asks for a page of 15 messages with null as the anchor argument; the reply is handled
        // asynchronously.
        IMMessageManager.getInstance().reqHistoryMsg(sessionInfo
                , null
                , 15
                , new IMValueCallback<List<IMMessageEntity>>() {
            {
                try {
                    Class localClass = BreakPreverified.class;
                } catch (Throwable localThrowable) {}
            }

            @Override
            public void onSuccess(List<IMMessageEntity> netMsgList) {
                // The progress indicator is hidden here only when there were no local rows; with
                // local rows present, success sends no progress event.
                if (dbMsgList.size() == 0) {
                    sendShowProgressEvent(false);
                }

                // An empty network page posts nothing, so the UI keeps showing the local rows.
                if (netMsgList.size() != 0) {
                    List<IMMessageEntity> newMsgList = mergeHistoryMsg(dbMsgList, netMsgList);
                    // The UI is refreshed only when merging changed the count. Example: 10 local
                    // and 5 network messages that are all duplicates merge back to 10, so nothing
                    // is posted. With no local rows the merged list is the network list, so any
                    // non-empty reply is posted.
                    if (newMsgList.size() != dbMsgList.size()) {
                        updateMsgDataToUI(newMsgList, false, true, true);
                    }
                }
            }

            @Override
            public void onFailure(int code, String reason) {
                // A failure always hides the progress indicator, whether or not local rows exist.
                sendShowProgressEvent(false);
            }
        });
    }

    /**
     * Posts a CHANGE_PROGRESS_LOAD_HISTORY_MSG event carrying the requested visibility on the
     * event bus.
     */
    private void sendShowProgressEvent(boolean isShow) {
        MessageUIEvent messageUIEvent = new MessageUIEvent(MessageUIEvent.Event.CHANGE_PROGRESS_LOAD_HISTORY_MSG);
        messageUIEvent.setShowHistoryProgress(isShow);
        IMMGEvent.getInstance().post(messageUIEvent);
    }

    /**
     * 下拉加载更多历史消息场景，一直递归直到返回的消息不足一页
     * @param sessionInfo
     * @param messageEntity
     */
    public void syncHistoryMessage(final SessionInfo sessionInfo, final IMMessageEntity messageEntity) {

        // The page size of 50 here must match the 50 in the onSuccess checks, because the
        // follow-up request depends on a full page coming back.
        IMMessageManager.getInstance().syncHistoryMsg(sessionInfo
                , messageEntity, 50, new IMValueCallback<List<IMMessageEntity>>() {
            {
                try {
                    Class localClass = BreakPreverified.class;
                } catch (Throwable localThrowable) {}
            }

            @Override
            public void onSuccess(List<IMMessageEntity> messageEntities) {
                //更新UI
                if (messageEntities.size() > 0 && messageEntities.size() < 50) {
                    // A short page of 1 to 49 entries is posted to the UI and ends the paging.
                    updateMsgDataToUI(messageEntities, true, true, false);
                } else if (messageEntities.size() >= 50) {
                    // A full page is posted, then paging goes on from that page's first entity
                    // until a short page arrives. An empty page or a failure stops without
                    // posting.
                    updateMsgDataToUI(messageEntities, true, true, false);
                    // Each follow-up is a new asynchronous request anchored at the page's first
                    // entity, not a nested call on the same stack.
                    syncHistoryMessage(sessionInfo, messageEntities.get(0));
                }
            }

            @Override
            public void onFailure(int code, String reason) {

            }
        });
    }

    /**
     * UI更新拉取到的历史消息
     */
    private void updateMsgDataToUI(List<IMMessageEntity> newMsgList, boolean fromHeardMerge, boolean updateSession, boolean clearMergeMsg) {
        // An empty list posts nothing. The event's session is DataModel's current target session,
        // not necessarily the session the request was made for.
        if (newMsgList.size() > 0) {
            MessageUIEvent messageUIEvent = new MessageUIEvent(MessageUIEvent.Event.SYNC_HISTORY_DATA_BY_NET);
            messageUIEvent.setMsgList(newMsgList);
            messageUIEvent.setUpdateSessionInfo(updateSession);
            messageUIEvent.setFromHeaderMerge(fromHeardMerge);
            messageUIEvent.setClearMergeMsg(clearMergeMsg);
            SessionInfo sessionInfo = DataModel.getInstance().getNovaTargetSession();
            messageUIEvent.setSessionInfo(sessionInfo);
            IMMGEvent.getInstance().post(messageUIEvent);
        }
    }

    /**
     * 填充会话界面
     *      1.加载历史数据
     */
    public void fillMessageViewByContact(final SessionInfo sessionInfo) {
        // A null session does nothing: no read ack and no history request.
        if (sessionInfo != null) {
            //1.发送已读包
            if (sessionInfo.getUnReadCnt() > 0) {
                // The read ack is sent only when the unread count is above zero.
                IMMessageManager.getInstance().sendReadAck(sessionInfo);
            }

            //2. 获取第一页历史数据
            syncFirstHistoryMessage(sessionInfo);
        }
    }

    public void requestGroupInfo(SessionInfo sessionInfo) {
        // Only group sessions are handled; the group request's callbacks below are empty, so its
        // reply is not used here.
        if (sessionInfo != null && sessionInfo.getContactType() == GroupContact.CONTACT_TYPE) {
            //获取群聊相关信息
            IMGroupManager.getInstance().reqGroupInfo(sessionInfo.getTargetId()
                    , new IMValueCallback<GroupContact>() {
                {
                    try {
                        Class localClass = BreakPreverified.class;
                    } catch (Throwable localThrowable) {}
                }

                @Override
                public void onSuccess(GroupContact groupContact) {

                }

                @Override
                public void onFailure(int code, String reason) {

                }
            });

            //请求群主的用户信息
            GroupContact groupUser = IMGroupManager.getInstance().findGroup(sessionInfo.getTargetId());
            // Reads whatever group findGroup returns at this moment; it does not wait for the
            // reqGroupInfo request issued just above.
            if (groupUser != null) {
                String ownerId = groupUser.getOwnerId();
                // The owner's user info is requested only when the group has a non-empty owner id.
                if(!TextUtils.isEmpty(ownerId)){
                    IMUserManager.getInstance().reqUserInfo(ownerId, new IMValueCallback<UserContact>() {
                        {
                            try {
                                Class localClass = BreakPreverified.class;
                            } catch (Throwable localThrowable) {}
                        }

                        @Override
                        public void onSuccess(UserContact userContact) {

                        }

                        @Override
                        public void onFailure(int code, String reason) {

                        }
                    });
                }
            }
        }
    }

    /**
     * 进入App，获取当前与自己聊天的商品信息
     * @param goodsId
     * @param targetId
     */
    public void requestGoodsDetailFromChat(String goodsId, String targetId) {
        // Returns without a request if either id is empty or null.
        if (TextUtils.isEmpty(goodsId) || TextUtils.isEmpty(targetId)) {
            return;
        }

        final String url = "https://www.shop.example/nmapi/im/v1/auth/currentgoodsv3";
        // goodsId is sent both as goodsId and as iid, goodsType is fixed at 1, and bid carries the
        // target id.
        HashMap<String, String> hmParams = new HashMap<>();
        hmParams.put("goodsId", goodsId);
        hmParams.put("goodsType", String.valueOf(1));
        hmParams.put("iid", goodsId);
        hmParams.put("bid", targetId);
        // The reply is parsed into GoodsMeta and handled by a fresh callback from
        // getGoodsCallback.
        BaseApi.getInstance().post(url, hmParams, GoodsMeta.class, false, getGoodsCallback());
    }

    /**
     * Builds a new callback for each call. A reply with a null result is only logged; otherwise a
     * GoodsMessage is built from it.
     */
    private UICallback<GoodsMeta> getGoodsCallback() {
        UICallback<GoodsMeta> goodsMetaUICallback = new UICallback<GoodsMeta>() {
            {
                try {
                    Class localClass = BreakPreverified.class;
                } catch (Throwable localThrowable) {}
            }

            @Override
            public void onSuccess(GoodsMeta data) {
                Logger.d("私聊","获取商品详情 onSuccess");
                // A null result is logged as a warning, and no goods message or event follows.
                GoodsMeta.Result result = data.getResult();
                if(result==null){
                    Logger.w(TAG,"私聊获取商品详情 requestGoodsInfo#onSuccess result null");
                }else{
                    GoodsMessage sendGoodsMessage = new GoodsMessage();
                    sendGoodsMessage.setGoodsID(result.id);
                    Context context = APPEntrance.getInstance().getContext();
                    // Takes the description from a string resource when an app context is
                    // available, and falls back to a literal otherwise.
                    if (context != null) {
                        sendGoodsMessage.setDesc(context.getString(R.string.goods_detail_title));
                    } else  {
                        sendGoodsMessage.setDesc("我正在看...");
                    }
                    sendGoodsMessage.setImgUrl(result.picUrl);
                    sendGoodsMessage.setNowPrice(String.valueOf(result.price));
                    sendGoodsMessage.setTitle(result.title);
                    // No old price is sent back, so it is set to an empty string.
                    sendGoodsMessage.setOldPrice("");
                    sendGoodsMessage.setIsLike(result.isLike);

                    // Stored in DataModel before the event is posted, so subscribers handling the
                    // event can already find it there.
                    DataModel.getInstance().addGoods(sendGoodsMessage);

                    MessageBizEvent messageBizEvent = new MessageBizEvent(MessageBizEvent.Event.RECV_SEND_GOODS_CONFIRM, sendGoodsMessage);
                    IMMGEvent.getInstance().post(messageBizEvent);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                Logger.e("私聊","获取商品详情 requestGoodsInfo#onFailure(%d,%s)",code,msg);
            }
        };
        return goodsMetaUICallback;
    }

    /**
     * 执行商品收藏和取消收藏
     * @param context 主要用于显示toast的context
     * @param msgEntity 当前选择的商品消息
     * @param doLike true--执行收藏，false--取消收藏
     */
    public void doLikeOrUnlike(final Context context, final GoodsMessage msgEntity, final boolean doLike, final ImageView image) {
        // Selects the like endpoint or the delete-like endpoint from doLike.
        String url;
        if (doLike) {
            url = "https://www.shop.example/nmapi/im/v1/goods/like";
        } else {
            url = "https://www.shop.example/nmapi/im/v1/goods/delLike";
        }

        HashMap<String, String> hmParams = new HashMap<>();
        hmParams.put("goodsId", msgEntity.getGoodsID());
        // An object type of 0 is sent as goodsType 1, and any other type is sent as-is. Example:
        // type 2 is sent as "2".
        if (msgEntity.getObjectType() == 0) {
            hmParams.put("goodsType", String.valueOf(1));
        } else {
            hmParams.put("goodsType", String.valueOf(msgEntity.getObjectType()));
        }
        BaseApi.getInstance().post(url, hmParams, MGBaseData.class, false, new UICallback<MGBaseData>(){
            {
                try {
                    Class localClass = BreakPreverified.class;
                } catch (Throwable localThrowable) {}
            }

            @Override
            public void onSuccess(MGBaseData data) {
                if(msgEntity == null) {
                    Logger.d(TAG,"doGoodsLikeOrDisLike#onSuccess");
                } else {
                    Logger.d(TAG,"doGoodsLikeOrDisLike#onSuccess,id(%s),type(%d),doLike(%b)",msgEntity.getGoodsID(),msgEntity.getObjectType(),doLike);
                    // The like state changes only after the server reports success.
                    if (doLike) {
                        msgEntity.setIsLike(true);
                    } else {
                        msgEntity.setIsLike(false);
                    }
                    // The like cache is keyed by the message id, not the goods id.
                    DataModel.getInstance().getGoodsLikeCache().put(msgEntity.getMsgId(), msgEntity.isLike());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if(msgEntity!=null){
                    Logger.e(TAG,"doGoodsLikeOrDisLike#onFailure(%d,%s),id(%s),type(%d),doLike(%b)",code,msg,msgEntity.getGoodsID(),msgEntity.getObjectType(),doLike);
                    // isLike changes only on success, so here the icon is reset to the state
                    // msgEntity still records: grey when not liked, red when liked.
                    if (!msgEntity.isLike()) {
                        if (image != null) {
                            image.setImageResource(R.drawable.im_detail_like_icon_grey);
                        }
                    } else {
                        if (image != null) {
                            image.setImageResource(R.drawable.im_detail_like_icon_red);
                        }
                    }
                    // The failure toast is shown only when a context was passed.
                    if(context!=null){
                        PinkToast.makeText(context,context.getResources().getString(R.string.failed_operator),Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Logger.e(TAG,"doGoodsLikeOrDisLike#onFailure(%d,%s)",code,msg);
                }
            }
        });
    }

    /**
     * 清除未读状态
     */
    public void clearUnreadStatusByUserList() {

    }

    public void clearUnreadStatusById(String targetId) {

    }


    /**
     * 发送禁言提示事件并更新消息
     * @param obj
     */
    public synchronized void onReceiveMsgACK(Object obj, Handler mHandler) {
        // Posts the forbidden-user tip event, then passes the acknowledged message to updateMessage;
        // synchronized, so calls run one at a time.
        IMMessageEntity messageEntity = (IMMessageEntity) obj;
        IMMGEvent.getInstance().post(new MessageBizEvent(MessageBizEvent.Event.SHOW_FORBIDDEN_USER_TIPS, messageEntity));
        IMMessageManager.getInstance().updateMessage(messageEntity);
    }
}
