/*
 * Sends the goods item to the "pinterest" target through the adapter's MGShareManager when its
 * share-grid entry is clicked. The shared title, content, link and image url are read from the
 * ShareGoodsAdapter. onClick creates a join point for the click, runs beforeClick on DefaultPPT,
 * and gives a ShareToPinterestClosure holding itself, the view and the join point to aroundClick.
 */
package com.brivazo.xiaodian.littleshop.goods;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class SharePinterestListener implements View.OnClickListener {

    final ShareGoodsAdapter adapter;

    SharePinterestListener(ShareGoodsAdapter adapter) {
        this.adapter = adapter;
        // never true; only references BreakPreverified
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifyClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    static final void shareToPinterest(SharePinterestListener sharePinterestListener, View view, JoinPoint joinPoint) {

        // Arguments are read from the adapter at click time. Null content or image url from the
        // goods data is passed through unchanged.
        sharePinterestListener.adapter.mShareManager.share(sharePinterestListener.adapter.mActivity, "pinterest", sharePinterestListener.adapter.mTitle, sharePinterestListener.adapter.mContent,
                sharePinterestListener.adapter.url, sharePinterestListener.adapter.mImageUrl);
    }

    /**
     * Built once when the class loads. Each click pairs it with a new join point that carries this
     * instance and the clicked view.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;
    static {
        initJoinPoint();
    }

    private static void initJoinPoint() {
        Factory factory =  new Factory("LittleShopShareGoodsAdapter.java", SharePinterestListener.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.xiaodian.littleshop.adapter.LittleShopShareGoodsAdapter$8", "android.view.View", "view", "", "void"), 160);
    }

    @Override
    public void onClick(View view){
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this,view);
        DefaultPPT.aspectOf().beforeClick(joinPoint);
        DefaultPPT defaultPPT = DefaultPPT.aspectOf();

        Object[] originalArgs = {this,view,joinPoint};
        ShareToPinterestClosure clickClosure = new ShareToPinterestClosure(originalArgs);

        defaultPPT.aroundClick(clickClosure.linkClosureAndJoinPoint(69648));
    }

}
