/*
 * Turns an integer module type into the matching ShopModuleView subclass, each built with the
 * context held by one shared factory. getInstance keeps that factory behind a weak reference and
 * rebuilds it from the caller's context once it has been collected. makeTypeSafe folds
 * out-of-range types into the unused type. createShopModuleView has no case for that type, so it
 * maps it to a placeholder that shows an empty View. initViewWithData then feeds data to a module
 * view that has been built.
 */
package com.brivazo.dy.shop.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.brivazo.dy.shop.model.ShopCommonModuleData;
import com.brivazo.dy.shop.widget.ModuleView.AutoScrollModuleView;
import com.brivazo.dy.shop.widget.ModuleView.CouponModuleView;
import com.brivazo.dy.shop.widget.ModuleView.DoublePicModuleView;
import com.brivazo.dy.shop.widget.ModuleView.GoodsModuleView;
import com.brivazo.dy.shop.widget.ModuleView.PromotionGoodsModuleView;
import com.brivazo.dy.shop.widget.ModuleView.ShopModuleView;
import com.brivazo.dy.shop.widget.ModuleView.SinglePicModuleView;
import com.brivazo.dy.shop.widget.ModuleView.TagModuleView;
import com.brivazo.dy.shop.widget.ModuleView.TriblePicLeftModuleView;
import com.brivazo.dy.shop.widget.ModuleView.TriblePicModuleView;
import com.brivazo.dy.shop.widget.ModuleView.TriblePicRightModuleView;
import com.brivazo.hotpatch.BreakPreverified;

import java.lang.ref.WeakReference;

public class ShopModuleFactory {

    public static final int MODULE_TYPE_AUTO_SCROLL = 1;// 多图轮播图
    public static final int MODULE_TYPE_SINGLE_PIC = 2;// 单张图片
    public static final int MODULE_TYPE_DOUBLE_PIC = 3;// 两张图
    public static final int MODULE_TYPE_TAG = 4; // Tag标签走马灯
    public static final int MODULE_TYPE_GOODS = 5; // 商品
    public static final int MODULE_TYPE_TRIBLE_PIC = 6; // 多张图片
    public static final int MODULE_TYPE_COUPON = 7; // 优惠券
    public static final int MODULE_TYPE_UNUSED = 8; // 未使用 --> 万一后盾没控制住，放的app根本不支持的类型，统一成8
    public static final int MODULE_TYPE_PROMOTION_GOODS = 9; // 小店促销
    public static final int MODULE_TYPE_THREE_PIC_LEFT = 10; // 左三
    public static final int MODULE_TYPE_THREE_PIC_RIGHT = 11; // 右三


    /**
     * This is the upper bound makeTypeSafe accepts. The accepted types must stay contiguous from 1
     * to this value, so adding a type 12 also needs this raised, or 12 is turned into 8.
     */
    public static final int TYPE_COUNT = 11;

    private static ShopModuleFactory instance;
    /**
     * Weak, so the factory and the context it holds can be collected; getInstance checks for a
     * cleared reference and builds a new factory when it finds one.
     */
    private static WeakReference<ShopModuleFactory> sShopModuleFactoryWeak;

    /**
     * Any type outside 1..TYPE_COUNT becomes MODULE_TYPE_UNUSED: 0 and 12 both give 8, while 3
     * stays 3. Type 8 is itself in range and passes through as 8.
     */
    public static int makeTypeSafe(int type){
        int rettype = type;
        if(type > TYPE_COUNT || type<1){
            rettype = MODULE_TYPE_UNUSED;
        }
        return rettype;
    }

    private Resources mRes;
    private Context mCtx;

    public static ShopModuleFactory getInstance(Context ctx) {
        ShopModuleFactory factory = null;
        if (sShopModuleFactoryWeak != null) {
            factory = sShopModuleFactoryWeak.get();
        }
        // Double-checked: the fast path reads without locking, and the second read under the class
        // lock keeps two threads that both saw null from building two factories.
        if (factory == null) {
            synchronized (ShopModuleFactory.class) {
                if (sShopModuleFactoryWeak != null) {
                    factory = sShopModuleFactoryWeak.get();
                }
                if (factory == null) {
                    // Only a newly built factory keeps ctx. A later call with another context gets
                    // the existing factory, and its first context, for as long as that factory is
                    // still reachable.
                    factory = new ShopModuleFactory(ctx);
                    sShopModuleFactoryWeak = new WeakReference<ShopModuleFactory>(factory);
                }
            }
        }
        return factory;
    }

