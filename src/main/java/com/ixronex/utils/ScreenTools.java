/*
 * Gives display measurements for the application context: screen size, density values,
 * dip-to-pixel conversions, widths scaled against a 480-pixel reference, the status bar height
 * read through an internal platform resource, and the measured size of an activity's content view.
 * A lazily created singleton holds the application context taken from ApplicationHolder, and the
 * factory overloads that take a Context ignore it.
 */
package com.ixronex.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.brivazo.hotpatch.BreakPreverified;

import java.lang.reflect.Field;

public class ScreenTools {

  private Context mCtx;

  private static ScreenTools mScreenTools;

  @Deprecated
  public static ScreenTools getInstanceWithContext(Context context) {
    return getInstance();
  }

  /**
   * ApplicationHolder must already hold the application on the first call, since the constructor
   * reads it then and keeps it.
   */
  public static ScreenTools getInstance() {
    if (mScreenTools == null) {
      mScreenTools = new ScreenTools();
    }
    return mScreenTools;
  }

  public static ScreenTools instance() {
    return getInstance();
  }

  public static ScreenTools instance(Context context) {
    return getInstance();
  }

  private ScreenTools() {
    if (Boolean.FALSE) {
      try {
        Class<BreakPreverified> c = BreakPreverified.class;
      } catch (Throwable e1) {
      }
    }
    this.mCtx = ApplicationHolder.getInstance().getApplication();
  }

  public int getScreenWidth() {
      DisplayMetrics dm = mCtx.getResources().getDisplayMetrics();
      return dm.widthPixels;
  }

  @Deprecated
  public int dipToPxInt(int dip) {
    return dipToPx(dip);
  }

  public int dip2px(float dip) {
    return dipToPx(dip);
  }

  /** Rounds to the nearest pixel: 0.5 dip at density 1.0 gives 1 px. */
  public int dip2pxFloat(float dip) {
    // Adding 0.5 before the int cast rounds to the nearest pixel: 1.5 dip at density 1.0 gives 2
    // px.
    return (int) (dip * mCtx.getResources().getDisplayMetrics().density + 0.5f);
  }

  /**
   * Truncates: applyDimension returns a float and the cast drops the fraction, so 1.5 dip at
   * density 1.0 gives 1 px.
   */
  public int dipToPx(float dip) {
      return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
              dip, mCtx.getResources().getDisplayMetrics());
  }

  public int pxToDip(int px) {
    // Rounds to the nearest dip: 3 px at density 2.0 is 1.5, which Math.round turns into 2.
    return Math.round(px / getDensity(mCtx));
  }

  public int getDensityDpi() {
    DisplayMetrics dm = mCtx.getResources().getDisplayMetrics();
    return dm.densityDpi;
  }
  
  public float getXdpi() {
    DisplayMetrics dm = mCtx.getResources().getDisplayMetrics();
    return dm.xdpi;
  }
  
  public float getYdpi() {
    DisplayMetrics dm = mCtx.getResources().getDisplayMetrics();
    return dm.ydpi;
  }

  public float getDensityValue() {
    return mCtx.getResources().getDisplayMetrics().density;
  }
  
  public float getDensity(Context ctx) {
    return ctx.getResources().getDisplayMetrics().density;
  }

  public int getWidthPercent() {
    // Integer percentage of a 480-pixel reference: a 1080-pixel-wide screen gives 100*1080/480 =
    // 225.
    return (100 * getScreenWidth()) / 480;
  }

  public int scaleToScreenWidth(int main) {
    // Multiplies before dividing to keep precision: 10 on a 720-pixel screen gives 10*720/480 =
    // 15; a very large main times the width can overflow int.
    return (main * getScreenWidth()) / 480;
  }

  /**
   * Reads the status_bar_height resource id from the internal dimen class, then resolves it to
   * pixels; any failure in the reflection or lookup leaves 0.
   */
  public int getStatusBarHeight() {
    int result = 0;
    try {
      Class<?> c = Class.forName("com.android.internal.R$dimen");
      Object obj = c.newInstance();
      Field field = c.getField("status_bar_height");
      int x = Integer.parseInt(field.get(obj).toString());
      result = mCtx.getResources().getDimensionPixelSize(x);
    } catch (Exception e1) {
      e1.printStackTrace();
    }
    return result;
  }
  
  public int getScreenHeight() {
    DisplayMetrics dm = mCtx.getResources().getDisplayMetrics();
    return dm.heightPixels;
  }
  
  public int[] getContentViewSize(Activity act){
    // Both entries stay 0 for a null activity, and the measured sizes are also 0 until layout has
    // measured the content view.
    int[] size = new int[2];
    if(act != null){
      View contentView = act.findViewById(android.R.id.content);
      size[0] = contentView.getMeasuredWidth();
      size[1] = contentView.getMeasuredHeight();
    }
    return size;
  }

}
