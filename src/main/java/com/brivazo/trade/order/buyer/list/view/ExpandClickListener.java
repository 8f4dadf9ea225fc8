/*
 * Expands an order row to show the items it was hiding when the row's "more" area is tapped. The
 * listener keeps the adapter, the row's flattened SkuData list, the shown and total counts, the
 * pre-sale flag and the row's holder. onClickBody appends the remaining items through the
 * adapter's addSkuView and then hides the more area. onClick builds an AspectJ join point, passes
 * it to DefaultPPT's beforeClick, then packs the listener, view and join point for DefaultPPT's
 * aroundClick.
 */
package com.brivazo.trade.order.buyer.list.view;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.base.data.SkuData;
import com.brivazo.hotpatch.BreakPreverified;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ExpandClickListener implements View.OnClickListener {

    /**
     * Static join-point descriptor for onClick, built once by ajc$preClinit when the class loads
     * and reused on every tap.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final MGOrderSelectView.OrderAdapter adapter;
    final int shownCount;
    final List skuList;
    final int totalCount;
    final boolean isPreSale;
    final MGOrderSelectView.ViewHolder holder;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("MGOrderSelectView.java", ExpandClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                "com.brivazo.trade.order.buyer.list.view.MGOrderSelectView$OrderAdapter$1", "android.view.View", "v",
                "", "void"), 395);
    }

    ExpandClickListener(MGOrderSelectView.OrderAdapter adapter, int shownCount, List skuList, int totalCount, boolean isPreSale, MGOrderSelectView.ViewHolder holder) {
        this.adapter = adapter;
        this.shownCount = shownCount;
        this.skuList = skuList;
        this.totalCount = totalCount;
        this.isPreSale = isPreSale;
        this.holder = holder;
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    // 展开其余商品
    static final void onClickBody(ExpandClickListener listener, View view, JoinPoint point) {
        // Seeds lastShopName with the shop of the last visible item, so addSkuView adds a shop
        // header only where the shop changes. For example, shownCount 3 reads index 2. When
        // shownCount is 0 it is reset to empty, so the first added item gets a header.
        listener.adapter.lastShopName = listener.shownCount > 0
                ? ((SkuData) listener.skuList.get(listener.shownCount - 1)).shopName : "";
        // Adds indices shownCount to totalCount - 1 in order; with 3 shown of 5 items, it adds
        // items 3 and 4.
        for (int i = listener.shownCount; i < listener.totalCount; i++) {
            listener.adapter.addSkuView(listener.skuList, listener.isPreSale, listener.holder, i);
        }
        listener.holder.moreLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, v);
        DefaultPPT.aspectOf().beforeClick(point);
        // The array order (listener, view, join point) matches the parameters of onClickBody.
        DefaultPPT.aspectOf().aroundClick(
                new SelectClickClosure1(new Object[]{this, v, point}).linkClosureAndJoinPoint(69648));
    }
}
