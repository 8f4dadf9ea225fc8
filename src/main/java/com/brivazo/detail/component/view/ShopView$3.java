/*
 * Opens the same info.shopUrl as ShopView$2 but reports event code 01005. ShopView sets it on the
 * card itself, so it fires for taps that no child view consumes.
 */
package com.brivazo.detail.component.view;

import android.view.View;

import com.bellano.util.MG2Uri;
import com.brivazo.detail.coreapi.data.GoodsDetailData;
import com.brivazo.utils.MGVegetaGlass;

class ShopView$3 implements View.OnClickListener {
    final  GoodsDetailData.ShopInfo info;
    final  ShopView shopView;

    @Override
    public void onClick(View v) {
        MG2Uri.toUriAct(shopView.mCtx, info.shopUrl);
        MGVegetaGlass.instance().event("01005");
    }
    ShopView$3(ShopView shopView,GoodsDetailData.ShopInfo info) {
        this.shopView = shopView;
        this.info = info;
    }
    
}
