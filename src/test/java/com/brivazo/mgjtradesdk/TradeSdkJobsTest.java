/*
 * Tests the cart, bill and shop promotion calls of CartApi and BillApi against StubServer under
 * Robolectric. It also defines Box, the holder that these tests and TradeOrderJobsTest use to turn
 * each asynchronous callback into a value. Every call gets an ExtendableCallback whose success and
 * failure both store into a Box, and the test then blocks in await while the main looper is idled
 * so the callback can run. Each call is awaited before the next one starts, so a later read such
 * as the cart list sees the change made before it. The store is emptied before each test, so
 * carts, orders and promotions start absent.
 */
package com.brivazo.mgjtradesdk;

import com.bellano.api.BaseApi;
import com.bellano.model.MGBaseData;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.mgjtradesdk.core.api.cart.api.CartApi;
import com.brivazo.mgjtradesdk.core.api.cart.data.MGCartChangeData;
import com.brivazo.mgjtradesdk.core.api.cart.data.MGNCartListData;
import com.brivazo.mgjtradesdk.core.api.cart.data.ShopProGetData;
import com.brivazo.mgjtradesdk.core.api.cart.data.ShopProInfoData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.api.BillApi;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill.BillInitReqParams;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill.CreateBillData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill.MGBillData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.list.OrderListData;
import com.brivazo.stubserver.StubServer;
import com.brivazo.vwcheaper.AppStart;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The trade SDK's jobs against the backend stand-in: the cart holds what was added, its changes and
 * removals; a bill of cart skus becomes an order in the list; a shop promotion is claimed once.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeSdkJobsTest {

    /** What a callback got: the result, or the failure code. */
    static final class Box {
        /**
         * Holds null until a callback answers; it is an AtomicReference so that a value set on any
         * thread is seen by the polling thread.
         */
        final AtomicReference<Object> value = new AtomicReference<Object>();

        void set(Object answer) {
            // A null answer is stored as the empty string, because await treats null as no answer
            // yet and would otherwise keep waiting until time runs out.
            value.set(answer == null ? "" : answer);
        }

        /**
         * Returns the stored answer, or null if AppStart.waiting ends the wait first; callers cast
         * the answer, so a failure code or a timeout fails the test at that cast or at the next
         * call.
         */
        Object await() throws InterruptedException {
            // Every 25 ms the loop runs what has been posted to the main looper, since under
            // Robolectric a callback posted there runs only when the looper is idled; it stops as
            // soon as an answer is present.
            for (long begun = System.nanoTime(); AppStart.waiting(begun) && value.get() == null; ) {
                Thread.sleep(25);
                ShadowLooper.idleMainLooper();
            }
            return value.get();
        }
    }

    @Before
    public void emptyStore() throws Exception {
        // The server is started and its store emptied before each test, so no cart entry, order or
        // promotion carries over.
        StubServer.start();
        StubServer.store.clear();
        BaseApi.setAppContext(RuntimeEnvironment.getApplication());
    }

    private static MGNCartListData list() throws Exception {
        Box listed = new Box();
        CartApi.getInstance().syncCartList("[]", 0, null, new ExtendableCallback<MGNCartListData>() {
            @Override
            public void onSuccess(MGBaseData data, MGNCartListData result) {
                listed.set(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                listed.set(code);
            }
        }, null);
        // The cart comes back grouped: getList holds the groups, and each group's getSkus holds
        // its items, as the checks below read them.
        return (MGNCartListData) listed.await();
    }

    @Test
    public void cartHoldsWhatWasAddedThenChangesAndRemoves() throws Exception {
        Box added = new Box();
        // Adds two of sku s1 at price 1999; the change result reports a cart count of 2, the
        // quantity just added.
        CartApi.ins().addToCart("s1", 2, "ptp", 1999, null, new ExtendableCallback<MGCartChangeData.Result>() {
            @Override
            public void onSuccess(MGBaseData data, MGCartChangeData.Result result) {
                added.set(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                added.set(code);
            }
        });
        assertEquals(2, ((MGCartChangeData.Result) added.await()).getcCartCount());

        MGNCartListData cart = list();
        assertEquals(1, cart.getList().size());
        // There is one group with s1 inside, and the price given when adding comes back as the
        // item's now price.
        MGNCartListData.CartItem item = cart.getList().get(0).getSkus().get(0);
        assertEquals("s1", item.getStockId());
        assertEquals(2, item.number);
        assertEquals(1999, item.getNowPrice());

        Box changed = new Box();
        CartApi.getInstance().updateSkuNumber("s1", 5, null, new ExtendableCallback<Object>() {
            @Override
            public void onSuccess(MGBaseData data, Object result) {
                changed.set(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                changed.set(code);
            }
        });
        // The update result is not checked, but waiting for it keeps the list call below from
        // being sent before the update has answered.
        changed.await();
        assertEquals(5, list().getList().get(0).getSkus().get(0).number);

        Box removed = new Box();
        CartApi.getInstance().removeSku("s1", null, new ExtendableCallback<Boolean>() {
            @Override
            public void onSuccess(MGBaseData data, Boolean result) {
                removed.set(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                removed.set(code);
            }
        });
        // Removal answers TRUE and leaves the cart with no groups at all, not with an empty group.
        assertEquals(Boolean.TRUE, removed.await());
        assertEquals(0, list().getList().size());
    }

    @Test
    public void countBeyondStockAndUnknownSkuAreRefused() throws Exception {
        Box added = new Box();
        CartApi.ins().addToCart("s2", 1, "", -1, null, new ExtendableCallback<MGCartChangeData.Result>() {
            @Override
            public void onSuccess(MGBaseData data, MGCartChangeData.Result result) {
                added.set(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                added.set(code);
            }
        });
        // Awaited so that the cart holds s2 before the count change is tried.
        added.await();
        Box tooMany = new Box();
        CartApi.getInstance().updateSkuNumber("s2", 100, null, new ExtendableCallback<Object>() {
            @Override
            public void onSuccess(MGBaseData data, Object result) {
                tooMany.set(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                tooMany.set(code);
            }
        });
        // A count of 100 is refused with code 4002, and the next list still shows a count of 1, so
        // a refused change leaves the entry as it was; assertEquals compares objects here, so the
        // Integer 4002 is matched against the boxed code the failure callback stored.
        assertEquals(4002, tooMany.await());
        assertEquals(1, list().getList().get(0).getSkus().get(0).number);

        Box unknown = new Box();
        CartApi.getInstance().removeSku("nope", null, new ExtendableCallback<Boolean>() {
            @Override
            public void onSuccess(MGBaseData data, Boolean result) {
                unknown.set(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                unknown.set(code);
            }
        });
        // Removing a sku the cart never held is refused with code 4001, rather than answering
        // false.
        assertEquals(4001, unknown.await());
    }

    @Test
    public void billOfCartSkusBecomesAnOrderInTheList() throws Exception {
        Box added = new Box();
        // Two of s4 at 1500 each go into the cart before that sku is billed.
        CartApi.ins().addToCart("s4", 2, "", 1500, null, new ExtendableCallback<MGCartChangeData.Result>() {
            @Override
            public void onSuccess(MGBaseData data, MGCartChangeData.Result result) {
                added.set(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                added.set(code);
            }
        });
        added.await();
        // The bill request names the same sku and quantity as the cart entry, in a single shop
        // group.
        BillInitReqParams params = new BillInitReqParams();
        BillInitReqParams.Shops shop = new BillInitReqParams.Shops();
        BillInitReqParams.Skus skus = new BillInitReqParams.Skus();
        skus.skuId = "s4";
        skus.quantity = 2;
        shop.createOrderSkuGroupReqDTOList = new ArrayList<BillInitReqParams.Skus>();
        shop.createOrderSkuGroupReqDTOList.add(skus);
        params.getCreateOrderShopGroupReqDTOList().add(shop);

        Box bill = new Box();
        BillApi.getInstance().getBillInfo(params, new ExtendableCallback<MGBillData>() {
            @Override
            public void onSuccess(MGBaseData data, MGBillData result) {
                bill.set(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                bill.set(code);
            }
        }, null);
        // The bill total is the quantity times the price: 2 × 1500 = 3000.
        assertEquals(3000, ((MGBillData) bill.await()).totalPrice);

        Box created = new Box();
        BillApi.getInstance().createBill(params, new ExtendableCallback<CreateBillData>() {
            @Override
            public void onSuccess(MGBaseData data, CreateBillData result) {
                created.set(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                created.set(code);
            }
        });
        String payOrderId = ((CreateBillData) created.await()).getPayOrderId();
        assertTrue(payOrderId.length() > 0);
        // Creating the order takes the billed sku out of the cart, so the cart list is empty
        // afterwards.
        assertEquals(0, list().getList().size());

        Box orders = new Box();
        BillApi.getInstance().getOrderList(1, "", new ExtendableCallback<OrderListData>() {
            @Override
            public void onSuccess(MGBaseData data, OrderListData result) {
                orders.set(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                orders.set(code);
            }
        });
        OrderListData listed = (OrderListData) orders.await();
        assertEquals(1, listed.getList().size());
        // The listed order carries the pay order id that createBill returned, and the count info
        // shows one unpaid order.
        assertEquals(payOrderId, listed.getList().get(0).getPayOrder().payOrderId);
        assertEquals(1, listed.getCountInfo().unpaidOrderCount);
    }

    private static ShopProInfoData pros(String shopId) throws Exception {
        Box listed = new Box();
        // Lists the promotions of the given shop for seller1; for shop1 these come from the store
        // key "shoppro:shop1", which the promotion test fills.
        CartApi.getInstance().requestShopProInfo("seller1", shopId, new ExtendableCallback<ShopProInfoData>() {
            @Override
            public void onSuccess(MGBaseData data, ShopProInfoData result) {
                listed.set(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                listed.set(code);
            }
        }, null);
        return (ShopProInfoData) listed.await();
    }

    /**
     * Claims a promotion in shop1 and returns either the ShopProGetData or the Integer failure
     * code, for the caller to compare.
     */
    private static Object claim(String campId) throws Exception {
        Box claimed = new Box();
        CartApi.getInstance().receiveShopPro(campId, "shop1", new ExtendableCallback<ShopProGetData>() {
            @Override
            public void onSuccess(MGBaseData data, ShopProGetData result) {
                claimed.set(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                claimed.set(code);
            }
        });
        return claimed.await();
    }

    @Test
    public void shopPromotionIsClaimedOnce() throws Exception {
        List<JsonObject> stored = new ArrayList<JsonObject>();
        JsonObject pro = new JsonObject();
        pro.addProperty("campId", "c1");
        pro.addProperty("needGet", true);
        stored.add(pro);
        // One promotion, c1, marked as needing to be got, is stored under shop1's key.
        StubServer.store.put("shoppro:shop1", stored);
        // The promotion is not yet got before any claim.
        assertFalse(pros("shop1").getList().get(0).isAlreadGet());

        assertTrue(((ShopProGetData) claim("c1")).success);
        // After a successful claim, a fresh listing reports the promotion as already got.
        assertTrue(pros("shop1").getList().get(0).isAlreadGet());
        // A second claim of c1 is refused with 4004, and a claim of c2, which the store does not
        // hold, is refused with 4003.
        assertEquals(4004, claim("c1"));
        assertEquals(4003, claim("c2"));
    }
}
