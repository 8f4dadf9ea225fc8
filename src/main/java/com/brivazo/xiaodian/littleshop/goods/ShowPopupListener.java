/*
 * Opens the adapter's QR share popup when its share-grid entry is clicked, passing the blurred
 * background bitmap captured when the adapter built its items. The bitmap is fixed per listener,
 * so every opening reuses the same snapshot. onClick builds a join point, calls beforeClick, then
 * hands a ShowPopupWithBitmapClosure holding itself, the view and the join point to aroundClick.
 */
package com.brivazo.xiaodian.littleshop.goods;

import android.graphics.Bitmap;
import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ShowPopupListener implements View.OnClickListener {

    final ShareGoodsAdapter adapter;

    /**
     * May be null when the blur could not be made. showPopup then uses a plain translucent tint.
     */
    final Bitmap bitmap;

    ShowPopupListener(ShareGoodsAdapter adapter, Bitmap bitmap) {
        this.adapter = adapter;
        this.bitmap = bitmap;
        // never true; only references BreakPreverified
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifyClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    static final void showPopupWithBitmap(ShowPopupListener showPopupListener, View view, JoinPoint joinPoint) {

        // showPopup ignores the call while a popup is already showing, so repeated taps open only
        // one.
        showPopupListener.adapter.showPopup(showPopupListener.bitmap);
    }

    private static JoinPoint.StaticPart clickJoinPoint = null;
    static {
        initJoinPoint();
    }

    private static void initJoinPoint() {
        Factory factory =  new Factory("LittleShopShareGoodsAdapter.java", ShowPopupListener.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.xiaodian.littleshop.adapter.LittleShopShareGoodsAdapter$11", "android.view.View", "view", "", "void"), 196);
    }

    @Override
    public void onClick(View view){
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this,view);
        DefaultPPT.aspectOf().beforeClick(joinPoint);
        DefaultPPT defaultPPT = DefaultPPT.aspectOf();

        Object[] originalArgs = {this,view,joinPoint};
        ShowPopupWithBitmapClosure clickClosure = new ShowPopupWithBitmapClosure(originalArgs);

        defaultPPT.aroundClick(clickClosure.linkClosureAndJoinPoint(69648));
    }
}
