/*
 * Shares to Weibo through the Weibo SDK using one process-wide instance. getInstance creates it
 * and refills it with new params and the current access token for each share. share trims the text
 * to the length limit and then starts SinaAuthAndResponseAct in share mode if the token is valid,
 * or in login mode if not. That activity calls back into authorize, shareToSinaApp and the
 * response handlers. shareToSinaApp loads the image and sends a multi-part or single message,
 * depending on the installed app's API level.
 */
package com.brivazo.mgshare.sharestrategy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixronex.image.ImageLoader;
import com.ixronex.utils.AppLogger;
import com.ixronex.utils.MGInfo;
import com.ixronex.utils.MetaDataUtils;
import com.brivazo.mgshare.AuthCallback;
import com.brivazo.mgshare.ShareUtils2;
import com.brivazo.mgshare.sharestrategy.shareparams.ShareParams;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.exception.WeiboShareException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * 新浪微博分享辅助类，实现分享到新浪微博的具体细节
 */
public class SinaShareStrategy extends ShareStrategy2 {

    public static final String KEY_WB_SHARE_REDIRECT_URL = "key_wb_redirect_url";

    private static final String API_SERVER = "https://api.weibo.com/2";
    private static final String UPLOAD_TEXT_URL = API_SERVER + "/statuses/upload_url_text.json";
    /**
     * The constructor runs only once, so the app key, redirect URL and share API are fixed when
     * the instance is first created.
     */
    private static SinaShareStrategy sInstance;

    private String mAppKey = "";
    /**
     * Used for login unless a non-empty meta-data value under KEY_WB_SHARE_REDIRECT_URL is found.
     */
    private String mRedirectUrl = "http://www.shop.example/app";
    private IWeiboShareAPI mShareApi;
    private Oauth2AccessToken mAccessToken;
    private SsoHandler mSsoHandler;

    /**
     * Set as soon as authorize starts a login and cleared by setData for each new share; while it
     * is set, an invalid token no longer starts another login from shareToWeibo.
     */
    private boolean mHasAuth;

    private SinaShareStrategy(ShareParams params, Context context) {
        super(params);
        Context ctx = context.getApplicationContext();
        mAppKey = MGInfo.getWeiboId();

        String redirectUrl = MetaDataUtils.getMetaDataString(ctx, KEY_WB_SHARE_REDIRECT_URL);
        if (!TextUtils.isEmpty(redirectUrl)) {
            mRedirectUrl = redirectUrl;
        }

        if (!TextUtils.isEmpty(mAppKey)) {
            mShareApi = WeiboShareSDK.createWeiboAPI(ctx, mAppKey);
            // Without an app key mShareApi stays null, and share then does nothing.
            mShareApi.registerApp();
        } else {
            AppLogger.errorWithTag(TAG, "=======no weibo appkey=======");
        }
    }

    private void setData(ShareParams params, Context context) {
        // The token is fetched again through ShareUtils2 on each share instead of being kept from
        // the previous one.
        mAccessToken = ShareUtils2.getAccessToken(context);
        mParams = params;

        mHasAuth = false;
    }

    public static SinaShareStrategy getInstance(ShareParams params, Context context) {
        if (sInstance == null) {
            sInstance = new SinaShareStrategy(params, context);
        }

        // Runs on every call, including the first, so an existing instance always takes the
        // caller's params.
        sInstance.setData(params, context);

        return sInstance;
    }


    /**
     * 只用到SDK相关的一些操作时 使用 此方法
     */
    public static SinaShareStrategy getInstance(Context context) {
        if (sInstance == null) {
            // Creates the instance with null params and no token and skips setData; while a share
            // API exists, share throws IllegalStateException until the two-argument getInstance
            // fills them in.
            sInstance = new SinaShareStrategy(null, context);
        }

        return sInstance;
    }

    /**
     * Returns null if no instance was created yet; SinaAuthAndResponseAct uses that null to close
     * itself.
     */
    static SinaShareStrategy getInstance() {
        return sInstance;
    }

    public String getWebRedirectUrl() {
        return mRedirectUrl;
    }

    @Override
    public void share(Context context) {
        if (mShareApi != null) {
            if (null == mParams) {
                throw new IllegalStateException("should init ShareParams");
            }

            // May shorten mParams.content in place and turns a null linkUrl into an empty string
            // before any message is built.
            if (!checkContentLength()) {
                notifyListener(false, 1, "内容过长，分享失败！");
                return;
            }

            if (mShareApi.isWeiboAppInstalled()) {
                shareToWeibo(context);
            } else {
                notifyListener(false, 1, context.getResources().getString(2131232058));
            }
        }
    }

