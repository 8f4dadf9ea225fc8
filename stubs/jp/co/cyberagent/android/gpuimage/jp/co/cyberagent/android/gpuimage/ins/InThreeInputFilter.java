package jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Stands in for the GPUImage fork's filter base with 3 inputs (the picture and 2 lookup
 * pictures): the GL renderer is not rebuilt, so the picture passes unfiltered; it keeps the lookup
 * pictures and the mix.
 */
public class InThreeInputFilter extends GPUImageFilter {
    private final Bitmap[] mBitmaps = new Bitmap[2];
    private float mMix = 1f;

    public void setBitmap(Bitmap bitmap1, Bitmap bitmap2) {
        mBitmaps[0] = bitmap1;
        mBitmaps[1] = bitmap2;
    }

    public void setMix(float mix) {
        mMix = mix;
    }
}
