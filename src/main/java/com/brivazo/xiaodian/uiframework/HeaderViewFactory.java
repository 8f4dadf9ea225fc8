package com.brivazo.xiaodian.uiframework;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.brivazo.xiaodian.shop.data.ShopHeaderData;
import com.brivazo.xiaodian.uiframework.collect.AbstractShopCollectBuyItemBaseView;

/**
 * Makes the shop page's title and header and the collect-and-buy list's items.
 */
public interface HeaderViewFactory {
    TitleLyBaseView createTitle(Activity context, ViewGroup parent);

    HeaderLyBaseView createHeader(Activity context, ViewGroup parent, ShopHeaderData headerData);

    AbstractShopCollectBuyItemBaseView createCollectItem(Context context);
}
