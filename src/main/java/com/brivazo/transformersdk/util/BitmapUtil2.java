package com.brivazo.transformersdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.text.TextUtils;

import com.brivazo.hotpatch.BreakPreverified;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Utilities for loading and saving Bitmaps.
 */
public class BitmapUtil2 {
    public BitmapUtil2() {
        // Hot-patch preverification hook, never executed
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifyClass = BreakPreverified.class;
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Loads the full-sized Bitmap from the given path.
     * 
     * @param path The path to the Bitmap.
     * @return The loaded Bitmap, or null if the the Bitmap did not exist or
     *         could not be loaded.
     */
    public static Bitmap loadBitmap(String path) {
        // Stays null when the file is absent or decoding runs out of memory. A null path throws
        // from the File constructor before any check.
        Bitmap result = null;
        File file = new File(path);
        if (file.exists()) {
            try {
                result = BitmapFactory.decodeFile(path);
            } catch (OutOfMemoryError e) {
            }
        }
        return result;
    }
    
    /**
     * Loads a scaled Bitmap from the given path.
     * <p>
     * The image is subsampled while decoding, then scaled to
     * reqWidth x reqHeight and corrected for its EXIF orientation.
     * 
     * @param path Path to the Bitmap.
     * @param reqWidth Width, in pixels, of the requested Bitmap.
     * @param reqHeight Height, in pixels, of the requested Bitmap.
     * @return The loaded Bitmap, or null if the the Bitmap did not exist or
     *         could not be loaded.
     */
    public static Bitmap loadScaledBitmap(String path, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;

        File file = new File(path);
        if (file.exists()) {
            // load image dimensions and determine sample size
            int dimensions[] = new int[2];
            // Dimensions come back already swapped for quarter-turn EXIF orientations, so the
            // sample size is measured in the same orientation that reqWidth and reqHeight
            // describe.
            readImageBounds(path, dimensions);
            // A missing file or a failed bounds decode leaves a side below 1, so null is returned
            // before any pixel decode.
            if (dimensions[0] < 1 || dimensions[1] < 1)
                return bitmap;
            int sampleSize = calculateInSampleSize(dimensions[0], dimensions[1], reqWidth, reqHeight);
            Bitmap sampledBitmap = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The power-of-two sample only brings the decode near the target, and the matrix
                // below does the exact scaling. Sample 2 on a 4000x3000 file decodes about
                // 2000x1500.
                options.inSampleSize = sampleSize;
                options.inJustDecodeBounds = false;
                sampledBitmap = BitmapFactory.decodeFile(path, options);
            } catch (Exception e) {
            } catch (OutOfMemoryError e) {
            }
            if (sampledBitmap != null && sampledBitmap.getWidth() > 0 && sampledBitmap.getHeight() > 0) {
                // Orientation is read again from the file because the decoded Bitmap carries no
                // EXIF data.
                int orientation = getExifOrientation(path);
                // The matrix undoes the EXIF rotation or flip and also stretches to exactly
                // reqWidth x reqHeight. Aspect ratio is not kept if the request differs from the
                // image's.
                Matrix matrix = createOrientationMatrix(sampledBitmap.getWidth(), sampledBitmap.getHeight(),
                        orientation, reqWidth, reqHeight);
                try {
                    // Any failure here, including running out of memory, leaves the result null
                    // instead of propagating.
                    bitmap = Bitmap.createBitmap(sampledBitmap, 0, 0, sampledBitmap.getWidth(),
                            sampledBitmap.getHeight(), matrix, true);
                } catch (Exception e) {
                } catch (OutOfMemoryError e) {
                }
            }
        }
        return bitmap;
    }

    /**
     * Reads only the dimensions of the bitmap at the given path.
     * <p>
     * Assumes that dimensions.length >= 2.
     * 
     * @param path Path to the Bitmap.
     * @param dimensions Will hold the image dimensions corrected by EXIF
     *            information.
     */
    public static void readImageBounds(String path, int dimensions[]) {
        // A null path still clears the output so callers never read stale values. A non-null
        // dimensions must hold at least two entries.
        if (path == null || dimensions == null) {
            if (dimensions != null) {
                dimensions[0] = 0;
                dimensions[1] = 0;
            }
            return;
        }

        if (new File(path).exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are
            // allocated. On a decode error both are -1.
            BitmapFactory.decodeFile(path, options);
            int orientation = getExifOrientation(path);
            // if the next check is true, this means we have to swap the
            // dimensions
            if (needsDimensionSwap(orientation)) {
                // After a quarter turn, with or without a mirror, the stored width is shown as the
                // height.
                dimensions[0] = options.outHeight;
                dimensions[1] = options.outWidth;
            } else {
                dimensions[0] = options.outWidth;
                dimensions[1] = options.outHeight;
            }
        } else {
            dimensions[0] = 0;
            dimensions[1] = 0;
        }
    }

