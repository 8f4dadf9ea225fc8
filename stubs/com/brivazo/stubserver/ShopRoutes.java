package com.brivazo.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The little shop's paths (part P14). Opening a shop stores its profile as "xiaodian:shop:{id}"
 * and remembers it as the user's shop ("xiaodian:myShop"); saving with a shopId changes that
 * shop; the profile request answers the named shop, or the user's own when none is named (a
 * default name while the user has none).
 * The shop page: a shop's header ("mwp.shopappservice.getShop", and /nmapi/shop/v7/getShop) shows
 * the stored profile of a little shop, else "Shop {id}"; it is the user's own when it is the
 * user's shop, collected while the store holds "shop:collected:{id}" (which
 * "mwp.tomato.collectShop" toggles), and decorated while the store holds modules under
 * "xiaodian:decorate:{id}" (a JSON array, the modules of its home: /nmapi/shop/v7/decorateWalls).
 * A shop sells its goods (sells: a goods' shop its goods, a little shop its goods on the shelf,
 * another shop the search catalogue; "mwp.shopappservice.goodsAll", which the goods tab and the
 * all-goods wall ask, and /nmapi/shop/v7/goodsAll, the decorated page's and the shop search's
 * wall), ten goods a page from the cursor "mbook", sorted by price or newest, narrowed by the
 * words of "q". A shop's owner: see owner.
 */
final class ShopRoutes {

    private ShopRoutes() {
    }

    static void register() {
        registerShopPage();
        registerLittleShop();
        registerPromotions();
        registerCollectedShops();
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
        // the shop editor's view of a shop: its profile, counts, services and ratings
        StubServer.route("/xiaodian/shop/info", call -> {
            JsonObject profile = (JsonObject) StubServer.store.get("xiaodian:shop:" + call.param("shopId", ""));
            if (profile == null) {
                return DetailRoutes.fail(4004, "no such shop");
            }
            JsonObject info = new JsonObject();
            info.addProperty("name", profile.get("name").getAsString());
            info.addProperty("logo", profile.get("avatar").getAsString());
            info.addProperty("about", "");
            info.addProperty("collectedCnt", StubServer.store.containsKey("shop:collected:" + call.param("shopId", "")) ? 1 : 0);
            info.addProperty("saleCnt", 0);
            info.addProperty("goodsCnt", sells(call.param("shopId", "")).size());
            JsonArray services = new JsonArray();
            for (String service : new String[]{"Free post", "Cash on delivery", "7-day return", "48h delivery"}) {
                JsonObject item = new JsonObject();
                item.addProperty("img", "http://img.shop.example/img/service_32x32.png");
                item.addProperty("content", service);
                services.add(item);
            }
            info.add("serviceGuarantee", services);
            return DetailRoutes.ok(info);
        });
        StubServer.route("/xiaodian/shop/uploadImage", call -> {
            JsonObject result = new JsonObject();
            result.addProperty("path", "http://img.shop.example/img/xiaodian/" + next("xiaodian:images") + "_200x200.jpg");
            result.add("img", result.get("path"));
            return DetailRoutes.ok(result);
        });
        StubServer.route("/xiaodian/shop/save", call -> {
            JsonObject stored = (JsonObject) StubServer.store.get("xiaodian:shop:" + call.param("shopId", ""));
            String name = call.param("name", stored == null ? "" : stored.get("name").getAsString()).trim();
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
            // a field that isn't sent keeps its stored value (the shop editor saves one at a time)
            JsonObject before = (JsonObject) StubServer.store.get("xiaodian:shop:" + shopId);
            JsonObject profile = new JsonObject();
            profile.addProperty("shopId", shopId);
            profile.addProperty("name", name);
            profile.addProperty("avatar", call.param("avatar", before == null ? "" : before.get("avatar").getAsString()));
            profile.addProperty("background", call.param("background", before == null ? "" : before.get("background").getAsString()));
            // the shop is its opener's (the signed-in "_uid" that opened it)
            profile.addProperty("ownerId", before != null && before.has("ownerId") ? before.get("ownerId").getAsString() : call.param("_uid", ""));
            StubServer.store.put("xiaodian:shop:" + shopId, profile);
            JsonObject result = new JsonObject();
            result.addProperty("shopId", shopId);
            return DetailRoutes.ok(result);
        });
    }

