package com.brivazo.mgjpaysdk.callback;

/**
 * How a payment ended; UNKNOW when the channel could not tell (the order's state decides).
 */
public enum PayResultState {
    SUCCESS, FAIL, CANCEL, UNKNOW
}
