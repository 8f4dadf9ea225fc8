package com.brivazo.transformersdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.ixronex.utils.ScreenTools;
import com.brivazo.hotpatch.BreakPreverified;

/**
 * Helper class for scaling {@link Bitmap}s.
 * 
 */
public class BitmapScaler
{
  public BitmapScaler()
  {
    // Hot-patch preverification hook, never executed
    if (Boolean.FALSE)
    {
      try
      {
        Class<BreakPreverified> preverifyClass = BreakPreverified.class;
      }
      catch (Throwable ignored)
      {
      }
    }
  }

  /**
   * Create a new {@link Bitmap} from a base bitmap.
   * <p>
   * The resulting {@link Bitmap} is width / 2 x height / 2 of the base {@link Bitmap}, taken as
   * dips and converted to pixels.
   * 
   * @param base Base {@link Bitmap} to use to create the new {@link Bitmap}.
   * @param displayMetrics Details of the screen.
   * @return A new bitmap with a size of width / 2 x height / 2 dips.
   */
  public static Bitmap createDensityBitmap(Bitmap base, DisplayMetrics displayMetrics)
  {
    // Half the base size is read as dips and converted to pixels, so the output depends on
    // density. A 200x100 base gives 100x50 at density 1 and 200x100 at density 2. A side that ends
    // up 0 makes createBitmap throw.
    Bitmap result = Bitmap.createBitmap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
        base.getWidth() / 2,
        displayMetrics),
        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            base.getHeight() / 2,
            displayMetrics),
        Bitmap.Config.ARGB_8888);
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setFilterBitmap(true);

    Canvas canvas = new Canvas(result);
    android.graphics.Matrix matrix = new android.graphics.Matrix();
    // The scale comes from the result size after the int cast, so the drawn base fills the new
    // bitmap exactly.
    matrix.setScale((float) result.getWidth() / base.getWidth(),
        (float) result.getHeight() / base.getHeight());

    canvas.drawBitmap(base, matrix, paint);
    return result;
  }

  /**
   * Retrieves a scaled width and height, fit to the available display area.
   * <p>
   * If both baseWidth and baseHeight are zero, the display bounds are used.
   * The scaled width and height will be adjusted such that the width and
   * height are a multiple of 2.
   * 
   * @param context The context used to determine the physical device's dimensions.
   * @param baseWidth The original value of a width.
   * @param baseHeight The original value of a height.
   * @return The rect with the scaled values of width and height to fit on the
   *         display.
   */
  public static Rect computeDisplaySize(Context context, int baseWidth, int baseHeight)
  {
    // Obtain the dimensions of the device from the resources.
    Resources resources = context.getResources();
    DisplayMetrics metrics = resources.getDisplayMetrics();

    // The available height is the screen height less a fixed 110dp and less the status bar height.
    int boundHeight = metrics.heightPixels
        - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110.0f, metrics)
        - ScreenTools.getInstanceWithContext(context).getStatusBarHeight();
    int boundWidth = metrics.widthPixels;

    // Clip the width and height to display bounds.
    if (baseWidth == 0 && baseHeight == 0)
    {
      baseWidth = boundWidth;
      baseHeight = boundHeight;
    }
    else
    {
      // Find the scale for the current display.
      float scale = Math.min((float) boundWidth / baseWidth, (float) boundHeight / baseHeight);
      // The smaller ratio keeps the aspect ratio while fitting both bounds. Example: 2000x1000
      // into 1080x1500 gives 0.54, so 1080x540. If only one base side is 0, its ratio is infinite
      // and that side stays 0.
      baseWidth = (int) (baseWidth * scale);
      baseHeight = (int) (baseHeight * scale);
    }

    // Round down to a multiple of 2.
    int newWidth = baseWidth % 2 != 0 ? baseWidth - 1 : baseWidth;
    // Odd sizes drop one pixel, so 541 becomes 540.
    int newHeight = baseHeight % 2 != 0 ? baseHeight - 1 : baseHeight;
    Rect rect = new Rect(0, 0, newWidth, newHeight);

    return rect;
  }

  /**
   * Scales a bitmap to the size of the specified Rect. The bitmap is returned
   * unchanged if it already has the Rect's width and height.
   *
   * @param bitmap Base {@link Bitmap} to use to create the new {@link Bitmap}.
   * @param targetRect Details of the target Rect.
   * @return A scaled bitmap with the given Rect dimensions.
   */
  public static Bitmap scaleBitmapToRect(Bitmap bitmap, Rect targetRect)
  {
    int bitmapWidth = bitmap.getWidth();
    int bitmapHeight = bitmap.getHeight();
    int rectWidth = targetRect.width();
    int rectHeight = targetRect.height();
    // This amounts to checking that both sides already match. In that case the same instance comes
    // back, so the input must not be recycled while the result is in use.
    if (((float) rectWidth / bitmapWidth) != 1 || ((float) rectHeight / bitmapHeight) != 1)
    {
      return Bitmap.createScaledBitmap(bitmap, rectWidth, rectHeight, true);
    }
    return bitmap;
  }
}
