/*
 * Maps each step of phone registration, third-party phone binding and phone binding in settings to
 * the remote name or address that carries it out. The registration and third-party steps return a
 * new array holding a prefixed method name and the string "1". The two settings steps return full
 * HTTPS addresses built from one shared base. A single instance comes from getInstance, created
 * lazily under a class lock.
 */
package com.brivazo.login.coreapi.api.impl;

import com.brivazo.login.coreapi.api.PhoneAccountApi;

/**
 * Holds no state beyond its constants, so one instance can serve every caller.
 */
public class DefaultPhoneRegisterApi extends PhoneAccountApi {

    private static final String MOUDLE_PREFIX = "mwp.apollo.";
    /**
     * The register names cover fetching and checking the SMS code, the confirmUnbind and
     * confirmContinue choices, and doRegister, which setPasswordApi returns.
     */
    private static final String REGISTER_GET_CODE = MOUDLE_PREFIX + "register.getRegisterSms";
    private static final String REGISTER_CHECK_CODE = MOUDLE_PREFIX + "register.checkRegisterSms";
    private static final String REGISTER_CONFIRM = MOUDLE_PREFIX + "register.confirmUnbind";
    private static final String REGISTER_CONTINUE = MOUDLE_PREFIX + "register.confirmContinue";
    private static final String REGISTER_SET_PWD = MOUDLE_PREFIX + "register.doRegister";
    /**
     * The third names form a parallel flow for binding a phone to a third-party account.
     */
    private static final String THIRD_GET_CODE = MOUDLE_PREFIX + "third.getCode";
    private static final String THIRD_CHECK_CODE = MOUDLE_PREFIX + "third.checkCode";
    private static final String THIRD_CONTINUE = MOUDLE_PREFIX + "third.confirmContinue";
    private static final String THIRD_CONFIRM = MOUDLE_PREFIX + "third.confirmUnbind";
    private static final String HTTPS_BASE_URL = "https://www.app.example";
    /**
     * Both settings addresses are the base address followed by a fixed path, for example the base
     * plus "/nmapi/user/v1/setting/getcode".
     */
    private static final String BIND_PHONE_SMS = HTTPS_BASE_URL + "/nmapi/user/v1/setting/getcode";
    private static final String BIND_PHONE_CHECK_CODE = HTTPS_BASE_URL
            + "/nmapi/user/v1/setting/checkcode";
    private static PhoneAccountApi sInstance;

    public DefaultPhoneRegisterApi() {
        super();
    }

    /**
     * Double-checked locking: the check inside the lock keeps a second thread that also saw null
     * from creating another instance.
     */
    public static PhoneAccountApi getInstance() {
        if (sInstance == null) {
            synchronized (DefaultPhoneRegisterApi.class) {
                if (sInstance == null) {
                    sInstance = new DefaultPhoneRegisterApi();
                }
            }
        }
        return sInstance;
    }

    @Override
    public String[] virifyCapthcaApi() {
        // Returns the code-check name, not the code-request name; getRegisterCaptchaApi below
        // returns the request.
        return new String[] {
                REGISTER_CHECK_CODE, "1"
        };
    }

    @Override
    public String[] getRegisterCaptchaApi() {
        return new String[] {
                REGISTER_GET_CODE, "1"
        };
    }

    @Override
    public String[] confirmContinueRegisterApi() {
        return new String[] {
                REGISTER_CONTINUE, "1"
        };
    }

    @Override
    public String[] confirmUnbindRegisterApi() {
        return new String[] {
                REGISTER_CONFIRM, "1"
        };
    }

    @Override
    public String[] setPasswordApi() {
        return new String[] {
                REGISTER_SET_PWD, "1"
        };
    }

    @Override
    public String[] getThirdBindCapthcaApi() {
        return new String[] {
                THIRD_GET_CODE, "1"
        };
    }

    @Override
    public String[] bindApi() {
        // The bind step is the third-party code check itself, so this returns "third.checkCode".
        return new String[] {
                THIRD_CHECK_CODE, "1"
        };
    }

    @Override
    public String[] confirmContinueThirdBindApi() {
        return new String[] {
                THIRD_CONTINUE, "1"
        };
    }

    @Override
    public String[] confirmUnbindThirdBindApi() {
        return new String[] {
                THIRD_CONFIRM, "1"
        };
    }

    @Override
    public String bindPhoneUrl() {
        // Binding is done by the check-code address. The SMS-sending address comes from
        // getBindPhoneCaptchaUrl below.
        return BIND_PHONE_CHECK_CODE;
    }

    @Override
    public String getBindPhoneCaptchaUrl() {
        return BIND_PHONE_SMS;
    }

}
