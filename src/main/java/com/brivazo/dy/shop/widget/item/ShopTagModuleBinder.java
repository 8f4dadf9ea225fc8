/*
 * Supplies one reusable ShopTagModuleView for list modules. The view is created on the first
 * getView call, and each later call rebinds that same instance with the new module data and
 * full-width, wrap-content list layout params.
 */
package com.brivazo.dy.shop.widget.item;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.brivazo.dy.shop.model.ShopCommonModuleData;
import com.brivazo.dy.shop.widget.ShopTagModuleView;
import com.brivazo.hotpatch.BreakPreverified;

// 标签列表
public class ShopTagModuleBinder extends BaseModuleView {
    private View mView;
    private Context mCtx;

    public ShopTagModuleBinder(Context ctx) {
        super(ctx);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> cls = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
        mCtx = ctx;
    }

    @Override
    public View getView(ShopCommonModuleData data) {
        // Lazy creation means one binder owns exactly one view, so rows that must show at the same
        // time need separate binders.
        if (mView == null) {
            mView = new ShopTagModuleView(mCtx);
        }

        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        mView.setLayoutParams(params);
        ((ShopTagModuleView) mView).setData(data);
        return mView;
    }

}
