/*
 * Lets the signed-in user link their account to Sina Weibo, QQ or WeChat. On creation the screen
 * wires three buttons and fetches the current bind state, disabling each button whose platform is
 * already bound. A click starts that platform's authorization through SocialAuthHelper and logs an
 * event. Weibo and QQ results reach listener objects once onActivityResult hands the SDK result
 * on. The WeChat result arrives as a local broadcast. A successful authorization passes its token
 * or code to the matching DefaultOauthApi bind call, and a successful bind marks the button bound
 * and reloads the state.
 */
package com.brivazo.login.component.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bellano.activity.MGBaseLyAct;
import com.bellano.model.MGBaseData;
import com.bellano.view.PinkToast;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.collectionpipe.dispatch.BufferedCollectionPipe;
import com.brivazo.login.R;
import com.brivazo.login.component.manager.LoginPlatformManager;
import com.brivazo.login.coreapi.api.impl.DefaultOauthApi;
import com.brivazo.login.coreapi.data.ThirdBindInfo;
import com.brivazo.login.coreapi.manager.SocialAuthHelper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class MGSocialBindAct extends MGBaseLyAct implements View.OnClickListener {

    /**
     * Each button is enabled only while its platform is unbound, so a bound platform cannot be
     * bound again from this screen.
     */
    private TextView sinaButton;
    private TextView qqButton;
    private TextView weixinButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action string comes from this instance's hash code and is stored in a shared static
        // field. Any code that reads the field can address its WeChat result to this screen, and
        // the receiver matches only that action.
        LoginPlatformManager.mWeixinLoginActionCode = String.valueOf(this.hashCode());
        IntentFilter filter = new IntentFilter(LoginPlatformManager.mWeixinLoginActionCode);
        LocalBroadcastManager.getInstance(this).registerReceiver(weixinReceiver, filter);

        // The layout is attached to the base class's body container, so the views looked up in
        // initView exist only after this inflate.
        LayoutInflater.from(this)
                .inflate(R.layout.mgl_act_social_bind, mBodyLayout, true);

        mLeftBtn.setVisibility(View.VISIBLE);
        setMGTitle(R.string.mgl_bind_title);

        initView();

        pageEvent();
    }

    private void initView() {
        sinaButton = (TextView) findViewById(R.id.bind_sina);
        qqButton = (TextView) findViewById(R.id.bind_qq);
        weixinButton = (TextView) findViewById(R.id.bind_wechat);

        sinaButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        weixinButton.setOnClickListener(this);

        // Runs after the listeners are set, so the buttons can be clicked before the request
        // returns; on failure the buttons keep whatever state the layout gave them.
        loadBindInfo();
    }

    private void loadBindInfo() {
        DefaultOauthApi.getInstance().getThirdBindInfo(new ExtendableCallback<ThirdBindInfo>() {
            @Override
            public void onSuccess(MGBaseData rawData, ThirdBindInfo data) {
                // Each platform uses the same rule: a true flag means bound, which disables the
                // button and shows the bound label; false enables it with the unbound label.
                weixinButton.setEnabled(!data.weixin);
                weixinButton.setText(data.weixin ? R.string.mgl_bind_btn_status_1 : R.string.mgl_bind_btn_status_0);
                qqButton.setEnabled(!data.qq);
                qqButton.setText(data.qq ? R.string.mgl_bind_btn_status_1 : R.string.mgl_bind_btn_status_0);
                sinaButton.setEnabled(!data.sina);
                sinaButton.setText(data.sina ? R.string.mgl_bind_btn_status_1 : R.string.mgl_bind_btn_status_0);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each branch logs the same event id with a different channel value. The QQ branch reuses
        // the qqListener field, while Weibo gets a new SinaAuthListener on every click.
        if (id == R.id.bind_sina) {
            SocialAuthHelper.getInstance(this).weiboLogin(this, new SinaAuthListener());
            BufferedCollectionPipe.getInstance().event("015000001", "channel", "sina");
        } else if (id == R.id.bind_qq) {
            SocialAuthHelper.getInstance(this).qqLogin(this, qqListener);
            BufferedCollectionPipe.getInstance().event("015000001", "channel", "qq");
        } else if (id == R.id.bind_wechat) {
            SocialAuthHelper.getInstance(this).weixinLogin(this);
            BufferedCollectionPipe.getInstance().event("015000001", "channel", "wechat");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 必须有此代码结果才可以回调
        if (SocialAuthHelper.getInstance(getApplicationContext()).getTencent() != null) {
            SocialAuthHelper.getInstance(getApplicationContext()).getTencent().onActivityResult(requestCode, resultCode, data);
        }
        // 必须有此代码结果才可以回调
        SsoHandler sinaHandler = SocialAuthHelper.getInstance(getApplicationContext()).getSsoHandler();
        if (sinaHandler != null) {
            sinaHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles the Weibo authorization result. Only an exception closes the screen; cancel and an
     * invalid session just show a message.
     */
    private class SinaAuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            showProgress();

            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
            // With a valid session, the raw access_token and uid from the bundle are sent to
            // bindSina. The progress indicator stays up until that call reports back.
            if (accessToken.isSessionValid()) {
                String sinaToken = values.getString("access_token");
                String uid = values.getString("uid");
                PinkToast.makeText(MGSocialBindAct.this, R.string.mgl_messages_oauth_success,
                        Toast.LENGTH_SHORT).show();

                DefaultOauthApi.getInstance().bindSina(sinaToken, uid, new ExtendableCallback<Object>() {
                    @Override
                    public void onSuccess(MGBaseData rawData, Object data) {
                        hideProgress();
                        sinaButton.setEnabled(false);
                        sinaButton.setText(R.string.mgl_bind_btn_status_1);
                        loadBindInfo();
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        hideProgress();
                    }
                });
            } else {
                hideProgress();
                // A non-empty code from the bundle is added on a new line after the no-permission
                // text; an empty or missing code leaves only the text.
                String code = values.getString("code");
                String message = getString(R.string.mgl_messages_oauth_no_permission);
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\n错误代码: " + code;
                }
                PinkToast.makeText(MGSocialBindAct.this, message, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onCancel() {
            hideProgress();
            PinkToast.makeText(MGSocialBindAct.this, R.string.mgl_messages_oauth_cancel, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            hideProgress();
            Toast.makeText(MGSocialBindAct.this,
                    "授权异常: " + e.getMessage(), Toast.LENGTH_LONG).show();
            // Unlike the cancel path, an SDK exception ends the activity after the toast.
            finish();
        }
    }

    /**
     * Handles the QQ authorization result. Every outcome except a JSON result closes the screen,
     * including cancel, unlike the Weibo listener.
     */
    private IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            showProgress();
            if (o instanceof JSONObject) {
                JSONObject args = (JSONObject) o;
                // optString returns an empty string for a missing key, so a response without a
                // token or openid is still sent to bindQQ.
                String qqToken = args.optString("access_token");
                String openId = args.optString("openid");

                DefaultOauthApi.getInstance().bindQQ(qqToken, openId, new ExtendableCallback<Object>() {
                    @Override
                    public void onSuccess(MGBaseData rawData, Object data) {
                        hideProgress();
                        qqButton.setEnabled(false);
                        qqButton.setText(R.string.mgl_bind_btn_status_1);
                        loadBindInfo();
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        hideProgress();
                    }
                });
            } else {
                finish();
            }
        }

        @Override
        public void onError(UiError uiError) {
            hideProgress();
            finish();
        }

        @Override
        public void onCancel() {
            hideProgress();
            finish();
        }
    };

    private BroadcastReceiver weixinReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing result extra defaults to -1, which falls to the default branch and only
            // hides the progress indicator.
            int errCode = intent.getIntExtra("weixin_result", -1);
            String code = intent.getStringExtra("weixin_oauth_code");
            switch (errCode) {
                case -4: // WeChat: auth denied
                    hideProgress();
                    break;
                case 0: // WeChat: ok
                    showProgress();

                    // Only a zero result passes the oauth code on; the code is read before the
                    // switch but is used only in this branch.
                    DefaultOauthApi.getInstance().bindWeixin(code, new ExtendableCallback<Object>() {
                        @Override
                        public void onSuccess(MGBaseData rawData, Object data) {
                            hideProgress();
                            // The button is marked bound at once, and the following reload then
                            // sets all three buttons from the server's state.
                            weixinButton.setEnabled(false);
                            weixinButton.setText(R.string.mgl_bind_btn_status_1);
                            loadBindInfo();
                        }

                        @Override
                        public void onFailure(int errorCode, String msg) {
                            hideProgress();
                        }
                    });
                    break;
                default:
                    hideProgress();
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the static action field is left as it is.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(weixinReceiver);
    }
}
