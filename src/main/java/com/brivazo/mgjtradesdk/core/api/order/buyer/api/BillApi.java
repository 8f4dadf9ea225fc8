/*
 * Points the buyer order calls of OrderBaseApi at their endpoints and adds named entry points over
 * them. One instance, created by getInstance on first use, supplies each base url through an
 * override. The public methods mostly forward to OrderBaseApi methods, passing arguments through
 * or null for the nested types, while getCouponList and uploadRateImage build their requests here.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.api;

import android.graphics.Bitmap;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.base.api.extendable.ExtendableRequest;
import com.brivazo.mgjtradesdk.core.api.order.buyer.baseApi.OrderBaseApi;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGCouponData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGRateData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGRateDetailData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGTradeShareData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill.BillInitReqParams;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill.MGBillData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.list.OrderListData;
import com.brivazo.mgjtradesdk.core.api.other.data.UploadResultData;
import com.brivazo.mwpsdk.api.CallbackList;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The buyer's order calls: the bill, the order list, rates, coupons, delivery and share.
 */
public class BillApi extends OrderBaseApi {

    private static BillApi mInstance;

    /**
     * Creates the one instance on the first call and returns that same instance after.
     */
    public static BillApi getInstance() {
        if (mInstance == null) {
            mInstance = new BillApi();
        }
        return mInstance;
    }

    /**
     * getCouponList appends getcoupons to this url, so it must end with a slash.
     */
    @Override
    protected String getResourceBaseUrl() {
        return "https://www.shop-api.example/nmapi/pay/v1/pay/";
    }

    @Override
    protected String getOrderBaseUrl() {
        return "https://www.shop-api.example/nmapi/trade/v2/order/";
    }

    @Override
    protected String getRateBaseUrl() {
        return "https://www.shop-api.example/nmapi/rate/v3/rate/";
    }

    @Override
    protected String getDetailBaseUrl() {
        return "https://www.shop-api.example/nmapi/trade/v2/detail/";
    }

    @Override
    protected String getDeletableBaseUrl() {
        return "https://www.shop-api.example/nmapi/trade/v2/order/";
    }

    @Override
    protected String getShippingBaseUrl() {
        return "https://www.shop-api.example/nmapi/trade/v1/utils/";
    }

    @Override
    protected String getUploadUrl() {
        return "https://www.shop-api.example/nmapi/goods/v8/item/uploadimage";
    }

    @Override
    protected String[] getShareApi() {
        // Returns a new array on each call, so a caller changing it affects no other caller.
        return new String[]{"mwp.TradeWebBuy.tradeShare", "1"};
    }

    @Override
    protected String getShareOrderUrl() {
        return "https://www.shop-api.example/nmapi/trade/v2/order/isShareOpen";
    }

    @Override
    protected String getDeliveryInfoUrl() {
        return "https://www.shop.example/nmapi/trade/v2/order/getExpressByOrderId";
    }

    /**
     * Passes nestTypes through to initBill unchanged; the two-argument initBill below passes null
     * instead.
     */
    public <T extends MGBillData> void getBillInfo(BillInitReqParams params, ExtendableCallback<T> callback, List<Type> nestTypes) {
        initBill(params, callback, nestTypes);
    }

    public <T extends MGBillData> void initBill(BillInitReqParams params, ExtendableCallback<T> callback) {
        initBill(params, callback, null);
    }

    /**
     * Forwards to the four-argument getOrderList with null in place of nested types.
     */
    public <T extends OrderListData> void getOrderList(int tabType, String page, ExtendableCallback<T> callback) {
        getOrderList(tabType, page, callback, null);
    }

    /** Reminds the seller to ship. */
    public <T> void remind(String orderId, ExtendableCallback<T> callback) {
        tipShip(orderId, callback);
    }

    public <T> void confirmReceive(String orderId, ExtendableCallback<T> callback) {
        confirmReceived(orderId, callback);
    }

    /**
     * The mbook argument goes to getRedPacketDetail as it is.
     */
    public <T extends MGCouponData.Result> void getRedPacketList(String mbook, ExtendableCallback<T> callback) {
        getRedPacketDetail(mbook, callback);
    }

    /** One page of the user's coupons of a kind ("platform" or "shop"). */
    public <T extends MGCouponData.Result> void getCouponList(String cate, int page, ExtendableCallback<T> callback, List<Type> nestTypes) {
        // For example, getCouponList("shop", 2, ...) sends type=shop and page=2, the page turned
        // to text by String.valueOf.
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", cate);
        params.put("page", String.valueOf(page));
        // The url is the resource base plus getcoupons with no slash added; the true flag and
        // nestTypes go to ExtendableRequest.get as given.
        ExtendableRequest.get(getResourceBaseUrl() + "getcoupons", params, true, callback, nestTypes);
    }

    /** requestTag is not sent; the rate form needs no nested types. */
    public <T extends MGRateDetailData.Result> void getRateDetail(String orderId, ExtendableCallback<T> callback,
            Object requestTag) {
        getAddRateDetail(orderId, callback, null);
    }

    public void submitRate(Map<String, Object> rateParams, CallbackList.IRemoteCompletedCallback<MGRateData.Result> callback) {
        // Forwards rateParams with their Object values to addRateRemote; this call takes a
        // CallbackList callback rather than an ExtendableCallback.
        addRateRemote(rateParams, callback);
    }

    public <T extends MGTradeShareData.Result> void getShareData(String actType, String relatedId, ExtendableCallback<T> callback) {
        getTradeShare(actType, relatedId, callback);
    }

    /** Uploads one rate image; returns the request id. */
    public int uploadRateImage(Bitmap bitmap, UICallback<UploadResultData> callback) {
        // Returns whatever id postImage gives; the null, 100 and false arguments go to postImage
        // as they are.
        return BaseApi.getInstance().postImage(getUploadUrl(), null, bitmap, 100, UploadResultData.class, false, callback);
    }
}
