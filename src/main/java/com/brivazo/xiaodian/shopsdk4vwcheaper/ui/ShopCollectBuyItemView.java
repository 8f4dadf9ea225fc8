package com.brivazo.xiaodian.shopsdk4vwcheaper.ui;

import android.content.Context;

import com.brivazo.xiaodian.uiframework.collect.DefaultShopCollectBuyItemView;

/**
 * This app's row of a collected or bought-from shop (go://shophistory), made by
 * ShopUiSdkFactoryImpl: the shop's logo, name, fans, sales and new goods of the default row.
 */
public class ShopCollectBuyItemView extends DefaultShopCollectBuyItemView {

  public ShopCollectBuyItemView(Context context) {
    super(context);
  }
}
