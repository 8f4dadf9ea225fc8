/*
 * Click handler for a shop row's promotion line: it opens a popup of that shop's promotions with
 * the first selected key marked, centred on the window's decor view, and then adds the activity's
 * shadow view. The shop group, its index and the row layout are captured when applyBill binds the
 * row. onClick wraps each click in a join point from the class-load static part and hands it to
 * DefaultPPT's beforeClick and aroundClick along with the listener and view.
 */
package com.brivazo.trade.order.buyer.bill.activity;

import android.view.View;
import android.widget.RelativeLayout;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill.PromotionListData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill.ShopGroupData;
import com.brivazo.utils.MGVegetaGlass;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PromotionClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final BillAct act;
    /**
     * Captured shop data from the refresh that created this listener; a later refresh replaces the
     * listener rather than updating this field.
     */
    final ShopGroupData shopGroup;
    /**
     * Index of this shop in the bill's shop group list, passed to createPromotionPopup.
     */
    final int position;
    /**
     * Row layout that holds the to_pro_iv arrow handed to the popup.
     */
    final RelativeLayout promotionLayout;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("BillAct.java", PromotionClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.brivazo.trade.order.buyer.bill.activity.BillAct$9",
                "android.view.View", "v", "", "void"), 993);
    }

    PromotionClickListener(BillAct act, ShopGroupData shopGroup, int position, RelativeLayout promotionLayout) {
        this.act = act;
        this.shopGroup = shopGroup;
        this.position = position;
        this.promotionLayout = promotionLayout;
        // 热修复：保留对 BreakPreverified 的引用，避免类被预校验
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable ignored) {
            }
        }

    }

    static final void onClickBody(PromotionClickListener listener, View view, JoinPoint point) {
        // Nothing happens without an adapter, or when the shop has no selected promotion, which
        // also keeps get(0) in range.
        if (listener.act.adapter != null && listener.shopGroup.getSelectedPromotionList().size() != 0) {
            MGVegetaGlass.instance().event("0x17000003");
            String promotionKey = listener.shopGroup.getSelectedPromotionList().get(0).getPromotionKey();
            List<PromotionListData> promotionList = listener.shopGroup.getPromotionList();
            // The popup receives the shop's full promotion list, the selected key, the index and
            // the arrow view, and is centred on the whole window rather than on the clicked row.
            listener.act.adapter.createPromotionPopup(promotionList, promotionKey, listener.position, listener.promotionLayout.findViewById(R.id.to_pro_iv))
                    .showAtCenter(listener.act.getWindow().getDecorView());
            listener.act.showShadowView();
        }
    }

    @Override
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
        DefaultPPT.aspectOf().beforeClick(point);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        Object[] args = new Object[]{this, view, point};
        ppt.aroundClick((new ClickAroundClosureF(args)).linkClosureAndJoinPoint(69648));
    }
}
