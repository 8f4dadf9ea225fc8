/*
 * Hands the share model's original bitmap to ShareUtils.saveBitmap and then closes the share popup
 * when the "save image" text is clicked. QrLoadListener creates it only after the model has
 * loaded, and it reaches the adapter solely through that listener. onClick records a join point,
 * calls beforeClick on DefaultPPT, then passes a SaveBitmapAndDismissClosure with itself, the view
 * and the join point to aroundClick.
 */
package com.brivazo.xiaodian.littleshop.goods;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.base.utils.social.ShareUtils;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class SaveBitmapClickListener implements View.OnClickListener {

    final QrLoadListener loadListener;

    SaveBitmapClickListener(QrLoadListener loadListener) {
        this.loadListener = loadListener;
        // never true; only references BreakPreverified
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifyClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    static final void saveBitmapAndDismiss(SaveBitmapClickListener saveBitmapClickListener, View view, JoinPoint joinPoint) {

        // shareModel is assigned when createShareView first builds the popup. If it is null, the
        // save is skipped but the popup below is still dismissed.
        if (saveBitmapClickListener.loadListener.adapter.shareModel != null) {
            ShareUtils.saveBitmap(saveBitmapClickListener.loadListener.adapter.mActivity, saveBitmapClickListener.loadListener.adapter.shareModel.getSelfOriginalBitmap());
        }
        // Dismissal runs whether or not a bitmap was saved.
        saveBitmapClickListener.loadListener.adapter.popupWindow.dismiss();
    }

    /**
     * Prepared once at class load. Only the per-click join point is created anew.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;
    static {
        initJoinPoint();
    }

    private static void initJoinPoint() {
        Factory factory =  new Factory("LittleShopShareGoodsAdapter.java", SaveBitmapClickListener.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.xiaodian.littleshop.adapter.LittleShopShareGoodsAdapter$14$1", "android.view.View", "v", "", "void"), 242);
    }
    @Override
    public void onClick(View v) {

        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this,v);
        DefaultPPT.aspectOf().beforeClick(joinPoint);
        DefaultPPT defaultPPT = DefaultPPT.aspectOf();

        Object[] originalArgs = {this,v,joinPoint};
        SaveBitmapAndDismissClosure clickClosure = new SaveBitmapAndDismissClosure(originalArgs);

        defaultPPT.aroundClick(clickClosure.linkClosureAndJoinPoint(69648));
    }
}
