package com.brivazo.mgjpaysdk.cashierdesk;

/**
 * Takes the standard cashier desk off the event bus the way its base does.
 */
public class CashierDeskBusHelper {
    private static CashierDeskBusHelper instance;

    public static CashierDeskBusHelper getInstance() {
        if (instance == null) {
            instance = new CashierDeskBusHelper();
        }
        return instance;
    }

    public static void destroy() {
        instance = null;
    }

    public void onUnregisterBus(MGCashierDeskAct act) {
        act.unregisterBusSuper();
    }
}
