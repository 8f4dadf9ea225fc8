/*
 * Maps integer close-reason codes to named socket close causes. valueOfJni turns codes 1 through 6
 * into the first six constants, in declaration order, and every other code into
 * SOCKET_ERROR_UNDEFINED.
 */
package com.brivazo.io.support;

import com.brivazo.hotpatch.BreakPreverified;

public enum CloseReasonEnum {
    SOCKET_ERROR_CONN_TIMEOUT,
    SOCKET_ERROR_TIMEOUT,
    SOCKET_ERROR_CONN_FAIL,
    SOCKET_ERROR_PARSE_PDU,
    SOCKET_ERROR_REMOTE_CLOSE,
    SOCKET_ERROR_CLOSE,
    SOCKET_ERROR_UNDEFINED,
    SOCKET_ERROR_JAVA_EXCEPTION;

    CloseReasonEnum() {
        // Touches BreakPreverified for the hotpatch framework.
        try {
            Class<BreakPreverified> hotpatchMarker = BreakPreverified.class;
        } catch (Throwable e) {}
    }
    
    /**
     * Code 0, negative codes and anything above 6 fall to the default, so valueOfJni(9) yields
     * SOCKET_ERROR_UNDEFINED. SOCKET_ERROR_JAVA_EXCEPTION is never returned here and can only be
     * referenced directly.
     */
    public static CloseReasonEnum valueOfJni(int value) {
        CloseReasonEnum ret;
        switch (value) {
            case 1:
                ret = SOCKET_ERROR_CONN_TIMEOUT;
                break;
            case 2:
                ret = SOCKET_ERROR_TIMEOUT;
                break;
            case 3:
                ret = SOCKET_ERROR_CONN_FAIL;
                break;
            case 4:
                ret = SOCKET_ERROR_PARSE_PDU;
                break;
            case 5:
                ret = SOCKET_ERROR_REMOTE_CLOSE;
                break;
            case 6:
                ret = SOCKET_ERROR_CLOSE;
                break;
            default:
                ret = SOCKET_ERROR_UNDEFINED;
                break;
        }
        return ret;
    }
}
