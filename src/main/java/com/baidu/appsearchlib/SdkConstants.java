/*
 * Holds the fixed names and values used to build tracking requests: the stats endpoint, query keys
 * with their fixed values, event templates, and the lists of launch-link parameters that
 * AppSearchTracker copies into every request.
 */
package com.baidu.appsearchlib;

public class SdkConstants {

    public static final String X_CALLBACK_URL_PREFIX = "&x-callback-url=";

    public static final String STATS_URL = "http://nsclick.baidu.com/v.gif";

    public static final String PARAM_PJ = "pj";
    public static final String PJ_VALUE = "appsearchsdk";

    public static final String PARAM_PID = "pid";
    public static final String PID_VALUE = "201";

    /**
     * Launch timestamp key; a 13-digit value is taken as milliseconds and trimmed to 10 digits.
     */
    public static final String PARAM_TS = "ts_appsearch";

    public static final String PARAM_T = "t";

    public static final String PARAM_C_VERSION = "c_version";
    public static final String PARAM_OPENUDID = "c_openudid";
    public static final String PARAM_DEVICE_TYPE = "c_device_type";
    public static final String PARAM_OS_VERSION = "c_os_version";
    public static final String PARAM_MODULE_NAME = "module_name";
    public static final String MODULE_APPSEARCH = "c_appsearch";
    public static final String PARAM_APPID = "c_appid";
    public static final String PARAM_SDK_VERSION = "c_sdkversion";

    public static final String PARAM_ACTION_TYPE = "c_actiontype";
    public static final String PARAM_CLIENT_ACTION = "c_clientaction";
    public static final String PARAM_ACTION_NAME = "action_name";

    public static final String PARAM_SERVER_ACTION = "c_serveraction";
    public static final String PARAM_PACKAGE = "c_package";

    public static final String PARAM_PARAMS = "c_params";
    public static final String PARAM_OS_TYPE = "os_type";

    public static final String OS_ANDROID = "android";

    /**
     * Not final, so it can be assigned at run time.
     */
    public static String APPID = null;

    /**
     * Each template takes one long duration in seconds through %d, filled by
     * AppSearchTracker.logEvent.
     */
    public static final String FORMAT_APP_START = "action_name=appstart&duration=%d";
    public static final String FORMAT_EXIT_ON_CALL = "action_name=exitoncall&duration=%d";
    public static final String FORMAT_ALIVE_ON_CALL = "action_name=aliveoncall&duration=%d";

    public static final String PREFIX_Q = "q=";
    public static final String PARAM_Q = "q";

    public static final String INTENT_FLAG_KEY = "isbaiduappsearchintent";

    public static final String SDK_VERSION = "2.0.0.0";

    public static final String AES_IV = "BAIDUAPPSEARCHIV";

    /**
     * Not final; SdkUtils.decrypt reads it on each call to build the key.
     */
    public static String PASSWORD = null;
    public static final String APP_LIST = "applist";

    /**
     * Every name here must be present in a launch URI, or handleLaunchUri sends nothing.
     */
    public static final String[] REL_PARAMS = { "baiduid", "origin_appsearch" };
    /**
     * Copied with empty values when missing and kept out of c_params; ts_appsearch here is also
     * PARAM_TS.
     */
    public static final String[] EXTRA_PARAMS = { "sign_appsearch", "baiducuid", "ts_appsearch" };

    public static final String BDLOG_SEPARATOR = "&bdlog=";
}
