package com.brivazo.gotrade.order.buyer.util;

import android.content.Context;
import android.widget.Toast;

import com.bellano.api.UICallback;
import com.bellano.util.MG2Uri;
import com.bellano.view.PinkToast;
import com.brivazo.mgjtradesdk.core.api.order.buyer.api.PreRefundApi;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.PreInitData;

public class PreInitTools {
	
	/**
	 * ctx is captured by the callback and used only after the response arrives, so it must still
	 * be usable at that point.
	 */
	public static void preInitRefund(final Context ctx, String orderId, int orderType, String itemId){
		PreRefundApi preRefundApi = new PreRefundApi();
		preRefundApi.preInitRefund(orderId, itemId, orderType, new UICallback<PreInitData>() {

			@Override
			public void onSuccess(PreInitData preInitData) {
				String url = preInitData.getResult().getUrl();
				if(url.startsWith("http://") || url.startsWith("https://") || url.startsWith("goloader://")){
					MG2Uri.toUriAct(ctx, url);
				}
				else if(url.startsWith("go://")){
				}
			}
			
			@Override
			public void onFailure(int code, String msg) {
				// The server message is shown as given; the code supplies no fallback text when it
				// is empty.
				PinkToast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void preInitComplaint(final Context ctx, String orderId, int orderType, String itemId){
		PreRefundApi complaintApi = new PreRefundApi();
		complaintApi.preInitComplaint(orderId, itemId, orderType, new UICallback<PreInitData>() {

			@Override
			public void onSuccess(PreInitData preInitData) {
				String url = preInitData.getResult().getUrl();
				if(url.startsWith("http://") || url.startsWith("https://") || url.startsWith("goloader://")){
					MG2Uri.toUriAct(ctx, url);
				}
				else if(url.startsWith("go://")){
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				PinkToast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
