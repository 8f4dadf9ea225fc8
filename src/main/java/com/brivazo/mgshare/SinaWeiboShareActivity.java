/*
 * Posts text, a link and an image URL to Weibo through the Weibo SDK's StatusesAPI, authorizing
 * first when needed. onCreate reads the intent extras and fails at once when all three are empty
 * or the app key is missing. Otherwise it posts with a stored token that is still valid, or starts
 * SSO authorization. postStatus uploads the status, and a token-related error, or any error before
 * authorization has run, starts authorization again. WeiboAuthCallback saves a valid new token and
 * then posts. Each outcome is reported through MGShareManager.notifyShareResult with type
 * "sinaWB", after which the activity finishes.
 */
package com.brivazo.mgshare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixronex.utils.MetaDataUtils;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;

public class SinaWeiboShareActivity extends Activity {

    public static final String KEY_IMG_DATA = "key_img_data";
    public static final String KEY_IMG_URL = "key_img_url";
    public static final String KEY_CONTENT = "key_content";
    public static final String KEY_LINK = "key_link";

    /**
     * Sent to uploadUrlText as the image URL; it may be empty when content or a link is present.
     */
    private String imgUrl;

    /**
     * Set whenever authorization is started. While it is false, any upload error leads to
     * authorization; once it is true, only messages containing "token" or "Token" do.
     */
    private boolean mHasAuth; // 是否已经请求过授权

    private String appKey;

    private AuthInfo mAuthInfo;
    private String mContent;
    private String mLink;

    private SsoHandler mSsoHandler;
    private Oauth2AccessToken mAccessToken;
    private StatusesAPI statusesApi = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imgUrl = getIntent().getStringExtra(KEY_IMG_URL);
        mContent = getIntent().getStringExtra(KEY_CONTENT);
        mLink = getIntent().getStringExtra(KEY_LINK);

        // Without this, the concatenation in postStatus would put the text "null" into the status.
        if (mContent == null) {
            mContent = "";
        }
        // Fails only when all three are empty; any one of them is enough to proceed.
        if (TextUtils.isEmpty(imgUrl) && TextUtils.isEmpty(mContent) && TextUtils.isEmpty(mLink)) {
            MGShareManager.instance(this).notifyShareResult(false, 1, "", "sinaWB");
            finish();
        } else {
            appKey = MetaDataUtils.getMetaDataString(getApplicationContext(), "key_wb_appid");
            if (TextUtils.isEmpty(appKey)) { // 未配置新浪 appId 时无法分享
                MGShareManager.instance(this).notifyShareResult(false, 1, "", "sinaWB");
                finish();
            } else {
                mAccessToken = ShareUtils2.readAccessToken(SinaWeiboShareActivity.this);
                // A valid stored token skips authorization, so mHasAuth stays false, and a first
                // upload error then re-authorizes regardless of its message.
                if (mAccessToken.isSessionValid()) {
                    postStatus();
                } else {
                    mAuthInfo = new AuthInfo(this, appKey,
                            MGShareManager.instance(this).getWbRedirectUrl(),
                            "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
                    mSsoHandler = new SsoHandler(this, mAuthInfo);
                    // The result arrives in WeiboAuthCallback, and only after onActivityResult
                    // forwards the SSO result to mSsoHandler.
                    mSsoHandler.authorize(new WeiboAuthCallback());
                    mHasAuth = true;
                }
            }
        }
    }

    private void postStatus() {
        statusesApi = new StatusesAPI(SinaWeiboShareActivity.this,
                appKey, mAccessToken);
        // The status text is the content, a space, then the link, so content "Hi" with a null link
        // becomes "Hi ".
        statusesApi.uploadUrlText(mContent + " " + (mLink == null ? "" : mLink), imgUrl, null,
                null, null, new RequestListener() {

                    @Override
                    public void onComplete(String response) {

                        // Success is reported with code -1, while every failure path uses 1.
                        MGShareManager.instance(SinaWeiboShareActivity.this).notifyShareResult(true, -1, "", "sinaWB");
                        finish();
                    }

                    @Override
                    public void onWeiboException(WeiboException e) {
                        String msg = e.getMessage();
                        // token过期或无效
                        if (msg.contains("token") || msg.contains("Token")
                                || !mHasAuth) {
                            mAuthInfo = new AuthInfo(SinaWeiboShareActivity.this, appKey,
                                    MGShareManager.instance(SinaWeiboShareActivity.this).getWbRedirectUrl(),
                                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
                            mSsoHandler = new SsoHandler(SinaWeiboShareActivity.this, mAuthInfo);
                            mSsoHandler.authorize(new WeiboAuthCallback());
                            mHasAuth = true;
                        } else {
                            MGShareManager.instance(SinaWeiboShareActivity.this).notifyShareResult(false, 1, "", "sinaWB");
                            finish();
                        }
                    }

                });
    }

    /**
     * 新浪微博授权回调
     */
    class WeiboAuthCallback implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // The token is built from the Bundle that authorization returns.
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken.isSessionValid()) {
                // Saving the token lets a later launch pass the isSessionValid check in onCreate
                // and post without authorizing.
                ShareUtils2.writeAccessToken(SinaWeiboShareActivity.this, mAccessToken);
                postStatus();
            } else {
                values.getString("code");
                String message = "未知错误";
                MGShareManager.instance(SinaWeiboShareActivity.this).notifyShareResult(false, 1, message, "sinaWB");
                finish();
            }
        }

        @Override
        public void onWeiboException(WeiboException exception) {
            String info = "授权失败";
            MGShareManager.instance(SinaWeiboShareActivity.this).notifyShareResult(false, 1, info, "sinaWB");
            finish();
        }

        @Override
        public void onCancel() {
            // The user backing out of authorization is reported as a failure with its own message,
            // then the activity closes.
            MGShareManager.instance(SinaWeiboShareActivity.this).notifyShareResult(false, 1, "取消授权", "sinaWB");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mSsoHandler is only created when authorization starts, so with a valid stored token
        // there is nothing to forward.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }


}
