package com.igexin.sdk;

/**
 * Stand-in for the Getui push SDK's constants (not served): what the SDK's broadcast to the app's
 * receiver carries in its extras.
 */
public class PushConsts {
    /** The extra naming what the broadcast brings. */
    public static final String CMD_ACTION = "action";
    /** A pass-through message; its bytes are the extra "payload". */
    public static final int GET_MSG_DATA = 10001;
    /** This device's client id, the extra "clientid". */
    public static final int GET_CLIENTID = 10002;
}
