package com.brivazo.stubserver;

import com.google.gson.JsonObject;

/**
 * The little shop's paths (part P14). Opening a shop stores its profile as "xiaodian:shop:{id}"
 * and remembers it as the user's shop ("xiaodian:myShop"); saving with a shopId changes that
 * shop; the profile request answers the named shop, or the user's own when none is named (a
 * default name while the user has none).
 */
final class ShopRoutes {

    private ShopRoutes() {
    }

    static void register() {
        StubServer.route("/xiaodian/shop/profile", call -> {
            String shopId = call.param("shopId", (String) StubServer.store.get("xiaodian:myShop"));
            JsonObject profile = shopId == null ? null : (JsonObject) StubServer.store.get("xiaodian:shop:" + shopId);
            if (shopId != null && profile == null) {
                return DetailRoutes.fail(4004, "no such shop");
            }
            if (profile == null) {
                // no shop yet: the form starts from a default name
                profile = new JsonObject();
                profile.addProperty("name", "My shop");
            }
            return DetailRoutes.ok(profile);
        });
        StubServer.route("/xiaodian/shop/uploadImage", call -> {
            JsonObject result = new JsonObject();
            result.addProperty("path", "http://img.shop.example/img/xiaodian/" + next("xiaodian:images") + ".jpg");
            return DetailRoutes.ok(result);
        });
        StubServer.route("/xiaodian/shop/save", call -> {
            String name = call.param("name", "").trim();
            if (name.isEmpty()) {
                return DetailRoutes.fail(4001, "the shop needs a name");
            }
            String shopId = call.param("shopId", "");
            if (shopId.isEmpty()) {
                shopId = "xd-" + next("xiaodian:shops");
                StubServer.store.put("xiaodian:myShop", shopId);
            } else if (!StubServer.store.containsKey("xiaodian:shop:" + shopId)) {
                return DetailRoutes.fail(4004, "no such shop");
            }
            JsonObject profile = new JsonObject();
            profile.addProperty("shopId", shopId);
            profile.addProperty("name", name);
            profile.addProperty("avatar", call.param("avatar", ""));
            profile.addProperty("background", call.param("background", ""));
            StubServer.store.put("xiaodian:shop:" + shopId, profile);
            JsonObject result = new JsonObject();
            result.addProperty("shopId", shopId);
            return DetailRoutes.ok(result);
        });
    }

    private static synchronized int next(String key) {
        Integer n = (Integer) StubServer.store.get(key);
        n = n == null ? 1 : n + 1;
        StubServer.store.put(key, n);
        return n;
    }
}
