/*
 * Robolectric tests of the append-comment screen, driven against the stub server with an emptied
 * store for each test. Each test first creates an order through BillApi. It then edits the order
 * the store holds into a completed, rated order offering the append operation. The screen is
 * opened either from the order list's button or straight by its route. Because the helper returns
 * the same JsonObject the store keeps, assertions read the backend's changes, such as "appendRate"
 * and the order's operations, from that object.
 */
package com.brivazo.gotrade;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bellano.api.BaseApi;
import com.bellano.model.MGBaseData;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.gotrade.order.buyer.activity.MGAppendOrderCommentAct;
import com.brivazo.mgjtradesdk.core.api.order.buyer.api.BillApi;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill.BillInitReqParams;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill.CreateBillData;
import com.brivazo.stubserver.StubServer;
import com.brivazo.vwcheaper.AppStart;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * gotrade's append-comment screen (MGAppendOrderCommentAct), opened from a rated order of the order
 * list as the app opens it, against the stand-in's rate host (GoOrderApi's brivazo.com host).
 */
@RunWith(RobolectricTestRunner.class)
public class AppendCommentJobsTest {

    @Before
    public void emptyStore() throws Exception {
        // Each test starts the stub server, empties its store and gives BaseApi the application
        // context before any API call.
        StubServer.start();
        StubServer.store.clear();
        BaseApi.setAppContext(RuntimeEnvironment.getApplication());
    }

