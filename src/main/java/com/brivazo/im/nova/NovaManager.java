/*
 * Runs chat helper work on top of the IM SDK. It sends three protocol packets: a contact search
 * for groups, a release of goods into a group, and a request for a human agent. It also filters
 * the recent-session list for display and reacts to pass-through system pushes that arrive over
 * the event bus. Each push is parsed as JSON and routed by its "action" field either to delivery
 * of a rating message or to a toast. HTTP posts fetch the goods being viewed, like or unlike
 * goods, and look up refunds, and fetched goods are cached in DataModel and announced with an
 * EventMessage. Pushes reach the shared instance only between onStart, which registers it on the
 * bus, and onDestory, which unregisters it.
 */
package com.brivazo.im.nova;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.brivazo.utils2.event.EventBus;
import com.brivazo.im.IMManager;
import com.brivazo.im.R;
import com.brivazo.im.biz.data.DataModel;
import com.brivazo.im.biz.entity.expands.GoodsMessage;
import com.brivazo.im.biz.task.biz.entity.GoodsMeta;
import com.brivazo.im.libs.emoji.utils.EmojiHelper;
import com.brivazo.im.log.IMLogger;
import com.brivazo.im.nova.event.EventMessage;
import com.brivazo.im.nova.event.UiEvent;
import com.brivazo.im.nova.packet.ContactForSearchPacket;
import com.brivazo.im.nova.packet.CustomServicePacket;
import com.brivazo.im.nova.packet.ReleaseGroupGoodsPacket;
import com.brivazo.im.ui.fragment.MessageSettingFragment;
import com.brivazo.im.ui.view.widget.CustomToast;
import com.brivazo.im.util.MessageTextFormatter;
import com.brivazo.imbase.conn.IMBaseManager;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.imbase.conn.callback.IMRequestListener;
import com.brivazo.improtocol.base.IMResponse;
import com.brivazo.imsdk.callback.IMCallBack;
import com.brivazo.imsdk.callback.IMValueCallback;
import com.brivazo.imsdk.data.IMDBApi;
import com.brivazo.imsdk.data.domain.IMJsonMessage;
import com.brivazo.imsdk.data.domain.IMTextMessage;
import com.brivazo.imsdk.data.entity.ContactEntity;
import com.brivazo.imsdk.data.entity.GroupContact;
import com.brivazo.imsdk.data.entity.IMMessageEntity;
import com.brivazo.imsdk.data.entity.P2PEntity;
import com.brivazo.imsdk.data.entity.SessionInfo;
import com.brivazo.imsdk.data.entity.ShopContact;
import com.brivazo.imsdk.data.entity.UserContact;
import com.brivazo.imsdk.event.SysPushEvent;
import com.brivazo.imsdk.manager.IMGroupManager;
import com.brivazo.imsdk.manager.IMSessionManager;
import com.brivazo.imsdk.manager.IMShopManager;
import com.brivazo.imsdk.manager.IMUserManager;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NovaManager extends IMBaseManager {

    private static final String TAG = NovaManager.class.getName();

    /**
     * volatile so that a thread reading the field in the unlocked check of sharedInstance sees a
     * fully constructed object.
     */
    private static volatile NovaManager instance;

    /**
     * Bound to the main looper, so runnables posted from network or push threads run on the UI
     * thread; showToast depends on this.
     */
    private Handler mHandler;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating an instance.
     */
    public static NovaManager sharedInstance() {
        if (instance == null) {
            synchronized (NovaManager.class) {
                if (instance == null) {
                    instance = new NovaManager();
                }
            }
        }

        return instance;
    }

    public NovaManager() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void initEnv(Context context) {
        super.initEnv(context);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is what lets recvSysPushEvent receive SysPushEvent posts; until onStart
        // runs, pass-through pushes are not handled by this manager.
        EventBus.getInstance().register(this);
        EmojiHelper.getInstance().loadEmojiConfigs();
    }

    @Override
    public void onDestory() {
        super.onDestory();
        // Pairs with the registration in onStart so the manager stops reacting to pushes after
        // shutdown.
        EventBus.getInstance().unregister(this);
    }

    /************************************************************************************************
     Packet Request
     ***********************************************************************************************/
    /**
     * 搜索联系人用于群组
     *
     * @param offset
     * @param callback
     */
    public void searchContactForGroup(int offset, final IMValueCallback<ContactForSearchPacket.Response> callback) {
        // A negative offset fails at once with code 7 and no packet is sent; zero is accepted. The
        // callback must be non-null because it is called on this path and on every later path.
        if (offset < 0) {
            callback.onFailure(7, "reqSearchContactForGroup#offset参数不正确");
            return;
        }

        //发送message protol请求
        ContactForSearchPacket.Request request = new ContactForSearchPacket.Request(offset);
        IMConnApi.getInstance().sendPacket(new IMRequestListener(request) {
            @Override
            public void onSuccess(IMResponse response) {
                // The cast relies on the connection layer returning the response type that matches
                // the request type.
                ContactForSearchPacket.Response rsp = (ContactForSearchPacket.Response) response;
                handleSearchResponse(rsp);
            }

            public void handleSearchResponse(ContactForSearchPacket.Response response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                callback.onFailure(errorCode, errorMsg);
            }
        });
    }

    /**
     * 发布群商品
     *
     * @param groupId
     * @param goodsIds 商品id列表
     * @param callBack
     */
    public void releaseGroupGoods(String groupId, List<String> goodsIds, final IMValueCallback<String> callBack) {
        // goodsIds must be non-null; an empty list still sends a request with a count of 0.
        final int count = goodsIds.size();//传入的商品个数
        ReleaseGroupGoodsPacket.Request request = new ReleaseGroupGoodsPacket.Request(groupId, count, goodsIds);
        IMConnApi.getInstance().sendPacket(new IMRequestListener(request) {
            @Override
            public void onSuccess(IMResponse response) {
                ReleaseGroupGoodsPacket.Response rsp = (ReleaseGroupGoodsPacket.Response) response;
                handleReleaseResponse(rsp);
            }

            public void handleReleaseResponse(ReleaseGroupGoodsPacket.Response response) {
                // The server's total already includes earlier goods, so it overwrites the stored
                // "goods_number" rather than being added to it. For example, 3 old goods plus 2
                // released gives 5, and 5 is stored.
                final int goodsSumNum = response.getGoodsSumNum();//群商品总数,包括发布成功的以及之前的
                String returnGroupId = response.getGroupId();
                if (!TextUtils.isEmpty(returnGroupId)) {//若groupId不为空
                    GroupContact groupContact = IMGroupManager.getInstance().findGroup(returnGroupId);
                    if (groupContact != null) {//若本地已存在，则修改群商品个数
                        try {
                            // If the cached group's ext JSON does not parse, the local group is
                            // left unchanged and the caller gets failure code 3333, even though
                            // the server accepted the release.
                            JSONObject extJson = new JSONObject(groupContact.getExtJson());
                            extJson.put("goods_number", goodsSumNum);
                            groupContact.setExtJson(extJson.toString());
                            IMGroupManager.getInstance().updateLocalGroup(groupContact);
                            callBack.onSuccess(returnGroupId);
                        } catch (JSONException jsone) {
                            jsone.printStackTrace();
                            callBack.onFailure(3333, "群商品个数 json字段修改出错");
                        }
                    } else {
                        // When the group is not cached locally there is nothing to update, so
                        // success is reported with the server's group id.
                        callBack.onSuccess(returnGroupId);
                    }
                } else {
                    // An empty group id in the reply is treated as a failure with code 6, even
                    // though the request itself succeeded.
                    callBack.onFailure(6, "groupId为空");
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                callBack.onFailure(errorCode, errorMsg);
            }
        });
    }

    //###请求人工客服
    public void requestCustomService(final String targetId, int customerType) {
        // An empty target returns silently; no packet is sent and, as with every outcome of this
        // method, the caller gets no result.
        if (TextUtils.isEmpty(targetId) ) {
            return;
        }

        CustomServicePacket.Request request = new CustomServicePacket.Request(targetId, customerType);
        IMConnApi.getInstance().sendPacket(new IMRequestListener(request) {
            @Override
            public void onSuccess(IMResponse response) {
                CustomServicePacket.Response rsp = (CustomServicePacket.Response) response;
                handleCustomServiceResponse(rsp);
            }

            public void handleCustomServiceResponse(CustomServicePacket.Response response) {
                // Every outcome is only logged: null response, result 0 (success) or any other
                // result code. Nothing is reported back to the caller.
                if (response == null) {
                   IMLogger.error(TAG, "请求客服 返回空");
                } else if (response.getResult() == 0) {
                   IMLogger.error(TAG, "请求客服 成功");
                } else {
                    IMLogger.error(TAG, "请求客服 失败 " + response.getResult());
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                IMLogger.error(TAG, "请求客服失败 (%d, %s)", errorCode, errorMsg);
            }
        });
    }

    /**
     * Returns a null or empty session list unchanged. Otherwise it returns a filtered copy that
     * drops three kinds of session: user sessions whose target isFirstIdType, sessions of contact
     * type 4, and any session whose target id matches a locally known user contact with a system
     * role. For example, [user A with a system role, shop B] becomes [shop B].
     */
    public List<SessionInfo> getFilteredRecentSessions() {
        List<SessionInfo> list = IMSessionManager.getInstance().getRecentList();
        if (list == null || list.size() == 0) {
            return list;
        }
        // Copying first means the iterator's removals never change the list held by
        // IMSessionManager.
        list = new ArrayList<SessionInfo>(list);
        Iterator<SessionInfo> it = list.iterator();
        while (it.hasNext()) {
            SessionInfo info = it.next();
            if ((info.getContactType() == UserContact.CONTACT_TYPE && RoleFactory.getInstance().isFirstIdType(info.getTargetId())) ||
                    (info.getContactType() == 4)) {
                it.remove();
                continue;
            }

            // This lookup runs for every session that is still kept, whatever its contact type,
            // because the target id is checked against the user cache either way.
            UserContact userContact = IMUserManager.getInstance().findContact(info.getTargetId());
            if (userContact != null &&
                    RoleFactory.getInstance().isSysRole(userContact.getRoleType())) {
                it.remove();
            }
        }

        return list;
    }

    /**
     * Unlike getFilteredRecentSessions, an absent or empty session list gives null, not an empty
     * list. Group sessions are skipped, user sessions use the same filters as above, and shop
     * sessions resolve through IMShopManager. Sessions of any other type, and contacts not found
     * locally, are dropped, and the result keeps the recency order.
     */
    public List<ContactEntity> getRecentContacts() {
        List<SessionInfo> list = IMSessionManager.getInstance().getRecentList();
        if (list == null || list.size() == 0) {
            return null;
        }
        list = new ArrayList<SessionInfo>(list);
        List<ContactEntity> result = new ArrayList<ContactEntity>();
        for (SessionInfo info : list) {
            if (info.getContactType() == GroupContact.CONTACT_TYPE) {
                continue;
            }
            ContactEntity contactEntity = null;
            if (info.getContactType() == UserContact.CONTACT_TYPE) {
                if (RoleFactory.getInstance().isFirstIdType(info.getTargetId())) {
                    continue;
                }
                contactEntity = IMUserManager.getInstance().findContact(info.getTargetId());
                // The cast is sound because this branch assigned contactEntity from
                // IMUserManager.findContact, which returns a UserContact.
                if (contactEntity != null && RoleFactory.getInstance().isSysRole(((UserContact) contactEntity).getRoleType())) {
                    continue;
                }
            } else if (info.getContactType() == ShopContact.CONTACT_TYPE) {
                contactEntity = IMShopManager.getInstance().findContact(info.getTargetId());
            }
            if (contactEntity != null) {
                result.add(contactEntity);
            }
        }

        return result;
    }

    /************************************************************************************************
     BroadcastEvent - NetworkEvent - recvSystemPushEvent
     ***********************************************************************************************/
    //###系统消息广播事件
    @Subscribe
    public void recvSysPushEvent(SysPushEvent sysPushEvent) {
        // Only RECV_P2P_PUSH events are acted on; every other system push event is ignored here.
        switch (sysPushEvent.getEvent()) {
            case RECV_P2P_PUSH:
                handleP2PEntity(sysPushEvent.getP2PEntity());
                break;
            default:
                break;
        }
    }

    private void handleP2PEntity(P2PEntity p2PEntity) {
        // p2PEntity must be non-null, since toString is called on it before any checks.
        IMLogger.debug(TAG, "##Message## onRecvP2PMsg p2PEntity = " + p2PEntity.toString());
        dealWithP2PMsg(p2PEntity);
    }


    /**
     * 处理接收到的透传消息
     * @param p2PEntity
     */
    private void dealWithP2PMsg(P2PEntity p2PEntity) {
        try {
            String content = p2PEntity.getMsgContent();
            String sessionId = p2PEntity.getSessionId();
            if (TextUtils.isEmpty(content)) {
                IMLogger.error(TAG, "##Message## dealWithP2PMsg content is null");
                return;
            }

            // Malformed JSON is caught below and only printed. A missing or unknown "action"
            // yields no match, because optString returns an empty string when the key is absent.
            JSONObject rootJson = new JSONObject(content);
            String action = rootJson.optString("action");

            if ("rateScore".equals(action)) {
                handleRateScore(sessionId, rootJson);
            } else if ("forbidTip".equals(action)) {
                handleForbidTip(rootJson);
            } else if ("toast".equals(action)) {
                handleToast(rootJson);
            } else if ("systemTip".equals(action)) {
                handleSystemTip(rootJson);
            }

        } catch (JSONException jsone) {
            jsone.printStackTrace();
        }
    }

    //###处理收到的评价token包
    private void handleRateScore(final String sessionId, JSONObject jsonObject) {
        JSONObject dataObject = jsonObject.optJSONObject("data");
        if (dataObject == null) {
            return;
        }
        // Missing "uid" or "scoreid" keys become empty strings and are still passed to the
        // builder.
        String sessionService = dataObject.optString("uid");
        String id = dataObject.optString("scoreid");
        final String evaluateContent = MessageBuilder.getInstance().buildEvaluateContent(sessionService, id);
        // A session found in the local cache is used directly. Otherwise the session is fetched,
        // and the callback looks it up again after the fetch fills the cache. A failed fetch drops
        // the rating message with no log.
        SessionInfo existSession = IMSessionManager.getInstance().findSession(sessionId);
        if (existSession != null) {
            deliverMessage(existSession, evaluateContent);
        } else {
            IMSessionManager.getInstance().reqSessionInfo(sessionId, new IMCallBack() {

                @Override
                public void onSuccess() {
                    SessionInfo session = IMSessionManager.getInstance().findSession(sessionId);
                    deliverMessage(session, evaluateContent);
                }

                @Override
                public void onFailure(int code, String reason) {
                }
            });
        }
    }

    private void deliverMessage(SessionInfo session, String evaluateContent) {
        IMJsonMessage message = MessageBuilder.getInstance().buildJsonMessage(session, evaluateContent);
        if (message != null) {
            // Status 5 is set before the branch, so both the UI event and the stored copy carry
            // it.
            message.setStatus(5);
            //判断是否处于私聊页面
            if (session.equals(DataModel.getInstance().getNovaTargetSession())) {
                //弹出快捷评价
                EventBus.getInstance().post(new UiEvent(UiEvent.ChatAction.SEND_MESSAGE_TO_UI, message));
            } else {
                //更新最近会话
                IMDBApi.getInstance().insertOrUpdateMessage(message);
                IMSessionManager.getInstance().updateSessionByMsg(message, false);
            }
        }
    }

    //###处理禁言提示
    private void handleForbidTip(JSONObject jsonObject) {
        // The tip is shown only once: the flag is set right after the toast, so later forbidTip
        // pushes are ignored until DataModel's flag is reset. Unlike the other handlers, this one
        // shows the text without an empty check.
        String forbidTip = jsonObject.optString("document");
        if (DataModel.getInstance().isShowP2PForbiddenTip() == false) {
            showToast(forbidTip, false);
            DataModel.getInstance().setIsShowP2PForbiddenTip(true);
        }
    }

    //###进行小蜜测吐吧提示操作
    private void handleToast(JSONObject jsonObject) {
        // The text is read from "info", while forbidTip and systemTip read "document"; an empty
        // value shows nothing.
        String toastContent = jsonObject.optString("info");
        if (!TextUtils.isEmpty(toastContent)) {
            showToast(toastContent, false);
        }
    }

    //###系统提示
    private void handleSystemTip(JSONObject jsonObject) {
        String tipContent = jsonObject.optString("document");
        if (!TextUtils.isEmpty(tipContent)) {
            //弹tost提示
            showToast(tipContent, false);
        }
    }

    /**
     * 显示吐司
     * @param tipContent
     * @param isLong
     */
    private void showToast(final String tipContent, final boolean isLong) {
        // With no application context the toast is dropped silently.
        final Context context = IMManager.getInstance().getContext();
        if (context == null) {
            return;
        }
        // On the main thread the toast is shown at once; from any other thread it is posted to
        // mHandler so the view is created on the UI thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            CustomToast.makeText(context, tipContent, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    CustomToast.makeText(context, tipContent, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 打开客服
     * @param session 会话信息
     */
    public void openCustomService(SessionInfo session) {
        // Only shop sessions request an agent; other session types do nothing. One specific shop
        // id maps to type 101 and every other shop uses 23.
        if (session.getContactType() == ShopContact.CONTACT_TYPE) {
            //指定店铺使用单独的客服类型
            int customServiceType = session.getTargetId().equals("14ejg") ? 101 : 23;
            requestCustomService(session.getTargetId(), customServiceType);
        }
    }

    /**
     * 请求当前浏览商品
     * @param goodsId
     * @param shopId
     */
    public void requestCurrentGoods(String goodsId, String shopId) {
        // Both ids are required, or no request is sent. The goods id is sent twice, as "goodsId"
        // and as "iid", with goodsType fixed at 1, and goodsInfoCallback handles the reply.
        if (!TextUtils.isEmpty(goodsId) && !TextUtils.isEmpty(shopId)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("goodsId", goodsId);
            params.put("goodsType", String.valueOf(1));
            params.put("iid", goodsId);
            params.put("bid", shopId);
            BaseApi.getInstance().post("https://www.shopping.example/nmapi/im/v1/auth/currentgoodsv3", params, GoodsMeta.class,true, goodsInfoCallback());
        }
    }

    /**
     * 获取商品message
     * @param goodsId 商品ID
     * @param shopId 店铺ID
     * @return
     */
    public GoodsMessage getGoodsMessage(String goodsId, String shopId) {
        // Returns null when offline or when goodsId is empty. A cached goods object is returned
        // with its description reset, which changes the cached object itself. On a cache miss it
        // starts an asynchronous fetch and returns null; the result arrives later as a
        // RECV_SEND_GOODS_CONFIRM EventMessage.
        GoodsMessage goodsMessage = null;
        if (IMConnApi.getInstance().isOnline() && !TextUtils.isEmpty(goodsId)) {
            goodsMessage = DataModel.getInstance().getGoods(goodsId);
            if (goodsMessage == null) {
                // Goes through the shared instance rather than this object, which is the same
                // object when the singleton is in use.
                NovaManager.sharedInstance().requestCurrentGoods(goodsId, shopId);
            } else {
                goodsMessage.setDesc("我正在看...");
            }
        }
        return goodsMessage;
    }

    private UICallback<GoodsMeta> goodsInfoCallback() {
        return new UICallback<GoodsMeta>() {

            @Override
            public void onSuccess(GoodsMeta goodsMeta) {
                IMLogger.debug("私聊", "获取商品详情 onSuccess");
                // A reply without a result is logged and stops here, so nothing is cached or
                // posted and a caller waiting on the event gets nothing.
                GoodsMeta.Result result = goodsMeta.getResult();
                if (result == null) {
                    IMLogger.warn(TAG, "私聊获取商品详情 requestGoodsInfo#onSuccess result null");
                    return;
                }

                GoodsMessage goodsMessage = new GoodsMessage();
                goodsMessage.setGoodsID(result.id);
                Context context = IMManager.getInstance().getContext();
                if (context != null) {
                    // Uses the localized start-chat string when a context exists and falls back to
                    // the literal text otherwise.
                    goodsMessage.setDesc(context.getString(R.string.nova_start_chat));
                } else {
                    goodsMessage.setDesc("我正在看...");
                }
                goodsMessage.setImgUrl(result.picUrl);
                // The price is turned into text with String.valueOf, and the old price is left
                // empty because this reply supplies none.
                goodsMessage.setNowPrice(String.valueOf(result.price));
                goodsMessage.setTitle(result.title);
                goodsMessage.setOldPrice("");
                goodsMessage.setIsLike(result.isLike);

                // 缓存获取到的商品信息
                DataModel.getInstance().addGoods(goodsMessage);

                EventBus.getInstance().post(new EventMessage(EventMessage.MessageAction.RECV_SEND_GOODS_CONFIRM, goodsMessage));
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                IMLogger.error("私聊", "获取商品详情 requestGoodsInfo#onFailure(%d,%s)", statusCode, msg);
            }
        };
    }

    /**
     * 商品点赞或取消点赞
     * @param context
     * @param goodsMessage
     * @param goodsLike
     * @param mFavorImg
     */
    public void doGoodsLike(Context context, final GoodsMessage goodsMessage, boolean goodsLike, final ImageView mFavorImg) {
        // The boolean chooses between the like and unlike endpoints; both take the same parameters
        // and callback.
        String likeUrl = null;
        if (goodsLike) {
            likeUrl = "https://www.shopping.example/nmapi/im/v1/goods/like";
        } else {
            likeUrl = "https://www.shopping.example/nmapi/im/v1/goods/delLike";
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("goodsId", goodsMessage.getGoodsID());
        // An object type of 0 is sent as goodsType 1, and any other type is sent as-is; for
        // example, type 3 is sent as "3".
        if (goodsMessage.getObjectType() == 0) {
            params.put("goodsType", String.valueOf(1));
        } else {
            params.put("goodsType", String.valueOf(goodsMessage.getObjectType()));
        }
        // Copies kept for the anonymous callback, which runs after this method has returned.
        final boolean finalGoodsLike = goodsLike;
        final Context activity = context;
        BaseApi.getInstance().post(likeUrl, params, MGBaseData.class,false, new UICallback<MGBaseData>() {
            @Override
            public void onSuccess(MGBaseData entity) {
                if (goodsMessage == null) {
                    IMLogger.debug(TAG, "doGoodsLikeOrDisLike#onSuccess");
                } else {
                    IMLogger.debug(TAG, "doGoodsLikeOrDisLike#onSuccess,id(%s),type(%d),doLike(%b)",
                            goodsMessage.getGoodsID(), goodsMessage.getObjectType(), finalGoodsLike);
                    // Only on success is the local flag set to the requested state and written to
                    // the like cache, keyed by the message id.
                    if (finalGoodsLike) {
                        goodsMessage.setIsLike(true);
                    } else {
                        goodsMessage.setIsLike(false);
                    }
                    DataModel.getInstance().getGoodsLikeCache().put(goodsMessage.getMsgId(), goodsMessage.isLike());
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                if (goodsMessage != null ) {
                    IMLogger.error(TAG, "doGoodsLikeOrDisLike#onFailure(%d,%s),id(%s),type(%d),doLike(%b)", statusCode, msg, goodsMessage.getGoodsID(), goodsMessage.getObjectType(), finalGoodsLike);
                    // On failure the flag is still unchanged, so the icon is redrawn from it and
                    // shows the state from before the request. A failure toast follows when a
                    // context was given.
                    if (goodsMessage.isLike() == false) {
                        if (mFavorImg != null) {
                            mFavorImg.setImageResource(R.drawable.nova_goods_unlike);
                        }
                    } else {
                        if (mFavorImg != null) {
                            mFavorImg.setImageResource(R.drawable.nova_goods_like);
                        }
                    }
                    if (activity != null) {
                        CustomToast.makeText(activity, activity.getResources().getString(R.string.nova_set_favority_failed_tips), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    IMLogger.error(TAG, "doGoodsLikeOrDisLike#onFailure(%d,%s)", statusCode, msg);
                }
            }
        });
    }

    /**
     * 处理被禁言的会话
     * @param baseMsg 消息体
     */
    public void handleForbiddenSession(IMMessageEntity baseMsg) {
        // Acts only on a cached session that is non-group, currently forbidden and has a target
        // id. For such a session it calls reqForbidSession with false as the flag.
        if (baseMsg != null) {
            SessionInfo sessionInfo = IMSessionManager.getInstance().findSession(baseMsg.getSessionId());
            if (sessionInfo != null && sessionInfo.getContactType() != GroupContact.CONTACT_TYPE
                    && sessionInfo.isForbidden()
                    && !TextUtils.isEmpty(sessionInfo.getTargetId())) {
                IMSessionManager.getInstance().reqForbidSession(sessionInfo.getSessionId(), false,  new IMCallBack() {
                    @Override
                    public void onSuccess() {
                        // After the server call succeeds, the refreshed session replaces
                        // DataModel's target session. The settings fragment's handler, if one is
                        // set, then gets a message with what = 1.
                        SessionInfo session = IMSessionManager.getInstance().findSession(sessionInfo.getSessionId());
                        DataModel.getInstance().setNovaTargetSession(session);
                        Handler handler = MessageSettingFragment.getHandler();
                        if (handler != null) {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onFailure(int code, String reason) {
                    }
                });
            }
        }
    }

    /**
     * 处理文本消息
     * @param ctx
     * @param list
     */
    public void processTextMessages(Context ctx, List<IMMessageEntity> list) {
        // list must be non-null; entries that are not text messages are skipped.
        for (IMMessageEntity o : list) {
            if (o instanceof IMTextMessage) {
                processTextMessage(ctx, (IMTextMessage) o);
            }
        }
    }

    public void processTextMessage(Context ctx, IMTextMessage textMessage) {
        String msgContent = textMessage.getMsgContent();
        // Skips message type 0, empty content, and content wrapped in the fixed start and end
        // markers; none of these get a formatted CharSequence.
        if (textMessage.getMsgType() == 0
                || TextUtils.isEmpty(msgContent)
                || (msgContent.startsWith("&$#@~^@[{:") && msgContent.endsWith(":}]&$~@#@"))) {//如果是评价条，则直接返回
            return;
        }

        // Formatting runs only when no CharSequence is cached yet, so calling this again on the
        // same message reuses the earlier result.
        if (TextUtils.isEmpty(textMessage.getCharSequence())) {
            CharSequence charSequence = MessageTextFormatter.getInstance().formatText(ctx, textMessage.getMsgContent(), textMessage,true);
            textMessage.setCharSequence(charSequence);
        }
    }

    /**
     * 申请退款
     *
     * @param userId 用户ID
     * @param shopId 店铺ID
     */
    public void requestRefund(String userId, String shopId) {
        // Both ids are required, or nothing is sent. The "_" parameter carries the current time in
        // milliseconds, so each request has different parameters, and the result is only logged.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(shopId)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("userId", userId);
            params.put("_", String.valueOf(System.currentTimeMillis()));
            params.put("shopId", shopId);
            BaseApi.getInstance().post("https://www.shopping.example/nmapi/im/v1/sensitiveword/getrefundorder", params, MGBaseData.class, false, new UICallback<MGBaseData>() {

                @Override
                public void onSuccess(MGBaseData mgBaseData) {
                    IMLogger.debug(TAG, "requestRefund#onSuccess");
                }

                @Override
                public void onFailure(int code, String msg) {
                    IMLogger.error(TAG, "requestRefund#onFailure(%d,%s)", code, msg);
                }
            });
        }
    }
}