    /**
     * Finds the largest subsampling size that will appropriately reduce a full
     * size image to fit the given dimensions.
     * 
     * @param width Width of the full size source image.
     * @param height Height of the full size source image.
     * @param reqWidth Max width, in pixels, of the requested Bitmap.
     * @param reqHeight Max height, in pixels, of the requested Bitmap.
     * @return Largest integer value to reduce the source image to fit the
     *         requested dimensions.
     */
    public static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        // The result is always a power of two and at least 1. Doubling stops once either half side
        // would fall to the requested size or below, so the decode stays at least as large as the
        // request. Example: 4000x3000 to 1000x750 gives halves 2000x1500. 1500/2 = 750 is not
        // above 750, so the result is 2.
        int inSampleSize = 1;
        // Raw height and width of image
        if (width > reqWidth || height > reqHeight) {
            try {
                final int halfHeight = height / 2;
                final int halfWidth = width / 2;
                while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                    inSampleSize *= 2;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return inSampleSize;
    }

    /**
     * Saves a Bitmap to a file.
     * 
     * @param fileName The name of the file to save the Bitmap as.
     * @param bitmap the Bitmap to save.
     * @param existentPath An existent path to a storage location where the
     *            file will be saved.
     * @param compressFormat The format used to compress the Bitmap.
     * @return The absolute path of the saved file or null if the operation
     *         failed.
     */
    public static String saveBitmap(String fileName, Bitmap bitmap, String existentPath,
            Bitmap.CompressFormat compressFormat) {
        String filePath = null;
        if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(existentPath) && bitmap != null) {
            // existentPath is joined to fileName with no separator, so it must already end with
            // one.
            File saveFile = new File(existentPath + fileName);
            // Creates any missing parent directories. A failure here shows up as a
            // FileNotFoundException when the stream opens.
            saveFile.getParentFile().mkdirs();
            FileOutputStream saveStream = null;
            boolean status = false;
            try {
                saveStream = new FileOutputStream(saveFile);
                // Quality 100 is the maximum for lossy formats, and PNG ignores it. A failed
                // compress deletes the partial file so no truncated image is left behind.
                status = bitmap.compress(compressFormat, 100, saveStream);
                if (!status) {
                    saveFile.delete();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (saveStream != null) {
                    try {
                        // Closed in finally so the handle is released on every path. The stream
                        // stays null if opening it failed.
                        saveStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Only a successful compress yields a path. Every failure returns null.
            if (status) {
                filePath = saveFile.getAbsolutePath();
            }
        }
        return filePath;
    }

    /**
     * Notify media scanner that a new file was created. It will appears into
     * gallery.
     * 
     * @param file File to add in gallery.
     * @param context Context used to scan the file.
     */
    public static void notifyMediaScanner(File file, Context context) {
        // The application context keeps the scanner connection from holding a short-lived
        // Activity. No callback is passed, so the scan completes asynchronously with no notice.
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[] {
                file.toString()
        }, null, null);
    }

    /**
     * Get the EXIF orientation of the image from its path.
     * 
     * @param path The path of the image.
     * @return EXIF value of the image's orientation, 0 if the path is empty or
     *         1 if the EXIF data cannot be read.
     */
    public static int getExifOrientation(String path) {
        // An empty path returns 0 (ORIENTATION_UNDEFINED), while an unreadable file falls back to
        // 1 (ORIENTATION_NORMAL). Neither causes a rotation or a swap below.
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orientation;
    }

    /**
     * Indicates if a swap has to be done on width and height according to image
     * orientation.
     * 
     * @param orientation EXIF orientation of the image.
     * @return True if values need to be swap.
     */
    private static boolean needsDimensionSwap(int orientation) {
        // These four orientations include a quarter turn, so the displayed width and height are
        // the stored height and width.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_ROTATE_270:
            case ExifInterface.ORIENTATION_TRANSPOSE:
            case ExifInterface.ORIENTATION_TRANSVERSE:
                return true;
            default:
        }
        return false;
    }

    /**
     * Create a new Matrix that will transform the image to the requested size
     * and orientation.
     * 
     * @param srcWidth Width of the original image.
     * @param srcHeight Height of the original image.
     * @param orientation Orientation of the original image.
     * @param dstWidth Width requested after transformation.
     * @param dstHeight Height requested after transformation.
     * @return A transformation Matrix for the image.
     */
    private static Matrix createOrientationMatrix(int srcWidth, int srcHeight, int orientation, int dstWidth,
            int dstHeight) {
        Matrix matrix = new Matrix();
        // Apply the EXIF rotation and flip
        switch (orientation) {
            // set calls replace the matrix and post calls append. The mirror in TRANSPOSE and
            // TRANSVERSE therefore applies after the rotation, and the final scale applies after
            // both.
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setScale(1, -1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            default:
                break;
        }
        // After this block srcHeight holds the displayed width and srcWidth the displayed height,
        // which is why dstWidth pairs with srcHeight. Example: 400x300 normal to 200x150 gives
        // 200/400 and 150/300, both 0.5. 400x300 rotated 90 to 300x400 gives 300/300 and 400/400.
        if (!needsDimensionSwap(orientation)) {
            int tmp = srcWidth;
            srcWidth = srcHeight;
            srcHeight = tmp;
        }
        float xScale = dstWidth / (float) srcHeight;
        float yScale = dstHeight / (float) srcWidth;
        matrix.postScale(xScale, yScale);
        return matrix;
    }
}
