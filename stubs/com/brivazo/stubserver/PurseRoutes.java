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
    /** The recharges placed: their count, and each one's amount in cents under RECHARGES + ":" + its number. */
    static final String RECHARGES = "purse.recharges";
    /** The balance's movements, newest first: {type (1 in, 2 out), title, money, time, status, detailId}. */
    static final String FUNDS = "purse.funds";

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
        // a phone change: the member's code checked gives a token; the token and the new phone's
        // code make the new phone the member's
        NetworkRoutes.gw("mwp.payuser.comfirmChangePhoneReq", "1", data -> {
            if (!data.has("verToken")) {
                if (!text(data, "verCode").equals(StubServer.store.remove(PHONE_CODE + "old"))) {
                    throw new NetworkRoutes.Refused(5007, "验证码错误");
                }
                String token = "PT" + System.nanoTime();
                StubServer.store.put(PHONE_TOKEN, token);
                JsonObject result = new JsonObject();
                result.addProperty("phoneToken", token);
                return result;
            }
            if (!text(data, "verToken").equals(StubServer.store.get(PHONE_TOKEN))) {
                throw new NetworkRoutes.Refused(5008, "请先验证原手机号");
            }
            String phone = (String) StubServer.store.getOrDefault(PHONE_CODE + "new", "");
            if (!text(data, "verCode").equals(StubServer.store.get(PHONE_CODE + phone))) {
                throw new NetworkRoutes.Refused(5007, "验证码错误");
            }
            StubServer.store.remove(PHONE_TOKEN);
            StubServer.store.remove(PHONE_CODE + phone);
            StubServer.store.put(PayRoutes.PHONE, phone);
            return new JsonObject();
        });
        // baifumei (the wallet's credit) is offered to real-named members; its front page: not opened
        // yet (status 0), with the member's real name and phone
        NetworkRoutes.gw("mwp.pay_mailo.maiLoCheckWhiteList", "1", data -> {
            JsonObject result = new JsonObject();
            result.addProperty("isInWhiteList", StubServer.store.containsKey(PayRoutes.REAL_NAME));
            return result;
        });
        // opening baifumei: a real-named member with a bound phone opens it, and the open query
        // then answers it opened (status 1)
        NetworkRoutes.gw("mwp.pay_mailo.maiLoOpen", "1", data -> {
            JsonObject result = new JsonObject();
            boolean ok = StubServer.store.containsKey(PayRoutes.REAL_NAME) && PayRoutes.phone() != null;
            if (ok) {
                StubServer.store.put(BAIFUMEI_OPENED, Boolean.TRUE);
            } else {
                result.addProperty("msg", "请先完成实名认证并绑定手机");
            }
            result.addProperty("ok", ok);
            return result;
        });
        NetworkRoutes.gw("mwp.pay_mailo.maiLoQuery", "1", data -> {
            JsonObject result = new JsonObject();
            result.addProperty("status", StubServer.store.containsKey(BAIFUMEI_OPENED) ? 1 : 0);
            return result;
        });
        NetworkRoutes.gw("mwp.pay_mailo.maiLoFront", "1", data -> {
            if (StubServer.store.containsKey(BAIFUMEI_OPENED)) {
                return baifumeiOpened();
            }
            JsonObject unopen = new JsonObject();
            String certNo = (String) StubServer.store.getOrDefault(PayRoutes.CERT_NO, "");
            unopen.addProperty("name", (String) StubServer.store.get(PayRoutes.REAL_NAME));
            unopen.addProperty("idNumber", certNo.length() > 7 ? certNo.substring(0, 3) + "***********" + certNo.substring(certNo.length() - 4) : certNo);
            unopen.addProperty("isMobileBind", PayRoutes.phone() != null);
            unopen.addProperty("repaymentDate", "每月10日还款");
            unopen.addProperty("protocolTitle1", "《白付美服务协议》");
            unopen.addProperty("protocolLink1", "https://f.example/credit/protocol");
            unopen.addProperty("protocolTitle2", "《征信授权书》");
            unopen.addProperty("protocolLink2", "https://f.example/credit/authorize");
            unopen.addProperty("bottomBtnTitle", "立即开通");
            unopen.addProperty("bottomBtnTitleOpening", "开通中");
            JsonObject front = new JsonObject();
            front.addProperty("status", 0);
            front.add("data", unopen);
            return front;
        });
        // baifumei's "more" page: its help links, closing baifumei (status 3) or opening it again (1)
        NetworkRoutes.gw("mwp.pay_mailo.maiLoMore", "1", data -> {
            JsonObject more = new JsonObject();
            more.addProperty("frozenTitle", StubServer.store.containsKey(BAIFUMEI_CLOSED) ? "白付美已关闭" : "白付美使用中");
            JsonArray help = new JsonArray();
            help.add(link("《白付美服务协议》", "https://f.example/credit/protocol"));
            help.add(link("《征信授权书》", "https://f.example/credit/authorize"));
            more.add("helpList", help);
            return more;
        });
        NetworkRoutes.gw("mwp.pay_mailo.maiLoChangeStatus", "1", data -> {
            if ("3".equals(text(data, "status"))) {
                StubServer.store.put(BAIFUMEI_CLOSED, Boolean.TRUE);
            } else {
                StubServer.store.remove(BAIFUMEI_CLOSED);
            }
            return new JsonObject();
        });
        // repaying baifumei's bills, one or several together: a payment of their sum placed on the
        // pay platform (PAYBR<n>), which repays them once it is paid
        NetworkRoutes.gw("mwp.pay_mailo.maiLoPreRepay", "1", data -> repay(text(data, "billId")));
        NetworkRoutes.gw("mwp.pay_mailo.bfmPreRepay", "1", data -> repay(text(data, "billIds")));
        NetworkRoutes.gw("mwp.pay_mailo.maiLoRepayBillList", "1", data -> {
            JsonArray list = new JsonArray();
            for (JsonObject bill : unpaidBills()) {
                JsonObject item = bill.deepCopy();
                item.addProperty("subTitle", "待还" + DetailRoutes.format(bill.get("amount").getAsInt()) + "元");
                item.addProperty("selected", true);
                list.add(item);
            }
            JsonObject result = new JsonObject();
            result.add("billList", list);
            return result;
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
        // the balance's details, one tab (type) a page: 0 all, 1 money in, 2 money out, 3 frozen
        StubServer.route("/nmapi/pay/v2/purse/fundslist", call -> {
            int type = Integer.parseInt(call.param("type", "0"));
            JsonArray list = new JsonArray();
            for (JsonObject fund : funds()) {
                if (type == 0 || fund.get("type").getAsInt() == type) {
                    list.add(fund);
                }
            }
            JsonObject page = new JsonObject();
            page.add("list", list);
            page.addProperty("isEnd", true);
            page.addProperty("mbook", "");
            return page.toString();
        });
        // a refund (or a freeze) of the details' refund tab, by its row's detailId: its rows, its
        // steps (the last reached once the row says 成功) and where it is paid back (refundWay 1
        // the balance, 2 baifumei)
        StubServer.route("/nmapi/pay/v2/purse/refundDetail", call -> {
            JsonObject refund = fund(call.param("refundId", ""));
            if (refund == null) {
                return "{\"status\":{\"code\":4404,\"msg\":\"退款单不存在\"}}";
            }
            int way = refund.has("refundWay") ? refund.get("refundWay").getAsInt() : 1;
            String time = refund.get("time").getAsString();
            JsonObject detail = new JsonObject();
            detail.addProperty("refundWay", way);
            JsonArray rows = new JsonArray();
            rows.add(pair("退款金额", refund.get("money").getAsString()));
            rows.add(pair("退款编号", refund.get("detailId").getAsString()));
            rows.add(pair("申请时间", time));
            detail.add("list", rows);
            JsonArray steps = new JsonArray();
            for (String name : new String[]{"申请退款", "退款处理中", "退款到账"}) {
                JsonObject step = new JsonObject();
                step.addProperty("processStep", name);
                step.addProperty("processStepDate", time.split(" ")[0]);
                step.addProperty("processStepTime", time.contains(" ") ? time.split(" ")[1] : "");
                steps.add(step);
            }
            JsonObject process = new JsonObject();
            process.addProperty("status", refund.get("status").getAsString().contains("成功") ? 2 : 1);
            process.add("steps", steps);
            detail.add("process", process);
            JsonArray arrive = new JsonArray();
            arrive.add(pair("退回至", way == 2 ? "白付美" : "余额"));
            detail.add("arriveDetails", arrive);
            return detail.toString();
        });
        // a payment of the details' first tab (payId) and a withdrawal of its payout tab (bindId),
        // by their row's detailId, answered as the api client unpacks them ({status, result})
        StubServer.route("/nmapi/pay/v2/purse/payDetail4Trade", call -> {
            JsonObject fund = fund(call.param("payId", ""));
            if (fund == null) {
                return DetailRoutes.fail(4404, "交易不存在");
            }
            JsonObject trade = new JsonObject();
            trade.addProperty("goodsName", fund.get("title").getAsString());
            trade.addProperty("marketIcon", "http://img.shop.example/img/market/balance_40x40.png");
            trade.addProperty("money", fund.get("money").getAsString());
            trade.addProperty("orderId", fund.has("orderId") ? fund.get("orderId").getAsString() : fund.get("detailId").getAsString());
            trade.addProperty("payTime", fund.get("time").getAsString());
            trade.addProperty("statusDesc", fund.get("status").getAsString());
            JsonArray payments = new JsonArray();
            payments.add("余额支付 " + fund.get("money").getAsString() + "元");
            trade.add("paymentList", payments);
            return DetailRoutes.ok(trade);
        });
        // its steps are the screen's own (开始, 提交到银行, 到账): the last reached once the row says 成功
        StubServer.route("/nmapi/pay/v2/purse/withdrawalsDetail", call -> {
            JsonObject fund = fund(call.param("bindId", ""));
            if (fund == null) {
                return DetailRoutes.fail(4404, "提现单不存在");
            }
            JsonObject progress = new JsonObject();
            progress.addProperty("status", fund.get("status").getAsString().contains("成功") ? 3 : 2);
            JsonArray rows = new JsonArray();
            rows.add(pair("提现金额", fund.get("money").getAsString()));
            rows.add(pair("提现编号", fund.get("detailId").getAsString()));
            rows.add(pair("申请时间", fund.get("time").getAsString()));
            progress.add("list", rows);
            return DetailRoutes.ok(progress);
        });
        // the recharge: the bound cards, then a payment placed for the amount from the card chosen
        NetworkRoutes.gw("mwp.payuser_portal.rechargeIndexCtrl", "1", data -> {
            JsonObject info = new JsonObject();
            info.addProperty("balance", DetailRoutes.format(balance()));
            info.addProperty("maxMoney", "50000.00");
            info.add("bankCardList", listedCards());
            return info;
        });
        StubServer.route("/nmapi/pay/v2/purse/rechargeInfo", call -> {
            JsonObject card = card(call.param("bindId", ""));
            if (card == null) {
                return "{\"status\":{\"code\":4301,\"msg\":\"银行卡不存在\"}}";
            }
            int n = (Integer) StubServer.store.merge(RECHARGES, 1, (a, b) -> (Integer) a + (Integer) b);
            JsonObject listed = listed(card);
            JsonObject info = new JsonObject();
            info.addProperty("payId", "RC" + n);
            info.addProperty("outPayId", "SCRC" + n);
            info.addProperty("bankName", listed.get("bankName").getAsString());
            info.addProperty("cardNo", listed.get("cardNo").getAsString());
            String mobile = card.has("mobile") ? card.get("mobile").getAsString() : "";
            info.addProperty("mobile", mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile);
            StubServer.store.put(RECHARGES + ":" + n, Math.round(Float.parseFloat(call.param("money", "0")) * 100));
            return info.toString();
        });
        // the recharge's card payment goes through the pay platform's SMS, payment and result apis
        // (whose pollers read {status, bizData}), for the payment that rechargeInfo placed (payId
        // RC<n>, outPayId SCRC<n>); the cashier desk's payments go on to CashierRoutes
        recharge("mwp.pay_cashier.shortcutSendSms", (data, n) -> {
            if (card(text(data, "bindId")) == null) {
                throw new NetworkRoutes.Refused(4301, "银行卡不存在");
            }
            StubServer.store.put(RECHARGE_SMS + n, String.format("%06d", new java.security.SecureRandom().nextInt(1000000)));
            return rechargeAsync();
        });
        // the card pays the recharge with the member's password and the SMS code sent for it; the
        // balance is credited only where a test has set the pay platform's stand-in to paid
        recharge("mwp.pay_cashier.shortcutPayment", (data, n) -> {
            PayRoutes.checkPassword(data);
            Object code = StubServer.store.get(RECHARGE_SMS + n);
            if (code == null || !code.equals(text(data, "verifyCode"))) {
                throw new NetworkRoutes.Refused(672001, "验证码错误，请重新输入");
            }
            StubServer.store.remove(RECHARGE_SMS + n);
            if (Boolean.TRUE.equals(StubServer.store.get(CashierRoutes.SETTLES))) {
                int cents = ((Number) StubServer.store.get(RECHARGES + ":" + n)).intValue();
                StubServer.store.put(BALANCE, balance() + cents);
                addFund(1, "充值", cents, "成功");
                StubServer.store.put(RECHARGE_PAID + n, text(data, "bindId"));
            }
            return rechargeAsync();
        });
        // the SMS sent (type sms), or the recharge paid: status 1, else 0 (asked again)
        recharge("mwp.pay_cashier.resultQuery", (data, n) -> {
            JsonObject result = new JsonObject();
            JsonObject bizData = new JsonObject();
            if ("sms".equals(text(data, "type"))) {
                result.addProperty("status", StubServer.store.containsKey(RECHARGE_SMS + n) ? 1 : 0);
                bizData.addProperty("tradeMark", "TMSCRC" + n);
                bizData.addProperty("smsChannel", "验证码已发送至银行预留手机");
            } else {
                Object bindId = StubServer.store.get(RECHARGE_PAID + n);
                result.addProperty("status", bindId != null ? 1 : 0);
                bizData.addProperty("bindId", (String) bindId);
            }
            result.add("bizData", bizData);
            return result;
        });
        // a bound card's details, and removing it
        StubServer.route("/nmapi/pay/v2/purse/bankcardDetail", call -> {
            JsonObject card = card(call.param("bindId", ""));
            if (card == null) {
                return "{\"status\":{\"code\":4301,\"msg\":\"银行卡不存在\"}}";
            }
            JsonObject detail = listed(card);
            detail.addProperty("limitPerTransaction", "5000.00");
            detail.addProperty("limitPerDay", "20000.00");
            return detail.toString();
        });
        StubServer.route("/nmapi/pay/v2/purse/removeBankcard", call -> {
            JsonObject card = card(call.param("bindId", ""));
            if (card == null) {
                return "{\"status\":{\"code\":4301,\"msg\":\"银行卡不存在\"}}";
            }
            BindCardRoutes.cards().remove(card);
            return "删除成功";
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
                addFund(2, "提现", cents, "处理中");
                // its row opens its detail (withdrawalsDetail)
                funds().get(0).addProperty("detailId", "WD" + System.nanoTime());
                result.addProperty("resultType", "0");
                result.addProperty("resultDesc", "成功提现" + DetailRoutes.format(cents) + "元");
            }
            result.addProperty("amount", DetailRoutes.format(cents));
            return result;
        });
    }

    /** The SMS code sent for recharge n's card payment. */
    static final String RECHARGE_SMS = "purse.recharge.sms:";
    /** Recharge n paid: the card's bindId. */
    static final String RECHARGE_PAID = "purse.recharge.paid:";

    /** Answers a recharge (n) on the pay platform's api. */
    interface RechargeApi {
        Object answer(JsonObject data, int n) throws Exception;
    }

    /**
     * Answers api for the recharges that rechargeInfo placed (payId RC<n>, or outPayId SCRC<n>) and
     * hands every other call on to the handler that was there before (the cashier desk's).
     */
    private static void recharge(String api, RechargeApi answer) {
        String path = "/gw/" + api + "/1";
        StubServer.Handler cashier = StubServer.handler(path);
        NetworkRoutes.gw(api, "1", data -> answer.answer(data, recharge(data)));
        StubServer.Handler recharges = StubServer.handler(path);
        StubServer.route(path, call -> {
            JsonObject data = new com.google.gson.Gson().fromJson(call.param("data", "{}"), JsonObject.class);
            return data != null && recharge(data) > 0 ? recharges.handle(call) : cashier.handle(call);
        });
    }

    /** The number n of the recharge that a call names (payId RC<n> or outPayId SCRC<n>), else 0. */
    private static int recharge(JsonObject data) {
        String id = data.has("outPayId") ? text(data, "outPayId").replaceFirst("^SC", "") : text(data, "payId");
        String n = id.startsWith("RC") ? id.substring(2) : "";
        return n.matches("\\d+") && StubServer.store.containsKey(RECHARGES + ":" + n) ? Integer.parseInt(n) : 0;
    }

    /** A payment's answer whose result is asked for later: after a second, for 3 s at most. */
    private static JsonObject rechargeAsync() {
        JsonObject handle = new JsonObject();
        handle.addProperty("queryDelay", 1);
        handle.addProperty("maxQueryDelay", 3);
        return handle;
    }

    private static int balance() {
        Object cents = StubServer.store.get(BALANCE);
        return cents == null ? 0 : (Integer) cents;
    }

    /** The code sent for a phone change: to the member's phone ("old") or to the new phone. */
    static final String PHONE_CODE = "purse.phone.code:";
    /** The token of a checked code of the member's phone, and the new phone's number. */
    static final String PHONE_TOKEN = "purse.phone.token";

    static JsonObject phoneChangeSms(JsonObject data) {
        String to = data.has("phone") ? data.get("phone").getAsString() : "old";
        StubServer.store.put(PHONE_CODE + to, String.format("%06d", new java.security.SecureRandom().nextInt(1000000)));
        if (data.has("phone")) {
            StubServer.store.put(PHONE_CODE + "new", to);
        }
        JsonObject result = new JsonObject();
        result.addProperty("sendResult", true);
        return result;
    }

    private static String text(JsonObject data, String name) {
        return data.has(name) ? data.get(name).getAsString() : "";
    }

    @SuppressWarnings("unchecked")
    static List<JsonObject> funds() {
        return (List<JsonObject>) StubServer.store.computeIfAbsent(FUNDS, k -> new java.util.ArrayList<JsonObject>());
    }

    /** The movement whose row carries detailId, else null. */
    private static JsonObject fund(String detailId) {
        for (JsonObject fund : funds()) {
            if (fund.has("detailId") && fund.get("detailId").getAsString().equals(detailId)) {
                return fund;
            }
        }
        return null;
    }

    /** A payment from the balance: its movement, whose row opens the payment's trade detail (payDetail4Trade). */
    static void spent(String payId, int cents) {
        addFund(2, "余额支付", cents, "交易成功");
        funds().get(0).addProperty("detailId", payId);
    }

    /** A movement of the balance made now, put first in the details list. */
    private static void addFund(int type, String title, int cents, String status) {
        JsonObject fund = new JsonObject();
        fund.addProperty("type", type);
        fund.addProperty("title", title);
        fund.addProperty("money", DetailRoutes.format(cents));
        fund.addProperty("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
        fund.addProperty("status", status);
        funds().add(0, fund);
    }

    /** Baifumei opened for the member. */
    static final String BAIFUMEI_OPENED = "purse.baifumei.opened";
    /** Baifumei's credit line, in cents. */
    static final int BAIFUMEI_CREDIT = 500000;

    /** Baifumei closed by the member on its "more" page. */
    static final String BAIFUMEI_CLOSED = "purse.baifumei.closed";
    /** Baifumei's bills (its payments), oldest first: {billId, title, amount in cents, time made, payId of the repayment last placed}. */
    static final String BAIFUMEI_BILLS = "purse.baifumei.bills";
    /** The repayments placed: their count. */
    static final String BAIFUMEI_REPAYMENTS = "purse.baifumei.repayments";

    @SuppressWarnings("unchecked")
    static List<JsonObject> baifumeiBills() {
        return (List<JsonObject>) StubServer.store.computeIfAbsent(BAIFUMEI_BILLS, k -> new java.util.ArrayList<JsonObject>());
    }

    /** The bills not repaid: a bill is repaid once the repayment last placed for it is paid. */
    private static List<JsonObject> unpaidBills() {
        List<JsonObject> unpaid = new java.util.ArrayList<JsonObject>();
        for (JsonObject bill : baifumeiBills()) {
            Object payment = StubServer.store.get(CashierRoutes.PAYMENT + text(bill, "payId"));
            if (payment == null || !"ORDER_PAID".equals(text((JsonObject) payment, "orderStatus"))) {
                unpaid.add(bill);
            }
        }
        return unpaid;
    }

    /**
     * Whether an unpaid bill is past its repayment day: the 10th of the month after the bill was
     * made (its time); a bill without a time is never overdue.
     */
    private static boolean overdue(List<JsonObject> unpaid) {
        for (JsonObject bill : unpaid) {
            if (bill.has("time")) {
                java.util.Calendar due = java.util.Calendar.getInstance();
                due.setTimeInMillis(bill.get("time").getAsLong());
                due.add(java.util.Calendar.MONTH, 1);
                due.set(java.util.Calendar.DAY_OF_MONTH, 11);
                due.set(java.util.Calendar.HOUR_OF_DAY, 0);
                due.set(java.util.Calendar.MINUTE, 0);
                due.set(java.util.Calendar.SECOND, 0);
                if (System.currentTimeMillis() >= due.getTimeInMillis()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** What the member owes on baifumei, in cents. */
    static int baifumeiOwed() {
        int owed = 0;
        for (JsonObject bill : unpaidBills()) {
            owed += bill.get("amount").getAsInt();
        }
        return owed;
    }

    /** A payment for the sum of the unpaid bills named (billIds joined with ","), placed for the cashier desk. */
    private static JsonObject repay(String billIds) throws NetworkRoutes.Refused {
        List<JsonObject> bills = new java.util.ArrayList<JsonObject>();
        int cents = 0;
        List<JsonObject> unpaid = unpaidBills();
        for (String billId : billIds.split(",")) {
            JsonObject found = null;
            for (JsonObject bill : unpaid) {
                if (billId.equals(text(bill, "billId"))) {
                    found = bill;
                }
            }
            if (found == null) {
                throw new NetworkRoutes.Refused(4405, "账单不存在或已还清");
            }
            bills.add(found);
            cents += found.get("amount").getAsInt();
        }
        int n = (Integer) StubServer.store.merge(BAIFUMEI_REPAYMENTS, 1, (a, b) -> (Integer) a + (Integer) b);
        JsonObject payOrder = new JsonObject();
        payOrder.addProperty("payOrderPrice", cents);
        JsonObject payment = new JsonObject();
        payment.addProperty("orderId", "BR" + n);
        payment.addProperty("orderStatus", "ORDER_CREATED");
        payment.add("payOrder", payOrder);
        StubServer.store.put(CashierRoutes.PAYMENT + "PAYBR" + n, payment);
        for (JsonObject bill : bills) {
            bill.addProperty("payId", "PAYBR" + n);
        }
        JsonObject result = new JsonObject();
        result.addProperty("payId", "PAYBR" + n);
        return result;
    }

    /**
     * Baifumei's front page once opened (status 1, or 3 once closed): the credit line left, and
     * the repay button for the bills unpaid (one repaid by its billId, several chosen together).
     */
    private static JsonObject baifumeiOpened() {
        List<JsonObject> unpaid = unpaidBills();
        int owed = baifumeiOwed();
        String credit = DetailRoutes.format(BAIFUMEI_CREDIT);
        JsonObject open = new JsonObject();
        open.addProperty("process", (float) (BAIFUMEI_CREDIT - owed) / BAIFUMEI_CREDIT);
        open.addProperty("statusDesc", DetailRoutes.format(BAIFUMEI_CREDIT - owed));
        open.addProperty("statusSubDesc", "可用额度(元)");
        open.addProperty("totalDesc", "总额度" + credit + "元");
        open.addProperty("mergeRepay", unpaid.size() > 1);
        open.addProperty("billLink", "https://f.example/credit/bills");
        open.addProperty("mallLink", "https://f.example/credit/mall");
        open.addProperty("overdue", overdue(unpaid));
        JsonObject left = new JsonObject();
        left.addProperty("title", "本月应还");
        left.addProperty("subTitle", DetailRoutes.format(owed));
        open.add("leftBtn", left);
        JsonObject right = new JsonObject();
        right.addProperty("title", "未出账");
        right.addProperty("subTitle", "0.00");
        open.add("rightBtn", right);
        JsonObject bottom = new JsonObject();
        bottom.addProperty("title", owed > 0 ? "立即还款" : "本月无需还款");
        bottom.addProperty("enable", owed > 0);
        if (unpaid.size() == 1) {
            bottom.addProperty("billId", text(unpaid.get(0), "billId"));
        }
        open.add("bottomBtn", bottom);
        JsonObject front = new JsonObject();
        front.addProperty("status", StubServer.store.containsKey(BAIFUMEI_CLOSED) ? 3 : 1);
        front.add("data", open);
        return front;
    }

    private static JsonObject link(String title, String url) {
        JsonObject item = new JsonObject();
        item.addProperty("title", title);
        item.addProperty("url", url);
        return item;
    }

    private static JsonObject pair(String key, String value) {
        JsonObject item = new JsonObject();
        item.addProperty("key", key);
        item.addProperty("value", value);
        return item;
    }

    private static JsonObject entry(String title, String subTitle, String url) {
        JsonObject item = new JsonObject();
        item.addProperty("type", "diamond");
        item.addProperty("title", title);
        item.addProperty("subTitle", subTitle);
        item.addProperty("url", url);
        return item;
    }

    /** A bound card as the card lists read it: the bank, the card's tail, its type and its phone. */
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
        boolean credit = card.has("cardType") && card.get("cardType").getAsInt() == 2;
        item.addProperty("cardType", credit ? 2 : 1);
        item.addProperty("cardTypeDesc", credit ? "信用卡" : "储蓄卡");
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
