package com.brivazo.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the pay platform's card binding backend: the real-name page (the name and masked ID
 * number that PayRoutes keeps), a card number looked up (its bank and kind from the number), an SMS
 * code sent to the card's phone and the binding confirmed with it, which keeps what the member
 * entered (the holder's name and ID number, which make the member real-named if not yet, the
 * phone, the number and the card's type); the bound cards are kept in StubServer.store.
 */
final class BindCardRoutes {

    /** The bound cards: a list of {bindId, bankId, cardType, cardNo, mobile, cardHolderName, certNo}. */
    static final String CARDS = "bindcard.cards";
    static final String SMS_CODE = "bindcard.smsCode";

    private BindCardRoutes() {
    }

    static void register() {
        NetworkRoutes.gw("mwp.payuser_portal.realNameIndexCtrl", "1", data -> {
            JsonObject result = new JsonObject();
            Object name = StubServer.store.get(PayRoutes.REAL_NAME);
            result.addProperty("isRealName", name != null);
            if (name != null) {
                result.addProperty("realName", (String) name);
                String certNo = (String) StubServer.store.get(PayRoutes.CERT_NO);
                result.addProperty("certNo", certNo.substring(0, 3) + "***********" + certNo.substring(certNo.length() - 4));
                result.addProperty("content", "已通过实名认证");
            } else {
                result.addProperty("content", "绑定一张本人的银行卡即可完成实名认证");
            }
            return result;
        });
        NetworkRoutes.gw("mwp.payuser_portal.cardBindPre", "1", data -> {
            String cardNo = data.has("cardNo") ? data.get("cardNo").getAsString().replace(" ", "") : "";
            if (cardNo.length() < 16) {
                throw new NetworkRoutes.Refused(4201, "请输入正确的银行卡号");
            }
            JsonObject result = new JsonObject();
            boolean icbc = cardNo.startsWith("622202");
            result.addProperty("bankName", icbc ? "工商银行" : "银联");
            result.addProperty("bankId", icbc ? "ICBC" : "UNIONPAY");
            // card numbers that start with 4 or 5 are credit cards (2), the others debit cards (1)
            result.addProperty("cardType", cardNo.startsWith("4") || cardNo.startsWith("5") ? 2 : 1);
            result.addProperty("bindWay", 2);
            result.addProperty("outPayId", "BC" + cardNo.substring(cardNo.length() - 4));
            result.addProperty("bindKey", "KEY" + cardNo.substring(cardNo.length() - 4));
            result.addProperty("notice", "验证码将发送至银行预留手机号");
            return result;
        });
        NetworkRoutes.gw("mwp.payuser_portal.cardDirectBindSms", "1", data -> {
            String code = String.valueOf(100000 + (int) (Math.random() * 900000));
            StubServer.store.put(SMS_CODE, code);
            JsonObject result = new JsonObject();
            result.addProperty("tradeMark", "TM" + code);
            result.addProperty("smsChannel", "95588");
            result.addProperty("bindKey", data.has("bindKey") ? data.get("bindKey").getAsString() : "");
            return result;
        });
        NetworkRoutes.gw("mwp.payuser_portal.cardDirectBindConfirm", "1", data -> {
            String code = (String) StubServer.store.get(SMS_CODE);
            if (code == null || !data.has("verifyCode") || !code.equals(data.get("verifyCode").getAsString())) {
                throw new NetworkRoutes.Refused(4202, "验证码错误");
            }
            StubServer.store.remove(SMS_CODE);
            List<JsonObject> cards = cards();
            JsonObject card = new JsonObject();
            card.addProperty("bindId", "B" + (cards.size() + 1));
            card.addProperty("bankId", data.has("bankId") ? data.get("bankId").getAsString() : "");
            // what the member entered, sent encrypted under the last random number
            card.addProperty("cardType", data.has("cardType") ? data.get("cardType").getAsInt() : 1);
            for (String field : new String[] {"cardNo", "mobile", "cardHolderName", "certNo"}) {
                if (data.has(field)) {
                    card.addProperty(field, PayRoutes.pwd(data, field));
                }
            }
            // the holder of the member's first card is the member's real name
            if (!StubServer.store.containsKey(PayRoutes.REAL_NAME) && card.has("cardHolderName") && card.has("certNo")) {
                StubServer.store.put(PayRoutes.REAL_NAME, card.get("cardHolderName").getAsString());
                StubServer.store.put(PayRoutes.CERT_NO, card.get("certNo").getAsString());
            }
            cards.add(card);
            StubServer.store.put(CARDS, cards);
            JsonObject result = new JsonObject();
            result.addProperty("bindId", card.get("bindId").getAsString());
            return result;
        });
    }

    /** The bank of a bound card, by its bankId. */
    static String bankName(JsonObject card) {
        return "ICBC".equals(card.get("bankId").getAsString()) ? "工商银行" : "银联";
    }

    @SuppressWarnings("unchecked")
    static List<JsonObject> cards() {
        List<JsonObject> cards = (List<JsonObject>) StubServer.store.get(CARDS);
        return cards != null ? cards : new ArrayList<JsonObject>();
    }
}
