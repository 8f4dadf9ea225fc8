/*
 * Supplies the concrete endpoints behind AccountApi's profile and password calls, as a lazily
 * created singleton. Most accessors return a two-element array of an identifier built on the
 * mwp.apollo. prefix and the string "1". The avatar upload and password-strength save accessors
 * return full URLs instead. Each accessor builds a new array on every call, so a caller that
 * changes one affects no other caller.
 */
package com.brivazo.login.coreapi.api.impl;

import com.ixronex.utils.ApplicationHolder;
import com.brivazo.login.coreapi.api.AccountApi;

/**
 * 个人信息相关 api
 */
public class DefaultFillUserInfoApi extends AccountApi {
    /**
     * Set by the first getInstance call that finds it null, then returned to every later call. It
     * is typed as AccountApi, so callers see only that class's methods.
     */
    private static AccountApi sInstance = null;

    private static final String MOUDLE_PREFIX = "mwp.apollo.";
    /**
     * Read from a string resource when the class is initialised, so ApplicationHolder must already
     * return the application before this class is first used. UPLOAD_AVATAR is built from it once
     * and stays fixed after that.
     */
    private static final String NEW_DOMAIN = ApplicationHolder.getInstance().getApplication().getString(2131231621);
    private static final String CHECK_UNAME = MOUDLE_PREFIX + "profile.checkUname";
    private static final String SET_USER_INFO = MOUDLE_PREFIX + "profile.avatar.save";
    private static final String UPLOAD_AVATAR = NEW_DOMAIN + "/api/profile/avatar/upload";

    private static final String GET_USER_INFO = MOUDLE_PREFIX + "profile.userinfo.getBaseUserInfo";
    private static final String UPDATE_BASE_USER_INFO = MOUDLE_PREFIX + "profile.userinfo.updateBaseUserInfo";
    private static final String IS_NEED_CHANGE_NAME = MOUDLE_PREFIX + "profile.isNeedChangeUname";
    private static final String IS_NEED_COUPON = "mwp.aston.isSendCoupon";
    private static final String HAS_PASSWORD_SET = MOUDLE_PREFIX + "security.isSetPassword";
    private static final String MODIFY_PASSWORD = MOUDLE_PREFIX + "security.setPassword";
    /**
     * A complete URL, unlike the identifier constants around it, returned as is by
     * savePwdStrengthUrl.
     */
    private static final String SAVE_PWD_STRENGTH = "https://www.shop.example/nmapi/security/v1/password/savePwd";

    private static final String HTTPS_BASE_URL = "https://www.shop.example";

    /**
     * The first call that sees null creates the instance inside the class lock. Later calls skip
     * the lock and return the stored instance.
     */
    public static AccountApi getInstance() {
        if (sInstance == null) {
            synchronized (DefaultFillUserInfoApi.class) {
                if (sInstance == null) {
                    sInstance = new DefaultFillUserInfoApi();
                }
            }
        }
        return sInstance;
    }

    public DefaultFillUserInfoApi() {

    }

    @Override
    public String[] setUserInfoApi() {
        return new String[] { SET_USER_INFO, "1" };
    }

    @Override
    public String postAvatarUrl() {
        return UPLOAD_AVATAR;
    }

    @Override
    public String[] checkUserNameApi() {
        return new String[] { CHECK_UNAME, "1" };
    }

    @Override
    public String[] getUserInfoDataApi() {
        return new String[] { GET_USER_INFO, "1" };
    }

    @Override
    public String savePwdStrengthUrl() {
        return SAVE_PWD_STRENGTH;
    }

    @Override
    public String[] isSetPasswordApi() {
        return new String[] { HAS_PASSWORD_SET, "1" };
    }

    @Override
    public String[] modifyPasswordApi() {
        return new String[] { MODIFY_PASSWORD, "1" };
    }

    @Override
    public String[] updateBaseUserInfoApi() {
        return new String[] { UPDATE_BASE_USER_INFO, "1" };
    }

    @Override
    public String[] checkIsNeedChangeNameApi() {
        return new String[] { IS_NEED_CHANGE_NAME, "1" };
    }

    @Override
    public String[] checkIsNeedCouponApi() {
        // The coupon check is the only identifier here outside the mwp.apollo. prefix, and the
        // only one paired with "1.0" rather than "1".
        return new String[] { IS_NEED_COUPON, "1.0" };
    }

}
