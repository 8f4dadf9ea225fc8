/*
 * Turns share requests into ShareParams and runs the ShareStrategy2 that ShareStrategyFactory
 * picks for them. Each entry point that receives a non-null listener stores it in the static
 * callback, and notifyShareResultByCallback later reports results to that listener. The deprecated
 * overload reuses whichever listener was stored last. Blank image URLs are replaced with
 * defaultImgUrl before the strategy is created, and a target with no matching strategy raises
 * IllegalArgumentException.
 */
package com.brivazo.mgshare;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.brivazo.mgshare.sharestrategy.ShareStrategy2;
import com.brivazo.mgshare.sharestrategy.ShareStrategyFactory;
import com.brivazo.mgshare.sharestrategy.shareparams.ShareParams;
import com.brivazo.mgshare.sharestrategy.shareparams.SystemShareParams;

public class ShareHelper {


    /**
     * Shared by all calls: the last non-null listener passed to a share method wins, while
     * setCallback can also set it to null.
     */
    private static MGShareManager.ShareResultListener callback;

    /**
     * Used by shareParams whenever params.imgUrl is empty; setDefaultImgUrl replaces it.
     */
    private static String defaultImgUrl = "http://cdn.example/pic/default_share_120x120.png";

    /**
     * Shares with the previously registered callback; prefer the overload that takes a callback.
     */
    @Deprecated
    public static void share(Activity activity, String targetType, String title, String content, String targetUrl, String imgUrl) {
        // Passing the stored callback back in leaves it unchanged, since shareParams only
        // overwrites it with a non-null listener.
        shareParams(activity, buildParams(targetType,title, content, targetUrl,imgUrl), callback);
    }

    public static void share(Activity activity, String targetType, String title, String content, String targetUrl, String imgUrl, MGShareManager.ShareResultListener c) {
        shareParams(activity, buildParams(targetType,title, content, targetUrl,imgUrl), c);
    }

    /**
     * Takes a separate path through createByName with the bitmap, so no ShareParams are built and
     * no default image URL is applied.
     */
    public static void shareBitmap(Activity activity, String targetType, Bitmap bitmap, MGShareManager.ShareResultListener c) {
        if (c != null) {
            callback = c;
        }
        ShareStrategy2 strategy = ShareStrategyFactory.createByName(targetType, bitmap, activity);
        if (strategy == null) {
            throw new IllegalArgumentException("--targetType=" + targetType +" is not supported, only weixinquan is supported");
        }
        strategy.shareBitmap(bitmap,activity);
    }

    /**
     * Unlike share, this always builds SystemShareParams, whatever the target type, and also
     * carries appTags.
     */
    public static void shareWithFields(Activity activity, String targetType, String title, String content, String targetUrl, String appTags, String imgUrl, MGShareManager.ShareResultListener c) {
        shareParams(activity, createParams(targetType, title, content, targetUrl, appTags, imgUrl), c);
    }

    private static SystemShareParams createParams(String targetType, String title, String content, String targetUrl, String appTags, String imgUrl) {
        return new SystemShareParams(targetType, title, content, targetUrl, appTags, imgUrl);
    }

    /**
     * The listener is stored before params are checked, so it is kept even when this method then
     * throws.
     */
    public static void shareParams(Activity activity, ShareParams params, MGShareManager.ShareResultListener c) {
        if (c != null) {
            callback = c;
        }

        if (params == null) {
            throw new IllegalArgumentException("---params is not nullable, maybe targetType is not supported---");
        }

        // This writes into the caller's params object, so the caller sees the default URL
        // afterwards.
        if (TextUtils.isEmpty(params.imgUrl)) {
            params.imgUrl = defaultImgUrl;
        }

        ShareStrategy2 strategy = ShareStrategyFactory.createStrategy(params, activity);
        if (strategy == null) {
            throw new IllegalArgumentException("--targetType=" + params.target +" is not supported, maybe MGShareManager.SHARE_TARGET_SYSTEM is suitable");
        }
        strategy.share(activity);
    }


    private static ShareParams buildParams(String targetType, String title, String content, String targetUrl, String imgUrl) {
        ShareParams shareParams;
        // targetType must be non-null, because a switch on a null String throws
        // NullPointerException.
        switch (targetType) {
            case MGShareManager.SHARE_TARGET_SYSTEM:
            case "pinterest":
            case "twitter":
            case "instagram":
            case "facebook":
                // These types use SystemShareParams (the system target's strategy takes no other)
                // with the app's package name. The app name is the type string itself.
                shareParams = new SystemShareParams(title, content, targetUrl, imgUrl, getPackageName(targetType), resolveAppName(targetType));
                break;
            default:
                // Every other type, including the ones the factory resolves by name, gets plain
                // ShareParams carrying the type as its target.
                shareParams = new ShareParams(targetType, title, content, targetUrl, imgUrl);
                break;
        }
        return shareParams;
    }

    private static String resolveAppName(String targetType) {
        return targetType;
    }

    private static String getPackageName(String targetType) {
        // Returns "" for any other type: buildParams calls this for the four types listed below
        // and for the system target, which names no app.
        String ret = "";
        switch (targetType){
            case "pinterest":
                ret = "com.pinterest";
                break;
            case "twitter":
                ret = "com.twitter.android";
                break;
            case "instagram":
                ret = "com.instagram.android";
                break;
            case "facebook":
                ret = "com.facebook.katana";
                break;
        }

        return ret;
    }



    /**
     * Package-private, and unlike the share methods it accepts null, which clears the stored
     * listener.
     */
    static void setCallback(MGShareManager.ShareResultListener c) {
        callback = c;
    }

    /**
     * A null or empty URL keeps the current default.
     */
    public static void setDefaultImgUrl(String defaultImgUrl) {
        if (!TextUtils.isEmpty(defaultImgUrl)) {
            ShareHelper.defaultImgUrl = defaultImgUrl;
        }
    }

    /**
     * Does nothing when no listener has been stored. The listener stays stored after reporting, so
     * later results go to the same one until it is replaced.
     */
    public static void notifyShareResultByCallback(int result, String info, String type) {
        if (callback != null) {
            callback.onResult(result, info, type);
        }
    }


}
