package com.brivazo.improtocol.packet.session;

import com.brivazo.improtocol.base.IMRequest;
import com.brivazo.improtocol.base.IMResponse;
import com.brivazo.improtocol.entity.PESession;

import java.util.ArrayList;

/**
 * Conversations: opening one with a contact, one by its id, the user's list, removing one, the
 * user's settings of one.
 * result 0: done.
 */
public class SessionPacket {

    public static class CreateRequest extends IMRequest {
        private String targetId;
        private int contactType;

        public CreateRequest(String targetId, int contactType) {
            this.targetId = targetId;
            this.contactType = contactType;
        }
    }

    public static class InfoRequest extends IMRequest {
        private String sessionId;

        public InfoRequest(String sessionId) {
            this.sessionId = sessionId;
        }
    }

    public static class ListRequest extends IMRequest {
    }

    public static class RemoveRequest extends IMRequest {
        private String sessionId;

        public RemoveRequest(String sessionId) {
            this.sessionId = sessionId;
        }
    }

    /** Sets one of the member's settings of a session (a SessionInfo.STATE_ bit) on or off. */
    public static class SettingRequest extends IMRequest {
        private String sessionId;
        private int setting;
        private boolean on;

        public SettingRequest(String sessionId, int setting, boolean on) {
            this.sessionId = sessionId;
            this.setting = setting;
            this.on = on;
        }
    }

    /** The answer to opening or asking for one session, to removing one and to a setting. */
    public static class Response extends IMResponse {
        private int result;
        private PESession session;

        public int getResult() {
            return result;
        }

        public PESession getSession() {
            return session;
        }
    }

    public static class ListResponse extends IMResponse {
        private ArrayList<PESession> sessions = new ArrayList<PESession>();

        public ArrayList<PESession> getSessions() {
            return sessions;
        }
    }
}
