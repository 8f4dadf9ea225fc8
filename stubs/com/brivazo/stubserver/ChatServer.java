package com.brivazo.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The chat's message server (P12), on a loopback socket: packets as the chat SDK writes them (a
 * 16-byte header: length, service id, command id, sequence number, version, reserved; then a JSON
 * body). It logs users in by the token that the IM token path handed out, kicks out an older
 * connection of the same user, echoes heartbeats and describes users.
 */
final class ChatServer {
    static final int SID_LOGIN = 1;
    static final int SID_USER = 2;

    private static ServerSocket server;
    /** The logged-in connections, by user id. */
    static final Map<String, Client> online = new ConcurrentHashMap<String, Client>();

    private ChatServer() {
    }

    /** Starts the server once and answers its port. */
    static synchronized int start() throws IOException {
        if (server == null) {
            server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            Thread accept = new Thread(() -> {
                while (true) {
                    try {
                        new Client(server.accept()).start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "chat-server");
            accept.setDaemon(true);
            accept.start();
        }
        return server.getLocalPort();
    }

    /** One connection: reads packets and answers them. */
    static final class Client extends Thread {
        final Socket socket;
        String userId;

        Client(Socket socket) {
            super("chat-client");
            setDaemon(true);
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    int length = in.readInt();
                    int sid = in.readUnsignedShort();
                    int cid = in.readUnsignedShort();
                    int seq = in.readInt();
                    in.readInt();
                    byte[] body = new byte[length - 16];
                    in.readFully(body);
                    JsonObject json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                    handle(sid, cid, seq, json);
                }
            } catch (IOException | RuntimeException e) {
                if (userId != null) {
                    online.remove(userId, this);
                }
            }
        }

        private void handle(int sid, int cid, int seq, JsonObject json) throws IOException {
            if (sid == SID_LOGIN && cid == 1) {
                login(seq, json);
            } else if (sid == SID_LOGIN && cid == 4) {
                send(SID_LOGIN, 4, seq, json);
            } else if (userId == null) {
                socket.close();
            } else if (sid == SID_USER && cid == 1) {
                send(SID_USER, 2, seq, describe(str(json, "userId")));
            }
        }

        private void login(int seq, JsonObject json) throws IOException {
            String uid = str(json, "userId");
            JsonObject answer = new JsonObject();
            if (uid.isEmpty() || !uid.equals(StubServer.store.get("chat:token:" + str(json, "userToken")))) {
                answer.addProperty("result", 6);
                send(SID_LOGIN, 2, seq, answer);
                return;
            }
            userId = uid;
            Client older = online.put(uid, this);
            if (older != null && older != this) {
                JsonObject kick = new JsonObject();
                kick.addProperty("user_id", uid);
                older.send(SID_LOGIN, 3, 0, kick);
            }
            JsonObject user = describe(uid);
            answer.addProperty("result", 0);
            answer.addProperty("serverTime", System.currentTimeMillis());
            answer.addProperty("name", str(user, "name"));
            answer.addProperty("avatarUrl", str(user, "avatar"));
            answer.addProperty("userType", 0);
            send(SID_LOGIN, 2, seq, answer);
        }

        synchronized void send(int sid, int cid, int seq, JsonObject json) throws IOException {
            byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.writeInt(16 + body.length);
            out.writeShort(sid);
            out.writeShort(cid);
            out.writeInt(seq);
            out.writeShort(1);
            out.writeShort(0);
            out.write(body);
            out.flush();
        }
    }

    /** A user as the account backend knows it (name, avatar), else by its id. */
    static JsonObject describe(String uid) {
        LoginRoutes.User user = (LoginRoutes.User) StubServer.store.get("login:user:" + uid);
        JsonObject json = new JsonObject();
        json.addProperty("result", 0);
        json.addProperty("userId", uid);
        json.addProperty("name", user != null && user.uname != null ? user.uname : "User " + uid);
        json.addProperty("avatar", user != null ? user.avatar : "");
        return json;
    }

    static String str(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : "";
    }
}
