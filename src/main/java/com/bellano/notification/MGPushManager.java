/*
 * Turns push payloads from two push SDKs into broadcasts or system notifications and keeps the
 * device push ids reported to the app. A process-wide singleton holds the context, while static
 * settings from setPushParams and registerPushService shape every later push; a push handled on
 * the display path before a scheme is set is dropped with code 12. Receivers pass new ids to
 * handleClientId, which forwards them to the SaveClientIdListener, and JSON payloads to
 * handlePushContent, which postNotification parses, validates and routes. On the notification path
 * images load on a worker thread and the notification is posted from the main looper, with every
 * outcome reported as a coded MGVegetaGlass event.
 */
package com.bellano.notification;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.RemoteViews;

import com.ixronex.utils.MGPreferenceManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.igexin.sdk.PushManager;
import com.bellano.notification.data.MGBaseData;
import com.bellano.notification.data.MGNotifyData;
import com.brivazo.utils.MGVegetaGlass;
import com.squareup.picasso.Picasso;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MGPushManager {

    /**
     * Whatever Context the first getInstance call passes is kept for the singleton's lifetime;
     * contexts given to later getInstance calls are ignored.
     */
    private Context mContext = null;
    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile MGPushManager sInstance = null;

    private static final String APP_PREFERENCE_NAME = "app_preference";
    private static final String KEY_CLIENT_ID = "key_client_id";
    private static final String KEY_PUSH_ID = "push_id_long";
    /**
     * Epoch milliseconds of the last time the GT client id was forwarded to the listener;
     * KEY_LAST_SEND_MI does the same for the Xiaomi regid.
     */
    private static final String KEY_LAST_SEND_GT = "key_last_send_cid_time";

    private static final String KEY_XIAOMI_REG_ID = "key_xiaomi_regid";
    private static final String KEY_LAST_SEND_MI = "key_last_send_reg_id_time";

    /* 推送广播ACTION */
    private static String  mPushRecvAction = "";
    /**
     * Static like the other push settings, so the values are shared by the whole process and read
     * by the static postNotification path.
     */
    private static String mScheme = "";
    private static String mDefaultUrl = "";
    /* 推送资源对应的id */
    private static int mSmallIcon = 0;
    private static int mIcon = 0;
    /* 是否需要打消息到专属频道 */
    private static boolean isConsumer = false;

    /**
     * 6 h × 60 min × 60 s × 1000 ms = 21,600,000 ms, the interval after which an unchanged id is
     * forwarded again.
     */
    private static final int SIX_HOUR = 6 * 60 * 60 * 1000;
    private SaveClientIdListener mSaveClientIdListener = null;

    private static final String KEY_ID = "id";
    private static final String KEY_URL = "url";

    private static final String PUSH_RECEIVE = "90001";
    private static final String PUSH_BBORAD_NUM = "90003";

    public static final int PUSH_FROM_GT = 1;
    public static final int PUSH_FROM_MI = 2;

    public static final int OPERATIONS_TYPE_ID = 1439311252;
    public static final int SYSTEM_TYPE_ID = 1439311314;

    public static final String KEY_PUSH_FROM_TYPE = "key_push_from_type";
    public static final String KEY_PUSH_DATA = "key_push_data";

    /**
     * Private; instances come only from getInstance.
     */
    private MGPushManager(Context context) {
        mContext = context;
    }

    public static MGPushManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (MGPushManager.class) {
                if (sInstance == null) {
                    sInstance = new MGPushManager(context);
                }
            }
        }

        return sInstance;
    }

    /**
     * 注册个推和小米推送服务
     */
    public void registerPushService(String pushRecvAction, String xmAppId, String xmAppToken) {
        // An empty action leaves the previously configured action in place instead of clearing it.
        if (!TextUtils.isEmpty(pushRecvAction)) {
            mPushRecvAction = pushRecvAction;
        }
        registerPushService(xmAppId, xmAppToken);
    }

    public void registerPushService(String xmAppId, String xmAppToken) {
		/* 各种推送Service注册 */
        Context context = mContext.getApplicationContext();
        // When the app runs in several processes, only the one named exactly like the package
        // initialises both SDKs.
        if (shouldInit(context)) {
            PushManager.getInstance().initialize(context);
            MiPushClient.registerPush(context,
                    xmAppId, xmAppToken);
        }
    }

    /**
     * 设置推送参数
     *
     * @param action            ：接收推送数据的广播ACTION
     * @param scheme            ：点击推送条目跳转使用的scheme
     * @param defUrl            ：点击推送设置默认跳转
     * @param smallIcon         ：Android5.0及以上版本的推送状态栏图标
     * @param icon              ：Android5.0以下版本的推送状态栏图标，也作为默认大图标
     * @param isNeedConsumeData ：是否需要设置回调广播，进行数据的处理逻辑
     */
    public void setPushParams(String action, String scheme, String defUrl,
                              int smallIcon, int icon, boolean isNeedConsumeData) {
        // Empty strings and zero resource ids count as not given and keep earlier values, so the
        // settings can be supplied in several calls.
        if (!TextUtils.isEmpty(action))
            mPushRecvAction = action;
        if (!TextUtils.isEmpty(scheme))
            mScheme = scheme;
        if (!TextUtils.isEmpty(defUrl))
            mDefaultUrl = defUrl;
		/* 针对Android L 状态栏适配 */
        if (smallIcon != 0) {
            mSmallIcon = smallIcon;
        }
        if (icon != 0) {
            mIcon = icon;
        }
        // Unlike the other settings, this flag is always overwritten, including with false.
        isConsumer = isNeedConsumeData;
    }

    /**
     * 设置保存pushID的监听器
     */
    public void setOnSaveClientIdListener(SaveClientIdListener listener) {
        mSaveClientIdListener = listener;
    }

    // 把已保存的clientid和小米regid回调给监听器
    public void saveClientId() {
        // Replays the ids written by the save...ToSharedPreferences methods; each callback fires
        // only if its id is non-empty and a listener is set, so calling this before
        // setOnSaveClientIdListener does nothing.
        SharedPreferences sp = mContext.getSharedPreferences(APP_PREFERENCE_NAME, Context.MODE_PRIVATE);

        String clientId = sp.getString(KEY_CLIENT_ID, "");
        if (!TextUtils.isEmpty(clientId) && mSaveClientIdListener != null) {
            mSaveClientIdListener.onSaveClientId(clientId);
        }
        String xiaoMiRegId = sp.getString(KEY_XIAOMI_REG_ID, "");
        if (!TextUtils.isEmpty(xiaoMiRegId) && mSaveClientIdListener != null) {
            mSaveClientIdListener.onSaveXiaoMiRegId(xiaoMiRegId);
        }
    }

    /**
     * commit() writes synchronously, so the id is on disk before the method returns.
     */
    public void saveGetuiClientIdToSharedPreferences(String cid) {
        mContext.getSharedPreferences(APP_PREFERENCE_NAME, Context.MODE_PRIVATE)
                .edit().putString(KEY_CLIENT_ID, cid).commit();
    }

    public void saveXiaomiRegIdToSharedPreferences(String regid) {
        mContext.getSharedPreferences(APP_PREFERENCE_NAME, Context.MODE_PRIVATE)
                .edit().putString(KEY_XIAOMI_REG_ID, regid).commit();
    }

    // 注册cid的逻辑，gt和小米通用
    void handleClientId(int pushFromType, String clientId) {
        // The GT and MI branches apply the same rule, each with its own preference keys and
        // listener callback.
        if (pushFromType == PUSH_FROM_GT) {
            SharedPreferences sp = mContext.getSharedPreferences(APP_PREFERENCE_NAME, Context.MODE_PRIVATE);
            String savedCId = sp.getString(KEY_CLIENT_ID, "");
            long lastTime = sp.getLong(KEY_LAST_SEND_GT, 0);
            // Guards against a stored null so the equals call below cannot throw.
            if (savedCId == null) {
                savedCId = "";
            }
            // Example: the id was sent at time T; the same id arriving at T+5h is skipped, at T+6h
            // it is forwarded again. Only the send time is written here; the stored id itself is
            // written by saveGetuiClientIdToSharedPreferences.
            if (!savedCId.equals(clientId) || System.currentTimeMillis() - lastTime >= SIX_HOUR) { //当超了6 个小时时间在重发一下该cid
                if (!TextUtils.isEmpty(clientId)) {
                    // The timestamp is recorded even when no listener is set, so a missing
                    // listener still starts the six-hour wait.
                    sp.edit().putLong(KEY_LAST_SEND_GT, System.currentTimeMillis()).commit();
                    if (mSaveClientIdListener != null) {
                        mSaveClientIdListener.onSaveClientId(clientId);
                    }
                }
            }
        } else if (pushFromType == PUSH_FROM_MI) {
            SharedPreferences sp = mContext.getSharedPreferences(APP_PREFERENCE_NAME, Context.MODE_PRIVATE);
            String savedRegId = sp.getString(KEY_XIAOMI_REG_ID, "");
            long lastTime = sp.getLong(KEY_LAST_SEND_MI, 0);
            if (savedRegId == null) {
                savedRegId = "";
            }
            // Same rule as the GT branch, using KEY_XIAOMI_REG_ID and KEY_LAST_SEND_MI.
            if (!savedRegId.equals(clientId) || System.currentTimeMillis() - lastTime >= SIX_HOUR) { //当超了6 个小时时间在重发一下该cid
                if (!TextUtils.isEmpty(clientId)) {
                    sp.edit().putLong(KEY_LAST_SEND_MI, System.currentTimeMillis()).commit();
                    if (mSaveClientIdListener != null) {
                        mSaveClientIdListener.onSaveXiaoMiRegId(clientId);
                    }
                }
            }
        }
    }

    // 推送的逻辑，gt和小米通用
    void handlePushContent(int pushFromType, String content) {
        // Empty or null payloads are dropped without any event.
        if (!TextUtils.isEmpty(content)) {
            postNotification(mContext, content, pushFromType);
        }
    }

    /**
     * Static so it reads only the static settings. Failure codes reported along the way: 6
     * unparsable JSON, 7 failed status check, 8 pushType -1, 9 missing title or content, 10 URL
     * encoding failure, 12 no scheme; code 11 comes later from showNotification.
     */
    public static void postNotification(final Context ctx, final String pushData, final int pushFromType) {

        MGNotifyData data = null;

        try {
            data = new Gson().fromJson(pushData, MGNotifyData.class);
        } catch (JsonSyntaxException e) {

            exceptionEvent(pushFromType, ctx, 6);
            e.printStackTrace();
            return;
        }

        // checkData rejects a null result, a missing status or a status code other than 1001.
        if (!checkData(data)) {
            exceptionEvent(pushFromType, ctx, 7);
            return;
        }

        MGNotifyData.Data pushData1 = data.getResult().getData();

        final int pushType = pushData1.getPushType();

        // A type of -1 is neither shown nor broadcast; it is only reported together with its uri.
        if (pushType == -1) {
            exceptionEvent(pushFromType, pushType, pushData1.getUri(), ctx, 8);
            return;
        }

        // Type 3 never becomes a notification: show, url and imageUrl are broadcast under the
        // action INTNET_ACTION_FLOAT for any receiver listening there, then reported.
        if (pushType == 3) {//显示浮动按钮

            Intent floatIntent = new Intent();
            floatIntent.putExtra("show", pushData1.getShow());
            floatIntent.putExtra("url", pushData1.getUri());
            floatIntent.putExtra("imageUrl", pushData1.getImageUrl());
            floatIntent.setAction("INTNET_ACTION_FLOAT");
            ctx.sendBroadcast(floatIntent);

            buoyEvent(pushFromType, pushType, pushData1.getUri(), pushData1.getShow(), pushData1.getImageUrl());

            return;
        }

        // On this path the raw JSON is handed over by broadcast and nothing is shown here, so the
        // duplicate check and image loading below are skipped.
        if (isConsumer && !TextUtils.isEmpty(mPushRecvAction)) { //如果有设置对应的
			/*
			 * add a new Action,so we can consume received
			 * push message and so on.
			 */
            Intent intent = new Intent();
            // Receivers read these extras with the public KEY_PUSH_FROM_TYPE and KEY_PUSH_DATA
            // constants.
            intent.putExtra(KEY_PUSH_FROM_TYPE, pushFromType);
            intent.putExtra(KEY_PUSH_DATA, pushData);
            intent.setAction(mPushRecvAction);
            ctx.sendBroadcast(intent);
            normalEvent(pushFromType, pushType, pushData1.getUri(), ctx, PUSH_BBORAD_NUM);
        } else { // just showing
			/* ensure that message can not be consumed twice */
            MGPreferenceManager sp = MGPreferenceManager.getInstance();
            // Last shown push id, default 1, kept through MGPreferenceManager rather than the
            // app_preference file that holds the ids.
            long oPushID = sp.getLong(KEY_PUSH_ID, 1);
            long nPushId = 0;
            try {
                // A pushid that is missing or not a number ends handling silently, with no event.
                nPushId = Long.parseLong(pushData1.getPushid());
            } catch (Exception e1) {
                return;
            }
            final String pushTitle = pushData1.getTitle();
            final String pushCommit = pushData1.getContent();
            // Example: stored 5, incoming 7 passes and 7 is stored; a repeated 7 or an older 6 is
            // then dropped with no event. Id 0 always passes and never changes the stored value.
            if (oPushID < nPushId || nPushId == 0) {// 间歇性推送时候 过滤
                if (!TextUtils.isEmpty(pushTitle)
                        && !TextUtils.isEmpty(pushCommit)) {
                    if (nPushId != 0) {
                        sp.setLong(KEY_PUSH_ID, nPushId);
                    }

                    final String url = pushData1.getUri();
                    // Reported before any image loads, so it counts accepted pushes even if
                    // display fails later.
                    normalEvent(pushFromType, pushType, url, ctx, PUSH_BBORAD_NUM);
                    String pic = null;
                    String bigImage = null;
                    try {
                        if (pushData1.getPic() != null) {
                            // Image URLs arrive percent-encoded in the payload and are decoded
                            // here; a null field stays null.
                            pic = URLDecoder.decode(pushData1.getPic(), "utf-8");
                        }
                        if (pushData1.getImageUrl() != null) {
                            bigImage = URLDecoder.decode(pushData1.getImageUrl(),
                                    "utf-8");
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // 如果设置了自定义scheme
                    String Myurl = null;
                    // Without a scheme the tap intent has no target, so the push is reported with
                    // code 12 and dropped.
                    if (TextUtils.isEmpty(mScheme)) {
                        exceptionEvent(pushFromType, ctx, 12);
                        return;
                    } else {
                        // Fallback target when the payload has no url; mDefaultUrl is appended
                        // without encoding.
                        Myurl = mScheme + "://push?url=" + mDefaultUrl;
                        try {
                            if (!TextUtils.isEmpty(url)) {
                                Myurl = mScheme + "://push?url=" + URLEncoder.encode(url, "utf-8")
                                        + "&" + KEY_ID + "=" + pushData1.getPushid();
                            }
                        } catch (UnsupportedEncodingException e) {
                            exceptionEvent(pushFromType, pushType, pushData1.getUri(), ctx, 10);
                            e.printStackTrace();
                        }
                    }

                    final Intent intents = new Intent();
                    intents.setData(Uri.parse(Myurl));
                    intents.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Seconds since the epoch truncated to int, used as the PendingIntent request
                    // code.
                    Calendar calendar = Calendar.getInstance();
                    long timeInMillis = calendar.getTimeInMillis() / 1000;
                    PendingIntent contentIntent = PendingIntent.getActivity(ctx,
                            (int) timeInMillis, intents,
                            PendingIntent.FLAG_UPDATE_CURRENT);

                    URL bigImageUrl = null;
                    URL smallImageUrl = null;
                    String bg_color = "";
                    try {
                        // A null or malformed big image URL leaves bigImageUrl null and bg_color
                        // empty, which later turns off the expanded view.
                        bigImageUrl = new URL(bigImage);

                        Uri bigImageUri = Uri.parse(bigImage);

                        // The expanded view's background comes from the image URL's c query
                        // parameter, defaulting to ffffffff, which parses as #AARRGGBB opaque
                        // white.
                        bg_color = bigImageUri.getQueryParameter("c");
                        bg_color = TextUtils.isEmpty(bg_color) ? "ffffffff" : bg_color;

                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }

                    // get the medium image
                    try {
                        smallImageUrl = new URL(pic);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }

                    // Without a usable medium image only the big image is loaded, and the large
                    // icon later falls back to a resource.
                    if (TextUtils.isEmpty(pic) || smallImageUrl == null) {
                        final String finalBigImage = bigImage;
                        final URL finalBigImageUrl = bigImageUrl;
                        final String finalBg_color = bg_color;
                        // Network loads run on a new thread because Picasso's get() is synchronous
                        // and must not run on the main thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                loadBigContentImage(pushFromType,
                                        url, ctx, finalBigImage, finalBigImageUrl,
                                        finalBg_color, null,
                                        pushType, pushTitle, pushCommit,
                                        contentIntent);
                            }
                        }).start();
                    } else {
                        final String finalPic = pic;
                        final String finalBigImage1 = bigImage;
                        final URL finalBigImageUrl1 = bigImageUrl;
                        final String finalBg_color1 = bg_color;
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // Fetches the icon scaled to 64 dp square, e.g. 128 px at
                                    // density 2.0. Every outcome, IOException included, still
                                    // reaches loadBigContentImage, only without the icon.
                                    Bitmap largeIcon = Picasso.with(ctx)
                                            .load(finalPic)
                                            .resize(dp2px(ctx, 64),
                                                    dp2px(ctx, 64))
                                            .get();
                                    if (null != largeIcon) {
                                        loadBigContentImage(pushFromType,
                                                url, ctx, finalBigImage1, finalBigImageUrl1,
                                                finalBg_color1, largeIcon,
                                                pushType, pushTitle, pushCommit,
                                                contentIntent);
                                    } else {
                                        loadBigContentImage(pushFromType,
                                                url, ctx, finalBigImage1, finalBigImageUrl1,
                                                finalBg_color1, null,
                                                pushType, pushTitle, pushCommit,
                                                contentIntent);
                                    }
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                    loadBigContentImage(pushFromType,
                                            url, ctx, finalBigImage1, finalBigImageUrl1,
                                            finalBg_color1, null,
                                            pushType, pushTitle, pushCommit,
                                            contentIntent);
                                }
                            }
                        }).start();
                    }
                } else {
                    exceptionEvent(pushFromType, pushType, pushData1.getUri(), ctx, 9);
                }
            }
        }
    }

    /**
     * Adds no behaviour to Handler; the looper it is built with decides where posted runnables
     * run.
     */
    public static class NotifyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

        public NotifyHandler() {
        }

        public NotifyHandler(Looper looper) {
            super(looper);
        }
    }

    /**
     * Runs on the worker thread: downloads the big image when there is one, then posts
     * showNotification to the main looper with it or with null. Every branch posts exactly once,
     * so each accepted push yields at most one notification; below JELLY_BEAN the download is
     * skipped.
     */
    private static void loadBigContentImage(final int pushFromType,
                                            final String url, final Context ctx, String bigImage,
                                            URL bigImageUrl, String bgColor, Bitmap bitmap,
                                            final int pushType, final String pushTitle,
                                            final String pushCommit, PendingIntent contentIntent) {

        NotifyHandler mainHandler = new NotifyHandler(Looper.getMainLooper());

        // get the big image
        if (!TextUtils.isEmpty(bigImage) && bigImageUrl != null
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                Bitmap largeIcon = Picasso.with(ctx).load(Uri.parse(bigImage))
                        .get();

                if (null != largeIcon) {
                    final Bitmap finalLargeIcon = largeIcon;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showNotification(pushFromType, url, ctx, pushType,
                                    bitmap, finalLargeIcon, bgColor, pushTitle,
                                    pushCommit, contentIntent);
                        }
                    });

                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showNotification(pushFromType, url, ctx, pushType,
                                    bitmap, null, bgColor, pushTitle, pushCommit,
                                    contentIntent);
                        }
                    });
                }
            } catch (IOException e) {
                e.printStackTrace();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showNotification(pushFromType, url, ctx, pushType,
                                bitmap, null, bgColor, pushTitle, pushCommit,
                                contentIntent);
                    }
                });

            }
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showNotification(pushFromType, url, ctx, pushType, bitmap,
                            null, bgColor, pushTitle, pushCommit, contentIntent);
                }
            });
        }
    }

    /**
     * Builds and posts the notification on the main thread; any exception, an invalid bgColor
     * included, is reported as code 11 and nothing is shown.
     */
    private static void showNotification(int pushFromType,
                                         String url, Context ctx, int pushType,
                                         Bitmap bitmap, Bitmap largeIcon, String bgColor, String pushTitle,
                                         String pushCommit, PendingIntent contentIntent) {
        NotificationCompat.Builder builder2;
        Notification notify;
        NotificationManager manager;
        try {
            builder2 = new NotificationCompat.Builder(ctx);
            // From LOLLIPOP on the status-bar icon is mSmallIcon, below it mIcon; either falls
            // back to R.drawable.ic_launcher when unset (0).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (mSmallIcon != 0) {
                    builder2.setSmallIcon(mSmallIcon);
                } else {
                    builder2.setSmallIcon(R.drawable.ic_launcher);
                }
            } else {
                if (mIcon != 0) {
                    builder2.setSmallIcon(mIcon);
                } else {
                    builder2.setSmallIcon(R.drawable.ic_launcher);
                }
            }
            // bitmap is the downloaded 64 dp icon; without it mIcon or the launcher icon is
            // decoded as the large icon.
            if (bitmap == null) {
                if (mIcon != 0) {
                    builder2.setLargeIcon(BitmapFactory.decodeResource(
                            ctx.getResources(), mIcon));
                } else {
                    builder2.setLargeIcon(BitmapFactory.decodeResource(
                            ctx.getResources(), R.drawable.ic_launcher));
                }
            } else {
                builder2.setLargeIcon(bitmap);
            }

            builder2.setContentTitle(pushTitle);
            builder2.setContentText(pushCommit);
            builder2.setWhen(System.currentTimeMillis());
            builder2.setContentIntent(contentIntent);
            builder2.setAutoCancel(true);
            builder2.setOnlyAlertOnce(true);

            notify = builder2.build();
            // Default sound and vibration are OR'ed in, keeping any defaults the builder already
            // set.
            notify.defaults |= Notification.DEFAULT_SOUND;
            notify.defaults |= Notification.DEFAULT_VIBRATE;

            // if current SDK is at least JellyBean,using bigContentView
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                    && largeIcon != null && !TextUtils.isEmpty(bgColor)) {
                // The expanded view shows the banner over bgColor; it is used only with JELLY_BEAN
                // or later, a loaded banner and a non-empty colour.
                RemoteViews remoteViews = new RemoteViews(
                        ctx.getPackageName(), R.layout.navigation_big_contentview);
                remoteViews.setImageViewBitmap(R.id.notify_image, largeIcon);
                // Color.parseColor accepts #RRGGBB or #AARRGGBB; other text throws and lands in
                // the catch as code 11.
                remoteViews.setInt(R.id.big_content_layout, "setBackgroundColor", Color.parseColor("#" + bgColor));
                notify.bigContentView = remoteViews;
            }
            manager = (NotificationManager) ctx
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Types 0, 1 and 2 use fixed ids, so a new push of the same type replaces the previous
            // one; other types use the clock truncated to int, giving mostly separate entries.
            int notificationId = 0;
            if (pushType == 0) {
                notificationId = OPERATIONS_TYPE_ID;
            } else if (pushType == 1) {
                notificationId = SYSTEM_TYPE_ID;
            } else if (pushType == 2) {
                notificationId = 1000000000;
            } else {
                notificationId = (int) System.currentTimeMillis();
            }

            //pushType=2时，APP在前台运行不显示通知

            if (pushType == 2) {
                // A suppressed type 2 push also sends no PUSH_RECEIVE event.
                if (!isAppRunning(ctx)) {
                    manager.notify(notificationId, notify);
                    normalEvent(pushFromType, pushType, url, ctx, PUSH_RECEIVE);
                }
            } else {
                manager.notify(notificationId, notify);
                normalEvent(pushFromType, pushType, url, ctx, PUSH_RECEIVE);
            }
        } catch (Exception e) {
            exceptionEvent(pushFromType, pushType, url, ctx, 11);
            e.printStackTrace();
        }
    }

    /**
     * Accepts only a non-null payload with a status whose code is 1001.
     */
    private static boolean checkData(MGBaseData data) {
        if (data == null || data.status == null || data.status.code != 1001) {
            return false;
        }

        return true;
    }

    /**
     * Looks only at the first task returned; true when its top or base activity belongs to this
     * package. Without permission or with no tasks it returns false, so type 2 pushes are then
     * shown.
     */
    private static boolean isAppRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = null;

        try {
            list = am.getRunningTasks(100);
        } catch (SecurityException e) {
            // no permission: treated as not running
        }

        String packageName = context.getPackageName();
        if (list != null && !list.isEmpty()) {
            ActivityManager.RunningTaskInfo info = list.get(0);
            if (info.topActivity.getPackageName().equals(packageName)
                    || info.baseActivity.getPackageName().equals(packageName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Rounds to the nearest pixel: 64 dp at density 1.5 gives 96.5, stored as 96. If reading the
     * density throws, the dp value is returned unchanged.
     */
    private static int dp2px(Context context, int dp) {
        int px = dp;
        try {
            float density = getDensity(context);
            px = (int) (density * dp + 0.5);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return px;
    }

    private static float getDensity(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.density;
    }

    /**
     * True only when an entry has this process's pid and a name equal to the package name, meaning
     * the app's default process.
     */
    private static boolean shouldInit(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Common payload for success events: source, type, url and package, sent under the event code
     * passed in.
     */
    private static void normalEvent(int push_from, int push_type, String push_url, Context ctx, String event) {

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("push_from_type", push_from);
        map.put("push_type", push_type);  //0，运营；1，系统；2，订单
        map.put("push_url", push_url);  //推送URI
        map.put("package_name", ctx.getPackageName());
        MGVegetaGlass.instance().event(event, map);
    }

    /**
     * 添加统计
     */
    private static void exceptionEvent(int push_from, int push_type, String push_url, Context ctx, int exception) {

        // Failure event 90005 carrying the numeric failure code plus push type and url.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("push_data_exception", exception);
        map.put("push_from_type", push_from);
        map.put("push_type", push_type);  //0，运营；1，系统；2，订单
        map.put("push_url", push_url);  //推送URI
        map.put("package_name", ctx.getPackageName());
        MGVegetaGlass.instance().event("90005", map);
    }

    /**
     * Variant for failures before the push type is known, such as parse errors; it omits type and
     * url.
     */
    private static void exceptionEvent(int push_from, Context ctx, int exception) {

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("push_data_exception", exception);
        map.put("push_from_type", push_from);
        map.put("package_name", ctx.getPackageName());
        MGVegetaGlass.instance().event("90005", map);
    }

    /**
     * Floating-button events use the same PUSH_BBORAD_NUM code as broadcast deliveries, but carry
     * show and imageUrl instead of the package name.
     */
    private static void buoyEvent(int push_from, int push_type, String push_url, String show, String imageUrl) {

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("push_from_type", push_from);
        map.put("push_type", push_type);  //0，运营；1，系统；2，订单
        map.put("push_url", push_url);  //推送URI
        map.put("show", show);
        map.put("imageUrl", imageUrl);
        MGVegetaGlass.instance().event(PUSH_BBORAD_NUM, map);
    }
}
