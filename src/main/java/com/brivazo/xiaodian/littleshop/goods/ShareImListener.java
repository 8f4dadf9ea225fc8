/*
 * Passes the goods item's type, iid, user id and shop id from the adapter's goods data to
 * ShareUtils.shareToIM when its share-grid entry is clicked. Unlike the share-manager targets, it
 * sends no title, text or link. onClick builds a join point, calls beforeClick on DefaultPPT, then
 * passes a ShareToImClosure carrying itself, the view and the join point to aroundClick.
 */
package com.brivazo.xiaodian.littleshop.goods;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.base.utils.social.ShareUtils;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ShareImListener implements View.OnClickListener {

    final ShareGoodsAdapter adapter;

    ShareImListener(ShareGoodsAdapter adapter) {
        this.adapter = adapter;
        // never true; only references BreakPreverified
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifyClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    static final void shareToIm(ShareImListener shareImListener, View view, JoinPoint joinPoint) {

        // The four values are read from goodsData at click time rather than copied when the
        // listener was created.
        ShareUtils.shareToIM(shareImListener.adapter.mActivity, shareImListener.adapter.goodsData.type, shareImListener.adapter.goodsData.iid, shareImListener.adapter.goodsData.userId, shareImListener.adapter.goodsData.shopId);
    }

    /**
     * Made once by the static initializer, so onClick can rely on it being non-null.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;
    static {
        initJoinPoint();
    }

    private static void initJoinPoint() {
        Factory factory =  new Factory("LittleShopShareGoodsAdapter.java", ShareImListener.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.xiaodian.littleshop.adapter.LittleShopShareGoodsAdapter$10", "android.view.View", "view", "", "void"), 189);
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this,view);
        DefaultPPT.aspectOf().beforeClick(joinPoint);
        DefaultPPT defaultPPT = DefaultPPT.aspectOf();

        Object[] originalArgs = {this,view,joinPoint};
        ShareToImClosure clickClosure = new ShareToImClosure(originalArgs);

        // onClick never calls shareToIm directly. The closure's argument array matches that
        // method's parameter order.
        defaultPPT.aroundClick(clickClosure.linkClosureAndJoinPoint(69648));
    }
}
