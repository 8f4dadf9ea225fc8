package com.brivazo.token;

import java.security.MessageDigest;

/**
 * Stand-in for the app's native request signer (a JNI library that can't be had here): the
 * signature of a request's sorted parameter values, made with the app's salt, as an MD5 hex digest
 * of salt and values.
 */
public class UrlTokenMaker {

    public static String generateUrlTokenNative(String salt, String values) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((salt + values).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The remote-call SDK's entry to the same signer: the key is the salt, the context the library's. */
    public static String generateNewUrlTokenNative(android.content.Context context, String key, String values) {
        return generateUrlTokenNative(key, values);
    }
}
