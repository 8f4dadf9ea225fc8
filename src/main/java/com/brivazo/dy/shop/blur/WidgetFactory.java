/*
 * Builds the view object for one module row of a decorated shop page from an integer module type.
 * The type first goes through ShopModuleFactory.makeTypeSafe, and a switch then picks one of ten
 * BaseModuleView subclasses, each made with the context held by the factory. Any other value gets
 * an anonymous view whose getView returns a blank View, so the row exists but draws nothing.
 */
package com.brivazo.dy.shop.blur;

import android.content.Context;
import android.view.View;

import com.brivazo.dy.shop.model.ShopCommonModuleData;
import com.brivazo.dy.shop.util.ShopModuleFactory;
import com.brivazo.dy.shop.widget.item.BannerModuleView;
import com.brivazo.dy.shop.widget.item.BaseModuleView;
import com.brivazo.dy.shop.widget.item.CouponModuleView;
import com.brivazo.dy.shop.widget.item.DoublePicModuleView;
import com.brivazo.dy.shop.widget.item.GoodsModuleView;
import com.brivazo.dy.shop.widget.item.PromotionGoodsModuleView;
import com.brivazo.dy.shop.widget.item.ShopTagModuleBinder;
import com.brivazo.dy.shop.widget.item.SinglePicModuleView;
import com.brivazo.dy.shop.widget.item.TriblePicLeftModuleView;
import com.brivazo.dy.shop.widget.item.TriblePicModuleView;
import com.brivazo.dy.shop.widget.item.TriblePicRightModuleView;

/**
 * Makes the row of a decorated shop's module by its type (ShopModuleFactory's MODULE_TYPE_*); a
 * type the app doesn't know shows an empty row.
 */
public class WidgetFactory {
    private final Context mCtx;

    private WidgetFactory(Context ctx) {
        mCtx = ctx;
    }

    /**
     * Not a singleton: each call returns a new factory holding ctx, and nothing is cached between
     * calls.
     */
    public static WidgetFactory getInstance(Context ctx) {
        return new WidgetFactory(ctx);
    }

    /** The type as a row type, 1 to 11: types the app doesn't know become MODULE_TYPE_UNUSED. */
    public static int normalizeType(int type) {
        return ShopModuleFactory.makeTypeSafe(type);
    }

    /**
     * Each call builds a new view and nothing is reused between rows. The switch runs on the
     * normalized type, so callers may pass the raw module type.
     */
    public BaseModuleView createWidget(int type) {
        switch (normalizeType(type)) {
            case ShopModuleFactory.MODULE_TYPE_AUTO_SCROLL:
                return new BannerModuleView(mCtx);
            case ShopModuleFactory.MODULE_TYPE_SINGLE_PIC:
                return new SinglePicModuleView(mCtx);
            case ShopModuleFactory.MODULE_TYPE_DOUBLE_PIC:
                return new DoublePicModuleView(mCtx);
            case ShopModuleFactory.MODULE_TYPE_TAG:
                return new ShopTagModuleBinder(mCtx);
            case ShopModuleFactory.MODULE_TYPE_GOODS:
                return new GoodsModuleView(mCtx);
            case ShopModuleFactory.MODULE_TYPE_TRIBLE_PIC:
                return new TriblePicModuleView(mCtx);
            case ShopModuleFactory.MODULE_TYPE_COUPON:
                return new CouponModuleView(mCtx);
            case ShopModuleFactory.MODULE_TYPE_PROMOTION_GOODS:
                return new PromotionGoodsModuleView(mCtx);
            case ShopModuleFactory.MODULE_TYPE_THREE_PIC_LEFT:
                return new TriblePicLeftModuleView(mCtx);
            case ShopModuleFactory.MODULE_TYPE_THREE_PIC_RIGHT:
                return new TriblePicRightModuleView(mCtx);
            // Reached by any normalized value that has no case above. The blank View is made anew
            // on each getView call and ignores data.
            default:
                return new BaseModuleView(mCtx) {
                    @Override
                    public View getView(ShopCommonModuleData data) {
                        return new View(mCtx);
                    }
                };
        }
    }
}
