package jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Stands in for the GPUImage fork's filter base with 6 inputs (the picture and 5 lookup
 * pictures): the GL renderer is not rebuilt, so the picture passes unfiltered; it keeps the lookup
 * pictures and the mix.
 */
public class InSixInputFilter extends GPUImageFilter {
    private final Bitmap[] mBitmaps = new Bitmap[5];
    private float mMix = 1f;

    public void setBitmap(Bitmap bitmap1, Bitmap bitmap2, Bitmap bitmap3, Bitmap bitmap4, Bitmap bitmap5) {
        mBitmaps[0] = bitmap1;
        mBitmaps[1] = bitmap2;
        mBitmaps[2] = bitmap3;
        mBitmaps[3] = bitmap4;
        mBitmaps[4] = bitmap5;
    }

    public void setMix(float mix) {
        mMix = mix;
    }
}
