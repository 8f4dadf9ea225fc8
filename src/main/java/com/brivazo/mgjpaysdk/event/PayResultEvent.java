package com.brivazo.mgjpaysdk.event;

import com.brivazo.mgjpaysdk.callback.PayResult;

/**
 * The result of a card pay screen, tagged with the request code of the payment that opened it.
 */
public class PayResultEvent {
    public int requestCode;
    public PayResult payResult;
}
