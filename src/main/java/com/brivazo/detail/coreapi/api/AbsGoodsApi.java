/*
 * Builds the request parameters for goods and style details, comments, rates, images, favourites,
 * online and offline switching and pre-sale rules. Each request goes through ExtendableRequest.get
 * to an endpoint URL that a subclass supplies through the abstract getters. Most request methods
 * return the int that ExtendableRequest.get returns and pass the typed callback through unchanged.
 * No instance state is kept, and every call builds a fresh HashMap. sendCpcInfo is the exception:
 * it packs click details into one JSON string and posts it through BaseApi without a callback.
 */
package com.brivazo.detail.coreapi.api;

import android.text.TextUtils;

import com.ixronex.utils.AMUtils;
import com.ixronex.utils.ServerTimeUtil;
import com.bellano.api.BaseApi;
import com.bellano.model.MGBaseData;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.base.api.extendable.ExtendableRequest;
import com.brivazo.base.data.CommentListItem;
import com.brivazo.base.data.PreSaleRuleData;
import com.brivazo.detail.coreapi.data.DetailCommentData;
import com.brivazo.detail.coreapi.data.DetailImageData;
import com.brivazo.detail.coreapi.data.DetailOnlineData;
import com.brivazo.detail.coreapi.data.DetailRateData;
import com.brivazo.search.data.MGFansData;
import com.brivazo.detail.coreapi.data.GeneralDetailParamsData;
import com.brivazo.detail.coreapi.data.GoodsDetailData;
import com.brivazo.detail.coreapi.data.ReplyData;
import com.brivazo.detail.coreapi.data.StyleDetailData;
import com.brivazo.hotpatch.BreakPreverified;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class AbsGoodsApi {

    public AbsGoodsApi() {
        // Hot-patch support: reference a class from another dex so this class is not pre-verified
        try {
            Class<BreakPreverified> c = BreakPreverified.class;
        } catch (Throwable e) {
        }
    }

    /**
     * serverExtra is copied first, so iid and type overwrite any keys of the same name. For
     * example, serverExtra {"type":"9"} with type 2 sends type "2".
     */
    public <T extends GoodsDetailData> int getGoodDetail(int type, String itemInfoId, Map<String, String> serverExtra, ExtendableCallback<T> callback) {
        Map<String, String> params = new HashMap<String, String>();
        if (serverExtra != null) {
            params.putAll(serverExtra);
        }
        params.put("iid", itemInfoId);
        params.put("type", "" + type);
        return ExtendableRequest.get(getGoodDetailUrl(), params, callback);

    }

    /**
     * The id put after serverExtra overrides any "id" key in serverExtra. The type is not sent as
     * a parameter; it only chooses the endpoint through getStyleDetailUrl(type).
     */
    public <T extends StyleDetailData.Result> int getStyleDetail(int type, String id, Map<String, String> serverExtra, ExtendableCallback<T> callback) {
        Map<String, String> params = new HashMap<String, String>();
        if (serverExtra != null) {
            params.putAll(serverExtra);
        }
        params.put("id", id);
        return ExtendableRequest.get(getStyleDetailUrl(type), params, callback);
    }

    public <T extends DetailCommentData.DetailCommentDataResult> int getComments(int type, String itemInfoId, String mBook, ExtendableCallback<T> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("objectId", itemInfoId);
        params.put("objectType", "" + type);
        // A null or empty mBook leaves the mbook key out of the request entirely.
        if (!TextUtils.isEmpty(mBook)) {
            params.put("mbook", mBook);
        }
        return ExtendableRequest.get(getCommentListUrl(), params, callback);
    }

    /**
     * All five values are put without checks and sent on the reply URL through a GET, like the
     * read requests.
     */
    public <T extends CommentListItem> int postReplyComment(int type, String itemInfoId, String commentId, String toUserId, String content, ExtendableCallback<T> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("objectId", itemInfoId);
        params.put("commentId", commentId);
        params.put("objectType", "" + type);
        params.put("toUserId", toUserId);
        params.put("content", content);
        return ExtendableRequest.get(getReplyCommentUrl(), params, callback);
    }

    protected abstract String getCommentListUrl();

    protected abstract String getReplyCommentUrl();

    public abstract String getPostCommentUrl();

    protected abstract String getDelCommentUrl();

    /**
     * A non-empty commentId turns the call into a reply through postReplyComment. Otherwise it
     * posts a top-level comment with only objectId, objectType and content, and toUserId is
     * dropped.
     */
    public <T extends CommentListItem> int postComment(int type, String itemInfoId, String commentId, String toUserId, String content, ExtendableCallback<T> callback) {
        if (!TextUtils.isEmpty(commentId)) {
            return postReplyComment(type, itemInfoId, commentId, toUserId, content, callback);
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("objectId", itemInfoId);
            params.put("objectType", "" + type);
            params.put("content", content);
            return ExtendableRequest.get(getPostCommentUrl(), params, callback);
        }
    }

    /**
     * T is unbounded here, unlike the other request methods, so any response type can be
     * requested.
     */
    public <T> int delComment(int type, String itemInfoId, String commentId, ExtendableCallback<T> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("objectId", itemInfoId);
        params.put("commentId", commentId);
        params.put("objectType", "" + type);
        return ExtendableRequest.get(getDelCommentUrl(), params, callback);
    }

    /**
     * The type is fixed to "1". Unlike getComments, mbook is put even when null or empty.
     */
    public <T extends DetailRateData> int getRates(String itemInfoId, String mBook, ExtendableCallback<T> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tradeItemId", itemInfoId);
        params.put("type", "1");
        params.put("mbook", mBook);
        return ExtendableRequest.get(getRateListUrl(), params, callback);
    }

    protected abstract String getRateListUrl();

    /**
     * The reply text is sent under the key "comment", not "content".
     */
    public <T extends ReplyData> int replyRate(String rateId, String content, ExtendableCallback<T> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("rateId", rateId);
        params.put("comment", content);
        return ExtendableRequest.get(getRateUrl(), params, callback);
    }

    protected abstract String getRateUrl();

    /**
     * The id travels under the key itemInfoId rather than iid, as it also does in getInfo.
     */
    public <T extends DetailImageData> int getImage(String iid, ExtendableCallback<T> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("itemInfoId", iid);

        return ExtendableRequest.get(getGoodImageUrl(), params, callback);
    }

    public <T extends GeneralDetailParamsData> int getInfo(String iid, ExtendableCallback<T> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("itemInfoId", iid);

        return ExtendableRequest.get(getGoodInfoUrl(), params, callback);
    }

    public <T extends MGFansData.Result> int getGoodsFavs(int type, String iid, String mbook, ExtendableCallback<T> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("objectType", "" + type);
        params.put("objectId", iid);
        // mbook is optional here in the same way as in getComments.
        if (!TextUtils.isEmpty(mbook)) {
            params.put("mbook", mbook);
        }
        return ExtendableRequest.get(getGoodFavsUrl(), params, callback);
    }

    protected abstract String getGoodDetailUrl();

    protected abstract String getGoodImageUrl();

    protected abstract String getGoodInfoUrl();

    protected abstract String getGoodFavsUrl();

    public abstract String getSendCpcInfoUrl();

    /**
     * The int type selects which endpoint the subclass returns; it is the only URL getter that
     * takes an argument.
     */
    protected abstract String getStyleDetailUrl(int type);

    public void sendCpcInfo(String tradeItemId, String cparam, String uid) {
        // Returns without sending anything when either the trade item id or cparam is null or
        // empty. uid is not checked.
        if (TextUtils.isEmpty(tradeItemId) || TextUtils.isEmpty(cparam)) {
            return;
        }
        // System parameters are read again on each call, so the current app and device values are
        // used.
        Map<String, String> systemParams = BaseApi.getInstance().getSystemParams();
        JSONObject jsonObject = new JSONObject();
        // An exception from any put is swallowed, so the keys added before it are still sent.
        // org.json's put with a null value removes the key, so a system parameter that is absent
        // from the map is left out.
        try {
            jsonObject.put("tradeItemId", tradeItemId);
            jsonObject.put("cparam", cparam);
            jsonObject.put("clickUserId", uid);
            // Server time in milliseconds is divided down to whole seconds. For example, 12345678
            // ms becomes "12345".
            jsonObject.put("timestamp", ServerTimeUtil.currentServerTime() / 1000 + "");
            jsonObject.put("av", systemParams.get("_av"));
            jsonObject.put("did", systemParams.get("_did"));
            jsonObject.put("atype", systemParams.get("_atype"));
            jsonObject.put("minfo", systemParams.get("minfo"));
            jsonObject.put("version", systemParams.get("_version"));
            jsonObject.put("ip", AMUtils.getLocalIpAddress());
        } catch (Exception e) {
        }

        Map<String, String> sendParams = new HashMap<String, String>();
        // The whole JSON object travels as one string under the single key cpcparam.
        sendParams.put("cpcparam", jsonObject.toString());

        // Fire-and-forget: the response is parsed as MGBaseData and passed to a null callback, and
        // this method returns nothing.
        BaseApi.getInstance().post(getSendCpcInfoUrl(), sendParams, MGBaseData.class, false, null);
    }

    protected abstract String getOnlineUrl();

    protected abstract String getOfflineUrl();

    /**
     * The key is goodsId here, not iid or itemInfoId. toOffline sends the same key to the offline
     * URL.
     */
    public <T extends DetailOnlineData> int toOnline(String iid, ExtendableCallback<T> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("goodsId", iid);
        return ExtendableRequest.get(getOnlineUrl(), params, callback);
    }

    public <T extends DetailOnlineData> int toOffline(String iid, ExtendableCallback<T> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("goodsId", iid);
        return ExtendableRequest.get(getOfflineUrl(), params, callback);
    }

    protected abstract String getPreSaleRuleUrl();

    public <T extends PreSaleRuleData.Result> void getPreSaleRule(ExtendableCallback<T> callback) {
        // Passes null parameters and discards the int that ExtendableRequest.get returns, so
        // callers have no request id for this call.
        ExtendableRequest.get(getPreSaleRuleUrl(), null, callback);
    }
}
