package com.brivazo.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Stand-in for the wallet's backend (the purse module's gateway apis). State lives in
 * StubServer.store, beside the pay user (PayRoutes) and the bound cards (BindCardRoutes): the
 * balance in cents under BALANCE.
 */
final class PurseRoutes {

    static final String BALANCE = "purse.balance";

    private PurseRoutes() {
    }

    static void register() {
        // the member's phone moves to the phone of a card that the member bound
        NetworkRoutes.gw("mwp.payuser_portal.modifyPhoneNumCtrl", "1", data -> {
            String bindId = data.has("bindId") ? data.get("bindId").getAsString() : "";
            JsonObject card = card(bindId);
            if (card == null) {
                throw new NetworkRoutes.Refused(4301, "银行卡不存在");
            }
            if (card.has("mobile")) {
                StubServer.store.put(PayRoutes.PHONE, card.get("mobile").getAsString());
            }
            return new JsonObject();
        });
        // the wallet's index: the assets (the balance) and its entries
        NetworkRoutes.gw("mwp.payuser_portal.walletIndex", "1", data -> {
            JsonObject info = new JsonObject();
            String balance = DetailRoutes.format(balance());
            info.addProperty("assets", balance);
            info.addProperty("accountSecurity", StubServer.store.containsKey(PayRoutes.REAL_NAME) ? 1 : 2);
            info.addProperty("itemCountPerRow", 3);
            JsonArray items = new JsonArray();
            items.add(entry("余额", balance, "mgjloader://BalanceIndexFragment"));
            items.add(entry("银行卡", BindCardRoutes.cards().size() + "张", "mgjpf://mybankcards"));
            info.add("itemList", items);
            return info;
        });
        NetworkRoutes.gw("mwp.payuser_portal.balanceIndexCtrl", "1", data -> {
            JsonObject info = new JsonObject();
            info.addProperty("balance", DetailRoutes.format(balance()));
            return info;
        });
        // the purse's own urls answer their bare data (the pay platform reads the raw body)
        StubServer.route("/nmapi/pay/v2/purse/bankcardList", call -> {
            JsonObject result = new JsonObject();
            result.add("list", listedCards());
            return result.toString();
        });
        // the withdrawal: the balance and the bound cards, then the amount taken from the balance
        NetworkRoutes.gw("mwp.payuser_portal.withdrawIndexCtrl", "1", data -> {
            JsonObject info = new JsonObject();
            info.addProperty("balance", DetailRoutes.format(balance()));
            info.addProperty("maxMoney", "50000.00");
            info.add("bankCardList", listedCards());
            return info;
        });
        NetworkRoutes.gw("mwp.payuser_portal.withdrawApplyCtrl", "1", data -> {
            int cents = Math.round(Float.parseFloat(data.get("amount").getAsString()) * 100);
            if (card(data.has("bindId") ? data.get("bindId").getAsString() : "") == null) {
                throw new NetworkRoutes.Refused(4301, "银行卡不存在");
            }
            JsonObject result = new JsonObject();
            if (cents <= 0 || cents > balance()) {
                result.addProperty("resultType", "1");
                result.addProperty("content", "余额不足");
            } else {
                StubServer.store.put(BALANCE, balance() - cents);
                result.addProperty("resultType", "0");
                result.addProperty("resultDesc", "成功提现" + DetailRoutes.format(cents) + "元");
            }
            result.addProperty("amount", DetailRoutes.format(cents));
            return result;
        });
    }

    private static int balance() {
        Object cents = StubServer.store.get(BALANCE);
        return cents == null ? 0 : (Integer) cents;
    }

    private static JsonObject entry(String title, String subTitle, String url) {
        JsonObject item = new JsonObject();
        item.addProperty("type", "diamond");
        item.addProperty("title", title);
        item.addProperty("subTitle", subTitle);
        item.addProperty("url", url);
        return item;
    }

    /** A bound card as the card lists read it: the bank, the card's tail and its phone. */
    private static JsonObject listed(JsonObject card) {
        JsonObject item = new JsonObject();
        String bindId = card.get("bindId").getAsString();
        item.addProperty("bindId", bindId);
        item.addProperty("bankName", card.has("bankId") ? BindCardRoutes.bankName(card) : "银联");
        item.addProperty("bankLogo", "http://img.shop.example/img/bank/" + (card.has("bankId") ? card.get("bankId").getAsString() : "UNIONPAY") + "_72x72.png");
        item.addProperty("bgColor", "#C44B4B");
        String no = card.has("cardNo") ? card.get("cardNo").getAsString() : bindId;
        item.addProperty("cardNo", "**** " + no.substring(Math.max(0, no.length() - 4)));
        item.addProperty("tailCardNo", no.substring(Math.max(0, no.length() - 4)));
        item.addProperty("payType", "card");
        item.addProperty("cardType", 1);
        item.addProperty("cardTypeDesc", "储蓄卡");
        if (card.has("mobile")) {
            item.addProperty("phone", card.get("mobile").getAsString());
        }
        return item;
    }

    private static JsonArray listedCards() {
        JsonArray list = new JsonArray();
        for (JsonObject card : BindCardRoutes.cards()) {
            list.add(listed(card));
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private static JsonObject card(String bindId) {
        List<JsonObject> cards = (List<JsonObject>) StubServer.store.get(BindCardRoutes.CARDS);
        if (cards != null) {
            for (JsonObject card : cards) {
                if (card.has("bindId") && bindId.equals(card.get("bindId").getAsString())) {
                    return card;
                }
            }
        }
        return null;
    }
}
