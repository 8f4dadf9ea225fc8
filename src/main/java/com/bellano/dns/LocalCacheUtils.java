/*
 * Stores a NetworkAuthorityIpData snapshot as UTF-8 JSON in a file in the app's cache directory
 * and loads it back with Gson. readNetworkAuthorityIpData yields null when the file is absent or
 * cannot be read or parsed. writeNetworkAuthorityIpData replaces the file's contents. Neither
 * method throws: each failure is printed and dropped, so a failed read shows up only as null and a
 * failed write not at all.
 */
package com.bellano.dns;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

final class LocalCacheUtils {

    private static final String LOG_TAG = "DNS_LocalCacheUtils";
    private static final String IP_SERVICE_FILENAME = "ip_service.json";

    public static NetworkAuthorityIpData readNetworkAuthorityIpData(Context context) {
        NetworkAuthorityIpData ipData = null;
        final File file = new File(context.getCacheDir(), IP_SERVICE_FILENAME);
        // With no cache file yet, ipData stays null and nothing is opened.
        if (file.exists()) {
            InputStream in = null;
            try {
                in = new BufferedInputStream(new FileInputStream(file));
                final byte[] buffer = new byte[512];
                final StringBuilder builder = new StringBuilder(512);
                final ByteArrayOutputStream bytes = new ByteArrayOutputStream(512);
                int count;
                // All bytes are collected before decoding, so a UTF-8 character split across two
                // 512-byte reads still decodes correctly.
                while ((count = in.read(buffer)) != -1) {
                    if (count < 0) {
                        count = 0;
                    }
                    if (count > buffer.length) {
                        count = buffer.length;
                    }
                    bytes.write(buffer, 0, count);
                }
                builder.append(new String(bytes.toByteArray(), Charset.forName("utf-8")));

                Gson gson = new Gson();
                ipData = gson.fromJson(builder.toString(), NetworkAuthorityIpData.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                // Closing in finally releases the file on every path, and a failure to close is
                // ignored.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        return ipData;
    }

    public static void writeNetworkAuthorityIpData(Context context, NetworkAuthorityIpData ipData) {
        OutputStream out = null;
        try {
            final File dir = context.getCacheDir();
            final File file = new File(dir, IP_SERVICE_FILENAME);
            // Opening the stream truncates any earlier file, so the JSON written below replaces it
            // wholly.
            out = new BufferedOutputStream(new FileOutputStream(file));

            Gson gson = new Gson();
            // Serialization and the write both run while holding the lock on the
            // NetworkAuthorityIpData class object, so they do not interleave with other code that
            // locks the same object.
            synchronized (NetworkAuthorityIpData.class) {
                out.write(gson.toJson(ipData).getBytes(Charset.forName("utf-8")));
                out.flush();
            }
        } catch(UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
