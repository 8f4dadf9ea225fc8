/*
 * Handles taps on a SKU row's checkbox. onClick builds an AspectJ join point and passes it to
 * DefaultPPT's beforeClick, then gives aroundClick a closure whose run calls handleClick.
 * handleClick copies the checkbox state into the row's StatefulSkuData and notifies the adapter's
 * selection listener if one is set. The listener is bound to a view holder rather than a fixed
 * index, so a recycled row reports whichever position getSkuView last stored in it.
 */
package com.brivazo.detail.component.adapter;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.detail.component.data.StatefulSkuData;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 勾选框点击
 */
class CheckBoxClickListener implements View.OnClickListener {
    /**
     * Built once in the static initializer and shared by every instance. It describes the
     * intercepted onClick method.
     */
    private static JoinPoint.StaticPart clickStaticPart = null;
    final MatchGoodsListAdapter adapter;
    final MatchGoodsListAdapter.SkuViewHolder skuHolder;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("MatchGoodsListAdapter.java", CheckBoxClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.brivazo.detail.component.adapter.MatchGoodsListAdapter$2",
                        "android.view.View", "v", "", "void"), 295);
    }

    CheckBoxClickListener(MatchGoodsListAdapter adapter, MatchGoodsListAdapter.SkuViewHolder skuHolder) {
        this.adapter = adapter;
        this.skuHolder = skuHolder;
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onClick(View v) {
        // click aspects wrap the actual handler
        JoinPoint point = Factory.makeJP(clickStaticPart, this, this, v);
        DefaultPPT.aspectOf().beforeClick(point);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        Object[] args = {this, v, point};
        ppt.aroundClick(new CheckBoxClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    static final void handleClick(CheckBoxClickListener listener, View v, JoinPoint point) {
        // The holder's position is read at click time, so the checkbox updates the item that the
        // recycled row shows at that moment.
        int position = listener.skuHolder.position;
        StatefulSkuData data = listener.adapter.getSkuData(position);
        data.isChecked = listener.skuHolder.mCheckBox.isChecked();

        if (listener.adapter.selectionChangedListener != null) {
            listener.adapter.selectionChangedListener.onSelectionChanged();
        }
    }
}
