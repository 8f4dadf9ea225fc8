/*
 * Wraps a ShopTagModuleView, created once, as a full-width list row and hands it each module's
 * data to render.
 */
package com.brivazo.dy.shop.widget.ModuleView;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.brivazo.dy.shop.model.ShopCommonModuleData;
import com.brivazo.dy.shop.widget.ShopTagModuleView;

public class TagModuleView extends ShopModuleView {
    private View mView;
    private Context mCtx;

    public TagModuleView(Context context) {
        super(context);
        mCtx = context;
    }

    @Override
    public View showViewWithData(ShopCommonModuleData data) {
        if (mView == null) {
            mView = new ShopTagModuleView(mCtx);
        }
        // New layout params on every call reset any earlier size change, keeping the row full
        // width and wrap-content.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        mView.setLayoutParams(lp);
        ((ShopTagModuleView) mView).setData(data);
        return mView;
    }
}
