package com.brivazo.trade;

import android.app.Activity;

import com.bellano.api.BaseApi;
import com.bellano.model.MGBaseData;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.mgjtradesdk.core.api.order.buyer.api.BillApi;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill.BillInitReqParams;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill.CreateBillData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.list.OrderListData;
import com.brivazo.stubserver.StubServer;
import com.brivazo.trade.order.MGAllOrderAct;
import com.brivazo.trade.order.buyer.detail.activity.OrderDetailAct;
import com.brivazo.vwcheaper.AppStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The trade screens through their routes: the order list and an order's detail. */
@RunWith(RobolectricTestRunner.class)
public class TradeScreensJobsTest {

    @Before
    public void emptyStore() throws Exception {
        StubServer.start();
        StubServer.store.clear();
        BaseApi.setAppContext(RuntimeEnvironment.getApplication());
    }

    /** Orders one sku through the bill API; returns the order's id. */
    private static String order(String stockId) throws Exception {
        BillInitReqParams params = new BillInitReqParams();
        BillInitReqParams.Shops shop = new BillInitReqParams.Shops();
        BillInitReqParams.Skus skus = new BillInitReqParams.Skus();
        skus.skuId = stockId;
        skus.quantity = 1;
        shop.createOrderSkuGroupReqDTOList = new ArrayList<BillInitReqParams.Skus>();
        shop.createOrderSkuGroupReqDTOList.add(skus);
        params.getCreateOrderShopGroupReqDTOList().add(shop);
        BlockingQueue<Object> answers = new ArrayBlockingQueue<Object>(2);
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
        await(answers);
        BillApi.getInstance().getOrderList(6, "", new ExtendableCallback<OrderListData>() {
            @Override
            public void onSuccess(MGBaseData data, OrderListData result) {
                answers.add(result.getList().get(0).getOrderIdEsc());
            }

            @Override
            public void onFailure(int code, String msg) {
                answers.add(code);
            }
        });
        return (String) await(answers);
    }

    private static Object await(BlockingQueue<Object> answers) throws Exception {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Object answer = answers.poll(50, TimeUnit.MILLISECONDS);
            if (answer != null) {
                return answer;
            }
        }
        throw new AssertionError("no answer");
    }

    /** Whether the screen comes to show the text once the backend's answers are in. */
    private static boolean shows(Activity screen, String text) throws Exception {
        for (int i = 0; i < 60 && !AppStart.texts(screen).contains(text); i++) {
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
    public void orderDetailShowsAnOrder() throws Exception {
        String orderId = order("s2");
        Activity detail = AppStart.start("mgj://orderdetail?orderIdEsc=" + orderId + "&orderId=" + orderId);
        assertTrue(detail instanceof OrderDetailAct);
        // an unpaid order: it may be paid or cancelled, not yet received
        for (int i = 0; i < 60 && AppStart.texts(detail).contains("Confirm receipt"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(AppStart.texts(detail).toString(), AppStart.texts(detail).contains("Pay"));
        assertTrue(AppStart.texts(detail).contains("Cancel order"));
        assertFalse(AppStart.texts(detail).contains("Confirm receipt"));
    }
}
