/*
 * Builds and sends the goods-detail page's network requests. Each public method assembles a
 * parameter map from its arguments and passes it to ExtendableRequest, BaseApi or EasyRemote,
 * together with an address or API name. Most of those addresses come from an abstract getter, so
 * subclasses such as DefaultGoodsApi only supply endpoints while the parameter names stay fixed
 * here. The rate-list, rate-explain and recommend calls instead use remote API names written
 * directly in this class. Results reach the caller through its ExtendableCallback, and methods
 * returning int pass on the handle from ExtendableRequest.
 */
package com.brivazo.detail.coreapi.api;

import android.text.TextUtils;

import com.ixronex.utils.CommonUtils;
import com.ixronex.utils.TimeOffset;
import com.google.gson.Gson;
import com.bellano.api.BaseApi;
import com.bellano.model.MGBaseData;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.base.api.extendable.ExtendableRequest;
import com.brivazo.base.data.PeopleListData;
import com.brivazo.base.data.PreSaleRuleData;
import com.brivazo.detail.coreapi.data.DetailImageData;
import com.brivazo.detail.coreapi.data.DetailOnlineData;
import com.brivazo.detail.coreapi.data.DetailRateData;
import com.brivazo.detail.coreapi.data.DetailRecommendData;
import com.brivazo.detail.coreapi.data.DetailSkuWrap;
import com.brivazo.detail.coreapi.data.GeneralDetailParamsData;
import com.brivazo.detail.coreapi.data.GoodsDetailData;
import com.brivazo.detail.coreapi.data.LotteryResultData;
import com.brivazo.detail.coreapi.data.MatchGoodsDetail;
import com.brivazo.detail.coreapi.data.MineData;
import com.brivazo.detail.coreapi.data.ReplyData;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mwpsdk.api.CallbackList;
import com.brivazo.mwpsdk.api.EasyRemote;
import com.brivazo.mwpsdk.api.IRemoteContext;
import com.brivazo.mwpsdk.api.IRemoteResponse;
import com.brivazo.mwpsdk.api.MethodEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商品详情API的接口定义
 */
public abstract class GoodsApiBase {

