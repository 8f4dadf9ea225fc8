/*
 * Expands a card's item list when the more row is tapped, appending the items that getView did not
 * show. It holds the flattened SkuData list, the first hidden index, the total count, the presale
 * flag and the card's ViewHolder. Before adding items it writes the adapter's shared lastShopName
 * so that addShopItems continues the shop grouping. Clicks follow the same DefaultPPT join-point
 * path as the other card listeners, using TabClickClosure1.
 */
package com.brivazo.trade.order.buyer.list.adapter;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.base.data.SkuData;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/** default */class ShopExpandListener implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0;
    final int startIndex;
     final OrderListAdapter adapter;
    /**
     * A raw List; the cast in handleClick relies on getView passing the flattened SkuData list.
     */
    final List skuList;
    final int totalCount;
    final boolean isPreSale;
    /**
     * New rows go into this holder's container, so it must belong to the card that owns the more
     * row.
     */
    final OrderListAdapter.ViewHolder holder;

    static
    {
        ShopExpandListener.initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("MGOrderAdapter.java", ShopExpandListener.class);
        ShopExpandListener.ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.trade.order.buyer.list.adapter.MGOrderAdapter$1", "android.view.View", "v", "", "void"), 350);
    }

    ShopExpandListener(final OrderListAdapter adapter, final int startIndex, final List skuList, final int totalCount, final boolean isPreSale, final OrderListAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.startIndex = startIndex;
        this.skuList = skuList;
        this.totalCount = totalCount;
        this.isPreSale = isPreSale;
        this.holder = holder;
    }

    // Adds the remaining items, continuing the shop grouping from the last shown item.
    static final void handleClick(ShopExpandListener listener, View view, JoinPoint joinPoint) {
        String shopName = "";
        // With startIndex 3, the previous name comes from item 2, so item 3 gets no header when it
        // belongs to the same shop; with startIndex 0 the name stays empty.
        if(listener.startIndex > 0) {
            SkuData skuData = (SkuData) listener.skuList.get(listener.startIndex - 1);
            shopName = skuData.shopName;
        }

        listener.adapter.lastShopName = shopName;

        // Adds items from startIndex through totalCount - 1; with 5 items and startIndex 3 that
        // means items 3 and 4.
        for(int index = listener.startIndex; index < listener.totalCount; ++index) {
            listener.adapter.addShopItems(listener.skuList, listener.isPreSale, listener.holder, index);
        }

        // The more row is hidden after expanding; a later getView rebuilds the container with at
        // most three items and shows the row again.
        listener.holder.moreLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(android.view.View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        DefaultPPT.aspectOf().beforeClick(joinPoint);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        Object[] args = new Object[]{this, view, joinPoint};
        ppt.aroundClick(new TabClickClosure1(args).linkClosureAndJoinPoint(69648));
    }
}
