/*
 * Turns buyer-side order operations into HTTP requests: initialising, creating, listing and
 * detailing orders, pricing several orders together, rating and appending rates with or without
 * images, listing coupons, and checking, cancelling or deleting orders. A subclass supplies six
 * URLs; five are bases the private gen helpers extend with an endpoint name, and the sixth is the
 * full image-upload address. Structured inputs are serialised to JSON with BaseApi's Gson and sent
 * as one "params" entry. Plain calls go through ExtendableRequest with a caller-typed
 * ExtendableCallback and optional extra parse types, while image uploads go through BaseApi with a
 * UICallback. No instance state is kept.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.baseApi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bellano.api.BaseApi;
import com.bellano.api.BitmapMultipart;
import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.base.api.extendable.ExtendableRequest;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.CheckoutParams;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGAppendRateParams;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGCancelOrderData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGComplexBillData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGCouponData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGCreateBillData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGLevel1OrderIdData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGOrderData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGOrderModouData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGOrderParams;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGOrderStatusData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGRateData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGRateDetailData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGTogetherTotalPriceData;
import com.brivazo.mgjtradesdk.core.api.other.data.PayResultMessageData;
import com.brivazo.mgjtradesdk.core.api.other.data.UploadResultData;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>描述:订单相关的接口(对应的数据请参照外面的订单有关数据实体类)</p>
 */
public abstract class BaseOrderApi {

    public BaseOrderApi() {
    }

    /**
     * Appends without a separator, so bases must end in "/": ".../order/" plus "init" gives
     * ".../order/init". The other gen helpers below work the same way on their own bases.
     */
    private String genOrderUrl(String lastPath) {
        return getOrderBaseUrl() + lastPath;
    }

    private String genRateUrl(String lastPath) {
        return getRateBaseUrl() + lastPath;
    }

    private String genCpsUrl(String lastPath) {
        return getCpsBaseUrl() + lastPath;
    }

    private String genUtilUrl(String lastPath) {
        return getUtilBaseUrl() + lastPath;
    }

    private String genPayUrl(String lastPath) {
        return getPayBaseUrl() + lastPath;
    }

    /**
     * Each base getter is called afresh on every request rather than cached, so a subclass's
     * current return value is what gets used.
     */
    protected abstract String getOrderBaseUrl();

    protected abstract String getRateBaseUrl();

    protected abstract String getCpsBaseUrl();

    protected abstract String getPayBaseUrl();

    protected abstract String getUtilBaseUrl();

    /**
     * A complete URL, not a base: uploadRateImg posts to it unchanged.
     */
    protected abstract String getUploadImageUrl();

    /**
     * 初始化order
     * @param orderParams 参数
     * @param callback 回调
     * @param subTs 额外解析
     */
    public <T extends MGComplexBillData.Result> void
    initOrder(MGOrderParams orderParams,
              ExtendableCallback<T> callback, List<Type> subTs) {
        // A null orderParams leaves p null, so "params" is still put into the map with a null
        // value rather than omitted; HashMap accepts null values.
        String p = null;
        if (orderParams != null) {
            p = BaseApi.getInstance().getGson().toJson(orderParams);
        }
        Map<String, String> params = new HashMap<>();
        params.put("params", p);
        ExtendableRequest.
                post(genOrderUrl("init"), params, true, callback, subTs);
    }

    /**
     * 创建订单
     * @param orderParams 参数
     * @param callback 回调
     */
    public <T extends MGCreateBillData.Result> void
    createOrder(MGOrderParams orderParams, ExtendableCallback<T> callback) {
        // Same serialisation and null handling as initOrder, but the reply carries no extra parse
        // types.
        String p = null;
        if (orderParams != null) {
            p = BaseApi.getInstance().getGson().toJson(orderParams);
        }
        Map<String, String> params = new HashMap<>();
        params.put("params", p);
        ExtendableRequest.post(genOrderUrl("create"),
                params, true, callback);
    }

    /**
     * 获取订单详情
     * @param mStatus 状态
     * @param orderId orderId
     * @param callback 回调
     */
    public <T extends MGComplexBillData.Result> void
    getOrderDetail(int mStatus, String orderId,
                   ExtendableCallback<T> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        ExtendableRequest.get(genOrderUrl("detail"), params, true, callback);
    }

    /**
     * 获取订单列表
     * @param mStatus 状态
     * @param mbook 书签
     * @param callback 回调
     */
    public <T extends MGOrderData.Result> void
    getOrderList(int mStatus, String mbook, ExtendableCallback<T> callback, List<Type> subTs) {
        Map<String, String> params = new HashMap<>();
        // The status is sent as text, e.g. 3 becomes "3"; mbook is passed through as given, null
        // included.
        params.put("mStatus", String.valueOf(mStatus));
        params.put("mbook", mbook);
        ExtendableRequest.get(genOrderUrl("list"), params, true, callback, subTs);
    }

