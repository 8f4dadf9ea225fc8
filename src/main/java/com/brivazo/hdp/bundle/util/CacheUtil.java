package com.brivazo.hdp.bundle.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the bundle caches: delete, copy a folder over another, and sizes.
 */
public class CacheUtil {

    /** Deletes a file, or a folder with all it holds. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /** Empties a cache folder, keeping the folder. */
    public static void clearAllCache(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
    }

    /** Deletes one entry (file or folder) of a cache folder. */
    public static void clearTheCache(String name, File dir) {
        if (name != null && dir != null) {
            deleteFile(new File(dir, name));
        }
    }

    public static long getAllCacheSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getAllCacheSize(child);
            }
        }
        return size;
    }

    /** Copies the folder's files into the target folder, over files of the same names. */
    public static void copyFolder(String fromPath, String toPath) throws IOException {
        File from = new File(fromPath);
        File to = new File(toPath);
        if (!from.exists()) {
            return;
        }
        if (from.isFile()) {
            copyFile(from, to);
            return;
        }
        to.mkdirs();
        File[] children = from.listFiles();
        if (children != null) {
            for (File child : children) {
                copyFolder(child.getPath(), new File(to, child.getName()).getPath());
            }
        }
    }

    private static void copyFile(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        OutputStream out = new FileOutputStream(to);
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
