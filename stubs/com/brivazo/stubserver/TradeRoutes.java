package com.brivazo.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The cart and order paths (part P10). A member's cart holds what they added to it ("cart:{uid}": stock
 * id to item), an order made from it shows in the order list ("orders"), and the addresses added are
 * listed ("addresses"). A sku's title, price, stock and shop come from "sku:{stockId}" when another
 * part stored them there (a map of those names), else from the add call.
 */
final class TradeRoutes {

    private static final Gson GSON = new Gson();
    private static final String CART = "/nmapi/trade/v2/cart/";
    private static final String SHOP = "/nmapi/shop/v5/moshop/";
    private static final String HAIGOU = "/nmapi/trade/v1/haigou/";
    private static final String REGIONS = "/nmapi/trade/v1/address/location.json";
    private static final String[][] PLACES = {
        {"Zhejiang", "Hangzhou", "Xihu", "Shangcheng"}, {"Zhejiang", "Ningbo", "Haishu", "Jiangbei"},
        {"Jiangsu", "Nanjing", "Gulou", "Xuanwu"}, {"Jiangsu", "Suzhou", "Gusu", "Wuzhong"}};

    private TradeRoutes() {
    }

    static void register() {
        StubServer.route(CART + "add", call -> {
            String stockId = call.param("stockId", "");
            int number = Integer.parseInt(call.param("number", "1"));
            Map<String, JsonObject> cart = cart(call);
            JsonObject item = cart.get(stockId);
            if (item == null) {
                item = sku(stockId, call.param("price", null), call.param("ptp", ""));
                cart.put(stockId, item);
            } else {
                number += item.get("number").getAsInt();
            }
            item.addProperty("number", number);
            JsonObject result = new JsonObject();
            result.addProperty("cCartCount", count(cart));
            return ok(result);
        });
        // logged in: the local items (offlineItems) join the cart, then the cart is listed
        StubServer.route(CART + "sync", call -> {
            Map<String, JsonObject> cart = cart(call);
            for (JsonElement local : offline(call)) {
                JsonObject o = local.getAsJsonObject();
                String stockId = o.get("stockId").getAsString();
                JsonObject item = cart.get(stockId);
                if (item == null) {
                    cart.put(stockId, item = sku(stockId, null, o.has("ptp") ? o.get("ptp").getAsString() : ""));
                    item.addProperty("number", 0);
                }
                item.addProperty("number", item.get("number").getAsInt() + o.get("number").getAsInt());
            }
            return ok(list(cart.values()));
        });
        StubServer.route(CART + "list", call -> ok(list(cart(call).values())));
        // logged out: the local items resolved into list data; nothing is stored
        StubServer.route(CART + "getnewofflinecart", call -> {
            List<JsonObject> items = new ArrayList<JsonObject>();
            for (JsonElement local : offline(call)) {
                JsonObject o = local.getAsJsonObject();
                JsonObject item = sku(o.get("stockId").getAsString(), null, o.has("ptp") ? o.get("ptp").getAsString() : "");
                item.addProperty("number", o.get("number").getAsInt());
                items.add(item);
            }
            return ok(list(items));
        });
        StubServer.route(CART + "changenumber", call -> {
            JsonObject item = cart(call).get(call.param("stockId", ""));
            if (item == null) {
                return fail(4001, "not in the cart");
            }
            int number = Integer.parseInt(call.param("number", "1"));
            if (number < 1 || number > item.get("stock").getAsInt()) {
                return fail(4002, "count out of range");
            }
            item.addProperty("number", number);
            return ok(new JsonObject());
        });
        // the cart's change, as an add answers it
        StubServer.route(CART + "delete", call -> {
            boolean removed = false;
            for (String stockId : call.param("stockId", "").split(",")) {
                removed |= cart(call).remove(stockId) != null;
            }
            JsonObject result = new JsonObject();
            result.addProperty("cCartCount", count(cart(call)));
            return removed ? ok(result) : fail(4001, "not in the cart");
        });
        StubServer.route(CART + "checkhaigou", call -> {
            JsonObject result = new JsonObject();
            result.addProperty("checkStatus", 1);
            return ok(result);
        });
        StubServer.route(CART + "coudan", call -> ok(new JsonObject()));
        // the buyer's identity for abroad orders: a random number, then the name and ID number sent
        // under AES keyed by it (the security SDK's cipher), checked and kept with the number masked
        StubServer.route(HAIGOU + "getSrandNum", call -> {
            String rand = String.valueOf(100000 + new java.util.Random().nextInt(900000));
            StubServer.store.put("haigou:rand", rand);
            JsonObject result = new JsonObject();
            result.addProperty("randNum", rand);
            return ok(result);
        });
        StubServer.route(HAIGOU + "apply", call -> {
            String rand = call.param("randNum", "");
            if (!rand.equals(StubServer.store.get("haigou:rand"))) {
                return fail(4005, "stale random number");
            }
            String key = hexMd5(rand).substring(0, 16);
            String name = decrypt(call.param("idCardName", ""), key);
            String number = decrypt(call.param("idCardNum", ""), key);
            if (name.isEmpty() || number.length() < 15 || number.length() > 18) {
                return fail(4006, "name or ID number not valid");
            }
            JsonObject tip = new JsonObject();
            tip.addProperty("name", name);
            tip.addProperty("identity", number.substring(0, 4) + "**********" + number.substring(number.length() - 4));
            StubServer.store.put("haigou:auth", tip);
            return ok(new JsonObject());
        });
        StubServer.route(HAIGOU + "authinfo", call -> {
            JsonObject result = new JsonObject();
            Object tip = StubServer.store.get("haigou:auth");
            result.addProperty("authType", tip == null ? 0 : 2);
            result.add("authenticatedTip", tip == null ? new JsonObject() : (JsonObject) tip);
            return ok(result);
        });
        // a shop's promotions: those stored under "shoppro:{shopId}"; claiming one marks it claimed
        StubServer.route(SHOP + "proInfo", call -> {
            JsonObject result = new JsonObject();
            result.add("list", GSON.toJsonTree(pros(call.param("shopId", ""))));
            return ok(result);
        });
        StubServer.route(SHOP + "getPro", call -> {
            for (JsonObject pro : pros(call.param("shopId", ""))) {
                if (call.param("campId", "").equals(pro.get("campId").getAsString())) {
                    if (pro.has("alreadGet") && pro.get("alreadGet").getAsBoolean()) {
                        return fail(4004, "already claimed");
                    }
                    pro.addProperty("alreadGet", true);
                    pro.addProperty("canGet", 2);
                    JsonObject result = new JsonObject();
                    result.addProperty("success", true);
                    return ok(result);
                }
            }
            return fail(4003, "no such promotion");
        });

        // the region list that the address form's picker reads (provinces, their cities, their
        // areas), named to the app by the config's extra.locJsonUrl at a version above the app's 103
        StubServer.route(REGIONS, call -> GSON.toJson(regions()));
        TelemetryRoutes.DEFAULT_GROUPS.put("extra", "{\"locJsonUrl\":\"http://www.trade.example" + REGIONS + "\",\"locJsonVer\":104}");
        NetworkRoutes.gw("mwp.TradeWebLogistics.GetReceiveAddressListActionlet", "1", data -> {
            JsonObject result = new JsonObject();
            result.add("receiveAddressList", GSON.toJsonTree(addresses()));
            return result;
        });
        NetworkRoutes.gw("mwp.TradeWebLogistics.AddReceiveAddressActionlet", "1", data -> {
            List<JsonObject> addresses = addresses();
            JsonObject address = data.deepCopy();
            long id = addresses.size() + 1;
            address.addProperty("addressId", String.valueOf(id));
            address.addProperty("longAddressId", id);
            address.addProperty("isDefault", addresses.isEmpty());
            addresses.add(address);
            return address;
        });
        NetworkRoutes.gw("mwp.TradeWebLogistics.SetReceiveAddressDefaultActionlet", "1", data -> {
            String id = data.get("addressId").getAsString();
            for (JsonObject address : addresses()) {
                address.addProperty("isDefault", id.equals(address.get("addressId").getAsString()));
            }
            return new JsonObject();
        });
        NetworkRoutes.gw("mwp.TradeWebLogistics.DeleteReceiveAddressActionlet", "1", data -> {
            String id = data.get("addressId").getAsString();
            addresses().removeIf(address -> id.equals(address.get("addressId").getAsString()));
            return new JsonObject();
        });
        // the bill of the skus asked for, at the cart's prices, to the default address
        NetworkRoutes.gw("mwp.TradeWebBuy.confirmOrderActionlet", "1", data -> bill(request(data)));
        // the order: its skus leave the cart and it shows first in the order list, unpaid
        NetworkRoutes.gw("mwp.TradeWebBuy.createOrderActionlet", "1", data -> {
            JsonObject bill = bill(request(data));
            List<JsonObject> orders = orders();
            String orderId = String.valueOf(1000 + orders.size() + 1);
            JsonObject order = new JsonObject();
            order.addProperty("orderId", orderId);
            order.addProperty("orderIdEsc", orderId);
            JsonObject payOrder = new JsonObject();
            payOrder.addProperty("payOrderId", "P" + orderId);
            payOrder.addProperty("payOrderPrice", bill.get("totalPrice").getAsInt());
            payOrder.add("payOrderPromotionInfo", new JsonObject());
            order.add("payOrder", payOrder);
            JsonArray shopOrders = new JsonArray();
            for (JsonElement group : bill.getAsJsonArray("shopGroupList")) {
                // each shop order numbered apart: the order's id and its place
                shopOrders.add(shopOrder(orderId + (shopOrders.size() + 1), group.getAsJsonObject()));
                for (JsonElement sku : group.getAsJsonObject().getAsJsonArray("skuGroupList")) {
                    cart().remove(sku.getAsJsonObject().get("skuIdEsc").getAsString());
                }
            }
            order.add("shopOrderList", shopOrders);
            JsonObject ship = new JsonObject();
            ship.add("receiverAddressInfo", bill.has("address") ? bill.get("address") : new JsonObject());
            order.add("shipDetail", ship);
            JsonObject stage = new JsonObject();
            stage.addProperty("stageStatus", "");
            order.add("orderStageInfo", stage);
            JsonObject haigou = new JsonObject();
            haigou.addProperty("haiGouAuthType", "AUTH_COMMON");
            order.add("haigouAuthInfo", haigou);
            state(order, "ORDER_CREATED", "opt_pay_order", "opt_cancel_order");
            // the member whose session placed it: only they pay it later
            order.addProperty("buyerUid", NetworkRoutes.member());
            orders.add(0, order);
            return payment(order);
        });
        // an unpaid order of the call's member paid later (from the order list or its detail): its
        // payment again, for the cashier desk; another member's, unknown or no longer unpaid is refused
        NetworkRoutes.gw("mwp.TradeWebBuy.createPayActionlet", "1", data -> {
            String payOrderId = data.has("payOrderId") ? data.get("payOrderId").getAsString() : "";
            for (JsonObject order : NetworkRoutes.member() == null ? new ArrayList<JsonObject>() : mine()) {
                if (payOrderId.equals("P" + order.get("orderId").getAsString())) {
                    if (!"ORDER_CREATED".equals(order.get("orderStatus").getAsString())) {
                        throw new NetworkRoutes.Refused(4011, "the order is not awaiting payment");
                    }
                    return payment(order);
                }
            }
            throw new NetworkRoutes.Refused(4007, "no such pay order");
        });
        // the share of an order of the call's member (its detail's "Share", relatedId the order's id):
        // its first goods' title, picture and page, and words telling the shop and the goods bought;
        // another member's or an unknown order is refused
        NetworkRoutes.gw("mwp.TradeWebBuy.tradeShare", "1", data -> {
            String orderId = data.has("relatedId") ? data.get("relatedId").getAsString() : "";
            for (JsonObject order : NetworkRoutes.member() == null ? new ArrayList<JsonObject>() : mine()) {
                if (orderId.equals(order.get("orderIdEsc").getAsString())) {
                    JsonObject shopOrder = order.getAsJsonArray("shopOrderList").get(0).getAsJsonObject();
                    JsonArray items = shopOrder.getAsJsonArray("itemOrders");
                    List<String> titles = new ArrayList<String>();
                    for (JsonElement item : items) {
                        titles.add(item.getAsJsonObject().get("title").getAsString());
                    }
                    JsonObject goods = items.get(0).getAsJsonObject();
                    JsonObject share = new JsonObject();
                    share.add("title", goods.get("title"));
                    share.addProperty("content", "Bought at " + shopOrder.getAsJsonObject("shopInfo").get("shopName").getAsString()
                            + ": " + String.join(", ", titles));
                    // the goods' page: the goods of the item's sku
                    share.addProperty("url", "http://m.shop.example/go/goods/detail/"
                            + sku(goods.get("itemIdEsc").getAsString(), null, "").get("itemId").getAsString());
                    share.add("imageUrl", goods.get("imgUrl"));
                    return share;
                }
            }
            throw new NetworkRoutes.Refused(4012, "no such order");
        });
        NetworkRoutes.gw("mwp.OrderManagement.buyerOrderList", "1", data -> {
            String status = data.has("status") ? data.get("status").getAsString() : "all";
            JsonArray list = new JsonArray();
            JsonObject counts = new JsonObject();
            // each tab's states: to pay, to receive (paid or shipped), to rate (received or done)
            Map<String, List<String>> tabs = new LinkedHashMap<String, List<String>>();
            tabs.put("created", java.util.Arrays.asList("ORDER_CREATED"));
            tabs.put("unshipped_and_unreceived", java.util.Arrays.asList("ORDER_PAID", "ORDER_SHIPPED"));
            tabs.put("received_and_completed", java.util.Arrays.asList("ORDER_RECEIVED", "ORDER_COMPLETED"));
            tabs.put("refund_orders", new ArrayList<String>());
            int unpaid = 0;
            int unreceived = 0;
            int unrated = 0;
            for (JsonObject order : mine()) {
                String state = order.get("orderStatus").getAsString();
                unpaid += "ORDER_CREATED".equals(state) ? 1 : 0;
                unreceived += tabs.get("unshipped_and_unreceived").contains(state) ? 1 : 0;
                unrated += order.has("rate") ? 0 : tabs.get("received_and_completed").contains(state) ? 1 : 0;
                if ("all".equals(status) || tabs.getOrDefault(status, new ArrayList<String>()).contains(state)) {
                    list.add(order);
                }
            }
            counts.addProperty("unpaidOrderCount", unpaid);
            counts.addProperty("unReceivedOrderCount", unreceived);
            counts.addProperty("waitingRateOrderCount", unrated);
            JsonObject result = new JsonObject();
            result.add("list", list);
            result.addProperty("isEnd", true);
            result.addProperty("page", "");
            result.add("countInfo", counts);
            return result;
        });
        NetworkRoutes.gw("mwp.OrderManagement.buyerOrderDetail", "1", data -> {
            return order(data.get("orderId").getAsString());
        });
        NetworkRoutes.gw("mwp.OrderManagement.confirmReceivedbyUserAction", "1", data -> {
            JsonObject order = order(data.get("orderId").getAsString());
            if (!"ORDER_SHIPPED".equals(order.get("orderStatus").getAsString())) {
                throw new NetworkRoutes.Refused(4008, "not shipped");
            }
            state(order, "ORDER_RECEIVED", "opt_rate_order");
            delivery(order, "Signed for");
            return new JsonObject();
        });
        // the seller ships a paid order when the buyer reminds them: it is on its way by express
        NetworkRoutes.gw("mwp.OrderManagement.tipShipAction", "1", data -> {
            JsonObject order = order(data.get("orderId").getAsString());
            if ("ORDER_PAID".equals(order.get("orderStatus").getAsString())) {
                state(order, "ORDER_SHIPPED", "opt_show_delivery_order", "opt_confirm_order");
                delivery(order, "Shipped by " + order.getAsJsonArray("shopOrderList").get(0).getAsJsonObject()
                        .getAsJsonObject("shopInfo").get("shopName").getAsString());
            }
            return new JsonObject();
        });
        // the page after paying (whichever status the app asks with, 0 paid or 1 not): the pay
        // order's own state (paid once no longer created or cancelled) and sum, its receiver, a
        // button to its order, and the cart's goods recommended below
        for (String page : new String[] {"paySuccess", "payFailed"}) {
            StubServer.route("/nmapi/pay/v1/recommend/" + page, call -> {
                String payOrderId = call.param("payOrderId", "");
                for (JsonObject order : orders()) {
                    JsonObject payOrder = order.getAsJsonObject("payOrder");
                    if (!payOrderId.equals(payOrder.get("payOrderId").getAsString())) {
                        continue;
                    }
                    int cents = payOrder.get("payOrderPrice").getAsInt();
                    JsonObject result = new JsonObject();
                    String state = order.get("orderStatus").getAsString();
                    boolean paid = !"ORDER_CREATED".equals(state) && !"ORDER_CANCELLED".equals(state);
                    result.addProperty("recommendDesc", (paid ? "Paid " : "Not paid ")
                            + String.format("%d.%02d", cents / 100, cents % 100));
                    JsonObject address = order.getAsJsonObject("shipDetail").getAsJsonObject("receiverAddressInfo");
                    result.addProperty("receiverName", address.has("realName") ? address.get("realName").getAsString() : "");
                    result.addProperty("haigouAuthType", 0);
                    result.addProperty("isLive", false);
                    JsonObject button = new JsonObject();
                    button.addProperty("title", "Order " + order.get("orderId").getAsString());
                    button.addProperty("link", "mgj://orderdetail?orderIdEsc=" + order.get("orderIdEsc").getAsString());
                    JsonArray buttons = new JsonArray();
                    buttons.add(button);
                    result.add("button", buttons);
                    JsonArray goods = new JsonArray();
                    for (JsonObject item : cart(call).values()) {
                        JsonObject cell = new JsonObject();
                        cell.addProperty("iid", item.get("itemId").getAsString());
                        cell.addProperty("title", item.get("title").getAsString());
                        int price = item.get("nowPrice").getAsInt();
                        cell.addProperty("price", String.format("%d.%02d", price / 100, price % 100));
                        cell.addProperty("link", "go://detail?iid=" + item.get("itemId").getAsString());
                        JsonObject show = new JsonObject();
                        show.addProperty("img", "http://img.shop.example/img/goods/" + item.get("itemId").getAsString() + "_200x200.jpg");
                        show.addProperty("w", 300);
                        show.addProperty("h", 400);
                        cell.add("show", show);
                        goods.add(cell);
                    }
                    result.add("list", goods);
                    result.addProperty("isEnd", true);
                    result.addProperty("mbook", "");
                    return ok(result);
                }
                return fail(4007, "no such pay order");
            });
        }
        // the user's coupons of a kind ("platform" or "shop"): those stored under "coupons", ten a page
        StubServer.route("/nmapi/pay/v1/pay/getcoupons", call -> {
            String type = call.param("type", "platform");
            int page = Integer.parseInt(call.param("page", "1"));
            List<JsonObject> kind = new ArrayList<JsonObject>();
            for (JsonObject coupon : coupons()) {
                if (type.equals(coupon.has("type") ? coupon.get("type").getAsString() : "platform")) {
                    kind.add(coupon);
                }
            }
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * 10; i < Math.min(kind.size(), page * 10); i++) {
                list.add(kind.get(i));
            }
            JsonObject result = new JsonObject();
            result.add("list", list);
            result.addProperty("isEnd", page * 10 >= kind.size());
            result.addProperty("nextPage", page + 1);
            return ok(result);
        });
        // the rate form of an order: its items, each scored on quality; a rated order offers an append
        NetworkRoutes.gw("mwp.RateWeb.detail4AddRate", "v1", data -> {
            JsonObject order = order(data.get("orderId").getAsString());
            JsonObject result = new JsonObject();
            JsonArray skus = new JsonArray();
            for (JsonElement shopOrder : order.getAsJsonArray("shopOrderList")) {
                JsonObject shop = shopOrder.getAsJsonObject();
                result.addProperty("shopName", shop.getAsJsonObject("shopInfo").get("shopName").getAsString());
                result.addProperty("sellerName", shop.getAsJsonObject("shopInfo").get("shopName").getAsString());
                result.add("avatar", shop.getAsJsonObject("shopInfo").get("shopLogoUrl"));
                for (JsonElement itemElement : shop.getAsJsonArray("itemOrders")) {
                    JsonObject item = itemElement.getAsJsonObject();
                    JsonObject sku = new JsonObject();
                    sku.addProperty("subOrderId", item.get("itemOrderIdEsc").getAsString());
                    sku.addProperty("itemInfoId", item.get("itemIdEsc").getAsString());
                    sku.addProperty("title", item.get("title").getAsString());
                    // the goods row above the form, as the sku view reads it
                    sku.add("img", item.get("imgUrl"));
                    sku.add("skuDesc", item.get("skuAttributes"));
                    sku.add("price", item.get("price"));
                    sku.add("nowprice", item.get("nowPrice"));
                    sku.add("number", item.get("number"));
                    JsonArray goods = new JsonArray();
                    JsonObject quality = new JsonObject();
                    quality.addProperty("key", "quality");
                    quality.addProperty("value", "Quality");
                    goods.add(quality);
                    sku.add("rateGoods", goods);
                    skus.add(sku);
                }
            }
            result.add("skus", skus);
            result.add("rateService", new JsonArray());
            return result;
        });
        // a rate's or an ID card's picture: kept by number; answered as a picture of its size on the picture host
        StubServer.route("/nmapi/goods/v8/item/uploadimage", call -> {
            JsonObject result = new JsonObject();
            result.addProperty("img", picture(call, "rate"));
            return result.get("img").isJsonNull() ? fail(4010, "no picture sent") : ok(result);
        });
        StubServer.route(HAIGOU + "upload", call -> {
            JsonObject result = new JsonObject();
            result.addProperty("url", picture(call, "idcard-" + call.param("card", "")));
            return result.get("url").isJsonNull() ? fail(4010, "no picture sent") : ok(result);
        });
        NetworkRoutes.gw("mwp.RateWeb.addRate", "v1", data -> {
            JsonObject order = order(data.get("orderId").getAsString());
            state(order, "ORDER_COMPLETED", "opt_append_rate_order");
            order.add("rate", data);
            return new JsonObject();
        });
        NetworkRoutes.gw("mwp.OrderManagement.closeOrderAction", "1", data -> {
            state(order(data.get("orderId").getAsString()), "ORDER_CANCELLED");
            return new JsonObject();
        });
        NetworkRoutes.gw("mwp.OrderManagement.deleteCanceledOrderAction", "1", data -> {
            orders().remove(order(data.get("orderId").getAsString()));
            return new JsonObject();
        });
        // the config positions asked (pids, comma-separated), each {"list":[...]}: the list that the
        // store holds under "mce:{pid}", else an empty one
        NetworkRoutes.gw("mwp.HeraRoute.multiget", "2", data -> {
            JsonObject result = new JsonObject();
            for (String pid : data.get("pids").getAsString().split(",")) {
                JsonObject position = new JsonObject();
                Object list = StubServer.store.get("mce:" + pid);
                position.add("list", list == null ? new JsonArray() : GSON.toJsonTree(list));
                result.add(pid, position);
            }
            return result;
        });
        // the delivery of a shipped order (by its id or its shop order's): its express and its steps, latest first
        StubServer.route("/nmapi/trade/v2/order/getExpressByOrderId", call -> {
            String id = call.param("orderId", "");
            for (JsonObject order : orders()) {
                boolean shopOrder = false;
                for (JsonElement shop : order.getAsJsonArray("shopOrderList")) {
                    shopOrder |= id.equals(shop.getAsJsonObject().get("shopOrderIdEsc").getAsString());
                }
                if ((id.equals(order.get("orderIdEsc").getAsString()) || shopOrder) && order.has("delivery")) {
                    return ok(order.get("delivery"));
                }
            }
            return fail(4009, "no delivery");
        });
    }

    private static String ok(Object result) {
        JsonObject body = new JsonObject();
        JsonObject status = new JsonObject();
        status.addProperty("code", 1001);
        status.addProperty("msg", "");
        body.add("status", status);
        body.add("result", GSON.toJsonTree(result));
        return body.toString();
    }

    private static String hexMd5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /** The security SDK's AES: ECB, PKCS5, keyed by the MD5 of seed; Base64 text in. */
    private static String decrypt(String base64, String seed) {
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(
                    java.security.MessageDigest.getInstance("MD5").digest(seed.getBytes("UTF-8")), "AES"));
            return new String(cipher.doFinal(java.util.Base64.getDecoder().decode(base64)), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String fail(int code, String msg) {
        return "{\"status\":{\"code\":" + code + ",\"msg\":\"" + msg + "\"}}";
    }

    /** The cart of the call's member ("_uid", which a signed-in request carries), kept as "cart:{uid}". */
    private static Map<String, JsonObject> cart(StubServer.Call call) {
        return cart(call.param("_uid", ""));
    }

    /** The cart of the member whose session the gateway's call carries, if any. */
    private static Map<String, JsonObject> cart() {
        Object uid = NetworkRoutes.member();
        return cart(uid == null ? "" : uid.toString());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, JsonObject> cart(String member) {
        return (Map<String, JsonObject>) StubServer.store.computeIfAbsent("cart:" + member, k -> new LinkedHashMap<String, JsonObject>());
    }

    @SuppressWarnings("unchecked")
    private static List<JsonObject> orders() {
        return (List<JsonObject>) StubServer.store.computeIfAbsent("orders", k -> new ArrayList<JsonObject>());
    }

    /** The orders of the member whose session the gateway's call carries (signed out: those placed so). */
    private static List<JsonObject> mine() {
        List<JsonObject> mine = new ArrayList<JsonObject>();
        JsonElement member = GSON.toJsonTree(NetworkRoutes.member());
        for (JsonObject order : orders()) {
            if (member.equals(order.get("buyerUid"))) {
                mine.add(order);
            }
        }
        return mine;
    }

    @SuppressWarnings("unchecked")
    private static List<JsonObject> pros(String shopId) {
        return (List<JsonObject>) StubServer.store.computeIfAbsent("shoppro:" + shopId, k -> new ArrayList<JsonObject>());
    }

    @SuppressWarnings("unchecked")
    private static List<JsonObject> coupons() {
        return (List<JsonObject>) StubServer.store.computeIfAbsent("coupons", k -> new ArrayList<JsonObject>());
    }

    @SuppressWarnings("unchecked")
    private static List<JsonObject> addresses() {
        return (List<JsonObject>) StubServer.store.computeIfAbsent("addresses", k -> new ArrayList<JsonObject>());
    }

    /** The address of the call's picture (its file part), kept under "pictures"; null when none was sent. */
    @SuppressWarnings("unchecked")
    private static String picture(StubServer.Call call, String kind) throws Exception {
        String file = call.params.entrySet().stream().filter(e -> e.getKey().endsWith(":file"))
                .map(Map.Entry::getValue).findFirst().orElse("");
        java.awt.image.BufferedImage image = file.isEmpty() ? null
                : javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(file.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1)));
        if (image == null) {
            return null;
        }
        List<String> pictures = (List<String>) StubServer.store.computeIfAbsent("pictures", k -> new ArrayList<String>());
        pictures.add(kind);
        return System.getProperty(StubServer.HOST_PROPERTY) + "/img/" + kind + "/" + pictures.size() + "_"
                + image.getWidth() + "x" + image.getHeight() + ".png";
    }

    /** The regions as {name, code, children}: each province of PLACES, its cities, their areas. */
    private static JsonArray regions() {
        Map<String, JsonObject> provinces = new LinkedHashMap<String, JsonObject>();
        for (String[] place : PLACES) {
            JsonObject province = provinces.computeIfAbsent(place[0], name -> region(name, String.valueOf(31 + provinces.size()) + "0000"));
            JsonArray cities = province.getAsJsonArray("children");
            JsonObject city = region(place[1], province.get("code").getAsString().substring(0, 2) + String.format("%02d00", cities.size() + 1));
            for (int i = 2; i < place.length; i++) {
                city.getAsJsonArray("children").add(region(place[i], city.get("code").getAsString().substring(0, 4) + String.format("%02d", i - 1)));
            }
            cities.add(city);
        }
        JsonArray list = new JsonArray();
        provinces.values().forEach(list::add);
        return list;
    }

    private static JsonObject region(String name, String code) {
        JsonObject region = new JsonObject();
        region.addProperty("name", name);
        region.addProperty("code", code);
        region.add("children", new JsonArray());
        return region;
    }

    private static int count(Map<String, JsonObject> cart) {
        int count = 0;
        for (JsonObject item : cart.values()) {
            count += item.get("number").getAsInt();
        }
        return count;
    }

    private static JsonArray offline(StubServer.Call call) {
        JsonArray items = GSON.fromJson(call.param("offlineItems", "[]"), JsonArray.class);
        return items == null ? new JsonArray() : items;
    }

    /** A cart item of the sku, described as "sku:{stockId}" holds it, else as the call gives it. */
    private static JsonObject sku(String stockId, String price, String ptp) {
        Object known = StubServer.store.get("sku:" + stockId);
        Map<?, ?> info = known instanceof Map ? (Map<?, ?>) known : new LinkedHashMap<String, Object>();
        int cents = info.containsKey("price") ? ((Number) info.get("price")).intValue()
                : price != null && !price.equals("-1") ? Integer.parseInt(price) : 1000;
        JsonObject item = new JsonObject();
        item.addProperty("stockId", stockId);
        item.addProperty("itemId", info.containsKey("itemId") ? String.valueOf(info.get("itemId")) : stockId);
        item.addProperty("title", info.containsKey("title") ? String.valueOf(info.get("title")) : "Goods " + stockId);
        item.addProperty("skuDesc", info.containsKey("skuDesc") ? String.valueOf(info.get("skuDesc")) : "");
        item.addProperty("nowPrice", cents);
        item.addProperty("originalPrice", cents);
        // the same under the names that the other version's cart (gotrade's) reads
        item.addProperty("nowprice", cents);
        item.addProperty("price", cents);
        item.addProperty("img", DetailRoutes.image(item.get("itemId").getAsString(), 0));
        item.addProperty("clientUrl", "go://detail?iid=" + item.get("itemId").getAsString());
        item.addProperty("stock", info.containsKey("stock") ? ((Number) info.get("stock")).intValue() : 99);
        item.addProperty("shopId", info.containsKey("shopId") ? String.valueOf(info.get("shopId")) : "shop1");
        item.addProperty("shopName", info.containsKey("shopName") ? String.valueOf(info.get("shopName")) : "Shop");
        item.addProperty("ptp", ptp);
        item.addProperty("lastUpdateTime", String.valueOf(System.currentTimeMillis() / 1000));
        return item;
    }

    /** The cart list: the items grouped by shop, in the order they came. */
    private static JsonObject list(Iterable<JsonObject> items) {
        Map<String, JsonObject> shops = new LinkedHashMap<String, JsonObject>();
        int count = 0;
        for (JsonObject item : items) {
            String shopId = item.get("shopId").getAsString();
            JsonObject shop = shops.get(shopId);
            if (shop == null) {
                shop = new JsonObject();
                shop.addProperty("shopId", shopId);
                shop.addProperty("shopName", item.get("shopName").getAsString());
                shop.addProperty("userId", "u" + shopId);
                shop.add("skus", new JsonArray());
                shops.put(shopId, shop);
            }
            shop.getAsJsonArray("skus").add(item);
            count += item.get("number").getAsInt();
        }
        JsonObject result = new JsonObject();
        result.add("list", GSON.toJsonTree(shops.values()));
        result.addProperty("cCartCount", count);
        return result;
    }

    /** The bill request: its JSON under createOrderRequestStr. */
    private static JsonObject request(JsonObject data) {
        return GSON.fromJson(data.get("createOrderRequestStr").getAsString(), JsonObject.class);
    }

    /** The bill of the request's shops and skus: the cart's sku prices, the chosen or default address. */
    private static JsonObject bill(JsonObject request) {
        JsonObject bill = new JsonObject();
        JsonArray groups = new JsonArray();
        int total = 0;
        if (request.has("createOrderShopGroupReqDTOList")) {
            for (JsonElement shopReq : request.getAsJsonArray("createOrderShopGroupReqDTOList")) {
                JsonObject group = new JsonObject();
                JsonArray skus = new JsonArray();
                int shopTotal = 0;
                for (JsonElement skuReq : shopReq.getAsJsonObject().getAsJsonArray("createOrderSkuGroupReqDTOList")) {
                    String stockId = skuReq.getAsJsonObject().get("skuId").getAsString();
                    int quantity = skuReq.getAsJsonObject().get("quantity").getAsInt();
                    JsonObject item = cart().containsKey(stockId) ? cart().get(stockId) : sku(stockId, null, "");
                    JsonObject sku = new JsonObject();
                    sku.addProperty("skuIdEsc", stockId);
                    sku.addProperty("title", item.get("title").getAsString());
                    sku.addProperty("skuAttributes", item.get("skuDesc").getAsString());
                    sku.addProperty("quantity", quantity);
                    sku.addProperty("skuPrice", item.get("originalPrice").getAsInt());
                    sku.addProperty("skuNowPrice", item.get("nowPrice").getAsInt());
                    sku.addProperty("inventory", item.get("stock").getAsInt());
                    sku.addProperty("imgUrl", DetailRoutes.image(item.get("itemId").getAsString(), 0));
                    skus.add(sku);
                    shopTotal += quantity * item.get("nowPrice").getAsInt();
                    group.addProperty("shopIdEsc", item.get("shopId").getAsString());
                    group.addProperty("shopName", item.get("shopName").getAsString());
                    // the shop's logo and its seller (the detail's goods: seller-{iid}), whom the contact button opens a chat with
                    String goods = DetailRoutes.goodsOfShop(item.get("shopId").getAsString());
                    group.addProperty("shopLogoUrl", System.getProperty(StubServer.HOST_PROPERTY) + "/img/shop/" + item.get("shopId").getAsString() + "_100x100.png");
                    group.addProperty("sellerUserIdEsc", goods != null ? "seller-" + goods : "u" + item.get("shopId").getAsString());
                }
                group.add("skuGroupList", skus);
                JsonObject logistics = new JsonObject();
                logistics.addProperty("expressCode", "express");
                logistics.addProperty("expressName", "Express");
                group.add("selectedLogistics", logistics);
                JsonArray logisticsList = new JsonArray();
                logisticsList.add(logistics);
                group.add("logisticsList", logisticsList);
                group.addProperty("totalPrice", shopTotal);
                total += shopTotal;
                groups.add(group);
            }
        }
        bill.add("shopGroupList", groups);
        bill.addProperty("totalPrice", total);
        bill.add("haigouAuthInfo", new JsonObject());
        long addressId = request.has("addressId") ? request.get("addressId").getAsLong() : 0;
        // no address: the bill reads an address of id 0 as none
        JsonObject none = new JsonObject();
        none.addProperty("addressId", 0L);
        bill.add("address", none);
        for (JsonObject address : addresses()) {
            if (address.get("longAddressId").getAsLong() == addressId
                    || (addressId == 0 && address.get("isDefault").getAsBoolean())) {
                JsonObject chosen = address.deepCopy();
                chosen.addProperty("addressId", address.get("longAddressId").getAsLong());
                bill.add("address", chosen);
            }
        }
        return bill;
    }

    /**
     * The call's member's order of the id, or of its pay order's id (as the pay manager opens the
     * order of a payment not made); another member's or an unknown order is refused.
     */
    private static JsonObject order(String orderIdEsc) throws NetworkRoutes.Refused {
        for (JsonObject order : mine()) {
            if (orderIdEsc.equals(order.get("orderIdEsc").getAsString()) || orderIdEsc.equals("P" + order.get("orderId").getAsString())) {
                return order;
            }
        }
        throw new NetworkRoutes.Refused(4012, "no such order");
    }

    /** The order's payment as the cashier desk is opened for it (CreateBillData): its payId "PAY" + orderId. */
    private static JsonObject payment(JsonObject order) {
        String orderId = order.get("orderId").getAsString();
        JsonObject result = new JsonObject();
        result.addProperty("payId", "PAY" + orderId);
        result.addProperty("payOrderId", "P" + orderId);
        result.addProperty("payOrderIdEsc", "P" + orderId);
        result.addProperty("firstShopOrderId", orderId + "1");
        result.addProperty("hasMultiShops", order.getAsJsonArray("shopOrderList").size() > 1);
        result.add("createOrderShopOrderResDTOList", new JsonArray());
        return result;
    }

    private static JsonObject shopOrder(String shopOrderId, JsonObject group) {
        JsonObject shopOrder = new JsonObject();
        shopOrder.addProperty("shopOrderId", shopOrderId);
        shopOrder.addProperty("shopOrderIdEsc", shopOrderId);
        shopOrder.addProperty("orderStatus", "ORDER_CREATED");
        shopOrder.addProperty("shopOrderPrice", group.get("totalPrice").getAsInt());
        shopOrder.addProperty("created", System.currentTimeMillis() / 1000);
        JsonObject shopInfo = new JsonObject();
        shopInfo.addProperty("shopName", group.get("shopName").getAsString());
        shopInfo.addProperty("shopIdEsc", group.get("shopIdEsc").getAsString());
        shopInfo.add("shopLogoUrl", group.get("shopLogoUrl"));
        shopOrder.add("shopInfo", shopInfo);
        // its price: the goods at the bill's total, free shipping, no tariff
        JsonObject price = new JsonObject();
        price.add("currentPrice", group.get("totalPrice"));
        price.add("originalPrice", group.get("totalPrice"));
        price.addProperty("currentShipExpense", 0);
        price.addProperty("originalShipExpense", 0);
        price.addProperty("currentTariff", 0);
        price.addProperty("originalTariff", 0);
        shopOrder.add("priceInfo", price);
        shopOrder.add("shopOrderPromotionInfo", new JsonObject());
        JsonArray items = new JsonArray();
        for (JsonElement skuElement : group.getAsJsonArray("skuGroupList")) {
            JsonObject sku = skuElement.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("itemOrderIdEsc", shopOrderId + sku.get("skuIdEsc").getAsString());
            item.addProperty("itemIdEsc", sku.get("skuIdEsc").getAsString());
            item.addProperty("title", sku.get("title").getAsString());
            item.addProperty("img", "http://img.shop.example/img/goods/" + sku.get("skuIdEsc").getAsString() + "_200x200.jpg");
            // the order list's and detail's parser reads the picture as imgUrl
            item.add("imgUrl", item.get("img"));
            item.addProperty("skuAttributes", sku.get("skuAttributes").getAsString());
            item.addProperty("price", sku.get("skuPrice").getAsInt());
            item.addProperty("nowPrice", sku.get("skuNowPrice").getAsInt());
            item.addProperty("number", sku.get("quantity").getAsInt());
            item.add("itemPromotionInfo", new JsonObject());
            items.add(item);
        }
        shopOrder.add("itemOrders", items);
        return shopOrder;
    }

    /** The order and its shop orders in the state, offering the operations. */
    private static void state(JsonObject order, String status, String... operations) {
        order.addProperty("orderStatus", status);
        order.add("shopOrderOperations", operations(operations));
        if (order.has("shopOrderList")) {
            for (JsonElement shopOrder : order.getAsJsonArray("shopOrderList")) {
                shopOrder.getAsJsonObject().addProperty("orderStatus", status);
            }
        }
    }

    /** A step of the order's delivery, now; the first makes the delivery. */
    private static void delivery(JsonObject order, String step) {
        if (!order.has("delivery")) {
            JsonObject delivery = new JsonObject();
            delivery.addProperty("name", "Express");
            delivery.addProperty("expressId", "E" + order.get("orderId").getAsString());
            delivery.add("list", new JsonArray());
            order.add("delivery", delivery);
        }
        JsonObject node = new JsonObject();
        node.addProperty("desc", step);
        node.addProperty("time", System.currentTimeMillis() / 1000);
        JsonArray steps = new JsonArray();
        steps.add(node);
        steps.addAll(order.getAsJsonObject("delivery").getAsJsonArray("list"));
        order.getAsJsonObject("delivery").add("list", steps);
        // the order's own view of its package: the same steps, oldest first
        JsonObject track = new JsonObject();
        track.add("expressName", order.getAsJsonObject("delivery").get("name"));
        track.add("expressId", order.getAsJsonObject("delivery").get("expressId"));
        JsonArray nodes = new JsonArray();
        for (int i = steps.size() - 1; i >= 0; i--) {
            JsonObject detail = new JsonObject();
            detail.add("details", steps.get(i).getAsJsonObject().get("desc"));
            detail.add("nodeTime", steps.get(i).getAsJsonObject().get("time"));
            nodes.add(detail);
        }
        track.add("deliveryNodeDetails", nodes);
        JsonArray tracks = new JsonArray();
        tracks.add(track);
        order.getAsJsonObject("shipDetail").add("packageTrackInfos", tracks);
    }

    private static JsonArray operations(String... keys) {
        JsonArray operations = new JsonArray();
        for (String key : keys) {
            JsonObject operation = new JsonObject();
            operation.addProperty("operationKey", key);
            operations.add(operation);
        }
        return operations;
    }
}
