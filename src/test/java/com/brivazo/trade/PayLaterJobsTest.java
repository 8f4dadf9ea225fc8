package com.brivazo.trade;

import android.app.Activity;

import com.brivazo.detail.DetailJobsTest;
import com.brivazo.im.ChatCoreJobsTest;
import com.brivazo.mgjpaysdk.UnpaidPaymentJobsTest;
import com.brivazo.mgjpaysdk.cashierdesk.MGCashierDeskAct;
import com.brivazo.stubserver.StubServer;
import com.brivazo.user.manager.MGUserManager;
import com.brivazo.vwcheaper.AppStart;
import com.brivazo.vwcheaper.setting.SettingsJobsTest;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An order left unpaid at the cashier desk, paid later from its card in the order list or its
 * detail: the pay manager asks the backend for the order's payment, then opens the desk for it.
 */
@RunWith(RobolectricTestRunner.class)
public class PayLaterJobsTest {

    @Before
    public void aMemberWithABalanceAndAnAddress() throws Exception {
        StubServer.start();
        StubServer.store.clear();
        ChatCoreJobsTest.loginApp("u38", "s38");
        TradeScreensJobsTest.storeDefaultAddress();
        StubServer.store.put("purse.balance", 20000);
        StubServer.store.put("pay.password", "135790");
        StubServer.store.put("app.paypassword.set", Boolean.TRUE);
    }

    @After
    public void logout() {
        MGUserManager.getInstance().logoutComplete();
    }

    @SuppressWarnings("unchecked")
    private static JsonObject theOrder() {
        return ((List<JsonObject>) StubServer.store.get("orders")).get(0);
    }

    /** The cashier desk that the screen opens, for the order's 10.00. */
    private static Activity desk(Activity from) throws Exception {
        Activity desk = next(from);
        assertTrue(String.valueOf(desk), desk instanceof MGCashierDeskAct);
        assertTrue(AppStart.texts(desk).toString(), OrderFlowJobsTest.shows(desk, "\u00a510.00"));
        return desk;
    }

    /** The screen that from opens next, once opened. */
    private static Activity next(Activity from) throws Exception {
        DetailJobsTest.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return AppStart.follow(RuntimeEnvironment.getApplication(), shadowOf(from).getNextStartedActivity(), 1);
    }

    @Test
    public void anOrderLeftUnpaidIsPaidLaterFromItsDetailAndFromItsCard() throws Exception {
        Activity bill = AppStart.start("go://bill?stockId=s7&number=1");
        assertTrue(OrderFlowJobsTest.shows(bill, "\uffe510.00"));
        bill.findViewById(R.id.submit_layout).performClick();
        // Alipay, which its stand-in answers unpaid: the order's detail opens
        desk(bill).findViewById(com.brivazo.mgjpaysdk.R.id.paysdk_pay_button).performClick();
        Activity detail = next(bill);
        assertTrue(AppStart.texts(detail).toString(), OrderFlowJobsTest.shows(detail, "Goods s7"));

        // paid later: from its detail, left unpaid again, then from its card in the order list
        detail.findViewById(R.id.order_detail_pay).performClick();
        desk(detail).finish();
        Activity list = OrderFlowJobsTest.orderListTab(R.string.order_tab_unpaid, "Goods s7");
        OrderFlowJobsTest.clickText(list, list.getString(R.string.mgtrade_buyer_order_info_pay_text));
        Activity desk = desk(list);
        StubServer.store.put("cashier.settles", Boolean.TRUE);
        UnpaidPaymentJobsTest.row(desk.getWindow().getDecorView(), "overagePay").performClick();
        desk.findViewById(com.brivazo.mgjpaysdk.R.id.paysdk_pay_button).performClick();
        UnpaidPaymentJobsTest.typeThePassword();
        Activity back = next(list);
        assertTrue(AppStart.texts(back).toString(), OrderFlowJobsTest.shows(back, "Paid 10.00"));

        // paid: to receive, its detail telling when it was paid
        OrderFlowJobsTest.orderListTab(R.string.order_tab_unreceived, "Goods s7");
        String orderId = theOrder().get("orderId").getAsString();
        Activity paid = AppStart.start("go://order?orderIdEsc=" + orderId + "&orderId=" + orderId);
        String today = "付款时间：" + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        DetailJobsTest.waitUntil(() -> AppStart.texts(paid).stream().anyMatch(text -> text.startsWith(today)));
    }

    @Test
    public void payOnAnotherMembersOrACancelledOrderIsRefusedAndOpensNoDesk() throws Exception {
        String orderId = TradeScreensJobsTest.order("s8");
        String route = "go://order?orderIdEsc=" + orderId + "&orderId=" + orderId;
        ChatCoreJobsTest.loginApp("u39", "s39");
        Activity other = AppStart.start(route);
        assertTrue(AppStart.texts(other).toString(), OrderFlowJobsTest.shows(other, "Goods s8"));
        other.findViewById(R.id.order_detail_pay).performClick();
        SettingsJobsTest.await(() -> "no such pay order".equals(SettingsJobsTest.toastText()));
        assertEquals(null, shadowOf(other).getNextStartedActivity());

        // the owner's detail shown twice; the order cancelled on one, paid on the other
        ChatCoreJobsTest.loginApp("u38", "s38");
        Activity stale = AppStart.start(route);
        Activity detail = AppStart.start(route);
        assertTrue(OrderFlowJobsTest.shows(stale, "Goods s8") && OrderFlowJobsTest.shows(detail, "Goods s8"));
        detail.findViewById(R.id.order_detail_cancel).performClick();
        DetailJobsTest.waitUntil(() -> "ORDER_CANCELLED".equals(theOrder().get("orderStatus").getAsString()));
        stale.findViewById(R.id.order_detail_pay).performClick();
        SettingsJobsTest.await(() -> "the order is not awaiting payment".equals(SettingsJobsTest.toastText()));
        assertEquals(null, shadowOf(stale).getNextStartedActivity());
    }
}
