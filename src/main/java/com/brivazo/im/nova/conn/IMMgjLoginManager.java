/*
 * Keeps one login-side manager that, once started, listens on the event bus and refreshes IM
 * configuration from the server no more than once per eight-hour window. onStart registers for
 * events and calls onInitReq. onInitReq asks allowRequest whether the timestamp stored in shared
 * preferences is old enough, so the throttle holds across restarts. When it is, the manager
 * fetches sensitive-word changes into the local database, the URL whitelist into DataModel, and
 * emoji configs, which come from the server only on Wi-Fi. Unread-count events go to the host
 * app's notify callback, and requestSocialRemind separately stores remind data and then posts a
 * contact cache event.
 */
package com.brivazo.im.nova.conn;

import android.content.Context;
import android.net.ConnectivityManager;

import com.bellano.api.ApiRequest;
import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.brivazo.im.biz.data.DataModel;
import com.brivazo.im.biz.entity.prompt.SensitiveMessage;
import com.brivazo.im.biz.task.biz.entity.SensitiveMeta;
import com.brivazo.im.biz.task.biz.entity.SocialRemindMeta;
import com.brivazo.im.biz.task.biz.entity.WhiteListMeta;
import com.brivazo.im.libs.emoji.utils.EmojiHelper;
import com.brivazo.im.libs.prefs.SharedPrefsHelper;
import com.brivazo.imutils.Logger;
import com.brivazo.im.nova.data.IMMgjDatabaseHelper;
import com.brivazo.im.nova.event.ContactCacheEvent;
import com.brivazo.im.sdk.APPEntrance;
import com.brivazo.imbase.conn.IMBaseManager;
import com.brivazo.imsdk.event.UnreadEvent;
import com.brivazo.imutils.NetworkUtil;
import com.brivazo.imutils.otto.IMMGEvent;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class IMMgjLoginManager extends IMBaseManager {

    private final static String LOG_TAG = IMMgjLoginManager.class.getName();
    /**
     * Created lazily by getInstance and kept for the process lifetime.
     */
    private static IMMgjLoginManager mInstance;

    /**
     * Minimum gap between config fetch rounds: 8 * 60 * 60 * 1000 = 28,800,000 ms, i.e. eight
     * hours.
     */
    private static final int REQ_TIME = 8 * 60 * 60 * 1000;

    /**
     * Double-checked creation: the class lock is taken only while the instance is still null.
     */
    public static IMMgjLoginManager getInstance() {

        if (mInstance == null) {
            synchronized (IMMgjLoginManager.class) {

                if (mInstance == null) {
                    mInstance = new IMMgjLoginManager();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void initEnv(Context ctx) {
        super.initEnv(ctx);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lets the @Subscribe onEvent below receive UnreadEvent; onDestory
        // unregisters, so start and destroy calls must be paired.
        IMMGEvent.getInstance().register(this);
        onInitReq();
    }

    @Override
    public void onDestory() {
        super.onDestory();
        IMMGEvent.getInstance().unregister(this);
    }

    /**
     * Synchronized so two concurrent callers cannot both read an old timestamp in allowRequest
     * before either writes the new one, which would launch the three requests twice.
     */
    public synchronized void onInitReq() {
        // All three requests share one preference key, so they are throttled together. The time is
        // written before any request runs, so a failed request still waits out the full interval.
        if (allowRequest("im_app_req_time", REQ_TIME)) {
            requestSensitive();
            requestWhiteList();
            requestEmotion();
        }
    }

    @Subscribe
    public void onEvent(UnreadEvent unreadEvent) {
        // Only UNREAD_CNT_CHANGE is acted on; every other value falls through to default.
        switch (unreadEvent) {
            case UNREAD_CNT_CHANGE:
                // The count is read from DataModel when the event arrives; the event itself
                // carries no number.
                int cnt = DataModel.getInstance().getUnreadMessageCount();
                APPEntrance.getInstance().getNotifyCallback().onUnreadNotify(cnt);
                break;
            default:
                break;
        }
    }

    /**
     * 该方法只是记录请求时间是否需要超过规定时间。本身不包含具体请求实现部分,需要每个请求接口自定义请求实现
     *
     * @param reqName      请求本地存储记录名字
     * @param timeInterval 请求间隔时间
     */
    private boolean allowRequest(String reqName, long timeInterval) {
        // Without a context nothing can be read or stored, so the request is refused.
        if (APPEntrance.getInstance().getContext() != null) {
            // A missing key defaults to 0, so the very first call always passes, since now minus 0
            // exceeds the interval.
            long preTime = SharedPrefsHelper.getLongWithDefault(APPEntrance.getInstance().getContext(),
                    "com_brivazo_im_time", reqName, 0);
            long nowTime = System.currentTimeMillis();
            // Example: previous 1,000,000 with interval 28,800,000 allows again once now reaches
            // 29,800,000. A clock moved backwards gives a negative gap and refuses until it
            // catches up.
            if (nowTime - preTime >= timeInterval) {
                // Stores now at once, so the new window starts from the moment of approval.
                SharedPrefsHelper.putLong(APPEntrance.getInstance().getContext(),
                        "com_brivazo_im_time", reqName, nowTime);
                return true;
            }
        }
        return false;
    }

    private void requestEmotion() {
        // Local emoji configs are loaded on every allowed round; a server fetch is added only when
        // the network type is Wi-Fi, otherwise the local configs stay in use.
        EmojiHelper.getInstance().loadEmojiConfigs();
        int type = NetworkUtil.getNetWorkType(APPEntrance.getInstance().getContext());
        if (type == ConnectivityManager.TYPE_WIFI) {
            EmojiHelper.getInstance().fetchConfigsFromServer(APPEntrance.getInstance().getContext());
        }
    }

    private void requestSensitive() {
        try {
            HashMap<String, String> hmParams = new HashMap<String, String>();
            // Sends the largest sensitive-word id held in the local database as the id parameter.
            hmParams.put("id", String.valueOf(IMMgjDatabaseHelper.getInstance().getSensitiveMaxId()));
            UICallback<SensitiveMeta> uiCallback = new UICallback<SensitiveMeta>() {

                @Override
                public void onSuccess(SensitiveMeta sensitiveMeta) {
                    Logger.d(LOG_TAG, "reqSensitiveWords#onSuccess");
                    if (sensitiveMeta != null) {
                        SensitiveMeta.Result response = sensitiveMeta.getResult();
                        ArrayList<SensitiveMeta.SensitiveWord> list = response.sensitiveword;
                        {
                            // A missing or empty list means there is nothing to apply.
                            if (list == null || list.size() < 1) {
                                return;
                            }
                            Logger.d(LOG_TAG, "SensitiveMessage size %d", list.size());
                            Iterator<SensitiveMeta.SensitiveWord> iterator = list.iterator();
                            while (iterator.hasNext()) {
                                SensitiveMeta.SensitiveWord item = iterator.next();
                                SensitiveMessage sensitiveMessage = new SensitiveMessage(item);
                                // Status 1 removes the word locally. Status 0 adds it only if it
                                // is not already stored, so a repeated delivery creates no
                                // duplicates. Any other status is ignored.
                                if (item.status == 1) {
                                    IMMgjDatabaseHelper.getInstance().deleteSensitive(sensitiveMessage);
                                } else if (item.status == 0) {
                                    if (IMMgjDatabaseHelper.getInstance().isSensitiveExit(sensitiveMessage)) {
                                        continue;
                                    } else {
                                        IMMgjDatabaseHelper.getInstance().addSensitive(sensitiveMessage);
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    // Failures are only logged; because the timestamp was already written, the
                    // next attempt waits for the next allowed window.
                    Logger.e(LOG_TAG, "reqSensitiveWords#onFailure(%d,%s)", code, msg);
                }
            };
            ApiRequest.Builder<SensitiveMeta> builder = new ApiRequest.Builder(0);
            builder.method(1).url("https://www.app.example/nmapi/im/v1/sensitiveword/getV2").params(hmParams)
                    .clazz(SensitiveMeta.class).showToast(false).uiCallback(uiCallback).useHttpDns(false);
            ApiRequest<SensitiveMeta> request = builder.build();
            BaseApi.getInstance().request(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void requestWhiteList() {
        try {
            UICallback<WhiteListMeta> uiCallback = new UICallback<WhiteListMeta>() {

                @Override
                public void onSuccess(WhiteListMeta whiteListMeta) {
                    try {
                        Logger.d(LOG_TAG, "requestWhiteList#onSuccess");
                        if (whiteListMeta != null) {
                            ArrayList<WhiteListMeta.WhiteList> whiteLists = whiteListMeta.getResult();
                            {
                                // On an empty result setWhiteList is not called, so DataModel
                                // keeps whatever whitelist it already had.
                                if (whiteLists == null || whiteLists.size() < 1) {
                                    return;
                                }
                                ArrayList<String> whiteListString = new ArrayList<String>();
                                Iterator<WhiteListMeta.WhiteList> iterator = whiteLists.iterator();
                                while (iterator.hasNext()) {
                                    WhiteListMeta.WhiteList whiteList = iterator.next();
                                    // Only the url field of each entry is kept; the collected
                                    // strings go to DataModel in one call.
                                    whiteListString.add(whiteList.url);
                                }
                                Logger.d(LOG_TAG, "requestWhiteList size %d", whiteListString.size());
                                DataModel.getInstance().setWhiteList(whiteListString);
                            }
                        }
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    Logger.e(LOG_TAG, "requestWhiteList#onFailure(%d,%s)", code, msg);
                }
            };
            ApiRequest.Builder<WhiteListMeta> builder = new ApiRequest.Builder(0);
            builder.method(1).url("https://www.app.example/nmapi/im/v1/url/urlwhitelistV2")
                    .clazz(WhiteListMeta.class).showToast(false).uiCallback(uiCallback).useHttpDns(false);
            ApiRequest<WhiteListMeta> request = builder.build();
            BaseApi.getInstance().request(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //关注登陆首页通知
    public void requestSocialRemind() {
        // Not throttled like onInitReq; each call sends a new request without any parameters.
        BaseApi.getInstance().post("https://www.app.example/nmapi/socialchat/v1/remind/showremind", null, SocialRemindMeta.class,
                false, new UICallback<SocialRemindMeta>() {

                    @Override
                    public void onSuccess(SocialRemindMeta socialRemindMeta) {
                        Logger.d(LOG_TAG, "reqSocialReminds#onSuccess");
                        if (socialRemindMeta != null) {
                            DataModel.getInstance().setSocialRemind(socialRemindMeta.getResult());
                            // The event is posted after DataModel is updated, so subscribers that
                            // react to it read the new remind data.
                            IMMGEvent.getInstance().post(new ContactCacheEvent(ContactCacheEvent.ContactAction.CONTACT_SOCIAL_NOTIFY));
                        }
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        Logger.e(LOG_TAG, "reqSocialReminds#onFailure(%d,%s)", i, s);
                    }
                });
    }
}
