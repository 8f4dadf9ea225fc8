/*
 * Immutable, serializable result of a QQ payment, sent as an intent extra in the result broadcast
 * built by QQPayResultActivity.
 */
package com.brivazo.mgjpaysdk.pay.qqpay;

import java.io.Serializable;

public class QQPayResult implements Serializable {
    public final boolean success;
    public final int code;
    public final String msg;

    public QQPayResult(boolean success, int code, String msg) {
        this.success = success;
        this.code = code;
        this.msg = msg;
    }
}
