package com.brivazo.mgjpfbasesdk.data;

import com.brivazo.mgjpfcommon.data.NewAsyncResult;

/**
 * The result query's answer for an SMS code sent for a card.
 */
public class SmsInfoAsyncResult extends NewAsyncResult {
    public PFSmsInfo bizData;
}