    public GoodsApiBase() {
        // 热补丁预校验占位，永不执行
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> cls = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    /**
     * 请求详情数据接口
     * @param tabType 详情页所处的大tab.业务方的类型.
     * @param tradeItemId 请求的详情的id
     * @param params 从上个页面传递的参数
     * @param callback 回调
     * @param <T> 需要解析成的数据类型，继承自{@link GoodsDetailData}
     * @return 请求接口的句柄
     */
    public <T extends GoodsDetailData> int requestGoodsDetail(int tabType, String tradeItemId, Map<String, String> params, ExtendableCallback<T> callback) {
        // The caller's params are copied first, so the iid and type put afterwards override
        // same-named entries; e.g. params {type=9} with tabType 1 sends type "1". The caller's map
        // is not modified.
        Map<String, String> map = new HashMap<String, String>();
        if (params != null) {
            map.putAll(params);
        }

        map.put("iid", tradeItemId);
        map.put("type", "" + tabType);
        return ExtendableRequest.get(getDetailUrl(), map, callback);
    }

    /**
     * 获取评论列表.
     * @param itemId 请求的详情的id.
     * @param callback 回调
     * @return 请求接口的句柄
     */
    public <T extends DetailRateData> int requestRateList(String itemId, String mbook, ExtendableCallback<T> callback) {
        Map<String, String> map = new HashMap<String, String>();
        // marketType and type are fixed values; mbook is put exactly as given.
        map.put("marketType", "market_go");
        map.put("tradeItemId", itemId);
        map.put("type", "1");
        map.put("mbook", mbook);
        // Addressed by remote API name and version string instead of a URL; the true flag and the
        // empty list are passed unchanged to ExtendableRequest.
        return ExtendableRequest.get("mwp.RateWeb.rateList", "v1", map, true, callback, new ArrayList());
    }

    /**
     * 解释评论.
     * @param tradeItemId 请求的详情的id.
     * @param rateId 评论的id
     * @param comment 解释内容
     * @param callback 回调
     * @return 请求接口的句柄
     */
    public <T extends ReplyData> int requestExplainRate(String tradeItemId, String rateId, String comment, ExtendableCallback<T> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("rateId", rateId);
        map.put("comment", comment);
        map.put("tradeItemId", tradeItemId);
        return ExtendableRequest.get("mwp.RateWeb.explainRate", "v1", map, true, callback, new ArrayList());
    }

    /**
     * 请求图文混排接口
     * @param itemInfoId 请求的详情的id
     * @param callback 回调
     * @param <T> 需要解析成的数据类型，继承自{@link DetailImageData}
     * @return 请求接口的句柄
     */
    public <T extends DetailImageData> int requestGoodsImage(String itemInfoId, ExtendableCallback<T> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("itemInfoId", itemInfoId);
        return ExtendableRequest.get(getImageUrl(), map, callback);
    }

    /**
     * 获取商品信息，商品详情属性部分
     * @param itemInfoId 请求的详情的id
     * @param callback 回调
     * @param <T> 需要解析成的类型，继承自{@link GeneralDetailParamsData}
     * @return 请求接口的句柄
     */
    public <T extends GeneralDetailParamsData> int requestGoodsInfo(String itemInfoId, ExtendableCallback<T> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("itemInfoId", itemInfoId);
        return ExtendableRequest.get(getInfoUrl(), map, callback);
    }

    /**
     * 上报联盟点击信息接口
     * @param tradeItemId 联盟下发的iid
     * @param cparam 联盟下发的cpcparam字段
     * @param clickUserId 用户id
     */
    public void reportUnionClick(String tradeItemId, String cparam, String clickUserId) {
        // Nothing is reported unless both the item id and cparam are non-empty; clickUserId is not
        // checked.
        if(!TextUtils.isEmpty(tradeItemId) && !TextUtils.isEmpty(cparam)) {
            Map<String, String> sysParams = BaseApi.getInstance().getSystemParams();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("tradeItemId", tradeItemId);
                jsonObject.put("cparam", cparam);
                jsonObject.put("clickUserId",  clickUserId);
                // Integer division by 1000 truncates, e.g. a current time of 1234567 becomes
                // "1234".
                jsonObject.put("timestamp", "" + TimeOffset.getCurrentTime()/1000);

                // Device and app fields are copied from BaseApi's system parameters each call, so
                // they reflect the values current at report time.
                jsonObject.put("av", sysParams.get("_av"));
                jsonObject.put("did", sysParams.get("_did"));
                jsonObject.put("atype", sysParams.get("_atype"));
                jsonObject.put("minfo", sysParams.get("minfo"));
                jsonObject.put("version", sysParams.get("_version"));
                jsonObject.put("ip", CommonUtils.getLocalIpAddress());
            } catch (Exception e) {
            }

            // Any exception while filling the JSON is ignored, so the report is still sent with
            // whatever fields were set before it.
            Map<String, String> map = new HashMap<String, String>();
            map.put("cpcparam", jsonObject.toString());
            // The whole JSON goes as one string under the key cpcparam; the method returns nothing
            // and none of the caller's callbacks is involved.
            BaseApi.getInstance().post(getLogUrl(), map, MGBaseData.class, false, null);
        }
    }

    /**
     * 上架接口
     * @param tradeItemId  详情页当前的id
     * @param callback 回调
     * @return 请求接口的句柄
     */
    public <T extends DetailOnlineData> int requestOnlineItem(String tradeItemId, ExtendableCallback<T> callback) {
        Map<String, String> map = new HashMap<String, String>();
        // The id is sent under the key goodsId, unlike the iid and tradeItemId keys used by other
        // calls here.
        map.put("goodsId", tradeItemId);
        return ExtendableRequest.get(getOnlineUrl(), map, callback);
    }

    /**
     * 下架接口
     * @param tradeItemId 详情页当前的id
     * @param callback 回调
     * @return 请求接口的句柄
     */
    public <T extends DetailOnlineData> int requestOfflineItem(String tradeItemId, ExtendableCallback<T> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("goodsId", tradeItemId);
        return ExtendableRequest.get(getOfflineUrl(), map, callback);
    }

    public <T extends PreSaleRuleData.Result> void requestPresaleRule(ExtendableCallback<T> callback) {
        // Sent with a null parameter map, and the handle from ExtendableRequest is discarded
        // because this method returns void.
        ExtendableRequest.get(getPresaleRuleUrl(), null, callback);
    }

    public <T extends PeopleListData.Result> void requestFollowList(String mbook, ExtendableCallback<T> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("mbook", mbook);

        ExtendableRequest.get(getFollowListUrl(), map, callback);
    }

    public <T extends PeopleListData.Result> void requestRecentContacts(ExtendableCallback<T> callback) {
        // Sends an empty map rather than null, unlike requestPresaleRule.
        HashMap<String, String> map = new HashMap<String, String>();

        ExtendableRequest.get(getRecentContactUrl(), map, callback);
    }

    public <T extends MineData> void requestProfile(String uid, ExtendableCallback<T> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);

