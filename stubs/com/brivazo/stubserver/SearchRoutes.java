package com.brivazo.stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the search backend: hot words, suggestions for what is typed, goods, shops and
 * users found by a word, shop categories and the follow and friend lists. Every answer is
 * computed from the request and from the goods, users and follows below.
 */
final class SearchRoutes {

    /** The goods that a search looks through: id, title, price. */
    static final String[][] GOODS = {
            {"1001", "red summer dress", "89"}, {"1002", "blue denim dress", "129"},
            {"1003", "white cotton shirt", "59"}, {"1004", "striped shirt dress", "99"},
            {"1005", "leather shoulder bag", "199"}, {"1006", "canvas tote bag", "39"},
            {"1007", "running shoes", "259"}, {"1008", "red canvas shoes", "79"},
            {"1009", "wool winter coat", "399"}, {"1010", "summer straw hat", "29"},
            {"1011", "silk scarf", "69"}, {"1012", "denim jacket", "159"},
    };

    /** The users (and shops) that a people search looks through: uid, name, fans. */
    static final String[][] USERS = {
            {"u1", "dress lover", "1200"}, {"u2", "shoe collector", "800"},
            {"u3", "bag studio", "15000"}, {"u4", "summer style", "300"},
    };

    private static final int PAGE = 10;
    private static final String OK = "{\"status\":{\"code\":1001,\"msg\":\"ok\"},\"result\":";

    private SearchRoutes() {
    }

    static void register() {
        // the search entrance: hot words and the hints of the empty box
        StubServer.route("/nmapi/search/v8/search/hotwords/", call -> OK + "{\"hots\":["
                + hot("dress") + "," + hot("shoes") + "," + hot("bag") + "],\"tips\":[{\"info\":\"summer dress\","
                + "\"title\":\"summer dress\",\"url\":\"bao?q=summer%20dress&title=summer%20dress\"}]}}");
        StubServer.route("/nmapi/search/v5/search/hotwords", call -> OK + "{\"tip\":{\"title\":\"dress\","
                + "\"info\":\"dress\"},\"goods\":[{\"title\":\"dress\"},{\"title\":\"shoes\"}],"
                + "\"users\":[{\"title\":\"summer style\"}]}}");
        // suggestions while typing: the goods words that hold what is typed
        StubServer.route("/nmapi/search/v7/search/newtips", call -> {
            StringBuilder tips = new StringBuilder();
            for (String word : suggest(call.param("key", ""))) {
                tips.append(tips.length() == 0 ? "" : ",").append("{\"title\":").append(q(word))
                        .append(",\"url\":").append(q("bao?q=" + enc(word) + "&title=" + enc(word))).append(",\"props\":[]}");
            }
            return OK + "{\"tips\":[" + tips + "]}}";
        });
        StubServer.route("/nmapi/search/v6/search/newtips", call -> {
            String key = call.param("key", "");
            StringBuilder hots = new StringBuilder();
            for (String word : suggest(key)) {
                hots.append(hots.length() == 0 ? "" : ",").append("{\"title\":").append(q(word)).append('}');
            }
            int found = find(key).size();
            return OK + "{\"hots\":[" + hots + "],\"recoms\":[],\"others\":[{\"type\":\"goods\",\"words\":" + q(key)
                    + ",\"url\":" + q(found == 0 ? "" : "mgj://search/search/sRelative?q=" + key + "&navType=search")
                    + "}]}}";
        });
        // the result walls: goods whose titles hold the words, a page at a time
        for (String path : new String[]{"bao", "sHot", "sRelative", "sHistory"}) {
            StubServer.route("/nmapi/search/v8/search/" + path, SearchRoutes::wall);
        }
        // people search: users, shops
        StubServer.route("/nmapi/search/v7/search/user", call -> users(call, false));
        StubServer.route("/nmapi/search/v7/search/sHotUser", call -> users(call, false));
        StubServer.route("/nmapi/search/v7/search/shop", call -> users(call, true));
        StubServer.route("/nmapi/shop/v5/moshop/getCategory", call -> OK + "{\"list\":[{\"title\":\"dresses of shop "
                + call.param("shopId", "") + "\",\"url\":\"mgj://search/search/bao?q=dress\"},{\"title\":\"shoes of shop "
                + call.param("shopId", "") + "\",\"url\":\"mgj://search/search/bao?q=shoes\"}]}}");
        // follow lists
        StubServer.route("/nmapi/feedstream/v3/follow/getFollowStatus", call -> OK
                + "{\"followstatus\":" + StubServer.store.containsKey("search.talentCategories") + ",\"isNew\":true}}");
        StubServer.route("/nmapi/feedstream/v3/follow/getFollowExpertCategories", call -> OK + "{\"list\":["
                + "{\"talentId\":\"c1\",\"title\":\"dresses\",\"desc\":\"dress talents\"},"
                + "{\"talentId\":\"c2\",\"title\":\"shoes\",\"desc\":\"shoe talents\"},"
                + "{\"talentId\":\"c3\",\"title\":\"bags\",\"desc\":\"bag talents\"}]}}");
        StubServer.route("/nmapi/feedstream/v3/follow/getFollowExpertList", call -> {
            String ids = call.param("relationUserIds", "");
            List<String> list = new ArrayList<String>();
            for (String[] user : USERS) {
                for (String id : ids.split(",")) {
                    if (!id.isEmpty() && user[1].contains(id.equals("c1") ? "dress" : id.equals("c2") ? "shoe" : "bag")) {
                        list.add(user(user));
                    }
                }
            }
            return OK + "{\"list\":[" + String.join(",", list) + "],\"isEnd\":true}}";
        });
        StubServer.route("/nmapi/feedstream/v3/follow/uploadFollowExpertCategories", call -> {
            StubServer.store.put("search.talentCategories", call.param("relationUserIds", ""));
            return OK + "{}}";
        });
        StubServer.route("/nmapi/feedstream/v4/follow/recommendFollowExpert", call -> {
            int from = page(call.param("mbook", ""));
            List<String> list = new ArrayList<String>();
            for (int i = from; i < USERS.length && i < from + 2; i++) {
                list.add(user(USERS[i]));
            }
            boolean end = from + 2 >= USERS.length;
            return OK + "{\"list\":[" + String.join(",", list) + "],\"noviceList\":[],\"mbook\":\"" + (from + 2)
                    + "\",\"isEnd\":" + end + "}}";
        });
        // following users: the uids followed are kept in the store
        StubServer.route("/nmapi/feedstream/v1/index/addfollow", call -> {
            follows().add(call.param("uid", ""));
            fans(call.param("uid", "")).add(call.param("_uid", ""));
            return OK + "{\"followStatus\":1}}";
        });
        StubServer.route("/nmapi/feedstream/v1/index/delfollow", call -> {
            follows().remove(call.param("uid", ""));
            fans(call.param("uid", "")).remove(call.param("_uid", ""));
            return OK + "{}}";
        });
        StubServer.route("/nmapi/feedstream/v1/index/followlist", call -> {
            List<String> list = new ArrayList<String>();
            for (String[] user : USERS) {
                if (follows().contains(user[0])) {
                    list.add(user(user));
                }
            }
            return OK + "{\"list\":[" + String.join(",", list) + "],\"isEnd\":true,\"mbook\":\"\"}}";
        });
        StubServer.route("/nmapi/feedstream/v1/outsidefans/mobileFriendShip", SearchRoutes::friends);
        StubServer.route("/nmapi/feedstream/v1/outsidefans/sinaFriendShip", SearchRoutes::friends);
    }

