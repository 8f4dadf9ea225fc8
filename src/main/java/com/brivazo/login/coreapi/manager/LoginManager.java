/*
 * Coordinates the account session: password login, sign refresh and logout. A login first fetches
 * a security token and public key, then sends the credentials with them and routes the reply to
 * one of the LoginCallback methods by its security level. A refresh replaces the sign on the
 * current login type. A failed refresh starts a logout, and an atomic flag is shared between the
 * two so only one refresh runs at a time. LoginCallbackDispatcher is told of login success, login
 * errors and logout completion.
 */
package com.brivazo.login.coreapi.manager;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.bellano.model.MGBaseData;
import com.bellano.view.PinkToast;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.base.comservice.api.ILoginService;
import com.brivazo.collectionpipe.dispatch.BufferedCollectionPipe;
import com.brivazo.login.coreapi.R;
import com.brivazo.login.coreapi.api.SecurityApi;
import com.brivazo.login.coreapi.api.impl.DefaultLoginApi;
import com.brivazo.login.coreapi.event.LoginCallbackDispatcher;
import com.brivazo.login.coreapi.data.LoginData;
import com.brivazo.login.coreapi.data.MergeInfo;
import com.brivazo.login.coreapi.data.SecurityData;
import com.brivazo.login.coreapi.helper.LoginConfigHolder;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * loginManager
 */
public class LoginManager {
    private static final String TAG = "LoginManager";
    /**
     * Volatile so the double-checked creation in getInstance never lets another thread see a
     * half-built manager.
     */
    private static volatile LoginManager sInstance = null;
    /**
     * The application context outlives any screen, so this long-lived singleton holds no Activity.
     */
    private Context mCtx;
    /**
     * Guards refreshSign so that only one refresh request is in flight. It is reset on success,
     * or when the logout started by a failed refresh finishes.
     */
    private AtomicBoolean signRefreshing = new AtomicBoolean(false);
    
    /**
     * handleLoginResult picks which of these runs from the reply's securityLevel, and doLogin
     * calls onError when the request fails for good.
     */
    public interface LoginCallback<T> {
        public void onLoginSuccess(T data);
        
        public void onSecondaryVerify(T data);
        
        public void onSetPasswordRequired(T data);
        
        public void onMergeRequired(MergeInfo data);
        
        public void onBindRequired(String token);
        
        public void onError(int errorCode, String error);
    }