    private static final int PAGE = 10;

    /**
     * The user's little shop: its index (the owner, its goods' count, the tiles of the index, its
     * share card's header picture and the pictures of its first three goods on the shelf) and
     * its goods, which are the shop's goods (a page from "mbook"); a goods taken off the shelf or
     * deleted is kept in the store under "xiaodian:off:{goodsId}" / "xiaodian:deleted:{goodsId}".
     */
    static void registerLittleShop() {
        StubServer.route("/xiaodian/littleshop/index", call -> {
            String shopId = (String) StubServer.store.get("xiaodian:myShop");
            JsonObject index = new JsonObject();
            if (shopId == null) {
                index.addProperty("goodsNum", 0);
                return DetailRoutes.ok(index);
            }
            JsonObject profile = (JsonObject) StubServer.store.get("xiaodian:shop:" + shopId);
            index.addProperty("shopId", shopId);
            index.addProperty("uname", profile.get("name").getAsString());
            index.addProperty("avatar", avatarPicture(shopId, profile));
            index.addProperty("cSells", 0);
            index.addProperty("collectedCnt", StubServer.store.containsKey("shop:collected:" + shopId) ? 1 : 0);
            index.addProperty("goodsNum", shopGoods().size());
            index.addProperty("profileUrl", "go://shop?shopId=" + shopId);
            index.addProperty("downloadUrl", "http://www.shop.example/app");
            // the share card: the header's picture and the pictures of the first goods the shop shows (its card lays out three)
            index.addProperty("shopSign", headerPicture(shopId, profile));
            JsonArray pictures = new JsonArray();
            List<String[]> shown = sells(shopId);
            for (int i = 0; i < 3 && i < shown.size(); i++) {
                pictures.add(goodsPicture(shown.get(i)[0]));
            }
            index.add("qrcodeImage", pictures);
            JsonArray modules = new JsonArray();
            String[][] tiles = {{"shareshop", "Share my shop", "Tell friends"}, {"myshop", "My shop page", "As buyers see it"}};
            for (String[] tile : tiles) {
                JsonObject module = new JsonObject();
                module.addProperty("id", tile[0]);
                module.addProperty("title", tile[1]);
                module.addProperty("subTitle", tile[2]);
                module.addProperty("icon", "http://img.shop.example/img/tile/" + tile[0] + "_80x80.png");
                module.addProperty("link", "go://shop?shopId=" + shopId);
                modules.add(module);
            }
            index.add("modules", modules);
            return DetailRoutes.ok(index);
        });
        // a page of the little shop's goods: on sale (type 1) or off the shelf (type 2)
        StubServer.route("/xiaodian/littleshop/goods", call -> {
            String shopId = (String) StubServer.store.get("xiaodian:myShop");
            if (shopId == null) {
                return DetailRoutes.fail(4004, "no little shop");
            }
            JsonObject profile = (JsonObject) StubServer.store.get("xiaodian:shop:" + shopId);
            boolean onSale = !"2".equals(call.param("type", "1"));
            List<String[]> goods = new ArrayList<String[]>();
            for (String[] item : shopGoods()) {
                if (StubServer.store.containsKey("xiaodian:off:" + item[0]) != onSale) {
                    goods.add(item);
                }
            }
            String mbook = call.param("mbook", "");
            int from = mbook.matches("\\d+") ? Integer.parseInt(mbook) : 0;
            JsonArray list = new JsonArray();
            for (int i = from; i < goods.size() && i < from + PAGE; i++) {
                JsonObject item = new JsonObject();
                item.addProperty("goodsId", goods.get(i)[0]);
                item.addProperty("title", goods.get(i)[1]);
                item.addProperty("price", goods.get(i)[2]);
                item.addProperty("imgUrl", goodsPicture(goods.get(i)[0]));
                JsonObject share = new JsonObject();
                // the share card's picture, from the picture host that this machine answers
                share.addProperty("url", System.getProperty(StubServer.HOST_PROPERTY) + "/img/goods/" + goods.get(i)[0] + "_400x600.png");
                share.addProperty("w", 400);
                share.addProperty("h", 600);
                item.add("imgUrlForShare", share);
                item.addProperty("stock", 10);
                item.addProperty("sales", 0);
                item.addProperty("type", onSale ? 1 : 2);
                item.addProperty("link", "mgj://detail?iid=" + goods.get(i)[0]);
                list.add(item);
            }
            JsonObject page = new JsonObject();
            page.addProperty("shopId", shopId);
            page.addProperty("shopName", profile.get("name").getAsString());
            page.addProperty("shopLogo", profile.get("avatar").getAsString());
            page.addProperty("userId", "");
            page.addProperty("goodsNum", goods.size());
            DetailRoutes.listed(list);
            page.add("list", list);
            page.addProperty("isEnd", from + PAGE >= goods.size());
            page.addProperty("mbook", String.valueOf(from + PAGE));
            return DetailRoutes.ok(page);
        });
        for (String action : new String[]{"offline", "online", "delete"}) {
            StubServer.route("/xiaodian/littleshop/goods/" + action, call -> {
                String goodsId = call.param("goodsId", "");
                if (goodsId.isEmpty()) {
                    return DetailRoutes.fail(4004, "no such goods");
                }
                if ("online".equals(action)) {
                    StubServer.store.remove("xiaodian:off:" + goodsId);
                } else {
                    StubServer.store.put("xiaodian:" + ("offline".equals(action) ? "off:" : "deleted:") + goodsId, Boolean.TRUE);
                }
                return DetailRoutes.ok(new JsonObject());
            });
        }
    }

