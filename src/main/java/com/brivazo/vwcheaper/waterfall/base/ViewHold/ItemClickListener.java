/*
 * Handles a tap on one waterfall card. onClick builds a join point, runs DefaultPPT's before-click
 * advice, then passes a ClickClosure to its around-click advice; the closure's run is what calls
 * onClickBody. onClickBody opens the item's link through the URI router and then notifies the
 * adapter's listener with the bound data, view and position. Holder, data, listener and position
 * are fixed when the listener is made, which happens on every bind.
 */
package com.brivazo.vwcheaper.waterfall.base.ViewHold;

import android.text.TextUtils;
import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.vwcheaper.route.VW2UriRouter;
import com.brivazo.vwcheaper.waterfall.base.adapter.VWWaterfallAdapter;
import com.brivazo.vwcheaper.waterfall.base.data.VWWaterfallItemData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ItemClickListener implements View.OnClickListener {
    /**
     * Built once in the static initializer and shared by every click's join point; it describes
     * the onClick method-execution signature.
     */
    private static JoinPoint.StaticPart clickStaticPart = null;
    final VWWaterViewHolder holder;
    final VWWaterfallItemData data;
    final VWWaterfallAdapter.OnItemClickListener onItemClickListener;
    final int position;

    static {
        initStaticPart();
    }

    private static void initStaticPart() {
        Factory factory = new Factory("VWWaterViewHolder.java", ItemClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                "com.brivazo.vwcheaper.waterfall.base.ViewHold.VWWaterViewHolder$1", "android.view.View", "itemView",
                "", "void"), 96);
    }

    ItemClickListener(VWWaterViewHolder holder,VWWaterfallItemData data,VWWaterfallAdapter.OnItemClickListener onItemClickListener,int pos){
        this.holder = holder;
        this.data = data;
        this.onItemClickListener = onItemClickListener;
        this.position = pos;
    }

    // 点击经由 DefaultPPT 切面处理,实际逻辑在 onClickBody
    @Override
    public void onClick(View itemView) {
        // The join point carries this listener as both this and target, with the clicked view as
        // its only argument.
        JoinPoint point = Factory.makeJP(clickStaticPart, this, this, itemView);
        DefaultPPT.aspectOf().beforeClick(point);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        // The order is fixed: ClickClosure.run casts index 0 to the listener, 1 to the view and 2
        // to the join point.
        Object[] state = {this, itemView, point};
        ppt.aroundClick(new ClickClosure(state).linkClosureAndJoinPoint(69648));
    }

    static final void onClickBody(ItemClickListener listener, View itemView, JoinPoint point) {
        // A null or empty link makes the tap do nothing, and the adapter callback is skipped too.
        if (!TextUtils.isEmpty(listener.data.link)) {
            VW2UriRouter.toUriAct(listener.holder.mContext, listener.data.link);

            // The callback is optional because the adapter may never have been given a listener.
            if(listener.onItemClickListener != null){
                listener.onItemClickListener.onItemClick(listener.data,itemView,listener.position);
            }
        }
    }


}
