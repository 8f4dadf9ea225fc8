/*
 * Default HeaderViewFactory, which FactoryHolder.getFactory creates lazily when no factory is set.
 * The title and header come from fixed layouts inflated with the activity's inflater, and collect
 * items are DefaultShopCollectBuyItemView instances.
 */
package com.brivazo.xiaodian.uiframework.factory;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.xiaodian.R;
import com.brivazo.xiaodian.shop.data.ShopHeaderData;
import com.brivazo.xiaodian.uiframework.DefaultTitleLyView;
import com.brivazo.xiaodian.uiframework.HeaderLyBaseView;
import com.brivazo.xiaodian.uiframework.HeaderViewFactory;
import com.brivazo.xiaodian.uiframework.TitleLyBaseView;
import com.brivazo.xiaodian.uiframework.collect.AbstractShopCollectBuyItemBaseView;
import com.brivazo.xiaodian.uiframework.collect.DefaultShopCollectBuyItemView;

public class DefaultViewFactory implements HeaderViewFactory {

    public DefaultViewFactory() {
        // 引用 BreakPreverified，避免类被预校验
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    @Override
    public TitleLyBaseView createTitle(Activity context, ViewGroup parent) {
        // attachToRoot false uses parent only for layout params. The cast needs the layout's root
        // to be a DefaultTitleLyView.
        return (DefaultTitleLyView)context.getLayoutInflater().inflate(R.layout.xd_shop_title_layout, parent, false);
    }

    @Override
    public HeaderLyBaseView createHeader(Activity context, ViewGroup parent, ShopHeaderData headerData) {
        // headerData is not read, so the same layout is inflated for any data.
        return (HeaderLyBaseView)context.getLayoutInflater().inflate(R.layout.xd_shop_header_layout, parent, false);
    }

    @Override
    public AbstractShopCollectBuyItemBaseView createCollectItem(Context context) {
        // Returns a new view on each call.
        return new DefaultShopCollectBuyItemView(context);
    }
}
