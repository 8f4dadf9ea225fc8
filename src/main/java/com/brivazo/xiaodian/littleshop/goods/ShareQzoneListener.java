/*
 * Shares the goods item to the "qzone" target through the adapter's MGShareManager when that
 * share-grid entry is clicked. onClick makes a join point for the click, calls beforeClick on
 * DefaultPPT, and hands a ShareToQzoneClosure built from itself, the view and the join point to
 * aroundClick.
 */
package com.brivazo.xiaodian.littleshop.goods;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ShareQzoneListener implements View.OnClickListener {

    final ShareGoodsAdapter adapter;

    ShareQzoneListener(ShareGoodsAdapter adapter) {
        this.adapter = adapter;
        // never true; only references BreakPreverified
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifyClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    static final void shareToQzone(ShareQzoneListener shareQzoneListener, View view, JoinPoint joinPoint) {

        // Uses the same title, content, link and image url as the other share-manager targets, all
        // read from the adapter at click time. Null content or image url is passed on unchanged.
        shareQzoneListener.adapter.mShareManager.share(shareQzoneListener.adapter.mActivity, "qzone", shareQzoneListener.adapter.mTitle, shareQzoneListener.adapter.mContent,
                shareQzoneListener.adapter.url, shareQzoneListener.adapter.mImageUrl);
    }

    /**
     * Created once by the static initializer, before any instance exists.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;
    static {
        initJoinPoint();
    }

    private static void initJoinPoint() {
        Factory factory =  new Factory("LittleShopShareGoodsAdapter.java", ShareQzoneListener.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.xiaodian.littleshop.adapter.LittleShopShareGoodsAdapter$3", "android.view.View", "view", "", "void"), 129);
    }

    @Override
    public void onClick(View view){
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this,view);
        DefaultPPT.aspectOf().beforeClick(joinPoint);
        DefaultPPT defaultPPT = DefaultPPT.aspectOf();

        Object[] originalArgs = {this,view,joinPoint};
        ShareToQzoneClosure clickClosure = new ShareToQzoneClosure(originalArgs);

        // onClick never calls shareToQzone directly. The closure receives listener, view and join
        // point in that method's parameter order.
        defaultPPT.aroundClick(clickClosure.linkClosureAndJoinPoint(69648));
    }
}
