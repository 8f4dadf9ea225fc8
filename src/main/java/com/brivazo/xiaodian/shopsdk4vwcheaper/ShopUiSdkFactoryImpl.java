/*
 * Gives the shop UI framework this app's title bar, brand-shop header and collect-buy item views,
 * and falls back to DefaultViewFactory for other headers.
 */
package com.brivazo.xiaodian.shopsdk4vwcheaper;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.brivazo.xiaodian.shop.data.ShopHeaderData;
import com.brivazo.xiaodian.shopsdk4vwcheaper.ui.ShopCollectBuyItemView;
import com.brivazo.xiaodian.shopsdk4vwcheaper.ui.ShopTitleVWLy;
import com.brivazo.xiaodian.shopsdk4vwcheaper.ui.ShopVWHeaderLayout;
import com.brivazo.xiaodian.uiframework.HeaderLyBaseView;
import com.brivazo.xiaodian.uiframework.TitleLyBaseView;
import com.brivazo.xiaodian.uiframework.collect.AbstractShopCollectBuyItemBaseView;
import com.brivazo.xiaodian.uiframework.factory.DefaultViewFactory;

public class ShopUiSdkFactoryImpl extends DefaultViewFactory {

  @Override
  public TitleLyBaseView createTitle(Activity activity, ViewGroup ly) {
    // Inflated with attachToRoot false, so the caller must add the view to ly itself; the layout's
    // root must be a ShopTitleVWLy or the cast throws.
    return  (ShopTitleVWLy)activity.getLayoutInflater().inflate(R.layout
        .vw_shop_title_ly, ly, false);
  }

  @Override
  public HeaderLyBaseView createHeader(Activity activity, ViewGroup header, ShopHeaderData
      data) {
    // The int shop type is compared with the BrandShop enum ordinal; data and its result must be
    // non-null.
    if (ShopHeaderData.shopType.BrandShop.ordinal() == data.getResult().getShopType()) {
      return new ShopVWHeaderLayout(activity);
    }
    return super.createHeader(activity, header, data);
  }

  @Override
  public AbstractShopCollectBuyItemBaseView createCollectItem(Context context) {
    return new ShopCollectBuyItemView(context);
  }
}
