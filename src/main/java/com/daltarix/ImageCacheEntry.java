/*
 * Holds one reference-counted Fresco image plus an optional Matrix, and exposes the image as a
 * Bitmap. An entry clones whatever reference it is given, so the giver can close its own, and the
 * entry's owner calls release or recycle to drop the entry's hold. An entry made with the
 * no-argument constructor stays empty until setReference.
 */
package com.daltarix;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.gif.GifFrame;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.squareup.picasso.BitmapHelper;

public class ImageCacheEntry implements CacheEntry {

    private CloseableReference<CloseableImage> reference;
    private Matrix matrix;

    public ImageCacheEntry() {

    }

    public ImageCacheEntry(CloseableReference<CloseableImage> reference) {

        this.reference = reference.clone();
    }

    public void setReference(CloseableReference<CloseableImage> reference) {
        this.reference = reference.clone();
    }

    public CloseableReference getReference() {
        return reference;
    }

    @Override
    public boolean isEmpty() {
        return reference == null;
    }

    @Override
    public Bitmap getBitmap() {
        Bitmap bitmap = null;
        // Call this only on a non-empty entry. An invalid reference, or an image that is neither
        // static nor animated, returns null.
        if (reference.isValid() && (reference.get() instanceof CloseableStaticBitmap)) {
            bitmap = ((CloseableStaticBitmap) reference.get()).getUnderlyingBitmap();
        } else if (reference.isValid() && (reference.get() instanceof CloseableAnimatedImage)) {
            // an animated image is rendered from its first frame
            CloseableAnimatedImage closeableAnimatedImage = (CloseableAnimatedImage) reference.get();
            // Frame 0 is drawn into a new ARGB_8888 bitmap of the frame's size, and the frame is
            // then disposed. That bitmap is separate from the reference and is not freed by
            // release.
            GifFrame gifFrame = (GifFrame) closeableAnimatedImage.getImage().getFrame(0);
            bitmap =BitmapHelper.createBitmap (gifFrame.getWidth (), gifFrame.getHeight (), Bitmap.Config.ARGB_8888);
            gifFrame.renderFrame(gifFrame.getWidth (), gifFrame.getHeight (), bitmap);
            gifFrame.dispose();
        }
        return bitmap;
    }

    @Override
    public void release() {
        // closeSafely ignores null, so releasing an empty entry does nothing.
        CloseableReference.closeSafely(reference);
    }

    @Override
    public boolean hasMatrix() {
        return matrix == null ? false : true;
    }

    @Override
    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    @Override
    public Matrix getMatrix() {
        return matrix;
    }

    @Override
    public Bitmap getDecodedBitmap() {
        return getBitmap();
    }

    @Override
    public void recycle() {
        release();
    }

    @Override
    public Object getContent() {
        return reference;
    }

    @Override
    public int getSize() {
        // An empty entry reports 0. Otherwise the size is the byte count the image reports.
        return (reference != null ? reference.get().getSizeInBytes() : 0);
    }
}
