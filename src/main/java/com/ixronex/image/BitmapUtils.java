/*
 * Static Android bitmap helpers for decoding, orienting, resizing, cropping to a circle and saving
 * images, and for reading pictures returned by capture or picker activities. loadScaledBitmap
 * chains decodeSampled, readExifRotation with rotate, and scaleToWidth. Whenever rotate or
 * scaleToWidth returns a new bitmap they recycle their input, so callers must use only the
 * returned bitmap. One capture temp file, tmp.jpg inside an app folder on external storage, is
 * shared by getCaptureDir, getCaptureTempFile, prepareCaptureFile, openCaptureStream and
 * deleteCaptureFile. The intent helpers take the intent's data Uri when present, and otherwise a
 * "data" bitmap extra or a path extra.
 */
package com.ixronex.image;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.brivazo.hotpatch.BreakPreverified;
import com.squareup.picasso.BitmapHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 通用bitmap工具类，其中会包含一些通用方法。
 */
public class BitmapUtils {

    /**
     * Name of the capture file inside getCaptureDir; every capture helper reaches the same path
     * through getCaptureTempFile.
     */
    public static final String TEMP_FILE_NAME = "tmp.jpg";
    /**
     * Appended to the external storage root string, so it starts with a slash to form a child
     * path.
     */
    private static final String APP_DIR_NAME = "/exampleapp";

    public BitmapUtils() {
        // Boolean.FALSE unboxes to false, so this body never runs and the constructor has no
        // runtime effect beyond holding a class reference.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    /**
     * 生成传入 bitmap 的 圆形图像
     *
     * @param bitmap       如果为null则直接返回null
     * @param nativeFormat 未使用
     * @return
     */
    public static Bitmap toCircle(Bitmap bitmap, boolean nativeFormat) {
        // Null input yields null; the source bitmap is not recycled anywhere in this method, so
        // the caller still owns it.
        if (null == bitmap) {
            return null;
        }

        // ARGB_4444 keeps an alpha channel, which the DST_IN mask needs to make the corners
        // transparent, at half the memory of ARGB_8888.
        Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_4444;

        // 截取的组件大小
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The radius is half the shorter side, using integer division: 300x200 gives rc 100 and a
        // 200x200 output, while 201x201 also gives rc 100, so an odd last row and column are
        // dropped.
        int rc = Math.min(w, h) / 2;
        if ((w <= 0) || (h <= 0)) {
            return null;
        }

        // 新的大小
        w = rc * 2;
        h = rc * 2;

        // 创建一个mask，用于clip不需要的部分
        Bitmap maskBmp = BitmapHelper.createBitmap(w, h, bitmapConfig);
        Canvas canvas = new Canvas(maskBmp);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        // Under DST_IN only the mask's alpha matters, so the red color has no effect; the opaque
        // disc centered at (rc, rc) marks the pixels to keep.
        canvas.drawCircle(rc, rc, rc, paint);
        // The mode is set after the circle is drawn, so the disc itself is painted normally; the
        // mode takes effect only when the mask is drawn over the copied image below.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        // clip需要的部分
        Bitmap clipImage = BitmapHelper.createBitmap(w, h, bitmapConfig);
        canvas = new Canvas(clipImage);
        // The source is drawn unscaled at the origin, so for a non-square image only its top-left
        // square survives (the left 200 columns of a 300x200 image); anything outside w x h is
        // clipped by the canvas.
        canvas.drawBitmap(bitmap, 0, 0, null);
        // DST_IN scales each copied pixel by the mask's alpha, keeping pixels inside the disc and
        // making those outside it transparent.
        canvas.drawBitmap(maskBmp, 0, 0, paint);

        // The mask is only an intermediate and is freed at once; clipImage is a new bitmap owned
        // by the caller.
        maskBmp.recycle();
        return clipImage;
    }

    /**
     * 生成sample并缩放后的bitmap
     *
     * @param filePath 图片路径
     * @param maxWidth 最大宽度限制
     * @return
     */
    public static Bitmap loadScaledBitmap(String filePath, int maxWidth) {
        // An empty or missing path or a non-positive width returns null before any decoding.
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists() || maxWidth <= 0) {
            return null;
        }
        Bitmap tmpBit = null;
        try {
            // Order matters: sample first to limit memory, then rotate by the EXIF angle, then
            // scale, so that maxWidth applies to the upright width. Each step may recycle the
            // previous bitmap, so only tmpBit is kept.
            tmpBit = BitmapUtils.decodeSampled(filePath, maxWidth);
            tmpBit = BitmapUtils.rotate(tmpBit, BitmapUtils.readExifRotation(filePath));
            tmpBit = BitmapUtils.scaleToWidth(tmpBit, maxWidth);
        } catch (Exception e) {
            // A null decode passes through rotate and scaleToWidth as null; any exception thrown
            // along the chain also ends in a null result.
            tmpBit = null;
        }
        return tmpBit;
    }

