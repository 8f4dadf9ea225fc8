/*
 * Turns share requests into ShareParams, picks a ShareStrategy2 from ShareStrategyFactory, and
 * starts the share on the given Activity. One static listener is shared by all calls: each share
 * overload replaces it only when a non-null listener is passed, and notifyShareResultByCallback
 * forwards results to whichever listener was stored last. A missing image URL is filled from a
 * configurable default before the strategy is chosen. An unsupported target surfaces as an
 * IllegalArgumentException rather than as a silent no-op.
 */
package com.brivazo.mgshare;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.brivazo.mgshare.sharestrategy.ShareStrategy2;
import com.brivazo.mgshare.sharestrategy.ShareStrategyFactory;
import com.brivazo.mgshare.sharestrategy.shareparams.ShareParams;
import com.brivazo.mgshare.sharestrategy.shareparams.SystemShareParams;

public class MGShareUtils {
    /**
     * Static, so a listener stored for one share also receives the results reported for a later
     * share that passed null.
     */
    private static MGShareManager.ShareResultListerner sListener;
    private static String sDefaultImgUrl = "http://cdn.example/pic/default_img_120x120.png";

    @Deprecated
    public static void share(Activity act, String targetType, String shareTitle,
                             String content, String linkUrl, String imgUrl) {
        // Passes the current static listener back in, so the stored listener stays as it was.
        share(act, buildParams(targetType, shareTitle, content, linkUrl, imgUrl), sListener);
    }

    public static void share(Activity act, String targetType,
                             String shareTitle, String content, String linkUrl, String imgUrl,
                             MGShareManager.ShareResultListerner listerner) {
        share(act, buildParams(targetType, shareTitle, content, linkUrl, imgUrl), listerner);
    }


    /**
     * The bitmap and activity go both to the factory and to shareBitmap. A null strategy means the
     * target name is not handled for bitmaps.
     */
    public static void share(Activity act, String target, Bitmap bitmap, MGShareManager.ShareResultListerner listener) {
        if (listener != null) {
            sListener = listener;
        }
        //目前只支持weixinquan分享bitmap
        ShareStrategy2 strategy = ShareStrategyFactory.createByName(target, bitmap, act);
        if (strategy == null) {
            throw new IllegalArgumentException("--targetType="
                    + target + " is not supported, only weixinquan is supported");
        }
        strategy.shareBitmap(bitmap, act);
    }

    public static void shareByIntent(Activity act, String shareTitle,
                                     String content, String linkUrl, String imgUrl, String packageName,
                                     String appName, MGShareManager.ShareResultListerner listerner) {
        share(act, buildSystemParams(shareTitle, content, linkUrl, imgUrl, packageName, appName),
                listerner);
    }

    private static SystemShareParams buildSystemParams(String shareTitle,
                                                       String content, String linkUrl, String imgUrl, String packageName,
                                                       String appName) {
        return new SystemShareParams(shareTitle,
                content, linkUrl, imgUrl, packageName, appName);
    }

    public static void share(Activity act,
                              ShareParams params, MGShareManager.ShareResultListerner listener) {
        if (listener != null) {
            sListener = listener;
        }
        if (params == null) {
            throw new IllegalArgumentException("---params is not nullable, maybe targetType is not supported---");
        }

        // This changes the caller's params object, so an empty imgUrl stays replaced by the
        // default after the call.
        if (TextUtils.isEmpty(params.imgUrl)) {
            params.imgUrl = sDefaultImgUrl;
        }

        ShareStrategy2 strategy = ShareStrategyFactory.createStrategy(params, act);
        if(strategy == null){
            throw new IllegalArgumentException("--targetType=" + params.target
                    + " is not supported, maybe MGShareManager.SHARE_TARGET_SYSTEM is suitable");
        }
        strategy.share(act);
    }


    /**
     * The target must be non-null, since switching on a null String throws NullPointerException.
     * Four names become SystemShareParams with a package name. Every other name gets a plain
     * ShareParams, and the factory later decides whether that target is supported.
     */
    private static ShareParams buildParams(String target,
                                           String shareTitle, String content, String linkUrl, String imgUrl
    ) {
        ShareParams params;
        switch (target) {
            case "twitter":
            case "facebook":
            case "instagram":
            case "pinterest":
                params = new SystemShareParams(shareTitle, content, linkUrl, imgUrl, buildPackageName(target), buildAppName(target));
                break;
            default:
                params = new ShareParams(target, shareTitle, content, linkUrl, imgUrl);
                break;
        }
        return params;
    }

    private static String buildAppName(String target) {
        return target;
    }

    private static String buildPackageName(String target) {
        // Unlisted targets yield an empty string. buildParams calls this only for the four listed
        // names, so each of them gets a package.
        String str = "";
        switch (target) {
            case "pinterest":
                str = "com.pinterest";
                break;
            case "twitter":
                str = "com.twitter.android";
                break;
            case "instagram":
                str = "com.instagram.android";
                break;
            case "facebook":
                str = "com.facebook.katana";
                break;
        }
        return str;
    }

    static void setListener(MGShareManager.ShareResultListerner listener) {
        sListener = listener;
    }

    public static void setDefaultImgUrl(String defaultImgUrl) {
        // Null or empty input is ignored, and the previous default is kept.
        if (!TextUtils.isEmpty(defaultImgUrl)) {
            sDefaultImgUrl = defaultImgUrl;
        }
    }

    public static void notifyShareResultByCallback(int shareCode, String msg, String target){
        // With no stored listener, the result is dropped.
        if(sListener != null){
            sListener.onResult(shareCode,msg,target);
        }
    }
}
