package com.brivazo.imsdk.data.support;

/**
 * The message types as the server numbers them (a message's msgType).
 */
public enum MessageType {
    TEXT(1),
    AUDIO(2),
    JSON(3),
    EMOTION(4),
    GROUP_TEXT(17),
    GROUP_AUDIO(18);

    private final byte netVal;

    MessageType(int netVal) {
        this.netVal = (byte) netVal;
    }

    public byte getNetVal() {
        return netVal;
    }
}
