/*
 * Base for shop module renderers: keeps the creating Context and its Resources, and leaves
 * building a View from ShopCommonModuleData to each subclass's showViewWithData.
 */
package com.brivazo.dy.shop.widget.ModuleView;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.brivazo.dy.shop.model.ShopCommonModuleData;

public abstract class ShopModuleView {
    protected Resources mRes;
    private Context mContext;
    public abstract View showViewWithData(ShopCommonModuleData data);

    public ShopModuleView(Context context) {
        mRes = context.getResources();
        mContext = context;
    }

    protected Context getContext(){
        return mContext;
    }
}
