package com.brivazo.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * The chat backend (P12): the IM token path that turns the app's sign into a chat token and the
 * message server's address, and the message server itself (ChatServer, a loopback socket); what
 * the chat asks once logged in: the sensitive words added since the id it holds ("chat:sensitive",
 * words with id, key and tips), the link white list ("chat:whitelist", urls), the community
 * reminder ("chat:remind") and its clearing; the members of the user's groups by name and the
 * user's fans (who follows them), for the group member picker; the card of the goods a chat is
 * about (the detail backend's), its like and the goods liked; the goods released into a group.
 */
final class ChatRoutes {

    private static final int PAGE = 20;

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
        StubServer.route("/nmapi/im/v1/sensitiveword/getV2", call -> {
            int since = Integer.parseInt(call.param("id", "0"));
            JsonArray words = new JsonArray();
            Object kept = StubServer.store.get("chat:sensitive");
            if (kept instanceof JsonArray) {
                for (JsonElement word : (JsonArray) kept) {
                    if (word.getAsJsonObject().get("id").getAsInt() > since) {
                        words.add(word);
                    }
                }
            }
            JsonObject result = new JsonObject();
            result.add("sensitiveword", words);
            return DetailRoutes.ok(result);
        });
        StubServer.route("/nmapi/im/v1/url/urlwhitelistV2", call -> {
            JsonArray list = new JsonArray();
            Object kept = StubServer.store.get("chat:whitelist");
            if (kept instanceof JsonArray) {
                for (JsonElement url : (JsonArray) kept) {
                    JsonObject item = new JsonObject();
                    item.add("url", url);
                    list.add(item);
                }
            }
            JsonObject body = new JsonObject();
            JsonObject status = new JsonObject();
            status.addProperty("code", 1001);
            body.add("status", status);
            body.add("result", list);
            return body.toString();
        });
        StubServer.route("/nmapi/socialchat/v1/remind/showremind", call -> {
            Object remind = StubServer.store.get("chat:remind");
            return remind instanceof JsonObject ? DetailRoutes.ok((JsonObject) remind) : DetailRoutes.fail(4004, "no reminder");
        });
        // the community reminder opened: cleared when the sentence is the one shown
        StubServer.route("/nmapi/socialchat/v1/remind/openremind", call -> {
            Object remind = StubServer.store.get("chat:remind");
            boolean cleared = remind instanceof JsonObject && ((JsonObject) remind).has("sentenceId")
                    && ((JsonObject) remind).get("sentenceId").getAsString().equals(call.param("sentenceId", ""));
            if (cleared) {
                ((JsonObject) remind).addProperty("showFlag", false);
            }
            return "{\"status\":{\"code\":1001,\"msg\":\"ok\"},\"result\":" + cleared + "}";
        });
        // the members of the groups that the user is in, whose names hold the key word (highlighted)
        StubServer.route("/nmapi/im/v1/group/searchGroupMember", call -> {
            String uid = call.param("userId", "");
            String word = call.param("keyWord", "");
            java.util.Set<String> found = new java.util.TreeSet<String>();
            for (java.util.Map.Entry<String, Object> kept : StubServer.store.entrySet()) {
                if (kept.getKey().startsWith("chat:group:") && kept.getValue() instanceof JsonObject) {
                    java.util.List<String> members = ChatServer.groupMembers((JsonObject) kept.getValue());
                    if (members.contains(uid)) {
                        found.addAll(members);
                    }
                }
            }
            found.remove(uid);
            JsonArray users = new JsonArray();
            for (String member : found) {
                JsonObject user = ChatServer.describe(member);
                String name = user.get("name").getAsString();
                int at = name.indexOf(word);
                if (at < 0) {
                    continue;
                }
                JsonObject value = new JsonObject();
                value.addProperty("value", name);
                JsonArray highlight = new JsonArray();
                if (!word.isEmpty()) {
                    JsonObject match = new JsonObject();
                    match.addProperty("offset", at);
                    match.addProperty("count", word.length());
                    highlight.add(match);
                }
                value.add("highlight", highlight);
                JsonObject item = new JsonObject();
                item.addProperty("peerId", member);
                item.add("name", value);
                item.add("avatar", user.get("avatar"));
                users.add(item);
            }
            return DetailRoutes.ok(page(users, call.param("mbook", "")));
        });
        // the user's fans: who follows them (SearchRoutes' follows)
        StubServer.route("/nmapi/feedstream/v1/index/fanslist", call -> {
            JsonArray fans = new JsonArray();
            for (String fan : SearchRoutes.fans(call.param("userId", ""))) {
                if (!fan.isEmpty()) {
                    JsonObject user = ChatServer.describe(fan);
                    JsonObject item = new JsonObject();
                    item.addProperty("uid", fan);
                    item.add("uname", user.get("name"));
                    item.add("avatar", user.get("avatar"));
                    fans.add(item);
                }
            }
            return DetailRoutes.ok(page(fans, call.param("mbook", "")));
        });
        // a goods item liked from a chat's goods card ("chat:like:<goodsId>")
        StubServer.route("/nmapi/im/v1/goods/like", call -> {
            StubServer.store.put("chat:like:" + call.param("goodsId", ""), Boolean.TRUE);
            return DetailRoutes.ok(new JsonObject());
        });
        StubServer.route("/nmapi/im/v1/goods/delLike", call -> {
            StubServer.store.remove("chat:like:" + call.param("goodsId", ""));
            return DetailRoutes.ok(new JsonObject());
        });
        // a group's goods waterfall: the goods released into the stored group ("goodsIdList"), paged
        StubServer.route("/nmapi/im/v1/goods/goodDetail", call -> {
            Object group = StubServer.store.get("chat:group:" + call.param("groupId", ""));
            if (!(group instanceof JsonObject)) {
                return DetailRoutes.fail(4004, "no such group");
            }
            JsonArray goods = new JsonArray();
            JsonElement ids = ((JsonObject) group).get("goodsIdList");
            for (JsonElement id : ids == null ? new JsonArray() : ids.getAsJsonArray()) {
                String iid = id.getAsString();
                JsonObject item = new JsonObject();
                item.addProperty("tradeItemId", iid);
                item.addProperty("title", DetailRoutes.title(iid));
                item.addProperty("image", DetailRoutes.image(iid, 0));
                item.addProperty("price", String.format("%.2f", DetailRoutes.price(iid) / 100.0));
                item.addProperty("isFavCounter", StubServer.store.containsKey("chat:like:" + iid) ? 1 : 0);
                goods.add(item);
            }
            return DetailRoutes.ok(page(goods, call.param("mbook", "")));
        });
        // the goods the user liked from chats' goods cards, for the chat's like picker
        StubServer.route("/nmapi/im/v1/fav/goods", call -> {
            JsonArray goods = new JsonArray();
            for (String key : new java.util.TreeSet<String>(StubServer.store.keySet())) {
                if (key.startsWith("chat:like:")) {
                    String iid = key.substring(10);
                    JsonObject item = new JsonObject();
                    item.addProperty("objectId", iid);
                    item.addProperty("objectType", 1);
                    item.addProperty("image", DetailRoutes.image(iid, 0));
                    item.addProperty("desc", DetailRoutes.title(iid));
                    item.addProperty("price", String.format("%.2f", DetailRoutes.price(iid) / 100.0));
                    item.addProperty("favNum", 1);
                    goods.add(item);
                }
            }
            return DetailRoutes.ok(page(goods, call.param("mbook", "")));
        });
        StubServer.route("/nmapi/im/v1/auth/currentgoodsv3", call -> {
            String iid = call.param("iid", call.param("goodsId", ""));
            if (iid.isEmpty()) {
                return DetailRoutes.fail(4004, "no such goods");
            }
            JsonObject goods = new JsonObject();
            goods.addProperty("id", iid);
            goods.addProperty("title", DetailRoutes.title(iid));
            goods.addProperty("picUrl", DetailRoutes.image(iid, 0));
            goods.addProperty("price", DetailRoutes.price(iid) / 100.0);
            goods.addProperty("isLike", StubServer.store.containsKey("chat:like:" + iid));
            return DetailRoutes.ok(goods);
        });
    }

    /** A page of PAGE items from the cursor mbook (an offset), with the next cursor and whether it is the last. */
    private static JsonObject page(JsonArray items, String mbook) {
        int from = mbook.isEmpty() ? 0 : Integer.parseInt(mbook);
        JsonArray list = new JsonArray();
        for (int i = from; i < items.size() && i < from + PAGE; i++) {
            list.add(items.get(i));
        }
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("isEnd", from + PAGE >= items.size());
        page.addProperty("mbook", String.valueOf(from + PAGE));
        return page;
    }
}
