/*
 * A bus event posted by PaymentFailureDialog. It carries the pay type the user picked, or
 * "cancel", along with the request code the dialog was created with.
 */
package com.brivazo.mgjpaysdk.cashierdesk;

public class PaymentChoiceEvent {
    public String payType;
    public int requestCode;

    public PaymentChoiceEvent(int requestCode, String payType) {
        this.requestCode = requestCode;
        this.payType = payType;

    }
}
