/*
 * Reads and writes whole files as UTF-8 text, and turns every failure into a plain result ("" or
 * false) instead of an exception. Each method that opens a stream closes it in a finally block
 * through closeQuietly, so an error while closing is swallowed as well.
 */
package com.ixronex.utils.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reading and writing small text files, failures swallowed.
 */
public class FileUtils {

    /** The file's text in UTF-8, or "" when it can't be read. */
    public static String readFileToString(File file) {
        // A null, missing or directory path returns "" before the try, so no stream is opened and
        // the finally block never runs.
        if (file == null || !file.isFile()) {
            return "";
        }
        // Declared outside the try so that finally can close it; if the constructor throws, it
        // stays null, and closeQuietly skips null.
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // All bytes are decoded in one step, so a multi-byte character split across two
            // 4096-byte reads still decodes correctly.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        } finally {
            closeQuietly(in);
        }
    }

    /** Writes value to file in UTF-8, making its folder; false when that fails. */
    public static boolean writeStringToFile(String value, File file) {
        if (file == null) {
            return false;
        }
        OutputStream out = null;
        try {
            // The result of mkdirs is not checked; if the folder can't be made, the
            // FileOutputStream constructor throws and the method returns false.
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            // A null value writes an empty file, which cuts any existing contents to nothing.
            out.write((value == null ? "" : value).getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Skips null and swallows only IOException; any other exception from close still propagates.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }
}
