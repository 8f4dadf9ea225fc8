package com.brivazo.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The paths of the start and the index's tabs: the home wall and banners, the brand sale list, the
 * category index and walls, the me page, the url mapping and the feedback form. The remote-call
 * (MWP) APIs answer through the gateway (NetworkRoutes.gw) with the app's result data; a wall page
 * follows the "mbook" cursor of the request.
 */
final class StartRoutes {

    static final int PAGE_SIZE = 10;
    static final int PAGES = 3;

    /** An MWP API's result, computed from the call's parameters. */
    interface Result {
        String handle(Params call) throws Exception;
    }

    /** The parameters of an MWP call (the JSON "data" parameter). */
    static final class Params {
        final JsonObject data;

        Params(JsonObject data) {
            this.data = data;
        }

        String param(String name, String fallback) {
            return data.has(name) && !data.get(name).isJsonNull() ? data.get(name).getAsString() : fallback;
        }
    }

    private static final Gson GSON = new Gson();

    private StartRoutes() {
    }

    static void register() {
        mwp("mwp.tomato.systemWelcome", "4", call -> "{\"filter\":[{\"cateId\":\"0\",\"title\":\"All\"},{\"cateId\":\"1\",\"title\":\"Women\"}],"
                + "\"banner\":[" + banner(1) + "," + banner(2) + "],\"promotions\":{\"title\":\"Flash sale\",\"time\":3600,\"desc\":\"Ends soon\",\"list\":[]},"
                + "\"wall\":" + wall(call, "0".equals(call.param("cateId", "0")) ? "home" : "cate" + call.param("cateId", "") + "-") + "}");
        mwp("mwp.tomato.systemConfig", "1", call -> "{\"currentId\":\"\",\"link\":\"\",\"html\":\"\"}");
        mwp("mwp.tomato.brandIndex", "1", call -> {
            int page = page(call);
            StringBuilder brands = new StringBuilder();
            for (int i = 1; page == 0 && i <= 3; i++) {
                brands.append(i > 1 ? "," : "").append("{\"title\":\"Brand ").append(i).append("\",\"img\":\"http://img.shop.example/img/b")
                        .append(i).append("_200x200.png\",\"link\":\"go://allgoods?shopId=").append(i).append("&title=Brand%20").append(i)
                        .append("\",\"discount\":\"").append(i + 4).append("\",\"leftTime\":").append(i * 90000).append("}");
            }
            return "{\"type\":1,\"list\":[" + brands + "],\"wall\":" + wall(call, "brand") + "}";
        });
        mwp("mwp.tomato.systemCate", "1", call -> {
            StringBuilder items = new StringBuilder();
            for (int i = 1; i <= 4; i++) {
                items.append(i > 1 ? "," : "").append("{\"title\":\"Cate ").append(i).append("\",\"img\":\"http://img.shop.example/img/c")
                        .append(i).append("_200x200.png\",\"link\":\"go://wall/cate?fcid=").append(i).append("&title=Cate%20").append(i)
                        .append("\",\"pageIndex\":0,\"index\":").append(i - 1).append("}");
            }
            return "{\"tip\":\"Search in all categories\",\"list\":[{\"catTitle\":\"Women\",\"items\":[" + items + "]}]}";
        });
        // the category wall (fcid) and the search wall (q): a page of goods with the sort filter
        Result wall = call -> "{\"list\":" + items(call, call.param("fcid", call.param("q", "wall"))) + ",\"isEnd\":" + (page(call) + 1 >= PAGES)
                + ",\"mbook\":\"" + (page(call) + 1) + "\",\"filter\":{\"title\":\"Sort\",\"list\":[{\"title\":\"Popular\",\"type\":\"sort\",\"sort\":\"pop\"},"
                + "{\"title\":\"New\",\"type\":\"sort\",\"sort\":\"new\"}]}}";
        mwp("mwp.pagani.search", "1", wall);
        mwp("mwp.searchserviceonline.tomatoAppSearch", "1", wall);
        // the me page: the member whose session the call carries, none when signed out
        mwp("mwp.tomato.userHome", "3", call -> {
            Object uid = NetworkRoutes.member();
            LoginRoutes.User user = uid == null ? null : (LoginRoutes.User) StubServer.store.get("login:user:" + uid);
            return "{" + (user == null ? "" : "\"userInfo\":{\"uname\":" + GSON.toJson(user.uname) + ",\"avatar\":" + GSON.toJson(user.avatar)
                    + ",\"isMember\":false},") + "\"userMenus\":["
                    + menu("Orders", "go://orderlist") + "," + menu("Favourites", "go://mygoods") + "," + menu("Shops", "go://shophistory")
                    + "],\"otherEntries\":[" + entry("Feedback", "go://feedback") + "," + entry("Help", "go://servicehelp") + ","
                    + entry("Settings", "go://setting") + "]}";
        });
        // the customer service that the config's "service" group names: the helper's hotline and its chat
        TelemetryRoutes.map("config.groups").put("service", "{\"hotline\":\"400-123-4567\",\"serviceImurl\":\"go://talk?bid=service\"}");
        mwp("mwp.tomato.urlMapping", "1", call -> "{\"needUpdate\":false,\"urlver\":\"1\",\"data\":[]}");
        StubServer.route("/nmapi/util/v1/util/feedback", call -> {
            String text = call.param("data", "");
            if (text.isEmpty()) {
                return "{\"status\":{\"code\":4004,\"msg\":\"empty feedback\"}}";
            }
            @SuppressWarnings("unchecked")
            List<String> sent = (List<String>) StubServer.store.computeIfAbsent("feedback", k -> new ArrayList<String>());
            sent.add(text + "|" + call.param("mobile_number", ""));
            return "{\"status\":{\"code\":1001,\"msg\":\"\"},\"result\":{}}";
        });
    }

