/*
 * Handles a tap on one wall item in two stages. onClick builds a join point for the click and
 * passes it to the aspect's before-click advice. It then hands the aspect's around-click advice an
 * ItemClickClosure whose run calls onClickAroundBody. That body opens the item's link through the
 * URI router and logs an event with section 3, the item's position and its link. clickStaticPart
 * is set once in the static initializer, and every join point made in onClick reuses it.
 */
package com.brivazo.vwcheaper.memzone.adapter;

import android.content.Context;
import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.vwcheaper.memzone.api.data.MemZoneData;
import com.brivazo.vwcheaper.route.VW2UriRouter;

import java.util.HashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ItemClickListener implements android.view.View.OnClickListener{
    private static JoinPoint.StaticPart clickStaticPart;
    final Context context;
    final MemZoneData.MemZoneGoodsItem itemData;
    final int index;

    static {
        initStaticParts();
    }

    // Describes the onClick execution join point for the click aspect.
    private static void initStaticParts() {
        Factory factory = new Factory("MemZoneWallAdapter.java", ItemClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                "com.brivazo.vwcheaper.memzone.adapter.ItemClickListener", "android.view.View", "v", "",
                "void"), 82);
    }

    ItemClickListener(Context ctx, MemZoneData.MemZoneGoodsItem item,int i){
        context = ctx;
        itemData = item;
        index = i;
        // Referencing BreakPreverified keeps the class from being pre-verified, so it can be hot patched.
        try {
            Class<BreakPreverified> c = BreakPreverified.class;
        } catch (Throwable e) {}
    }

    static final void onClickAroundBody(ItemClickListener listener, View view, JoinPoint point) {
        // Concatenating with "" turns a null link into the text "null" rather than throwing, here
        // and in the logged "link" value.
        VW2UriRouter.toUriAct(listener.context,""+listener.itemData.link);
        final HashMap<String, Object> metaParam = new HashMap<>();
        metaParam.put("section", 3);
        metaParam.put("index", listener.index);
        metaParam.put("link", "" + listener.itemData.link);
        MGVegetaGlass.instance().event("020001", metaParam);
    }

    @Override
    public void onClick(View view) {
        // The listener is passed as both the executing object and the target, with the clicked
        // view as the only argument.
        JoinPoint point = Factory.makeJP(clickStaticPart, this, this, view);
        DefaultPPT.aspectOf().beforeClick(point);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        // The order must match the casts in ItemClickClosure.run; swapping entries there or here
        // fails with a ClassCastException when the closure runs.
        Object[] state = {this, view, point};
        ppt.aroundClick(new ItemClickClosure(state).linkClosureAndJoinPoint(69648));
    }
}