        ExtendableRequest.get(getProfileUrl(), map, callback);
    }

    public <T extends MatchGoodsDetail> void requestCollocationSets(String sellerId, String tradeItemId, String userId, ExtendableCallback<T> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("sellerId", sellerId);
        map.put("iid", tradeItemId);
        map.put("campaignId", userId);

        // getCollocationApi is called twice, building two arrays; index 0 is used as the API name
        // and index 1 as the value passed with it.
        ExtendableRequest.post(getCollocationApi()[0], getCollocationApi()[1], map, true, callback, null);
    }

    public void requestRecommend(final String pid, final String iid, String pageSize, final ExtendableCallback<DetailRecommendData> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("pid", pid);
        // The item id is sent under the key iidE, and pageSize is passed through as a string.
        map.put("iidE", iid);
        map.put("pageSize", pageSize);

        // Uses EasyRemote directly as a POST to a fixed API name and version, not
        // ExtendableRequest, so no handle is returned and the response is mapped onto the callback
        // by hand below.
        EasyRemote.getRemote().apiAndVersionIs("mwp.darwin.recommend", "3")
                .method(MethodEnum.POST)
                .parameterIs(map)
                .asyncCall(new CallbackList.IRemoteCompletedCallback() {
                    {
                        // 热补丁预校验占位，永不执行
                        if (Boolean.FALSE) {
                            try {
                                Class<BreakPreverified> cls = BreakPreverified.class;
                            } catch (Throwable e) {
                            }
                        }
                    }

                    @Override
                    public void onCompleted(IRemoteContext iRemoteContext, IRemoteResponse iRemoteResponse) {
                        // Only an API-level success is parsed; otherwise the response's state code
                        // and message go straight to onFailure.
                        if (iRemoteResponse.isApiSuccess()) {
                            DetailRecommendData recommendData = null;
                            try {
                                Gson gson = new Gson();
                                // The data is treated as a map keyed by pid; the entry for this
                                // pid is re-serialised to JSON and parsed again, turning the
                                // generic map structure into a DetailRecommendData.
                                Map map = (Map)iRemoteResponse.getData();
                                Object o = map.get(pid);
                                if (o != null) {
                                    String json = gson.toJson(o);
                                    recommendData = gson.fromJson(json, DetailRecommendData.class);
                                }
                            } catch (Exception e) {

                            }
                            // A missing pid entry, or any cast or parse exception above, leaves
                            // recommendData null, so those cases are reported as failures with the
                            // response's state code and message even though the API call
                            // succeeded.
                            if (recommendData != null) {
                                callback.onSuccess(null, recommendData);
                            } else {
                                callback.onFailure(iRemoteResponse.getStateCode(), iRemoteResponse.getMsg());
                            }
                        } else {
                            callback.onFailure(iRemoteResponse.getStateCode(), iRemoteResponse.getMsg());
                        }
                    }
                });
    }

    public <T extends LotteryResultData> int requestLottery(ExtendableCallback<T> callback) {
        // No parameters; uses the get overload that takes an extra false flag, unlike the other
        // GET calls in this class.
        return ExtendableRequest.get(getLotteryUrl(), null, false, callback);
    }

    public <T extends DetailSkuWrap> int requestSkus(String mSkuId, ExtendableCallback<T> callback) {
        // Capacity 1 because exactly one entry is stored; the SKU id is sent under the key itemId.
        Map<String, String> map = new HashMap<String, String>(1);
        map.put("itemId", mSkuId);
        return ExtendableRequest.get(getSkusUrl(), map, callback);
    }

    /**
     * These getters are read on every request rather than cached, so a subclass may return a
     * different address on each call.
     */
    protected abstract String getDetailUrl();

    protected abstract String getRateListUrl();
    protected abstract String getRateExplainUrl();

    protected abstract String getImageUrl();

    protected abstract String getInfoUrl();

    public abstract String getLogUrl();

    protected abstract String getOnlineUrl();

    protected abstract String getOfflineUrl();

    protected abstract String getPresaleRuleUrl();

    protected abstract String getFollowListUrl();

    protected abstract String getRecentContactUrl();

    protected abstract String getProfileUrl();

    /**
     * Two-element arrays: index 0 is a remote API name and index 1 the value passed with it.
     * requestCollocationSets reads both indexes, so a shorter array there throws
     * ArrayIndexOutOfBoundsException.
     */
    protected abstract String[] getCollocationApi();

    protected abstract String[] getHeraRouteApi();

    protected abstract String getLotteryUrl();

    protected abstract String getSkusUrl();
}
