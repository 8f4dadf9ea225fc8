/*
 * Maps each LoginApi endpoint accessor to a fixed identifier under the mwp.apollo. prefix, paired
 * with the string passed second to the request. The endpoints cover login, sign refresh,
 * verification problems, logout, login config, phone binding during login, and scan-code login
 * confirmation. getInstance creates one shared instance on first use, and each accessor builds a
 * new array on every call.
 */
package com.brivazo.login.coreapi.api.impl;

import com.brivazo.login.coreapi.api.LoginApi;

/**
 * 登录相关 api
 */
public class DefaultLoginApi extends LoginApi {
    /**
     * Filled in by getInstance and reused afterwards. It is typed as the abstract LoginApi, so
     * callers depend only on its methods.
     */
    private static LoginApi sInstance;

    private static final String MOUDLE_PREFIX = "mwp.apollo.";
    private static final String LOGIN = MOUDLE_PREFIX + "login.login";
    private static final String REFRESH_SIGN = MOUDLE_PREFIX + "login.refreshsign";
    private static final String GET_VERIFY_PROBLEM = MOUDLE_PREFIX + "validate.problem.get";
    private static final String CHECK_VERIFY_PROBLEM = MOUDLE_PREFIX + "validate.problem.check";
    private static final String LOGOUT = MOUDLE_PREFIX + "login.logout";
    private static final String LOGIN_CONFIG = MOUDLE_PREFIX + "validate.loginconfig";
    /**
     * Phone binding at login time uses the login.bindMobile group. It is kept apart from the
     * profile.mobile identifiers used for phone management elsewhere.
     */
    private static final String GET_LOGIN_BIND_MOBILE_SMS = MOUDLE_PREFIX + "login.bindMobile.getCode";
    private static final String CHECK_LOGIN_BIND_MOBILE_SMS = MOUDLE_PREFIX + "login.bindMobile.checkCode";
    private static final String CONFIRM_LOGIN_BIND_MOBILE = MOUDLE_PREFIX + "login.bindMobile.confirmUnbind";
    private static final String CONFIRM_CONTINUE_LOGIN_BIND_MOBILE = MOUDLE_PREFIX + "login.bindMobile.confirmContinue";

    /**
     * Scan-code login has its own confirm identifier and its own get/check problem pair, separate
     * from the validate.problem pair above.
     */
    private static final String QR_LOGIN_CONFIRM = MOUDLE_PREFIX + "login.scanCodeLogin.qrLoginConfirm";
    private static final String QR_LOGIN_GET_CONFIRM_PROBLEM = MOUDLE_PREFIX + "login.scanCodeLogin.getConfirmProblem";
    private static final String QR_LOGIN_CHECK_CONFIRM_PROBLEM = MOUDLE_PREFIX + "login.scanCodeLogin.checkConfirmProblem";

    /**
     * The first call that sees null creates the instance inside the class lock. Later calls return
     * the same object without locking.
     */
    public static LoginApi getInstance() {
        if (sInstance == null) {
            synchronized (DefaultLoginApi.class) {
                if (sInstance == null) {
                    sInstance = new DefaultLoginApi();
                }
            }
        }
        return sInstance;
    }

    @Override
    public String[] getLoginConfigApi() {
        return new String[] { LOGIN_CONFIG, "1" };
    }

    @Override
    public String[] getLoginDataApi() {
        // Login is the only endpoint in this class paired with "2"; all the others use "1".
        return new String[] { LOGIN, "2" };
    }

    @Override
    public String[] getVerifyProblemApi() {
        return new String[] { GET_VERIFY_PROBLEM, "1" };
    }

    @Override
    public String[] checkVerifyProblemApi() {
        return new String[] { CHECK_VERIFY_PROBLEM, "1" };
    }

    @Override
    public String[] logoutApi() {
        return new String[] { LOGOUT, "1" };
    }

    @Override
    public String[] refreshSignApi() {
        return new String[] { REFRESH_SIGN, "1" };
    }

    /**
     * getCode and checkCode back the SMS step, while confirmUnbind and confirmContinue below give
     * the two confirm endpoints of the same binding group.
     */
    @Override
    public String[] getLoginBindPhoneSmsApi() {
        return new String[] { GET_LOGIN_BIND_MOBILE_SMS, "1" };
    }

    @Override
    public String[] confirmContinueLoginBindPhoneApi() {
        return new String[] { CONFIRM_CONTINUE_LOGIN_BIND_MOBILE, "1" };
    }

    @Override
    public String[] checkLoginBindPhoneSmsApi() {
        return new String[] { CHECK_LOGIN_BIND_MOBILE_SMS, "1" };
    }

    @Override
    public String[] confirmLoginBindPhoneApi() {
        return new String[] { CONFIRM_LOGIN_BIND_MOBILE, "1" };
    }

    @Override
    public String[] qrLoginConfirmApi() {
        return new String[]{QR_LOGIN_CONFIRM, "1"};
    }

    @Override
    public String[] qrLoginGetConfirmProblemApi() {
        return new String[]{QR_LOGIN_GET_CONFIRM_PROBLEM, "1"};
    }

    @Override
    public String[] qrLoginCheckConfirmProblemApi() {
        return new String[]{QR_LOGIN_CHECK_CONFIRM_PROBLEM, "1"};
    }
}
