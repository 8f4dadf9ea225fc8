package com.brivazo.mgjpaysdk.data;

/**
 * One installment plan of an order: how many terms, what each term and the whole cost, and the fee;
 * each amount with the label it is shown under.
 */
public class InstallmentItem {
    public String installmentId;
    public String number;
    public boolean checked;
    public boolean enable;
    public String totalPrice;
    public String totalPriceLabel;
    public String eachPrice;
    public String eachPriceLabel;
    public String firstPrice;
    public String firstPriceLabel;
    public String totalFee;
    public String totalFeeLabel;
    public String fee;

    /**
     * The plan that pays the whole order at once.
     */
    public boolean isNoInstallmentItem() {
        return "0".equals(installmentId);
    }
}
