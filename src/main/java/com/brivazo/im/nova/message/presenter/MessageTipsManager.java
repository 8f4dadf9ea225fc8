/*
 * Builds the display list for a chat screen by mixing message entities with prompt items:
 * sensitive-word tips, send-failure tips and time separators. The code treats the entity at a
 * higher index as the preceding one. It inserts tips just before their message and time separators
 * just after it. A MessageProvider supplies the list already shown, and the update, remove and
 * getTopTips methods write into the list it returns. One shared instance also keeps a running
 * count of inserted prompts, which callers read and reset.
 */
package com.brivazo.im.nova.message.presenter;

import android.text.TextUtils;

import com.brivazo.im.IMManager;
import com.brivazo.im.biz.data.DataModel;
import com.brivazo.im.biz.entity.prompt.SendErrorTipsMessage;
import com.brivazo.im.biz.entity.prompt.SensitiveMessage;
import com.brivazo.im.biz.entity.prompt.TimeLineMessage;
import com.brivazo.im.nova.RoleFactory;
import com.brivazo.im.nova.MessageBuilder;
import com.brivazo.im.nova.NovaManager;
import com.brivazo.im.nova.message.stub.EmptyDataSource;
import com.brivazo.im.nova.data.IMMgjDatabaseHelper;
import com.brivazo.im.util.MessageTextFormatter;
import com.brivazo.im.util.TimeFormatter;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.imsdk.data.entity.IMBaseMessage;
import com.brivazo.imsdk.data.entity.IMMessageEntity;
import com.brivazo.imsdk.data.entity.SessionInfo;
import com.brivazo.imsdk.data.entity.ShopContact;
import com.brivazo.imsdk.data.entity.UserContact;
import com.brivazo.imsdk.manager.IMUserManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MessageTipsManager {

    /**
     * Created eagerly at class load; provider and tipCount live on this one object, so every
     * caller of getInstance reads and changes the same state.
     */
    private static MessageTipsManager instance = new MessageTipsManager();
    private MessageProvider provider;
    /**
     * Incremented once for each tip or time separator that wrapNewMessage and the insert helpers
     * add; resetTipCount sets it back to 0.
     */
    private int tipCount;

    /**
     * getMessages supplies the list currently shown; getLatestEntity supplies the entity that the
     * last item of a batch added at the head is compared against for a time separator.
     */
    public interface MessageProvider {
        List<IMBaseMessage> getMessages();
        List<IMMessageEntity> getEntities();
        IMMessageEntity getLatestEntity();
    }

    private MessageTipsManager() {
        tipCount = 0;
    }

    public static MessageTipsManager getInstance() {
        return instance;
    }


    public void setProvider(MessageProvider provider) {
        this.provider = provider;
    }

    /**
     * Falls back to an EmptyDataSource and keeps it, so every later call returns that same object
     * and callers never receive null until setProvider replaces it.
     */
    public MessageProvider getProvider() {
        if (provider == null) {
            provider = new EmptyDataSource();
        }

        return provider;
    }

    /**
     * A batch becomes a display list and goes in at index 0 when isInHead, otherwise at the end.
     * Only a head insert passes the provider's latest entity, so when appending, the batch's last
     * entity has no neighbour and always gets a time separator. A null or empty batch returns a
     * new empty list and leaves the provider's list as it was.
     */
    public List<IMBaseMessage> updateMessage(
            List<IMMessageEntity> newMsgs,
            boolean isInHead
    ) {

        List<IMBaseMessage> result = null;

        if (newMsgs != null && newMsgs.size() > 0) {

            // The returned list is the one getMessages gives, with the batch added into it.
            result = getProvider().getMessages();

            if (newMsgs.size() > 0) {

                IMMessageEntity latestEntity = null;

                if (isInHead) {
                    latestEntity = getProvider().getLatestEntity();
                }

                List<IMBaseMessage> addList = buildDisplayList(
                        newMsgs,
                        latestEntity
                );

                // Example: with 5 items already shown, isInHead false gives pos 5, so the batch
                // follows every existing item; true gives pos 0.
                int pos = isInHead ? 0 : result.size();
                result.addAll(pos, addList);
            }
        } else {
            result = new LinkedList<IMBaseMessage>();
        }

        return result;
    }

    private boolean needsTimeLine(
            List<IMBaseMessage> existMessage,
            List<IMBaseMessage> newMessage
    ) {
        if (existMessage == null || newMessage == null) {
            return false;
        }
        int existMsgSize = existMessage.size();
        int newMsgSize = newMessage.size();

        // 如果newMessage 其实就插入1条记录(TimeLineMessage)
        if (existMsgSize < 2 || newMsgSize < 1) {
            return false;
        }

        IMBaseMessage lastExistMessage = existMessage.get(existMsgSize - 1);
        if (lastExistMessage == null) {
            return false;
        }

        if (!(lastExistMessage instanceof TimeLineMessage)) {
            return false;
        }

        IMBaseMessage beforeExistMessage = null;

        for (int i = existMsgSize - 2; i >= 0; i--) {
            beforeExistMessage = existMessage.get(i);
            if (beforeExistMessage == null) {
                return false;
            }

            if (beforeExistMessage instanceof TimeLineMessage) {
                // 如果之前的Message中的TimeLine 依然删除
                tipCount--;
                continue;
            }

            if (beforeExistMessage instanceof IMMessageEntity) {
                break;
            }
        }

        for (int i = 0; i < newMsgSize; i++) {
            IMBaseMessage netMessage = newMessage.get(i);
            if (netMessage instanceof IMMessageEntity) {
                if (beforeExistMessage != null) {
                    long newTime = ((IMMessageEntity) netMessage)
                            .getCreateTime();
                    long oldTime = ((IMMessageEntity) beforeExistMessage)
                            .getCreateTime();
                    boolean isGT5 = TimeFormatter.isGapAtLeastFiveMinutes(
                            newTime,
                            oldTime
                    );
                    if (isGT5) {
                        return false;
                    }
                }

                tipCount--;
                return true;
            }
        }

        return false;
    }

    /**
     * Unlike updateMessage, no outside neighbour is passed, so the last entity always ends with a
     * time separator; null or empty input gives null rather than an empty list.
     */
    public List<IMBaseMessage> buildMessages(List<IMMessageEntity> recentMessage) {
        if (recentMessage == null || recentMessage.size() <= 0) {
            return null;
        }

        List<IMBaseMessage> result = buildDisplayList(recentMessage, null);
        return result;
    }


    /**
     * Sensitive tips are placed before the single entity and a time separator after it; no
     * send-failure tip is added on this path. The separator decision compares against the
     * provider's list, so that list must not yet contain this entity.
     */
    public LinkedList<IMBaseMessage> wrapNewMessage(IMMessageEntity message) {
        LinkedList<IMBaseMessage> result = new LinkedList<IMBaseMessage>();
        result.add(message);

        insertSensitiveTips(result);

        TimeLineMessage timeMessage = getTimeLineMessage(message);
        if (timeMessage != null) {
            result.addLast(timeMessage);
            tipCount = tipCount + 1;
        }

        return result;
    }


    /**
     * Returns a separator stamped with the new entity's time, or null. An empty provider list
     * always yields one. Otherwise the entity is compared with the first entity found from index
     * 0, and a list holding only prompt items yields null.
     */
    private TimeLineMessage getTimeLineMessage(IMMessageEntity message) {
        TimeLineMessage timeMessage = null;

        List<IMBaseMessage> oldLst = getProvider().getMessages();
        if (oldLst.size() == 0) {
            timeMessage = MessageBuilder.getInstance().buildTimeLineMessage(
                    message.getCreateTime()
            );
        } else {
            IMMessageEntity oldMsg = null;
            for (IMBaseMessage oldMessage : oldLst) {
                if (oldMessage instanceof IMMessageEntity) {
                    oldMsg = (IMMessageEntity) oldMessage;
                    break;
                }
            }

            if (oldMsg != null) {
                long newTime = message.getCreateTime();
                long oldTime = oldMsg.getCreateTime();
                boolean isGT5 = TimeFormatter.isGapAtLeastFiveMinutes(
                        oldTime,
                        newTime
                );
                if (isGT5) {
                    timeMessage = MessageBuilder.getInstance()
                            .buildTimeLineMessage(newTime);
                }
            }
        }

        return timeMessage;
    }

    /**
     * Order matters: both tip passes place tips just before their message, and insertTimeLines
     * runs last because it skips prompt items when looking for neighbours. Example: a status-4
     * entity with one sensitive tip becomes [sensitive tip, send-failure tip, entity], possibly
     * followed by a separator.
     */
    private List<IMBaseMessage> buildDisplayList(
            List<IMMessageEntity> original,
            IMMessageEntity latestEntity
    ) {
        LinkedList<IMBaseMessage> result = new LinkedList<IMBaseMessage>();
        result.addAll(original);

        insertSensitiveTips(result);
        insertSendErrorTips(result);

        insertTimeLines(result, latestEntity);
        return result;
    }

    /**
     * Looks in the provider's list for the item whose msgId and sessionId match the given entity
     * and sets the given entity in its place. The method returns that list, unchanged when nothing
     * matches, and null input returns null.
     */
    public List<IMBaseMessage> updateMessage(IMMessageEntity message) {
        if (message == null) {
            return null;
        }

        List<IMBaseMessage> result = null;
        List<IMBaseMessage> messages = getProvider().getMessages(); //原始的消息列表
        result = getProvider().getMessages();

        // Only the first match is replaced; prompt items are skipped because they are not
        // entities.
        for (int i = 0; i < messages.size(); i++) {
            IMBaseMessage baseMessage = messages.get(i);
            if (baseMessage instanceof IMMessageEntity) {
                IMMessageEntity entity = (IMMessageEntity) baseMessage;
                if (entity.getMsgId() == message.getMsgId()
                        && entity.getSessionId().equals(message.getSessionId())) {
                    result.set(i, message);
                    return result;
                }
            }
        }
        return result;
    }

    // 删除后的数据列表
    public List<IMBaseMessage> removeMessage(IMMessageEntity message) {
        // Removes a matching entity and the prompts attached to it from the provider's list and
        // returns that list. Null input returns null, and when nothing matches the list comes back
        // unchanged.
        if (message == null) {
            return null;
        }

        List<IMBaseMessage> result = null;
        // The ArrayList snapshot keeps positions fixed while items are removed from the live list,
        // so i and the neighbour lookups below still refer to the original order.
        List<IMBaseMessage> messages = new ArrayList<IMBaseMessage>(getProvider().getMessages()); //原始的消息列表
        result = getProvider().getMessages();

        for (int i = 0; i < messages.size(); i++) {
            IMBaseMessage baseMsg = messages.get(i);
            if (!(baseMsg instanceof IMMessageEntity)) {
                continue;
            }

            IMMessageEntity entity = (IMMessageEntity) baseMsg;
            if (entity.getMsgId() != message.getMsgId()
                    || !entity.getSessionId().equals(message.getSessionId())) {
                continue;
            }

            // Removal uses the List.remove(Object) overload with the passed entity, so it matches
            // by equals rather than by position in the live list.
            result.remove(message);

            // Sensitive and send-error tips sit just before their message. So this walks back toward index 0,
            // removing them until the first item of any other kind.
            if (i > 0) {// sensitive
                for (int deltaIndex = 1; deltaIndex <= i; deltaIndex++) {
                    IMBaseMessage preBaseMessage = messages.get(i - deltaIndex);
                    if (preBaseMessage == null) {
                        break;
                    }

                    if (preBaseMessage instanceof SensitiveMessage
                            || preBaseMessage instanceof SendErrorTipsMessage) { //注意：被移除的是倒叙的
                        result.remove(preBaseMessage);
                        continue;
                    }

                    break;
                }
            }

            // Only the single item right after the message is checked; a separator further away is
            // kept.
            if (i < messages.size() - 1) {// timeline
                IMBaseMessage nextBaseMessage = messages.get(i + 1);
                if (nextBaseMessage instanceof TimeLineMessage) {
                    result.remove(nextBaseMessage);
                }
            }

            // Stops at the first match, so a second item with the same msgId and sessionId stays
            // in the list.
            return result;

        }

        return result;
    }

    /**
     * Empty text or no hit in the sent or received sensitive-word table gives null. On a hit, the
     * tip gets the description for that direction and display type 8.
     */
    private SensitiveMessage getSensitiveTip(
            String description,
            boolean isSend
    ) {
        SensitiveMessage tipMessage = null;
        if (TextUtils.isEmpty(description)) {
            return null;
        }

        if (isSend) {
            tipMessage = IMMgjDatabaseHelper.getInstance()
                    .getSendSensitiveWords(description);
        } else {
            tipMessage = IMMgjDatabaseHelper.getInstance()
                    .getReceiveSensitiveWords(description);
        }

        if (tipMessage != null) {
            tipMessage.setDescription(isSend ? tipMessage.getSendDescription()
                    : tipMessage.getReceiveDescription());
        }

        if (tipMessage != null) {
            tipMessage.setDisplayType(8);
        }

        return tipMessage;
    }


    /**
     * Adds sensitive tips before each entity of display type 1 whose content has a hit. The work
     * happens on a copy so the loop indexes over originalList stay valid, and originalList is
     * replaced only at the end. An exception is printed and leaves originalList as it was. Sent
     * messages use the send table. Received messages use the receive table and, when
     * isNotInWhiteList returns true, also the NOT_IN_WHITE_LIST entry.
     */
    private void insertSensitiveTips(LinkedList<IMBaseMessage> originalList) {

        if (!shouldCheckSensitive()) {
            return;
        }

        LinkedList<IMBaseMessage> copyList = new LinkedList<IMBaseMessage>();
        copyList.addAll(originalList);

        try {
            // Number of tips already added to copyList; adding it to index turns a position in
            // originalList into the same message's position in copyList.
            int pluseIndex = 0;

            //判断消息中的关键字和白名单/非白名单列表，添加提示消息
            for (int index = 0; index < originalList.size(); index++) {
                if (!(originalList.get(index) instanceof IMMessageEntity)) {
                    continue;
                }

                IMMessageEntity message = (IMMessageEntity) originalList
                        .get(index);

                if (message
                        .getDisplayType() != 1) {
                    continue;
                }

                ArrayList<SensitiveMessage> tipMessages = new ArrayList<SensitiveMessage>();

                IMBaseMessage preMessage = null;
                // The item after the message; a tip is skipped when this item is already a
                // sensitive tip with the same description, so a list that already holds that tip
                // does not get a duplicate.
                if ((index + 1) < originalList.size()) {
                    preMessage = originalList.get(index + 1);
                }

                String uid = IMConnApi.getInstance().getLoginUserId();
                if (message.isSend(uid)) {    // 自己发送的消息
                    SensitiveMessage tip = getSensitiveTip(
                            message.getMsgContent(),
                            true
                    );
                    if (tip != null) {
                        tipMessages.add(tip);
                    }
                } else {
                    SensitiveMessage tip = getSensitiveTip(
                            message.getMsgContent(),
                            false
                    );
                    if (tip != null) {
                        tipMessages.add(tip);
                    }

                    if (MessageTextFormatter.getInstance().isNotInWhiteList(message)) {
                        tip = getSensitiveTip(
                                "NOT_IN_WHITE_LIST",
                                false
                        );
                        if (tip != null) {
                            tipMessages.add(tip);
                        }
                    }
                }

                for (SensitiveMessage tipMessage : tipMessages) {
                    if (tipMessage == null) {
                        continue;
                    }

                    if (preMessage == null) {
                        // 不需要判断 type
                    } else {
                        // 上一条是敏感提示，需要判断后续提示是否重复
                        if (preMessage instanceof SensitiveMessage) {
                            SensitiveMessage sensitiveMessage = (SensitiveMessage) preMessage;
                            if (sensitiveMessage.getDescription().equals(
                                    tipMessage.getDescription())) {
                                continue;
                            }
                        } else {
                            // 不需要判断type
                        }
                    }

                    // 根据type决定添加提示还是退款
                    if (tipMessage.getType() == 0) {
                        tipCount = tipCount + 1;

                        // 按照先后顺序把提示框添加到copyList中
                        if (index <= 0 && pluseIndex <= 0) {
                            copyList.addFirst(tipMessage);
                        } else {
                            copyList.add(pluseIndex + index, tipMessage);
                        }
                        pluseIndex++;
                    } else if (tipMessage.getType() == 1) {
                        SessionInfo sessionInfo = DataModel.getInstance()
                                .getNovaTargetSession();
                        if (sessionInfo != null
                                && sessionInfo.getContactType() == ShopContact.CONTACT_TYPE) {
                            NovaManager.sharedInstance().requestRefund(
                                    uid,
                                    sessionInfo.getTargetId()
                            );
                        }
                    }
                }
            }

            originalList.clear();
            originalList.addAll(copyList);
            copyList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false, skipping the check, when the target session is contact type 4, or a user
     * contact passing isFirstIdType, or a shop contact passing isSecondIdType, or a user contact
     * whose stored contact has a role accepted by isSysRole. Without a target session the check
     * runs.
     */
    private boolean shouldCheckSensitive() {
        SessionInfo session = DataModel.getInstance()
                .getNovaTargetSession();
        if (session != null && (
                session.getContactType() == 4
                ||
                (session.getContactType() == UserContact.CONTACT_TYPE
                        &&
                        RoleFactory.getInstance()
                                .isFirstIdType(session.getTargetId())
                ) ||
                ((session.getContactType() == ShopContact.CONTACT_TYPE)
                        &&
                        RoleFactory.getInstance()
                                .isSecondIdType(session.getTargetId())
                ) ||
                (
                        (session.getContactType() == UserContact.CONTACT_TYPE &&
                                RoleFactory.getInstance().isSysRole(IMUserManager.getInstance().findContact(session.getTargetId()).getRoleType()))
                )
                )) {
            return false;
        }

        return true;
    }

    /**
     * Uses the same copy-and-offset scheme as the sensitive tips to put a send-failure tip before
     * each entity with status 4. No tip is added when the item after the entity is already such a
     * tip. An exception is printed and leaves the list unchanged.
     */
    private void insertSendErrorTips(LinkedList<IMBaseMessage> originalList) {

        try {
            LinkedList<IMBaseMessage> copyList = new LinkedList<IMBaseMessage>();
            copyList.addAll(originalList);

            int pluseIndex = 0;

            for (int index = 0; index < originalList.size(); index++) {

                IMBaseMessage preItemMsg = null;
                // Read from originalList, not copyList, so tips inserted earlier in this pass do
                // not change which item is seen here.
                if ((index + 1) < originalList.size()) {
                    preItemMsg = originalList.get(index + 1);
                }

                if (!(originalList.get(index) instanceof IMMessageEntity)) {
                    continue;
                }

                IMMessageEntity messageEntity = (IMMessageEntity) originalList
                        .get(index);
                if (preItemMsg == null
                        || !(preItemMsg instanceof SendErrorTipsMessage)) {
                    if (messageEntity.getStatus() == 4) {
                        SendErrorTipsMessage instance = MessageBuilder.getInstance()
                                .buildSendErrorTips(IMManager.getInstance().getContext());
                        tipCount = tipCount + 1;

                        if (index <= 0 && pluseIndex <= 0) {
                            copyList.addFirst(instance);
                        } else {
                            copyList.add(pluseIndex + index, instance);
                        }
                        pluseIndex++;
                    }
                }
            }

            originalList.clear();
            originalList.addAll(copyList);
            copyList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a time separator right after each entity when isGapAtLeastFiveMinutes reports true
     * against its neighbour, the next entity at a higher index. The last position uses
     * latestEntity as its neighbour. Each separator carries the time of the lower-index entity.
     */
    private void insertTimeLines(
            List<IMBaseMessage> originalList,
            IMMessageEntity latestEntity
    ) {
        if (originalList == null) {
            return;
        }

        try {
            List<IMBaseMessage> newList = new LinkedList<IMBaseMessage>();
            newList.addAll(originalList);

            int pluseIndex = 0;

            for (int index = 0; index < originalList.size(); index++) {
                IMBaseMessage nowMessage = originalList.get(index);
                if (!(nowMessage instanceof IMMessageEntity)) {
                    continue;
                }

                IMMessageEntity nowEntity = (IMMessageEntity) nowMessage;

                IMMessageEntity preEntity = null;
                // Only the final position falls back to latestEntity; an entity followed only by
                // prompt items finds no neighbour and is handled as having none.
                if (index == originalList.size() - 1) {
                    preEntity = latestEntity;
                } else {
                    for (int preIndex = index + 1; preIndex <= originalList
                            .size() - 1; preIndex++) {
                        IMBaseMessage preItemBaseEntity = originalList
                                .get(preIndex);
                        if (preItemBaseEntity instanceof IMMessageEntity) {
                            preEntity = (IMMessageEntity) preItemBaseEntity;
                            break;
                        }
                    }
                }

                // With no neighbour the separator is appended at the very end rather than after
                // the entity; appending shifts no later insert position, so pluseIndex is left as
                // is.
                if (preEntity == null) {
                    TimeLineMessage timelineMsg = MessageBuilder.getInstance()
                            .buildTimeLineMessage(nowEntity.getCreateTime());
                    newList.add(timelineMsg);
                    tipCount = tipCount + 1;
                } else {
                    long nowTime = nowEntity.getCreateTime();
                    long preTime = preEntity.getCreateTime();
                    boolean isGT5 = TimeFormatter.isGapAtLeastFiveMinutes(preTime,
                                                                          nowTime
                    );
                    if (isGT5) {
                        TimeLineMessage timelineMsg = MessageBuilder
                                .getInstance()
                                .buildTimeLineMessage(nowTime);
                        // Example: [M0, M1], latestEntity null, check true: index 0 inserts at 0 +
                        // 1 + 0 = 1, giving [M0, S0, M1] with pluseIndex 1; index 1 is last and
                        // has no neighbour, so S1 is appended, giving [M0, S0, M1, S1].
                        newList.add(index + 1 + pluseIndex, timelineMsg);
                        pluseIndex++;
                        tipCount = tipCount + 1;
                    }
                }
            }

            originalList.clear();
            originalList.addAll(newList);
            newList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Puts a send-failure tip at index 0 of the list getMessages returns and returns that list;
     * each call adds another tip, and tipCount is left unchanged.
     */
    public List<IMBaseMessage> getTopTips() {
        List<IMBaseMessage> result =
                getProvider().getMessages();
        SendErrorTipsMessage sendErrorTip = MessageBuilder.getInstance()
                .buildSendErrorTips(IMManager.getInstance().getContext());
        result.add(0, sendErrorTip);
        return result;
    }
    /**
     * The count accumulates across all calls on the shared instance until resetTipCount is called.
     */
    public int getTipCount() {
        return tipCount;
    }

    public void resetTipCount() {
        tipCount = 0;
    }
}
