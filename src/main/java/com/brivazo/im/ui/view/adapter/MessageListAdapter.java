/*
 * Backs the chat message ListView with a LinkedList of IMBaseMessage stored in reverse of display
 * order. From construction until detach, the adapter also serves as MessageTipsManager's message
 * provider. toMessageIndex maps positions to indices, so position 0 shows the list's last element,
 * and entries that prependEntity adds at the head appear at the bottom. MessageViewFactory builds
 * the row views, and recycled rows are rebound through MessageBaseView.setMessageInfo. The
 * provider methods copy the list under its lock and hand out snapshots.
 */
package com.brivazo.im.ui.view.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brivazo.im.nova.message.presenter.MessageTipsManager;
import com.brivazo.im.ui.activity.MessageActivity;
import com.brivazo.im.ui.view.widget.message.MessageBaseView;
import com.brivazo.im.ui.view.widget.message.MessageViewFactory;
import com.brivazo.im.ui.view.widget.message.MsgViewType;
import com.brivazo.im.ui.view.widget.message.MsgViewTypeManager;
import com.brivazo.im.log.IMLogger;
import com.brivazo.imsdk.data.entity.IMBaseMessage;
import com.brivazo.imsdk.data.entity.IMMessageEntity;

import java.util.LinkedList;
import java.util.List;

/**
 * 将ListView的ItemView生成工作代理给MessageViewFactory详见MessageViewFactory
 */
public class MessageListAdapter extends BaseAdapter implements MessageTipsManager.MessageProvider {
    private static final String TAG = "MessageAdapter";
    private MessageActivity activity;
    private LinkedList<IMBaseMessage> messageList = new LinkedList<>();
    private MessageTipsManager messageTipsManager = MessageTipsManager.getInstance();

    /**
     * Requires a MessageActivity; any other Activity fails the cast with ClassCastException.
     */
    public MessageListAdapter(Activity activity) {
        this.activity = (MessageActivity)activity;
        messageTipsManager.setProvider(this);
    }

    /**
     * Undoes the constructor's registration, so the tips manager singleton no longer reaches this
     * adapter.
     */
    public void detach() {
        this.activity = null;
        messageTipsManager.setProvider(null);
    }

    /**
     * Scans from the tail, which is the top displayed row, and returns the first IMMessageEntity,
     * or with sentOnly the first whose status is 3; returns null if none match.
     */
    public IMMessageEntity findLastEntity(boolean sentOnly) {
        for (int i = messageList.size() - 1; i  >= 0; --i) {
            if (messageList.get(i) instanceof IMMessageEntity) {
                IMMessageEntity entity = (IMMessageEntity)messageList.get(i);
                if (!sentOnly || entity.getStatus() == 3) {
                    return entity;
                }
            }
        }
        return null;
    }

    public void clearMessages() {
        messageList.clear();
        notifyDataSetChanged();
    }

    public void setMessages(List<IMBaseMessage> messages) {
        synchronized (messageList) {
            messageList.clear();
            messageList.addAll(messages);
            notifyDataSetChanged();
        }
    }

