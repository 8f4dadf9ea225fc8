/*
 * Wraps seller-side order endpoints as thin calls on the shared BaseApi singleton, each pairing a
 * fixed HTTPS URL with caller-supplied parameters. The read calls use get with a UICallback and a
 * response class for list, detail, ship-init and express company data. The write calls for remark,
 * receiver address, refund, delivery and price change use post with a RawCallback. The class keeps
 * no state, and each method returns the int from BaseApi unchanged.
 */
package com.brivazo.mgjtradesdk.core.api.order.seller.api;

import com.bellano.api.BaseApi;
import com.bellano.api.RawCallback;
import com.bellano.api.UICallback;
import com.brivazo.mgjtradesdk.core.api.order.seller.data.ExpressListData;
import com.brivazo.mgjtradesdk.core.api.order.seller.data.ExpressVersionData;
import com.brivazo.mgjtradesdk.core.api.order.seller.data.OrderShipInitData;
import com.brivazo.mgjtradesdk.core.api.order.seller.data.SellerOrderDetailData;
import com.brivazo.mgjtradesdk.core.api.order.seller.data.SellerOrderListData;

import java.util.HashMap;
import java.util.Map;

public class SellerOrderApi {
    /**
     * Package-private host shared by every URL constant below; the full URLs are built once when
     * the class initializes.
     */
    static final String basehost = "www.trade.example";

    public static final String LIST_URL = "https://" + basehost
            + "/nmapi/trade/v1/sellerorder/list";
    public static final String SEARCH_URL = "https://" + basehost
            + "/nmapi/trade/v1/sellerorder/search";
    public static final String DELIVER_URL = "https://" + basehost
            + "/nmapi/trade/v1/sellerorder/deliver";
    public static final String DETAIL_URL = "https://" + basehost
            + "/nmapi/trade/v1/sellerorder/detail";

    public static final String EXPRESS_URL = "https://" + basehost
            + "/nmapi/trade/v1/sellerorder/express";

    public static final String PRICE_URL = "https://" + basehost
            + "/nmapi/trade/v1/sellerorder/modifyprice";

    public static final String REFUND_URL = "https://" + basehost
            + "/nmapi/trade/v1/sellerorder/refund";

    public static final String ADDRESS_URL = "https://" + basehost
            + "/nmapi/trade/v1/sellerorder/modifyreceiver";

    public static final String REMARK_URL = "https://" + basehost
            + "/nmapi/trade/v1/sellerorder/remark";

    public static final String SHIP_INIT_URL="https://" + basehost
            + "/nmapi/trade/v1/sellerorder/shipinit";
    public static final String EXP_VER_URL = "https://" + basehost
            + "/nmapi/trade/v1/express/version";
    public static final String EXP_LIST = "https://" + basehost
            + "/nmapi/trade/v1/express/list";
    
    /**
     * Passes true as the extra boolean argument, as getDetailInfo and getOrderShipInitData do. The
     * two express lookups call the overload without it.
     */
    public int getList(Map<String,String> params,UICallback<SellerOrderListData> callback){
    	return BaseApi.getInstance().
    			get(LIST_URL, params, SellerOrderListData.class, true, callback);
    }
    
    public int getDetailInfo(Map<String,String> params,UICallback<SellerOrderDetailData> callback){
    	return BaseApi.getInstance().
    			get(DETAIL_URL, params, SellerOrderDetailData.class, true, callback);
    }
    
    /**
     * Uses the get overload without the boolean argument and passes the caller's map straight
     * through.
     */
    public int getExpressCompanyVersion(Map<String,String> params,UICallback<ExpressVersionData> callback){
    	return BaseApi.getInstance().get(EXP_VER_URL, params, ExpressVersionData.class, callback);
    }

    public int getExpressCompanyNameList(Map<String, String> params, UICallback<ExpressListData> callback) {
        return BaseApi.getInstance().get(EXP_LIST, params, ExpressListData.class, callback);
    }

    /**
     * Builds a new parameter map holding only orderId, so the caller supplies just the id. A null
     * id is stored as a null value, since HashMap permits it.
     */
    public int getOrderShipInitData(final String orderId, UICallback<OrderShipInitData> uiCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", orderId);

        return BaseApi.getInstance().get(SHIP_INIT_URL, params, OrderShipInitData.class, true, uiCallback);
    }
    
    /**
     * Each post method takes a RawCallback instead of a typed UICallback, so no response class is
     * given to BaseApi and the caller handles the reply itself.
     */
    public int postOrderRemark(Map<String,String> params, RawCallback callback){
    	return BaseApi.getInstance().
    	post(REMARK_URL, params, true, callback);
    }
    public int postNewAddress(Map<String,String> params, RawCallback callback){
    	return BaseApi.getInstance().
        post(ADDRESS_URL, params, true, callback);
    }
    public int postRefundInfo(Map<String,String> params, RawCallback callback){
    	return BaseApi.getInstance().
        post(REFUND_URL, params, true, callback);
    }
    public int postDeliverInfo(Map<String,String> params, RawCallback callback){
    	return BaseApi.getInstance().
        post(DELIVER_URL, params, true, callback);
    }
    public int postPriceInfo(Map<String,String> params, RawCallback callback){
    	return BaseApi.getInstance().
        post(PRICE_URL, params, true, callback);
    }

}
