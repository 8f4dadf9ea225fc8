package com.brivazo.improtocol.packet.syspush;

import com.brivazo.improtocol.base.IMRequest;
import com.brivazo.improtocol.base.IMResponse;

import java.util.Map;

/**
 * The server's system pushes: the counts of the contact notices (asked for, or pushed when they
 * change), and a pass-through message to a conversation that is no chat message (an action in
 * JSON the app acts on).
 */
public class SysPushPacket {

    public static class CinfoRequest extends IMRequest {
    }

    /** The notice counts, by the notice's key. */
    public static class CinfoResponse extends IMResponse {
        private Map<String, Integer> pushInfo;

        public Map<String, Integer> getPushInfo() {
            return pushInfo;
        }
    }

    public static class P2PPush extends IMResponse {
        private String sessionId;
        private String fromId;
        private String content;

        public String getSessionId() {
            return sessionId;
        }

        public String getFromId() {
            return fromId;
        }

        public String getContent() {
            return content;
        }
    }
}
