package com.brivazo.xiaodian.shopsdk4vwcheaper.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.brivazo.xiaodian.uiframework.DefaultTitleLyView;

/**
 * This app's title of the shop page (layout vw_shop_title_ly, which ShopUiSdkFactoryImpl
 * inflates): the back button and the shop's name of the default title.
 */
public class ShopTitleVWLy extends DefaultTitleLyView {

  public ShopTitleVWLy(Context context) {
    super(context);
  }

  public ShopTitleVWLy(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
