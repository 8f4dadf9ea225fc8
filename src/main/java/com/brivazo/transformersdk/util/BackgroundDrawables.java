package com.brivazo.transformersdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Log;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.transformersdk.data.internal.Inset;

/**
 * Util methods for creating manipulating 9-patch drawables.
 * 
 */
public class BackgroundDrawables
{
  public BackgroundDrawables()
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
   * Creates a {@link NinePatchDrawable} from a Bitmap.
   * <p>
   * The stretch values correspond to the part of the image that will be
   * stretched within the view. Top and left are the coordinates of the top left
   * corner of the square to be stretched; bottom and right represent the
   * bottom-right coordinates. Percentages are specified, with 0 being all the
   * way to left or top, and 100 being all the way to bottom or right of the
   * bitmap.
   * <p>
   * The padding values correspond to the distance from the edge of the view to
   * the central "content area" within the view. Percentages are specified, with
   * 0 being all the way to left or top, and 100 being all the way to bottom or
   * right of the bitmap.
   * 
   * @param stretchInsets stretchInsets to be applied to the view
   * @param backgroundPaddingInsets pads to be applied to the bitmap
   * @param bitmap bitmap image to create drawable for
   * @param context current application context
   * @return a 9-patch drawable with the described properties
   */
  public static NinePatchDrawable createNinePatch(Inset stretchInsets,
                                                  Inset backgroundPaddingInsets,
                                                  Bitmap bitmap,
                                                  Context context)
  {
    // Any null input yields null instead of a drawable, so callers must handle a missing
    // background.
    if (stretchInsets == null || backgroundPaddingInsets == null || bitmap == null || context == null)
    {
      Log.w("NinePatchUtil.java", "Bad parameters!");
      return null;
    }

    int width = bitmap.getWidth();
    int height = bitmap.getHeight();

    // Input rects
    Rect padding = null;
    Rect stretch = null;
    // Set stretch parameters
    if (stretchInsets != null)
    {
      // Percentages of the bitmap size, truncated to whole pixels. For example, 25 on a 200px
      // width gives 50.
      int stretchLeft = (int) (width * stretchInsets.left / 100.0f);
      int stretchRight = (int) (width * stretchInsets.right / 100.0f);
      int stretchTop = (int) (height * stretchInsets.top / 100.0f);
      int stretchBottom = (int) (height * stretchInsets.bottom / 100.0f);
      stretch = new Rect(stretchLeft, stretchTop, stretchRight, stretchBottom);
      // A zero-height stretch band is widened one pixel upward so the Y divs still enclose a
      // region.
      if (stretch.height() == 0)
        stretch.top = stretch.bottom - 1;

    }
    // Set padding parameters
    if (backgroundPaddingInsets != null)
    {
      int padLeft = (int) (width * backgroundPaddingInsets.left / 100.0f);
      int padRight = (int) (width * backgroundPaddingInsets.right / 100.0f);
      int padTop = (int) (height * backgroundPaddingInsets.top / 100.0f);
      int padBottom = (int) (height * backgroundPaddingInsets.bottom / 100.0f);
      // Right and bottom count from the left and top edges, as in SignalSticker. padCenter turns
      // them into insets, so 90 on a 200px width gives a right inset of 20.
      padding = new Rect(padLeft, padTop, padRight, padBottom);
    }

    // Number of square colors written into the chunk
    byte numStretchDivs = 9;

    // Area where content is placed LTRB
    Rect padCenter = new Rect(padding.left, padding.top, width - padding.right, height - padding.bottom);

    // Stretch divs and square colors, 4 bytes each
    int arraySize = 4 * (numStretchDivs + 4);

    // 32 extra bytes hold the chunk header
    byte[] chunk = new byte[arraySize + 8 * 4];

    // Chunk header
    chunk[0] = (byte) 0;

    // Number of stretch divs (X)
    chunk[1] = (byte) 2;

    // Number of stretch divs (Y)
    chunk[2] = (byte) 2;

    // Number of squares
    chunk[3] = numStretchDivs;

    // Content padding (left, right, top, bottom)
    writeIntLE(chunk, 12, padCenter.left);
    writeIntLE(chunk, 16, padCenter.right);
    writeIntLE(chunk, 20, padCenter.top);
    writeIntLE(chunk, 24, padCenter.bottom);

    // Stretch divs start after the header
    int pos = 32;

    // X stretch divs
    if (stretch != null)
    {
      // The chunk is 84 bytes: a 32-byte header, X divs at 32 and 36, Y divs at 40 and 44, and
      // nine colors from 48 to 83. pos advances even without stretch so these offsets never shift.
      writeIntLE(chunk, pos, stretch.left);
      pos += 4;
      writeIntLE(chunk, pos, stretch.right);
    }

    // Y stretch divs
    pos += 4;
    if (stretch != null)
    {
      writeIntLE(chunk, pos, stretch.top);
      pos += 4;
      writeIntLE(chunk, pos, stretch.bottom);
    }

    // Square colors
    pos += 4;
    // Nine entries because two X divs and two Y divs cut the bitmap into 3 x 3 regions. Changing a
    // div count means changing this count and the array size.
    for (int i = 0; i < numStretchDivs; i++)
    {
      writeIntLE(chunk, pos, 1);
      pos += 4;
    }
    Resources res = context.getResources();
    return new NinePatchDrawable(res, bitmap, chunk, padCenter, "");
  }

  // Helper for setting up 9-patch arrays
  private static void writeIntLE(byte[] array, int offset, int value)
  {
    // Little-endian: 300 (0x12C) is written as 2C 01 00 00. Negative values keep their
    // two's-complement bytes.
    array[offset + 0] = (byte) (value & 0xff);
    array[offset + 1] = (byte) ((value >> 8) & 0xff);
    array[offset + 2] = (byte) ((value >> 16) & 0xff);
    array[offset + 3] = (byte) ((value >> 24) & 0xff);
  }
}
