package com.brivazo.base.comservice;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.brivazo.base.comservice.api.IProfileService;
import com.brivazo.base.comservice.callback.ComServiceCallback;
import com.brivazo.user.data.MGUserData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The profile module's service ("mgj_com_service_profile"): following and unfollowing a user
 * through the feed stream's follow API, the users that a user follows, and the preference key set
 * once the talent categories have been chosen. A follow answers the status that the backend
 * gives: 1 followed, 3 followed both ways. The app keeps no reminders of its own: a reminder that
 * a web page sets or cancels is not scheduled.
 */
public class MGJProfileService implements IProfileService {

    private static final String FOLLOW_URL = "https://www.shop.example/nmapi/feedstream/v1/index/addfollow";
    private static final String UNFOLLOW_URL = "https://www.shop.example/nmapi/feedstream/v1/index/delfollow";
    private static final String FOLLOWS_URL = "https://www.shop.example/nmapi/feedstream/v1/index/followlist";
    private static final String FOLLOW_TALENT_CATEGORY_DONE = "key_follow_talent_category_done";

    /** The answer of a follow: the status that the user now has. */
    static class FollowData extends MGBaseData {
        Result result;

        static class Result {
            int followStatus;
        }
    }

    /** A page of the users that someone follows, as the @ list shows them. */
    static class FollowsData extends MGBaseData {
        Result result;

        static class Result {
            List<MGUserData> list;
            boolean isEnd;
            String mbook;
        }
    }

    @Override
    public boolean isFollowed(int followStatus) {
        return followStatus == 1 || followStatus == 3;
    }

    @Override
    public void addFollow(String uid, final ComServiceCallback callback) {
        BaseApi.getInstance().get(FOLLOW_URL, params("uid", uid), FollowData.class, new UICallback<FollowData>() {
            @Override
            public void onSuccess(FollowData data) {
                Map<String, Object> result = new HashMap<String, Object>();
                result.put("followStatus", data.result == null ? 1 : data.result.followStatus);
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailed(code, msg);
            }
        });
    }

    @Override
    public void addFollow(String profileUrl, String uid, ComServiceCallback callback) {
        addFollow(uid, callback);
    }

    @Override
    public void delFollow(String uid, final ComServiceCallback callback) {
        BaseApi.getInstance().get(UNFOLLOW_URL, params("uid", uid), MGBaseData.class, new UICallback<MGBaseData>() {
            @Override
            public void onSuccess(MGBaseData data) {
                callback.onSuccess(new HashMap<String, Object>());
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailed(code, msg);
            }
        });
    }

    @Override
    public void delFollow(String profileUrl, String uid, ComServiceCallback callback) {
        delFollow(uid, callback);
    }

    @Override
    public void getFollows(String uid, String mbook, final ComServiceCallback callback) {
        Map<String, String> params = params("uid", uid);
        params.put("mbook", mbook == null ? "" : mbook);
        BaseApi.getInstance().get(FOLLOWS_URL, params, FollowsData.class, new UICallback<FollowsData>() {
            @Override
            public void onSuccess(FollowsData data) {
                Map<String, Object> result = new HashMap<String, Object>();
                FollowsData.Result page = data.result == null ? new FollowsData.Result() : data.result;
                result.put("list", page.list == null ? new ArrayList<MGUserData>() : page.list);
                result.put("isEnd", page.isEnd);
                result.put("mBook", page.mbook == null ? "" : page.mbook);
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailed(code, msg);
            }
        });
    }

    @Override
    public String getFollowTalentCateggoryDonePrefKey() {
        return FOLLOW_TALENT_CATEGORY_DONE;
    }

    @Override
    public void setAlarm(String eventJson) {
    }

    @Override
    public void cancelAlarm(String eventInfo) {
    }

    private static Map<String, String> params(String key, String value) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(key, value);
        return params;
    }
}
