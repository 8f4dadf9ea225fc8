/*
 * String constants naming preference entries, so that code writing a value and code reading it use
 * the identical key.
 */
package com.brivazo.im.libs.prefs;

public class PreferenceKeys {
    /**
     * im config keys
     */
    public static final String PREF_VERSION = "v";
    /**
     * Changing any value here leaves entries already stored under the old string unreachable
     * through the new key.
     */
    public static final String PREF_MESSAGE = "message";
    public static final String PREF_CONTACT = "contact";
    public static final String PREF_COMMUNITY = "community";

    public static final String PREF_NOT_IN_WHITE_LIST = "NOT_IN_WHITE_LIST";

    public static final String PREF_APP_REQ_TIME = "im_app_req_time";
    public static final String PREF_IM_TIME = "com_brivazo_im_time";

    public static final String PREF_AUDIO_MODE = "sp_audio_mode";
    public static final String PREF_INPUT_SOFT_SHOW_STATUS = "sp_inputsoft_show_status";

    public static final String PREF_RIGHT_NOTIFY_CLICK_STATUS = "sp_right_notify_click_status";
}