    /**
     * 把新消息内容更新到列表中
     */
    public void updateMessage(IMMessageEntity updateMsg) {
        IMLogger.error(TAG, "更新消息内容updateMessage :" + updateMsg);
        // Acts only when an equal message is present. The first equal entity keeps its place and
        // identity, and its fields are overwritten from updateMsg before the refresh.
        if (messageList.contains(updateMsg)) {
            IMLogger.error(TAG, "mMessageList.contains(updateMsg) 存在");
            for (IMBaseMessage temp : messageList) {
                if (temp instanceof IMMessageEntity) {
                    IMMessageEntity msg = (IMMessageEntity) temp;
                    if (msg.equals(updateMsg)) {
                        msg.setMsgId(updateMsg.getMsgId());
                        msg.setDisplayType(updateMsg.getDisplayType());
                        msg.setId(updateMsg.getId());
                        msg.setFromId(updateMsg.getFromId());
                        msg.setSessionId(updateMsg.getSessionId());
                        msg.setMsgContent(updateMsg.getMsgContent());
                        msg.setMsgType(updateMsg.getMsgType());
                        msg.setPushName(updateMsg.getPushName());
                        msg.setRenderType(updateMsg.getRenderType());
                        msg.setStatus(updateMsg.getStatus());
                        msg.setCreateTime(updateMsg.getCreateTime());
                        IMLogger.error(TAG, "找到相同消息equals msg:" + temp);
                        break;
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public List<IMBaseMessage> getMessages() {
        LinkedList<IMBaseMessage> allMsgs = new LinkedList<>();
        synchronized (messageList) {
            allMsgs.addAll(messageList);
        }
        return allMsgs;
    }

    @Override
    public IMMessageEntity getLatestEntity() {
        IMMessageEntity entity = null;
        for (IMBaseMessage msg : messageList) {
            if (msg instanceof IMMessageEntity && ((IMMessageEntity) msg).getStatus() == 3) {
                entity = (IMMessageEntity) msg;
                break;
            }
        }
        return entity;
    }

    @Override
    public List<IMMessageEntity> getEntities() {
        LinkedList<IMBaseMessage> allMsgs = new LinkedList<>();
        synchronized (messageList) {
            allMsgs.addAll(messageList);
        }
        LinkedList<IMMessageEntity> entities = new LinkedList<>();
        for (IMBaseMessage msg : allMsgs) {
            if (msg instanceof IMMessageEntity) {
                entities.add((IMMessageEntity)msg);
            }
        }
        return entities;
    }

    /**
     * Redraws are deferred while busy; the next call with false redraws everything that changed in
     * between.
     */
    public void onBusyChanged(boolean busy) {
        if (!busy) {
            notifyDataSetChanged();
        }
    }

    /**
     * The equality check keeps the same entity from being added twice. The items wrapNewMessage
     * returns are inserted at the head in their returned order, so they become the bottom rows.
     */
    public void prependEntity(IMMessageEntity entity) {
        if (null != entity) {
            synchronized (messageList) {
                if (!messageList.contains(entity)) {
                    LinkedList<IMBaseMessage> newMsgList = messageTipsManager.wrapNewMessage(entity);
                    messageList.addAll(0, newMsgList);
                    notifyDataSetChanged();
                }
            }
        }
    }

    /*************************************************实现Adapter方法*****************************************************/

    @Override
    public int getCount() {
        return messageList == null ? 0 : messageList.size();
    }

    @Override
    public Object getItem(int position) {
        if (position < this.getCount() && position >= 0 && messageList != null) {

            return messageList.get(toMessageIndex(position));

        } else {
            return null;
        }
    }

    /**
     * Returns the reversed index, not the position: with 5 messages, position 0 gives id 4.
     */
    @Override
    public long getItemId(int position) {

        return messageList != null? toMessageIndex(position) : 0;
    }

    @Override
    public int getViewTypeCount() {
        return MsgViewType.values().length;
    }

    /**
     * Positions past the end get INVALID's ordinal; otherwise MsgViewTypeManager picks the type
     * from the message.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = MsgViewType.INVALID.ordinal();
        if (null != messageList && position < messageList.size()) {
            int index = toMessageIndex(position);
            IMBaseMessage entity = messageList.get(index);
            viewType = MsgViewTypeManager.getInstance().getViewType(entity);
        }
        return viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int index = toMessageIndex(position);
        IMBaseMessage message = messageList.get(index);
        int viewType = getItemViewType(position);
        // A recycled view is cast to MessageBaseView and rebound with the same index, message and
        // current list size that the factory receives for new views.
        if (convertView == null) {
            convertView = MessageViewFactory.getInstance().make(activity, index, viewType, message, messageList.size());
        }else{
            MessageBaseView baseView = (MessageBaseView) convertView;
            baseView.setMessageInfo(index,message,messageList.size());
        }
        return convertView;
    }

    /**
     * 将列表位置转换为倒序的消息下标
     */
    private int toMessageIndex(int position) {
        return messageList != null && messageList.size() > position + 1? messageList.size() - position - 1 : 0;
    }
}
