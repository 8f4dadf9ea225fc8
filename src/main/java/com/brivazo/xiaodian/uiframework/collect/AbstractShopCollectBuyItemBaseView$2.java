/*
 * Click listener for the new-goods count text. onClick wraps the click in an AspectJ join point
 * and runs DefaultPPT's beforeClick. It then hands a NewCntClickClosure over {listener, view, join
 * point} to aroundClick, which is the only route to handleNewCntClick. The handler logs the event
 * chosen by the owner's dataType, then opens the item's shop URL.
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

class AbstractShopCollectBuyItemBaseView$2 implements View.OnClickListener {
    /**
     * Assigned by the static block below, which runs after this null initializer because it comes
     * later in the source.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final AbstractShopCollectBuyItemBaseView owner;
    final ShopCollectedListData.CollectedItem shopItem;

    AbstractShopCollectBuyItemBaseView$2(AbstractShopCollectBuyItemBaseView owner, ShopCollectedListData.CollectedItem shopItem) {
        this.owner = owner;
        this.shopItem = shopItem;
        // 引用 BreakPreverified，避免类被预校验
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    /**
     * Reached only through NewCntClickClosure.run, and the join point argument is not read here.
     */
    static final void handleNewCntClick(AbstractShopCollectBuyItemBaseView$2 listener, View v, JoinPoint joinPoint) {
        // dataType "0" and "1" each log their own event code. A null, empty or other value logs
        // nothing before navigation.
        if (!TextUtils.isEmpty(listener.owner.dataType) && listener.owner.dataType.equals("0")) {
            MGVegetaGlass.instance().event("04016");
        } else if (!TextUtils.isEmpty(listener.owner.dataType) && listener.owner.dataType.equals("1")) {
            MGVegetaGlass.instance().event("04023");
        }
        MG2Uri.toUriAct(listener.owner.getContext(), listener.shopItem.getShopUrl());
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("AbstractShopCollectBuyItemBaseView.java", AbstractShopCollectBuyItemBaseView$2.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.xiaodian.uiframework.collect.AbstractShopCollectBuyItemBaseView$2", "android.view.View", "view", "", "void"), 125);
    }

    static {
        ajc$preClinit();
    }

    @Override
    public void onClick(View view) {
        // 经 DefaultPPT 切面包装后执行点击逻辑
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
        DefaultPPT.aspectOf().beforeClick(point);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        // Array order matters: NewCntClickClosure.run casts slot 0 to the listener, 1 to the View
        // and 2 to the JoinPoint.
        Object[] os = {this, view, point};
        ppt.aroundClick(new NewCntClickClosure(os).linkClosureAndJoinPoint(69648));
    }
}
