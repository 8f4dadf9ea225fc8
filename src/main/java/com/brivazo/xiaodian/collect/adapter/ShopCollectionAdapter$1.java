/*
 * Handles a tap on a row's first thumbnail. It reports one of two MGVegetaGlass events, chosen by
 * the adapter's dataType, then opens the link of item 0 in that row's list through MG2Uri. onClick
 * does not run this logic itself. It builds a join point, calls DefaultPPT's before advice, then
 * hands a FirstItemClickClosure to the around advice, and that closure calls onClickBody.
 */
package com.brivazo.xiaodian.collect.adapter;

import android.text.TextUtils;
import android.view.View;

import com.bellano.util.MG2Uri;
import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.xiaodian.collect.data.ShopCollectedListData;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ShopCollectionAdapter$1
implements View.OnClickListener {
    /**
     * Shared by all instances and set once by the static initializer, before any onClick can build
     * a join point from it.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;
    final ShopCollectionAdapter adapter;
    final ArrayList items;

    static {
        ShopCollectionAdapter$1.initStaticParts();
    }

    ShopCollectionAdapter$1(ShopCollectionAdapter shopCollectionAdapter, ArrayList arrayList) {
        this.adapter = shopCollectionAdapter;
        this.items = arrayList;
        // Never runs; only references the hotpatch class
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    // Click body, run by DefaultPPT's around advice through FirstItemClickClosure
    static final void onClickBody(ShopCollectionAdapter$1 listener, View view, JoinPoint joinPoint) {
        // dataType "0" reports 04017 and "1" reports 04024. Null, empty or any other value reports
        // nothing, but the link still opens.
        if (!TextUtils.isEmpty(listener.adapter.dataType) && listener.adapter.dataType.equals("0")) {
            MGVegetaGlass.instance().event("04017");
        } else if (!TextUtils.isEmpty(listener.adapter.dataType) && listener.adapter.dataType.equals("1")) {
            MGVegetaGlass.instance().event("04024");
        }
        // Index 0 exists because the adapter attaches this listener only when the row's list has
        // at least one item. items is the row's own list, stored by reference.
        MG2Uri.toUriAct(listener.adapter.context, ((ShopCollectedListData.Item) listener.items.get(0)).getLink());
    }

    private static void initStaticParts() {
        Factory factory = new Factory("ShopCollectionAdapter.java", ShopCollectionAdapter$1.class);
        // Describes this class's onClick(View) returning void, the method each join point made in
        // onClick stands for.
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.xiaodian.collect.adapter.ShopCollectionAdapter$1", "android.view.View", "view", "", "void"), 128);
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        DefaultPPT.aspectOf().beforeClick(joinPoint);
        // The body runs only if aroundClick proceeds through the closure. The array order this,
        // view, joinPoint is what FirstItemClickClosure.run unpacks.
        DefaultPPT.aspectOf().aroundClick(new FirstItemClickClosure(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }
}
