package com.brivazo.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the pay platform's cashier backend: what the cashier desk offers for an order (its
 * price, from the order that the trade stand-in placed under that payId, and the ways to pay) and
 * the orders that Alipay, WeChat and QQ wallet are asked to pay; UnionPay's order page (the cards
 * bound for it) and a UnionPay payment placed for a card, whose bank it names from the number; the
 * Maibei installment plans of an order (3, 6 or 12 months, a fee of 0.5% of the order a month). Those channels are billing
 * services, so the orders handed out here are never paid by this server; the app's channel
 * stand-ins answer them unpaid. So does this server for the payments made on it, unless a test
 * has set it to paid (SETTLES); what each payment checks first is checked all the same. A card
 * bound on the pay platform (BindCardRoutes) pays here: the
 * payment prepared for the card (preShortCutPay: password and SMS code needed, and a credit
 * card's CVV), an SMS code sent for it (shortcutSendSms), the payment made (shortcutPayment: the
 * order is settled only when the password and that SMS code are right; the older cashier api's
 * shortcutPay the same, its password RSA-encrypted) and the results of both asked for
 * (resultQuery). The wallet's balance (PurseRoutes) pays an order it covers, with the password
 * (balancePay; refused when this server doesn't settle it), a Maibei installment plan one within
 * the credit line that is left (maibeiPay; its result asked for with bfmResultQuery, pending while
 * unpaid), and Baifumei's credit one with the password (bfmPay, bfmResultQuery). A UnionPay payment pays like a card's, on the SMS code alone, with the card (bound
 * for UnionPay, or a new card's number) that preUnionPay placed it for.
 */
final class CashierRoutes {

    /** The cards bound for UnionPay: a list of {bindId, bankName, cardNo}. */
    static final String UNION_CARDS = "cashier.unionPay.cards";
    /** The card that a UnionPay payment was placed for, by its outPayId. */
    static final String UNION_PAYMENT = "cashier.unionPay.payment:";
    /** The SMS code sent for a card payment, by its outPayId. */
    static final String SHORTCUT_SMS = "cashier.shortcut.sms:";
    /** A card payment made, by its outPayId: the card's bindId. */
    static final String SHORTCUT_PAID = "cashier.shortcut.paid:";
    /** A payment that another stand-in placed for the desk (a baifumei repayment), by its payId. */
    static final String PAYMENT = "cashier.payment:";
    /** Set by tests alone: the payments made here are settled; else every order stays unpaid. */
    static final String SETTLES = "cashier.settles";
    /** What the member owes on the Maibei credit line (installments paid with it), in cents. */
    static final String MAIBEI_USED = "cashier.maibei.used";
    /** The Maibei credit line, in cents. */
    static final int MAIBEI_CREDIT = 500000;

    private CashierRoutes() {
    }

    static void register() {
        NetworkRoutes.gw("mwp.pay_cashier.cashierRender", "1", data -> {
            JsonObject order = order(data);
            String price = DetailRoutes.format(order.getAsJsonObject("payOrder").get("payOrderPrice").getAsInt());
            JsonObject checkout = new JsonObject();
            checkout.addProperty("bizType", "trade");
            JsonObject finalPrice = new JsonObject();
            finalPrice.addProperty("finalPrice", price);
            checkout.add("price", finalPrice);
            JsonArray items = new JsonArray();
            items.add(payment("aliPay", "支付宝", price, true));
            items.add(payment("weChatPay", "微信支付", price, false));
            items.add(payment("qqWalletPay", "QQ钱包", price, false));
            items.add(payment("unionPay", "银联支付", price, false));
            JsonObject balance = payment("overagePay", "余额支付", price, false);
            balance.getAsJsonObject("data").addProperty("desc", "可用余额 \u00a5" + DetailRoutes.format(balance()));
            items.add(balance);
            items.add(baifumei(price));
            for (JsonObject card : BindCardRoutes.cards()) {
                JsonObject cardPay = payment("shortCutPayBank", BindCardRoutes.bankName(card) + "快捷支付", price, false);
                cardPay.getAsJsonObject("data").addProperty("bindId", card.get("bindId").getAsString());
                items.add(cardPay);
            }
            JsonObject addCard = payment("shortCutPayAddMore", "添加银行卡付款", price, false);
            addCard.getAsJsonObject("data").addProperty("isStartFold", true);
            items.add(addCard);
            checkout.add("paymentItems", items);
            return checkout;
        });
        NetworkRoutes.gw("mwp.pay_cashier.aliPay", "1", data -> {
            JsonObject order = order(data);
            JsonObject token = new JsonObject();
            token.addProperty("payInfo", "out_trade_no=\"" + data.get("payId").getAsString() + "\"&total_fee=\""
                    + DetailRoutes.format(order.getAsJsonObject("payOrder").get("payOrderPrice").getAsInt()) + "\"");
            JsonObject result = new JsonObject();
            result.add("aliPayToken", token);
            return result;
        });
        NetworkRoutes.gw("mwp.pay_cashier.unionPayIndex", "1", data -> {
            JsonObject order = order(data);
            JsonObject index = new JsonObject();
            index.addProperty("orderDesc", "订单 " + order.get("orderId").getAsString());
            index.addProperty("finalPrice", "\u00a5" + DetailRoutes.format(order.getAsJsonObject("payOrder").get("payOrderPrice").getAsInt()));
            index.addProperty("notice", "");
            JsonArray cards = new JsonArray();
            Object bound = StubServer.store.get(UNION_CARDS);
            if (bound instanceof List) {
                for (Object card : (List<?>) bound) {
                    cards.add((JsonObject) card);
                }
            }
            index.add("bindList", cards);
            return index;
        });
        NetworkRoutes.gw("mwp.pay_cashier.preUnionPay", "1", data -> {
            order(data);
            String cardNo = data.has("bankNum") ? data.get("bankNum").getAsString() : "";
            JsonObject card = new JsonObject();
            if (data.has("bindId")) {
                card = unionCard(data.get("bindId").getAsString());
            } else if (cardNo.length() < 16) {
                throw new NetworkRoutes.Refused(4101, "请输入正确的银行卡号");
            }
            StubServer.store.put(UNION_PAYMENT + "UP" + data.get("payId").getAsString(), card);
            JsonObject info = new JsonObject();
            info.addProperty("outPayId", "UP" + data.get("payId").getAsString());
            info.addProperty("protocolUrl", "https://pay.example/unionpay/protocol");
            info.addProperty("bankId", cardNo.startsWith("622202") ? "ICBC" : "UNIONPAY");
            info.addProperty("bankName", cardNo.startsWith("622202") ? "工商银行" : "银联");
            // card numbers that start with 4 or 5 are credit cards (2), the others debit cards (1)
            info.addProperty("cardType", cardNo.startsWith("4") || cardNo.startsWith("5") ? 2 : 1);
            return info;
        });
        NetworkRoutes.gw("mwp.pay_cashier.installmentRender", "1", data -> {
            int price = order(data).getAsJsonObject("payOrder").get("payOrderPrice").getAsInt();
            JsonObject result = new JsonObject();
            result.addProperty("installmentAmount", "\u00a5" + DetailRoutes.format(price));
            result.addProperty("maibeiBalance", "\u00a5" + DetailRoutes.format(Math.max(0, MAIBEI_CREDIT - maibeiUsed() - price)));
            JsonArray plans = new JsonArray();
            for (int count : new int[]{3, 6, 12}) {
                // a fee of 0.5% of the order a month, spread over the months
                int fee = price * count / 200;
                JsonObject plan = new JsonObject();
                plan.addProperty("installmentId", String.valueOf(count));
                plan.addProperty("number", count + "期");
                plan.addProperty("checked", count == 3);
                plan.addProperty("enable", price <= MAIBEI_CREDIT - maibeiUsed());
                plan.addProperty("eachPrice", "\u00a5" + DetailRoutes.format((price + fee) / count));
                plan.addProperty("fee", "\u00a5" + DetailRoutes.format(fee / count));
                plan.addProperty("totalPrice", "\u00a5" + DetailRoutes.format(price + fee));
                plan.addProperty("totalFee", "\u00a5" + DetailRoutes.format(fee));
                plans.add(plan);
            }
            result.add("installmentList", plans);
            JsonObject smsData = new JsonObject();
            smsData.addProperty("sceneType", "installment");
            result.add("maibeiSmsData", smsData);
            return result;
        });
        NetworkRoutes.gw("mwp.pay_cashier.preShortCutPay", "1", data -> {
            order(data);
            JsonObject card = card(data);
            JsonObject result = new JsonObject();
            result.addProperty("outPayId", "SC" + data.get("payId").getAsString());
            result.addProperty("needPassword", true);
            result.addProperty("needSmsVerification", true);
            result.addProperty("isFreeSmscode", false);
            // a credit card (cardType 2) pays only with its CVV as well
            result.addProperty("needCvvCode", credit(card));
            result.addProperty("bankName", BindCardRoutes.bankName(card));
            result.addProperty("cardType", credit(card) ? 2 : 1);
            // the code goes to the phone that the card was bound with
            String mobile = text(card, "mobile");
            result.addProperty("mobile", mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile);
            return result;
        });
        NetworkRoutes.gw("mwp.pay_cashier.shortcutSendSms", "1", data -> {
            order(data);
            payingCard(data);
            String outPayId = text(data, "outPayId");
            StubServer.store.put(SHORTCUT_SMS + outPayId, String.valueOf(100000 + (int) (Math.random() * 900000)));
            return async();
        });
        NetworkRoutes.gw("mwp.pay_cashier.shortcutPayment", "1", CashierRoutes::payWithCard);
        // a Maibei installment plan (3, 6 or 12 months) pays the order, with the member's password,
        // within what is left of the credit line
        NetworkRoutes.gw("mwp.pay_cashier.maibeiPay", "1", data -> {
            JsonObject order = order(data);
            PayRoutes.checkPassword(data);
            String months = text(data, "installmentId");
            if (!months.matches("3|6|12")) {
                throw new NetworkRoutes.Refused(5013, "请选择分期");
            }
            int price = order.getAsJsonObject("payOrder").get("payOrderPrice").getAsInt();
            int total = price + price * Integer.parseInt(months) / 200;
            if (maibeiUsed() + total > MAIBEI_CREDIT) {
                throw new NetworkRoutes.Refused(5014, "麦呗额度不足");
            }
            if (settle(order)) {
                StubServer.store.put(MAIBEI_USED, maibeiUsed() + total);
            }
            // the result is asked for (bfmResultQuery) every 0.2 s for a second: paid, or still
            // pending while the order is unpaid
            JsonObject result = new JsonObject();
            result.addProperty("isAsync", true);
            result.addProperty("queryDelay", 0.2);
            result.addProperty("maxQueryDelay", 1);
            return result;
        });
        // Baifumei's credit pays the order with the member's password, within the credit line
        // left and unless the member closed it; the order becomes a bill of Baifumei's; the
        // result is asked for after a second
        NetworkRoutes.gw("mwp.pay_cashier.bfmPay", "1", data -> {
            JsonObject order = order(data);
            PayRoutes.checkPassword(data);
            int price = order.getAsJsonObject("payOrder").get("payOrderPrice").getAsInt();
            if (StubServer.store.containsKey(PurseRoutes.BAIFUMEI_CLOSED)) {
                throw new NetworkRoutes.Refused(5016, "白付美已关闭");
            }
            if (PurseRoutes.baifumeiOwed() + price > PurseRoutes.BAIFUMEI_CREDIT) {
                throw new NetworkRoutes.Refused(5014, "白付美额度不足");
            }
            if (settle(order)) {
                JsonObject bill = new JsonObject();
                bill.addProperty("billId", "BF" + (PurseRoutes.baifumeiBills().size() + 1));
                bill.addProperty("title", "订单 " + order.get("orderId").getAsString());
                bill.addProperty("amount", price);
                bill.addProperty("time", System.currentTimeMillis());
                PurseRoutes.baifumeiBills().add(bill);
            }
            JsonObject result = new JsonObject();
            result.addProperty("queryDelay", 1);
            result.addProperty("maxQueryDelay", 5);
            return result;
        });
        NetworkRoutes.gw("mwp.pay_cashier.bfmResultQuery", "1", data -> {
            if (!"ORDER_PAID".equals(text(order(data), "orderStatus"))) {
                throw new NetworkRoutes.Refused(5015, "支付处理中");
            }
            JsonObject result = new JsonObject();
            result.addProperty("payId", data.get("payId").getAsString());
            return result;
        });
        // the wallet's balance pays the order, with the member's password; unsettled, it is refused
        NetworkRoutes.gw("mwp.pay_cashier.balancePay", "1", data -> {
            JsonObject order = order(data);
            PayRoutes.checkPassword(data);
            int price = order.getAsJsonObject("payOrder").get("payOrderPrice").getAsInt();
            if (balance() < price) {
                throw new NetworkRoutes.Refused(5012, "余额不足");
            }
            if (!settle(order)) {
                // a balance payment not made is refused
                throw new NetworkRoutes.Refused(5017, "余额支付未完成，订单未支付");
            }
            StubServer.store.put(PurseRoutes.BALANCE, balance() - price);
            PurseRoutes.spent(data.get("payId").getAsString(), price);
            JsonObject result = new JsonObject();
            result.addProperty("payId", data.get("payId").getAsString());
            return result;
        });
        // the card payment of the pay platform's older cashier api, the password RSA-encrypted
        StubServer.route("/pay/api/cashier/shortcutPay/v1", call -> {
            JsonObject result = new JsonObject();
            try {
                result.add("result", payWithCard(new Gson().toJsonTree(call.params).getAsJsonObject()));
                result.add("status", status(1001, ""));
            } catch (NetworkRoutes.Refused refused) {
                result.add("status", status(refused.code, refused.getMessage()));
            }
            return result.toString();
        });
        NetworkRoutes.gw("mwp.pay_cashier.resultQuery", "1", data -> {
            String outPayId = text(data, "outPayId");
            JsonObject result = new JsonObject();
            if ("sms".equals(text(data, "type"))) {
                result.addProperty("hasResult", StubServer.store.containsKey(SHORTCUT_SMS + outPayId));
                JsonObject mark = new JsonObject();
                mark.addProperty("tradeMark", "TM" + outPayId);
                mark.addProperty("channelDes", "验证码已发送至 138****0000");
                result.add("result", mark);
            } else {
                Object bindId = StubServer.store.get(SHORTCUT_PAID + outPayId);
                result.addProperty("hasResult", bindId != null);
                JsonObject paid = new JsonObject();
                paid.addProperty("bindId", (String) bindId);
                result.add("payResult", paid);
            }
            return result;
        });
        NetworkRoutes.gw("mwp.pay_cashier.payErrPageInfo", "1", data -> {
            order(data);
            JsonObject result = new JsonObject();
            JsonArray recommended = new JsonArray();
            recommended.add(recommendation("0", "weChatPay", "换用微信支付"));
            recommended.add(recommendation("1", "others", "选择其他支付方式"));
            result.add("recommendedPayments", recommended);
            return result;
        });
    }

    /** The order that the trade stand-in placed under the request's payId ("PAY" + orderId). */
    @SuppressWarnings("unchecked")
    private static JsonObject order(JsonObject data) throws NetworkRoutes.Refused {
        String payId = data.has("payId") ? data.get("payId").getAsString() : "";
        List<JsonObject> orders = (List<JsonObject>) StubServer.store.get("orders");
        if (orders != null) {
            for (JsonObject order : orders) {
                if (payId.equals("PAY" + order.get("orderId").getAsString())) {
                    return order;
                }
            }
        }
        if (StubServer.store.containsKey(PAYMENT + payId)) {
            return (JsonObject) StubServer.store.get(PAYMENT + payId);
        }
        throw new NetworkRoutes.Refused(4004, "支付单不存在");
    }

    /**
     * A bound card pays the order: only with the member's password and the SMS code sent for this
     * payment (outPayId); the order is then settled.
     */
    private static JsonObject payWithCard(JsonObject data) throws NetworkRoutes.Refused {
        JsonObject order = order(data);
        JsonObject card = payingCard(data);
        String outPayId = text(data, "outPayId");
        // UnionPay checks its card by the SMS code alone
        if (!unionPay(data)) {
            PayRoutes.checkPassword(data);
        }
        if (credit(card) && !PayRoutes.pwd(data, "secNo").matches("\\d{3}")) {
            throw new NetworkRoutes.Refused(5011, "请输入信用卡背面的3位安全码");
        }
        Object code = StubServer.store.get(SHORTCUT_SMS + outPayId);
        if (code == null || !code.equals(text(data, "verifyCode"))) {
            // the dialog keeps this error open so that the code can be typed again
            throw new NetworkRoutes.Refused(672001, "验证码错误，请重新输入");
        }
        StubServer.store.remove(SHORTCUT_SMS + outPayId);
        if (settle(order)) {
            StubServer.store.put(SHORTCUT_PAID + outPayId, text(data, "bindId"));
        }
        return async();
    }

    /**
     * Marks the order paid, and its shop orders paid now (payTime, in seconds), where a test has
     * set this stand-in to paid; says whether it did.
     */
    private static boolean settle(JsonObject order) {
        if (!Boolean.TRUE.equals(StubServer.store.get(SETTLES))) {
            return false;
        }
        order.addProperty("orderStatus", "ORDER_PAID");
        for (JsonElement shopOrder : order.has("shopOrderList") ? order.getAsJsonArray("shopOrderList") : new JsonArray()) {
            shopOrder.getAsJsonObject().addProperty("orderStatus", "ORDER_PAID");
            shopOrder.getAsJsonObject().addProperty("payTime", System.currentTimeMillis() / 1000);
        }
        return true;
    }

    private static JsonObject status(int code, String msg) {
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.addProperty("msg", msg);
        return status;
    }

    /** What the member owes on the Maibei credit line, in cents. */
    private static int maibeiUsed() {
        Object cents = StubServer.store.get(MAIBEI_USED);
        return cents == null ? 0 : (Integer) cents;
    }

    /** The wallet's balance, in cents. */
    private static int balance() {
        Object cents = StubServer.store.get(PurseRoutes.BALANCE);
        return cents == null ? 0 : ((Number) cents).intValue();
    }

    /** A payment that preUnionPay placed (outPayId "UP" + payId). */
    private static boolean unionPay(JsonObject data) {
        return text(data, "outPayId").startsWith("UP");
    }

    /**
     * The card that a payment names: for UnionPay the card that preUnionPay placed the payment for,
     * else a card bound on the pay platform (bindId).
     */
    private static JsonObject payingCard(JsonObject data) throws NetworkRoutes.Refused {
        if (!unionPay(data)) {
            return card(data);
        }
        Object card = StubServer.store.get(UNION_PAYMENT + text(data, "outPayId"));
        if (card == null) {
            throw new NetworkRoutes.Refused(4004, "支付单不存在");
        }
        return (JsonObject) card;
    }

    /** A card bound for UnionPay, by its bindId. */
    @SuppressWarnings("unchecked")
    private static JsonObject unionCard(String bindId) throws NetworkRoutes.Refused {
        Object bound = StubServer.store.get(UNION_CARDS);
        for (JsonObject card : bound == null ? new ArrayList<JsonObject>() : (List<JsonObject>) bound) {
            if (card.get("bindId").getAsString().equals(bindId)) {
                return card;
            }
        }
        throw new NetworkRoutes.Refused(4102, "银行卡不存在");
    }

    private static boolean credit(JsonObject card) {
        return card.has("cardType") && card.get("cardType").getAsInt() == 2;
    }

    /** The bound card that the request names by bindId. */
    private static JsonObject card(JsonObject data) throws NetworkRoutes.Refused {
        for (JsonObject card : BindCardRoutes.cards()) {
            if (card.get("bindId").getAsString().equals(text(data, "bindId"))) {
                return card;
            }
        }
        throw new NetworkRoutes.Refused(4102, "银行卡不存在");
    }

    /** The answer of a request whose result is asked for later: every 100 ms, for 5 s at most. */
    private static JsonObject async() {
        JsonObject handle = new JsonObject();
        handle.addProperty("queryDelay", 100);
        handle.addProperty("maxQueryDelay", 5000);
        return handle;
    }

    private static String text(JsonObject data, String name) {
        return data.has(name) ? data.get(name).getAsString() : "";
    }

    private static JsonObject payment(String payType, String title, String price, boolean checked) {
        JsonObject item = new JsonObject();
        item.addProperty("payType", payType);
        JsonObject data = new JsonObject();
        data.addProperty("title", title);
        data.addProperty("price", price);
        data.addProperty("isChecked", checked);
        item.add("data", data);
        return item;
    }

    /** Baifumei's row: its installment panel (the months it offers and its two buttons' pictures). */
    private static JsonObject baifumei(String price) {
        JsonObject item = payment("bfmPay", "白付美", price, false);
        JsonObject data = item.getAsJsonObject("data");
        data.addProperty("installmentTitle", "白付美分期");
        data.addProperty("installmentDesc", "最高可分12期");
        data.addProperty("installmentIcon", "http://img.shop.example/img/pay/bfm_40x40.png");
        data.addProperty("installmentArrowIcon", "http://img.shop.example/img/pay/arrow_20x20.png");
        for (String side : new String[]{"Left", "Right"}) {
            JsonObject button = new JsonObject();
            button.addProperty("img", "http://img.shop.example/img/pay/bfm" + side + "_120x40.png");
            button.addProperty("link", "mgjpf://bfm" + side.toLowerCase());
            data.add("installment" + side + "BtnImg", button);
        }
        return item;
    }

    private static JsonElement recommendation(String index, String payType, String desc) {
        JsonObject info = new JsonObject();
        info.addProperty("index", index);
        info.addProperty("payType", payType);
        info.addProperty("desc", desc);
        return info;
    }
}
