/*
 * Shares the goods item to the "twitter" target through the adapter's MGShareManager when that
 * share-grid entry is clicked. onClick builds a join point for the click, calls beforeClick on
 * DefaultPPT, then gives a ShareToTwitterClosure holding itself, the view and the join point to
 * aroundClick.
 */
package com.brivazo.xiaodian.littleshop.goods;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ShareTwitterListener implements View.OnClickListener {

    final ShareGoodsAdapter adapter;

    ShareTwitterListener(ShareGoodsAdapter adapter) {
        this.adapter = adapter;
        // never true; only references BreakPreverified
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifyClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    static final void shareToTwitter(ShareTwitterListener shareTwitterListener, View view, JoinPoint joinPoint) {

        // The same title, content, item link and image url as the other share-manager targets.
        // Nothing is checked for null before the call.
        shareTwitterListener.adapter.mShareManager.share(shareTwitterListener.adapter.mActivity, "twitter", shareTwitterListener.adapter.mTitle, shareTwitterListener.adapter.mContent,
                shareTwitterListener.adapter.url, shareTwitterListener.adapter.mImageUrl);
    }

    /**
     * Built by the static initializer when the class loads, so it is already set when any
     * instance's onClick runs.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;
    static {
        initJoinPoint();
    }

    private static void initJoinPoint() {
        Factory factory =  new Factory("LittleShopShareGoodsAdapter.java", ShareTwitterListener.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.xiaodian.littleshop.adapter.LittleShopShareGoodsAdapter$7", "android.view.View", "view", "", "void"), 154);
    }

    @Override
    public void onClick(View view){
        // Each click makes a new join point carrying this instance and the clicked view, combined
        // with the shared static part.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this,view);
        DefaultPPT.aspectOf().beforeClick(joinPoint);
        DefaultPPT defaultPPT = DefaultPPT.aspectOf();

        Object[] originalArgs = {this,view,joinPoint};
        ShareToTwitterClosure clickClosure = new ShareToTwitterClosure(originalArgs);

        defaultPPT.aroundClick(clickClosure.linkClosureAndJoinPoint(69648));
    }
}