    /** The goods of the little shop: the catalogue less what was deleted. */
    private static List<String[]> shopGoods() {
        List<String[]> goods = new ArrayList<String[]>();
        for (String[] item : SearchRoutes.GOODS) {
            if (!StubServer.store.containsKey("xiaodian:deleted:" + item[0])) {
                goods.add(item);
            }
        }
        return goods;
    }

    /**
     * A shop's promotions (mwp.ford.getValidShopProList): a coupon to claim, a gift for a spend and
     * free post; a coupon claimed (mwp.ford.getShopCoupon, once a user) is kept in the store under
     * "shop:coupon:{campId}".
     */
    static void registerPromotions() {
        NetworkRoutes.gw("mwp.ford.getValidShopProList", "1", data -> {
            String shopId = text(data, "shopId");
            if (shopId.isEmpty()) {
                throw new NetworkRoutes.Refused(4004, "no such shop");
            }
            JsonArray list = new JsonArray();
            String[][] pros = {{"coupon", "c-" + shopId, "10 off", "Spend 99 to use", "true"},
                    {"reachGift", "g-" + shopId, "A gift", "Spend 199 to get it", "false"},
                    {"freePostage", "f-" + shopId, "Free post", "Spend 59 to post free", "false"}};
            for (String[] pro : pros) {
                JsonObject item = new JsonObject();
                item.addProperty("proType", pro[0]);
                item.addProperty("campId", pro[1]);
                item.addProperty("effectDesc", pro[2]);
                item.addProperty("limitDesc", pro[3]);
                item.addProperty("validTime", "until the end of the month");
                item.addProperty("isNeedGet", Boolean.parseBoolean(pro[4]));
                item.addProperty("isAlreadGet", StubServer.store.containsKey("shop:coupon:" + pro[1]));
                item.addProperty("link", "go://shop?shopId=" + shopId);
                list.add(item);
            }
            JsonObject result = new JsonObject();
            result.addProperty("desc", "");
            result.add("list", list);
            return result;
        });
        NetworkRoutes.gw("mwp.ford.getShopCoupon", "1", data -> {
            String campId = text(data, "campId");
            if (campId.isEmpty()) {
                throw new NetworkRoutes.Refused(4004, "no such coupon");
            }
            if (StubServer.store.putIfAbsent("shop:coupon:" + campId, Boolean.TRUE) != null) {
                throw new NetworkRoutes.Refused(4009, "the coupon is yours already");
            }
            return new JsonObject();
        });
    }

