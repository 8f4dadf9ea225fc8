/*
 * Sends add-favorite and remove-favorite requests as GET calls through BaseApi, each carrying an
 * object id and type. addFav and delFav wrap the caller's callback in one that forwards success
 * and failure unchanged. They then call sendAddFav or sendDelFav, which build the parameter map
 * and return BaseApi's request number. One shared instance is kept, created on the first
 * getInstance call.
 */
package com.brivazo.v2.waterfall.adapter;

import android.content.Context;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;

import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：处理收藏 、取消收藏接口
 */
public class FavApi {

    private static final String ADD_FAV_URL = "https://www.shop.example/nmapi/feeds/v1/fav/addfav";
    //取消收藏
    private static final String DEL_FAV_URL = "https://www.shop.example/nmapi/feeds/v1/fav/delfav";
    public static final String FAV_IID = "iid";
    public static final String FAV_UID = "uid";
    public static final String FAV_TYPE = "type";
    // 当前唯一实例
    private static FavApi instance;

    /**
     * 采用单例模式
     *
     * @param context Context
     * @return FavApi 实例对象
     */
    public static synchronized FavApi getInstance(Context context) {
        // Synchronized, so concurrent first calls still create a single instance; any context
        // passed after that is ignored.
        if (null == instance) {
            instance = new FavApi(context);
        }

        return instance;
    }

    private FavApi(Context context) {
    }

    /**
     * 取消收藏
     *
     * @return 返回本次请求的序号
     */
    public int delFav(int type, String id, final UICallback<MGBaseData> finalCallback) {
        // Forwards both outcomes unchanged; a null finalCallback fails only when BaseApi invokes
        // the wrapper.
        return sendDelFav(type, id, new UICallback<MGBaseData>() {
            @Override
            public void onSuccess(MGBaseData mgBaseData) {
                finalCallback.onSuccess(mgBaseData);
            }

            @Override
            public void onFailure(int code, String message) {
                finalCallback.onFailure(code, message);
            }
        });
    }

    /**
     * 添加收藏
     *
     * @return 返回本次请求的序号
     */
    public int addFav(int type, String id, final UICallback<MGBaseData> finalCallback) {
        return sendAddFav(type, id, new UICallback<MGBaseData>() {
            @Override
            public void onSuccess(MGBaseData mgBaseData) {
                finalCallback.onSuccess(mgBaseData);
            }

            @Override
            public void onFailure(int code, String message) {
                finalCallback.onFailure(code, message);
            }
        });
    }

    public int sendAddFav(int type, String id, UICallback<MGBaseData> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("objectId", id);
        // type is sent as its decimal string, so 1 becomes "1"; id is sent as given.
        params.put("objectType", "" + type);
        return BaseApi.getInstance().get(ADD_FAV_URL, params, MGBaseData.class,
                callback);
    }

    public int sendDelFav(int type, String id, UICallback<MGBaseData> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("objectId", id);
        params.put("objectType", "" + type);
        return BaseApi.getInstance().get(DEL_FAV_URL, params, MGBaseData.class,
                callback);
    }
}
