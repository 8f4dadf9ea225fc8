package com.brivazo.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The goods detail paths (part P9). A goods that a list served is the catalogue's (listed: its
 * title, price and picture as the list showed them); any other is computed from its iid: its
 * title, price, shop and pictures, and its SKUs (two styles by two sizes, "{iid}-{style}-{size}", one pair sold out). The
 * SKU request describes each SKU as "sku:{stockId}" in the store, which the cart (TradeRoutes)
 * reads when the SKU is added to it.
 */
final class DetailRoutes {

    static final String[] STYLES = {"red", "blue"};
    static final String[] SIZES = {"S", "M"};

    private DetailRoutes() {
    }

    static void register() {
        StubServer.route("/trade/item/detail/api/getSkus", call -> {
            String iid = call.param("itemId", "");
            if (iid.isEmpty()) {
                return fail(4004, "no such goods");
            }
            JsonObject result = new JsonObject();
            result.addProperty("isPreSale", false);
            result.add("data", skus(iid));
            return ok(result);
        });
        // the goods detail: the goods, its shop and its SKUs
        StubServer.route("/detail/go/v1/main", call -> {
            String iid = call.param("iid", "");
            if (iid.isEmpty()) {
                return fail(4004, "no such goods");
            }
            return ok(detail(iid));
        });
        // the goods' rates, RATES_PAGE a page from the book mark "mbook" (the index of the next rate)
        NetworkRoutes.gw("mwp.RateWeb.rateList", "v1", data -> {
            String iid = data.has("tradeItemId") ? data.get("tradeItemId").getAsString() : "";
            String mbook = data.has("mbook") ? data.get("mbook").getAsString() : "";
            return rates(iid, mbook.isEmpty() ? 0 : Integer.parseInt(mbook));
        });
        // the seller's reply to a rate, kept under "detail:explain:{rateId}" for the rate lists
        NetworkRoutes.gw("mwp.RateWeb.explainRate", "v1", data -> {
            String rateId = data.has("rateId") ? data.get("rateId").getAsString() : "";
            String comment = data.has("comment") ? data.get("comment").getAsString() : "";
            if (rateId.isEmpty() || comment.isEmpty()) {
                throw new NetworkRoutes.Refused(4004, "no reply");
            }
            StubServer.store.put("detail:explain:" + rateId, comment);
            return new JsonObject();
        });
        // the people one may @: one's profile and recent contacts (the users one follows: SearchRoutes)
        StubServer.route("/nmapi/user/v7/account/getprofile", call -> {
            String uid = call.param("uid", "");
            return uid.isEmpty() ? fail(4004, "no such user") : ok(people(uid, "User " + uid));
        });
        StubServer.route("/nmapi/feedstream/v2/feedtag/recentcontact", call -> {
            JsonArray list = new JsonArray();
            list.add(people("recent-1", "Recent 1"));
            JsonObject result = new JsonObject();
            result.add("list", list);
            return ok(result);
        });
        // goods recommended beside a goods: pageSize picks "{iid}-r{n}", each the catalogue's, under the position asked (pid)
        NetworkRoutes.gw("mwp.darwin.recommend", "3", data -> {
            String iid = data.has("iidE") ? data.get("iidE").getAsString() : "";
            int size = data.has("pageSize") ? Integer.parseInt(data.get("pageSize").getAsString()) : 0;
            JsonArray list = new JsonArray();
            for (int i = 1; i <= size; i++) {
                String pick = iid + "-r" + i;
                int cents = price(pick);
                String[] goods = {"Pick " + i + " for " + iid, String.valueOf(cents), image(pick, 0)};
                StubServer.store.put("goods:" + pick, goods);
                JsonObject item = new JsonObject();
                item.addProperty("item_id", pick);
                item.addProperty("title", goods[0]);
                item.addProperty("image", goods[2]);
                item.addProperty("price", "¥" + format(cents));
                item.addProperty("FQItem_url", "go://detail?iid=" + pick);
                item.addProperty("itemLikes", i);
                list.add(item);
            }
            JsonObject position = new JsonObject();
            position.add("list", list);
            JsonObject result = new JsonObject();
            result.add(data.has("pid") ? data.get("pid").getAsString() : "", position);
            return result;
        });
        NetworkRoutes.gw("mwp.hummer.collocationSetList", "1", data -> {
            String iid = data.has("iid") ? data.get("iid").getAsString() : "";
            if (iid.isEmpty()) {
                throw new NetworkRoutes.Refused(4004, "no such goods");
            }
            return collocations(iid);
        });
    }

