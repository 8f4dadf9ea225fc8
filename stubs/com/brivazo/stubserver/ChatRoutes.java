package com.brivazo.stubserver;

import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * The chat backend (P12): the IM token path that turns the app's sign into a chat token and the
 * message server's address, and the message server itself (ChatServer, a loopback socket).
 */
final class ChatRoutes {

    private ChatRoutes() {
    }

    static void register() {
        // A user the account backend knows must carry the sign it handed out; the token is kept for
        // the message server's login ("chat:token:<token>" -> uid).
        StubServer.route("/nmapi/im/v2/auth/iauth", call -> {
            String uid = call.param("_uid", "");
            String sign = call.param("sign", "");
            LoginRoutes.User user = (LoginRoutes.User) StubServer.store.get("login:user:" + uid);
            if (uid.isEmpty() || sign.isEmpty() || (user != null && !sign.equals(user.sign))) {
                return "{\"status\":{\"code\":1022,\"msg\":\"sign expired\"}}";
            }
            String token = UUID.randomUUID().toString();
            StubServer.store.put("chat:token:" + token, uid);
            String host = "127.0.0.1:127.0.0.1:" + ChatServer.start();
            JsonObject result = new JsonObject();
            result.addProperty("token", token);
            result.addProperty("userId", uid);
            result.addProperty("dao", "");
            result.addProperty("serviceHost", host);
            result.addProperty("serviceHostBackup", host);
            return "{\"status\":{\"code\":1001,\"msg\":\"ok\"},\"result\":" + result + "}";
        });
    }
}
