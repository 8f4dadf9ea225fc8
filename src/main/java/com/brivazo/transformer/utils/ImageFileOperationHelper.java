/*
 * File helpers for edited images. One re-encodes an image into a save folder as a JPEG, optionally
 * with a watermark, and asks the media scanner to index it. Others delete named files from a
 * mixed-output folder, clear a crop cache folder and copy one file to another byte by byte.
 * Failures are reported by returning null or false and printing a stack trace, not by throwing.
 */
package com.brivazo.transformer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.ixronex.image.WatermarkUtils;
import com.brivazo.transform.common.R;
import com.brivazo.transformersdk.util.ImageOperatorInternal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageFileOperationHelper {

    /**
     * The null watermark and typeface send the five-argument overload down its plain-compress
     * branch.
     */
    public static String moveToSaveFolder(String oldPath, Context context, String saveFolderPath) {
        return moveToSaveFolder(oldPath, context,saveFolderPath,null,null);
    }

    /**
     * Returns the absolute path of the new JPEG. Returns null when oldPath does not exist, the
     * image cannot be decoded, or compression fails.
     */
    public static String moveToSaveFolder(String oldPath, Context context, String saveFolderPath, String watermark, Typeface typeface) {
        File oldFile = new File(oldPath);
        String newImagePath = null;
        if (oldFile.exists()) {
            // saveFolderPath is joined by plain concatenation, so it needs a trailing separator;
            // for example, "/x/" yields "/x/<millis>.jpg".
            File newFile = new File(saveFolderPath + System.currentTimeMillis()
                    + ".jpg");
            newFile.getParentFile().mkdirs();
            boolean ccd = false;
            FileOutputStream fos = null;
            try {
                Bitmap bitmap = ImageOperatorInternal.getDiskBitmapSync(oldPath);
                if (bitmap == null) {
                    return null;
                }
                fos = new FileOutputStream(newFile);
                // A watermark is drawn only when the text is non-empty and a typeface is given.
                // Otherwise the decoded bitmap is written unchanged at quality 100.
                if (!TextUtils.isEmpty(watermark) && typeface != null) {
                    context.getAssets();
                    Bitmap originalBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_watermark);
                    Bitmap bitmapWithWaterMark = WatermarkUtils.drawWatermark(context, bitmap, watermark, originalBitmap, typeface);
                    // A null or recycled watermarked bitmap counts as a failed save.
                    if (bitmapWithWaterMark != null && !bitmapWithWaterMark.isRecycled()) {
                        ccd = bitmapWithWaterMark.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    } else {
                        ccd = false;
                    }
                } else {
                    ccd = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                }
                // On success the media scanner is told about the new file. On failure the partly
                // written file is deleted.
                if (ccd) {
                    ImageOperatorInternal.makeSystemScan(newFile, context);
                } else {
                    newFile.delete();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // ccd stays false if an IOException was thrown, so the method returns null in that
            // case.
            if (ccd)
                newImagePath = newFile.getAbsolutePath();
        }
        return newImagePath;
    }

    /**
     * Each name is resolved relative to mixedFolder, and names without an existing file are
     * ignored. After each deletion the media scanner is asked to rescan that path.
     */
    public static void deleteMixedFile(Context context, String mixedFolder,
                                       String... movedImags) {
        for (String path : movedImags) {
            File file = new File(mixedFolder + File.separator + path);
            if (file.exists()) {
                file.delete();
                ImageOperatorInternal.makeSystemScan(file, context);
            }
        }
    }

    /**
     * Deletes only the direct children, not the folder itself. The path must end with a separator
     * because child names are appended directly. Subfolders that are not empty are not removed,
     * and no error is reported.
     */
    public static void deleteCropCacheFolder(String cropCacheFolderPath) {
        File file = new File(cropCacheFolderPath);
        if (!file.exists())
            return;
        String[] files = file.list();
        if (files != null && files.length > 0) {
            for (String path : files) {
                File fileTemp = new File(cropCacheFolderPath + path);
                fileTemp.delete();
            }
        }
    }

    /**
     * Returns true only when the whole source was copied without an IOException. A missing source
     * returns false and leaves newFile untouched.
     */
    public static boolean copyFile(File oldFile, File newFile) {
        boolean ccd = false;
        if (oldFile.exists()) {
            FileInputStream inStream = null;
            FileOutputStream fs = null;
            try {
                inStream = new FileInputStream(oldFile);
                newFile.delete();
                fs = new FileOutputStream(newFile);
                byte[] buffer = new byte[2048];
                int length;
                // read returns -1 at end of stream. Each chunk is written at its actual length, so
                // a final read of 300 bytes writes exactly 300.
                while ((length = inStream.read(buffer)) != -1) {
                    fs.write(buffer, 0, length);
                }
                ccd = true;
            } catch (FileNotFoundException fnfe) {
                fnfe.printStackTrace();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            } finally {
                try {
                    if (inStream != null) {
                        inStream.close();
                    }
                    if (fs != null) {
                        fs.flush();
                        fs.close();
                    }
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        return ccd;
    }

}