    /**
     * The matching sets of a goods: a set of the goods with each list of companions that the store
     * holds ("detail:match:{iid}", a list of lists of iids), else two sets: with "{iid}1" and
     * "{iid}2", and with "{iid}3".
     */
    @SuppressWarnings("unchecked")
    static JsonObject collocations(String iid) {
        Object stored = StubServer.store.get("detail:match:" + iid);
        java.util.List<java.util.List<String>> companions = stored instanceof java.util.List
                ? (java.util.List<java.util.List<String>>) stored
                : java.util.Arrays.asList(java.util.Arrays.asList(iid + "1", iid + "2"), java.util.Arrays.asList(iid + "3"));
        JsonArray sets = new JsonArray();
        for (int i = 0; i < companions.size(); i++) {
            JsonObject set = new JsonObject();
            set.addProperty("name", "Set " + (i + 1) + " of " + iid);
            set.addProperty("promotionMark", "match-" + iid + "-" + (i + 1));
            JsonArray goods = new JsonArray();
            goods.add(skus(iid));
            for (String other : companions.get(i)) {
                goods.add(skus(other));
            }
            set.add("collocationSetItemGroupDTOs", goods);
            sets.add(set);
        }
        JsonObject result = new JsonObject();
        result.addProperty("channel", "collocation");
        result.add("collcationSet", sets);
        return result;
    }

    static JsonObject detail(String iid) {
        int price = price(iid);
        JsonObject item = new JsonObject();
        item.addProperty("iid", iid);
        item.addProperty("title", title(iid));
        // no description: the detail lays one out through RichTextBuilder's emoji pattern, whose
        // separators the tree doesn't hold
        item.addProperty("price", "¥" + format(price));
        item.addProperty("oldPrice", "¥" + format(price * 2));
        item.addProperty("discount", "5折");
        item.addProperty("saleType", 0);
        item.addProperty("state", 0);
        item.addProperty("isFaved", StubServer.store.containsKey("fav:" + iid));
        // the contact-seller button's chat with the goods' shop
        item.addProperty("imUrl", "go://talk?bid=" + shopId(iid) + "&goodsId=" + iid + "&userId=seller-" + iid);
        JsonArray images = new JsonArray();
        for (int i = 0; i < 3; i++) {
            images.add(image(iid, i));
        }
        item.add("topImages", images);
        JsonObject shop = new JsonObject();
        shop.addProperty("shopId", shopId(iid));
        shop.addProperty("userId", "seller-" + iid);
        shop.addProperty("name", shopName(iid));
        shop.addProperty("shopLogo", "http://s.image.example/img/shop/" + shopId(iid) + "_100x100.png");
        shop.addProperty("shopUrl", "go://shop?shopId=" + shopId(iid));
        shop.addProperty("allGoodsUrl", "go://shop?shopId=" + shopId(iid) + "&tab=all");
        shop.addProperty("cFans", 10);
        shop.addProperty("cSells", 100);
        JsonObject result = new JsonObject();
        result.add("itemInfo", item);
        result.add("shopInfo", shop);
        result.add("skuInfo", skus(iid));
        // the matching sets, as mwp.hummer.collocationSetList answers them
        result.add("collcationSet", collocations(iid).get("collcationSet"));
        // the first two rates, the count of all
        JsonObject rate = new JsonObject();
        rate.addProperty("cRate", rateCount(iid));
        JsonArray first = new JsonArray();
        JsonArray all = rates(iid, 0).getAsJsonArray("rates");
        for (int i = 0; i < Math.min(2, all.size()); i++) {
            first.add(all.get(i));
        }
        rate.add("list", first);
        result.add("rate", rate);
        // sales and favs as the detail's columns, encrypted as the app's native library reads them
        JsonArray columns = new JsonArray();
        columns.add(com.brivazo.security.EncryptUtils.encryptAESNativeKey("销量 100", ""));
        columns.add(com.brivazo.security.EncryptUtils.encryptAESNativeKey("收藏 10", ""));
        result.add("columns", columns);
        JsonObject promotions = new JsonObject();
        JsonArray tags = new JsonArray();
        tags.add("满99减10");
        promotions.add("list", tags);
        result.add("promotions", promotions);
        // the description pictures and the parameters
        JsonObject group = new JsonObject();
        group.addProperty("key", "Pictures");
        group.addProperty("desc", "As worn");
        JsonArray pictures = new JsonArray();
        pictures.add(image(iid, 1));
        pictures.add(image(iid, 2));
        group.add("list", pictures);
        JsonArray groups = new JsonArray();
        groups.add(group);
        JsonObject detailInfo = new JsonObject();
        detailInfo.addProperty("desc", "About " + title(iid));
        detailInfo.add("list", groups);
        result.add("detailInfo", detailInfo);
        JsonObject param = new JsonObject();
        param.addProperty("key", "Material");
        param.addProperty("value", "Cotton");
        JsonArray set = new JsonArray();
        set.add(param);
        JsonObject info = new JsonObject();
        info.add("set", set);
        JsonObject itemParams = new JsonObject();
        itemParams.add("info", info);
        result.add("itemParams", itemParams);
        // the parts answered apart (ESI), as the JSON text that the store holds for the goods
        Object esi = StubServer.store.get("detail:esi:" + iid);
        if (esi != null) {
            result.addProperty("esi", esi.toString());
        }
        return result;
    }

