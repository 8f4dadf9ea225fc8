/*
 * Drives the trade screens under Robolectric against StubServer's store, which each test clears
 * first. order() places an order through BillApi.createBill and then reads back an order id from
 * the first entry of getOrderList. Callbacks are collected in a shared queue that await drains
 * while idling the main looper. Screens are opened by route through AppStart.start or built
 * directly with Robolectric, and shows() polls a screen until the expected text appears or
 * AppStart.waiting runs out. The tests cover the order list, the select list, the detail, the bill
 * through to the cashier desk, the payment page and its recreation, the lottery text, the red
 * packet rule dialog and a bill without an address.
 */
package com.brivazo.trade;

import android.app.Activity;

import com.bellano.api.BaseApi;
import com.bellano.model.MGBaseData;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.mgjtradesdk.core.api.cart.api.CartApi;
import com.brivazo.mgjtradesdk.core.api.cart.data.MGCartChangeData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.api.BillApi;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill.BillInitReqParams;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill.CreateBillData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.list.OrderListData;
import com.brivazo.mgjpaysdk.cashierdesk.MGCashierDeskAct;
import com.brivazo.detail.DetailJobsTest;
import com.brivazo.galberen.GalbeRen;
import com.brivazo.galberen.HeaderFooterAdapter;
import com.brivazo.stubserver.StubServer;
import com.brivazo.trade.order.MGAllOrderAct;
import com.brivazo.trade.order.buyer.bill.activity.BillAct;
import com.brivazo.trade.order.buyer.detail.activity.OrderDetailAct;
import com.brivazo.trade.order.buyer.list.activity.MGOrderSelectAct;
import com.brivazo.trade.order.buyer.util.OrderNavigator;
import com.brivazo.trade.order.payback.activity.MGPaymentBackAct;
import com.brivazo.vwcheaper.AppStart;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The trade screens through their routes: the order list and an order's detail. */
@RunWith(RobolectricTestRunner.class)
public class TradeScreensJobsTest {

    @Before
    public void emptyStore() throws Exception {
        StubServer.start();
        StubServer.store.clear();
        // Gives BaseApi the application context before tests call BillApi or CartApi directly.
        BaseApi.setAppContext(RuntimeEnvironment.getApplication());
    }

