/*
 * Describes one cached image: its bitmap, an optional transform matrix, its byte size and its
 * underlying content, with release and recycle to free it.
 */
package com.daltarix;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public interface CacheEntry {

    boolean isEmpty();

    Bitmap getBitmap();

    void release();

    void recycle();

    boolean hasMatrix();

    void setMatrix(Matrix matrix);

    Matrix getMatrix();

    Bitmap getDecodedBitmap();

    Object getContent();

    int getSize();
}