    /**
     * The user's shops (mwp.tomato.shopCollected): the collected ones (type 0: the store's
     * "shop:collected:{id}") or those bought from (type 1: the shops of the orders that TradeRoutes
     * keeps, "orders"), each with three of its goods' pictures, ten a page from "mbook".
     */
    static void registerCollectedShops() {
        NetworkRoutes.gw("mwp.tomato.shopCollected", "1", data -> {
            java.util.Set<String> found = new java.util.TreeSet<String>();
            if ("1".equals(text(data, "type"))) {
                Object orders = StubServer.store.get("orders");
                for (Object order : orders instanceof List ? (List<?>) orders : new ArrayList<Object>()) {
                    for (com.google.gson.JsonElement shopOrder : ((JsonObject) order).getAsJsonArray("shopOrderList")) {
                        found.add(shopOrder.getAsJsonObject().getAsJsonObject("shopInfo").get("shopIdEsc").getAsString());
                    }
                }
            } else {
                for (String key : StubServer.store.keySet()) {
                    if (key.startsWith("shop:collected:")) {
                        found.add(key.substring("shop:collected:".length()));
                    }
                }
            }
            List<String> shopIds = new ArrayList<String>(found);
            String mbook = text(data, "mbook");
            int from = mbook.matches("\\d+") ? Integer.parseInt(mbook) : 0;
            JsonArray list = new JsonArray();
            for (int i = from; i < shopIds.size() && i < from + PAGE; i++) {
                JsonObject header = shop(shopIds.get(i));
                JsonObject item = new JsonObject();
                item.addProperty("shopId", shopIds.get(i));
                item.addProperty("shopName", header.get("name").getAsString());
                item.addProperty("logo", header.get("shopSign").getAsString());
                item.addProperty("saleCnt", header.get("saleCnt").getAsInt());
                item.addProperty("collectedCnt", header.get("collectedCnt").getAsInt());
                item.addProperty("newCnt", 0);
                item.addProperty("shopUrl", "go://shop?shopId=" + shopIds.get(i));
                JsonArray items = new JsonArray();
                List<String[]> sold = sells(shopIds.get(i));
                for (int g = 0; g < 3 && g < sold.size(); g++) {
                    JsonObject goods = new JsonObject();
                    goods.addProperty("img", "http://img.shop.example/img/goods/" + sold.get(g)[0] + "_200x200.png");
                    goods.addProperty("link", "mgj://detail?iid=" + sold.get(g)[0]);
                    items.add(goods);
                }
                item.add("items", items);
                list.add(item);
            }
            JsonObject result = new JsonObject();
            result.addProperty("hasShop", !shopIds.isEmpty());
            result.add("list", list);
            result.addProperty("mbook", String.valueOf(from + PAGE));
            result.addProperty("isEnd", from + PAGE >= shopIds.size());
            return result;
        });
    }

