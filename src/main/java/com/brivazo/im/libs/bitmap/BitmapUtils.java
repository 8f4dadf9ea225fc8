/*
 * Decodes image files into Bitmaps sized for memory or the screen and turns them upright by EXIF
 * orientation; it also scales, rotates, snapshots views, saves to the gallery and estimates memory
 * use. The two loaders read the EXIF rotation and image bounds first, pass target sizes to
 * decodeSampledBitmap, which turns them into a sample factor through calculateInSampleSize and
 * computeSampleSize, and then rotate the result. The rotate and scale helpers may recycle their
 * input, so a caller must stop using a Bitmap it passed with recycling enabled. Failures are
 * mostly logged and reported as a null return.
 */
package com.brivazo.im.libs.bitmap;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.brivazo.im.util.DeviceUtil;
import com.brivazo.im.util.ScreenUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * bitmap相关工具类
 * BitmapUtils
 *
 */
public class BitmapUtils {

    public BitmapUtils() {
    }

    /**
     * 根据文件地址解码指定大小的Bitmap
     *
     * @param srcPath
     * @param reqWidth
     * @param reqHeight
     */
    public static Bitmap decodeSampledBitmap(String srcPath, int reqWidth, int reqHeight) {
        return decodeSampledFile(new File(srcPath), reqWidth, reqHeight);
    }

