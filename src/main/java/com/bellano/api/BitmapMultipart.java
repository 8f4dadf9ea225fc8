package com.bellano.api;

import android.graphics.Bitmap;

/**
 * An image to upload as one part of a multipart form: the part's name, the file name, the bitmap.
 */
public class BitmapMultipart {

    public final String name;
    public final String fileName;
    public final Bitmap bitmap;

    public BitmapMultipart(String name, String fileName, Bitmap bitmap) {
        this.name = name;
        this.fileName = fileName;
        this.bitmap = bitmap;
    }
}
