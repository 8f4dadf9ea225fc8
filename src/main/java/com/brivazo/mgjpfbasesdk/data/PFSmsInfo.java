package com.brivazo.mgjpfbasesdk.data;

/**
 * A sent SMS code: the trade it belongs to and the channel (number) that sends it.
 */
public class PFSmsInfo {
    public String tradeMark;
    public String smsChannel;
}