    static final int RATES_PAGE = 5;

    static JsonObject people(String uid, String uname) {
        JsonObject people = new JsonObject();
        people.addProperty("uid", uid);
        people.addProperty("uname", uname);
        people.addProperty("avatar", "http://s.image.example/img/avatar/" + uid + "_100x100.png");
        people.addProperty("intro", "About " + uname);
        return people;
    }

    /** The number of rates of the goods: 0 to 11, by its iid. */
    static int rateCount(String iid) {
        return Math.abs(iid.hashCode() % 12);
    }

    static JsonObject rates(String iid, int from) {
        int count = rateCount(iid);
        int to = Math.min(count, from + RATES_PAGE);
        JsonArray rates = new JsonArray();
        boolean unexplained = false;
        for (int i = from; i < to; i++) {
            JsonObject user = new JsonObject();
            user.addProperty("uid", "buyer" + i);
            user.addProperty("uname", "Buyer " + i);
            user.addProperty("avatar", "http://s.image.example/img/avatar/buyer" + i + "_100x100.png");
            JsonObject rate = new JsonObject();
            rate.addProperty("rateId", iid + "-rate-" + i);
            rate.addProperty("content", "Rate " + (i + 1) + " of " + title(iid));
            rate.addProperty("style", STYLES[i % STYLES.length] + " " + SIZES[i % SIZES.length]);
            rate.addProperty("created", 1700000000L + i * 86400L);
            rate.add("user", user);
            Object explain = StubServer.store.get("detail:explain:" + iid + "-rate-" + i);
            if (explain != null) {
                rate.addProperty("explain", explain.toString());
            }
            unexplained |= explain == null;
            rates.add(rate);
        }
        JsonObject result = new JsonObject();
        result.add("rates", rates);
        // the seller may still reply to a rate of the page
        result.addProperty("canExplain", unexplained);
        result.addProperty("isEnd", to >= count);
        result.addProperty("mbook", String.valueOf(to));
        result.addProperty("averageScore", count == 0 ? "" : "4.8");
        return result;
    }

    /** The price of the goods in cents: the catalogue's, else 10.00 and up, by its iid. */
    static int price(String iid) {
        String[] listed = (String[]) StubServer.store.get("goods:" + iid);
        return listed != null ? Integer.parseInt(listed[1]) : 1000 + Math.abs(iid.hashCode() % 90) * 100;
    }

    static String title(String iid) {
        String[] listed = (String[]) StubServer.store.get("goods:" + iid);
        return listed != null ? listed[0] : "Goods " + iid;
    }

    /**
     * The goods catalogue: keeps each goods of a list that a wall, the search or a shop serves
     * (its iid or goodsId, title, price in yuan, picture: show.img, imgUrl or img) as
     * "goods:{iid}" (title, price in cents, picture), which the detail, its SKUs, the cart, the bill
     * and the chat's goods card read; answers the list as it is.
     */
    static String listed(String list) {
        listed(com.google.gson.JsonParser.parseString(list).getAsJsonArray());
        return list;
    }

