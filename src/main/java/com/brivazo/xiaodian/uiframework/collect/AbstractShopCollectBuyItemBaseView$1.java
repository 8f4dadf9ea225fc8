/*
 * Click listener for a shop logo: it logs an analytics event chosen by the owning view's dataType
 * and opens the item's shop URL. onClick does not run that logic directly. It builds an AspectJ
 * join point, calls DefaultPPT's beforeClick, then passes a ShopClickClosure holding {listener,
 * view, join point} to aroundClick. That closure is the only caller of handleShopClick. The static
 * part ajc$tjp_0 is built once and shared by all instances.
 */
package com.brivazo.xiaodian.uiframework.collect;

import android.text.TextUtils;
import android.view.View;

import com.bellano.util.MG2Uri;
import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.xiaodian.collect.data.ShopCollectedListData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class AbstractShopCollectBuyItemBaseView$1 implements View.OnClickListener {
    /**
     * Set by the static block below. This null initializer comes first in source order, so moving
     * the block above it would leave the field null.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final AbstractShopCollectBuyItemBaseView owner;
    final ShopCollectedListData.CollectedItem shopItem;

    AbstractShopCollectBuyItemBaseView$1(AbstractShopCollectBuyItemBaseView owner, ShopCollectedListData.CollectedItem shopItem) {
        this.owner = owner;
        this.shopItem = shopItem;
        // 引用 BreakPreverified，避免类被预校验
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    static final void handleShopClick(final AbstractShopCollectBuyItemBaseView$1 listener, View view, JoinPoint joinPoint) {
        // isEmpty guards a null dataType before equals. "0" and "1" pick different event codes,
        // and any other value logs nothing.
        if (!TextUtils.isEmpty(listener.owner.dataType) && listener.owner.dataType.equals("0")) {
            MGVegetaGlass.instance().event("04016");
        } else if (!TextUtils.isEmpty(listener.owner.dataType) && listener.owner.dataType.equals("1")) {
            MGVegetaGlass.instance().event("04023");
        }

        // A null or empty shop URL skips navigation, but the event above has already been logged.
        if (!TextUtils.isEmpty(listener.shopItem.getShopUrl())) {
            MG2Uri.toUriAct(listener.owner.getContext(), listener.shopItem.getShopUrl());
        }
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("AbstractShopCollectBuyItemBaseView.java", AbstractShopCollectBuyItemBaseView$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.xiaodian.uiframework.collect.AbstractShopCollectBuyItemBaseView$1", "android.view.View", "v", "", "void"), 75);
    }

    static {
        ajc$preClinit();
    }

    @Override
    public void onClick(View v) {
        // 经 DefaultPPT 切面包装后执行点击逻辑
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, v);
        DefaultPPT.aspectOf().beforeClick(point);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        Object[] os = {this, v, point};
        ppt.aroundClick(new ShopClickClosure(os).linkClosureAndJoinPoint(69648));
    }
}
