package com.brivazo.base.comservice.api;

import com.brivazo.base.comservice.callback.ComServiceCallback;
import com.brivazo.base.data.SkuData;

import java.util.Map;

/**
 * The cart and order module as other modules see it: its screens' routes and its cart calls.
 */
public interface ITradeService {

    class PageUrl {
        public static final String CART_URL = "mgj://cart";
        public static final String BILL_URL = "mgj://bill";
        public static final String ORDER_URL = "mgj://order";
        public static final String COUPON_LIST_URL = "mgj://couponlist";
    }

    /** False when the request was not sent. */
    boolean addCart(String stockId, int num, String ptp, int price, Map<String, String> extraParams, ComServiceCallback callback);

    boolean addCart(String stockId, int num, String ptp, Map<String, String> extraParams, ComServiceCallback callback);

    /** The number of goods in the cart kept on the device. */
    int getCartItemSize();

    /** Keeps sku in the cart on the device, added at addTime. */
    void updateOrInsert(SkuData sku, String addTime);

    void getCoudanInfo(ComServiceCallback callback);

    /** A SKU added from a goods page opened to make up an order (coudan) of the seller's shop. */
    void addNewSku2Coudan(String sellerUserId, String tradeItemId, String stockId, int number);

    /** Keeps the SKU chosen in the cart when it opens next. */
    void addStockId2CoudanSelectedList(String stockId);
}
