/*
 * Shares the goods item to the "qq" target through the adapter's MGShareManager when the first
 * entry of the share grid is clicked. onClick creates the join point for this click, calls
 * beforeClick on DefaultPPT, and passes a ShareToQqClosure built from itself, the view and the
 * join point to aroundClick.
 */
package com.brivazo.xiaodian.littleshop.goods;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ShareQqListener implements View.OnClickListener {

    final ShareGoodsAdapter adapter;

    ShareQqListener(ShareGoodsAdapter adapter) {
        this.adapter = adapter;
        // never true; only references BreakPreverified
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifyClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    static final void shareToQq(ShareQqListener shareQqListener, View view, JoinPoint joinPoint) {

        // The default title, content, item link and image url are all read from the adapter when
        // the click happens.
        shareQqListener.adapter.mShareManager.share(shareQqListener.adapter.mActivity, "qq", shareQqListener.adapter.mTitle, shareQqListener.adapter.mContent,
                shareQqListener.adapter.url, shareQqListener.adapter.mImageUrl);
    }

    /**
     * Set up by the static initializer at class load, so onClick can rely on it being non-null.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;
    static {
        initJoinPoint();
    }

    private static void initJoinPoint() {
        Factory factory =  new Factory("LittleShopShareGoodsAdapter.java", ShareQqListener.class);
        clickJoinPoint = factory.makeSJP("method-execution",factory.makeMethodSig("1", "onClick", "com.brivazo.xiaodian.littleshop.adapter.LittleShopShareGoodsAdapter$1", "android.view.View", "view", "", "void"), 117);
    }

    @Override
    public void onClick(View view){
        // A new join point is made per click because it carries this instance and the clicked
        // view.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this,view);
        DefaultPPT.aspectOf().beforeClick(joinPoint);
        DefaultPPT defaultPPT = DefaultPPT.aspectOf();

        Object[] originalArgs = {this,view,joinPoint};
        ShareToQqClosure clickClosure = new ShareToQqClosure(originalArgs);

        defaultPPT.aroundClick(clickClosure.linkClosureAndJoinPoint(69648));
    }
}
