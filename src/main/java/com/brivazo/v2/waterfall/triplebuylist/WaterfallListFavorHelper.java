/*
 * Sends add-favorite and remove-favorite requests as GETs through the shared BaseApi, passing the
 * object id and the numeric type as string parameters. getInstance lazily creates one instance
 * that is shared process-wide. The Context from the first call is the one stored, and contexts
 * passed on later calls are ignored. addFav and delFav wrap the caller's callback in a forwarding
 * callback and return the int from BaseApi.get.
 */
package com.brivazo.v2.waterfall.triplebuylist;

import android.content.Context;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;

import java.util.HashMap;
import java.util.Map;

class WaterfallListFavorHelper {
    private static WaterfallListFavorHelper sFavorHelper = null;

    private Context mContext = null;

    /**
     * Synchronized so that two threads calling this for the first time still create only one
     * instance.
     */
    public static synchronized WaterfallListFavorHelper getInstance(Context context) {
        if (sFavorHelper == null) {
            sFavorHelper = new WaterfallListFavorHelper(context);
        }
        return sFavorHelper;
    }

    private WaterfallListFavorHelper(Context context) {
        mContext = context;
    }

    /**
     * The callback is called without a null check, so a null callback throws NullPointerException
     * when the response arrives.
     */
    public int delFav(int type, String iid, final UICallback<MGBaseData> callback) {
        return delFavApi(type, iid, new UICallback<MGBaseData>() {
            @Override
            public void onSuccess(MGBaseData data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    public int addFav(int type, String iid, final UICallback<MGBaseData> callback) {
        return addFavApi(type, iid, new UICallback<MGBaseData>() {
            @Override
            public void onSuccess(MGBaseData data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    private static final String ADD_FAV = "https://www.shop.example/nmapi/feeds/v1/fav/addfav";
    private static final String DEL_FAV = "https://www.shop.example/nmapi/feeds/v1/fav/delfav";
    public static final String FAV_IID = "iid";
    public static final String FAV_TYPE = "type";
    public static final String FAV_UID = "uid";

    /**
     * The int type is sent as its decimal string, so type 2 becomes objectType "2", and iid goes
     * under objectId.
     */
    public int addFavApi(int iide, String iid, UICallback<MGBaseData> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("objectId", iid);
        params.put("objectType", iide + "");
        return BaseApi.getInstance().get(ADD_FAV, params, MGBaseData.class, callback);
    }

    /**
     * Builds the same parameters as addFavApi and differs only in the endpoint, so both must
     * change together if the request format changes.
     */
    public int delFavApi(int iide, String iid, UICallback<MGBaseData> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("objectId", iid);
        params.put("objectType", iide + "");
        return BaseApi.getInstance().get(DEL_FAV, params, MGBaseData.class, callback);
    }
}
