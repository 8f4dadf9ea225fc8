package com.brivazo.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the account backend of the main app: the user's profile (read and changed), the
 * password, avatar uploads, whether a payment password is set, and the goods the user collected
 * (paged, and one removed by id). State lives in StubServer.store, so a change shows in the next
 * answer.
 */
final class AppRoutes {

    static final String PROFILE = "app.profile";
    static final String PASSWORD_MD5 = "app.password.md5";
    static final String COLLECTED = "app.collected";
    static final String PAY_PASSWORD_SET = "app.paypassword.set";
    private static final int PAGE = 10;

    private AppRoutes() {
    }

    static void register() {
        NetworkRoutes.gw("mwp.apollo.profile.userinfo.getBaseUserInfo", "1", data -> profile());
        NetworkRoutes.gw("mwp.apollo.profile.userinfo.updateBaseUserInfo", "1", data -> {
            Map<String, Object> profile = profile();
            for (String key : new String[]{"uname", "avatar", "intro", "city", "province", "birthday"}) {
                if (data.has(key) && !data.get(key).isJsonNull()) {
                    profile.put(key, data.get(key).getAsString());
                }
            }
            return JsonParser.parseString("{\"couponToken\":\"\"}");
        });
        StubServer.route("/nmapi/user/v1/setting/password", call -> {
            String old = call.param("oldpassword", "");
            if (!old.equals(StubServer.store.getOrDefault(PASSWORD_MD5, md5("123456")))) {
                return "{\"status\":{\"code\":4001,\"msg\":\"wrong old password\"}}";
            }
            StubServer.store.put(PASSWORD_MD5, call.param("newpassword", ""));
            return ok("{}");
        });
        StubServer.route("/image/put", call -> {
            int n = ((AtomicInteger) StubServer.store.computeIfAbsent("app.image.count", key -> new AtomicInteger())).incrementAndGet();
            String path = "/avatar/" + n + ".jpg";
            return ok("{\"url\":\"http://img.shop.example" + path + "\",\"path\":\"" + path + "\"}");
        });
        NetworkRoutes.gw("mwp.payuser.getPwdSetInfo", "1", data -> JsonParser.parseString("{\"isSetPassword\":"
                + Boolean.TRUE.equals(StubServer.store.get(PAY_PASSWORD_SET)) + "}"));
        NetworkRoutes.gw("mwp.tomato.collectItemList", "1", AppRoutes::collected);
        // a favourite added or deleted: goods (objectId) join or leave the collected list
        StubServer.route("/nmapi/feeds/v1/fav/addfav", call -> {
            String iid = call.param("objectId", "");
            StubServer.store.put("fav:" + iid, Boolean.TRUE);
            if (collectedGoods().stream().noneMatch(item -> iid.equals(item.get("iid")))) {
                collectedGoods().add(0, item(iid, "goods " + iid, "0.00"));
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

    @SuppressWarnings("unchecked")
    static synchronized Map<String, Object> profile() {
        return (Map<String, Object>) StubServer.store.computeIfAbsent(PROFILE, key -> {
            Map<String, Object> profile = new LinkedHashMap<String, Object>();
            profile.put("uname", "shopper");
            profile.put("avatar", "http://img.shop.example/avatar/0.jpg");
            profile.put("mobile", "");
            return profile;
        });
    }

    /** The collected goods; the first call finds the three the user starts with. */
    @SuppressWarnings("unchecked")
    static synchronized List<Map<String, Object>> collectedGoods() {
        return (List<Map<String, Object>>) StubServer.store.computeIfAbsent(COLLECTED, key -> {
            List<Map<String, Object>> goods = new java.util.concurrent.CopyOnWriteArrayList<Map<String, Object>>();
            String[][] start = {{"2001", "linen summer dress", "89.00"}, {"2002", "canvas sneakers", "129.00"},
                    {"2003", "straw beach bag", "59.00"}};
            for (String[] g : start) {
                goods.add(item(g[0], g[1], g[2]));
                StubServer.store.put("fav:" + g[0], Boolean.TRUE);
            }
            return goods;
        });
    }

    static Map<String, Object> item(String iid, String title, String price) {
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("iid", iid);
        item.put("title", title);
        item.put("price", price);
        item.put("link", "go://detail?iid=" + iid);
        Map<String, Object> show = new LinkedHashMap<String, Object>();
        show.put("img", "http://img.shop.example/goods/" + iid + ".jpg");
        show.put("w", 300);
        show.put("h", 400);
        item.put("show", show);
        return item;
    }

    private static String ok(String result) {
        return "{\"status\":{\"code\":1001,\"msg\":\"ok\"},\"result\":" + result + "}";
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
