/*
 * Base for views that turn a ShopCommonModuleData into an Android View. The constructor caches the
 * context and its Resources once, so subclasses can inflate layouts and read resources without
 * receiving the context again.
 */
package com.brivazo.dy.shop.widget.item;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.brivazo.dy.shop.model.ShopCommonModuleData;
import com.brivazo.hotpatch.BreakPreverified;

public abstract class BaseModuleView {

  /**
   * Taken once from the constructor's context; subclasses read it directly instead of calling
   * getContext().getResources().
   */
  protected Resources resources;
  private Context mContext;

  public BaseModuleView(Context context) {
    // never executed; keeps a reference to the hotpatch marker class
    if (Boolean.FALSE) {
      try {
        Class<BreakPreverified> preverified = BreakPreverified.class;
      } catch (Throwable e) {}
    }
    resources = context.getResources();
    mContext = context;
  }

  protected Context getContext(){
    return mContext;
  }

  /**
   * Both subclasses shown inflate their layout on the first call and rebind that same View on
   * later calls.
   */
  public abstract View getView(ShopCommonModuleData shopCommonModuleData);

}
