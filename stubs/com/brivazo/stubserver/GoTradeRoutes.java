package com.brivazo.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * The second order flow's paths (part P11): the append-comment of gotrade's GoOrderApi, on its rate
 * host. An order (TradeRoutes' "orders") that was rated (its "rate", as mwp.RateWeb.addRate keeps
 * it) can have one more comment appended to each of its goods; the appended comments are kept in the
 * order under "appendRate" (sub-order id to comment), and once every goods has one the order offers
 * no more appending.
 */
final class GoTradeRoutes {

    private static final Gson GSON = new Gson();
    private static final String RATE = "/nmapi/rate/v1/rate/";

    private GoTradeRoutes() {
    }

    static void register() {
        // the order's goods with their first comment and, where there is one, the appended one
        StubServer.route(RATE + "detail4appendRate", call -> {
            JsonObject order = order(call.param("orderId", ""));
            if (order == null || !order.has("rate")) {
                return fail(4101, "no rated order " + call.param("orderId", ""));
            }
            JsonArray skus = new JsonArray();
            for (JsonElement shopOrder : order.getAsJsonArray("shopOrderList")) {
                for (JsonElement itemElement : shopOrder.getAsJsonObject().getAsJsonArray("itemOrders")) {
                    JsonObject item = itemElement.getAsJsonObject();
                    String subOrderId = item.get("itemOrderIdEsc").getAsString();
                    JsonObject sku = new JsonObject();
                    sku.addProperty("subOrderId", subOrderId);
                    sku.addProperty("itemInfoId", item.get("itemIdEsc").getAsString());
                    sku.addProperty("title", item.get("title").getAsString());
                    sku.addProperty("img", item.get("img").getAsString());
                    sku.add("statusForShow", new JsonObject());
                    sku.addProperty("comment", comment(order.getAsJsonObject("rate"), subOrderId));
                    if (order.has("appendRate") && appended(order).has(subOrderId)) {
                        sku.addProperty("appendComment", appended(order).get(subOrderId).getAsString());
                    }
                    skus.add(sku);
                }
            }
            JsonObject result = new JsonObject();
            result.add("skus", skus);
            return ok(result);
        });
        // the comments appended (the "params" json; pictures come as parts named by goods and index)
        StubServer.route(RATE + "appendRateMergeImgs", call -> {
            JsonObject params = GSON.fromJson(call.param("params", "{}"), JsonObject.class);
            JsonObject order = params == null || !params.has("orderId") ? null : order(params.get("orderId").getAsString());
            if (order == null || !order.has("rate")) {
                return fail(4101, "no rated order");
            }
            JsonObject appended = appended(order);
            int added = 0;
            for (JsonElement detail : params.getAsJsonArray("detail")) {
                JsonObject one = detail.getAsJsonObject();
                String comment = one.has("comment") ? one.get("comment").getAsString() : "";
                String subOrderId = one.get("subOrderId").getAsString();
                if (!comment.isEmpty() && !appended.has(subOrderId)) {
                    appended.addProperty(subOrderId, comment);
                    added++;
                }
            }
            if (added == 0) {
                return fail(4102, "nothing to append");
            }
            int goods = 0;
            for (JsonElement shopOrder : order.getAsJsonArray("shopOrderList")) {
                goods += shopOrder.getAsJsonObject().getAsJsonArray("itemOrders").size();
            }
            if (appended.size() >= goods) {
                JsonArray operations = new JsonArray();
                JsonObject done = new JsonObject();
                done.addProperty("operationKey", "opt_rate_completed");
                operations.add(done);
                order.add("shopOrderOperations", operations);
            }
            int pictures = 0;
            for (String name : call.params.keySet()) {
                pictures += name.matches("\\d+") ? 1 : 0;
            }
            order.addProperty("appendRatePictures", pictures);
            return ok(new JsonObject());
        });
    }

    private static JsonObject appended(JsonObject order) {
        if (!order.has("appendRate")) {
            order.add("appendRate", new JsonObject());
        }
        return order.getAsJsonObject("appendRate");
    }

    /** The first comment of a sub-order in the rate that the order was given. */
    private static String comment(JsonObject rate, String subOrderId) {
        if (rate.has("detail")) {
            for (JsonElement detail : rate.getAsJsonArray("detail")) {
                JsonObject one = detail.getAsJsonObject();
                if (one.has("subOrderId") && subOrderId.equals(one.get("subOrderId").getAsString()) && one.has("comment")) {
                    return one.get("comment").getAsString();
                }
            }
        }
        return "";
    }

    @SuppressWarnings("unchecked")
    private static JsonObject order(String orderIdEsc) {
        Object orders = StubServer.store.get("orders");
        if (orders instanceof List) {
            for (JsonObject order : (List<JsonObject>) orders) {
                if (orderIdEsc.equals(order.get("orderIdEsc").getAsString())) {
                    return order;
                }
            }
        }
        return null;
    }

    private static String ok(JsonObject result) {
        return "{\"status\":{\"code\":1001,\"msg\":\"\"},\"result\":" + result + "}";
    }

    private static String fail(int code, String msg) {
        return "{\"status\":{\"code\":" + code + ",\"msg\":\"" + msg + "\"}}";
    }
}
