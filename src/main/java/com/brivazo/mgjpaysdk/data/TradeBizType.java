package com.brivazo.mgjpaysdk.data;

/**
 * What a cashier desk pays for; passed to the desk as an intent extra.
 */
public enum TradeBizType {
    Order, Bill, Other, FROM_H5_MAIBEI_REFUND, FROM_NATIVE_MAIBEI_REFUND
}
