/*
 * Forwards login, registration and logout outcomes to the login-type handler held by
 * LoginConfigHolder. After a login success, a login failure or a registration success it also
 * posts a new LoginStateEvent on the MgEventHelper bus. Callers reach it through a shared instance
 * that is created lazily.
 */
package com.brivazo.login.coreapi.event;

import com.ixronex.mgevent.MgEventHelper;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.login.coreapi.helper.LoginConfigHolder;
import com.brivazo.login.model.LoginResult;

/**
 * 登录结果分发
 *
 */
public class LoginCallbackDispatcher {
    private static LoginCallbackDispatcher instance;

    public static LoginCallbackDispatcher getInstance() {
        // The second null check runs under the class lock, so two threads that both see null on
        // the first call still create a single instance.
        if (instance == null) {
            synchronized (LoginCallbackDispatcher.class) {
                if (instance == null)
                    instance = new LoginCallbackDispatcher();
            }
        }
        return instance;
    }

    public LoginCallbackDispatcher() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    public void onLoginSucceeded(LoginResult result,
                                 int loginType) {
        LoginConfigHolder.getInstance().getLoginType().loginComplete(result, loginType);
        // The event is posted only after the handler call returns.
        MgEventHelper.getBus().post(new LoginStateEvent());
    }

    public void onLoginFailed(LoginResult result,
                              int loginType) {
        // result and loginType are not passed on; the handler receives an empty message.
        LoginConfigHolder.getInstance().getLoginType().loginErr("");
        MgEventHelper.getBus().post(new LoginStateEvent());
    }

    public void onRegisterSucceeded(LoginResult result, int loginType) {
        LoginConfigHolder.getInstance().getLoginType().registerComplete(result, loginType);
        MgEventHelper.getBus().post(new LoginStateEvent());
    }

    /**
     * A refused login: the user handler hears the message; the login state is unchanged, so no
     * event is posted.
     */
    public void onLoginError(String msg) {
        LoginConfigHolder.getInstance().getLoginType().loginErr(msg);
    }

    /**
     * Cancel and logout outcomes reach only the handler; no LoginStateEvent is posted for them.
     */
    public void onLoginCancel() {
        LoginConfigHolder.getInstance().getLoginType().loginCancel();
    }

    public void onLogoutError(String msg) {
        LoginConfigHolder.getInstance().getLoginType().logoutErr(msg);
    }

    public void onLogoutComplete() {
        LoginConfigHolder.getInstance().getLoginType().logoutComplete();
    }

    public void onLogoutFailed(String msg) {
        LoginConfigHolder.getInstance().getLoginType().logoutErr(msg);
    }

}
