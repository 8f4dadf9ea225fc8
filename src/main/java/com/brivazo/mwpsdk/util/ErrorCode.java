/*
 * Sorts an answer's ret code: exact matches against the constants decide success, the HTTPS-needed
 * case and the timeout case, while prefix tests place any other code among system, SDK or business
 * failures.
 */
package com.brivazo.mwpsdk.util;

/**
 * The ret codes of an answer: "SUCCESS", server ones (FAIL_SYS_*, FAIL_BIZ_*) and the SDK's own
 * (FAIL_SDK_*).
 */
public class ErrorCode {
    public static final String SUCCESS = "SUCCESS";
    public static final String FAIL_SDK_BUILD_REQUEST_ERROR = "FAIL_SDK_BUILD_REQUEST_ERROR";
    public static final String FAIL_SDK_GENERATE_SIGN_ERROR = "FAIL_SDK_GENERATE_SIGN_ERROR";
    public static final String FAIL_SDK_NETWORK_ERROR = "FAIL_SDK_NETWORK_ERROR";
    public static final String FAIL_SDK_JSON_PARSE_ERROR = "FAIL_SDK_JSON_PARSE_ERROR";
    public static final String FAIL_SYS_SESSION_EXPIRED = "FAIL_SYS_SESSION_EXPIRED";
    public static final String FAIL_SYS_ILLEGAL_SIGN = "FAIL_SYS_ILLEGAL_SIGN";
    public static final String FAIL_SYS_NEED_HTTPS = "FAIL_SYS_NEED_HTTPS";
    public static final String FAIL_SYS_TIMEOUT = "FAIL_SYS_TIMEOUT";

    /**
     * The call is made on the constant, so a null ret gives false and no exception.
     */
    public static boolean isSuccess(String ret) {
        return SUCCESS.equals(ret);
    }

    public static boolean isSystemError(String ret) {
        // A null ret belongs to no group, and the prefix test is case-sensitive, so
        // "fail_sys_timeout" matches nothing.
        return ret != null && ret.startsWith("FAIL_SYS");
    }

    public static boolean isSdkError(String ret) {
        return ret != null && ret.startsWith("FAIL_SDK");
    }

    public static boolean isBusinessError(String ret) {
        return ret != null && ret.startsWith("FAIL_BIZ");
    }

    public static boolean isNeedHttps(String ret) {
        // Only the exact code matches; other FAIL_SYS codes give false here but true for
        // isSystemError.
        return FAIL_SYS_NEED_HTTPS.equals(ret);
    }

    public static boolean isTimeout(String ret) {
        return FAIL_SYS_TIMEOUT.equals(ret);
    }
}
