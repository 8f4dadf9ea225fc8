/*
 * Click listener for one category row of ShopCateFilterCoAdapter. Each click builds an AspectJ
 * JoinPoint, passes it to DefaultPPT.beforeClick, then hands an ItemClickClosure to
 * DefaultPPT.aroundClick. The selection logic in handleClick is reached only through that
 * closure's run, so aroundClick controls whether and when it executes. handleClick moves the
 * adapter's selection and reports the position and url to the adapter's TabCallback.
 */
package com.brivazo.xiaodian.shop.adapter;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.xiaodian.shop.data.ShopCategoryData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ItemClickListener implements View.OnClickListener {
    /**
     * Built once in the static initializer and shared by every instance; each click combines it
     * with this listener and the view into a fresh JoinPoint.
     */
    private static JoinPoint.StaticPart clickStaticPart = null;
    final ShopCateFilterCoAdapter adapter;
    final int position;
    /**
     * Position and item are captured when the row is bound, so a click reports the row as it was
     * at bind time.
     */
    final ShopCategoryData.ShopCategoryItem item;

    ItemClickListener(ShopCateFilterCoAdapter adapter, int position, ShopCategoryData.ShopCategoryItem item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
        // never executed; keeps a reference to the hotpatch marker class
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverify = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("ShopCateFilterCoAdapter.java", ItemClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.xiaodian.shop.adapter.ShopCateFilterCoAdapter$1", "android.view.View", "v", "", "void"), 140);
    }
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
        DefaultPPT.aspectOf().beforeClick(joinPoint);
        // The array order must match what ItemClickClosure.run reads back: listener, view, join
        // point.
        Object[] args = new Object[3];
        args[0] = this;
        args[1] = v;
        args[2] = joinPoint;
        DefaultPPT ppt = DefaultPPT.aspectOf();
        ItemClickClosure closure = new ItemClickClosure(args);
        ppt.aroundClick(closure.linkClosureAndJoinPoint(69648));
    }

    static {
        initJoinPoints();
    }

    /**
     * A click on the row that is already current does nothing. Otherwise the adapter first selects
     * this position and redraws, and then the callback, if present, gets both the position and the
     * item's url through onCateSelected. For example, with mCurrentPos 0, a click on row 3 calls
     * onCateSelected(3, url).
     */
    static final void handleClick(final ItemClickListener adp1, View view, JoinPoint joinPoint) {
        if (adp1.adapter.mCurrentPos != adp1.position) {
            adp1.adapter.notifyData(adp1.position);
            if (adp1.adapter.mListener != null)
                adp1.adapter.mListener.onCateSelected(adp1.position, adp1.item.url);
        }
    }
}
