package com.brivazo.trade.order.buyer.util;

/**
 * 收银台界面
 */
public interface CashierPage {

    /**
     * 所在页面 onPause 时调用
     */
    void onPause();
}
