/*
 * Streams the file through an MD5 digest in 8 KB chunks and returns 32 hex digits, in lower or
 * upper case by the flag. Any exception, from opening through reading, yields null.
 */
package com.brivazo.im.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * The MD5 of a file, in hex; null when it can't be read.
 */
public class Md5Utils {

    public static String fileMd5(String path, boolean lowerCase) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // A negative byte formats unsigned with %02x, so -1 becomes ff (or FF).
                hex.append(String.format(lowerCase ? "%02x" : "%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
