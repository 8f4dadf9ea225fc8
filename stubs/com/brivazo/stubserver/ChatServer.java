package com.brivazo.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * The chat's message server (P12), on a loopback socket: packets as the chat SDK writes them (a
 * 16-byte header: length, service id, command id, sequence number, version, reserved; then a JSON
 * body). It logs users in by the token that the IM token path handed out, kicks out an older
 * connection of the same user, echoes heartbeats and describes users. It opens conversations
 * ("chat:session:<id>": a user-to-user one is "p2p_<a>_<b>" of the two ids in order, one opened
 * with a shop the same with the shop's id, remembered as the shop's ("chat:shop:session:<id>"),
 * where the shop's owner (ShopRoutes.owner) takes the shop's part; a group's,
 * "group_<groupId>", is its members' while they are in it) and passes
 * messages between their members: a message gets the session's next id and is kept
 * ("chat:msgs:<id>"); an online receiver gets it pushed at once, an offline one when it logs in
 * ("chat:offline:<uid>", until it acknowledges it), and then the server answers the sender in the
 * offline receiver's name, quoting what it got. Unread counts and the settings of a session (do not
 * disturb, on top, forbidden) are kept per user and session.
 */
final class ChatServer {
    static final int SID_LOGIN = 1;
    static final int SID_USER = 2;
    static final int SID_MESSAGE = 3;
    static final int SID_SESSION = 4;
    static final int SID_GROUP = 5;
    static final int SID_SHOP = 6;
    static final int SID_SYSPUSH = 7;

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
            } else if (sid == SID_SESSION) {
                session(cid, seq, json);
            } else if (sid == SID_MESSAGE) {
                message(cid, seq, json);
            } else if (sid == SID_GROUP && cid == 1) {
                send(SID_GROUP, 2, seq, describeGroup(str(json, "groupId"), userId));
            } else if (sid == SID_GROUP) {
                JsonObject answer = new JsonObject();
                answer.addProperty("result", 0);
                synchronized (StubServer.store) {
                    group(cid, json, answer);
                }
                send(SID_GROUP, cid + 1, seq, answer);
            } else if (sid == SID_SHOP && cid == 1) {
                send(SID_SHOP, 2, seq, describeShop(str(json, "shopId")));
            } else if (sid == SID_SHOP && cid == 3) {
                send(SID_SHOP, 4, seq, shopMembers(userId));
            } else if (sid == SID_SYSPUSH && cid == 1) {
                JsonObject answer = new JsonObject();
                answer.add("pushInfo", cinfo(userId));
                send(SID_SYSPUSH, 2, seq, answer);
            }
        }

        private void session(int cid, int seq, JsonObject json) throws IOException {
            if (cid == 5) {
                JsonObject answer = new JsonObject();
                JsonArray list = new JsonArray();
                Set<String> ids = new java.util.TreeSet<String>(sessionsOf(userId));
                for (String key : StubServer.store.keySet()) {
                    if (key.startsWith("chat:group:")) {
                        ids.add("group_" + key.substring(11));
                    }
                }
                for (String sessionId : ids) {
                    if (isMember(sessionId, userId)) {
                        list.add(describeSession(sessionId, userId));
                    }
                }
                answer.add("sessions", list);
                send(SID_SESSION, 6, seq, answer);
                return;
            }
            String sessionId = str(json, "sessionId");
            if (cid == 1) {
                String target = str(json, "targetId");
                if (target.isEmpty() || target.equals(userId)) {
                    sendResult(cid + 1, seq, 7);
                    return;
                }
                sessionId = openP2P(userId, target);
                if (json.has("contactType") && json.get("contactType").getAsInt() == 2) {
                    StubServer.store.put("chat:shop:session:" + sessionId, target);
                }
            } else if (!isMember(sessionId, userId)) {
                sendResult(cid + 1, seq, 5);
                return;
            }
            if (cid == 7) {
                sessionsOf(userId).remove(sessionId);
                if (sessionId.startsWith("group_")) {
                    leaveGroup(sessionId.substring(6), userId);
                }
                sendResult(8, seq, 0);
                return;
            }
            if (cid == 9) {
                int bit = json.get("setting").getAsInt();
                int state = state(userId, sessionId);
                StubServer.store.put("chat:state:" + userId + ":" + sessionId,
                        json.get("on").getAsBoolean() ? state | bit : state & ~bit);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("result", 0);
            answer.add("session", describeSession(sessionId, userId));
            send(SID_SESSION, cid + 1, seq, answer);
        }

        /**
         * The group requests: create (3, the user owns it), join (5, put in by a member), apply
         * (7: joined at once when the group is public, else an application, 1001), the
         * applications (9) and their answers (11: 1 in, 2 refused), admins (13, by the owner),
         * removing a member (15, by the owner, an admin, or the member itself), tags (17: type 0
         * adds the listed tags, another type takes them out, as the tag list's delete does) and name
         * and description (19, by the owner or an admin). 5: no such group, 6: not allowed,
         * 9009: already in it.
         */
        private void group(int cid, JsonObject json, JsonObject answer) {
            if (cid == 3) {
                String groupId = "g" + (StubServer.store.containsKey("chat:groups")
                        ? ((Integer) StubServer.store.get("chat:groups")) + 1 : 1);
                while (StubServer.store.containsKey("chat:group:" + groupId)) {
                    groupId = "g" + (Integer.parseInt(groupId.substring(1)) + 1);
                }
                StubServer.store.put("chat:groups", Integer.parseInt(groupId.substring(1)));
                JsonObject group = new JsonObject();
                group.addProperty("name", str(json, "name"));
                group.addProperty("desc", str(json, "desc"));
                group.addProperty("ownerId", userId);
                group.addProperty("isPublic", json.has("isPublic") ? json.get("isPublic").getAsInt() : 1);
                group.add("adminIdList", new JsonArray());
                JsonArray members = new JsonArray();
                if (json.has("memberIdList") && json.get("memberIdList").isJsonArray()) {
                    members = json.getAsJsonArray("memberIdList");
                }
                group.add("normalIdList", members);
                StubServer.store.put("chat:group:" + groupId, group);
                answer.addProperty("groupId", groupId);
                return;
            }
            String groupId = str(json, "groupId");
            JsonObject group = (JsonObject) StubServer.store.get("chat:group:" + groupId);
            if (group == null) {
                answer.addProperty("result", 5);
                return;
            }
            String owner = str(group, "ownerId");
            boolean manager = userId.equals(owner) || contains(group, "adminIdList", userId);
            String target = str(json, "userId");
            boolean in = target.equals(owner) || contains(group, "adminIdList", target)
                    || contains(group, "normalIdList", target);
            if (cid == 5 || cid == 7) {
                if (in) {
                    answer.addProperty("result", 9009);
                } else if (cid == 5 || group.get("isPublic").getAsInt() == 1) {
                    list(group, "normalIdList").add(target);
                    drop(list(group, "applicants"), target);
                } else {
                    if (!contains(group, "applicants", target)) {
                        list(group, "applicants").add(target);
                    }
                    answer.addProperty("result", 1001);
                }
            } else if (cid == 9) {
                JsonArray applyList = new JsonArray();
                for (com.google.gson.JsonElement id : list(group, "applicants")) {
                    JsonObject user = describe(id.getAsString());
                    JsonObject applicant = new JsonObject();
                    applicant.addProperty("userId", id.getAsString());
                    applicant.addProperty("userName", str(user, "name"));
                    applicant.addProperty("avatar", str(user, "avatar"));
                    applicant.addProperty("isAccepted", 0);
                    applyList.add(applicant);
                }
                answer.add("applyList", applyList);
            } else if (!manager && !(cid == 15 && userId.equals(target))) {
                answer.addProperty("result", 6);
            } else if (cid == 11) {
                if (drop(list(group, "applicants"), target) && json.get("type").getAsInt() == 1) {
                    list(group, "normalIdList").add(target);
                }
            } else if (cid == 13) {
                if (!userId.equals(owner)) {
                    answer.addProperty("result", 6);
                    return;
                }
                for (com.google.gson.JsonElement id : json.getAsJsonArray("userIdList")) {
                    boolean admin = json.get("flag").getAsInt() == 1;
                    if (drop(list(group, admin ? "normalIdList" : "adminIdList"), id.getAsString())) {
                        list(group, admin ? "adminIdList" : "normalIdList").add(id);
                    }
                }
            } else if (cid == 15) {
                if (target.equals(owner)) {
                    answer.addProperty("result", 6);
                    return;
                }
                drop(list(group, "adminIdList"), target);
                drop(list(group, "normalIdList"), target);
            } else if (cid == 17) {
                JsonArray tags = list(group, "tagList");
                for (com.google.gson.JsonElement tag : json.getAsJsonArray("tagList")) {
                    if (json.get("type").getAsInt() != 0) {
                        tags.remove(tag);
                    } else if (!tags.contains(tag)) {
                        tags.add(tag);
                    }
                }
            } else if (cid == 19) {
                group.addProperty("name", str(json, "name"));
                group.addProperty("desc", str(json, "desc"));
            }
        }

        private void message(int cid, int seq, JsonObject json) throws IOException {
            if (cid == 1) {
                JsonObject msg = json.getAsJsonObject("message");
                String sessionId = str(msg, "sessionId");
                if (!isMember(sessionId, userId)) {
                    JsonObject answer = new JsonObject();
                    answer.addProperty("result", 5);
                    send(SID_MESSAGE, 2, seq, answer);
                    return;
                }
                int msgId = deliver(sessionId, userId, msg);
                JsonObject answer = new JsonObject();
                answer.addProperty("result", 0);
                answer.addProperty("msgId", msgId);
                send(SID_MESSAGE, 2, seq, answer);
                for (String member : members(sessionId)) {
                    if (!user(sessionId, member).equals(userId) && !online.containsKey(user(sessionId, member))) {
                        autoReply(sessionId, member, msg);
                    }
                }
            } else if (cid == 4) {
                List<JsonObject> waiting = offline(userId);
                synchronized (waiting) {
                    waiting.removeIf(m -> str(m, "sessionId").equals(str(json, "sessionId"))
                            && m.get("msgId").getAsInt() == json.get("msgId").getAsInt());
                }
            } else if (cid == 5) {
                StubServer.store.put("chat:unread:" + userId + ":" + str(json, "sessionId"), 0);
            } else if (cid == 6) {
                history(seq, json);
            }
        }

        private void history(int seq, JsonObject json) throws IOException {
            String sessionId = str(json, "sessionId");
            JsonArray list = new JsonArray();
            if (isMember(sessionId, userId)) {
                int anchor = json.get("msgId").getAsInt();
                boolean up = json.get("direction").getAsInt() != 2;
                int count = json.get("count").getAsInt();
                List<JsonObject> all = messages(sessionId);
                synchronized (all) {
                    for (int i = up ? all.size() - 1 : 0; i >= 0 && i < all.size() && list.size() < count; i += up ? -1 : 1) {
                        int id = all.get(i).get("msgId").getAsInt();
                        if (up ? id < anchor : id > anchor) {
                            list.add(all.get(i));
                        }
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("msgList", list);
            send(SID_MESSAGE, 7, seq, answer);
        }

        private void sendResult(int cid, int seq, int result) throws IOException {
            JsonObject answer = new JsonObject();
            answer.addProperty("result", result);
            send(SID_SESSION, cid, seq, answer);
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
            List<JsonObject> waiting = offline(uid);
            synchronized (waiting) {
                for (JsonObject msg : waiting) {
                    push(msg);
                }
            }
        }

        void push(JsonObject msg) throws IOException {
            JsonObject packet = new JsonObject();
            packet.add("message", msg);
            send(SID_MESSAGE, 3, 0, packet);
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

    /** Opens (or finds) the conversation of two users; each has it in its list. */
    static String openP2P(String a, String b) {
        String sessionId = a.compareTo(b) < 0 ? "p2p_" + a + "_" + b : "p2p_" + b + "_" + a;
        StubServer.store.putIfAbsent("chat:session:" + sessionId, new ArrayList<String>(Arrays.asList(a, b)));
        sessionsOf(a).add(sessionId);
        sessionsOf(b).add(sessionId);
        return sessionId;
    }

    /** A session's members; a group's session ("group_<groupId>") has the group's owner, admins and members. */
    @SuppressWarnings("unchecked")
    static List<String> members(String sessionId) {
        if (sessionId.startsWith("group_")) {
            JsonObject group = (JsonObject) StubServer.store.get("chat:group:" + sessionId.substring(6));
            return group == null ? new ArrayList<String>() : groupMembers(group);
        }
        Object members = StubServer.store.get("chat:session:" + sessionId);
        return members == null ? new ArrayList<String>() : (List<String>) members;
    }

    /** Owner, admins and members of a stored group. */
    static List<String> groupMembers(JsonObject group) {
        List<String> ids = new ArrayList<String>();
        ids.add(str(group, "ownerId"));
        for (String list : new String[] {"adminIdList", "normalIdList"}) {
            for (com.google.gson.JsonElement id : list(group, list)) {
                ids.add(id.getAsString());
            }
        }
        return ids;
    }

    /** Whether uid takes part in the session: as one of its members, or as the owner of its shop. */
    static boolean isMember(String sessionId, String uid) {
        for (String member : members(sessionId)) {
            if (user(sessionId, member).equals(uid)) {
                return true;
            }
        }
        return false;
    }

    /** The user who takes a member's part: the owner for the shop that the conversation was opened with, else the member. */
    static String user(String sessionId, String member) {
        return isShop(sessionId, member) ? ShopRoutes.owner(member) : member;
    }

    @SuppressWarnings("unchecked")
    static Set<String> sessionsOf(String uid) {
        return (Set<String>) StubServer.store.computeIfAbsent("chat:sessionsof:" + uid,
                k -> new ConcurrentSkipListSet<String>());
    }

    @SuppressWarnings("unchecked")
    static List<JsonObject> messages(String sessionId) {
        return (List<JsonObject>) StubServer.store.computeIfAbsent("chat:msgs:" + sessionId,
                k -> new ArrayList<JsonObject>());
    }

    @SuppressWarnings("unchecked")
    static List<JsonObject> offline(String uid) {
        return (List<JsonObject>) StubServer.store.computeIfAbsent("chat:offline:" + uid,
                k -> new ArrayList<JsonObject>());
    }

    /** A member's settings of a session: 1 do not disturb, 2 on top, 4 the other side forbidden. */
    static int state(String uid, String sessionId) {
        Object state = StubServer.store.get("chat:state:" + uid + ":" + sessionId);
        return state == null ? 0 : (Integer) state;
    }

    static int unread(String uid, String sessionId) {
        Object count = StubServer.store.get("chat:unread:" + uid + ":" + sessionId);
        return count == null ? 0 : (Integer) count;
    }

    /**
     * Keeps a message under the session's next id and hands it to the other members (a shop's to
     * its owner): pushed to the online ones, kept for the offline ones; each counts it unread.
     */
    static int deliver(String sessionId, String from, JsonObject msg) throws IOException {
        List<JsonObject> all = messages(sessionId);
        JsonObject kept = msg.deepCopy();
        synchronized (all) {
            kept.addProperty("msgId", all.isEmpty() ? 1 : all.get(all.size() - 1).get("msgId").getAsInt() + 1);
            kept.addProperty("sessionId", sessionId);
            kept.addProperty("fromId", from);
            all.add(kept);
        }
        for (String member : members(sessionId)) {
            String to = user(sessionId, member);
            if (member.equals(from) || to.equals(from)) {
                continue;
            }
            sessionsOf(to).add(sessionId);
            StubServer.store.put("chat:unread:" + to + ":" + sessionId, unread(to, sessionId) + 1);
            Client client = online.get(to);
            if (client != null) {
                client.push(kept);
            } else {
                List<JsonObject> waiting = offline(to);
                synchronized (waiting) {
                    waiting.add(kept);
                }
            }
        }
        return kept.get("msgId").getAsInt();
    }

    /** The offline receiver's answer to the sender: what it got, quoted. */
    static void autoReply(String sessionId, String receiver, JsonObject msg) throws IOException {
        String name = str(isShop(sessionId, receiver) ? describeShop(receiver) : describe(receiver), "name");
        boolean text = !msg.has("displayType") || msg.get("displayType").getAsInt() == 1;
        JsonObject reply = new JsonObject();
        reply.addProperty("msgType", 1);
        reply.addProperty("displayType", 1);
        reply.addProperty("content", name + " is away and got: " + (text ? str(msg, "content") : "your message"));
        reply.addProperty("createTime", System.currentTimeMillis() / 1000);
        reply.addProperty("pushName", name);
        deliver(sessionId, receiver, reply);
    }

    /** Whether the member is the shop that the conversation was opened with (contact type 2). */
    static boolean isShop(String sessionId, String member) {
        return member.equals(StubServer.store.get("chat:shop:session:" + sessionId));
    }

    /**
     * A conversation as one of its members sees it: the other side (the shop for its member, the
     * member for the shop's owner, or the group), the last message, unread.
     */
    static JsonObject describeSession(String sessionId, String uid) {
        JsonObject json = new JsonObject();
        json.addProperty("sessionId", sessionId);
        String target = "";
        for (String member : members(sessionId)) {
            if (!user(sessionId, member).equals(uid)) {
                target = member;
            }
        }
        boolean group = sessionId.startsWith("group_");
        json.addProperty("targetId", group ? sessionId.substring(6) : target);
        json.addProperty("contactType", group ? 3 : isShop(sessionId, target) ? 2 : 1);
        List<JsonObject> all = messages(sessionId);
        synchronized (all) {
            if (!all.isEmpty()) {
                JsonObject last = all.get(all.size() - 1);
                json.addProperty("lastMsgId", last.get("msgId").getAsInt());
                json.addProperty("lastMsg", str(last, "content"));
                json.addProperty("lastMsgType", last.has("msgType") ? last.get("msgType").getAsInt() : 1);
                json.addProperty("lastSenderName", str(last, "pushName"));
                json.addProperty("updateTime", last.has("createTime") ? last.get("createTime").getAsLong() : 0);
            }
        }
        json.addProperty("unReadCnt", unread(uid, sessionId));
        json.addProperty("sessionState", state(uid, sessionId));
        return json;
    }

    /**
     * A group ("chat:group:<id>": name, avatar, ownerId, adminIdList, normalIdList, desc,
     * isPublic, tagList, applicants) as the asking user sees it: joined (3) as its owner, an admin
     * or a member, applied (2), else free to join (1); result 5 for an unknown group.
     */
    static JsonObject describeGroup(String groupId, String uid) {
        JsonObject group = (JsonObject) StubServer.store.get("chat:group:" + groupId);
        JsonObject json = new JsonObject();
        if (group == null) {
            json.addProperty("result", 5);
            return json;
        }
        for (Map.Entry<String, com.google.gson.JsonElement> field : group.entrySet()) {
            json.add(field.getKey(), field.getValue());
        }
        JsonArray applicants = group.has("applicants") ? group.getAsJsonArray("applicants") : new JsonArray();
        boolean joined = uid.equals(str(group, "ownerId")) || contains(group, "adminIdList", uid)
                || contains(group, "normalIdList", uid);
        json.addProperty("result", 0);
        json.addProperty("groupId", groupId);
        json.addProperty("loginUserStatus", joined ? 3 : contains(group, "applicants", uid) ? 2 : 1);
        json.addProperty("applierNum", applicants.size());
        json.remove("applicants");
        return json;
    }

    /** A member leaves a group by removing its session; the owner's removal dismisses the group. */
    static void leaveGroup(String groupId, String uid) {
        synchronized (StubServer.store) {
            JsonObject group = (JsonObject) StubServer.store.get("chat:group:" + groupId);
            if (group != null && uid.equals(str(group, "ownerId"))) {
                StubServer.store.remove("chat:group:" + groupId);
            } else if (group != null) {
                drop(list(group, "adminIdList"), uid);
                drop(list(group, "normalIdList"), uid);
            }
        }
    }

    /** The group's list of that name, made when missing. */
    private static JsonArray list(JsonObject group, String name) {
        if (!group.has(name) || !group.get(name).isJsonArray()) {
            group.add(name, new JsonArray());
        }
        return group.getAsJsonArray(name);
    }

    private static boolean drop(JsonArray list, String id) {
        return list.remove(new com.google.gson.JsonPrimitive(id));
    }

    private static boolean contains(JsonObject json, String list, String id) {
        return json.has(list) && json.getAsJsonArray(list).contains(new com.google.gson.JsonPrimitive(id));
    }

    /** A shop as the shop backend describes it (ShopRoutes), for the chat, with its owner (ShopRoutes.owner). */
    static JsonObject describeShop(String shopId) {
        JsonObject json = new JsonObject();
        try {
            JsonObject shop = ShopRoutes.shop(shopId);
            json.addProperty("result", 0);
            json.addProperty("shopId", shopId);
            json.addProperty("name", str(shop, "name"));
            json.addProperty("avatar", str(shop, "shopSign"));
            json.addProperty("shopType", shop.get("shopType").getAsInt());
            String ownerId = ShopRoutes.owner(shopId);
            json.addProperty("ownerId", ownerId);
            json.addProperty("ownerName", str(describe(ownerId), "name"));
        } catch (NetworkRoutes.Refused e) {
            json.addProperty("result", 5);
        }
        return json;
    }

    /**
     * The staff of the shop that the user opened ("xiaodian:myShop"): the user and the ids in
     * "chat:shop:staff:<shopId>"; result 5 when no shop is opened.
     */
    static JsonObject shopMembers(String uid) {
        Object shopId = StubServer.store.get("xiaodian:myShop");
        JsonObject json = new JsonObject();
        if (shopId == null) {
            json.addProperty("result", 5);
            return json;
        }
        JsonArray members = new JsonArray();
        List<String> ids = new ArrayList<String>();
        ids.add(uid);
        Object staff = StubServer.store.get("chat:shop:staff:" + shopId);
        if (staff instanceof List) {
            for (Object id : (List<?>) staff) {
                ids.add(String.valueOf(id));
            }
        }
        for (String id : ids) {
            JsonObject user = describe(id);
            JsonObject member = new JsonObject();
            member.addProperty("userId", id);
            member.addProperty("name", str(user, "name"));
            member.addProperty("avatar", str(user, "avatar"));
            members.add(member);
        }
        json.addProperty("result", 0);
        json.add("members", members);
        return json;
    }

    /** The user's notice counts ("chat:cinfo:<uid>", by the notice's key). */
    static JsonObject cinfo(String uid) {
        JsonObject counts = new JsonObject();
        Object kept = StubServer.store.get("chat:cinfo:" + uid);
        if (kept instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) kept).entrySet()) {
                counts.addProperty(String.valueOf(entry.getKey()), ((Number) entry.getValue()).intValue());
            }
        }
        return counts;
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
