/*
 * Blank screen that turns an incoming URI into a cashier-desk pay request. It reads orderIds,
 * multiShops, isFromOrderList and modouUse from the query, hands them to the PaySDKUtil singleton
 * and shows a spinner while the request runs. It closes itself when the URI gives nothing to pay
 * or once the pay id returns, and cancels the pending request when it pauses.
 */
package com.brivazo.gotrade.order.buyer.util;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bellano.activity.MGBaseAct;
import com.brivazo.gotrade.R;
import com.brivazo.mgjpaysdk.data.TradeBizType;

import java.util.ArrayList;

public class PaySDKEmptyAct extends MGBaseAct {
	
	/**
	 * Returned by gotoNormalCashierDesk; it stays null when no request could start, which makes
	 * onCreate finish the screen.
	 */
	private OnActPauseListener mOnActPauseListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.gotrade_paysdkemptyact_ly);
		showProgress();
		Uri uri = getIntent().getData();
        if (uri == null) {
            this.finish();
            return;
        }
        String orderIds = uri.getQueryParameter("orderIds");
        if (TextUtils.isEmpty(orderIds)) {
            this.finish();
            return;
        }
        // Ids are comma separated; PaySDKUtil requests payment for the first id only and keeps the
        // whole list for the result page.
        String[] orderIdStringArray = orderIds.split(",");
        String multiShops = uri.getQueryParameter("multiShops");
        // A missing flag means a single shop, so the later equals("1") check yields false.
        if (TextUtils.isEmpty(multiShops)) {
            multiShops = "0";
        }
        int modouUse = 0;
        boolean isFromOrderList = false;
        // A missing or non-numeric modouUse throws here after isFromOrderList is read, leaving
        // modouUse at 0.
        try {
	        isFromOrderList = "1".equals(uri.getQueryParameter("isFromOrderList"));
	        modouUse = Integer.valueOf(uri.getQueryParameter("modouUse"));
        }
        catch (Exception e) {
			e.printStackTrace();
		}
        if (orderIdStringArray.length > 0) {
            ArrayList<String> orderIdList = new ArrayList<>();
            for (int i = 0;i < orderIdStringArray.length;i ++) {
                orderIdList.add(orderIdStringArray[i]);
            }
            
            mOnActPauseListener = PaySDKUtil.instance().gotoNormalCashierDesk(PaySDKEmptyAct.this
            		, orderIdList
            		, multiShops.equals("1")
            		, modouUse
            		, isFromOrderList
            		, TradeBizType.Other);
            
            // The listener is stored on the long-lived singleton and closes this blank screen once
            // the cashier desk is launched.
            PaySDKUtil.instance().setOnPayRequestSucceedListener(new OnPayRequestSucceedListener() {
				@Override
				public void onPayIdReturned() {
					finish();
				}
            });
        }
        // With no id to pay (orderIds of separators only) no request starts, so the screen closes.
        if (mOnActPauseListener == null) {
            this.finish();
        }
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Cancels the queued request runnable, frees the order id and hides the spinner.
		if (mOnActPauseListener != null) {
			mOnActPauseListener.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the singleton's reference so a late pay-id response cannot call finish on this
		// destroyed activity or keep it in memory.
		PaySDKUtil.instance().setOnPayRequestSucceedListener(null);
	}
}