    static void listed(JsonArray list) {
        for (com.google.gson.JsonElement element : list) {
            JsonObject goods = element.getAsJsonObject();
            JsonObject show = goods.has("show") ? goods.getAsJsonObject("show") : goods;
            String picture = show.has("img") ? show.get("img").getAsString() : goods.get("imgUrl").getAsString();
            String cents = String.valueOf(Math.round(Double.parseDouble(goods.get("price").getAsString()) * 100));
            StubServer.store.put("goods:" + goods.get(goods.has("iid") ? "iid" : "goodsId").getAsString(),
                    new String[] {goods.get("title").getAsString(), cents, picture});
        }
    }

    static String shopId(String iid) {
        return "shop-" + iid;
    }

    static String shopName(String iid) {
        return "Shop of " + iid;
    }

    /** The goods whose shop this is (shopId(iid)), else null. */
    static String goodsOfShop(String shopId) {
        return shopId.startsWith("shop-") ? shopId.substring("shop-".length()) : null;
    }

    /**
     * A picture of the goods: the catalogue's for its first, else on this server's picture host (the
     * app's picture loader asks the host it is given).
     */
    static String image(String iid, int index) {
        String[] listed = (String[]) StubServer.store.get("goods:" + iid);
        return listed != null && index == 0 ? listed[2] : System.getProperty(StubServer.HOST_PROPERTY) + "/img/goods/" + iid + "/" + index + "_640x640.png";
    }

    /** The SKUs of the goods; each is described in the store for the cart. */
    static JsonObject skus(String iid) {
        int price = price(iid);
        JsonObject data = new JsonObject();
        data.addProperty("iid", iid);
        data.addProperty("title", title(iid));
        data.addProperty("img", image(iid, 0));
        data.addProperty("defaultPrice", "¥" + format(price));
        data.addProperty("styleKey", "colour");
        data.addProperty("sizeKey", "size");
        JsonArray skus = new JsonArray();
        for (int i = 0; i < STYLES.length; i++) {
            for (int j = 0; j < SIZES.length; j++) {
                String stockId = iid + "-" + STYLES[i] + "-" + SIZES[j];
                // the last pair is sold out; a larger size costs a yuan more
                int stock = i == STYLES.length - 1 && j == SIZES.length - 1 ? 0 : 5 + 5 * i + j;
                int now = price + 100 * j;
                JsonObject sku = new JsonObject();
                sku.addProperty("stockId", stockId);
                sku.addProperty("style", STYLES[i]);
                sku.addProperty("size", SIZES[j]);
                sku.addProperty("stock", stock);
                sku.addProperty("price", now);
                sku.addProperty("nowprice", now);
                sku.addProperty("currency", "¥");
                sku.addProperty("img", image(iid, i));
                skus.add(sku);
                Map<String, Object> info = new LinkedHashMap<String, Object>();
                info.put("itemId", iid);
                info.put("title", title(iid));
                info.put("skuDesc", STYLES[i] + " " + SIZES[j]);
                info.put("price", now);
                info.put("stock", stock);
                info.put("shopId", shopId(iid));
                info.put("shopName", shopName(iid));
                StubServer.store.put("sku:" + stockId, info);
            }
        }
        data.add("skus", skus);
        JsonArray props = new JsonArray();
        props.add(prop("colour", STYLES));
        props.add(prop("size", SIZES));
        data.add("props", props);
        return data;
    }

    private static JsonObject prop(String label, String[] values) {
        JsonObject prop = new JsonObject();
        prop.addProperty("label", label);
        prop.addProperty("isDefault", false);
        JsonArray list = new JsonArray();
        for (String value : values) {
            JsonObject item = new JsonObject();
            item.addProperty("name", value);
            list.add(item);
        }
        prop.add("list", list);
        return prop;
    }

    static String format(int cents) {
        return String.format("%.2f", cents / 100f);
    }

    static String ok(JsonObject result) {
        JsonObject body = new JsonObject();
        JsonObject status = new JsonObject();
        status.addProperty("code", 1001);
        status.addProperty("msg", "");
        body.add("status", status);
        body.add("result", result);
        return body.toString();
    }

    static String fail(int code, String msg) {
        return "{\"status\":{\"code\":" + code + ",\"msg\":\"" + msg + "\"}}";
    }
}
