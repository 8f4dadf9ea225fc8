/*
 * Handles the result of a follow request started by ShopView$4. Either outcome hides the progress
 * indicator and makes the tapped view clickable again, but only while the host activity is not
 * finishing. Success also marks the shop as followed, adds one fan and redraws the button and
 * counts.
 */
package com.brivazo.detail.component.view;

import android.view.View;
import android.widget.Toast;

import com.bellano.activity.MGBaseAct;
import com.bellano.view.PinkToast;
import com.brivazo.base.comservice.callback.ComServiceCallback;

import java.util.Map;

class ShopView$4$1 implements ComServiceCallback {
	final  ShopView$4 outer;
	final  View view;
	ShopView$4$1(ShopView$4 outer, View view) {
		super();
		this.outer = outer;
		this.view = view;
	}
	

	@Override
	public void onSuccess(Map data) {
		// mCtx is cast to MGBaseAct, so the view must live in such an activity. When it is
		// finishing nothing is updated, not even the shop info.
		if (!((MGBaseAct) outer.shopView.mCtx).isFinishing()) {
			((MGBaseAct) outer.shopView.mCtx).hideProgress();
			view.setClickable(true);
			PinkToast.makeText(
			        outer.shopView.mCtx,
			        outer.shopView.mCtx.getResources().getString(
			                R.string.bag_toast_collection_success),
			        Toast.LENGTH_SHORT).show();
			outer.info.isMarked = true;
			outer.info.cFans++;
			outer.shopView.setMarkBtn(outer.info);
			outer.shopView.setFansAndSell(outer.info.cFans, outer.info.cSells);
		}
	}

	@Override
	public void onFailed(int code, String failedMsg) {
		if (!((MGBaseAct) outer.shopView.mCtx).isFinishing()) {
			((MGBaseAct) outer.shopView.mCtx).hideProgress();
			view.setClickable(true);
		}
	}
}
