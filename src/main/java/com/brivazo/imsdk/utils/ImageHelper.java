/*
 * Decodes image files into bitmaps and, when they exceed fixed pixel bounds, resizes them through
 * the private scaleBitmap helper. The high-quality path caps both sides at 3072, and the
 * low-quality path fits the image into 800 by 600 along its orientation. Both decode paths return
 * null for an empty path, an undecodable file, or an error, which is printed and swallowed.
 */
package com.brivazo.imsdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

public class ImageHelper {

    /**
     * Long-side and short-side limits for the low-quality decode; the long limit goes to whichever
     * dimension is larger.
     */
    private static final int MAX_SIZE = 800;
    private static final int MIN_SIZE = 600;
    private static final int MAX_UPLOAD_WIDTH = 3072;
    private static final int MAX_UPLOAD_HEIGHT = 3072;

    public ImageHelper() {

    }

    public static Bitmap decodeBitmapFromFileWithHQ(String dstPath) {

        Bitmap ret = null;

        try {
            if (!TextUtils.isEmpty(dstPath)) {
                ret = BitmapFactory.decodeFile(dstPath);

                if (ret != null) {
                    // Scaling happens only when both sides exceed 3072, so 4000x2000 is returned
                    // unchanged while 4000x3500 becomes exactly 3072x3072.
                    if (ret.getWidth() > MAX_UPLOAD_WIDTH && ret.getHeight() > MAX_UPLOAD_HEIGHT) {
                        ret = scaleBitmap(ret, MAX_UPLOAD_WIDTH, MAX_UPLOAD_HEIGHT, false);
                    }
                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    public static Bitmap decodeBitmapFromFileWithLQ(String dstPath) {

        Bitmap ret = null;

        try {
            if (!TextUtils.isEmpty(dstPath)) {
                ret = BitmapFactory.decodeFile(dstPath);

                if (ret != null) {
                    // Square images match neither branch and are never scaled; a portrait
                    // 1200x1600 becomes 600x800, and a landscape 1600x1200 becomes 800x600.
                    if (ret.getHeight() > ret.getWidth()) {
                        if (ret.getWidth() > MIN_SIZE && ret.getHeight() > MAX_SIZE) {
                            ret = scaleBitmap(ret, MIN_SIZE, MAX_SIZE, false);
                        }
                    } else if (ret.getHeight() < ret.getWidth()) {
                        if (ret.getWidth() > MAX_SIZE && ret.getHeight() > MIN_SIZE) {
                            ret = scaleBitmap(ret, MAX_SIZE, MIN_SIZE, false);
                        }
                    }
                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }


    /**
     * 图片缩放到指定长宽
     *
     * @param srcBmp  原始图片
     * @param width    图片目标宽度
     * @param height   图片目标高度
     * @param hasFilt  是否回收原图
     * @return 缩放后的图片，失败时为null
     */
    private static Bitmap scaleBitmap(Bitmap srcBmp, int width, int height, boolean hasFilt) {
        try {
            int orignalWidth = srcBmp.getWidth();
            int originalHeight = srcBmp.getHeight();

            // A bitmap that already has the requested size is returned as is; otherwise the result
            // has exactly width by height pixels, or is null on error.
            if (orignalWidth != width || originalHeight != height) {
                // Filtering is off, and both callers pass false for hasFilt, so the source bitmap
                // is kept and not recycled.
                Bitmap dstBitmap = Bitmap.createScaledBitmap(srcBmp, width, height, false);
                // 如果是要求recycle原图，同时新旧bitmap确可对象同一个的话，则不recycle
                if (hasFilt && dstBitmap != srcBmp) {
                    srcBmp.recycle();
                }
                srcBmp = dstBitmap;
            }
        } catch (OutOfMemoryError e) {
            srcBmp = null;
        } catch (Exception e) {
            srcBmp = null;
        }

        return srcBmp;
    }
}
