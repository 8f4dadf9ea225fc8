/*
 * Drives the phone-binding steps of a login that carries a bind token: it requests an SMS code,
 * checks it, and finishes the bind after the user answers a confirmation alert. Each request shows
 * progress on the host first and hides it in both callbacks. A response with status 1 and a
 * confirm item becomes a host alert instead of moving on, with type 1 after sending and type 2
 * after checking. confirmContinueBind resumes the send stage, and confirm finishes the bind. Check
 * and confirm results both end in handleLoginResult, which branches on securityLevel.
 */
package com.brivazo.login.component.act.bind;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.bellano.api.BaseApi;
import com.bellano.model.MGBaseData;
import com.bellano.view.PinkToast;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.login.component.act.MGLoginCaptchaAct;
import com.brivazo.login.coreapi.event.LoginCallbackDispatcher;
import com.brivazo.login.coreapi.api.impl.DefaultLoginApi;
import com.brivazo.login.coreapi.helper.LoginConfigHolder;
import com.brivazo.login.coreapi.helper.LoginRouterProxy;
import com.brivazo.login.coreapi.data.ChangePhoneCaptchaData;
import com.brivazo.login.coreapi.data.LoginData;
import com.brivazo.login.coreapi.data.MergeInfo;

public class PhoneBindPresenter extends BaseMobileAction {
    /**
     * Passed unchanged to the login dispatcher and to the captcha activity, so their results can
     * be matched to the request that opened this flow.
     */
    private int mRequestCode;
    /**
     * Sent with the SMS request, the check and the final confirm; confirmContinueBind sends only
     * the sign it is given.
     */
    private String bindToken;

    public PhoneBindPresenter(Activity context, MobileActionHost host, String bindToken, int requestCode) {
        super(context, host);
        this.bindToken = bindToken;
        this.mRequestCode = requestCode;
    }

    @Override
    public void sendBindSms(String phone, String areaCode) {
        host.showProgress();
        // Sends whatever captcha token and value the base class holds at call time, so a captcha
        // answered after an earlier failure goes out with the retry.
        DefaultLoginApi.getInstance().getLoginBindPhoneSms(phone, areaCode, bindToken, getCaptchaToken(), getCaptchaValue(), new ExtendableCallback<ChangePhoneCaptchaData>() {
            @Override
            public void onSuccess(MGBaseData rst, ChangePhoneCaptchaData changePhoneCaptchaData) {
                handleCaptchaSuccess(rst, changePhoneCaptchaData);
            }

            public void handleCaptchaSuccess(MGBaseData rst, ChangePhoneCaptchaData data) {
                host.hideProgress();
                // Any success hides the captcha input, since the request was accepted.
                setCaptchaVisible(false);
                // Both parts must hold: status 1 with a null confirm item falls through and
                // restarts the countdown.
                if (data.status == 1 && data.getConfirmItem() != null) {
                    host.showAlert(data.getConfirmItem(), 1);
                } else {
                    restartCountdown();
                }
            }

            @Override
            public void onFailure(int errCode, String msg) {
                host.hideProgress();
                // Other error codes only hide progress, and the captcha keeps its current
                // visibility.
                if (errCode == 40010003) {
                    //需要验证码
                    setCaptchaVisible(true);
                }
            }
        });
    }

    @Override
    public void verifyBindSms(String phone, String areaCode, String sms) {
        host.showProgress();
        DefaultLoginApi.getInstance().checkLoginBindPhoneSms(phone, areaCode, bindToken, sms, new ExtendableCallback<LoginData>() {
            @Override
            public void onSuccess(MGBaseData rst, LoginData loginData) {
                handleCheckSuccess(rst, loginData);
            }

            public void handleCheckSuccess(MGBaseData rst, LoginData data) {
                host.hideProgress();
                // The same two-part test as the send stage, but alert type 2 marks the check
                // stage.
                if (data.status == 1 && data.getConfirmItem() != null) {
                    host.showAlert(data.getConfirmItem(), 2);
                } else {
                    handleLoginResult(data);
                }
            }

            @Override
            public void onFailure(int errCode, String msg) {
                host.hideProgress();
            }
        });
    }

    @Override
    public void confirmContinueBind(String sign) {
        host.showProgress();
        DefaultLoginApi.getInstance().confirmContinueLoginBindPhone(sign, new ExtendableCallback<Object>() {
            @Override
            public void onSuccess(MGBaseData rst, Object o) {
                host.hideProgress();
                // Success is handled like a send with no confirmation: the countdown restarts.
                restartCountdown();
            }

            @Override
            public void onFailure(int errCode, String msg) {
                host.hideProgress();
            }
        });
    }

    @Override
    public void confirm(String sms) {
        host.showProgress();
        // Finishes with only the bind token and the code; no phone number is sent here.
        DefaultLoginApi.getInstance().confirmLoginBindPhone(bindToken, sms, new ExtendableCallback<LoginData>() {
            @Override
            public void onSuccess(MGBaseData rst, LoginData loginData) {
                handleConfirmSuccess(rst, loginData);
            }

            public void handleConfirmSuccess(MGBaseData rst, LoginData data) {
                host.hideProgress();
                handleLoginResult(data);
            }

            @Override
            public void onFailure(int errCode, String msg) {
                host.hideProgress();
            }
        });
    }

    /**
     * A null result returns without any feedback, because callers have already hidden progress.
     * Security levels other than 0, 3 and 4 do nothing.
     */
    private void handleLoginResult(LoginData data) {
        if (data == null) {
            return;
        }
        switch (data.securityLevel) {
            case 0:
                // Valid means non-null with a non-empty sign. The host moves to step 1 on success
                // and to step 0 otherwise.
                if (isLoginItemValid(data.getLoginItem())) {
                    LoginCallbackDispatcher.getInstance().onLoginSucceeded(data.getLoginItem(), mRequestCode);
                    PinkToast.makeText(mContext, 2131232131, Toast.LENGTH_SHORT).show();
                    host.goToStep(1);
                } else {
                    PinkToast.makeText(mContext, 2131231310, Toast.LENGTH_SHORT).show();
                    host.goToStep(0);
                }
                // Merge info is opened whether or not the login item was valid. The URL is app
                // key, "?", app name, "=", then the merge info as URI-encoded JSON. For example,
                // key "k" and name "n" give "k?n=%7B...%7D".
                MergeInfo mergeInfo = data.getMergeInfo();
                if (mergeInfo != null) {
                    String key = LoginConfigHolder.getInstance().getAppKey();
                    String name = LoginConfigHolder.getInstance().getAppName();
                    String url = new StringBuilder(key).append("?").append(name).append("=")
                            .append(Uri.encode(BaseApi.getInstance().getGson().toJson(mergeInfo))).toString();
                    LoginRouterProxy.getInstance().openUri(mContext, url);
                }
                break;
            case 3:
                // Opens the captcha screen with the server's code, this flow's request code and
                // source 1, with no extra arguments.
                MGLoginCaptchaAct.launch(mContext, data.code, mRequestCode, 1, null, null);
                break;
            case 4:
                // Level 4 shows the server's toast text and then opens the server's jump URL.
                PinkToast.makeText(mContext, data.toastText, Toast.LENGTH_SHORT).show();
                String url = data.jumpUrl;
                LoginRouterProxy.getInstance().openUri(mContext, url);
                break;
        }
    }

    private boolean isLoginItemValid(LoginData.LoginItem item) {
        return item != null && !TextUtils.isEmpty(item.getSign());
    }
}
