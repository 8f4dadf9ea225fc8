/*
 * Shares a link card to QQ, or to Qzone when the target is "qzone", through the Tencent SDK. The
 * constructor reads the QQ app ID and an app-name meta-data value once. share then builds the
 * request bundle from the share params and passes it to the SDK. Its listener maps complete, error
 * and cancel to result codes -1, 1 and 0 through notifyListener.
 */
package com.brivazo.mgshare.sharestrategy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixronex.utils.AppLogger;
import com.ixronex.utils.MGInfo;
import com.ixronex.utils.MetaDataUtils;
import com.brivazo.mgshare.sharestrategy.shareparams.ShareParams;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * QQ分享辅助类，实现具体的分享到QQ的方法细节
 */
public class QQShareStrategy extends ShareStrategy2 {

    /**
     * Stays null when no QQ app ID is configured; share then does nothing and reports no result.
     */
    private Tencent tencent;
    private String appName = "";

    QQShareStrategy(ShareParams params, Context context) {
        super(params);
        Context ctx = context.getApplicationContext();
        String qq_APPID = MGInfo.getQQId();
        appName = MetaDataUtils.getMetaDataString(ctx, "key_app_name");

        if (!TextUtils.isEmpty(qq_APPID)) {
            tencent = Tencent.createInstance(
                    qq_APPID,
                    ctx);
        } else {
            AppLogger.errorWithTag(TAG, "=======no Tencent appkey=======");
        }
    }

    @Override
    public void share(Context context) {
        if (tencent != null) {
            final Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", mParams.title);
            params.putString("summary", mParams.content);
            params.putString("targetUrl",
                    mParams.linkUrl);
            params.putString("imageUrl", mParams.imgUrl);
            if (!TextUtils.isEmpty(appName)) {
                params.putString("appName", appName);
            } else {
                AppLogger.errorWithTag(TAG, "=======no APP NAME=======");
            }

            // ShareStrategyFactory only builds this class for "qq" and "qzone", so target is
            // non-null from there; only "qzone" adds cflag 1, and "qq" sends the same bundle
            // without it.
            if (mParams.target.equals("qzone")) {
                params.putInt("cflag", 1);
            }

            IUiListener listener = new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    notifyListener(true, -1, "");
                }

                @Override
                public void onError(UiError e) {
                    notifyListener(false, 1, "");
                }

                @Override
                public void onCancel() {
                    notifyListener(false, 0, "");
                }
            };

            // The context must be an Activity, because it is cast here before being handed to the
            // SDK.
            tencent.shareToQQ((Activity) context, params, listener);
        }
    }

}
