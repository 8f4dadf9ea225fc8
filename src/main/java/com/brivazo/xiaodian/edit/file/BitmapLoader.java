/*
 * Opens the uri through the context's content resolver and decodes the whole stream into one
 * bitmap, closing the stream on every path.
 */
package com.brivazo.xiaodian.edit.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * Loads a picked or cropped picture for upload; null when it can't be read.
 */
public class BitmapLoader {
    public static Bitmap loadBitmap(Context context, Uri uri) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // decodeStream itself returns null for bytes it can't decode; an exception from
            // opening or decoding also ends in null through the catch.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        } finally {
            // in stays null when opening threw, so close is skipped; a failing close is swallowed
            // so it can't replace the value already returned.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
