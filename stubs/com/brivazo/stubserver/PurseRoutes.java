package com.brivazo.stubserver;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * Stand-in for the wallet's backend (the purse module's gateway apis). State lives in
 * StubServer.store, beside the pay user (PayRoutes) and the bound cards (BindCardRoutes).
 */
final class PurseRoutes {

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
