/*
 * A blank, progress-only activity opened by URI. It reads orderIds, multiShops, modouUse and
 * isFromOrderList from the query, requires login, and asks PayManager to create a payment for the
 * first order id. It closes itself on bad input, or when the finish listener fires after the
 * cashier launches. onPause forwards to the CashierPage so that a queued request is dropped and
 * the id is freed. onDestroy clears the process-wide finish listener.
 */
package com.brivazo.trade.order.buyer.util;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bellano.activity.MGBaseAct;
import com.bellano.util.MG2Uri;
import com.brivazo.mgjpaysdk.data.TradeBizType;
import com.brivazo.user.manager.MGUserManager;

public class PaySDKEmptyAct extends MGBaseAct {
    /**
     * Stays null when no payment was started; a non-null page frees the pending id on pause.
     */
    private CashierPage cashierPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_paysdk_empty_layout);
        showProgress();
        Uri uri = this.getIntent().getData();
        if (uri == null) {
            finish();
            return;
        }

        String orderIds = uri.getQueryParameter("orderIds");

        if (TextUtils.isEmpty(orderIds)) {
            finish();
            return;
        }

        // The same URI is reopened with "&login=1" appended, so "...?orderIds=1" becomes
        // "...?orderIds=1&login=1", and this screen closes.
        if (!MGUserManager.getInstance(this).isLogin()) {
            //未登录
            MG2Uri.toUriAct(this,uri.toString()+"&login=1");
            finish();
            return;
        }

        // Only the first id is paid: "11,12" pays "11".
        String[] orderIdArray = orderIds.split(",");
        String isMultiShopOrder = uri.getQueryParameter("multiShops");
        // A missing value means "0"; only "1" is treated as multi-shop below.
        if (TextUtils.isEmpty(isMultiShopOrder)) {
            isMultiShopOrder = "0";
        }
        int modouUse =0;
        boolean isFromOrderList = false;
        // A non-numeric modouUse throws after isFromOrderList is read, so modouUse stays 0.
        try {
            String sModouUse = uri.getQueryParameter("modouUse");
            String sFromOrderList = uri.getQueryParameter("isFromOrderList");
            // Only "1" counts as true; any other value, such as "true", gives false.
            isFromOrderList = TextUtils.isEmpty(sFromOrderList) ? false : "1".equals(sFromOrderList);
            modouUse = TextUtils.isEmpty(sModouUse) ? 0 : Integer.valueOf(sModouUse);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Needed because ",".split(",") has length 0. For ",a" the first element is "" and
        // createPay returns null. Either way no pay request starts, so the screen closes.
        if (orderIdArray.length > 0) {
            cashierPage = PayManager.getInstance().createPay(
                    this, orderIdArray[0], isMultiShopOrder.equals("1")
                    , modouUse, isFromOrderList, TradeBizType.Other, null);
            // Set after createPay, which is still safe because the task only runs once onCreate
            // returns. Setting it replaces any listener another caller had set.
            PayManager.getInstance().setFinishListener(new PayFinishListener() {
                @Override
                public void onPayFinished() {
                    finish();
                }
            });
        }
        if (cashierPage == null) {
            finish();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Any pause, including one caused by another screen opening over this one, cancels a
        // still-queued task and frees the id.
        if (cashierPage != null) {
            cashierPage.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // PayManager is a process-wide singleton, so clearing the listener stops a later payment
        // from calling finish on this destroyed activity.
        PayManager.getInstance().setFinishListener(null);
    }
}
