/*
 * Handles a tap on one coupon image. onClick builds a JoinPoint, calls DefaultPPT's beforeClick,
 * then passes a CouponClickClosure to aroundClick. The closure's run calls handleClick, which logs
 * an event and opens the shop coupon page. The static part the JoinPoint needs is built once, when
 * the class initializes.
 */
package com.brivazo.dy.shop.widget.item;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.dy.shop.base.ShopCouponFragment;
import com.brivazo.dy.shop.model.ShopCommonModuleData;
import com.brivazo.dy.shop.model.ShopCommonModuleData.PicItem;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.utils.MGVegetaGlass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class CouponItemClickListener implements View.OnClickListener {
    /**
     * CouponModuleView.bindItems captures these per image. They are read only in handleClick.
     */
    final CouponModuleView couponModuleView;
    final PicItem item;
    final ShopCommonModuleData data;

    CouponItemClickListener(CouponModuleView couponModuleView, PicItem item, ShopCommonModuleData data) {

        this.couponModuleView = couponModuleView;
        this.item = item;
        this.data = data;
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    /**
     * 优惠券点击
     */
    @Override
    public void onClick(View v) {
        org.aspectj.lang.JoinPoint thisJoinPoint = org.aspectj.runtime.reflect.Factory.makeJP(ajc$tjp_0, this, this, v);
        DefaultPPT.aspectOf().beforeClick(thisJoinPoint);
        DefaultPPT.aspectOf().aroundClick(new com.brivazo.dy.shop.widget.item.CouponClickClosure(new Object[]{this, v, thisJoinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Opens the coupon page with the module view's context, the item's link and the data's
     * mProfileShopImage. v and the join point are not used here.
     */
    final static void handleClick(com.brivazo.dy.shop.widget.item.CouponItemClickListener ajc$this, android.view.View v, JoinPoint ajc$tjp_0) {
        MGVegetaGlass.instance().event("0x13000005");
        ShopCouponFragment.openShopCoupon(ajc$this.couponModuleView.getContext(), ajc$this.item.getLink(), ajc$this.data.mProfileShopImage);
    }

    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    private static void preClinit() {
        Factory lto = new Factory("CouponModuleView.java", CouponItemClickListener.class);

        ajc$tjp_0 = lto.makeSJP(JoinPoint.METHOD_EXECUTION, lto.makeMethodSig("1", "onClick", "com.brivazo.dy.shop.widget.ModuleView.CouponModuleView$1", "android.view.View", "v", "", "void"), 88);
    }
    static {
        // Static initializers run in textual order, so this call comes after the null initializer
        // above. That keeps ajc$tjp_0 set before any onClick runs. Moving this block above the
        // field would let the null overwrite it.
        preClinit();
    }
}