    static void registerShopPage() {
        NetworkRoutes.gw("mwp.shopappservice.getShop", "1", data -> shop(text(data, "shopId")));
        NetworkRoutes.gw("mwp.shopappservice.goodsAll", "1", data -> goods(text(data, "shopId"), text(data, "mbook"),
                text(data, "sort"), text(data, "q")));
        NetworkRoutes.gw("mwp.tomato.collectShop", "1", data -> {
            String shopId = text(data, "shopId");
            if (shopId.isEmpty()) {
                throw new NetworkRoutes.Refused(4004, "no such shop");
            }
            if (StubServer.store.remove("shop:collected:" + shopId) == null) {
                StubServer.store.put("shop:collected:" + shopId, Boolean.TRUE);
            }
            return new JsonObject();
        });
        StubServer.route("/nmapi/shop/v7/getShop", call -> {
            try {
                return DetailRoutes.ok(shop(call.param("shopId", "")));
            } catch (NetworkRoutes.Refused refused) {
                return DetailRoutes.fail(refused.code, refused.getMessage());
            }
        });
        // a decorated shop's home: the modules that the store holds for it
        StubServer.route("/nmapi/shop/v7/decorateWalls", call -> {
            Object modules = StubServer.store.get("xiaodian:decorate:" + call.param("shopId", ""));
            if (!(modules instanceof JsonArray)) {
                return DetailRoutes.fail(4004, "the shop has no decorated home");
            }
            JsonObject walls = new JsonObject();
            walls.add("moduleList", (JsonArray) modules);
            return DetailRoutes.ok(walls);
        });
        StubServer.route("/nmapi/shop/v7/goodsAll", call -> DetailRoutes.ok(goods(call.param("shopId", ""),
                call.param("mbook", ""), call.param("sort", ""), call.param("q", ""))));
    }

    private static String text(JsonObject data, String name) {
        return data.has(name) && !data.get(name).isJsonNull() ? data.get(name).getAsString() : "";
    }

    /** The header of the shop shopId (ShopHeaderData.Result), or a refusal without an id. */
    static JsonObject shop(String shopId) throws NetworkRoutes.Refused {
        if (shopId.isEmpty()) {
            throw new NetworkRoutes.Refused(4004, "no such shop");
        }
        JsonObject profile = (JsonObject) StubServer.store.get("xiaodian:shop:" + shopId);
        boolean collected = StubServer.store.containsKey("shop:collected:" + shopId);
        JsonObject shop = new JsonObject();
        shop.addProperty("shopId", shopId);
        String iid = DetailRoutes.goodsOfShop(shopId);
        shop.addProperty("name", profile != null ? profile.get("name").getAsString() : iid != null ? DetailRoutes.shopName(iid) : "Shop " + shopId);
        shop.addProperty("logo", headerPicture(shopId, profile));
        shop.addProperty("shopSign", avatarPicture(shopId, profile));
        shop.addProperty("shopInfoLink", "go://shop?shopId=" + shopId);
        shop.addProperty("isSelf", shopId.equals(StubServer.store.get("xiaodian:myShop")));
        shop.addProperty("isDecorated", StubServer.store.containsKey("xiaodian:decorate:" + shopId));
        shop.addProperty("isCollected", collected);
        shop.addProperty("shopType", 0);
        shop.addProperty("saleCnt", sells(shopId).size() * 7);
        shop.addProperty("collectedCnt", 120 + (collected ? 1 : 0));
        shop.addProperty("location", "");
        return shop;
    }

    /** The picture of a shop's header: a little shop's background, else one of the shop's. */
    private static String headerPicture(String shopId, JsonObject profile) {
        String background = profile != null && profile.has("background") ? profile.get("background").getAsString() : "";
        return background.isEmpty() ? "http://img.shop.example/img/shop/" + shopId + "_750x300.png" : background;
    }

    /** A shop's avatar: a little shop's own, else one of the shop's. */
    private static String avatarPicture(String shopId, JsonObject profile) {
        String avatar = profile != null ? profile.get("avatar").getAsString() : "";
        return avatar.isEmpty() ? "http://img.shop.example/img/shop/" + shopId + "_100x100.png" : avatar;
    }

