/*
 * Static helpers for files on local storage: checking whether external storage is mounted, writing
 * a byte array to a path after creating missing parent directories, reading a whole file back,
 * deleting a regular file, and getting a size. Failures are reported as false, null or zero after
 * printing the stack trace, except in getFileSize, which lets an open failure throw.
 */
package com.brivazo.imutils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    /**
     * 判断sdcard是否正常装载
     *
     * @return true 有SD卡 false 没有SD卡
     */
    public static boolean checkSDCard() {
        String sdCardState = Environment.getExternalStorageState();
        return sdCardState.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 按照指定的文件路径filePath，保存资源(默认覆盖)
     *
     * @param bytes    字节流
     * @param filePath 指定的文件路径
     * @return false-表示文件生成失败
     */
    public static boolean saveResource(byte[] bytes, String filePath) {
        return saveResource(bytes, filePath, false);
    }

    /**
     * 按照指定的文件路径filePath，保存资源
     *
     * @param bytes    字节流
     * @param filePath 指定的文件路径
     * @param append   true-追加 false-覆盖
     * @return true-文件保存成功 false-表示文件生成失败
     */
    public static boolean saveResource(byte[] bytes, String filePath, boolean append) {

        File file = new File(filePath);
        File pFile = file.getParentFile();
        // The mkdirs result is not checked; if it fails, the error surfaces as an IOException when
        // the stream is opened below.
        if (pFile != null && !pFile.exists()) {
            pFile.mkdirs();
        }

        FileOutputStream fileOutputStream = null;
        try {
            // With append false an existing file is truncated; with true the bytes go after its
            // current end.
            fileOutputStream = new FileOutputStream(file, append);
            fileOutputStream.write(bytes);
            fileOutputStream.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Returning from finally replaces the earlier true, so a write that succeeded
                    // still reports false if close fails.
                    return false;
                }
            }
        }
        return false;
    }


    /**
     * 读取本地文件，返回内容字节流
     *
     * @param filePath -文件路径
     * @return 文件内容，读取失败时为null
     */
    public static byte[] getFileContent(String filePath) {
        // TextUtils.isEmpty already covers null, so this also rejects ""; directories and missing
        // paths return null just below.
        if (filePath == null || TextUtils.isEmpty(filePath)) {
            return null;
        }

        File file = new File(filePath);
        if (!file.isFile()
                || !file.exists()) {
            return null;
        }
        byte[] ret = null;
        FileInputStream dis = null;
        try {
            dis = new FileInputStream(file);
            // The buffer is sized once from available(), and the loop reads until it is full or
            // read reports end of stream, so after a short read of 100 of 300 bytes the next read
            // starts at offset 100.
            int available = dis.available();
            ret = new byte[available];
            int off = 0;
            int n;
            while (off < available && (n = dis.read(ret, off, available - off)) > 0) {
                off += n;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        } finally {
            if (dis != null) {
                try {
                    dis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    public static boolean deleteFile(String filePath) {
        boolean isDelted = false;
        File file = new File(filePath);
        // Directories and missing paths are left alone and give false.
        if (file.isFile() && file.exists()) {
            isDelted = file.delete();
        }
        return isDelted;
    }

    public static long getFileSize(String fn) throws IOException {
        long fs = 0;
        if (fn == null || TextUtils.isEmpty(fn))
            return fs;
        File f = new File(fn);
        if (!f.exists()) {
            return fs;
        }
        // The size is available() on a freshly opened stream; a null, empty or missing path gives
        // 0 without opening anything.
        FileInputStream fis = new FileInputStream(f);
        try {
            fs = fis.available();
        } finally {
            fis.close();
        }
        return fs;
    }
}