    private static String hot(String word) {
        return "{\"title\":" + q(word) + ",\"url\":" + q("sHot?q=" + word + "&title=" + word) + "}";
    }

    /** The words of the goods titles that start with, or hold, what is typed. */
    static List<String> suggest(String typed) {
        List<String> words = new ArrayList<String>();
        String key = typed.trim().toLowerCase(Locale.ROOT);
        if (key.isEmpty()) {
            return words;
        }
        for (String[] goods : GOODS) {
            if (goods[1].contains(key) && !words.contains(goods[1])) {
                words.add(goods[1]);
            }
        }
        return words;
    }

    /** The goods whose titles hold every word of the query. */
    static List<String[]> find(String query) {
        List<String[]> found = new ArrayList<String[]>();
        String[] words = query.trim().toLowerCase(Locale.ROOT).split("\\s+");
        for (String[] goods : GOODS) {
            boolean all = true;
            for (String word : words) {
                all &= goods[1].contains(word);
            }
            if (all) {
                found.add(goods);
            }
        }
        return found;
    }

    private static String wall(StubServer.Call call) {
        String query = call.param("q", call.param("title", ""));
        List<String[]> found = find(query);
        int min = number(call.param("minPrice", ""), 0);
        int max = number(call.param("maxPrice", ""), Integer.MAX_VALUE);
        List<String[]> priced = new ArrayList<String[]>();
        for (String[] goods : found) {
            int price = Integer.parseInt(goods[2]);
            if (price >= min && price <= max) {
                priced.add(goods);
            }
        }
        String sort = call.param("sort", "");
        if ("priceasc".equals(sort)) {
            priced.sort((a, b) -> Integer.parseInt(a[2]) - Integer.parseInt(b[2]));
        } else if ("pricedesc".equals(sort)) {
            priced.sort((a, b) -> Integer.parseInt(b[2]) - Integer.parseInt(a[2]));
        } else if ("new".equals(sort)) {
            priced.sort((a, b) -> b[0].compareTo(a[0]));
        }
        int from = page(call.param("mbook", ""));
        StringBuilder list = new StringBuilder();
        for (int i = from; i < priced.size() && i < from + PAGE; i++) {
            String[] goods = priced.get(i);
            list.append(list.length() == 0 ? "" : ",").append("{\"iid\":\"").append(goods[0])
                    .append("\",\"tradeItemId\":\"").append(goods[0]).append("\",\"title\":").append(q(goods[1]))
                    .append(",\"price\":\"").append(goods[2]).append("\",\"link\":\"mgj://detail?iid=").append(goods[0])
                    .append("\",\"show\":{\"img\":\"http://img.shop.example/img/").append(goods[0])
                    .append("_200x300.jpg\",\"w\":200,\"h\":300}}");
        }
        DetailRoutes.listed("[" + list + "]");
        boolean end = from + PAGE >= priced.size();
        // onlyFacet asks for the frame of the wall (sort bar, price ranges) as well as the goods
        return OK + "{\"list\":[" + list + "],\"isEnd\":" + end + ",\"mbook\":\"" + (from + PAGE)
                + "\",\"sortType\":" + q(sort) + ",\"hasSort\":1,\"cate\":{\"fcid\":\"\"},\"priceRange\":[{\"minPrice\":\"0\",\"maxPrice\":\"100\"},"
                + "{\"minPrice\":\"100\",\"maxPrice\":\"300\"},{\"minPrice\":\"300\",\"maxPrice\":\"500\"}],\"total\":" + priced.size() + "}}";
    }

