/*
 * Receives a payment token string through onPayToken.
 */
package com.brivazo.mgjpaysdk.pay;

public interface PayCallback {
    void onPayToken(String token);
}
