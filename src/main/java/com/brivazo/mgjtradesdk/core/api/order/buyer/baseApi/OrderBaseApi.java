/*
 * Builds and sends buyer-side order, bill, rating, coupon, marketing-resource, shipping and share
 * requests. Two request styles sit side by side. URL calls use an address made from a
 * subclass-supplied base plus a fixed path name, built by the private helpers. Named mwp calls
 * pass an API name and version string to ExtendableRequest or EasyRemote. Object parameters become
 * JSON through BaseApi's shared Gson and go under a single form key, while plain ids are sent as
 * their own keys. The image methods skip ExtendableRequest and call BaseApi directly.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.baseApi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixronex.utils.ApplicationHolder;
import com.bellano.api.BaseApi;
import com.bellano.api.BitmapMultipart;
import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.base.api.extendable.ExtendableRequest;
import com.brivazo.mgjtradesdk.R;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.CheckoutParams;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.CouponParam;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGAppendRateParams;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGComplexBillData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGCouponData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGCreateBillData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGIsShareOpenData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGLevel1OrderIdData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGOrderModouData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGOrderParams;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGOrderStatusData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGRateData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGRateDetailData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGTogetherTotalPriceData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGTradeShareData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.RuleData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.TabData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill.BillInitReqParams;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill.CreateBillData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill.MGBillData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.detail.MGDeliveryInfoData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.detail.MGOrderDetailData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.list.OrderListData;
import com.brivazo.mgjtradesdk.core.api.other.data.PayResultMessageData;
import com.brivazo.mgjtradesdk.core.api.other.data.UploadResultData;
import com.brivazo.mwpsdk.api.CallbackList;
import com.brivazo.mwpsdk.api.EasyRemote;
import com.brivazo.mwpsdk.api.IRemoteContext;
import com.brivazo.mwpsdk.api.IRemoteResponse;
import com.brivazo.mwpsdk.api.MethodEnum;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class OrderBaseApi {

    /**
     * Read once when the class is initialized, so ApplicationHolder must already hold the
     * application by then, and later resource changes are not picked up. It is public and is also
     * read through the class name in addRateRemote.
     */
    public static final String marketType = ApplicationHolder.getInstance().getApplication().getString(R.string.market_type);

    /**
     * Like the other URL helpers below, this only joins the subclass base and the path name with
     * no separator, for example base + "init" for initOrder.
     */
    private String orderUrl(String mapi){
        return getOrderBaseUrl() + mapi;
    }

    /**
     * Each abstract getter supplies the base address or endpoint for one group of calls; which
     * calls use which getter is fixed by the helpers and methods below.
     */
    protected abstract String getResourceBaseUrl();
    protected abstract String getOrderBaseUrl();
    protected abstract String getRateBaseUrl();
    protected abstract String getDetailBaseUrl();
    protected abstract String getDeletableBaseUrl();
    protected abstract String getShippingBaseUrl();
    protected abstract String getUploadUrl();
    /**
     * Must return the API name at index 0 and its version at index 1, because getTradeShare reads
     * exactly those two slots.
     */
    protected abstract String[] getShareApi();
    protected abstract String getShareOrderUrl();
    protected abstract String getDeliveryInfoUrl();

    private String rateUrl(String mapi){
        return getRateBaseUrl() + mapi;
    }

    private String detailUrl(String mapi){
        return getDetailBaseUrl() + mapi;
    }

    private String doubleElevenUrl(String mapi){
        return getShippingBaseUrl() + mapi;
    }
    
    private String deletableUrl(String mapi){
        return getDeletableBaseUrl() + mapi;
    }

    //init
    public <T extends MGComplexBillData.Result> void initOrder(MGOrderParams params, ExtendableCallback<T> callback, List<Type> nestTypes){
        // Null params are not rejected. paramsStr stays null and the "params" key is still sent
        // mapped to null.
        String paramsStr = null;
        if (params != null) {
            paramsStr = BaseApi.getInstance().getGson().toJson(params);
        }
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("params", paramsStr);
        ExtendableRequest.post(orderUrl("init"), requestMap, true, callback, nestTypes);
    }

    /**
     * Unlike initOrder, this goes to a named mwp API with version "1", puts the JSON under
     * "createOrderRequestStr" and adds marketType. createBill builds the body with the same two
     * keys for the matching create step.
     */
    public <T extends MGBillData> void initBill(BillInitReqParams params, ExtendableCallback<T> callback, List<Type> nestTypes) {
        String paramsStr = null;
        if (params != null) {
            paramsStr = BaseApi.getInstance().getGson().toJson(params);
        }
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("createOrderRequestStr", paramsStr);
        requestMap.put("marketType", marketType);
        ExtendableRequest.post("mwp.TradeWebBuy.confirmOrderActionlet", "1",
                requestMap, true, callback, nestTypes);
    }

    //create
    public <T extends MGCreateBillData.Result> void createOrder(MGOrderParams params, ExtendableCallback<T> callback){
        String paramsStr = null;
        if (params != null) {
            paramsStr = BaseApi.getInstance().getGson().toJson(params);
        }
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("params", paramsStr);
        ExtendableRequest.post(orderUrl("create"), requestMap, true, callback);
    }

    /**
     * Pairs with initBill: same BillInitReqParams serialization and the same keys, but posts to
     * the create actionlet and passes null instead of nested types.
     */
    public <T extends CreateBillData> void createBill(BillInitReqParams params, ExtendableCallback<T> callback){
        String paramsStr = null;
        if (params != null) {
            paramsStr = BaseApi.getInstance().getGson().toJson(params);
        }
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("createOrderRequestStr", paramsStr);
        requestMap.put("marketType", marketType);
        ExtendableRequest.post("mwp.TradeWebBuy.createOrderActionlet", "1",
                requestMap, true, callback, null);
    }

    //bought detail
    public <T extends MGOrderDetailData> void getOrderDetail(int tabType, String orderId, ExtendableCallback<T> callback){
        Map<String, String> params = new HashMap<>();
        params.put("orderId",orderId);
        ExtendableRequest.get("mwp.OrderManagement.buyerOrderDetail", "1",
                params, true, callback, null);
    }

    //bought list
    public <T extends OrderListData> void getOrderList(int tabType, String page, ExtendableCallback<T> callback, List<Type> nestTypes){
        Map<String, String> params = new HashMap<>();
        // Maps the tab number to the status filter. For example, tabType 8 sends
        // status=unshipped_and_unreceived and tabType 6 sends status=all. Any other value, such as
        // 2 or 3, falls to default and adds no status key, so only page and marketType are sent.
        switch (tabType){
            case 1:
                params.put("status", "created");
                break;
            case 8:
                params.put("status", "unshipped_and_unreceived");
                break;
            case 4:
                params.put("status", "received_and_completed");
                break;
            case 5:
                params.put("status", "refund_orders");
                break;
            case 6:
                params.put("status", "all");
                break;
            default:
                break;
        }
        params.put("page", page);
        params.put("marketType",marketType);
        ExtendableRequest.get("mwp.OrderManagement.buyerOrderList", "1",
                params, true, callback, nestTypes);
    }

    //order list badge
    public <T extends OrderListData> void getOrdersCount(ExtendableCallback<T> callback){
        ExtendableRequest.get(orderUrl("getorderscount"), null, true, callback);
    }

    public <T extends MGOrderModouData.Result> void getOrderModou(String orderId, int modouUse,ExtendableCallback<T> callbackUI) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        // modouUse is sent as its decimal text, so 0 becomes "0" and 12 becomes "12".
        params.put("modouUse", "" + modouUse);
        ExtendableRequest.get(orderUrl("getOrderModou"), params, true, callbackUI);
    }

    /**
     * 获取复杂订单的信息
     */
    public <T extends MGComplexBillData.Result> void getComplexBillDetail(String orderId,ExtendableCallback<T> callback){
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("orderId",orderId);
        ExtendableRequest.get(detailUrl("detail"), requestMap, true, callback);
    }

    /**
     * 获取一级订单id（将拆单订单转化为一级订单）
     */
    public <T extends MGLevel1OrderIdData.Result>  void getLevel1OrderId(String UnpayOrderId,ExtendableCallback<T> callback){
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("orderId",UnpayOrderId);
        ExtendableRequest.get(orderUrl("getLevel1OrderIdByUnpayOrderId"), requestMap, true, callback);
    }

    //等多单接口相关
    /**
     * 计算联合订单的总金额及邮费
     */
    public <T extends MGTogetherTotalPriceData.Result>  void calculateTotalPrice(ArrayList<String> orderIdList, ExtendableCallback<T> callback) {
        // CheckoutParams is always built, but it is serialized only when orderIdList is non-null.
        // With a null list the "params" key is sent mapped to null rather than as JSON. An empty,
        // non-null list is still serialized.
        CheckoutParams params = new CheckoutParams();
        params.setOrderIdList(orderIdList);
        String paramsStr = null;
        if (orderIdList != null) {
            paramsStr = BaseApi.getInstance().getGson().toJson(params);
        }
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("params", paramsStr);
        // This call passes false as the boolean argument, where most calls in this class pass
        // true; the value goes to ExtendableRequest unchanged.
        ExtendableRequest.post(orderUrl("calPrice"), requestMap, false, callback);
    }

    //提醒发货
    public <T> void tipShip(String orderId, ExtendableCallback<T> callback) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("orderId", orderId);
        ExtendableRequest.post("mwp.OrderManagement.tipShipAction", "1",
                requestMap, true, callback, null);
    }

    /**
     * 获取评价页面信息
     */
    public <T extends MGRateDetailData.Result> void getAddRateDetail(String orderId, ExtendableCallback<T> callback, List<Type> nestTypes){
        Map<String, String> params = new HashMap<>();
        params.put("orderId",orderId);
        params.put("marketType", marketType);
        // The RateWeb calls use version "v1" rather than the "1" used by the OrderManagement and
        // TradeWebBuy calls; the string is sent exactly as written.
        ExtendableRequest.get("mwp.RateWeb.detail4AddRate", "v1",
                params, true, callback, nestTypes);
    }

    /**
     * 评价
     */
    public <T extends MGRateData.Result> void addRate(Map<String, Object> dataMap,ExtendableCallback<T> callback){
        // Starts as an empty string rather than null. Either a null dataMap or a Gson exception
        // leaves "params" sent as "", and the request still goes out; the exception is only
        // printed.
        String paramsStr = "";
        if (dataMap != null) {
            try {
                paramsStr = BaseApi.getInstance().getGson().toJson(dataMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("params", paramsStr);
        ExtendableRequest.post(rateUrl("addRate"), requestMap, true, callback);
    }

    /**
     * 获取追评详情
     */
    public <T extends MGRateDetailData.Result> void getAppendRateDetail(String orderId,
                                                                        ExtendableCallback<T> callback, List<Type> nestTypes){
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        ExtendableRequest.get("mwp.RateWeb.detail4AppendRate", "v1",
                params, true, callback, nestTypes);
    }

    /**
     * 提交追评
     */
    public <T> void appendRate(MGAppendRateParams params,ExtendableCallback<T> callback){
        // Here a null params object leaves the key mapped to null, unlike addRate's empty-string
        // default, and serialization errors are not caught.
        String paramsStr = null;
        if (params != null) {
            paramsStr = BaseApi.getInstance().getGson().toJson(params);
        }
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("params", paramsStr);
        ExtendableRequest.post(rateUrl("appendRate"), requestMap, true, callback);
    }

    /**
     * 上传图片
     */
    public void uploadImage(InputStream is, UICallback<UploadResultData> callbackUI) {
        // The stream is decoded in full and then closed here, so the caller must not reuse it. A
        // null stream skips both steps and leaves bm null. BitmapFactory also returns null when it
        // cannot decode, and either null bitmap is passed on to postImage.
        Bitmap bm = null;
        if (is != null) {
            bm = BitmapFactory.decodeStream(is);
            try {
                is.close();
            } catch (IOException e) {
                // close failure is ignored
            }
        }
        // Posts to the subclass upload URL with no extra form parameters and parses the reply as
        // UploadResultData.
        BaseApi.getInstance().postImage(getUploadUrl(), null, bm, 100,
                UploadResultData.class, false, callbackUI);
    }


    /**
     * 评论 带有图片提交
     */
    public void addRateWithImages(Map<String, Object> dataMap
            , List<BitmapMultipart> bitmapMultipartList,UICallback<MGRateData> callbackUI){
        // Same empty-string default and caught serialization error as addRate. The JSON is then
        // sent together with the bitmaps as a multipart post to addRateMergeImgs, and 80 and the
        // two true flags go to BaseApi unchanged.
        String paramsStr = "";
        if (dataMap != null) {
            try {
                paramsStr = BaseApi.getInstance().getGson().toJson(dataMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("params", paramsStr);
        BaseApi.getInstance().postMultiImages(rateUrl("addRateMergeImgs"), requestMap, bitmapMultipartList, 80, MGRateData.class, true, callbackUI, true);
    }

    /**
     * 评论 带有图片提交 mwp
     */
    public void addRateRemote(Map<String, Object> dataMap, CallbackList.IRemoteCompletedCallback<MGRateData.Result> callback){
        // Writes marketType into the caller's map, so the map must be non-null and mutable, and
        // the caller sees the added key afterward. Unlike addRate, no JSON string is built; the
        // map itself is the parameter object of the POST.
        dataMap.put("marketType", OrderBaseApi.marketType);
        EasyRemote.getRemote().method(MethodEnum.POST).apiAndVersionIs("mwp.RateWeb.addRate", "v1")
                .parameterIs(dataMap).asyncCall(callback);
    }

    /**
     * 追评 带有图片提交
     */
    public void appendRateWithImages(MGAppendRateParams params
            , List<BitmapMultipart> bitmapMultipartList,UICallback<MGBaseData> callbackUI){
        String paramsStr = null;
        if (params != null) {
            paramsStr = BaseApi.getInstance().getGson().toJson(params);
        }

        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("params", paramsStr);
        // Mirrors addRateWithImages, but parses the reply as MGBaseData and does not catch
        // serialization errors.
        BaseApi.getInstance().postMultiImages(rateUrl("appendRateMergeImgs"),
                requestMap, bitmapMultipartList, 80, MGBaseData.class, true, callbackUI, true);
    }

    /**
     * 追评 带有图片提交 mwp
     */
    public void appendRateRemote(MGAppendRateParams params,CallbackList.IRemoteCompletedCallback<MGRateData> callback){
        // Hands the params object directly to EasyRemote as the parameter object; no marketType is
        // added, unlike addRateRemote.
        EasyRemote.getRemote().method(MethodEnum.POST).apiAndVersionIs("mwp.RateWeb.appendRate", "v1")
                .parameterIs(params).asyncCall(callback);
    }

    /**
     * 获取我的优惠券列表（mwp）
     */
    public void getMyCouponList(String orderId, int orderType, final ExtendableCallback<MGCouponData.Result> callback, List<Type> nestTypes) {
        // The first constructor argument is fixed at 0. The order type and id come from the
        // caller, and marketType comes from the static field.
        CouponParam param = new CouponParam(0, orderType, marketType, orderId);
        EasyRemote.getRemote().apiAndVersionIs("mwp.ford.getMyCouponList", "1")
                .parameterIs(param).asyncCall(new CallbackList.IRemoteCompletedCallback<MGCouponData.Result>() {
                    @Override
                    public void onCompleted(IRemoteContext context, IRemoteResponse<MGCouponData.Result> response) {
                        // Adapts the remote response to the ExtendableCallback. On API success the
                        // data is delivered with null as the first argument; otherwise the state
                        // code and message go to onFailure. Exactly one of the two is called per
                        // completed response.
                        if (response.isApiSuccess()) {
                            callback.onSuccess(null, response.getData());
                        } else {
                            callback.onFailure(response.getStateCode(), response.getMsg());
                        }
                    }
                });
    }

    /**
     * mwp 获取锤子营销配置
     * @return  请求成功返回请求ID
     */
    public <T extends TabData> int getResourcePage(ExtendableCallback<T> callback) {
        // No parameters are sent (null map), and the int from ExtendableRequest.post is returned
        // unchanged.
        return ExtendableRequest.post(
                "mwp.hummer.resourcePage",
                "1",
                null,
                true,
                callback,
                null
        );
    }

    /**
     * mwp 获取锤子营销规则
     * @return  请求成功返回请求ID
     */
    public <T extends RuleData> int getResourceRule(ExtendableCallback<T> callback) {
        return ExtendableRequest.post(
                "mwp.hummer.resourceRule",
                "1",
                null,
                true,
                callback,
                null
        );
    }

    /**
     * mwp 获取锤子营销 红包 信息
     * @return  请求成功返回请求ID
     */
    public <T extends MGCouponData.Result> int getRedPacketDetail(String mbook, ExtendableCallback<T> callback) {
        // Capacity 1 matches the single "mbook" entry.
        HashMap<String, String> params = new HashMap<>(1);
        params.put("mbook", mbook);

        return ExtendableRequest.post(
                "mwp.hummer.userRedPacketDetail",
                "1",
                params,
                true,
                callback,
                null
        );
    }

    /**
     * Like tipShip, closeOrder and deleteCanceledOrder, this posts a single orderId to an
     * OrderManagement action with version "1" and passes null for nested types.
     */
    public <T> void confirmReceived(String orderId, ExtendableCallback<T> callback) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("orderId", orderId);
        ExtendableRequest.post("mwp.OrderManagement.confirmReceivedbyUserAction", "1",
                requestMap, true, callback, null);
    }

    /**
     * 确认订单是否能被删除
     */
    @Deprecated
    public <T extends MGOrderStatusData.Result> void getOrderDeletable(String orderId, ExtendableCallback<T> callback){
        // Still builds its URL from the deletable base, whereas closeOrder and deleteCanceledOrder
        // below call named mwp actions.
        Map<String,String> dataMap = new HashMap<>();
        dataMap.put("orderId",orderId);
        ExtendableRequest.get(deletableUrl("getOrderDeletable"), dataMap, true, callback);
    }

    /**
     * 关闭订单
     */
    public <T> void closeOrder(String orderId, ExtendableCallback<T> callback){
        Map<String,String> dataMap = new HashMap<>();
        dataMap.put("orderId",orderId);
        ExtendableRequest.post("mwp.OrderManagement.closeOrderAction", "1",
                dataMap, true, callback, null);
    }

    /**
     * 删除取消订单
     */
    public <T> void deleteCanceledOrder(String orderId, ExtendableCallback<T> callback){
        Map<String,String> dataMap = new HashMap<>();
        dataMap.put("orderId",orderId);
        ExtendableRequest.post("mwp.OrderManagement.deleteCanceledOrderAction", "1",
                dataMap, true, callback, null);
    }

    /**
     * 获取发货小助手文案
     */
    public <T extends PayResultMessageData.Result> void getDoubleElevenShippingCopywriter(ExtendableCallback<T> callback){
        // Uses the three-argument form of ExtendableRequest.get, without the boolean the other
        // calls pass, and sends no parameters.
        ExtendableRequest.get(doubleElevenUrl("getDoubleElevenShippingCopywriter"), null, callback);
    }
    
    public <T extends MGIsShareOpenData.Result> void isShareOpen(String shopOrderId,String orderStatus, ExtendableCallback<T> callback){
        Map<String,String> params = new HashMap<>();
        params.put("shopOrderId",shopOrderId);
        params.put("orderStatus", orderStatus);
        // getShareOrderUrl() is used as the full address with no path appended, and false is
        // passed as the boolean argument.
        ExtendableRequest.get(getShareOrderUrl(), params, false, callback);
    }

    public <T extends MGTradeShareData.Result> void getTradeShare(String actType, String relatedId,ExtendableCallback<T> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("actType", actType);
        params.put("relatedId", relatedId);
        // getShareApi() is called twice, once per index, so each call must return an array of at
        // least two elements; a shorter array throws ArrayIndexOutOfBoundsException.
        ExtendableRequest.get(getShareApi()[0], getShareApi()[1], params, true, callback, null);
    }

    /**
     * 获取物流详情
     */
    public <T extends MGDeliveryInfoData.Result> void getDeliveryInfo(String orderId,ExtendableCallback<T> callback){
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        // The subclass URL is used as-is, with no path suffix, and the order id is the only
        // parameter.
        ExtendableRequest.get(getDeliveryInfoUrl(), params, true, callback);
    }

}
