package com.brivazo.xiaodian.shopsdk4vwcheaper.ui;

import android.content.Context;

import com.brivazo.xiaodian.shop.widget.ShopHeaderLayout;

/**
 * This app's header of a brand shop's page, made in code by ShopUiSdkFactoryImpl: the shop page's
 * header (its sign, stats, collect button and search box).
 */
public class ShopVWHeaderLayout extends ShopHeaderLayout {

  public ShopVWHeaderLayout(Context context) {
    super(context);
  }
}
