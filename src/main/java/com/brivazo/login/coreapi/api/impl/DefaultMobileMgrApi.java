/*
 * Provides MobileBindApi's endpoint pairs for phone management, as one lazily created instance.
 * Every accessor returns a new array holding an identifier under mwp.apollo. and the string "1".
 * The identifiers fall into a bound-phone query, identity verification, changing an existing
 * number by SMS, and binding a number by SMS.
 */
package com.brivazo.login.coreapi.api.impl;

import com.brivazo.login.coreapi.api.MobileBindApi;

/**
 * 手机管理相关 api
 */
public class DefaultMobileMgrApi extends MobileBindApi {
    private static final String MOUDLE_PREFIX = "mwp.apollo.";
    private static final String IS_BIND_MOBILE = MOUDLE_PREFIX + "profile.mobile.isBindMobile";

    /**
     * Identity group: a query for whether identity was checked, plus a get and a check identifier
     * for the identity problem.
     */
    private static final String IS_IDENTIFY_CHECKED = MOUDLE_PREFIX + "validate.identity.isIdentityChecked";
    private static final String GET_IDENTIFY_PROBLEM = MOUDLE_PREFIX + "validate.identity.getIdentityProblem";
    private static final String CHECK_IDENTIFY_PROBLEM = MOUDLE_PREFIX + "validate.identity.checkIdentityProblem";

    /**
     * Change group: SMS request, SMS check and confirmation of the change, each returned by its
     * own accessor below.
     */
    private static final String GET_CHANGE_MOBILE_SMS = MOUDLE_PREFIX + "profile.mobile.getChangeMobileSms";
    private static final String CHECK_CHANGE_MOBILE_SMS = MOUDLE_PREFIX + "profile.mobile.checkChangeMobileSms";
    private static final String CONFIRM_CHANGE_MOBILE = MOUDLE_PREFIX + "profile.mobile.confirmChangeMobile";

    /**
     * The bind group ends in a confirmContinue identifier rather than a plain confirm like the
     * change group.
     */
    private static final String GET_BIND_MOBILE_SMS = MOUDLE_PREFIX + "profile.mobile.getBindMobileSms";
    private static final String CHECK_BIND_MOBILE_SMS = MOUDLE_PREFIX + "profile.mobile.checkBindMobileSms";
    private static final String CONFIRM_CONTINUE_BIND_MOBILE = MOUDLE_PREFIX + "profile.mobile.confirmContinueBindMobile";

    /**
     * Set by the first getInstance call that finds it null and reused afterwards. It is typed as
     * MobileBindApi, so callers see only that class's methods.
     */
    private static MobileBindApi sInstance;

    /**
     * Checks for null outside and again inside the class lock before creating, so that once the
     * instance is set, callers skip the lock entirely.
     */
    public static MobileBindApi getInstance() {
        if (sInstance == null) {
            synchronized (DefaultMobileMgrApi.class) {
                if (sInstance == null) {
                    sInstance = new DefaultMobileMgrApi();
                }
            }
        }
        return sInstance;
    }

    @Override
    public String[] isBindMobileApi() {
        return new String[] { IS_BIND_MOBILE, "1" };
    }

    @Override
    public String[] getChangeMobileSmsApi() {
        return new String[] { GET_CHANGE_MOBILE_SMS, "1" };
    }

    @Override
    public String[] checkChangeMobileSmsApi() {
        return new String[] { CHECK_CHANGE_MOBILE_SMS, "1" };
    }

    @Override
    public String[] isIdentifyCheckedApi() {
        return new String[] { IS_IDENTIFY_CHECKED, "1" };
    }

    @Override
    public String[] getIdentifyProblemApi() {
        return new String[] { GET_IDENTIFY_PROBLEM, "1" };
    }

    @Override
    public String[] checkIdentifyProblemApi() {
        return new String[] { CHECK_IDENTIFY_PROBLEM, "1" };
    }

    @Override
    public String[] getBindMobileSmsApi() {
        return new String[] { GET_BIND_MOBILE_SMS, "1" };
    }

    @Override
    public String[] confirmContinueBindMobileApi() {
        return new String[] { CONFIRM_CONTINUE_BIND_MOBILE, "1" };
    }

    @Override
    public String[] checkBindMobileSmsApi() {
        return new String[] { CHECK_BIND_MOBILE_SMS, "1" };
    }

    @Override
    public String[] confirmChangeMobileApi() {
        return new String[] { CONFIRM_CHANGE_MOBILE, "1" };
    }

}
