/*
 * Wraps the IM connection and local contact, group and session managers with app-level requests,
 * and handles incoming P2P system pushes. Each request method builds a packet, sends it through
 * IMConnApi, and passes the listener's outcome to the caller's callback, in one case after
 * updating the cached group. Two recent-list helpers copy the session manager's recent list and
 * filter out official and system-account entries. Pushes arrive only between onStart and
 * onDestory, while the instance is registered on the IMMGEvent bus. P2P content is routed by its
 * "action" field either to an evaluation message or to a toast, and toasts from other threads are
 * posted through a main-looper Handler.
 */
package com.brivazo.im.nova;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.brivazo.im.biz.data.DataModel;
import com.brivazo.imutils.Logger;
import com.brivazo.im.nova.event.MessageUIEvent;
import com.brivazo.im.nova.packet.ContactForSearchPacket;
import com.brivazo.im.nova.packet.CustomServicePacket;
import com.brivazo.im.nova.packet.ReleaseGroupGoodsPacket;
import com.brivazo.im.sdk.APPEntrance;
import com.bellano.view.PinkToast;
import com.brivazo.imbase.conn.IMBaseManager;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.imbase.conn.callback.IMRequestListener;
import com.brivazo.imsdk.callback.IMCallBack;
import com.brivazo.imsdk.callback.IMValueCallback;
import com.brivazo.imsdk.data.IMDBApi;
import com.brivazo.imsdk.data.domain.IMJsonMessage;
import com.brivazo.imsdk.data.entity.ContactEntity;
import com.brivazo.imsdk.data.entity.GroupContact;
import com.brivazo.imsdk.data.entity.P2PEntity;
import com.brivazo.imsdk.data.entity.SessionInfo;
import com.brivazo.imsdk.data.entity.ShopContact;
import com.brivazo.imsdk.data.entity.UserContact;
import com.brivazo.imsdk.event.SysPushEvent;
import com.brivazo.imsdk.manager.IMGroupManager;
import com.brivazo.imsdk.manager.IMSessionManager;
import com.brivazo.imsdk.manager.IMShopManager;
import com.brivazo.imsdk.manager.IMUserManager;
import com.brivazo.imutils.otto.IMMGEvent;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IMMgjManager extends IMBaseManager {
    private static final String TAG = IMMgjManager.class.getName();

    /**
     * Volatile, so the double-checked lock in getInstance publishes only a fully constructed
     * instance to other threads.
     */
    private static volatile IMMgjManager mInstance;
    /**
     * Bound to the main looper in the constructor; showPinkToast uses it to run toasts on the UI
     * thread when called from another thread.
     */
    private Handler mHandler;

    /**
     * The lock is taken only while the instance is still null, so later calls return without
     * synchronizing.
     */
    public static IMMgjManager getInstance() {
        if (mInstance == null) {
            synchronized (IMMgjManager.class) {
                if (mInstance == null) {
                    mInstance = new IMMgjManager();
                }
            }
        }
        return mInstance;
    }

    public IMMgjManager() {
        super();

        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void initEnv(Context ctx) {
        super.initEnv(ctx);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registering makes the @Subscribe method recvSysPushEvent receive SysPushEvent posts; it
        // must be paired with the unregister in onDestory.
        IMMGEvent.getInstance().register(this);
    }

    /**
     * 析构函数
     */
    @Override
    public void onDestory() {
        super.onDestory();

        // After this, push events no longer reach recvSysPushEvent.
        IMMGEvent.getInstance().unregister(this);
    }

    /**
     * A negative offset fails locally with code 7 and sends nothing; otherwise the server response
     * or failure is forwarded unchanged. callback must not be null.
     */
    public void reqSearchContactForGroup(int offset,
            final IMValueCallback<ContactForSearchPacket.Response> callback) {
        if (offset < 0) {
            callback.onFailure(7, "reqSearchContactForGroup#offset参数不正确");
            return;
        }

        ContactForSearchPacket.Request request = new ContactForSearchPacket.Request(offset);
        IMConnApi.getInstance().sendPacket(
                new IMRequestListener<ContactForSearchPacket.Response>(request) {
                    @Override
                    public void onSuccess(ContactForSearchPacket.Response imResponse) {
                        callback.onSuccess(imResponse);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        callback.onFailure(code, message);
                    }
                });
    }

    public void reqSendGroupGoods(String groupId, List<String> list,
            final IMValueCallback<String> callBack) {
        // The goods count sent is the list size, so list must not be null.
        int goodNum = list.size();
        ReleaseGroupGoodsPacket.Request request = new ReleaseGroupGoodsPacket.Request(groupId,
                goodNum, list);
        IMConnApi.getInstance().sendPacket(
                new IMRequestListener<ReleaseGroupGoodsPacket.Response>(request) {
                    @Override
                    public void onSuccess(ReleaseGroupGoodsPacket.Response imResponse) {
                        // Shadows the outer goodNum: the cached group is updated with the total
                        // reported by the server, not the count that was sent.
                        int goodNum = imResponse.getGoodsSumNum();
                        String groupId = imResponse.getGroupId();
                        // The group id also comes from the response; an empty one fails with code
                        // 6 even though the request itself succeeded.
                        if (TextUtils.isEmpty(groupId)) {
                            callBack.onFailure(6, "groupId为空");
                        } else {
                            GroupContact groupContact = IMGroupManager.getInstance().findGroup(
                                    groupId);
                            // When the group is not in the local cache, no local group is
                            // updated and onSuccess is still called.
                            if (groupContact != null) {
                                try {
                                    // Other ext keys are kept and only goods_number is set, e.g.
                                    // ext {"a":1} with a total of 4 becomes
                                    // {"a":1,"goods_number":4} and is persisted. Ext text that
                                    // does not parse fails with code 3333 and leaves the group
                                    // unchanged.
                                    JSONObject jsonObject = new JSONObject(
                                            groupContact.getExtJson());
                                    jsonObject.put("goods_number", goodNum);

                                    groupContact.setExtJson(jsonObject.toString());
                                    IMGroupManager.getInstance().updateLocalGroup(groupContact);
                                    callBack.onSuccess(groupId);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    callBack.onFailure(3333, "群商品个数 json字段修改出错");
                                }
                            } else {
                                callBack.onSuccess(groupId);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        callBack.onFailure(code, message);
                    }
                });
    }

    /**
     * Returns a filtered copy, so iter.remove never alters the session manager's list; when that
     * list is null or empty the same reference is returned. User sessions with an official target
     * are dropped, and so is any session whose target id resolves to a cached user with a
     * system-account role type, whatever its contact type.
     */
    public List<SessionInfo> getRecentListForShare() {//过滤掉官方帐号会话，机器人会话
        List<SessionInfo> totalSessionList = IMSessionManager.getInstance().getRecentList();
        List<SessionInfo> REShareSessionList = totalSessionList;
        if (totalSessionList != null && totalSessionList.size() != 0) {
            REShareSessionList = new ArrayList<SessionInfo>(totalSessionList);
            Iterator<SessionInfo> iter = REShareSessionList.iterator();
            while (iter.hasNext()) {
                SessionInfo item = iter.next();
                if (item.getContactType() == UserContact.CONTACT_TYPE
                        && IMAccountManager.getInstance().isOffical(item.getTargetId())) {
                    iter.remove();
                    // Skips the second check; calling iter.remove again on the same element would
                    // throw IllegalStateException.
                    continue;
                }
                UserContact userContact = IMUserManager.getInstance().findContact(
                        item.getTargetId());
                if (userContact != null
                        && IMAccountManager.getInstance().isSystemAccount(
                                userContact.getRoleType())) {
                    iter.remove();
                }
            }
        }
        return REShareSessionList;
    }

    /**
     * Returns null, not an empty list, when the recent list is null or empty. Group sessions are
     * skipped, user sessions resolve through IMUserManager and shop sessions through
     * IMShopManager. Official and system-account users are dropped, and so are sessions of any
     * other contact type and sessions whose contact is not cached, since contact stays null for
     * them.
     */
    public List<ContactEntity> getRecentListForGroupAdd() {
        List<SessionInfo> totalSessionList = IMSessionManager.getInstance().getRecentList();
        List<ContactEntity> imList = null;
        List<SessionInfo> REShareSessionList = totalSessionList;
        if (totalSessionList != null && totalSessionList.size() != 0) {
            REShareSessionList = new ArrayList<SessionInfo>(totalSessionList);
            imList = new ArrayList<ContactEntity>();

            Iterator<SessionInfo> iter = REShareSessionList.iterator();
            while (iter.hasNext()) {
                SessionInfo item = iter.next();
                // 3: group session
                if (item.getContactType() == GroupContact.CONTACT_TYPE) {
                    continue;
                }
                ContactEntity contact = null;
                if (item.getContactType() == UserContact.CONTACT_TYPE) {
                    if (IMAccountManager.getInstance().isOffical(item.getTargetId())) {
                        continue;

                    }
                    contact = IMUserManager.getInstance().findContact(item.getTargetId());
                    if (contact != null
                            && IMAccountManager.getInstance().isSystemAccount(
                            ((UserContact)contact).getRoleType())) {
                        continue;
                    }
                } else if (item.getContactType() == ShopContact.CONTACT_TYPE) {
                    contact = IMShopManager.getInstance().findContact(item.getTargetId());
                }

                if (contact != null) {
                    imList.add(contact);
                }
            }
        }
        return imList;
    }

    //请求客服
    public void reqCustomService(String shopId, int customServiceType) {
        if (!TextUtils.isEmpty(shopId)) {
            CustomServicePacket.Request request = new CustomServicePacket.Request(shopId,
                    customServiceType);
            IMConnApi.getInstance().sendPacket(
                    new IMRequestListener<CustomServicePacket.Response>(request) {
                        @Override
                        public void onSuccess(CustomServicePacket.Response imResp) {
                            if (imResp == null) {
                                Logger.e(TAG, "请求客服 返回空");
                            } else if (imResp.getResult() == 0) {
                                Logger.e(TAG, "请求客服 成功");
                            } else {
                                Logger.e(TAG, "请求客服 失败 " + imResp.getResult());
                            }
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            Logger.e(TAG, "请求客服失败 (%d, %s)", code, message);
                        }
                    });
        }
    }

    //收到消息
    @Subscribe
    public void recvSysPushEvent(SysPushEvent event) {
        switch (event.getEvent()) {
            case RECV_P2P_PUSH:
                onRecvP2PMsg(event.getP2PEntity());
                break;
            default:
                break;
        }
    }

    private void onRecvP2PMsg(P2PEntity p2PEntity) {
        Logger.d(TAG, "##Message## onRecvP2PMsg p2PEntity = " + p2PEntity.toString());

        dealWithP2PMsg(p2PEntity);
    }

    /**
     * Empty content is logged and dropped. Actions other than the four listed are ignored.
     * Malformed JSON is caught and printed here, so a bad push never throws back into the event
     * bus.
     */
    private void dealWithP2PMsg(P2PEntity p2PEntity) {
        try {
            String msgContent = p2PEntity.getMsgContent();
            String sessionId = p2PEntity.getSessionId();

            if (TextUtils.isEmpty(msgContent)) {
                Logger.e(TAG, "##Message## dealWithP2PMsg content is null");
            } else {
                JSONObject jsnObj = new JSONObject(msgContent);
                String action = jsnObj.optString("action");
                if ("rateScore".equals(action)) {
                    // The overload taking the session id builds the rating-score evaluation
                    // message.
                    dealWithP2PMsg(sessionId, jsnObj);
                } else if ("forbidTip".equals(action)) {
                    dealWithForbidTipP2PMsg(jsnObj);
                } else if ("toast".equals(action)) {
                    dealWithToastTipP2PMsg(jsnObj);
                } else if ("systemTip".equals(action)) {
                    dealWithSystemTipP2PMsg(jsnObj);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * optString yields "" for a missing uid or scoreid, so the evaluation message is still built
     * with empty ids. When the session is not cached, it is requested from the server and shown on
     * success; on failure the message is silently dropped. A missing "data" object drops the push.
     */
    private void dealWithP2PMsg(final String sessionId, JSONObject jsnObj) {
        JSONObject dataJson = jsnObj.optJSONObject("data");
        if (dataJson != null) {
            String targetId = dataJson.optString("uid");
            String evaluateid = dataJson.optString("scoreid");
            final String jsonMsg = buildEvalutionJson(targetId, evaluateid);

            final SessionInfo sessionInfo = IMSessionManager.getInstance().findSession(sessionId);
            if (sessionInfo != null) {
                //找到了session
                showEvalutionP2PMsg(sessionInfo, jsonMsg);
            } else {
                //没找到
                IMSessionManager.getInstance().reqSessionInfo(sessionId, new IMCallBack() {
                    @Override
                    public void onSuccess() {
                        // Looks the session up again, relying on reqSessionInfo to have cached it
                        // before onSuccess.
                        SessionInfo sessionInfo = IMSessionManager.getInstance().findSession(
                                sessionId);
                        showEvalutionP2PMsg(sessionInfo, jsonMsg);
                    }

                    @Override
                    public void onFailure(int code, String message) {

                    }
                });
            }
        }
    }

    /**
     * If the session is the one currently set as the target session in DataModel, the message goes
     * to the UI over the bus. Otherwise it is written to the database and the session is updated
     * directly, so it shows up later. sessionInfo must not be null, because equals is called on
     * it.
     */
    private void showEvalutionP2PMsg(final SessionInfo sessionInfo, final String jsonMsg) {
        IMJsonMessage evaluteMsg = IMMMEntityBuilder.getInstance().buildJsonMessageEntity(sessionInfo, jsonMsg);
        if (evaluteMsg != null) {
            SessionInfo currentSession = DataModel.getInstance().getNovaTargetSession();
            if (sessionInfo.equals(currentSession)) {
                IMMGEvent.getInstance().post(
                        new MessageUIEvent(MessageUIEvent.Event.SEND_MESSAGE_TO_UI, evaluteMsg));
            } else {

                IMDBApi.getInstance().insertOrUpdateMessage(evaluteMsg);
                IMSessionManager.getInstance().updateSessionByMsg(evaluteMsg, false);
            }
        }
    }

    /**
     * For targetId "u1" and evaluateid "s9" the result holds serviceID "u1", evaluateID "s9",
     * evaluted false, star 0 and type 5. If any put throws, "" is returned.
     */
    private String buildEvalutionJson(String targetId, String evaluateid) {
        String jsonString = "";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("serviceID", targetId);
            jsonObj.put("evaluted", false);
            jsonObj.put("evaluateID", evaluateid);
            jsonObj.put("star", 0);
            jsonObj.put("type", 5);
            jsonString = jsonObj.toString();
        } catch (Exception e) {

        }
        return jsonString;
    }

    /**
     * Shows the "document" text only once: the DataModel flag set afterwards keeps later forbidTip
     * pushes silent while it stays true.
     */
    private void dealWithForbidTipP2PMsg(JSONObject dataJson) {
        String tipString = dataJson.optString("document");
        boolean isShowed = DataModel.getInstance().isShowP2PForbiddenTip();
        if (!isShowed) {
            showPinkToast(tipString, false);
            DataModel.getInstance().setIsShowP2PForbiddenTip(true);
        }
    }

    /**
     * Reads the "info" key; an absent or empty value shows nothing.
     */
    private void dealWithToastTipP2PMsg(JSONObject dataJson) {
        String toastString = dataJson.optString("info");
        if (!TextUtils.isEmpty(toastString)) {
            showPinkToast(toastString, false);
        }
    }

    /**
     * Reads the "document" key; an absent or empty value shows nothing.
     */
    private void dealWithSystemTipP2PMsg(JSONObject dataJson) {
        String tipString = dataJson.optString("document");
        if (!TextUtils.isEmpty(tipString)) {
            showPinkToast(tipString, false);
        }
    }

    /**
     * Nothing is shown when the app context is null. isLength selects LENGTH_LONG over
     * LENGTH_SHORT; every caller here passes false. Toasts have to be shown from the main thread,
     * so calls from other threads are posted through mHandler.
     */
    private void showPinkToast(final String message, final boolean isLength) {
        final Context context = APPEntrance.getInstance().getContext();
        if (context != null) {
            // Compares the main looper with the calling thread's looper; a thread with no looper
            // gets null and takes the posting path.
            boolean isMainThread = (Looper.getMainLooper() == Looper.myLooper());
            if (isMainThread) {
                PinkToast.makeText(context, message, isLength ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PinkToast.makeText(context, message, isLength ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }
}