    /** Answers an MWP API with its result data; the remote-call SDK hands it on as the result of the app's data class. */
    static void mwp(String api, String version, Result result) {
        NetworkRoutes.gw(api, version, data -> GSON.fromJson(result.handle(new Params(data)), JsonObject.class));
    }

    static int page(Params call) {
        try {
            return Integer.parseInt(call.param("mbook", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A page of goods wall: PAGE_SIZE items, the next page's cursor, and the end after PAGES pages. */
    static String wall(Params call, String prefix) {
        int page = page(call);
        return "{\"mbook\":\"" + (page + 1) + "\",\"isEnd\":" + (page + 1 >= PAGES) + ",\"list\":" + items(call, prefix) + "}";
    }

    static String items(Params call, String prefix) {
        int page = page(call);
        StringBuilder out = new StringBuilder("[");
        for (int i = 0; i < PAGE_SIZE; i++) {
            // the goods numbered in the order they came in: sorted "new", the last come first
            int n = "new".equals(call.param("sort", "")) ? PAGES * PAGE_SIZE - page * PAGE_SIZE - i : page * PAGE_SIZE + i + 1;
            String iid = prefix + n;
            out.append(i > 0 ? "," : "").append("{\"iid\":\"").append(iid).append("\",\"title\":\"Goods ").append(iid)
                    .append("\",\"price\":\"").append(10 + i).append(".00\",\"oldPrice\":\"").append(20 + i).append(".00\",\"img\":\"http://img.shop.example/img/")
                    .append(iid).append("_300x400.png\",\"show\":{\"img\":\"http://img.shop.example/img/").append(iid).append("_300x400.png\",\"w\":300,\"h\":400},\"link\":\"mgj://detail?iid=").append(iid).append("\",\"reducePrice\":").append(i % 3)
                    .append(",\"salesVolume\":\"").append(i * 7).append("\",\"state\":0}");
        }
        return DetailRoutes.listed(out.append("]").toString());
    }

    static String banner(int i) {
        return "{\"img\":\"http://img.shop.example/img/banner" + i + "_750x220.png\",\"link\":\"go://allgoods?shopId=" + i + "\",\"title\":\"Banner " + i
                + "\",\"w\":750,\"h\":220}";
    }

    static String entry(String title, String link) {
        return "{\"title\":\"" + title + "\",\"desc\":\"\",\"link\":\"" + link + "\",\"icon\":\"\",\"needLogin\":false}";
    }

    static String menu(String title, String link) {
        return "{\"title\":\"" + title + "\",\"icon\":\"\",\"link\":\"" + link + "\",\"needLogin\":true,\"eventId\":\"\"}";
    }
}
