/*
 * Handles taps on the follow button. It reports event 01040, sends a signed-out user to the login
 * page, and otherwise toggles whether the shop is followed through the shop service. While a
 * request runs, the tapped view is unclickable and a progress indicator shows. ShopView$4$1 or
 * ShopView$4$2 undo both when the result arrives.
 */
package com.brivazo.detail.component.view;

import android.view.View;

import com.bellano.activity.MGBaseAct;
import com.bellano.util.MG2Uri;
import com.brivazo.base.comservice.MGJComServiceManager;
import com.brivazo.base.comservice.api.ILoginService;
import com.brivazo.base.comservice.api.IShopService;
import com.brivazo.collectionpipe.dispatch.BufferedCollectionPipe;
import com.brivazo.detail.coreapi.data.GoodsDetailData;
import com.brivazo.detail.component.e.SchemeUtil;
import com.brivazo.user.manager.MGUserManager;
import com.brivazo.utils.MGVegetaGlass;

import java.util.HashMap;
import java.util.Map;

class ShopView$4 implements View.OnClickListener {
    final  ShopView shopView;
    final  GoodsDetailData.ShopInfo info;


	ShopView$4(ShopView shopView,GoodsDetailData.ShopInfo info) {
		this.shopView = shopView;
		this.info = info;
	}

	@Override
	public void onClick(final View view) {

	    MGVegetaGlass.instance().event("01040");

	    if (!MGUserManager.getInstance(shopView.mCtx).isLogin()) {
	        HashMap<String, Object> extras = new HashMap<String, Object>();
	        extras.put("login_source", "login_follow_detail_commodity");
	        // The transaction id is the current time in milliseconds, turned into a string.
	        extras.put("login_transaction_id", System.currentTimeMillis() + "");
	        MG2Uri.toUriAct(shopView.mCtx, SchemeUtil.translateUrl(ILoginService.PageUrl.LOGIN), extras);
	    } else {
	        view.setClickable(false);
	        ((MGBaseAct) shopView.mCtx).showProgress();
	        IShopService shopService = (IShopService) MGJComServiceManager
	                .getComService("mgj_com_service_shop");
	        boolean ret = false;
	        // info.isMarked picks the direction: an unfollowed shop is followed with ops "0" and
	        // collectShop(..., true), and a followed one is unfollowed with ops "1" and false.
	        if (!info.isMarked) {
	            Map<String, Object> vegaParams = new HashMap<>();
	            vegaParams.put("ops", "0");
	            vegaParams.put("id", info.shopId);
	            vegaParams.put("type", "shop");
	            BufferedCollectionPipe.getInstance().event("016000012", vegaParams);

	            ret = shopService.collectShop(info.shopId,
	                    true,
	                    new ShopView$4$1(this, view));
	        } else {
	            Map<String, Object> vegaParams = new HashMap<>();
	            vegaParams.put("ops", "1");
	            vegaParams.put("id", info.shopId);
	            vegaParams.put("type", "shop");
	            BufferedCollectionPipe.getInstance().event("016000012", vegaParams);

	            ret = shopService.collectShop(info.shopId,
	                    false,
	                    new ShopView$4$2(this, view));
	        }
	        // When collectShop returns false, clickability and progress are restored here at once,
	        // since otherwise only the callbacks do it.
	        if (!ret) {
	            view.setClickable(true);
	            ((MGBaseAct) shopView.mCtx).hideProgress();
	        }
	    }
	}
	
}
