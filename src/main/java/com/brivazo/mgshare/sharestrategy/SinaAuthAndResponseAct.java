/*
 * Activity that runs the Weibo SDK steps for the shared SinaShareStrategy instance. On creation it
 * reads the "isAuth" extra: it either logs in and then shares, or it shares at once. It forwards
 * activity results to the SSO handler and hands new intents to the share API, which calls back
 * onResponse. onResponse turns the response code into a reported result and closes the activity.
 */
package com.brivazo.mgshare.sharestrategy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brivazo.mgshare.AuthCallback;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

public class SinaAuthAndResponseAct extends Activity implements IWeiboHandler.Response {

    private SinaShareStrategy sinaStrategy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sinaStrategy = SinaShareStrategy.getInstance();

        // No strategy instance has been created, so there is nothing to act on and the activity
        // closes at once.
        if (null == sinaStrategy) {
            finish();
            return;
        }

        Intent intent = getIntent();
        // A missing extra defaults to true, which runs the login flow.
        boolean isAuth = intent.getBooleanExtra("isAuth", true);
        if (isAuth) {
            sinaStrategy.authorize(this, new AuthCallback() {
                @Override
                public void onComplete(Bundle values) {
                    // Shares only if the token just parsed is valid; shareToWeiboWithoutActivity
                    // does nothing otherwise.
                    sinaStrategy.shareToWeiboWithoutActivity(SinaAuthAndResponseAct.this);
                }

                @Override
                public void onCancel() {
                    finish();
                }

                @Override
                public void onError() {
                    finish();
                }
            });
        } else {
            sinaStrategy.shareToSinaApp(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(null == sinaStrategy) {
            finish();
            return;
        }

        // Forwards the SSO login result to the strategy's SsoHandler if a login was started.
        sinaStrategy.callBack(requestCode, resultCode, data);
    }

    /**
     * @see {@link Activity#onNewIntent}
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != sinaStrategy && null != sinaStrategy.getWeiboShareApi()) {
            sinaStrategy.getWeiboShareApi().handleWeiboResponse(intent, this);
        }
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        // Codes 0, 2 and 1 map to success, failure, and failure with a possible new login; any
        // other code reports nothing and leaves the activity open.
        switch (baseResponse.errCode) {
            case 0:
                sinaStrategy.notifyListener(true, -1, "");
                finish();
                break;
            case 2:
                sinaStrategy.notifyListener(false, 1, "");
                finish();
                break;
            case 1:
                sinaStrategy.onWeiboException(this, baseResponse.errMsg);
                sinaStrategy.notifyListener(false, 1, "");
                finish();
                break;
        }
    }
}