    public <T extends MGOrderData.Result> void
    getOrdersCount(ExtendableCallback<T> callback) {
        // Sends no parameters; the reply is decoded into the caller's MGOrderData.Result subtype.
        ExtendableRequest.get(genOrderUrl("getorderscount"),
                null, true, callback);
    }

    public <T extends MGOrderModouData.Result> void
    getOrderModou(String orderId, int modouUse, ExtendableCallback<T> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        // Concatenating with "" turns the int into text, e.g. 1 gives "1".
        params.put("modouUse", "" + modouUse);
        String urlPath = genOrderUrl("getOrderModou");
        ExtendableRequest.get(urlPath, params, true, callback);
    }

    public <T extends MGComplexBillData.Result> void
    getCpsDetail(String orderId, ExtendableCallback<T> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        // Uses the cps base rather than the order base, so the same orderId is looked up under
        // ".../cps/detail".
        String urlPath = genCpsUrl("detail");
        ExtendableRequest.get(urlPath, params, true, callback);
    }

    public <T extends MGLevel1OrderIdData.Result> void
    getLevel1OrderIdByUnpayOrderId(String orderId, ExtendableCallback<T> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        String urlPath = genOrderUrl("getLevel1OrderIdByUnpayOrderId");
        ExtendableRequest.get(urlPath, params, true, callback);
    }

    public <T extends MGTogetherTotalPriceData.Result> void
    getTogetherTotalPrice(ArrayList<String> payOrderIds, ExtendableCallback<T> callback) {

        // The id list is wrapped in CheckoutParams so the JSON takes that object's shape; a null
        // list skips serialisation and sends a null "params" value.
        CheckoutParams checkoutParams = new CheckoutParams();
        checkoutParams.setOrderIdList(payOrderIds);
        String p = null;
        if (payOrderIds != null) {
            p = BaseApi.getInstance().getGson().toJson(checkoutParams);
        }
        Map<String, String> params = new HashMap<>();
        params.put("params", p);
        String urlPath = genOrderUrl("calPrice");
        // Unlike most calls here, false is passed as the third argument.
        ExtendableRequest.post(urlPath, params, false, callback);
    }

    /**
     * 提醒发货
     * @param orderId 订单ID
     * @param callback 回调
     */
    public <T> void
    tipShip(String orderId, ExtendableCallback<T> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        ExtendableRequest.get(genOrderUrl("tipShip"), params, true, callback);
    }

    public <T extends MGRateDetailData.Result> void
    getDetail4Rate(String jsOrderId,
                   ExtendableCallback<T> callback,
                   List<Type> subTs) {
        // Both rate-detail calls send the order id under the key "orderId" and pass subTs; they
        // differ only in the endpoint name.
        Map<String, String> params = new HashMap<>();
        params.put("orderId", jsOrderId);
        String urlPath = genRateUrl("detail4rate");
        ExtendableRequest.get(urlPath, params, true, callback, subTs);
    }

