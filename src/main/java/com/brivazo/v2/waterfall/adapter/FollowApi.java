/*
 * Sends follow and unfollow requests for a user id as GET calls through BaseApi. addFollow and
 * delFollow wrap the caller's callback so that success and failure are forwarded unchanged. They
 * then call followUser or unfollowUser, which send the id under uid and return BaseApi's request
 * number. The class is package-private and keeps one shared instance, created by the first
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
 * 类描述：处理关注 、取消关注接口
 */
class FollowApi {

    private static final String FOLLOW_URL = "https://www.shop.example/nmapi/feedstream/v1/index/addfollow";
    //取消关注
    private static final String UNFOLLOW_URL = "https://www.shop.example/nmapi/feedstream/v1/index/delfollow";
    public static final String FAV_UID = "uid";
    public static final String FAV_FOLLOWED_UID = "f_uid";
    // 当前唯一实例
    private static FollowApi instance;

    /**
     * 采用单例模式
     *
     * @param context Context
     * @return FollowApi 实例对象
     */
    public static synchronized FollowApi getInstance(Context context) {
        // Synchronized, so concurrent first calls still create a single instance; later contexts
        // are ignored.
        if (null == instance) {
            instance = new FollowApi(context);
        }

        return instance;
    }

    private FollowApi(Context context) {
    }

    /**
     * 取消关注
     *
     * @param uid           被关注的uid
     * @return 返回本次请求的序号
     */
    public int delFollow(String uid, final UICallback<MGBaseData> finalCallback) {
        // The wrapper adds no handling of its own; a null finalCallback fails only when BaseApi
        // invokes it.
        return unfollowUser(uid, new UICallback<MGBaseData>() {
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
     * 添加关注
     *
     * @param uid           被关注的uid
     * @return 返回本次请求的序号
     */
    public int addFollow(String uid, final UICallback<MGBaseData> finalCallback) {
        return followUser(uid, new UICallback<MGBaseData>() {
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
     * 关注用户
     *
     * @param uid      被关注的uid
     */
    public int followUser(String uid, UICallback<MGBaseData> callback) {
        Map<String, String> params = new HashMap<>();
        // The target id is the only parameter, sent under the key uid.
        params.put("uid", uid);
        return BaseApi.getInstance().get(FOLLOW_URL, params, MGBaseData.class,
                callback);
    }

    /**
     * 取消关注
     *
     * @param uid      被取消关注的uid
     */
    public int unfollowUser(String uid, UICallback<MGBaseData> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        return BaseApi.getInstance().get(UNFOLLOW_URL, params, MGBaseData.class,
                callback);
    }
}
