package com.brivazo.mgjpaysdk.data;

import com.brivazo.mgjpfcommon.data.NewAsyncResult;

/**
 * The result query's answer for a UnionPay SMS or payment.
 */
public class UnionPaySmsAsnycQueryResult extends NewAsyncResult {
}
