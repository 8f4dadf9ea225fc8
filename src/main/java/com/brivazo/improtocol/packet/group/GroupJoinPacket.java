package com.brivazo.improtocol.packet.group;

import com.brivazo.improtocol.base.IMRequest;
import com.brivazo.improtocol.base.IMResponse;

/**
 * Puts a user into a group, invited by another user at a time (seconds).
 */
public class GroupJoinPacket {

    public static class Request extends IMRequest {
        private String userId;
        private String inviterId;
        private String groupId;
        private int time;

        public Request(String userId, String inviterId, String groupId, int time) {
            this.userId = userId;
            this.inviterId = inviterId;
            this.groupId = groupId;
            this.time = time;
        }
    }

    /** result 0: the user is in the group; 5: no such group. */
    public static class Response extends IMResponse {
        private int result;

        public int getResult() {
            return result;
        }
    }
}