    /** Orders one sku through the bill API, then has the backend hold it completed and rated. */
    private static JsonObject ratedOrder(String stockId) throws Exception {
        // One shop group holding one sku with quantity 1; the stub names the goods after its id,
        // such as "Goods s7".
        BillInitReqParams params = new BillInitReqParams();
        BillInitReqParams.Shops shop = new BillInitReqParams.Shops();
        BillInitReqParams.Skus skus = new BillInitReqParams.Skus();
        skus.skuId = stockId;
        skus.quantity = 1;
        shop.createOrderSkuGroupReqDTOList = new ArrayList<BillInitReqParams.Skus>();
        shop.createOrderSkuGroupReqDTOList.add(skus);
        params.getCreateOrderShopGroupReqDTOList().add(shop);
        // Receives either the bill result or the failure code; the wait below only needs something
        // to arrive.
        List<Object> answers = new ArrayList<Object>();
        BillApi.getInstance().createBill(params, new ExtendableCallback<CreateBillData>() {
            @Override
            public void onSuccess(MGBaseData data, CreateBillData result) {
                answers.add(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                answers.add(code);
            }
        });
        // Polls every 50 ms, running the main looper so that callbacks posted to it are delivered.
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && answers.isEmpty(); ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        @SuppressWarnings("unchecked")
        JsonObject order = ((List<JsonObject>) StubServer.store.get("orders")).get(0);
        order.addProperty("orderStatus", "ORDER_COMPLETED");
        // The rate's detail is keyed by the first item order's itemOrderIdEsc, and its comment
        // "Fits well" is the text the screens are later awaited by.
        order.add("rate", JsonParser.parseString("{\"detail\":[{\"subOrderId\":\"" + order.getAsJsonArray("shopOrderList")
                .get(0).getAsJsonObject().getAsJsonArray("itemOrders").get(0).getAsJsonObject().get("itemOrderIdEsc")
                .getAsString() + "\",\"comment\":\"Fits well\"}]}"));
        // This replaces the order's operations with the single append operation, so the order list
        // shows the append button.
        JsonArray operations = new JsonArray();
        operations.add(JsonParser.parseString("{\"operationKey\":\"opt_append_rate_order\"}"));
        order.add("shopOrderOperations", operations);
        return order;
    }

    private static void waitFor(Activity screen, String text) throws Exception {
        // Every 50 ms the main looper runs for up to 100 ms, until the text appears or the wait
        // ends.
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && !AppStart.texts(screen).contains(text); ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // The failure message carries all of the screen's texts, to show what was there instead.
        assertTrue(AppStart.texts(screen).toString(), AppStart.texts(screen).contains(text));
    }

    /** The order list's append button opens the screen, which shows the order's goods to comment on. */
    private static MGAppendOrderCommentAct openFromOrderList() throws Exception {
        Activity list = AppStart.start("go://orderlist");
        // The append button's label is looked up from resources, so the wait matches whatever the
        // app shows.
        String append = list.getString(com.brivazo.trade.R.string.mgtrade_buyer_order_info_addition_judge_text);
        waitFor(list, append);
        // The first view with that id in the list's window is taken; there is one order, so it is
        // its card's button.
        View button = list.getWindow().getDecorView().findViewById(com.brivazo.trade.R.id.card_primary_button);
        button.performClick();
        ShadowLooper.idleMainLooper();
        // The intent the list started is launched through AppStart.follow to get the screen
        // itself.
        Activity screen = AppStart.follow(RuntimeEnvironment.getApplication(), shadowOf(list).getNextStartedActivity(), 1);
        assertTrue(String.valueOf(screen), screen instanceof MGAppendOrderCommentAct);
        waitFor(screen, "Fits well");
        return (MGAppendOrderCommentAct) screen;
    }

    @Test
    public void aCommentAppendedToAnOrdersGoodsIsSent() throws Exception {
        JsonObject order = ratedOrder("s7");
        MGAppendOrderCommentAct screen = openFromOrderList();
        assertTrue(AppStart.texts(screen).contains("Goods s7"));
        ((EditText) screen.findViewById(R.id.good_comment)).setText("Still fine after a month");
        screen.findViewById(R.id.comment_button).performClick();
        // Sending is asynchronous; the screen finishes only after the backend has accepted the
        // comment.
        for (long begun = System.nanoTime(); AppStart.waiting(begun) && !screen.isFinishing(); ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JsonObject appended = order.getAsJsonObject("appendRate");
        assertNotNull(appended);
        // One entry, for the order's single goods, keyed by its item order id and holding the
        // written text.
        assertEquals(1, appended.size());
        assertEquals("Still fine after a month", appended.entrySet().iterator().next().getValue().getAsString());
        // every goods has its appended comment: the order offers no more appending
        assertEquals("opt_rate_completed", order.getAsJsonArray("shopOrderOperations").get(0).getAsJsonObject()
                .get("operationKey").getAsString());
    }

    /** Opened by its route: with nothing written, nothing is sent and the reminder is shown. */
    @Test
    public void nothingWrittenIsNotSentAndTheBuyerIsReminded() throws Exception {
        JsonObject order = ratedOrder("s8");
        Activity screen = AppStart.start("go://appendrate?orderId=" + order.get("orderIdEsc").getAsString());
        assertTrue(String.valueOf(screen), screen instanceof MGAppendOrderCommentAct);
        waitFor(screen, "Fits well");
        screen.findViewById(R.id.comment_button).performClick();
        // The pause and the looper run give any request time to happen, so the assertions below
        // show that nothing was sent.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertFalse(screen.isFinishing());
        assertFalse(order.has("appendRate"));
        // The reminder is the latest dialog, and its text is searched for anywhere in the dialog's
        // views.
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertTrue(reminder.isShowing());
        assertTrue(shows(reminder.getWindow().getDecorView(), screen.getString(R.string.mgtrade_order_append_comment_null_remind)));
    }

    /** A goods that has its appended comment shows it, and offers no editor for another. */
    @Test
    public void aGoodsAppendedBeforeShowsItsCommentWithoutAnEditor() throws Exception {
        JsonObject order = ratedOrder("s9");
        JsonObject appended = new JsonObject();
        // Seeded by the first goods' item order id, the same key the screen writes to when a
        // comment is appended.
        appended.addProperty(order.getAsJsonArray("shopOrderList").get(0).getAsJsonObject().getAsJsonArray("itemOrders")
                .get(0).getAsJsonObject().get("itemOrderIdEsc").getAsString(), "Washed well");
        order.add("appendRate", appended);
        Activity screen = AppStart.start("go://appendrate?orderId=" + order.get("orderIdEsc").getAsString());
        // The comment shows after the resource prefix string.
        waitFor(screen, screen.getString(R.string.mgtrade_append_order_comment_prefix) + "Washed well");
        assertEquals(View.GONE, screen.findViewById(R.id.good_comment).getVisibility());
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given one exactly;
     * a partial match does not count.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
