package com.brivazo.imsdk.event;

/**
 * A change of a group the server tells of: someone joined, quit or was kicked out, an admin was
 * set, the group changed or was deleted, a user asked to join.
 */
public class GroupEvent {

    public enum Event {
        RECV_GROUP_JOIN,
        RECV_GROUP_QUIT,
        RECV_GROUP_KICKOUT,
        RECV_GROUP_SET_ADMIN,
        RECV_GROUP_MODIFY,
        RECV_GROUP_DEL,
        RECV_GROUP_USER_APPLY
    }

    private final Event event;
    private final String groupId;
    private final String sessionId;

    public GroupEvent(Event event, String groupId, String sessionId) {
        this.event = event;
        this.groupId = groupId;
        this.sessionId = sessionId;
    }

    public Event getEvent() {
        return event;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