    /**
     * 从路径加载bitmap
     *
     * @param targetPath bitmap路径
     * @return
     */
    public static Bitmap decodeSampled(String targetPath, int maxWidth) {
        Bitmap bmp = null;
        if (!TextUtils.isEmpty(targetPath) && new File(targetPath).exists() && maxWidth > 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image size into outWidth and outHeight, without
            // allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(targetPath, options);

            // Reset so that the second decodeFile call, which reuses the same options, returns
            // real pixels.
            options.inJustDecodeBounds = false;
            // Zero sizes mean the first pass could not read the file as an image, so bmp stays
            // null.
            if (options.outWidth != 0 && options.outHeight != 0) {
                // Integer division floors, so sampling alone does not shrink the width below
                // maxWidth: a 3000 px width with maxWidth 800 gives 3, and a source narrower than
                // maxWidth gives 0, which becomes 1 (no sampling).
                int pow2 = options.outWidth / maxWidth;
                options.inSampleSize = pow2 > 0 ? pow2 : 1;
                bmp = BitmapFactory.decodeFile(targetPath, options);
            }
        }
        return bmp;
    }

    /**
     * O.K,Canvas API may destroy the ratio of a bitmap if target width
     * or height is not same as bitmap's width/height.Scale only if
     * width of the bitmap is over max-width.
     *
     * @param src 目标数据
     * @return 收缩后的bitmap，若收缩前后的bitmap不同则回收原bitmap
     */
    public static Bitmap scaleToWidth(Bitmap src, int maxWidth) {
        if (src == null) {
            return null;
        }

        // When no scaling is needed (non-positive limit, or width already within the limit), the
        // same instance is returned untouched.
        if (maxWidth <= 0 || src.getWidth() <= maxWidth || src.getWidth() == 0) {
            return src;
        }

        // Keeps the aspect ratio: 1600x1200 with maxWidth 800 gives 800*1200/1600 = 600.
        // Multiplying before dividing avoids losing precision to integer division.
        int scaledHeight = maxWidth * src.getHeight() / src.getWidth();
        Bitmap result = Bitmap.createScaledBitmap(src, maxWidth, scaledHeight, true);
        // The source is recycled only when a new bitmap was produced, so callers must drop their
        // reference to src and use the return value.
        if (result != src) {
            // Same bitmap is returned if sizes are the same
            if (!src.isRecycled()) {
                src.recycle();
            }
            // Requests a collection after the large source is freed; the call is only a hint to
            // the VM.
            System.gc();
        }
        return result;
    }

