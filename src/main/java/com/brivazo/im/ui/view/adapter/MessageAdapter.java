/*
 * Feeds a chat ListView from one LinkedList kept newest-first: addNewMessage puts entries at index
 * 0, and getRealPosition reverses positions so index 0 is drawn last, at the bottom. Besides real
 * messages the list holds prompt entries: sensitive-content tips, send-error tips and time lines.
 * parseUpdatePromptMessage adds these to a batch, addNewMessage adds them for a single message,
 * and otherMessageCount counts each one added. The update methods edit snapshots from
 * getTempCloneMessageList and hand the result to updateMessageListData, which swaps the contents
 * under the list's lock and refreshes. Voice-playback state lives in the MessageAudioManager
 * singleton, which this adapter reads and resets.
 */
package com.brivazo.im.ui.view.adapter;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brivazo.im.biz.entity.prompt.PromptMessageEntity;
import com.brivazo.im.biz.entity.prompt.SendErrorTipsMessage;
import com.brivazo.im.biz.entity.prompt.SensitiveMessage;
import com.brivazo.im.biz.entity.prompt.TimeLineMessage;
import com.brivazo.im.nova.IMMMEntityBuilder;
import com.brivazo.im.nova.IMMMManager;
import com.brivazo.im.ui.activity.MessageActivity;
import com.brivazo.im.ui.tools.MessageAudioManager;
import com.brivazo.im.ui.view.widget.message.MessageBaseView;
import com.brivazo.im.ui.view.widget.message.MessageViewFactory;
import com.brivazo.im.ui.view.widget.message.MsgViewType;
import com.brivazo.im.ui.view.widget.message.MsgViewTypeManager;
import com.brivazo.im.util.TimeFormatter;
import com.brivazo.im.utils.StringUtil;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.imsdk.data.entity.IMBaseMessage;
import com.brivazo.imsdk.data.entity.IMMessageEntity;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

    private final static String TAG = "MessageAdapter";
    // activity
    private MessageActivity mActivity = null;
    /**
     * Index 0 is the newest entry and the last index the oldest. The list is also the lock object
     * for the synchronized blocks.
     */
    private LinkedList<IMBaseMessage> mMessageList = new LinkedList<IMBaseMessage>();

    /**
     * Raised for every prompt entry built here, even by mergeMessageList when its result is never
     * applied. Nothing in this class lowers it except setOtherMessageCount.
     */
    private int otherMessageCount = 0;

    /**
     * 对所属 activity 的软引用
     */
    private SoftReference<MessageActivity> mReferenceActivity;

    /**
     * Clears only the strong reference; the soft reference stays. Later views and send-error tips
     * are then built with a null activity.
     */
    public void destoryActivity() {
        mActivity = null;
    }

    /**
     * cxt must be a MessageActivity or the cast throws ClassCastException. The field is always
     * null on a new instance, so the branch always runs.
     */
    public MessageAdapter(Activity cxt) {
        if (mReferenceActivity == null) {
            mReferenceActivity = new SoftReference<MessageActivity>((MessageActivity) cxt);
        }
        mActivity = mReferenceActivity.get();
    }

    /**
     * Counts non-null entries that are not PromptMessageEntity instances, so tips and other prompt
     * entries of that type are left out.
     */
    public int getMessageCount() {
        int count = 0;
        if (mMessageList != null && mMessageList.size() != 0) {
            for (IMBaseMessage info : mMessageList) {
                if (info != null && !(info instanceof PromptMessageEntity)) {
                    count++;
                }
            }
        }
        return count;
    }

    private int getMessageAllTypeCount() {
        return mMessageList == null ? 0 : mMessageList.size();
    }

    /**
     * Walks from the last index, the oldest end. It returns the oldest IMMessageEntity, or with
     * isSucc the oldest whose status is 3, and null if none matches.
     */
    public IMMessageEntity getVisibleFirstMessageItem(boolean isSucc) {
        for (int i = mMessageList.size() - 1; i >= 0; i--) {
            if (mMessageList.get(i) instanceof IMMessageEntity) {
                IMMessageEntity entity = (IMMessageEntity) mMessageList.get(i);
                if (!isSucc) {
                    return entity;
                } else {
                    if (entity.getStatus() == 3) {
                        return entity;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The first IMMessageEntity in list order is the newest real message. Returns null when the
     * list holds only prompts or is empty.
     */
    public IMMessageEntity getLaststMessageItem() {
        for (IMBaseMessage msg : mMessageList) {
            if (msg instanceof IMMessageEntity) {
                IMMessageEntity entity = (IMMessageEntity) msg;
                return entity;
            }
        }
        return null;
    }

    public void clearItem() {
        mMessageList.clear();
        notifyDataSetChanged();
    }

    /**
     * The entries are copied into mMessageList, so later edits to newMessageList do not reach the
     * shown data.
     */
    public void updateMessageListData(List<IMBaseMessage> newMessageList) {
        synchronized (mMessageList) {
            mMessageList.clear();
            mMessageList.addAll(newMessageList);
            notifyDataSetChanged();
        }
    }

    /**
     * Snapshot taken under the lock, so callers can edit it freely and apply it later through
     * updateMessageListData.
     */
    private List<IMBaseMessage> getTempCloneMessageList() {
        List<IMBaseMessage> tempList = new LinkedList<IMBaseMessage>();
        synchronized (mMessageList) {
            tempList.addAll(mMessageList);
        }
        return tempList;
    }

    /**
     * Sensitive and send-error tips go in first, so the time-line pass computes its insert
     * positions on a list that already holds them.
     */
    private List<IMBaseMessage> parseUpdatePromptMessage(List<IMMessageEntity> info,
                                                         IMMessageEntity uiLaststMsg) {
        LinkedList<IMBaseMessage> newMessageList = new LinkedList<IMBaseMessage>();
        newMessageList.addAll(info);

        addSensitive(newMessageList);
        addForbiddenErrorMessage(newMessageList);
        addTimeLine(newMessageList, uiLaststMsg);

        return newMessageList;
    }

    /**
     * Returns null for a null or empty batch; otherwise it returns a new list and does not apply
     * it. With clearMsgData the result is the batch alone, and its oldest entity always gets a
     * time line. A header merge puts the batch at index 0, the newest end, and compares its oldest
     * entity with the current newest message. Any other merge appends the batch at the oldest end
     * with no reference message.
     */
    public List<IMBaseMessage> mergeMessageList(List<IMMessageEntity> messageEntities, boolean fromHeaderMerge,
                                                boolean clearMsgData) {
        List<IMBaseMessage> list = null;
        if (messageEntities != null && messageEntities.size() > 0) {
            if (clearMsgData) {
                list = parseUpdatePromptMessage(messageEntities, null);
            } else {
                list = getTempCloneMessageList();
                if (messageEntities.size() > 0) {
                    List<IMBaseMessage> newMessageList = parseUpdatePromptMessage(messageEntities,
                            fromHeaderMerge ? getLaststMessageItem() : null);
                    list.addAll(fromHeaderMerge ? 0 : list.size(), newMessageList);
                }
            }
        }
        return list;
    }

    /**
     * Drops the entry whose msgId and sessionId match resendMsg, then the tips just before it in
     * list order, stopping at a time line or a non-prompt entry, and its time line just after it.
     * Two copies are used so that removals do not shift the indices being walked. Each shown
     * message must have a non-null session id, or the comparison throws.
     */
    public void updateResendMessage(IMMessageEntity resendMsg) {
        if (resendMsg == null) {
            return;
        }
        List<IMBaseMessage> curShowMessageList = getTempCloneMessageList();
        List<IMBaseMessage> newMessageList = getTempCloneMessageList();

        // 处理重试的消息，删除该消息及其前面的提示信息和其后的时间线
        boolean isDel = false;
        for (int i = 0; i < curShowMessageList.size(); i++) {
            IMBaseMessage curMsg = curShowMessageList.get(i);
            IMMessageEntity curRealMsg;
            if (curMsg instanceof IMMessageEntity) {
                curRealMsg = (IMMessageEntity) curMsg;
                if (curRealMsg.getMsgId() == resendMsg.getMsgId()
                        && curRealMsg.getSessionId().equals(resendMsg.getSessionId())) {
                    // Removes the first entry equal to resendMsg in the working copy. This is
                    // separate from the msgId and sessionId match used to find it.
                    newMessageList.remove(resendMsg);
                    isDel = true;
                    // Walks the unchanged snapshot toward index 0. Those entries are newer and are
                    // drawn below the resent message.
                    for (int j = i - 1; j >= 0 && curShowMessageList.get(j) instanceof PromptMessageEntity
                            && !(curShowMessageList.get(j) instanceof TimeLineMessage); j--) {
                        newMessageList.remove(curShowMessageList.get(j));
                    }
                } else if (isDel) {
                    if (curMsg instanceof PromptMessageEntity) {
                        newMessageList.remove(curMsg);
                    } else {
                        break;
                    }
                }
            } else if (isDel) {
                if (curMsg instanceof TimeLineMessage) {
                    newMessageList.remove(curMsg);
                } else {
                    break;
                }
            }
        }
        updateMessageListData(newMessageList);
    }

    /**
     * Both snapshots have identical indices, so the match found in one can be set in the other at
     * the same i. Only the first match is replaced. With no match the same content is applied
     * again and the list still refreshes.
     */
    public void updateMessage(IMMessageEntity msg) {
        if (msg == null) {
            return;
        }
        List<IMBaseMessage> curShowMessageList = getTempCloneMessageList();
        List<IMBaseMessage> newMessageList = getTempCloneMessageList();

        for (int i = 0; i < curShowMessageList.size(); i++) {
            IMBaseMessage curMsg = curShowMessageList.get(i);
            if (curMsg instanceof IMMessageEntity) {
                IMMessageEntity curRealMsg = (IMMessageEntity) curMsg;
                if (curRealMsg.getMsgId() == msg.getMsgId()
                        && curRealMsg.getSessionId().equals(msg.getSessionId())) {
                    newMessageList.set(i, msg);
                    break;
                }
            }
        }

        updateMessageListData(newMessageList);
    }

    /**
     * The argument is not read; the call only redraws every visible row.
     */
    public void updateMessageState(IMMessageEntity messageInfo) {
        notifyDataSetChanged();
    }

    public int getOtherMessageCount() {
        return otherMessageCount;
    }

    public void setOtherMessageCount(int otherMessageCount) {
        this.otherMessageCount = otherMessageCount;
    }

    /**
     * Redraws only when resuming, so status changes that arrived while paused become visible.
     */
    public void setPause(boolean isPause) {
        if (!isPause) {
            notifyDataSetChanged();
        }
    }

    /**
     * The animation is stopped, reset to frame 0 and removed from the map only if it is running; a
     * stopped animation stays mapped.
     */
    public void stopVoicePlayAnim(String path) {
        if (!TextUtils.isEmpty(path)) {
            MessageAudioManager messageAudioManager = MessageAudioManager.getInstance();
            HashMap<String, AnimationDrawable> audioPathAnimMap = messageAudioManager.getAudioPathAnimMap();
            String playingPath = messageAudioManager.getPlayingPath();
            if (audioPathAnimMap.containsKey(path)) {
                AnimationDrawable anim = audioPathAnimMap.get(path);
                if (anim != null && anim.isRunning()) {
                    anim.stop();
                    anim.selectDrawable(0);
                    audioPathAnimMap.remove(path);
                }
            }

            // 说明已经在播放audio了
            if (playingPath != null && playingPath.equals(path)) {
                // Resetting to an empty path makes isAudioPlaying return false.
                messageAudioManager.setPlayingPath("");
            }

        }
    }

    /**
     * 根据播放路径 判断当前是否正在播放
     * @return
     */
    public boolean isAudioPlaying() {
        MessageAudioManager messageAudioManager = MessageAudioManager.getInstance();
        String playingPath = messageAudioManager.getPlayingPath();
        return !TextUtils.isEmpty(playingPath);
    }

    /**
     * 添加敏感信息
     */
    private void addSensitive(LinkedList<IMBaseMessage> messageList) {
        // Tips are added to a copy while messageList is read by index, so position always refers
        // to the original list. sensitiveCount adds the tips already placed ahead of the current
        // message.
        LinkedList<IMBaseMessage> tempMessageList = new LinkedList<IMBaseMessage>();
        tempMessageList.addAll(messageList);
        int sensitiveCount = 0;

        try {
            for (int position = 0; position < messageList.size(); position++) {
                if (!(messageList.get(position) instanceof IMMessageEntity)) continue;

                IMMessageEntity curMessage = (IMMessageEntity) messageList.get(position);

                // 只处理显示类型为 1 的消息
                if (curMessage.getDisplayType() != 1) {
                    continue;
                }

                ArrayList<SensitiveMessage> sensitiveMessages = new ArrayList<SensitiveMessage>();
                IMBaseMessage nextMessage = null;
                if (position + 1 < messageList.size()) {
                    nextMessage = messageList.get(position + 1);
                }

                // Passed to isSend, which decides whether the sent-message or received-message
                // sensitivity check applies.
                String loginUserId = IMConnApi.getInstance().getLoginUserId();
                // 我发的信息
                if (curMessage.isSend(loginUserId)) {
                    // 判断内容是否敏感
                    SensitiveMessage sensitiveInfo = IMMMManager.getInstance().getSensitiveMessage(curMessage.getMsgContent(), true);
                    if (null != sensitiveInfo) {
                        sensitiveMessages.add(sensitiveInfo);
                    }
                } else {
                    // 判断内容是否敏感
                    SensitiveMessage sensitiveInfo = IMMMManager.getInstance().getSensitiveMessage(curMessage.getMsgContent(), false);
                    if (null != sensitiveInfo) {
                        sensitiveMessages.add(sensitiveInfo);
                    }
                    // 需要白名单提示
                    if (StringUtil.getInstance().isNeedWhiteListSensitive(curMessage)) {
                        // Received messages that need the whitelist warning get a second tip,
                        // looked up with a fixed key.
                        SensitiveMessage whiteListSensitiveInfo = IMMMManager.getInstance().getSensitiveMessage("NOT_IN_WHITE_LIST", false);
                        if (null != whiteListSensitiveInfo) {
                            sensitiveMessages.add(whiteListSensitiveInfo);
                        }
                    }
                }

                for (SensitiveMessage sensitiveInfo : sensitiveMessages) {
                    if (sensitiveInfo == null) {
                        continue;
                    }

                    /**************************************
                     * 后面没消息，或后面的消息不是敏感提示，
                     * 或后面敏感提示的描述与 sensitiveInfo 不同
                     **************************************/
                    if (nextMessage == null ||
                            (!(nextMessage instanceof SensitiveMessage)) ||
                            (nextMessage instanceof SensitiveMessage &&
                                    !((SensitiveMessage) nextMessage).getDescription().equals(sensitiveInfo.getDescription()))) {
                        // Only type 0 tips are inserted; tips of any other type are found but
                        // dropped.
                        if (sensitiveInfo.getType() == 0) {
                            otherMessageCount++;
                            if (position > 0 || sensitiveCount > 0) {
                                // Example: two flagged messages [A, B]. A at position 0 goes to
                                // index 0, giving [tA, A, B]. B at position 1 goes to index 1+1=2,
                                // giving [tA, A, tB, B]. Each tip sits just before its message, so
                                // it is drawn right below it.
                                tempMessageList.add(sensitiveCount + position, sensitiveInfo);
                            } else {
                                tempMessageList.addFirst(sensitiveInfo);
                            }
                            sensitiveCount++;
                        }
                    }
                }

            }
            // Reached only if the loop finishes; an exception inside it leaves messageList as it
            // was.
            messageList.clear();
            messageList.addAll(tempMessageList);
            tempMessageList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same insert scheme as addSensitive. A status 4 entity whose next entry in messageList is not
     * a SendErrorTipsMessage gets a tip at forbiddenCount+position, just before it, so the tip is
     * drawn below it.
     */
    private void addForbiddenErrorMessage(LinkedList<IMBaseMessage> messageList) {
        try {
            LinkedList<IMBaseMessage> tempMessageList = new LinkedList<IMBaseMessage>();
            tempMessageList.addAll(messageList);
            int forbiddenCount = 0;

            for (int position = 0; position < messageList.size(); position++) {
                IMBaseMessage nextMessage = null;
                if (position + 1 < messageList.size()) {
                    nextMessage = messageList.get(position + 1);
                }
                if (messageList.get(position) instanceof IMMessageEntity) {
                    IMMessageEntity messageInfo = (IMMessageEntity) messageList.get(position);
                    if ((nextMessage == null || !(nextMessage instanceof SendErrorTipsMessage))
                            && messageInfo.getStatus() == 4) {
                        SendErrorTipsMessage forbidUserMessage = IMMMEntityBuilder.getInstance()
                                .buildSendErrorTipsMessage(mActivity);
                        otherMessageCount++;
                        if (position > 0 || forbiddenCount > 0) {
                            tempMessageList.add(forbiddenCount + position, forbidUserMessage);
                        } else {
                            tempMessageList.addFirst(forbidUserMessage);
                        }
                        forbiddenCount++;
                    }
                }
            }
            messageList.clear();
            messageList.addAll(tempMessageList);
            tempMessageList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example with no reference message: [C, B, A] where only C and B are far enough apart. C gets
     * a time line at index 0+1+0=1, giving [C, T, B, A]. A is last and preMessage is null, so a
     * time line for A is appended. In display order the result is TA, A, B, T, C.
     */
    private void addTimeLine(List<IMBaseMessage> messageList, IMMessageEntity uiLaststMsg) {
        if (messageList == null) {
            return;
        }

        try {
            List<IMBaseMessage> tempMessageList = new LinkedList<IMBaseMessage>();
            tempMessageList.addAll(messageList);
            int timeCount = 0;

            for (int position = 0; position < messageList.size(); position++) {
                IMBaseMessage imBaseMessage = messageList.get(position);
                if (imBaseMessage instanceof IMMessageEntity) {
                    IMMessageEntity curMessage = (IMMessageEntity) imBaseMessage;
                    IMMessageEntity preMessage = null;

                    /**
                     * 最后一条取 uiLaststMsg，否则取其后最近的一条消息
                     */
                    if (position == messageList.size() - 1) {
                        preMessage = uiLaststMsg;
                    } else {
                        // Walking down from the end leaves preMessage at the closest entity after
                        // position. That is the next older message, or null if only prompts
                        // follow.
                        for (int i = messageList.size() - 1; i > position; i--) {
                            IMBaseMessage preMsg = messageList.get(i);
                            if (preMsg instanceof IMMessageEntity) {
                                preMessage = (IMMessageEntity) preMsg;
                            }
                        }
                    }
                    // With no older message the time line is appended at the very end, the top of
                    // the display. This does not shift later indexes, so timeCount is not raised.
                    if (preMessage == null) {
                        TimeLineMessage timeLineMessage = IMMMEntityBuilder.getInstance()
                                .buildTimeLineMessage(curMessage.getCreateTime());
                        tempMessageList.add(timeLineMessage);
                        otherMessageCount++;
                    } else {
                        if (TimeFormatter.isGapAtLeastFiveMinutes(preMessage.getCreateTime(),
                                curMessage.getCreateTime())) {
                            TimeLineMessage timeLineMessage = IMMMEntityBuilder.getInstance()
                                    .buildTimeLineMessage(curMessage.getCreateTime());
                            // Placed right after the message in list order, so it is drawn just
                            // above it. timeCount shifts the later inserts.
                            tempMessageList.add(position + 1 + timeCount, timeLineMessage);
                            timeCount++;
                            otherMessageCount++;
                        }
                    }
                }

            }
            messageList.clear();
            messageList.addAll(tempMessageList);
            tempMessageList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Goes to index 0, so it shows at the bottom, and it is not counted in otherMessageCount.
     */
    public void addForbiddenMessage() {
        synchronized (mMessageList) {
            SendErrorTipsMessage forbidUserMessage = IMMMEntityBuilder.getInstance()
                    .buildSendErrorTipsMessage(mActivity);
            mMessageList.addFirst(forbidUserMessage);
            notifyDataSetChanged();
        }
    }

    /*
     * 添加新消息，有重复则不用添加操作
     */
    public void addNewMessage(IMMessageEntity newMessage) {

        // Nothing is added for a null message or one already equal to a shown entry. Otherwise
        // tips, the message and a time line are added together at the newest end.
        if (newMessage == null) {
            return;
        }

        synchronized (mMessageList) {
            if (mMessageList.contains(newMessage)) {
                return;
            }
            LinkedList<IMBaseMessage> newMessageList = new LinkedList<IMBaseMessage>();
            newMessageList.add(newMessage);
            // Any tip goes before the message in this small list, so it is drawn below it.
            addSensitive(newMessageList);

            // Computed before the insert, so the gap is measured against the newest message
            // already shown.
            TimeLineMessage timeLineMessage = getTimeLineMessage(newMessage);
            if (timeLineMessage != null) {
                newMessageList.addLast(timeLineMessage);
                otherMessageCount++;
            }

            // Final order is [tips, message, time line], drawn bottom to top as the line, then the
            // message, then its tips.
            mMessageList.addAll(0, newMessageList);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns a time line when the list is empty or when the gap check against the newest entity
     * holds. Returns null when the list holds only prompts.
     */
    private TimeLineMessage getTimeLineMessage(IMMessageEntity messageInfo) {
        TimeLineMessage timeLineMessage = null;
        if (mMessageList.size() != 0) {
            IMMessageEntity curFirstMessage = null;
            for (IMBaseMessage message : mMessageList) {
                if (message instanceof IMMessageEntity) {
                    curFirstMessage = (IMMessageEntity) message;
                    break;
                }
            }

            if (curFirstMessage != null) {
                if (TimeFormatter.isGapAtLeastFiveMinutes(curFirstMessage.getCreateTime(),
                        messageInfo.getCreateTime())) {
                    timeLineMessage = IMMMEntityBuilder.getInstance().buildTimeLineMessage(
                            messageInfo.getCreateTime());
                }
            }
        } else {
            timeLineMessage = IMMMEntityBuilder.getInstance().buildTimeLineMessage(
                    messageInfo.getCreateTime());
        }

        return timeLineMessage;
    }

    @Override
    public int getCount() {
        return mMessageList == null ? 0 : mMessageList.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        return position < getCount() && position >= 0 && mMessageList != null ? mMessageList
                .get(getRealPosition(position)) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the list index, which shifts whenever entries are added at index 0.
        return mMessageList != null ? getRealPosition(position) : 0;
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType must return ordinals from this same enum so it stays inside 0 to count
        // minus one.
        return MsgViewType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // Falls back to INVALID for positions past the end of the list.
        int type = MsgViewType.INVALID.ordinal();
        if (mMessageList != null) {
            if (position < mMessageList.size()) {
                int realPosition = getRealPosition(position);
                IMBaseMessage msg = mMessageList.get(realPosition);
                type = MsgViewTypeManager.getInstance().getViewType(msg);
            }
        }
        return type;
    }

    /**
     * 获取对应的views
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageBaseView view = null;
        int realPosition = getRealPosition(position);
        IMBaseMessage info = mMessageList.get(realPosition);
        int viewType = getItemViewType(position);

        // New rows come from the factory with the list index and size. The ListView only offers
        // convertView from a row of the same view type, so the cast and rebind stay in step.
        if (convertView == null) {
            view = MessageViewFactory.getInstance().make(mActivity, realPosition, viewType, info,
                    mMessageList.size());
        } else {
            view = (MessageBaseView) convertView;
            view.setMessageInfo(realPosition, info, mMessageList.size());
        }
        return view;
    }

    /** list与adapter想对应 */
    private int getRealPosition(int position) {
        // Example with size 5: position 0 maps to 4 and position 3 maps to 1. Position 4 fails the
        // size check and falls to 0, the same value, and any larger position also gives 0.
        return mMessageList != null && mMessageList.size() > position + 1 ? mMessageList.size()
                - position - 1 : 0;
    }
}
