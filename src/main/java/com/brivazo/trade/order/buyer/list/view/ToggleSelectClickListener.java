/*
 * Changes which order is selected when a row's check icon is tapped. onClickBody sets the
 * adapter's shared selectedOrder to this listener's order, or to null when that order was already
 * selected. It then refreshes the list so each row's icon matches by reference, and reports the
 * new selection, which may be null, to the view's ItemSelectListener if one is set. onClick routes
 * the tap through DefaultPPT's beforeClick and aroundClick with an AspectJ join point.
 */
package com.brivazo.trade.order.buyer.list.view;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.list.BuyerOrderListData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ToggleSelectClickListener implements View.OnClickListener {

    /**
     * Static join-point descriptor for onClick, built once when the class loads and reused on
     * every tap.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final MGOrderSelectView.OrderAdapter adapter;
    final BuyerOrderListData order;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("MGOrderSelectView.java", ToggleSelectClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                "com.brivazo.trade.order.buyer.list.view.MGOrderSelectView$OrderAdapter$2", "android.view.View", "v",
                "", "void"), 429);
    }

    ToggleSelectClickListener(MGOrderSelectView.OrderAdapter adapter, BuyerOrderListData order) {
        this.adapter = adapter;
        this.order = order;
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    // 再次点击已选订单时取消选中
    static final void onClickBody(ToggleSelectClickListener listener, View view, JoinPoint point) {
        // Tapping order B while A is selected replaces A, so at most one order is ever selected.
        listener.adapter.selectedOrder = listener.order == listener.adapter.selectedOrder ? null : listener.order;
        // Rebinding the visible rows removes the tick from the previously selected row and adds it
        // to the new one.
        listener.adapter.notifyDataSetChanged();
        // The listener is reached through the adapter's owning view and is optional.
        if (listener.adapter.getSelectView().itemSelectListener != null) {
            listener.adapter.getSelectView().itemSelectListener.onItemSelected(listener.adapter.selectedOrder);
        }
    }

    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, v);
        DefaultPPT.aspectOf().beforeClick(point);
        // The array order (listener, view, join point) matches the parameters of onClickBody.
        DefaultPPT.aspectOf().aroundClick(
                new SelectClickClosure2(new Object[]{this, v, point}).linkClosureAndJoinPoint(69648));
    }
}
