/*
 * Handles file work for edited media: copying videos on a background thread, copying files,
 * writing an image as a JPEG with an optional watermark, and deleting files. New outputs are named
 * with System.currentTimeMillis, and saved or deleted images are reported through
 * BitmapUtil2.notifyMediaScanner. The copy methods read in 2048-byte chunks and report failure by
 * returning false, and the save method reports failure by returning null.
 */
package com.brivazo.transformer.image;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.ixronex.image.WatermarkUtils;
import com.brivazo.transformer.R;
import com.brivazo.transformersdk.util.BitmapUtil2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @desc 图片操作工具类。
 */
public class ImageFileUtil {

    /**
     * Receives the copied file's absolute path, or null when the copy failed; copyVideoAsync calls
     * it on its worker thread.
     */
    public interface PathCallback {

        /**
         *
         * @param path 可能出现undefined的情况，因此path可能为合法的路径，或者为null
         */
        public void onResult(String path);
    }

    /**
     *
     * @param sourcePath 来源
     * @param targetPath 目标
     * @param callback 回调
     * @return
     */
    public static boolean copyVideoAsync(final String sourcePath, final String targetPath, final PathCallback callback) {
        // The existence check runs on the caller's thread, so a missing source returns false
        // without starting a thread or calling callback.
        final File srcFile = new File(sourcePath);
        if (!srcFile.exists()) {
            return false;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                // targetPath gets a "/" and a millisecond timestamp, e.g. "/x" at 12345 ms gives
                // "/x/12345.mp4"; the directory is not created here.
                File destFile = new File(targetPath + "/" + System.currentTimeMillis() + ".mp4");
                boolean result = copyVideo(srcFile, destFile);

                if (callback != null) {
                    if (result) {
                        callback.onResult(destFile.getAbsolutePath());
                    } else {
                        callback.onResult(null);
                    }
                }
            }
        }).start();
        // true only means the copy was started; its outcome comes through callback.
        return true;
    }

    private static boolean copyVideo(File sourceFile, File targetFile) {
        if (!sourceFile.exists()) {
            return false;
        }
        byte[] buffer = new byte[2048];
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(sourceFile);
            // An existing target is deleted first, and FileOutputStream then creates the file
            // anew.
            if (targetFile.exists()) { // 如果已经存在,则先删除
                targetFile.delete();
            }
            outputStream = new FileOutputStream(targetFile);
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Returning here still runs the finally block, so both streams are closed on failure.
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Errors while flushing or closing are only logged and do not change the true result.
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * 压缩Bitmap, 并通知刷新
     *
     * @param filepath
     * @param context
     * @param outputPath
     * @param text
     * @param typeface
     * @return 保存图片的路径
     */
    public static String saveBitmapAsJpeg(String filepath, Context context, String outputPath, String text, Typeface typeface) {

        // A missing source returns null before any output file or directory is made.
        if (!new File(filepath).exists()) {
            return null;
        }

        String saveResultFile = null;
        // outputPath is joined to the name without a separator, so it needs a trailing one:
        // "/out/" at 12345 ms gives "/out/12345.jpg".
        File file = new File(outputPath + System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();
        FileOutputStream fileOutputStream = null;
        boolean compressed = false;

        try {
            Bitmap bitmap = BitmapUtil2.loadBitmap(filepath);
            fileOutputStream = new FileOutputStream(file);

            // The watermark is drawn only when text is non-empty and typeface is non-null; the
            // three-argument overload passes null for both, so it saves the plain bitmap.
            if (!TextUtils.isEmpty(text) && typeface != null) {
                // 加水印
                AssetManager assets = context.getAssets();
                Bitmap waterMark = WatermarkUtils.drawWatermark(context, bitmap, text, BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_water_mark), typeface);
                if (waterMark != null && !waterMark.isRecycled()) {
                    // If the watermark bitmap is null or recycled, compressed stays false and the
                    // created file is deleted below.
                    compressed = waterMark.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                }
            } else {
                // Quality 100 keeps the most JPEG detail at the cost of file size.
                compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            }


            if (compressed) {
                // 通知刷新
                BitmapUtil2.notifyMediaScanner(file, context);
            } else {
                file.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The path is returned only after a successful compress; an IOException or a failed
        // compress gives null.
        if (compressed) {
            saveResultFile = file.getAbsolutePath();
        }

        return saveResultFile;
    }

    public static String saveBitmapAsJpeg(String filepath, Context context, String outputPath) {
        return saveBitmapAsJpeg(filepath, context, outputPath, null, null);
    }

    /**
     * 删除指定目录下的文件
     *
     * @param context
     * @param outputPath
     * @param filename
     */
    public static void deleteFiles(Context context, String outputPath, String... filename) {
        // Each name is joined to outputPath with File.separator; missing files are skipped, and
        // deleted ones are reported to the media scanner.
        for (String eachName : filename) {
            File tempFile = new File(outputPath + File.separator + eachName);
            if (tempFile.exists()) {
                tempFile.delete();
                BitmapUtil2.notifyMediaScanner(tempFile, context);
            }
        }
    }

    /**
     * 清空文件夹下面的所有内容
     *
     * @param outputPath
     */
    public static void deleteDirContents(String outputPath) {
        File cacheFileDir = new File(outputPath);
        if (cacheFileDir.exists()) {
            String[] names = cacheFileDir.list();
            if (names != null && names.length > 0) {
                for (String eachName : names) {
                    // Names are appended without a separator, so outputPath must end in one; only
                    // direct entries are removed, and a non-empty subdirectory stays because
                    // File.delete fails on it.
                    new File(outputPath + eachName).delete();
                }
            }
        }
    }

    /**
     * 从一个文件拷贝到另一个文件.
     *
     * @param sourceFile
     * @param targetFile
     * @return
     */
    public static boolean copyFile(File sourceFile, File targetFile) {
        if (!sourceFile.exists()) {
            return false;
        }
        byte[] buffer = new byte[2048];
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(sourceFile);
            // Unlike copyVideo, the target is deleted without checking whether it exists, and a
            // failed delete is ignored.
            targetFile.delete();
            outputStream = new FileOutputStream(targetFile);
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }


}