    /**
     * 根据文件解码指定大小的Bitmap
     */
    public static Bitmap decodeSampledFile(File srcFile, int reqWidth, int reqHeight) {
        if (null == srcFile || (!srcFile.exists())) {
            return null;
        }
        Bitmap scaleBmp = null;
        BitmapFactory.Options options = null;
        // Sampling is set up only when both sizes are positive; otherwise options stays null and
        // the file is decoded at full size, which is also what happens when a failed bounds read
        // reported -1.
        if(reqWidth > 0 && reqHeight > 0){
            options = new BitmapFactory.Options();
            // The bounds-only pass fills outWidth and outHeight without allocating pixels, which
            // the sample calculation needs.
            options.inJustDecodeBounds = true;
            // 读取图片中大小参数，计算inSamleSize
            BitmapFactory.decodeFile(srcFile.getPath(), options);
            // The shorter requested side limits each sampled side and the requested area limits
            // the pixel count; a 4000x3000 file asked at 3200x2400 yields a factor of 2, so it
            // decodes to 2000x1500.
            options.inSampleSize = calculateInSampleSize(options, Math.min(reqWidth, reqHeight), reqWidth * reqHeight);
            // 根据上面取得的inSampleSize再次读入Bitmap数据
            options.inJustDecodeBounds = false;
            options.inInputShareable = true;
            options.inPurgeable = true;
        }
        FileInputStream inputStream = null;
        // 使用FileDescriptor来解析图片
        try {
            inputStream = new FileInputStream(srcFile.getPath());
            // Options are null when unsized; any exception or OutOfMemoryError leaves scaleBmp
            // null, and the stream is closed in finally either way.
            scaleBmp = BitmapFactory.decodeFileDescriptor(inputStream.getFD(), null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return scaleBmp;
    }

    /**
     * 加载屏幕可显示的Bitmap
     *
     * @param picAbsPath
     * @return
     */
    public static Bitmap loadScreenBitmap(String picAbsPath) {
        if (TextUtils.isEmpty(picAbsPath)) {
            return null;
        }
        File img = new File(picAbsPath);
        if (null == img || (!img.exists())) {
            return null;
        }

        Bitmap resultBmp = null;
        try {
            // Orientation is read before decoding so the final Bitmap can be turned upright.
            int rotateDegree = getExifRotation(picAbsPath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(picAbsPath, options);
            // Passing the file's own size gives a sample factor of 1 (for 4000x3000 both bounds
            // come out as 1), so the image is decoded at full resolution before screen scaling.
            Bitmap srcBmp = BitmapUtils.decodeSampledBitmap(picAbsPath, options.outWidth, options.outHeight);
            if (srcBmp != null) {
                float screenWidth = ScreenUtils.getScreenWidth();
                // Only images wider than the screen are shrunk, by the ratio of widths so the
                // aspect is kept: 2160 wide on a 1080 screen gives ratio 2 and halves both sides.
                if ((srcBmp.getWidth() / screenWidth) > 1.0f) {
                    float ratio = srcBmp.getWidth() / screenWidth;
                    Bitmap scaledBmp = scaleBitmap(srcBmp, (int) (srcBmp.getWidth() / ratio), (int) (srcBmp.getHeight() / ratio), false);
                    // The full-size source is recycled here because scaleBitmap was told not to
                    // recycle it.
                    srcBmp.recycle();
                    resultBmp = rotateBitmap(scaledBmp, rotateDegree, false);
                } else {
                    // Narrower images keep their size and are only rotated, recycling the decoded
                    // source when a new Bitmap is made.
                    resultBmp = rotateBitmapRecycled(srcBmp, rotateDegree);
                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        return resultBmp;
    }

    /**
     * 加载打包后发送的Bitmap
     */
    public static Bitmap loadScaledBitmap(String picAbsPath) {
        if (TextUtils.isEmpty(picAbsPath)) {
            return null;
        }
        File img = new File(picAbsPath);
        if (null == img || (!img.exists())) {
            return null;
        }

        Bitmap resultBmp = null;
        try {
            int rotateDegree = getExifRotation(picAbsPath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(picAbsPath, options);
            // The target is 80% of each side; a side that rounds to zero, or a -1 from a failed
            // bounds read, falls back to the raw value so decodeSampledFile decodes without
            // sampling.
            int scaleWidth = (int) (options.outWidth * 0.8);
            int scaleHeight = (int) (options.outHeight * 0.8);
            Bitmap srcBmp = decodeSampledBitmap(picAbsPath, scaleWidth <= 0 ? options.outWidth : scaleWidth, scaleHeight <= 0 ? options.outHeight : scaleHeight);
            if (null != srcBmp) {
                resultBmp = rotateBitmapRecycled(srcBmp, rotateDegree);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        return resultBmp;
    }

    /**
     * Returns the degrees in clockwise. Values are 0, 90, 180, or 270.
     */
    public static int getExifRotation(String imgPath) {
        int result = 0;
        try {
            ExifInterface orientationExif = new ExifInterface(imgPath);
            int orientation = orientationExif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotation values are mapped; mirrored or transposed orientations,
            // a missing tag and an unreadable file all give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    result = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    result = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    result = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 对给定的Bitmap进行缩放
     *
     * @param src
     * @param dstWidth
     * @param dstHeight
     * @param recycle
     */
    public static Bitmap scaleBitmap(Bitmap src, int dstWidth, int dstHeight, boolean recycle) {
        Bitmap dstBmp = null;
        try {
            // When the size already matches, the same instance is returned and nothing is
            // recycled; on OutOfMemoryError or any exception the result is null.
            if (src.getWidth() != dstWidth || src.getHeight() != dstHeight) {
                dstBmp = Bitmap.createScaledBitmap(src, dstWidth, dstHeight, false);
                // Recycling is skipped when createScaledBitmap hands back the source itself, which
                // would otherwise leave the caller holding a recycled result.
                if (recycle && dstBmp != src) {
                    src.recycle();
                }
            } else {
                dstBmp = src;
            }
        } catch (OutOfMemoryError e) {
            dstBmp = null;
        } catch (Exception exception) {
            dstBmp = null;
        }

        return dstBmp;
    }

    /**
     * 旋转Bitmap，同时回收原来的
     *
     * @param bmp
     * @param degrees
     */
    public static Bitmap rotateBitmapRecycled(Bitmap bmp, int degrees) {
        return rotateBitmap(bmp, degrees, true);
    }

    /**
     * 旋转给定的Bitamp
     *
     * @param bmp
     * @param degrees   旋转的角度
     * @param recycled  是否回收原来的
     */
    public static Bitmap rotateBitmap(Bitmap bmp, int degrees, boolean recycled) {
        // Multiples of 360, including 0 and -360, return the input untouched, so no new Bitmap is
        // made and nothing is recycled.
        if (degrees % 360 != 0) {
            int width = bmp.getWidth();
            int height = bmp.getHeight();
            Bitmap oldBmp = bmp;

            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // The whole image is rotated with filtering; for 90 or 270 the result has width and
            // height swapped.
            bmp = Bitmap.createBitmap(oldBmp, 0, 0, width, height, matrix, true);

            if (recycled && bmp != oldBmp) {
                oldBmp.recycle();
            }
        }
        return bmp;
    }

    /**
     * 获取view上的Bitmap
     *
     * @param view
     */
    public static Bitmap getViewBitmap(View view) {
        Bitmap viewBitmap = null;
        try {
            // Focus and pressed state are cleared so they are not drawn into the snapshot.
            view.clearFocus();
            view.setPressed(false);
            boolean willNotCache = view.willNotCacheDrawing();
            // Caching is forced on only for this call; the prior flag and background colour are
            // restored in finally.
            view.setWillNotCacheDrawing(false);

            // Reset the drawing cache background color to fully transparent
            // for the duration of this operation
            int color = view.getDrawingCacheBackgroundColor();
            view.setDrawingCacheBackgroundColor(0);
            try {
                if (color != 0) {
                    // A cache built with a non-zero background is destroyed so the rebuild uses
                    // the transparent one.
                    view.destroyDrawingCache();
                }
                view.buildDrawingCache();
                Bitmap cacheBmp = view.getDrawingCache();
                if (null != cacheBmp) {
                    // The cache Bitmap belongs to the view, so a copy is taken before the cache is
                    // destroyed; a null cache, an exception or OutOfMemoryError yields null.
                    viewBitmap = Bitmap.createBitmap(cacheBmp);
                    view.destroyDrawingCache();
                }
            } finally {
                view.setWillNotCacheDrawing(willNotCache);
                view.setDrawingCacheBackgroundColor(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError err) {
            err.printStackTrace();
        }

        return viewBitmap;
    }

    /**
     * 保存Bitmap到图库
     */
    public static void saveBitmapToGallery(Context context, Bitmap bmp) {
        // The name is the current time in milliseconds, so two saves in the same millisecond write
        // the same file.
        String fileName = System.currentTimeMillis() + ".jpg";
        String filePath = DeviceUtil.getExternalFilePath("images", fileName);
        File f = new File(filePath);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f);
            // JPEG at quality 100; write failures are only logged and the method goes on to the
            // gallery step.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (null != context && null != f) {
            try {
                // The file is inserted into the media store under its file name, and the scanner
                // broadcast asks the system to index the file path.
                MediaStore.Images.Media.insertImage(context.getContentResolver(), f.getAbsolutePath(), fileName, null);
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(f));
                context.sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 计算inSample的值
     *
     * @param options
     * @param minSideLength
     * @param maxNumPixels
     * @return
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumPixels) {
        int initialSize = computeSampleSize(options, minSideLength,
                maxNumPixels);

        int roundedSize;
        // Factors up to 8 round up to a power of two (3 gives 4, 5 gives 8); larger ones round up
        // to a multiple of 8 (9 gives 16, 17 gives 24).
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    /**
     * //计算应用高宽的函数
     *
     * @param options
     * @param minSideLength
     * @param maxNumOfPixels
     * @return
     */
    private static int computeSampleSize(BitmapFactory.Options options,
                                         int minSideLength, int maxNumOfPixels) {
        int initialSize = 1;
        double w = options.outWidth;
        double h = options.outHeight;

        // lowerBound is the smallest factor whose sampled pixel count fits maxNumOfPixels:
        // 12,000,000 pixels against 7,680,000 gives ceil(1.25) = 2; -1 disables this bound.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w
                * h / maxNumOfPixels));
        // upperBound is the largest factor keeping both sides at least minSideLength: 4000x3000
        // with 2400 gives min(1, 1) = 1; -1 replaces it with 128.
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(
                Math.floor(w / minSideLength), Math.floor(h / minSideLength));

        // When upperBound is at least lowerBound and a side limit is given, the coarser upperBound
        // wins; otherwise the pixel limit decides, as in the 4000x3000 case where 1 < 2 gives 2.
        if (upperBound >= lowerBound) {
            if (maxNumOfPixels == -1 && minSideLength == -1) {
                //足够小了
                initialSize = 1;
            } else if (minSideLength != -1) {
                initialSize = upperBound;
            } else {
                initialSize = lowerBound;
            }
        } else {
            initialSize = lowerBound;
        }
        return initialSize;
    }

    /**
     * 通过配置计算占用内存的大小，单位为KB
     *
     * @param bmp
     * @param config
     */
    public static int getBitmapSize(Bitmap bmp, Bitmap.Config config) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            int size = 0;
            if (config != null) {
                // Shifting right by 10 divides by 1024 to give KB: 1080x1920 at 4 bytes is
                // 8,294,400 bytes, or 8100 KB; a null config assumes 2 bytes per pixel.
                size = bmp.getWidth() * bmp.getHeight() * getBytesPerPixel(config) >> 10;
            } else {
                size = bmp.getWidth() * bmp.getHeight() * 2 >> 10;
            }
            return size;
        }

        // Older platforms start from the row stride times height, then multiply by the per-pixel
        // byte count.
        int heightByte = bmp.getRowBytes() * bmp.getHeight();
        if (config != null) {
            return heightByte * getBytesPerPixel(config) >> 10;
        } else {
            return heightByte * 2 >> 10;
        }

    }

    /**
     * Returns the bytes per pixel of the given config
     */
    public static int getBytesPerPixel(Bitmap.Config config) {
        int wid = 1;
        // ALPHA_8 and any other config fall back to 1 byte; a null config throws
        // NullPointerException from the switch.
        switch (config) {
            case ARGB_8888:
                wid = 4;
                break;
            case RGB_565:
            case ARGB_4444:
                wid = 2;
                break;
        }
        return wid;
    }
}