    /* method to check content */
    private boolean checkContentLength() {
        String linkUrl = "";
        if (mParams.linkUrl != null) {
            linkUrl = mParams.linkUrl;
        }

        String addendFromIndicator = "(来自-示例店)";
        // 内容、链接和来源后缀合计不能超过140个字
        int indicatorLength = addendFromIndicator.length();

        // The budget of 140 covers content, a space, the link and the 8-character suffix. With 120
        // characters of content and a 30-character link, 151 + 8 = 159, so content is cut to 140 -
        // 4 - 8 - 30 = 98 characters plus "...", giving 101 + 1 + 30 + 8 = 140; the 4 holds the
        // space and the three dots.
        if ((mParams.content + " " + linkUrl).length() + indicatorLength > 140) {
            // A link longer than 128 characters leaves no room for any content, so the share is
            // refused instead of cut.
            if (140 - 4 - indicatorLength - linkUrl.length() < 0) {
                return false;
            }
            mParams.content = mParams.content.substring(0,
                    (140 - 4 - indicatorLength - linkUrl.length()))
                    + "...";
        }

        // Written back even when nothing was cut, so after a true result mParams.linkUrl is
        // non-null.
        mParams.linkUrl = linkUrl;

        return true;
    }

    /**
     * 授权。如果已经授权成功 {@link #shareToWeiboWithoutActivity(Context)}
     */
    void authorize(final Activity activity, AuthCallback callback) {
        // Login uses the application context with the configured app key and redirect URL; the
        // comma-separated scope string is passed as given.
        AuthInfo authInfo = new AuthInfo(activity.getApplicationContext(), mAppKey, mRedirectUrl,
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        mSsoHandler = new SsoHandler(activity, authInfo);
        mSsoHandler.authorize(new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle values) {
                // A valid token is saved and an invalid one reports failure, but
                // callback.onComplete runs either way; shareToWeiboWithoutActivity then checks the
                // token again.
                mAccessToken = Oauth2AccessToken.parseAccessToken(values);
                if (mAccessToken.isSessionValid()) {
                    // 保存 Token
                    ShareUtils2.saveToken(activity, mAccessToken);
                } else {
                    notifyListener(false, 1, "未知错误");
                }

                if (null != callback) {
                    callback.onComplete(values);
                }
            }

            @Override
            public void onCancel() {
                notifyListener(false, 1, "取消授权");
                if (null != callback) {
                    callback.onCancel();
                }
            }

            @Override
            public void onWeiboException(WeiboException e) {
                notifyListener(false, 1, "授权失败");
                if (null != callback) {
                    callback.onError();
                }
            }
        });

