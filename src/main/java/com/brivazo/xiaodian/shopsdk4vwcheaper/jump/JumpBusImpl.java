package com.brivazo.xiaodian.shopsdk4vwcheaper.jump;

import android.app.Activity;
import android.content.Context;

import com.bellano.util.MG2Uri;
import com.brivazo.xiaodian.sdk.config.builder.ShopJumpBusBase;

public class JumpBusImpl extends ShopJumpBusBase {

  @Override
  public void jumpToCart(Activity activity) {
    MG2Uri.toUriAct(activity, "go://cart?from_type=2");
  }

  @Override
  public void jumpToImList(Activity activity) {
    MG2Uri.toUriAct(activity, "go://imlist");
  }

  @Override
  public void jumpToLogin(Activity activity) {
    MG2Uri.toUriAct(activity, "go://login");
  }

  @Override
  public String jumpToGoodsDetail(Context activity, String iid) {
    // The base class builds the URI from the detail prefix and item id; the string that was opened
    // is also returned.
    String url = makeGoodsDetailUri("go://detail", iid);
    MG2Uri.toUriAct(activity, url);
    return url;
  }

}
