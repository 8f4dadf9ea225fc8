/*
 * Opens the link of one grid module when its cell is clicked. The listener keeps the adapter and
 * the cell position. onClick creates a join point, calls DefaultPPT's beforeClick, then gives
 * aroundClick a closure over this listener, the view and the join point. openItemLink looks up the
 * item at the stored position when it runs and sends that item's link to MG2Uri.toUriAct, with the
 * adapter's activity as context.
 */
package com.brivazo.xiaodian.littleshop.index;

import android.view.View;

import com.bellano.util.MG2Uri;
import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ItemClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    final LittleShopIndexActivity.ModuleAdapter adapter;
    /**
     * The item is looked up at click time, not bind time. If setData has replaced the list in
     * between, the item now at this position is the one opened.
     */
    final int position;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("LittleShopIndexAct.java", ItemClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                "com.brivazo.xiaodian.littleshop.activity.LittleShopIndexAct$LittleStoreIndexAdapter$3",
                "android.view.View", "view", "", "void"), 290);
    }

    ItemClickListener(LittleShopIndexActivity.ModuleAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
        // Hotpatch preverify marker, never executed
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
        DefaultPPT.aspectOf().beforeClick(point);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        Object[] args = {this, view, point};
        ppt.aroundClick(new ShareImageClosure(args).linkClosureAndJoinPoint(69648));
    }

    static final void openItemLink(ItemClickListener listener, View view, JoinPoint point) {
        // Uses the adapter's activity field, which points back to the outer
        // LittleShopIndexActivity, as the context for the navigation.
        MG2Uri.toUriAct(listener.adapter.activity, listener.adapter.getItemAt(listener.position).link);
    }
}
