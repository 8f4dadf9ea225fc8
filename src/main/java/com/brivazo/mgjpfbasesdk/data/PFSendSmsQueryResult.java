package com.brivazo.mgjpfbasesdk.data;

/**
 * A poll of an SMS sending: status 1 once sent, with the SMS's data.
 */
public class PFSendSmsQueryResult {
    public int status;
    public PFSmsInfo bizData;
}
