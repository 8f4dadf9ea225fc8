/*
 * Holds a payId, an outPayId, a verifyCode and a modou count in public fields.
 */
package com.brivazo.mgjpaysdk.cashier;

public class PayVerifyData {
  public int modou;
  public String outPayId;
  public String payId;
  public String verifyCode;
}
