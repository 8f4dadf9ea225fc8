/*
 * Opens info.shopUrl through MG2Uri with the ShopView's context and reports event code 01042.
 * ShopView sets it on the shop entry area, apart from the listener on the whole card.
 */
package com.brivazo.detail.component.view;

import android.view.View;

import com.bellano.util.MG2Uri;
import com.brivazo.detail.coreapi.data.GoodsDetailData;
import com.brivazo.utils.MGVegetaGlass;

class ShopView$2 implements View.OnClickListener {
    final  GoodsDetailData.ShopInfo info;
    final  ShopView shopView;

    @Override
    public void onClick(View v) {
        MG2Uri.toUriAct(shopView.mCtx, info.shopUrl);
        MGVegetaGlass.instance().event("01042");
    }
    ShopView$2(ShopView shopView,GoodsDetailData.ShopInfo info) {
        this.shopView = shopView;
        this.info = info;
    }
    
}
