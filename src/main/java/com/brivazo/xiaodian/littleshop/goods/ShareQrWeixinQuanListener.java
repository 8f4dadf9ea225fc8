/*
 * Shares a rendered QR-code image of the goods item to the "weixinFriendQuan" target instead of
 * sending a plain link. A loading toast appears first, then the adapter's shareQRCodeImage renders
 * the image and, on success, passes it to the share manager's QR-code share. onClick builds a join
 * point, calls beforeClick, then hands a ShareQrToWeixinQuanClosure with itself, the view and the
 * join point to aroundClick.
 */
package com.brivazo.xiaodian.littleshop.goods;

import android.view.View;
import android.widget.Toast;

import com.bellano.view.PinkToast;
import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ShareQrWeixinQuanListener implements View.OnClickListener {

    final ShareGoodsAdapter adapter;

    ShareQrWeixinQuanListener(ShareGoodsAdapter adapter) {
        this.adapter = adapter;
        // never true; only references BreakPreverified
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifyClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    static final void shareQrToWeixinQuan(ShareQrWeixinQuanListener shareQrWeixinQuanListener, View view, JoinPoint joinPoint) {
        // The toast is shown before the image is requested, so it appears even when rendering then
        // fails and the error toast follows.
        PinkToast.makeText(shareQrWeixinQuanListener.adapter.mActivity, "奋力加载中，稍等哦~", Toast.LENGTH_SHORT).show();
        // The QR link is url followed directly by the iid and "detail2weima". For url ending "&f="
        // and iid 42 it ends "&f=42detail2weima", unlike the "2weima"-prefixed linkUrl the popup
        // builds.
        shareQrWeixinQuanListener.adapter.shareQRCodeImage("weixinFriendQuan", shareQrWeixinQuanListener.adapter.url + shareQrWeixinQuanListener.adapter.goodsData.iid+"detail2weima");
    }

    private static JoinPoint.StaticPart clickJoinPoint = null;
    static {
        initJoinPoint();
    }

    private static void initJoinPoint() {
        Factory factory =  new Factory("LittleShopShareGoodsAdapter.java", ShareQrWeixinQuanListener.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.xiaodian.littleshop.adapter.LittleShopShareGoodsAdapter$4", "android.view.View", "view", "", "void"), 135);
    }

    @Override
    public void onClick(View view){
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this,view);
        DefaultPPT.aspectOf().beforeClick(joinPoint);
        DefaultPPT defaultPPT = DefaultPPT.aspectOf();

        Object[] originalArgs = {this,view,joinPoint};
        ShareQrToWeixinQuanClosure clickClosure = new ShareQrToWeixinQuanClosure(originalArgs);

        defaultPPT.aroundClick(clickClosure.linkClosureAndJoinPoint(69648));
    }

}