    /** Orders one of each sku, each as a shop of the bill, through the bill API; returns the order's id. */
    static String order(String... stockIds) throws Exception {
        // Builds one shop group for each stock id, each holding a single sku of quantity 1. For
        // example, order("s8", "s9") sends two shop groups.
        BillInitReqParams params = new BillInitReqParams();
        for (String stockId : stockIds) {
            BillInitReqParams.Shops shop = new BillInitReqParams.Shops();
            BillInitReqParams.Skus skus = new BillInitReqParams.Skus();
            skus.skuId = stockId;
            skus.quantity = 1;
            shop.createOrderSkuGroupReqDTOList = new ArrayList<BillInitReqParams.Skus>();
            shop.createOrderSkuGroupReqDTOList.add(skus);
            params.getCreateOrderShopGroupReqDTOList().add(shop);
        }
        // One queue serves both calls. Each await takes exactly one answer, so it holds at most
        // one item at a time.
        BlockingQueue<Object> answers = new ArrayBlockingQueue<Object>(2);
        BillApi.getInstance().createBill(params, new ExtendableCallback<CreateBillData>() {
            @Override
            public void onSuccess(MGBaseData data, CreateBillData result) {
                answers.add(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failure puts its Integer code in place of a result, so await returns whatever
                // arrives first.
                answers.add(code);
            }
        });
        // The bill's result is thrown away; the wait only makes sure the order exists before the
        // list is read.
        await(answers);
        BillApi.getInstance().getOrderList(6, "", new ExtendableCallback<OrderListData>() {
            @Override
            public void onSuccess(MGBaseData data, OrderListData result) {
                // Takes the escaped id of the first order in the list. The select test shows that
                // the newest order comes first.
                answers.add(result.getList().get(0).getOrderIdEsc());
            }

            @Override
            public void onFailure(int code, String msg) {
                answers.add(code);
            }
        });
        return (String) await(answers);
    }

    /**
     * Idles the main looper on each pass so callbacks posted there can run, then polls for up to
     * 50 ms. If AppStart.waiting gives up first, it throws AssertionError("no answer").
     */
    private static Object await(BlockingQueue<Object> answers) throws Exception {
        for (long begun = System.nanoTime(); AppStart.waiting(begun); ) {
            ShadowLooper.idleMainLooper();
            Object answer = answers.poll(50, TimeUnit.MILLISECONDS);
            if (answer != null) {
                return answer;
            }
        }
        throw new AssertionError("no answer");
    }

    /** The member's one address, their default, in the backend stand-in. */
    public static void storeDefaultAddress() {
        JsonObject address = new JsonObject();
        address.addProperty("addressId", "1");
        address.addProperty("longAddressId", 1L);
        address.addProperty("isDefault", true);
        address.addProperty("realName", "Lin");
        address.addProperty("mobile", "13800000000");
        address.addProperty("province", "Zhejiang");
        address.addProperty("city", "Hangzhou");
        address.addProperty("area", "Xihu");
        address.addProperty("address", "1 Lake Road");
        List<JsonObject> addresses = new ArrayList<JsonObject>();
        addresses.add(address);
        // Replaces any stored address list with this one-entry list.
        StubServer.store.put("addresses", addresses);
    }

    /**
     * Depth-first search that returns the view itself if it matches, otherwise the first match
     * among its children in child order, or null if none matches. Views that are not ViewGroups
     * end the loop at once.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether the screen comes to show the text once the backend's answers are in. */
    private static boolean shows(Activity screen, String text) throws Exception {
        // Each pass sleeps 50 ms of real time and moves the looper 100 ms ahead. The final check
        // returns false on timeout instead of throwing, so callers can put the screen's texts in
        // their assertion message.
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && !AppStart.texts(screen).contains(text); ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        return AppStart.texts(screen).contains(text);
    }

    @Test
    public void orderListShowsTheOrdersTheBackendHolds() throws Exception {
        order("s1");
        Activity list = AppStart.start("go://orderlist");
        assertTrue(list instanceof MGAllOrderAct);
        assertTrue(AppStart.texts(list).toString(), shows(list, "Goods s1"));
    }

    @Test
    public void theOrderSelectListOpensTheTappedOrderTheFirstToo() throws Exception {
        String older = order("s1");
        // Two orders, so the list holds an older and a newer row.
        String newer = order("s2");
        // opened by class, as the README says: no route or screen of the app starts it
        Activity select = Robolectric.buildActivity(MGOrderSelectAct.class).setup().get();
        assertTrue(AppStart.texts(select).toString(), shows(select, "Goods s2"));
        android.widget.ListView rows = find(select.getWindow().getDecorView(), android.widget.ListView.class);
        // the newest order first; the older one is scrolled to before its tap
        String[][] taps = {{"Goods s2", newer}, {"Goods s1", older}};
        for (int i = 0; i < taps.length; i++) {
            // Scrolls so the row after the headers at offset i is laid out before it is tapped. On
            // the second pass this is the older order's row.
            rows.setSelection(rows.getHeaderViewsCount() + i);
            ShadowLooper.idleMainLooper();
            DetailJobsTest.tap(rows, taps[i][0]);
            // getNextStartedActivity consumes the recorded intent, so each pass sees only the
            // intent from its own tap.
            Intent detail = shadowOf(select).getNextStartedActivity();
            assertEquals(OrderDetailAct.class.getName(), detail.getComponent().getClassName());
            // The intent carries the escaped id that order() returned for that goods.
            assertEquals(taps[i][1], detail.getStringExtra("orderIdEsc"));
        }
    }

    @Test
    public void orderDetailShowsAnOrder() throws Exception {
        String orderId = order("s2");
        Activity detail = AppStart.start("mgj://orderdetail?orderIdEsc=" + orderId + "&orderId=" + orderId);
        assertTrue(detail instanceof OrderDetailAct);
        // an unpaid order: it may be paid or cancelled, not yet received
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && !AppStart.texts(detail).contains("Pay"); ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(AppStart.texts(detail).toString(), AppStart.texts(detail).contains("Pay"));
        assertTrue(AppStart.texts(detail).contains("Cancel order"));
        // An unpaid order offers no receipt confirmation.
        assertFalse(AppStart.texts(detail).contains("Confirm receipt"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void confirmingTheBillCreatesTheOrderAndOpensTheCashierDesk() throws Exception {
        // Without this address the bill is not placed, as aBillWithoutAnAddressIsNotPlaced shows.
        storeDefaultAddress();

        Activity bill = AppStart.start("go://bill?stockId=s3&number=2");
        assertTrue(bill instanceof BillAct);
        // the bill of two at 10.00 to the default address
        assertTrue(AppStart.texts(bill).toString(), shows(bill, "\uffe520.00"));
        // The address parts are shown joined with no separators.
        assertTrue(AppStart.texts(bill).contains("ZhejiangHangzhouXihu1 Lake Road"));
        bill.findViewById(R.id.submit_layout).performClick();
        Intent next = null;
        // The condition assigns next, so the loop stops as soon as the bill starts a screen.
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && (next = shadowOf(bill).getNextStartedActivity()) == null; ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // the order is placed at the backend, unpaid, and the cashier desk opens for its payment
        List<JsonObject> orders = (List<JsonObject>) StubServer.store.get("orders");
        assertEquals(1, orders.size());
        // The amount is in hundredths: two items at 10.00 give 2 × 1000 = 2000, which matches the
        // 20.00 shown on the bill.
        assertEquals(2000, orders.get(0).getAsJsonObject("payOrder").get("payOrderPrice").getAsInt());
        Activity desk = AppStart.follow(RuntimeEnvironment.getApplication(), next, 1);
        assertTrue(String.valueOf(desk), desk instanceof MGCashierDeskAct);
        assertTrue(AppStart.texts(desk).toString(), shows(desk, "\u00a520.00"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void afterPayingThePageShowsThePaymentAndRecommendsTheCart() throws Exception {
        String orderId = order("s4");
        BlockingQueue<Object> added = new ArrayBlockingQueue<Object>(1);
        CartApi.ins().addToCart("s5", 1, "", 1500, null, new ExtendableCallback<MGCartChangeData.Result>() {
            @Override
            public void onSuccess(MGBaseData data, MGCartChangeData.Result result) {
                added.add(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                added.add(code);
            }
        });
        // Fails if the queue got a failure code instead of a result.
        assertTrue(await(added) instanceof MGCartChangeData.Result);
        // as the pay manager opens it when the cashier reports the order paid, which a test's paid
        // pay stand-in marks in the order
        for (JsonObject placed : (List<JsonObject>) StubServer.store.get("orders")) {
            // Marks every stored order paid before the payment page asks the server about it.
            placed.addProperty("orderStatus", "ORDER_PAID");
        }
        // A plain activity whose started intent is captured and then followed.
        Activity cashierHost = Robolectric.setupActivity(Activity.class);
        // Every id is derived from orderId. For an id X, the arguments are "PX", "PX", "X1" and
        // "PAYX".
        OrderNavigator.openPaymentBack(cashierHost, "P" + orderId, "P" + orderId, orderId + "1", "PAY" + orderId, 0,
                MGPaymentBackAct.RESULT_TYPE_SUCCESS, false, false, "0", 0);
        Activity back = AppStart.follow(RuntimeEnvironment.getApplication(), shadowOf(cashierHost).getNextStartedActivity(), 1);
        assertTrue(back instanceof MGPaymentBackAct);
        assertTrue(AppStart.texts(back).toString(), shows(back, "Paid 10.00"));
        assertTrue(AppStart.texts(back).contains("Order " + orderId));
        // below, the goods still in the cart
        HeaderFooterAdapter wall = (HeaderFooterAdapter) find(back.getWindow().getDecorView(), GalbeRen.class).getAdapter();
        // Counts the items without headers and footers, so exactly one cart item is shown: s5.
        assertEquals(1, wall.getItemCount() - wall.getHeadersCount() - wall.getFootersCount());
        // Scrolls to the first item after the headers so its row is bound and its text can be
        // read.
        find(back.getWindow().getDecorView(), RecyclerView.class).scrollToPosition(wall.getHeadersCount());
        assertTrue(AppStart.texts(back).toString(), shows(back, "Goods s5"));
    }

    /** Turned, the page is made anew from its saved state and still shows the payment. */
    @Test
    @SuppressWarnings("unchecked")
    public void thePaymentPageMadeAnewStillShowsThePayment() throws Exception {
        String orderId = order("s4");
        for (JsonObject placed : (List<JsonObject>) StubServer.store.get("orders")) {
            placed.addProperty("orderStatus", "ORDER_PAID");
        }
        Activity cashierHost = Robolectric.setupActivity(Activity.class);
        OrderNavigator.openPaymentBack(cashierHost, "P" + orderId, "P" + orderId, orderId + "1", "PAY" + orderId, 0,
                MGPaymentBackAct.RESULT_TYPE_SUCCESS, false, false, "0", 0);
        // Builds the page from the intent that the host started, so recreate() can then rebuild it
        // from saved state.
        ActivityController<MGPaymentBackAct> back = Robolectric.buildActivity(MGPaymentBackAct.class,
                shadowOf(cashierHost).getNextStartedActivity()).setup();
        back.recreate();
        assertTrue(AppStart.texts(back.get()).toString(), shows(back.get(), "Paid 10.00"));
    }

    /** The payment page's lottery prize, set after it was drawn, is drawn again. */
    @Test
    public void theLotteryPrizeSetAfterADrawIsDrawnAgain() {
        com.brivazo.trade.other.lottery.LotteryTextView prize =
                new com.brivazo.trade.other.lottery.LotteryTextView(RuntimeEnvironment.getApplication());
        // Clears the flag so that only setLotteryContent's invalidation is counted.
        shadowOf(prize).clearWasInvalidated();
        prize.setLotteryContent("5", "coupon");
        assertTrue(shadowOf(prize).wasInvalidated());
    }

    /** The red packets' rule link, tapped, shows the rule that the backend holds. */
    @Test
    public void theRedPacketRuleLinkShowsTheRule() throws Exception {
        java.util.Map<String, String> rule = new java.util.HashMap<String, String>();
        rule.put("title", "Red packet rules");
        rule.put("rule", "One red packet an order");
        // A one-entry rule list whose title the dialog is expected to show.
        StubServer.store.put("mce:4075", java.util.Collections.singletonList(rule));
        Activity host = Robolectric.setupActivity(Activity.class);
        com.brivazo.trade.order.buyer.coupon.view.MGRedPacketHeaderView header =
                new com.brivazo.trade.order.buyer.coupon.view.MGRedPacketHeaderView(host);
        host.setContentView(header);
        header.findViewById(R.id.rule).performClick();
        // Polls until some dialog has been shown or AppStart.waiting gives up.
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && org.robolectric.shadows.ShadowDialog.getLatestDialog() == null; ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertTrue(AppStart.texts(dialog.getWindow().getDecorView()).contains("Red packet rules"));
    }

    @Test
    public void aBillWithoutAnAddressIsNotPlaced() throws Exception {
        Activity bill = AppStart.start("go://bill?stockId=s6&number=1");
        assertTrue(AppStart.texts(bill).toString(), shows(bill, "\uffe510.00"));
        bill.findViewById(R.id.submit_layout).performClick();
        // Moves the looper's clock one second ahead so the toast has been posted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(bill.getString(R.string.bill_address_not_set),
                find(ShadowToast.getLatestToast().getView(), TextView.class).getText().toString());
        // getOrDefault keeps the check valid when the cleared store has no orders key at all.
        assertTrue(((List<?>) StubServer.store.getOrDefault("orders", new ArrayList<Object>())).isEmpty());
        // No cashier desk or other screen was started.
        assertEquals(null, shadowOf(bill).getNextStartedActivity());
    }
}
