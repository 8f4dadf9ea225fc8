package com.brivazo.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the account backend of the main app: the signed-in account's profile changes, the
 * password, picture uploads (kept and served under /upload/), whether a payment password is set, and the goods the user collected
 * (paged, and one removed by id). State lives in StubServer.store, so a change shows in the next
 * answer.
 */
final class AppRoutes {

    static final String COLLECTED = "app.collected";
    static final String PAY_PASSWORD_SET = "app.paypassword.set";
    private static final int PAGE = 10;
    /** The uploads' numbers: an address answered names one picture for the server's life, even past a cleared store. */
    private static final AtomicInteger UPLOADS = new AtomicInteger();

    private AppRoutes() {
    }

    static void register() {
        // the signed-in account's profile (LoginRoutes keeps the accounts and answers getBaseUserInfo)
        NetworkRoutes.gw("mwp.apollo.profile.userinfo.updateBaseUserInfo", "1", data -> {
            LoginRoutes.User user = (LoginRoutes.User) StubServer.store.get("login:user:" + NetworkRoutes.member());
            if (user == null) {
                throw new NetworkRoutes.Refused(LoginRoutes.NOT_LOGGED_IN, "not signed in");
            }
            if (data.has("uname")) {
                StubServer.store.remove("login:name:" + user.uname);
                user.uname = data.get("uname").getAsString();
                StubServer.store.put("login:name:" + user.uname, user.uid);
            }
            if (data.has("avatar")) {
                user.avatar = data.get("avatar").getAsString();
            }
            return JsonParser.parseString("{\"couponToken\":\"\"}");
        });
        // the signed-in account's password (the "_uid" of the request): the old one must match, when it has one
        StubServer.route("/nmapi/user/v1/setting/password", call -> {
            Object uid = call.params.get("_uid");
            LoginRoutes.User user = uid == null ? null : (LoginRoutes.User) StubServer.store.get("login:user:" + uid);
            if (user == null) {
                return "{\"status\":{\"code\":" + LoginRoutes.NOT_LOGGED_IN + ",\"msg\":\"not signed in\"}}";
            }
            if (user.pwdMd5 != null && !user.pwdMd5.equals(call.param("oldpassword", ""))) {
                return "{\"status\":{\"code\":4001,\"msg\":\"wrong old password\"}}";
            }
            user.pwdMd5 = call.param("newpassword", "");
            return ok("{}");
        });
        // an uploaded picture is kept ("app.image:{n}") and served at the address answered, on this server
        StubServer.route("/image/put", call -> {
            String file = call.params.entrySet().stream().filter(e -> e.getKey().endsWith(":file"))
                    .map(Map.Entry::getValue).findFirst().orElse(null);
            if (file == null || file.isEmpty()) {
                return "{\"status\":{\"code\":4001,\"msg\":\"no picture sent\"}}";
            }
            int n = UPLOADS.incrementAndGet();
            byte[] bytes = file.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
            StubServer.store.put("app.image:" + n, (bytes[0] == (byte) 0x89 ? "data:image/png;base64," : "data:image/jpeg;base64,")
                    + java.util.Base64.getEncoder().encodeToString(bytes));
            // the address names the picture's size ("_{w}x{h}"), as the chat reads it; a thumbnail asked for under it is the same picture
            java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(bytes));
            String path = "/upload/" + n + (image == null ? "" : "_" + image.getWidth() + "x" + image.getHeight()) + ".jpg";
            return ok("{\"url\":\"" + System.getProperty(StubServer.HOST_PROPERTY) + path + "\",\"path\":\"" + path + "\"}");
        });
        StubServer.route("/upload/", call -> {
            java.util.regex.Matcher n = java.util.regex.Pattern.compile("/upload/(\\d+)").matcher(call.path);
            Object picture = n.find() ? StubServer.store.get("app.image:" + n.group(1)) : null;
            if (picture == null) {
                throw new IllegalArgumentException("no picture at " + call.path);
            }
            return (String) picture;
        });
        NetworkRoutes.gw("mwp.payuser.getPwdSetInfo", "1", data -> JsonParser.parseString("{\"isSetPassword\":"
                + Boolean.TRUE.equals(StubServer.store.get(PAY_PASSWORD_SET))
                + ",\"isRealName\":" + StubServer.store.containsKey(PayRoutes.REAL_NAME) + "}"));
        NetworkRoutes.gw("mwp.tomato.collectItemList", "1", AppRoutes::collected);
        // a favourite added or deleted: goods (objectId) join or leave the collected list, an added
        // one under its own title and price (as the goods detail computes them)
        StubServer.route("/nmapi/feeds/v1/fav/addfav", call -> {
            String iid = call.param("objectId", "");
            StubServer.store.put("fav:" + iid, Boolean.TRUE);
            if (collectedGoods().stream().noneMatch(item -> iid.equals(item.get("iid")))) {
                collectedGoods().add(0, item(iid, DetailRoutes.title(iid), DetailRoutes.format(DetailRoutes.price(iid))));
            }
            return ok("{}");
        });
        StubServer.route("/nmapi/feeds/v1/fav/delfav", call -> {
            String iid = call.param("objectId", "");
            StubServer.store.remove("fav:" + iid);
            return collectedGoods().removeIf(item -> iid.equals(item.get("iid")))
                    ? ok("{}") : "{\"status\":{\"code\":4004,\"msg\":\"not collected: " + iid + "\"}}";
        });
    }

    /** A page of the collected goods, from the cursor mbook on. */
    private static Object collected(JsonObject data) {
        List<Map<String, Object>> goods = collectedGoods();
        String mbook = data.has("mbook") && !data.get("mbook").isJsonNull() ? data.get("mbook").getAsString() : null;
        int from = mbook == null || mbook.isEmpty() ? 0 : Integer.parseInt(mbook);
        int to = Math.min(goods.size(), from + PAGE);
        Map<String, Object> page = new LinkedHashMap<String, Object>();
        page.put("list", new ArrayList<Map<String, Object>>(goods.subList(Math.min(from, to), to)));
        page.put("isEnd", to >= goods.size());
        page.put("mbook", String.valueOf(to));
        return page;
    }

    /** The collected goods; the first call finds the three the user starts with, goods of the catalogue. */
    @SuppressWarnings("unchecked")
    static synchronized List<Map<String, Object>> collectedGoods() {
        List<Map<String, Object>> goods = (List<Map<String, Object>>) StubServer.store.get(COLLECTED);
        if (goods == null) {
            goods = new java.util.concurrent.CopyOnWriteArrayList<Map<String, Object>>();
            String[][] start = {{"2001", "linen summer dress", "89.00"}, {"2002", "canvas sneakers", "129.00"},
                    {"2003", "straw beach bag", "59.00"}};
            for (String[] g : start) {
                goods.add(item(g[0], g[1], g[2]));
                StubServer.store.put("fav:" + g[0], Boolean.TRUE);
            }
            DetailRoutes.listed(new com.google.gson.Gson().toJsonTree(goods).getAsJsonArray());
            StubServer.store.put(COLLECTED, goods);
        }
        return goods;
    }

    static Map<String, Object> item(String iid, String title, String price) {
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("iid", iid);
        item.put("title", title);
        item.put("price", price);
        item.put("link", "go://detail?iid=" + iid);
        Map<String, Object> show = new LinkedHashMap<String, Object>();
        show.put("img", "http://img.shop.example/img/goods/" + iid + "_200x200.jpg");
        show.put("w", 300);
        show.put("h", 400);
        item.put("show", show);
        return item;
    }

    private static String ok(String result) {
        return "{\"status\":{\"code\":1001,\"msg\":\"ok\"},\"result\":" + result + "}";
    }
}
