/*
 * Posts text and an optional image URL to Weibo from an Activity that exists only for this share.
 * The image URL, text and link come from the launching Intent, and the app key comes from manifest
 * meta-data. A saved access token is used when its session is valid; otherwise SSO authorization
 * runs first, and AuthListener saves the new token and then calls share(). Every final outcome
 * goes to MGShareManager.notifyShareResult tagged "sinaWB", after which the activity finishes.
 * onActivityResult must forward results to the SsoHandler, or authorization never completes.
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

public class SinawbShareAct extends Activity {

	/**
	 * Intent extra keys that callers use to pass the share data to this activity.
	 */
	public static final String KEY_IMAGE_DATA = "key_img_data";
	public static final String KEY_LINK = "key_link";
	public static final String KEY_CONTENT = "key_content";
	public static final String KEY_IMAGE_URL = "key_img_url";
	
	private AuthInfo mAuthInfo;
	private SsoHandler mSsoHandler;
	private Oauth2AccessToken mAccessToken;
	private StatusesAPI mStatusesAPI = null;

	private String mContent;
	private String mLink;
	private String mImgUrl;
	private String mWbAppKey;
	
	/**
	 * Set once an authorization flow has been started, so the post error handler can tell a
	 * first-time failure from one after authorization.
	 */
	private boolean mHasAuth;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mImgUrl = getIntent().getStringExtra(KEY_IMAGE_URL);
		mContent = getIntent().getStringExtra(KEY_CONTENT);
		mLink = getIntent().getStringExtra(KEY_LINK);
		// An empty string is used in place of null so that share() never builds text that starts
		// with "null" when only a link is given.
		if (mContent == null) {
			mContent = "";
		}
		
		// With no image, text or link there is nothing to post, so failure code 1 is reported
		// before any network or auth work.
		if (TextUtils.isEmpty(mImgUrl) && TextUtils.isEmpty(mContent) && TextUtils.isEmpty(mLink)) {
			MGShareManager.instance(this).notifyShareResult(false, 1, "", "sinaWB");
			finish();
			return;
		}
		
		// The app key is read from the manifest meta-data entry "key_wb_appid"; without it neither
		// AuthInfo nor StatusesAPI can be built.
		mWbAppKey = MetaDataUtils.getMetaDataString(getApplicationContext(), "key_wb_appid");
		if (TextUtils.isEmpty(mWbAppKey)) {
			MGShareManager.instance(this).notifyShareResult(false, 1, "", "sinaWB");
			finish();
			return;
		}
		
	    // A token saved by an earlier authorization lets the post go out without showing the SSO
	    // screen again.
	    mAccessToken = ShareUtils2.readAccessToken(this);
	    if (mAccessToken.isSessionValid()) {
	    	share();
	    } else {
			mAuthInfo = new AuthInfo(this, mWbAppKey,
					MGShareManager.instance(this).getWbRedirectUrl(),
					"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
			mSsoHandler = new SsoHandler(this, mAuthInfo);
			mSsoHandler.authorize(new AuthListener());
			mHasAuth = true;
	    }
	}

	private void share() {
		mStatusesAPI = new StatusesAPI(this, mWbAppKey, mAccessToken);
		String shareContent = TextUtils.isEmpty(mLink) ? mContent : mContent + " " + mLink;
		mStatusesAPI.uploadUrlText(shareContent, mImgUrl, null, null, null,
				new RequestListener() {

					@Override
					public void onComplete(String str) {
						MGShareManager.instance(SinawbShareAct.this).notifyShareResult(true, android.app.Activity.RESULT_OK, "", "sinaWB");
						finish();
					}

					@Override
					public void onWeiboException(WeiboException e) {
						String message = e.getMessage();

						// A token-related message, or a failure before any authorization in this
						// activity, starts SSO again; AuthListener then retries share() with the
						// new token.
						if (message.contains("token")
								|| message.contains("Token")
								|| !mHasAuth) {
							mAuthInfo = new AuthInfo(SinawbShareAct.this,
									mWbAppKey, MGShareManager.instance(SinawbShareAct.this)
											.getWbRedirectUrl(),
									"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
							mSsoHandler = new SsoHandler(SinawbShareAct.this,
									mAuthInfo);
							mSsoHandler.authorize(new AuthListener());
							mHasAuth = true;
						} else {
							MGShareManager.instance(SinawbShareAct.this).notifyShareResult(false, 1, "", "sinaWB");
							finish();
						}
					}
				});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The SSO handler needs the activity result to complete authorization.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Handles the SSO outcome. A valid token is saved before share() runs, so later launches can
	 * skip authorization; an invalid token, a cancel or an exception each report failure code 1
	 * with a message and finish.
	 */
	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {

			// Get the access token from the returned data
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
	        if (mAccessToken.isSessionValid()) {
	            ShareUtils2.writeAccessToken(SinawbShareAct.this, mAccessToken);
	            share();
	        } else {
	            // When the authentication failed, you can get a result code to find the cause.
	            String code = values.getString("code");
	            MGShareManager.instance(SinawbShareAct.this).notifyShareResult(false, 1, "未知错误", "sinaWB");
	            finish();
	        }
		}

		@Override
		public void onCancel() {
			MGShareManager.instance(SinawbShareAct.this).notifyShareResult(false, 1, "取消授权", "sinaWB");
			finish();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			MGShareManager.instance(SinawbShareAct.this).notifyShareResult(false, 1, "授权失败", "sinaWB");
			finish();
		}
	}

}