    /** The picture of a goods on a shop's page. */
    private static String goodsPicture(String iid) {
        return "http://img.shop.example/img/goods/" + iid + "_200x300.png";
    }

    /**
     * The owner of a shop: a little shop's opener ("ownerId" of its profile), a goods' shop's seller
     * ("seller-{iid}", as the goods detail names it), else the user "owner-{shopId}".
     */
    static String owner(String shopId) {
        JsonObject profile = (JsonObject) StubServer.store.get("xiaodian:shop:" + shopId);
        String iid = DetailRoutes.goodsOfShop(shopId);
        if (profile != null && profile.has("ownerId") && !profile.get("ownerId").getAsString().isEmpty()) {
            return profile.get("ownerId").getAsString();
        }
        return iid != null ? "seller-" + iid : "owner-" + shopId;
    }

    /**
     * The goods a shop sells (iid, title, price): a goods' shop (DetailRoutes) its goods, as the
     * detail names it; a little shop its goods on the shelf; any other shop the search catalogue.
     */
    static List<String[]> sells(String shopId) {
        String iid = DetailRoutes.goodsOfShop(shopId);
        List<String[]> goods = new ArrayList<String[]>();
        if (iid != null) {
            goods.add(new String[]{iid, DetailRoutes.title(iid), String.valueOf(DetailRoutes.price(iid) / 100)});
        } else if (StubServer.store.containsKey("xiaodian:shop:" + shopId)) {
            for (String[] item : shopGoods()) {
                if (!StubServer.store.containsKey("xiaodian:off:" + item[0])) {
                    goods.add(item);
                }
            }
        } else {
            goods.addAll(java.util.Arrays.asList(SearchRoutes.GOODS));
        }
        return goods;
    }

    /** A page of the shop's goods (MGBookData's result). */
    static JsonObject goods(String shopId, String mbook, String sort, String query) {
        List<String[]> goods = new ArrayList<String[]>(sells(shopId));
        String[] words = query.trim().toLowerCase(java.util.Locale.ROOT).split("\\s+");
        goods.removeIf(item -> !java.util.Arrays.stream(words).allMatch(item[1].toLowerCase(java.util.Locale.ROOT)::contains));
        if ("priceasc".equals(sort)) {
            goods.sort((a, b) -> Integer.parseInt(a[2]) - Integer.parseInt(b[2]));
        } else if ("pricedesc".equals(sort)) {
            goods.sort((a, b) -> Integer.parseInt(b[2]) - Integer.parseInt(a[2]));
        } else if ("new".equals(sort)) {
            goods.sort((a, b) -> b[0].compareTo(a[0]));
        }
        int from = mbook.matches("\\d+") ? Integer.parseInt(mbook) : 0;
        JsonArray list = new JsonArray();
        for (int i = from; i < goods.size() && i < from + PAGE; i++) {
            String[] item = goods.get(i);
            JsonObject cell = new JsonObject();
            cell.addProperty("iid", item[0]);
            cell.addProperty("title", item[1]);
            cell.addProperty("price", item[2]);
            cell.addProperty("link", "mgj://detail?iid=" + item[0]);
            JsonObject show = new JsonObject();
            show.addProperty("img", goodsPicture(item[0]));
            show.addProperty("w", 200);
            show.addProperty("h", 300);
            cell.add("show", show);
            list.add(cell);
        }
        JsonObject page = new JsonObject();
        DetailRoutes.listed(list);
        page.add("list", list);
        page.addProperty("isEnd", from + PAGE >= goods.size());
        page.addProperty("mbook", String.valueOf(from + PAGE));
        page.addProperty("sortType", sort);
        return page;
    }

    private static synchronized int next(String key) {
        Integer n = (Integer) StubServer.store.get(key);
        n = n == null ? 1 : n + 1;
        StubServer.store.put(key, n);
        return n;
    }
}
