/*
 * Static helpers for whole-file byte I/O on string paths. writeFile creates missing parent
 * directories and then overwrites or appends. readFile loads the whole file into one array.
 * deleteFile removes regular files only, and getFileSize reports a size through available(). Most
 * failures are printed and returned as false or null, but getFileSize lets an IOException from
 * opening the file propagate.
 */
package com.brivazo.utils2;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * A read-only mount reports MEDIA_MOUNTED_READ_ONLY, so it yields false.
     */
    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static boolean writeFile(byte[] bytes, String path) {
        // Overwrites any existing content.
        return writeFile(bytes, path, false);
    }

    /**
     * Write bytes into a file
     */
    public static boolean writeFile(byte[] bytes, String path, boolean append) {
        File file = new File(path);
        FileOutputStream fos = null;
        // file will be created
        File parentFile = file.getParentFile();
        // If directory creation fails, opening the stream throws FileNotFoundException, an
        // IOException, so the method returns false.
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs();
        }

        try {
            fos = new FileOutputStream(file, append);
            fos.write(bytes);
            fos.flush();
            // The finally block still runs after this return, and its return false on a close
            // failure replaces this true.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // a failed close counts as a failed write
                    return false;
                }
            }
        }
        // Reached only after a write-side IOException was caught.
        return false;
    }

    /**
     * Read bytes from a file
     */
    public static byte[] readFile(String path) {
        // Null or empty paths, directories and missing files all give null.
        if (path == null || TextUtils.isEmpty(path)) return null;

        File file = new File(path);
        if (!file.isFile() || !file.exists()) return null;


        FileInputStream fis = null;
        byte[] bytes;
        try {
            fis = new FileInputStream(file);
            int length = fis.available();
            bytes = new byte[length];
            int off = 0;
            int n;
            // read can return fewer bytes than requested, so off advances until the buffer is full
            // or read returns no bytes.
            while (off < length && (n = fis.read(bytes, off, length - off)) > 0) {
                off += n;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any Exception gives null, and the finally block still closes the stream.
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return bytes;
    }

    /**
     * delete a file
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Directories and missing paths return false without attempting deletion.
        if (!file.isFile() || !file.exists()) {
            return false;
        }
        return file.delete();
    }


    /**
     * Returns 0 for a null or empty path or a missing file. For an existing path that cannot be
     * opened, such as a directory, the FileNotFoundException propagates to the caller.
     */
    public static long getFileSize(String filePath) throws IOException {
        long size = 0;
        if(filePath == null || TextUtils.isEmpty(filePath)){
            return size;
        }

        File file = new File(filePath);
        if (file.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(file);
            try {
                size = fis.available();
            } finally {
                fis.close();
            }
        }

        return size;
    }

}
