package com.brivazo.mgjpfbasesdk.data;

/**
 * A sent SMS code: the trade it belongs to, the channel (number) that sends it, and the key of
 * the card binding it confirms.
 */
public class PFSmsInfo {
    public String tradeMark;
    public String smsChannel;
    public String bindKey;
}
