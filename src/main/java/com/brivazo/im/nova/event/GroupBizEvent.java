/*
 * Pairs a group event kind with an optional group id, which can be given at construction or set
 * later; getEvent returns the kind narrowed to this class's enum.
 */
package com.brivazo.im.nova.event;

public class GroupBizEvent extends BaseEvent {

    public enum Event {
        //message_act
        MESSAGE_ACT_JOIN_GROUP_SUCCESS,
        MESSAGE_ACT_JOIN_GROUP_FAIL,
        MESSAGE_ACT_JOIN_GROUP_TIMEOUT,
        DELETE_GROUP,
        GROUP_MODIFY_NOTIFY,
        NO_GROUP,
    }

    private Event mEvent;
    private String groupId;

    /**
     * Leaves groupId null until setGroupId is called.
     */
    public GroupBizEvent(Event event) {
        super(event);
        mEvent = event;
    }

    public GroupBizEvent(Event event, String groupId) {
        super(event);
        mEvent = event;
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public Event getEvent() {
        return mEvent;
    }
}
