/*
 * Defines the outcome codes and action names for an authentication result; an AuthResult only
 * holds one integer code, fixed once in the constructor.
 */
package com.brivazo.mgjpfbindcard.auth.result;

import com.brivazo.hotpatch.BreakPreverified;

public class AuthResult {
    /**
     * The codes run from 0 to 3, but the constructor stores any int without checking that it falls
     * in that range.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAIL = 1;
    public static final int RESULT_CANCEL = 2;
    public static final int RESULT_ERROR = 3;

    public static final String AUTH_SUCCESS_ACTION = "pf_auth_success_action";
    public static final String AUTH_FAIL_ACTION = "pf_auth_fail_action";
    public static final String AUTH_CANCEL_ACTION = "pf_auth_cancel_action";
    public final int result;

    public AuthResult(int result) {
        // Hotpatch preverification marker, never executed.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable ignored) {
            }
        }
        this.result = result;
    }
}
