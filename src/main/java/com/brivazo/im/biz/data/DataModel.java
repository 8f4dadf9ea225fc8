/*
 * Holds the chat's state in one process-wide instance, which getInstance makes on its first call
 * while holding the class lock. Screens write fields through setters and read them back later;
 * nothing here fetches or checks data. clear wipes nearly everything when the chat ends, while
 * clearCurrentData drops only the open conversation, its target goods id and its waiting card.
 * Only getInstance and clear are synchronized, so other reads and writes rely on callers staying
 * on one thread.
 */
package com.brivazo.im.biz.data;

import android.util.SparseBooleanArray;

import com.brivazo.im.biz.entity.expands.GoodsMessage;
import com.brivazo.im.biz.task.biz.entity.SocialRemindMeta;
import com.brivazo.imsdk.data.domain.IMJsonMessage;
import com.brivazo.imsdk.data.entity.ContactEntity;
import com.brivazo.imsdk.data.entity.SessionInfo;
import com.brivazo.imsdk.manager.IMSessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the chat keeps in memory while it runs: the conversation open on the chat screen and the
 * conversations whose screens are open, the goods cards fetched for sharing and their liked state,
 * the goods picked to send, a card waiting to be sent, the group's admins, the notice counts and
 * the community reminder, the link white list, and the id of the message being sent.
 */
public class DataModel {
    /**
     * Created on first use and never set back to null, so it lives as long as the process.
     */
    private static DataModel sInstance;

    private SessionInfo novaTargetSession;
    /**
     * Ids of the conversations whose screens are open; the getter hands out this list itself, so
     * callers add and remove entries directly.
     */
    private final List<String> msgActSessionList = new ArrayList<String>();
    /**
     * Goods cards keyed by goods id; a second card with the same id replaces the first.
     */
    private final Map<String, GoodsMessage> goods = new HashMap<String, GoodsMessage>();
    /**
     * Liked state by an int key; the getter returns this array itself for callers to read and
     * change.
     */
    private final SparseBooleanArray goodsLikeCache = new SparseBooleanArray();
    private List<GoodsMessage> checkedGoods;
    private IMJsonMessage readySendJsonMsg;
    private String targetGoodsId;
    private List<ContactEntity> adminUserList;
    private Map<String, Integer> pushInfo;
    private SocialRemindMeta.Result socialRemind;
    private ArrayList<String> whiteList;
    private boolean isShowP2PForbiddenTip;
    private boolean isLoadContactFramentActivity;
    private boolean sendingMsgIsOk;
    private int sendingMsgId;
    /**
     * Starts true and has no setter here, so it stays true; clear leaves it alone.
     */
    private boolean audioAuthorityOk = true;

    public static synchronized DataModel getInstance() {
        if (sInstance == null) {
            sInstance = new DataModel();
        }
        return sInstance;
    }

    /** The chat ends (logout, another user): all that it kept goes. */
    public synchronized void clear() {
        // Resets every field except isLoadContactFramentActivity and audioAuthorityOk, which keep
        // their values across a clear. The final collections are emptied rather than replaced
        // because they cannot be reassigned.
        novaTargetSession = null;
        msgActSessionList.clear();
        goods.clear();
        goodsLikeCache.clear();
        checkedGoods = null;
        readySendJsonMsg = null;
        targetGoodsId = null;
        adminUserList = null;
        pushInfo = null;
        socialRemind = null;
        whiteList = null;
        isShowP2PForbiddenTip = false;
        sendingMsgIsOk = false;
        sendingMsgId = 0;
    }

    /** The chat screen closes: what belonged to its conversation goes. */
    public void clearCurrentData() {
        // Not synchronized, unlike clear; the notice counts, the goods caches and the picked goods
        // stay.
        novaTargetSession = null;
        targetGoodsId = null;
        readySendJsonMsg = null;
    }

    public SessionInfo getNovaTargetSession() {
        return novaTargetSession;
    }

    public void setNovaTargetSession(SessionInfo session) {
        this.novaTargetSession = session;
    }

    public List<String> getMsgActSessionList() {
        return msgActSessionList;
    }

    public GoodsMessage getGoods(String goodsId) {
        // A null id returns null without touching the map; an unknown id also gives null.
        return goodsId == null ? null : goods.get(goodsId);
    }

    public void addGoods(GoodsMessage message) {
        // A null card or a card with no goods id is dropped silently, so getGoods can never find
        // it.
        if (message != null && message.getGoodsID() != null) {
            goods.put(message.getGoodsID(), message);
        }
    }

    public SparseBooleanArray getGoodsLikeCache() {
        return goodsLikeCache;
    }

    public List<GoodsMessage> getCheckedGoods() {
        return checkedGoods;
    }

    public void setCheckedGoods(List<GoodsMessage> checkedGoods) {
        this.checkedGoods = checkedGoods;
    }

    public void clearCheckedGoods() {
        checkedGoods = null;
    }

    public IMJsonMessage getReadySendJsonMsg() {
        return readySendJsonMsg;
    }

    public void setReadySendJsonMsg(IMJsonMessage readySendJsonMsg) {
        this.readySendJsonMsg = readySendJsonMsg;
    }

    public String getTargetGoodsId() {
        return targetGoodsId;
    }

    public void setTargetGoodsId(String targetGoodsId) {
        this.targetGoodsId = targetGoodsId;
    }

    public List<ContactEntity> getAdminUserList() {
        return adminUserList;
    }

    public void setAdminUserList(List<ContactEntity> adminUserList) {
        this.adminUserList = adminUserList;
    }

    public void clearAdminUserList() {
        adminUserList = null;
    }

    public Map<String, Integer> getPushInfo() {
        return pushInfo;
    }

    public void setPushInfo(Map<String, Integer> pushInfo) {
        this.pushInfo = pushInfo;
    }

    public SocialRemindMeta.Result getSocialRemind() {
        return socialRemind;
    }

    public void setSocialRemind(SocialRemindMeta.Result socialRemind) {
        this.socialRemind = socialRemind;
    }

    public ArrayList<String> getWhiteList() {
        return whiteList;
    }

    public void setWhiteList(ArrayList<String> whiteList) {
        this.whiteList = whiteList;
    }

    public boolean isShowP2PForbiddenTip() {
        return isShowP2PForbiddenTip;
    }

    public void setIsShowP2PForbiddenTip(boolean isShowP2PForbiddenTip) {
        this.isShowP2PForbiddenTip = isShowP2PForbiddenTip;
    }

    public boolean isLoadContactFramentActivity() {
        return isLoadContactFramentActivity;
    }

    public void setIsLoadContactFramentActivity(boolean isLoadContactFramentActivity) {
        this.isLoadContactFramentActivity = isLoadContactFramentActivity;
    }

    public boolean isSendingMsgIsOk() {
        return sendingMsgIsOk;
    }

    public void setSendingMsgIsOk(boolean sendingMsgIsOk) {
        this.sendingMsgIsOk = sendingMsgIsOk;
    }

    public int getSendingMsgId() {
        return sendingMsgId;
    }

    public void setSendingMsgId(int sendingMsgId) {
        this.sendingMsgId = sendingMsgId;
    }

    public boolean isAudioAuthorityOk() {
        return audioAuthorityOk;
    }

    /** The unread messages of all conversations. */
    public int getUnreadMessageCount() {
        // Read from the session manager on each call; this class keeps no copy of the count.
        return IMSessionManager.getInstance().getUnreadCount();
    }
}
