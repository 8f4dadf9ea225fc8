/*
 * Opens the shop's all-goods page from info.allGoodsUrl through MG2Uri, using the ShopView's
 * context, then reports event code 01041. ShopView sets it on its all-goods button.
 */
package com.brivazo.detail.component.view;

import android.view.View;

import com.bellano.util.MG2Uri;
import com.brivazo.detail.coreapi.data.GoodsDetailData;
import com.brivazo.utils.MGVegetaGlass;

class ShopView$1 implements View.OnClickListener {
    final  GoodsDetailData.ShopInfo info;
    final  ShopView shopView;

    @Override
    public void onClick(View v) {
        MG2Uri.toUriAct(shopView.mCtx, info.allGoodsUrl);
        MGVegetaGlass.instance().event("01041");
    }
    ShopView$1(ShopView shopView,GoodsDetailData.ShopInfo info) {
        this.shopView = shopView;
        this.info = info;
    }
    
}
