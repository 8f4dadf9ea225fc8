/*
 * Opens a shop's page when its logo or name is tapped, logging an event that carries the shop id
 * before navigating through OrderNavigator.
 */
package com.brivazo.trade.order.buyer.detail.adapter;

import android.view.View;

import com.brivazo.mgjtradesdk.core.api.order.buyer.data.list.ShopOrderData;
import com.brivazo.trade.order.buyer.util.OrderNavigator;
import com.brivazo.utils.MGVegetaGlass;

class ShopClickListener implements View.OnClickListener {

    final ShopOrderData shopOrder;
    final String shopId;
    final OrderDetailContentAdapter adapter;

    ShopClickListener(OrderDetailContentAdapter adapter, ShopOrderData shopOrder, String shopId) {
        this.adapter = adapter;
        this.shopOrder = shopOrder;
        this.shopId = shopId;
    }

    @Override
    public void onClick(View view) {
        // Orders carrying the adapter's excellentShopTag ignore the tap entirely: no event is
        // logged and no shop page opens.
        if (!shopOrder.hasOrderTag(adapter.excellentShopTag)) {
            MGVegetaGlass.instance().event("0x17000015", "shopId", shopId);
            OrderNavigator.openShop(adapter.mAct, shopId);
        }
    }
}
