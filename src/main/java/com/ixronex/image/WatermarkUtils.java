/*
 * Draws a scaled icon and an optional "by" caption in the lower-left corner of a bitmap. The icon
 * width and the text size are both fixed fractions of the image width, so the mark keeps its
 * proportions at any resolution. A mutable input bitmap is drawn on in place, while an immutable
 * one is first copied.
 */
package com.ixronex.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.brivazo.hotpatch.BreakPreverified;

/**
 * 加水印
 */
public class WatermarkUtils {

    /**
     * 水印图宽度/图片宽度比例
     */
    private static final float IMAGE_WIDTH_RATIO = 0.11066667f;

    /**
     * 文字大小/图片宽度比例
     */
    private static final float TEXT_SIZE_RATIO = 0.022666667f;

    public WatermarkUtils() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    /**
     * 给Bitmap加入文字
     *
     * @param context
     * @param srcBitmap       要加水印的图片
     * @param srcText         拼接在左下角的字样
     * @param watermarkBitmap 在文字前画的图片
     * @return 加好水印的图片，复制时内存不足则返回一个1x1的bitmap
     */
    public static Bitmap drawWatermark(Context context, Bitmap srcBitmap, String srcText,
            Bitmap watermarkBitmap, Typeface customFont) {
        if (null == srcBitmap) {
            return null;
        }

        // An immutable bitmap cannot back a Canvas, so it is copied to a mutable ARGB_8888 bitmap;
        // a mutable input is modified and returned itself.
        if (!srcBitmap.isMutable()) {
            try {
                srcBitmap = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
            } catch (OutOfMemoryError e) {
                return Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
            }
        }

        int dstBitmapWidth = srcBitmap.getWidth();
        int dstBitmapHeight = srcBitmap.getHeight();
        int watermarkWidth = watermarkBitmap.getWidth();
        // 生成水印比例
        Matrix matrix = new Matrix();
        // The target icon width is the image width times IMAGE_WIDTH_RATIO, truncated: a 750 px
        // image gives 83 px.
        int ww = (int) (dstBitmapWidth * IMAGE_WIDTH_RATIO);
        // A uniform scale keeps the icon's aspect ratio; for that 750 px image, a 166 px wide icon
        // gives sx 0.5.
        float sx = ((float) ww) / watermarkWidth;
        matrix.setScale(sx, sx);
        Bitmap scaleBitmap =
                Bitmap.createBitmap(watermarkBitmap, 0, 0, watermarkWidth, watermarkBitmap.getHeight(),
                        matrix,
                        true);

        // The text size also scales with the image: 750 px wide gives 17 px.
        float textSize = dstBitmapWidth * TEXT_SIZE_RATIO;
        int scaledBitmapWidth = scaleBitmap.getWidth();
        int scaledBitmapHeight = scaleBitmap.getHeight();

        // 画文字
        Canvas canvas = new Canvas(srcBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setTextSize(textSize);
        paint.setColor(Color.WHITE);
        if (customFont != null) {
            paint.setTypeface(customFont);
        }

        // The left and bottom margins are both a fixed 20 px, regardless of image size; y is the
        // text baseline.
        int offset = 20;
        int y = dstBitmapHeight - offset;
        if (TextUtils.isEmpty(srcText)) {
            // Without text, the icon's bottom edge sits on the baseline.
            canvas.drawBitmap(scaleBitmap, offset, y - scaledBitmapHeight, paint);
        } else {
            // With text, the caption is prefixed with "by " and drawn at the baseline, and the
            // icon is raised by one text size to sit above it: height 1000, textSize 17 and a 60
            // px icon put the icon's top at 980 - 17 - 60 = 903.
            canvas.drawText("by " + srcText, offset, y, paint);
            canvas.drawBitmap(scaleBitmap, offset, y - textSize - scaledBitmapHeight, paint);
        }

        return srcBitmap;
    }
}
