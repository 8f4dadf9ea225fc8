package com.brivazo.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sharing's paths: a short link for the link given (/nmapi/util/v1/shortlink/get?url=...; the
 * links shortened so far are kept under "share.links", a link's short form is its place there, so
 * one link always gets the same short link), and the share targets that the config's "extra" group
 * names (extra.share, which MGInitConfig hands to the share panel: WeChat, Moments, QQ, QZone,
 * Weibo, chat).
 */
final class ShareRoutes {

    static final String SHORT_HOST = "http://s.shop.example/";

    private ShareRoutes() {
    }

    @SuppressWarnings("unchecked")
    static void register() {
        StubServer.route("/nmapi/util/v1/shortlink/get", call -> {
            String url = call.param("url", "");
            if (url.isEmpty()) {
                return "{\"status\":{\"code\":4001,\"msg\":\"no link\"}}";
            }
            List<String> links = (List<String>) StubServer.store.computeIfAbsent("share.links", key -> new CopyOnWriteArrayList<String>());
            synchronized (links) {
                if (!links.contains(url)) {
                    links.add(url);
                }
            }
            return "{\"status\":{\"code\":1001,\"msg\":\"\"},\"result\":\"" + SHORT_HOST + Integer.toString(links.indexOf(url) + 1, 36) + "\"}";
        });
        // after TradeRoutes, which puts the group's region list
        JsonObject extra = JsonParser.parseString(TelemetryRoutes.DEFAULT_GROUPS.getOrDefault("extra", "{}")).getAsJsonObject();
        JsonArray share = new JsonArray();
        for (int target : new int[]{2, 4, 1, 3, 5, 100}) {
            share.add(target);
        }
        extra.add("share", share);
        TelemetryRoutes.DEFAULT_GROUPS.put("extra", extra.toString());
    }
}
