/*
 * Maps integer socket-state codes to connection states, with codes 0 through 3 following
 * declaration order.
 */
package com.brivazo.io.support;

import com.brivazo.hotpatch.BreakPreverified;

public enum SocketStatusEnum {
    NET_STATE_CONNECTED,
    NET_STATE_CLOSED,
    NET_STATE_CONNECTING,
    NET_STATE_INVALID_HANDLE,
    NET_STATE_UNDEFINED;

    SocketStatusEnum() {
        // Touches BreakPreverified for the hotpatch framework.
        try {
            Class<BreakPreverified> hotpatchMarker = BreakPreverified.class;
        } catch (Throwable e) {}
    }
    
    /**
     * Unlike CloseReasonEnum, numbering here starts at 0, so 0 means NET_STATE_CONNECTED. Any
     * unlisted code, such as -1 or 4, gives NET_STATE_UNDEFINED.
     */
    public static SocketStatusEnum valueOfJni(int value) {
        SocketStatusEnum ret;
        switch (value) {
            case 0:
                ret = NET_STATE_CONNECTED;
                break;
            case 1:
                ret = NET_STATE_CLOSED;
                break;
            case 2:
                ret = NET_STATE_CONNECTING;
                break;
            case 3:
                ret = NET_STATE_INVALID_HANDLE;
                break;
            default:
                ret = NET_STATE_UNDEFINED;
                break;
        }
        return ret;
    }
}