    /**
     * 按角度旋转bitmap，旋转成功后回收原bitmap
     */
    public static Bitmap rotate(Bitmap src, int rotate) {
        if (src == null) {
            return null;
        }

        // A zero angle returns the same instance without copying or recycling.
        if (rotate == 0) {
            return src;
        }

        try {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            // Builds a new rotated bitmap. At 90 or 270 degrees its width and height swap, so
            // 400x300 becomes 300x400; filtering gives smoother resampling.
            Bitmap rotated = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
            try {
                // The source is recycled only after the rotated copy exists, so callers must use
                // the returned bitmap.
                if (!src.isRecycled()) {
                    src.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return rotated;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If creating the rotated copy throws, the unrotated source is returned and is still
        // usable.
        return src;
    }

    /**
     * 读取照片exif中保存的旋转角度
     *
     * @param filepath 图片路径
     * @return 旋转角度
     */
    public static int readExifRotation(String filepath) {
        int rotateAngle = 0;
        if (TextUtils.isEmpty(filepath)) {
            return rotateAngle;
        }

        try {
            ExifInterface exif = new ExifInterface(filepath);
            // A missing tag defaults to normal orientation, which gives 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotateAngle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotateAngle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotateAngle = 270;
                    break;
                // Mirrored and transposed orientations, and any other value, give 0 and so are not
                // corrected.
                default:
                    break;
            }
        } catch (IOException e) {
            // An unreadable file yields 0 instead of an exception.
            e.printStackTrace();
        }
        return rotateAngle;
    }

    /**
     * 保存bitmap到指定文件
     *
     * @param src      bitmap来源
     * @param filename 保存的文件名
     * @return 文件
     * @throws java.io.IOException 权限不足的情况下抛出
     */
    public static File saveBitmap(Bitmap src, File rootFolder, String filename, int quality)
            throws IOException {

        // A null folder returns null without creating anything; a missing folder is created
        // together with its parents.
        if (null == rootFolder) {
            return null;
        }

        if (!rootFolder.exists()) {
            rootFolder.mkdirs();
        }

        File storeFile = new File(rootFolder, filename);
        // Opening the stream creates or truncates the file and throws IOException if that fails;
        // from here on, the finally block closes the stream on every path.
        FileOutputStream fos = new FileOutputStream(storeFile);
        try {
            // Out-of-range quality falls back to the maximum: -5 and 150 both become 100.
            if (quality < 0 || quality > 100) {
                quality = 100;
            }
            // The image is always written as JPEG, whatever the file name's extension. If compress
            // reports failure, null is returned, though the file has already been created on disk.
            if (src.compress(Bitmap.CompressFormat.JPEG, quality, fos)) {
                fos.flush();
            } else {
                storeFile = null;
            }
        } finally {
            fos.close();
        }
        return storeFile;
    }

    /**
     * 打开临时文件流
     *
     * @param context 上下文环境
     * @return 文件流，临时文件不存在时为null
     * @throws Throwable 打开文件失败时抛出
     */
    public static InputStream openCaptureStream(final Context context)
            throws Throwable {

        InputStream in = null;
        File f = getCaptureTempFile();
        // Returns null when there is no capture file. Otherwise it returns a stream opened through
        // the content resolver for the file Uri, which the caller must close.
        if (f.exists()) {
            Uri targetUri = Uri.fromFile(f);
            ContentResolver resolver = context.getContentResolver();
            in = resolver.openInputStream(targetUri);
        }
        return in;
    }

    /**
     * 从启动的activity中提取返回的bitmap
     *
     * @param data    activity返回的数据
     * @param context 上下文
     * @return 返回的bitmap
     * @throws Throwable 打开数据流失败时抛出
     */
    public static InputStream openIntentStream(final Intent data, final Context context)
            throws Throwable {

        if (null == data) {
            return null;
        }

        InputStream is = null;
        // A data Uri takes precedence and is opened as a stream; without one, the method falls
        // back to the bitmap in the "data" extra.
        Uri uri = data.getData();
        ContentResolver resolver = context.getContentResolver();
        if (uri != null) {
            is = resolver.openInputStream(Uri.parse(uri.toString()));
        } else {
            Bitmap bitmap = null;
            if (data.getExtras() != null) {
                bitmap = (Bitmap) data.getExtras().getParcelable("data");
            }

            // The extra bitmap is re-encoded losslessly as PNG into memory and then recycled, so
            // the returned stream is its only copy. If neither source exists, null is returned.
            if (bitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                is = new ByteArrayInputStream(baos.toByteArray());
                bitmap.recycle();
            }
        }
        return is;
    }

    /**
     * 得到缓存的临时文件
     *
     * @return 缓存的临时文件
     */
    public static File getCaptureTempFile() {
        // Only resolves the path and does not create the file, although getCaptureDir creates the
        // folder.
        return new File(getCaptureDir(), TEMP_FILE_NAME);
    }

    /**
     * 得到缓存的文件夹
     *
     * @return 缓存的临时文件夹
     */
    public static File getCaptureDir() {
        // Built by string concatenation onto the external storage root. mkdir creates only the
        // last level, and its result is ignored, so a failed create still returns this path.
        final File targetFile = new File(Environment.getExternalStorageDirectory().toString() + APP_DIR_NAME + "/");
        if (!targetFile.exists()) {
            targetFile.mkdir();
        }
        return targetFile;
    }

    /**
     * 准备缓存文件
     *
     * @return 临时文件，未插入SD卡时为null
     */
    public static File prepareCaptureFile() {
        File targetFile = null;
        // 判断是否插入SD卡
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            targetFile = getCaptureTempFile();
            // mkdirs on the file's own path creates the folder chain and an empty directory at the
            // file path itself; the exists/delete check below then removes whatever is there,
            // leaving the path free for a new file.
            targetFile.mkdirs();
            if (targetFile.exists()) {
                targetFile.delete();
            }
        }
        return targetFile;
    }

    /**
     * 删除缓存文件
     *
     * @return 成功删除true 否则false
     */
    public static boolean deleteCaptureFile() {
        File f = getCaptureTempFile();
        if (f.exists()) {
            // Returns true whenever the file existed, without checking whether delete succeeded.
            f.delete();
            return true;
        }
        return false;
    }

    /**
     * 解析一个Bitmap
     *
     * @param intent  需要解析的Intent
     * @param context 上下文
     * @return bitmap解析的bitmap
     * @throws Throwable 文件不存在或读取失败时抛出
     */
    public static Bitmap decodeIntentBitmap(Intent intent, BitmapFactory.Options options,
            Context context) throws Throwable {

        Bitmap bitmap = null;
        // A null intent yields null.
        if (null == intent) {
            return bitmap;
        }
        Uri uri = intent.getData();
        // With a data Uri, the whole stream is read into memory and decoded at a quarter of each
        // dimension; the caller's options object is modified, with inSampleSize set to 4.
        if (uri != null) {
            ContentResolver resolver = context.getContentResolver();
            InputStream is = resolver.openInputStream(Uri.parse(uri.toString()));
            byte[] bytes = readStreamBytes(is);
            bitmap = decodeByteArraySampled(bytes, options);
        } else {
            // Without a Uri, the bitmap in the "data" extra is returned as is and options is not
            // used.
            Bundle extras = intent.getExtras();
            if (extras != null) {
                bitmap = (Bitmap) extras.getParcelable("data");
            }
        }
        return bitmap;
    }

    /**
     * 解析一个Capture Bitmap
     *
     * @param data    需要解析的Intent
     * @param context 上下文
     * @return bitmap解析的bitmap
     * @throws Throwable 文件不存在或读取失败时抛出
     */
    public static Bitmap decodeCaptureBitmap(Intent data, BitmapFactory.Options options,
            Context context) throws Throwable {

        if (null == data) {
            return null;
        }

        Bitmap bitmap = null;
        Uri uri = data.getData();
        if (uri != null) {
            ContentResolver resolver = context.getContentResolver();
            // Same Uri handling as decodeIntentBitmap; readStreamBytes closes the stream after
            // reading.
            InputStream is = resolver.openInputStream(Uri.parse(uri.toString()));
            byte[] bytes = readStreamBytes(is);
            bitmap = decodeByteArraySampled(bytes, options);
        } else {
            // Without a Uri, the file path comes from the string extra under the key
            // "captrue_path", which the sender must use exactly as written; the file is decoded at
            // a quarter size using the caller's options.
            String path = data.getStringExtra("captrue_path");
            options.inSampleSize = 4;
            bitmap = BitmapFactory.decodeFile(path, options);
        }

        return bitmap;
    }

    /**
     * read bytes from InputStream
     *
     * @param is The InputStream.
     * @return byte array
     * @throws Exception if reading the stream fails.
     */
    public static byte[] readStreamBytes(final InputStream is) throws Exception {
        // Copies the input in 1 KB chunks until read returns -1; the input stream is closed even
        // when a read throws, so callers need not close it.
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
        } finally {
            is.close();
        }
        byte[] data = baos.toByteArray();
        // Closing a ByteArrayOutputStream has no effect; the bytes were already copied out by
        // toByteArray.
        baos.close();
        return data;
    }

    private static Bitmap decodeByteArraySampled(byte[] bytes, BitmapFactory.Options options) {
        Bitmap bitmap = null;
        if (null != bytes) {
            // Overwrites the caller's inSampleSize with 4, so each side is a quarter: 4000x3000
            // decodes to 1000x750. Null bytes give null.
            options.inSampleSize = 4;
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        }
        return bitmap;
    }
}
