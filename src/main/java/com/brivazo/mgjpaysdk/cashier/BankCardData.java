/*
 * Holds bank-card fields in public fields; PaymentService.sendShortcutSms reads bindId, tradeMark
 * and secNo from it and encrypts secNo before sending.
 */
package com.brivazo.mgjpaysdk.cashier;

public class BankCardData {
  public String bankId;
  public String bindId;
  public String authCode;
  public String cardHolderName;
  public String cardNo;
  public int cardType;
  public String certNo;
  public String effectMonth;
  public String effectYear;
  public String mobile;
  public String secNo;
  public String tradeMark;
}
