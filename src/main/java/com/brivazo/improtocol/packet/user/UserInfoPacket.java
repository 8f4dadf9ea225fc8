/*
 * Looks up one user by id. The answer returns a result code together with that user's id, name,
 * avatar, role type and intro, through getters only.
 */
package com.brivazo.improtocol.packet.user;

import com.brivazo.improtocol.base.IMRequest;
import com.brivazo.improtocol.base.IMResponse;

/**
 * A user's name, avatar, role and intro, asked for by user id.
 */
public class UserInfoPacket {

    public static class Request extends IMRequest {
        private String userId;

        public Request(String userId) {
            this.userId = userId;
        }
    }

    /** result 0: found. */
    public static class Response extends IMResponse {
        private int result;
        /**
         * Lets a caller tell which user an answer describes without keeping the request that asked
         * for it.
         */
        private String userId;
        private String name;
        private String avatar;
        private int roleType;
        private String intro;

        public int getResult() {
            return result;
        }

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getRoleType() {
            return roleType;
        }

        public String getIntro() {
            return intro;
        }
    }
}
