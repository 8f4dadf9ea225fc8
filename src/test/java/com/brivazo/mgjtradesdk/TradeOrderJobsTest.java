/*
 * Tests the buyer order calls of BillApi and HaigouAuthApi against StubServer under Robolectric:
 * rating an order, its delivery after a status change, coupon lists page by page, and identity
 * upload with its masked status. The order helper places an order through createBill and reads it
 * back from getOrderList. A test therefore sees an order only as the list reports it, and checks a
 * change by fetching the list again. Each API call goes through a Box from TradeSdkJobsTest. The
 * Box holds the callback's result or its Integer failure code until the test awaits and casts it.
 */
package com.brivazo.mgjtradesdk;

import com.bellano.api.BaseApi;
import com.bellano.model.MGBaseData;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.mgjtradesdk.core.api.haigouauth.api.HaigouAuthApi;
import com.brivazo.mgjtradesdk.core.api.haigouauth.data.AuthenticatedTip;
import com.brivazo.mgjtradesdk.core.api.haigouauth.data.HaigouAuthData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.api.BillApi;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGCouponData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGRateData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGRateDetailData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill.BillInitReqParams;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill.CreateBillData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.detail.MGDeliveryInfoData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.list.BuyerOrderListData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.list.OrderListData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.util.OrderOperationUtils;
import com.brivazo.mgjtradesdk.TradeSdkJobsTest.Box;
import com.brivazo.mwpsdk.api.CallbackList;
import com.brivazo.mwpsdk.api.IRemoteContext;
import com.brivazo.mwpsdk.api.IRemoteResponse;
import com.brivazo.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The order jobs of the trade SDK against the backend stand-in: an order's rate, its delivery, the
 * coupon list page by page, and the buyer's identity for abroad orders.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeOrderJobsTest {

    @Before
    public void emptyStore() throws Exception {
        // The server is started and its store cleared before every test, so orders, coupons and
        // identity data from one test never reach the next; the order helper relies on this when
        // it takes the first listed order.
        StubServer.start();
        StubServer.store.clear();
        // BaseApi gets the Robolectric application as its context before any API call of the test
        // is made.
        BaseApi.setAppContext(RuntimeEnvironment.getApplication());
    }

    /** Orders one sku through the bill and returns the order as the list shows it. */
    private static BuyerOrderListData order(String stockId) throws Exception {
        // Builds the smallest bill request: one shop group holding one sku group with quantity 1
        // of the given sku.
        BillInitReqParams params = new BillInitReqParams();
        BillInitReqParams.Shops shop = new BillInitReqParams.Shops();
        BillInitReqParams.Skus skus = new BillInitReqParams.Skus();
        skus.skuId = stockId;
        skus.quantity = 1;
        shop.createOrderSkuGroupReqDTOList = new ArrayList<BillInitReqParams.Skus>();
        shop.createOrderSkuGroupReqDTOList.add(skus);
        params.getCreateOrderShopGroupReqDTOList().add(shop);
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
        // The list is read only after creation has answered; the creation answer itself is not
        // checked, so a failed creation shows up as a list without the order, and get(0) then
        // throws.
        created.await();
        // The store is empty at the start of each test and each test here orders once, so the
        // first listed order is the one just created.
        return orders().get(0);
    }

    private static List<BuyerOrderListData> orders() throws Exception {
        Box listed = new Box();
        BillApi.getInstance().getOrderList(6, "", new ExtendableCallback<OrderListData>() {
            @Override
            public void onSuccess(MGBaseData data, OrderListData result) {
                listed.set(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                listed.set(code);
            }
        });
        // A failure code in the box makes this cast throw ClassCastException, and a wait that runs
        // out leaves null, so getList throws NullPointerException; either way the test fails
        // inside the helper.
        return ((OrderListData) listed.await()).getList();
    }

    @Test
    public void rateListsTheOrdersItemsAndARatedOrderOffersAnAppend() throws Exception {
        BuyerOrderListData order = order("s5");
        Box detail = new Box();
        BillApi.getInstance().getRateDetail(order.getOrderIdEsc(), new ExtendableCallback<MGRateDetailData.Result>() {
            @Override
            public void onSuccess(MGBaseData data, MGRateDetailData.Result result) {
                detail.set(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                detail.set(code);
            }
        }, null);
        // The expected title is built from the sku id ordered above: "Goods " followed by s5.
        MGRateDetailData.RateSkuData sku = ((MGRateDetailData.Result) detail.await()).getSkus().get(0);
        assertEquals("Goods s5", sku.title);
        assertEquals("quality", sku.getRateGoods().get(0).key);
        // Before any rate is submitted, the order's shop operations do not yet offer an appended
        // rate.
        assertFalse(OrderOperationUtils.hasOperation("opt_append_rate_order", order.getShopOrderOperations()));

        Map<String, Object> rate = new HashMap<String, Object>();
        rate.put("orderId", order.getOrderIdEsc());
        rate.put("isAnonymous", 0);
        Box submitted = new Box();
        // submitRate takes a completed callback instead of an ExtendableCallback, so the box holds
        // the Boolean from isApiSuccess rather than a result or a code.
        BillApi.getInstance().submitRate(rate, new CallbackList.IRemoteCompletedCallback<MGRateData.Result>() {
            @Override
            public void onCompleted(IRemoteContext context, IRemoteResponse<MGRateData.Result> response) {
                submitted.set(response.isApiSuccess());
            }
        });
        assertEquals(Boolean.TRUE, submitted.await());
        // The order object fetched before rating is a snapshot, so the list is requested again to
        // see the operations as they stand after the rate.
        assertTrue(OrderOperationUtils.hasOperation("opt_append_rate_order", orders().get(0).getShopOrderOperations()));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void deliveryOfAnOrderShowsItsExpressAndNodes() throws Exception {
        BuyerOrderListData order = order("s6");
        // paid (as the pay stand-in marks it), then reminded: the seller ships it
        ((List<JsonObject>) StubServer.store.get("orders")).get(0).addProperty("orderStatus", "ORDER_PAID");
        Box reminded = new Box();
        BillApi.getInstance().remind(order.getOrderIdEsc(), new ExtendableCallback<Object>() {
            @Override
            public void onSuccess(MGBaseData data, Object result) {
                reminded.set(true);
            }

            @Override
            public void onFailure(int code, String msg) {
                reminded.set(code);
            }
        });
        // The remind call must answer with success before delivery is asked for; the express id
        // and node checked below are read only after it.
        assertEquals(Boolean.TRUE, reminded.await());
        Box delivery = new Box();
        BillApi.getInstance().getDeliveryInfo(order.getOrderIdEsc(), new ExtendableCallback<MGDeliveryInfoData.Result>() {
            @Override
            public void onSuccess(MGBaseData data, MGDeliveryInfoData.Result result) {
                delivery.set(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                delivery.set(code);
            }
        });
        MGDeliveryInfoData.Result result = (MGDeliveryInfoData.Result) delivery.await();
        // The express id is the escaped order id with "E" in front, so an order id of 42 would
        // give E42, and the delivery lists exactly one node.
        assertEquals("E" + order.getOrderIdEsc(), result.getExpressId());
        assertEquals(1, result.getList().size());
    }

    @Test
    public void couponsComePageByPageOfTheirKind() throws Exception {
        // Twelve coupons without a type, titled Coupon 0 to Coupon 11, are listed under the
        // platform kind, as the assertions show; one more coupon added after them has type shop.
        List<JsonObject> coupons = new ArrayList<JsonObject>();
        for (int i = 0; i < 12; i++) {
            JsonObject coupon = new JsonObject();
            coupon.addProperty("title", "Coupon " + i);
            coupons.add(coupon);
        }
        JsonObject shopCoupon = new JsonObject();
        shopCoupon.addProperty("type", "shop");
        coupons.add(shopCoupon);
        StubServer.store.put("coupons", coupons);

        // Pages hold ten coupons. Page 1 returns Coupon 0 to 9 with isEnd false. The page named by
        // nextPage starts at Coupon 10, so its entry at index 1 is Coupon 11, and isEnd is true.
        MGCouponData.Result first = coupons("platform", 1);
        assertEquals(10, first.getList().size());
        assertFalse(first.isEnd);
        MGCouponData.Result second = coupons("platform", first.nextPage);
        assertEquals("Coupon 11", second.getList().get(1).getTitle());
        assertTrue(second.isEnd);
        // Asking for the shop kind returns only the one coupon typed shop.
        assertEquals(1, coupons("shop", 1).getList().size());
    }

    private static MGCouponData.Result coupons(String kind, int page) throws Exception {
        Box listed = new Box();
        BillApi.getInstance().getCouponList(kind, page, new ExtendableCallback<MGCouponData.Result>() {
            @Override
            public void onSuccess(MGBaseData data, MGCouponData.Result result) {
                listed.set(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                listed.set(code);
            }
        }, null);
        // As with the order list, a failure code or a timeout makes this cast or the caller's next
        // call fail the test.
        return (MGCouponData.Result) listed.await();
    }

    private static Object applyIdentity(String name, String number) throws Exception {
        Box applied = new Box();
        HaigouAuthApi.ins().uploadAuthInfo(name, name, number, new ExtendableCallback<Object>() {
            @Override
            public void onSuccess(MGBaseData data, Object result) {
                // Success stores the fixed marker "ok" instead of the result, so the caller can
                // compare with a String, while a failure comes back as the Integer code.
                applied.set("ok");
            }

            @Override
            public void onFailure(int code, String msg) {
                applied.set(code);
            }
        });
        return applied.await();
    }

    @Test
    public void identityForAbroadOrdersIsSentCipheredAndShownMasked() throws Exception {
        // A five-digit number is refused with code 4006 and an eighteen-digit one is accepted; the
        // status read below shows the accepted upload.
        assertEquals(4006, applyIdentity("Li Lei", "12345"));
        assertEquals("ok", applyIdentity("Li Lei", "110101199001011234"));
        Box status = new Box();
        HaigouAuthApi.ins().getAuthStatus(new ExtendableCallback<HaigouAuthData.Result>() {
            @Override
            public void onSuccess(MGBaseData data, HaigouAuthData.Result result) {
                status.set(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                status.set(code);
            }
        });
        // Reads the authenticated tip from the status result; a failure code here would fail the
        // cast.
        AuthenticatedTip tip = ((HaigouAuthData.Result) status.await()).getAuthenticatedTip();
        assertEquals("Li Lei", tip.getName());
        // The identity is masked, keeping its first four and last four digits: the 18 digits sent
        // above come back as 1101, ten stars, then 1234.
        assertEquals("1101**********1234", tip.getIdentity());
    }
}
