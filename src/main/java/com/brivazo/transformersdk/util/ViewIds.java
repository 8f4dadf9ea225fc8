package com.brivazo.transformersdk.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

import com.ixronex.utils.ScreenTools;
import com.brivazo.hotpatch.BreakPreverified;

import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Utility class for obtaining a new View id, to be used when creating new
 * Views dynamically, and for other view helpers.
 * <p>
 * Generated ids wrap around after 0x00FFFFFF and are not unique across
 * processes.
 */
public class ViewIds
{

  private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

  public ViewIds()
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
   * Generate a value suitable for use as {@link View#setId(int)}.
   * 
   * @return a new ID
   */
  public static int generateViewId()
  {
    while (true)
    {
      // If another thread moves the counter between get and compareAndSet, the loop retries with
      // the new value, so no id is handed out twice.
      final int result = sNextGeneratedId.get();
      // Aapt compatible ID
      int newValue = result + 1;
      // Ids stay between 1 and 0x00FFFFFF, below aapt resource ids, which always have a non-zero
      // high byte. After 0x00FFFFFF is returned, the next id is 1.
      if (newValue > 0x00FFFFFF)
        newValue = 1;
      if (sNextGeneratedId.compareAndSet(result, newValue))
        return result;
    }
  }

  /**
   * Retrieves the maximum supported texture.
   * 
   * @return The maximum texture size that can be used.
   */
  public static int getMaxTextureSize()
  {
    EGL10 egl = (EGL10) EGLContext.getEGL();
    EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

    int[] version = new int[2];
    // The display must be initialized before configs can be queried, and it is terminated at the
    // end.
    egl.eglInitialize(display, version);

    int[] totalConfigurations = new int[1];
    // A first call with a null array only reports how many configs exist, which sizes the array
    // for the second call.
    egl.eglGetConfigs(display, null, 0, totalConfigurations);

    EGLConfig[] configurations = new EGLConfig[totalConfigurations[0]];
    egl.eglGetConfigs(display, configurations, totalConfigurations[0], totalConfigurations);

    int[] textureSize = new int[1];
    // Stays 0 when no config is reported.
    int maximumTextureSize = 0;

    // Iterate through all the configurations to locate the maximum texture size
    for (int i = 0; i < totalConfigurations[0]; i++)
    {
      // The maximum pbuffer width is used as the texture size
      egl.eglGetConfigAttrib(display, configurations[i], EGL10.EGL_MAX_PBUFFER_WIDTH, textureSize);

      // Keep track of the maximum texture size
      if (maximumTextureSize < textureSize[0])
        maximumTextureSize = textureSize[0];
    }

    // Release
    egl.eglTerminate(display);

    // Return largest texture size found
    return maximumTextureSize;
  }

  /**
   * Expand a View's touch area.
   * 
   * @param context the context used to create the view.
   * @param view the view to expand the touch area.
   * @param leftDP left padding to add, in DPs.
   * @param topDP top padding to add, in DPs.
   * @param bottomDP bottom padding to add, in DPs.
   * @param rightDP right padding to add, in DPs.
   */
  public static void expandTouchArea(final Context context,
                                     final View view,
                                     final int leftDP,
                                     final int topDP,
                                     final int bottomDP,
                                     final int rightDP)
  {
    if (view != null)
    {
      final View parent = (View) view.getParent();
      // Posting defers the work until after the parent has laid out the view, so the hit rect is
      // meaningful. The parent must be a View. It holds only one TouchDelegate, so expanding a
      // second child of the same parent replaces the first.
      parent.post(new Runnable()
      {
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

        @Override
        public void run()
        {
          Rect rect = new Rect();
          view.getHitRect(rect);

          int leftPX = ScreenTools.getInstanceWithContext(context).dip2px(leftDP);
          int topPX = ScreenTools.getInstanceWithContext(context).dip2px(topDP);
          int bottomPX = ScreenTools.getInstanceWithContext(context).dip2px(bottomDP);
          int rightPX = ScreenTools.getInstanceWithContext(context).dip2px(rightDP);

          // Left and top grow by subtracting and right and bottom by adding, in the parent
          // coordinates getHitRect reports.
          rect.left -= leftPX;
          rect.top -= topPX;
          rect.bottom += bottomPX;
          rect.right += rightPX;

          TouchDelegate touchDelegate = new TouchDelegate(rect, view);

          parent.setTouchDelegate(touchDelegate);
        }
      });
    }
  }
}
