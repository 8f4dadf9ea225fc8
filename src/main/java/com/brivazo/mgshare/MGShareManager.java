package com.brivazo.mgshare;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.brivazo.mgshare.sharestrategy.SinaShareStrategy;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's entry to sharing: a link, text and picture to a target (qq, qzone, weixinFriend,
 * weixinFriendQuan, sinaWB, or another app through "system"), or a QR picture; each outcome goes
 * to the listener added last, the one of the share being made (each share panel and share screen
 * adds its own as it is made, and none removes it).
 */
public class MGShareManager {
    public static final String SHARE_TARGET_SYSTEM = "system";

    /** status: -1 shared, 0 canceled, 1 failed, 2 the target app is missing. */
    public interface ShareResultListener {
        void onResult(int status, String message, String type);
    }

    /** The same listener under the name some screens use. */
    public interface ShareResultListerner extends ShareResultListener {
    }

    private static MGShareManager sInstance;
    private final Context mContext;
    private final List<ShareResultListener> mListeners = new CopyOnWriteArrayList<ShareResultListener>();

    private MGShareManager(Context context) {
        mContext = context.getApplicationContext();
        ShareHelper.setCallback(new ShareResultListener() {
            @Override
            public void onResult(int status, String message, String type) {
                for (ShareResultListener listener : mListeners) {
                    listener.onResult(status, message, type);
                }
            }
        });
    }

    public static synchronized MGShareManager instance(Context context) {
        if (sInstance == null) {
            sInstance = new MGShareManager(context);
        }
        return sInstance;
    }

    public void addShareResultListener(ShareResultListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.clear();
            mListeners.add(listener);
        }
    }

    /** Shares from a screen; without one there is nothing to share from, which fails. */
    public void share(Context context, String targetType, String title, String content, String targetUrl, String imgUrl) {
        if (!(context instanceof Activity)) {
            notifyShareResult(false, 1, "", targetType);
            return;
        }
        ShareHelper.share((Activity) context, targetType, title, content, targetUrl, imgUrl, null);
    }

    public void shareQRCode(Activity activity, String targetType, Bitmap bitmap) {
        ShareHelper.shareBitmap(activity, targetType, bitmap, null);
    }

    /** Told by the share screens (and WeChat's entry screen) how a share ended. */
    public void notifyShareResult(boolean success, int errCode, String message, String type) {
        ShareHelper.notifyShareResultByCallback(success ? -1 : errCode, message, type);
    }

    /** The redirect address of the Weibo authorization. */
    public String getWbRedirectUrl() {
        return SinaShareStrategy.getInstance(mContext).getWebRedirectUrl();
    }

    public static boolean checkApkExist(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
