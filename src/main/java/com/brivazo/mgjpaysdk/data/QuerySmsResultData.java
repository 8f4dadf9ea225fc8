package com.brivazo.mgjpaysdk.data;

import com.brivazo.mgjpfcommon.data.NewAsyncResult;

/**
 * The result query's answer for a card payment's SMS.
 */
public class QuerySmsResultData extends NewAsyncResult {
    private TradeMarkData result;

    public TradeMarkData getResult() {
        return result;
    }
}
