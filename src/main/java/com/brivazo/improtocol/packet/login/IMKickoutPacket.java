package com.brivazo.improtocol.packet.login;

import com.brivazo.improtocol.base.IMResponse;

/**
 * The server's notice that a user logged in elsewhere.
 */
public class IMKickoutPacket {

    public static class KickOutNotify extends IMResponse {
        private String user_id;

        public String getUser_id() {
            return user_id;
        }
    }
}