        // Set right after the login starts and before any listener call, so it is already true
        // while the login is still running or if it later fails.
        mHasAuth = true;
    }

    /**
     * 直接分享至新浪微博
     */
    @Deprecated
    private void shareDirectly(final Context context) {
        WeiboParameters mParameters = new WeiboParameters(mAppKey);
        mParameters.put("status", mParams.content + " " + mParams.linkUrl);
        mParameters.put("url", mParams.imgUrl);
        mParameters.put("access_token", mAccessToken.getToken());

        AsyncWeiboRunner runner = new AsyncWeiboRunner(context.getApplicationContext());
        runner.requestAsync(UPLOAD_TEXT_URL, mParameters, "POST", new RequestListener() {
            @Override
            public void onComplete(String response) {
                notifyListener(true, -1, "");
            }

            @Override
            public void onWeiboException(WeiboException e) {
                String errorMessage = e.getMessage();

                if (errorMessage.contains("token") || errorMessage.contains("Token") || !mHasAuth) {
                    callAuthorization(context, true);
                }

                notifyListener(false, 1, "");
            }
        });
    }

    /* on exception occurs */
    public void onWeiboException(Context context, String exceptionMsg) {
        if (!TextUtils.isEmpty(exceptionMsg)) {
            // Starts a new login when the message mentions a token or when no login has been
            // started for this share; an empty message does nothing.
            if (exceptionMsg.contains("token") || exceptionMsg.contains("Token") || !mHasAuth) {
                callAuthorization(context, true);
            }
        }
    }

    public void shareToSinaApp(Context context) {
        // An empty image URL fails the share at once, since both message paths need the bitmap.
        if (TextUtils.isEmpty(mParams.imgUrl)) {
            notifyListener(false, 1, "");
            return;
        }

        ImageLoader.loadFromString(context, mParams.imgUrl, new ImageLoader.LoadCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                shareToSinaApp(context, bitmap);
            }

            @Override
            public void onFailed() {
                notifyListener(false, 1, "");
            }
        });
    }

    /**
     * 分享到新浪微博app
     *
     */
    public void shareToSinaApp(Context context, Bitmap bitmap) {
        try {
            // The API level is read only when the installed app reports it can be queried;
            // otherwise the share fails with a string-resource message.
            boolean isSupportCanIdentify = mShareApi.isWeiboAppSupportAPI();
            if (isSupportCanIdentify) {
                int wbSupportApi = mShareApi.getWeiboAppSupportAPI();

                // At level 10351 or above, the image and the text go in one multi-message; below
                // that, the single-message path sends only the text object.
                if (wbSupportApi >= 10351) {
                    sendMultiMessage(context, bitmap, mParams.title, mParams.content, mParams.linkUrl);
                } else {
                    sendSingleMessage(context, bitmap, mParams.title, mParams.content, mParams.linkUrl);
                }
            } else {
                notifyListener(false, 1, context.getString(2131232194));
            }
        } catch (WeiboShareException e) {
            // A WeiboShareException from the checks or the send is reported as a failure carrying
            // its message.
            notifyListener(false, 1, e.getMessage());
        }
    }

    private void sendMultiMessage(Context context, Bitmap bitmap, String title, String content, String linkUrl) {
        //1. ImageObject
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bitmap);
        imageObject.actionUrl = linkUrl;

        //2. TextObject
        TextObject textObject = new TextObject();
        // Content and link are joined with no space between them, then followed by a space and the
        // source suffix.
        textObject.text = content + linkUrl + " (来自-示例店)";

        //3. WeiboMultiMessage
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.imageObject = imageObject;
        weiboMessage.textObject = textObject;

        // 4. SendMultiMessageToWeiboRequest
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds is the transaction ID for this request.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        mShareApi.sendRequest((Activity) context, request);
    }

    private void sendSingleMessage(Context context, Bitmap bitmap, String title, String content, String linkUrl) {
        //1. ImageObject
        ImageObject imageObject = new ImageObject();
        imageObject.description = content;
        imageObject.setImageObject(bitmap);
        imageObject.actionUrl = linkUrl;

        //2. TextObject
        TextObject textObject = new TextObject();
        textObject.text = content + linkUrl + " (来自-示例店)";

        //3. WeiboMessage
        WeiboMessage weiboMessage = new WeiboMessage();
        weiboMessage.mediaObject = textObject;

        // 4. SendMessageToWeiboRequest
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;

        mShareApi.sendRequest((Activity) context, request);
    }

    /* 分享到微博 */
    private void shareToWeibo(Context context) {
        // A valid token opens share mode, and an invalid token starts login once per share; after
        // a login has started, an invalid token does nothing.
        if (mAccessToken.isSessionValid()) { // toke有效
            callAuthorization(context, false);
        } else if (!mHasAuth) { // token失效，需授权
            callAuthorization(context, true);
        }
    }

    public void shareToWeiboWithoutActivity(Context context) {
        // Shares only when the token is valid; otherwise it returns with no result reported.
        if (mAccessToken.isSessionValid()) { // toke有效
            shareToSinaApp(context);
        }
    }

    /* 选择是否调用授权 */
    private void callAuthorization(Context context, boolean isAuth) {
        // The "isAuth" extra chooses login mode when true and direct share mode when false in
        // SinaAuthAndResponseAct.onCreate.
        Intent intent = new Intent(context, SinaAuthAndResponseAct.class);
        intent.putExtra("isAuth", isAuth);
        context.startActivity(intent);
    }

    /**
     * 对授权之后的回调的处理
     */
    void callBack(int requestCode, int resultCode, Intent data) {
        // Does nothing unless authorize has created an SsoHandler.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Null when no app key was configured; SinaAuthAndResponseAct checks for this before handling
     * responses.
     */
    public IWeiboShareAPI getWeiboShareApi() {
        return mShareApi;
    }
}
