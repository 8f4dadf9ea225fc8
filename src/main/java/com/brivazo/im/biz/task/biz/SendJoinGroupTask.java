/*
 * Builds the group's card text once, then for each user asks the session manager for the
 * conversation and, in its callback, sends a JSON message made from that text.
 */
package com.brivazo.im.biz.task.biz;

import com.brivazo.im.biz.task.BaseTask;
import com.brivazo.im.nova.MessageBuilder;
import com.brivazo.imsdk.callback.IMValueCallback;
import com.brivazo.imsdk.data.domain.IMJsonMessage;
import com.brivazo.imsdk.data.entity.ContactEntity;
import com.brivazo.imsdk.data.entity.GroupContact;
import com.brivazo.imsdk.data.entity.SessionInfo;
import com.brivazo.imsdk.data.entity.UserContact;
import com.brivazo.imsdk.manager.IMMessageManager;
import com.brivazo.imsdk.manager.IMSessionManager;

import java.util.List;

/**
 * Invites users to a group: each gets the group's card (a join-group message) in the conversation
 * with them, opened when there is none yet.
 */
public class SendJoinGroupTask extends BaseTask {
    private final GroupContact group;
    private final List<ContactEntity> users;

    public SendJoinGroupTask(GroupContact group, List<ContactEntity> users) {
        this.group = group;
        this.users = users;
    }

    @Override
    protected Object doTask() {
        // Built before the loop and shared by every user's card.
        final String content = MessageBuilder.getInstance().buildGroupContent(group);
        for (ContactEntity user : users) {
            // Each user's target id is sent with the user contact type, so these are one-to-one
            // conversations.
            IMSessionManager.getInstance().reqCreateSession(user.getTargetId(), UserContact.CONTACT_TYPE,
                    new IMValueCallback<SessionInfo>() {
                        @Override
                        public void onSuccess(SessionInfo session) {
                            IMJsonMessage card = MessageBuilder.getInstance().buildJsonMessage(session, content);
                            if (card != null) {
                                // A card that the builder returns as null is skipped without
                                // notice.
                                IMMessageManager.getInstance().sendMessage(card);
                            }
                        }

                        // A failed session is ignored, so that user gets no card and nothing
                        // reports it.
                        @Override
                        public void onFailure(int errorCode, String errorMsg) {
                        }
                    });
        }
        // The callback's onResult gets null, which does not tell whether any card went out.
        return null;
    }
}