    /**
     * 评价订单
     */
    public <T extends MGRateData.Result> void
    rateOrder(Map<String, Object> rateParams,
              ExtendableCallback<T> callback) {
        // Starts as an empty string, not null as in appendRateOrder, so a null rateParams or a
        // serialisation exception still sends "params" as "". An exception is printed and not
        // rethrown.
        String jsonParams = "";
        if (rateParams != null) {
            try {
                jsonParams = BaseApi.getInstance().getGson().toJson(rateParams);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("params", jsonParams);
        // Rating is posted, while the rate-detail reads use GET.
        ExtendableRequest.post(genRateUrl("addRate"), params, true, callback);
    }

    public <T extends MGRateDetailData.Result> void
    getDetail4AppendRate(String jsOrderId,
                         ExtendableCallback<T> callback,
                         List<Type> subTs) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", jsOrderId);
        ExtendableRequest.get(genRateUrl("detail4appendRate"), params, true, callback, subTs);
    }

    /**
     * 追评订单
     */
    public <T> void
    appendRateOrder(MGAppendRateParams appendRateParams,
                    ExtendableCallback<T> callback) {
        // Left null when appendRateParams is null; no try surrounds the Gson call here, so a
        // serialisation exception reaches the caller.
        String jsParams = null;
        if (appendRateParams != null) {
            jsParams = BaseApi
                    .getInstance()
                    .getGson().
                            toJson(appendRateParams);
        }
        Map<String, String> params = new HashMap<>();
        params.put("params", jsParams);
        ExtendableRequest.post(genRateUrl("appendRate"), params, true, callback);
    }

    public void
    uploadRateImg(InputStream inputStream, UICallback<UploadResultData> callback) {
        // The stream is decoded into a Bitmap and then closed, with a close failure ignored. A
        // null stream, or data BitmapFactory cannot decode, leaves bitmap null and postImage is
        // still called.
        Bitmap bitmap = null;
        if (inputStream != null) {
            bitmap = BitmapFactory.decodeStream(inputStream);
            try {
                inputStream.close();
            } catch (IOException e) {}
        }
        // Passes null parameters, the literal 100 where the multi-image calls pass 80, and false
        // where they pass true.
        BaseApi
                .getInstance()
                .postImage(getUploadImageUrl(),
                null,
                bitmap,
                100,
                UploadResultData.class,
                false,
                callback);
    }

    public void
    rateOrderWithImages(Map<String, Object> rateParam,
                        List<BitmapMultipart> bitmapMultiparts,
                        UICallback<MGRateData> callback) {
        // Same empty-string default and printed exception as rateOrder; the JSON and the image
        // parts are handed to BaseApi in a single postMultiImages call.
        String jsonParams = "";
        if (rateParam != null) {
            try {
                jsonParams = BaseApi.
                        getInstance()
                        .getGson()
                        .toJson(rateParam);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("params", jsonParams);
        // Unlike the ExtendableRequest calls, the reply is decoded into the fixed MGRateData class
        // and delivered to a UICallback.
        BaseApi.getInstance().postMultiImages(genRateUrl("addRateMergeImgs"),
                params,
                bitmapMultiparts,
                80,
                MGRateData.class,
                true,
                callback,
                true);
    }

    public void
    appendRateOrderWithImages(MGAppendRateParams appendRateParams,
                              List<BitmapMultipart> bitmapMultiparts,
                              UICallback<MGBaseData> callback) {
        // Same null default and lack of a try around serialisation as appendRateOrder; the reply
        // is decoded only as MGBaseData.
        String jsParams = null;
        if (appendRateParams != null) {
            jsParams = BaseApi
                    .getInstance()
                    .getGson()
                    .toJson(appendRateParams);
        }
        Map<String, String> params = new HashMap<>();
        params.put("params", jsParams);
        BaseApi
                .getInstance()
                .postMultiImages(genRateUrl("appendRateMergeImgs"),
                params,
                bitmapMultiparts,
                80,
                MGBaseData.class,
                true,
                callback,
                true);
    }

    /**
     * 获取优惠券列表
     * pay.getcoupons
     */
    public <T extends MGCouponData.Result> void
    getCouponList(String type, String mbook, ExtendableCallback<T> callback, List<Type> subTs) {
        // Coupon listing lives under the pay base; type and mbook pass through unchanged, and
        // subTs adds extra parse types.
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("mbook", mbook);
        ExtendableRequest.get(genPayUrl("getcoupons"), params, true, callback, subTs);
    }

    /**
     * 检查状态
     * pay.checkorder
     * @param orderId 订单id
     */
    public <T> void
    checkOrder(String orderId, ExtendableCallback<T> callback) {
        // checkOrder, getOrderDeletable, cancelOrder and deleteOrder each send only orderId as a
        // GET to a pay endpoint, differing in endpoint name and reply type.
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        ExtendableRequest.get(genPayUrl("checkorder"), params, true, callback);
    }

    /**
     * 查询订单是否可被删除
     * pay.getOrderDeletable
     * @param orderId 订单id
     */
    public <T extends MGOrderStatusData.Result> void
    getOrderDeletable(String orderId, ExtendableCallback<T> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        ExtendableRequest.get(genPayUrl("getOrderDeletable"), params, true, callback);
    }

    /**
     * 取消订单
     * pay.cancelorder
     * @param orderId orderId
     */
    public <T extends MGCancelOrderData.Result> void
    cancelOrder(String orderId, ExtendableCallback<T> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        ExtendableRequest.get(genPayUrl("cancelorder"), params, true, callback);
    }

    /**pay.deleteOrder
     *
     * @param orderId 订单id
     */
    public <T> void
    deleteOrder(String orderId, ExtendableCallback<T> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        ExtendableRequest.get(genPayUrl("deleteOrder"), params, true, callback);
    }

    /**
     * 发货的提示语
     */
    public <T extends PayResultMessageData.Result> void
    getPayResultMessage(ExtendableCallback<T> callback) {
        // Uses the ExtendableRequest.get overload without the boolean argument, sends no
        // parameters, and builds the URL from the util base.
        ExtendableRequest.get(genUtilUrl("getDoubleElevenShippingCopywriter"), null, callback);
    }


}