    private LoginManager(Context ctx) {
        mCtx = ctx.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; later calls return the existing manager and ignore
     * their argument.
     */
    public static LoginManager getInstance(Context ctx) {
        if (sInstance == null) {
            synchronized (LoginManager.class) {
                if (sInstance == null) {
                    sInstance = new LoginManager(ctx);
                }
            }
        }

        return sInstance;
    }
    
    
    /**
     * refresh sign
     */
    public void refreshSign(final ILoginService.OnSignRefreshListener listener, final ILoginService.OnSignRefreshFailedListener failedListener) {
        // If a refresh is already in flight the call returns at once, and neither listener passed
        // to this call is ever invoked.
        if (signRefreshing.compareAndSet(false, true)) {
            BufferedCollectionPipe.getInstance().event("19027");
            // The refresh sends the token held by the current login type.
            DefaultLoginApi.getInstance().refreshSign(LoginConfigHolder.getInstance().getLoginType().getToken(),new ExtendableCallback() {

                @Override
                public void onSuccess(MGBaseData rsp, Object data) {
                    handleSuccess(rsp, (LoginData) data);
                }
                
                public void handleSuccess(MGBaseData rsp, LoginData data) {
                    // The new sign is stored before the listener runs, so the listener already
                    // sees it.
                    LoginConfigHolder.getInstance().getLoginType().updateSign(data.getLoginItem());
                    if (listener != null) {
                        listener.onSignRefresh();
                    }
                    // The flag is cleared only after the listener returns, so a refresh the
                    // listener starts itself is ignored.
                    signRefreshing.set(false);
                    BufferedCollectionPipe.getInstance().event("19026");
                }

                @Override
                public void onFailure(int errCode, String msg) {
                    // A failed refresh ends the session. The user is told to log in again, and
                    // logout clears the flag when it completes.
                    PinkToast.makeText(mCtx, R.string.login2_relogin, Toast.LENGTH_SHORT).show();
                    // The flag is left set here. It stays set until a logout callback clears it,
                    // which blocks new refreshes while the session ends.
                    logout(true);
                    if (failedListener != null) {
                        failedListener.onSignRefreshFailed(errCode, msg);
                    }
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("param", msg);
                    BufferedCollectionPipe.getInstance().event("19025", params);
                }
            } , false);
        }
    }

    /**
     * Two requests in sequence: the security token call supplies the public key and token that
     * doLogin sends with the credentials.
     */
    public void login(String loginName, String pwd, String captchaCode, String captchaToken,
            String bindToken, boolean autoRetry, final int loginType, final LoginCallback<LoginData> callback) {
        SecurityApi.requestSecurityToken(new ExtendableCallback() {

            @Override
            public void onSuccess(MGBaseData rsp, Object data) {
                handleSuccess(rsp, (SecurityData) data);
            }

            public void handleSuccess(MGBaseData rsp, SecurityData data) {
                doLogin(loginName, pwd, captchaCode, captchaToken, bindToken, autoRetry,
                        data.publicKey, data.token, loginType, callback);
            }

            @Override
            public void onFailure(int errCode, String msg) {
                // A failed token request goes straight to the caller, without notifying
                // LoginCallbackDispatcher.
                callback.onError(errCode, msg);
            }
        });
    }

    /**
     * Also calls itself for its single retry, reusing the same public key and token.
     */
    private void doLogin(String loginName, String pwd, String captchaCode, String captchaToken,
            String bindToken, final boolean autoRetry, final String publicKey, final String token,
            final int loginType, final LoginCallback<LoginData> callback) {
        DefaultLoginApi
                .getInstance()
                .getLoginData(loginName, pwd, captchaCode, captchaToken, bindToken, autoRetry,
                        publicKey, token, new ExtendableCallback() {
                            @Override
                            public void onSuccess(MGBaseData rsp, Object data) {
                                handleSuccess(rsp, (LoginData) data);
                            }

                            public void handleSuccess(MGBaseData rsp, LoginData data) {
                                handleLoginResult(rsp, data, loginType, callback);
                            }

                            @Override
                            public void onFailure(int statusCode, String msg) {
                                // 允许自动重试时再请求一次，且不再重试
                                if (statusCode != 200 && statusCode < 1001
                                        && autoRetry) {
                                    doLogin(loginName, pwd, captchaCode, captchaToken, bindToken,
                                            false, publicKey, token, loginType, callback);
                                } else{
                                    // Global listeners hear of the error before the caller's
                                    // callback runs.
                                    LoginCallbackDispatcher.getInstance().onLoginError(msg);
                                    callback.onError(statusCode, msg);
                                }
                            }
                        });
    }

    private void handleLoginResult(MGBaseData rsp, LoginData data, int loginType, LoginCallback<LoginData> callback) {
        // Levels other than 0, 3, 4 and 5 match no case, so no callback is made.
        switch (data.securityLevel) {
            case 0:
                // The success dispatch and callback happen only when the login item has a
                // non-empty sign.
                if(hasValidSign(data.getLoginItem())){
                    LoginCallbackDispatcher.getInstance().onLoginSucceeded(data.getLoginItem(), loginType);
                    callback.onLoginSuccess(data);
                }
                // Checked apart from the sign check, so a reply can trigger both onLoginSuccess
                // and onMergeRequired, or neither.
                if (data.getMergeInfo() != null) {
                    callback.onMergeRequired(data.getMergeInfo());
                }
                break;
            case 3:
                callback.onSetPasswordRequired(data);
                break;
            case 4:
                callback.onSecondaryVerify(data);
                break;
            case 5:
                // Only the bind token is passed on, not the rest of the login data.
                callback.onBindRequired(data.bindToken);
                break;
        }
    }
    
    private boolean hasValidSign(LoginData.LoginItem user){
	    return user != null &&  !TextUtils.isEmpty(user.getSign());
    }
    /**
     * 退出 <br/>
     * 退出登录账户，并做回调处理
     */
    public void logout(boolean autoRetry) {
        DefaultLoginApi.getInstance().logout(autoRetry, new ExtendableCallback() {
            @Override
            public void onSuccess(MGBaseData rsp, Object data) {
                handleSuccess(rsp, (LoginData) data);
            }
            
            public void handleSuccess(MGBaseData rsp, LoginData data) {
                LoginCallbackDispatcher.getInstance().onLogoutComplete();
                signRefreshing.set(false);
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                // The second attempt passes false, so a failure here leads to no further request.
                DefaultLoginApi.getInstance().logout(false, new ExtendableCallback() {
                    @Override
                    public void onSuccess(MGBaseData rsp, Object data) {
                        handleSuccess(rsp, (LoginData) data);
                    }
                    
                    public void handleSuccess(MGBaseData rsp, LoginData data) {
                        LoginCallbackDispatcher.getInstance().onLogoutComplete();
                        signRefreshing.set(false);
                    }

                    @Override
                    public void onFailure(int statusCode, String msg) {
                        LoginCallbackDispatcher.getInstance().onLogoutComplete();
                        signRefreshing.set(false);
                    }
                });
            }
        });
    }
}
