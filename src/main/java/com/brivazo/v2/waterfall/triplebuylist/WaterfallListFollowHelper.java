/*
 * Follows or unfollows a user by sending that user's id as the uid parameter in a GET through the
 * shared BaseApi, with one endpoint for each direction. getInstance lazily creates a single
 * instance and keeps the Context from its first call. addFollow and delFollow pass results to the
 * caller's callback through a forwarding callback and return the int from BaseApi.get.
 */
package com.brivazo.v2.waterfall.triplebuylist;

import android.content.Context;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;

import java.util.HashMap;
import java.util.Map;

class WaterfallListFollowHelper {
    private static WaterfallListFollowHelper sFollowHelper = null;
    
    private Context mContext = null;
    
    /**
     * Synchronized so that concurrent first calls still yield one instance, and later contexts are
     * ignored.
     */
    public static synchronized WaterfallListFollowHelper getInstance(Context context) {
        if (sFollowHelper == null) {
            sFollowHelper = new WaterfallListFollowHelper(context);
        }
        return sFollowHelper;
    }
    
    private WaterfallListFollowHelper(Context context) {
        mContext = context;
    }
    
    /**
     * The callback is called without a null check, so it must not be null.
     */
    public int delFollow(String fUid, final UICallback<MGBaseData> callback) {
        return unfollowUser(fUid, new UICallback<MGBaseData>() {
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
    
    public int addFollow(String fUid, final UICallback<MGBaseData> callback) {
        return followUser(fUid, new UICallback<MGBaseData>() {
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
    
    private static final String FOLLOW_URL = "https://www.shop.example/nmapi/feedstream/v1/index/addfollow";
    private static final String UNFOLLOW_URL = "https://www.shop.example/nmapi/feedstream/v1/index/delfollow";
    public static final String FAV_FOLLOWED_UID = "f_uid";
    public static final String FAV_UID = "uid";
    
    /**
     * The user to follow is sent under the key uid, and the map holds only that one entry.
     */
    public int followUser(String uid, UICallback<MGBaseData> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        return BaseApi.getInstance().get(FOLLOW_URL, params, MGBaseData.class, callback);
        
    }
    
    /**
     * Sends the same single uid parameter as followUser, and only the endpoint differs.
     */
    public int unfollowUser(String uid, UICallback<MGBaseData> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        return BaseApi.getInstance().get(UNFOLLOW_URL, params, MGBaseData.class, callback);
    }
    
}
