package com.brivazo.mgjpaysdk.cashierdesk;

/**
 * The exit helper that the caller of the cashier desk handed in; the plain helper until one is.
 */
public class CashierDeskHelperHolder {
    private static BaseCashierDeskHelper helper = new BaseCashierDeskHelper();

    public static void setHelper(BaseCashierDeskHelper cashierDeskHelper) {
        helper = cashierDeskHelper;
    }

    public static BaseCashierDeskHelper getHelper() {
        return helper;
    }
}