    private static String users(StubServer.Call call, boolean shops) {
        String keyword = call.param("keyword", "").trim().toLowerCase(Locale.ROOT);
        List<String> list = new ArrayList<String>();
        for (String[] user : USERS) {
            if (!keyword.isEmpty() && user[1].contains(keyword)) {
                list.add(shops ? "{\"uname\":" + q(user[1]) + ",\"profileUrl\":\"mgj://shop?userId=" + user[0]
                        + "\",\"cSells\":" + user[2] + ",\"cCollects\":3}" : user(user));
            }
        }
        return OK + "{\"list\":[" + String.join(",", list) + "],\"mbook\":\"\",\"isEnd\":true}}";
    }

    private static String friends(StubServer.Call call) {
        List<String> registered = new ArrayList<String>();
        for (String[] user : USERS) {
            registered.add("{\"userId\":\"" + user[0] + "\",\"uname\":" + q(user[1]) + ",\"contactDisplayName\":"
                    + q("contact of " + user[1]) + ",\"followStatus\":" + followStatus(user[0]) + "}");
        }
        String source = call.path.contains("sina") ? "weibo" : "phone";
        return OK + "{\"registeredList\":[" + String.join(",", registered) + "],\"unRegisteredList\":[{\"uname\":"
                + q(source + " friend") + ",\"contactDisplayName\":" + q(source + " friend") + "}],\"isEnd\":true,\"mbook\":\"\"}}";
    }

    /** The uids that this device's user follows. */
    @SuppressWarnings("unchecked")
    private static java.util.Set<String> follows() {
        return (java.util.Set<String>) StubServer.store.computeIfAbsent("search.follows",
                key -> java.util.concurrent.ConcurrentHashMap.newKeySet());
    }

    /** The signed-in users ("_uid") who follow uid: its fans. */
    @SuppressWarnings("unchecked")
    static java.util.Set<String> fans(String uid) {
        return (java.util.Set<String>) StubServer.store.computeIfAbsent("search.fans:" + uid,
                key -> new java.util.concurrent.ConcurrentSkipListSet<String>());
    }

    private static int followStatus(String uid) {
        return follows().contains(uid) ? 1 : 0;
    }

    private static String user(String[] user) {
        return "{\"uid\":\"" + user[0] + "\",\"uname\":" + q(user[1]) + ",\"followStatus\":" + followStatus(user[0])
                + ",\"cFans\":" + user[2]
                + ",\"profileUrl\":\"mgj://user?uid=" + user[0] + "\",\"intro\":" + q("all about " + user[1]) + "}";
    }

    private static int page(String mbook) {
        return number(mbook, 0);
    }

    private static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String enc(String text) {
        return text.replace(" ", "%20");
    }

    private static String q(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
