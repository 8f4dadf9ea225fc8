package com.brivazo.trade;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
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
        // its detail left open when another member signs in
        Activity other = AppStart.start(route);
        assertTrue(AppStart.texts(other).toString(), OrderFlowJobsTest.shows(other, "Goods s8"));
        ChatCoreJobsTest.loginApp("u39", "s39");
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

    /** The order list opened afresh, once it shows the text; the "To pay" tab tells the count of its orders. */
    private static Activity orders(String text, int unpaid) throws Exception {
        Activity list = OrderFlowJobsTest.orderListTab(R.string.order_tab_all, text);
        assertTrue(AppStart.texts(list).toString(), AppStart.texts(list).contains(list.getString(R.string.order_tab_unpaid) + (unpaid > 0 ? unpaid : "")));
        return list;
    }

    @Test
    public void eachMemberListsAndOpensOnlyTheirOwnOrdersAndEachShopOrderHasItsNumber() throws Exception {
        // A's order of goods from two shops: each shop order with its own number and goods
        StubServer.store.put("sku:s9", java.util.Collections.singletonMap("shopId", "shop9"));
        String orderId = TradeScreensJobsTest.order("s8", "s9");
        String route = "go://order?orderIdEsc=" + orderId + "&orderId=" + orderId;
        Activity detail = AppStart.start(route);
        assertTrue(OrderFlowJobsTest.shows(detail, "Goods s8"));
        assertEquals(Arrays.asList(detail.getString(R.string.mgtrade_order_detail_cancel), detail.getString(R.string.mgtrade_order_detail_pay)),
                AppStart.texts(detail.findViewById(R.id.order_detail_bottom_bar)));
        ListView rows = (ListView) detail.findViewById(R.id.order_detail_list);
        for (int i = 0; i < 2; i++) {
            List<String> row = AppStart.texts(rows.getAdapter().getView(rows.getHeaderViewsCount() + i, null, rows));
            assertTrue(row.toString(), row.contains("Goods s" + (8 + i)) && row.contains("订单编号：" + orderId + (i + 1)));
        }

        // B: A's order opened by its id as an unknown one; no orders, then the one B places
        ChatCoreJobsTest.loginApp("u39", "s39");
        int told = ShadowToast.shownToastCount();
        Activity other = AppStart.start(route);
        Activity unknown = AppStart.start("mgj://orderdetail?orderIdEsc=9999");
        // each is refused: its detail toasts the answer (not waiting out a limit for what must not show) and offers no button
        SettingsJobsTest.await(() -> ShadowToast.shownToastCount() >= told + 2);
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().subList(told, told + 2)) {
            assertEquals("no such order", ((TextView) toast.getView()).getText().toString());
        }
        assertTrue(!AppStart.texts(other).contains("Goods s8"));
        assertEquals(AppStart.texts(unknown), AppStart.texts(other));
        assertEquals(Collections.emptyList(), AppStart.texts(other.findViewById(R.id.order_detail_bottom_bar)));
        Activity none = orders(RuntimeEnvironment.getApplication().getString(R.string.order_nodata_all), 0);
        assertTrue(!AppStart.texts(none).contains("Goods s8"));
        TradeScreensJobsTest.order("s10");
        assertTrue(!AppStart.texts(orders("Goods s10", 1)).contains("Goods s8"));

        ChatCoreJobsTest.loginApp("u38", "s38");
        assertTrue(!AppStart.texts(orders("Goods s8", 1)).contains("Goods s10"));
    }
}