    private ShopModuleFactory(Context ctx) {
        // hot-patch hook: references BreakPreverified
        try {
            Class<BreakPreverified> hackClass = BreakPreverified.class;
        } catch (Throwable e) {}
        mRes = ctx.getResources();
        mCtx = ctx;
    }

    /**
     * Create Interface of ShopModuleView through moduleType.
     *
     * @param type the type of module type, a integer
     * @return instance of ShopModuleView of certain moduleType
     */
    public ShopModuleView createShopModuleView(int type) {
        // Each call builds a new module view and nothing is cached here, so any reuse across rows
        // is up to the caller.
        ShopModuleView view = null;
        switch (type) {
            case MODULE_TYPE_AUTO_SCROLL:
                view = initAutoScrollView();
                break;
            case MODULE_TYPE_SINGLE_PIC:
                view = initSinglePicView();
                break;
            case MODULE_TYPE_DOUBLE_PIC:
                view = initDoublePicView();
                break;
            case MODULE_TYPE_THREE_PIC_LEFT:
                view = initTriblePicLeftView();
                break;
            case MODULE_TYPE_THREE_PIC_RIGHT:
                view = initTriblePicRightView();
                break;
            case MODULE_TYPE_TRIBLE_PIC:
                view = initTriblePicView();
                break;
            case MODULE_TYPE_TAG:
                view = initTagView();
                break;
            case MODULE_TYPE_GOODS:
                view = initGoodsView();
                break;
            case MODULE_TYPE_COUPON:
                view = initCouponView();
                break;
            case MODULE_TYPE_PROMOTION_GOODS:
                view = initPromotionGoodsView();
                break;
            // Catches 8 and any type not listed above, including raw values that were never passed
            // through makeTypeSafe, and yields a view whose showViewWithData returns an empty View
            // built with the factory's context.
            default:
                view = new ShopModuleView(mCtx) {
                    {
                        try {
                            Class<BreakPreverified> hackClass = BreakPreverified.class;
                        } catch (Throwable e) {}
                    }

                    @Override
                    public View showViewWithData(ShopCommonModuleData moduleData) {
                        return new View(ShopModuleFactory.this.mCtx);
                    }
                };
                break;
        }
        return view;
    }

    /**
     * Create or reuse view of ShopModuleView which match the ShopModuleView object
     *
     * @param moduleView    ShopModuleView instance to be reused
     * @param moduleData    ShopModuleData to match ShopModuleView
     */
    public void initViewWithData(ShopModuleView moduleView, ShopCommonModuleData moduleData) {
        // A null module view is ignored. The View returned by showViewWithData is dropped, so the
        // only effect is the state the module view updates in itself, such as the cached view the
        // module classes keep.
        if (moduleView != null) {
            moduleView.showViewWithData(moduleData);
        }
    }

    private ShopModuleView initAutoScrollView() {
        ShopModuleView view = new AutoScrollModuleView(mCtx);
        return view;
    }

    private ShopModuleView initSinglePicView() {
        ShopModuleView view = new SinglePicModuleView(mCtx);
        return view;
    }

    private ShopModuleView initDoublePicView() {
        ShopModuleView view = new DoublePicModuleView(mCtx);
        return view;
    }

    private ShopModuleView initTriblePicView() {
        ShopModuleView view = new TriblePicModuleView(mCtx);
        return view;
    }

    private ShopModuleView initTagView() {
        ShopModuleView view = new TagModuleView(mCtx);
        return view;
    }

    private ShopModuleView initGoodsView() {
        ShopModuleView view = new GoodsModuleView(mCtx);
        return view;
    }

    private ShopModuleView initCouponView() {
        ShopModuleView view = new CouponModuleView(mCtx);
        return view;
    }

    private ShopModuleView initPromotionGoodsView() {
        ShopModuleView view = new PromotionGoodsModuleView(mCtx);
        return view;
    }

    private ShopModuleView initTriblePicLeftView() {
        ShopModuleView view = new TriblePicLeftModuleView(mCtx);
        return view;
    }

    private ShopModuleView initTriblePicRightView() {
        ShopModuleView view = new TriblePicRightModuleView(mCtx);
        return view;
    }
}
