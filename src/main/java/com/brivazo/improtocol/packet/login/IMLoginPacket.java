/*
 * Carries the login exchange with the message server. The client builds an IMLoginRequest field by
 * field through its setters, since it has no constructor with arguments, and sends it. It reads
 * back the outcome, the server's clock and the logged-in user's own name, avatar and type from
 * IMLoginResponse. The response has getters only, so its fields hold whatever the decoding of the
 * server's answer puts there.
 */
package com.brivazo.improtocol.packet.login;

import com.brivazo.improtocol.base.IMRequest;
import com.brivazo.improtocol.base.IMResponse;

/**
 * Logging in to the message server with the token that the server meta carries.
 */
public class IMLoginPacket {

    /**
     * A setter that is never called leaves its field at the Java default: null for the strings and
     * 0 for the ints.
     */
    public static class IMLoginRequest extends IMRequest {
        private String userId;
        /**
         * A token the server does not accept comes back in IMLoginResponse as result 6.
         */
        private String userToken;
        private String deviceId;
        private int fromSite;
        private int clientType;
        private int onlineStatus;
        private String langType;

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserToken(String userToken) {
            this.userToken = userToken;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setFromSite(int fromSite) {
            this.fromSite = fromSite;
        }

        public void setClientType(int clientType) {
            this.clientType = clientType;
        }

        public void setOnlineStatus(int onlineStatus) {
            this.onlineStatus = onlineStatus;
        }

        public void setLangType(String langType) {
            this.langType = langType;
        }
    }

    /** result 0: logged in; 6: the token is not valid; other: the server failed. */
    public static class IMLoginResponse extends IMResponse {
        private int result;
        private long serverTime;
        private String name;
        private String avatarUrl;
        private int userType;

        public int getResult() {
            return result;
        }

        public long getServerTime() {
            return serverTime;
        }

        public String getName() {
            return name;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public int getUserType() {
            return userType;
        }
    }
}
