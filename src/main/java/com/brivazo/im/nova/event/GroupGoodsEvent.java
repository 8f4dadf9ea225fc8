/*
 * Pairs the single goods event kind with a group id that starts null and is supplied only through
 * setGroupId, since no constructor takes one.
 */
package com.brivazo.im.nova.event;

public class GroupGoodsEvent extends BaseEvent {
    public enum Event {
        RECV_GROUP_RELEASE_GOODS,
    }

    private Event event;
    private String groupId;

    public GroupGoodsEvent(Event pEvent) {
        super(pEvent);
        event = pEvent;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public Event getEvent() {
        return event;
    }
}
