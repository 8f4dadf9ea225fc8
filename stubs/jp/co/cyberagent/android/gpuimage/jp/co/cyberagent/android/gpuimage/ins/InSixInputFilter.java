package jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Stands in for the GPUImage fork's filter base with 6 inputs (the picture and 5 lookup
 * pictures): the GL renderer is not rebuilt, so the picture passes unfiltered; the lookup pictures
 * and the mix are not kept.
 */
public class InSixInputFilter extends GPUImageFilter {
    public void setBitmap(Bitmap bitmap1, Bitmap bitmap2, Bitmap bitmap3, Bitmap bitmap4, Bitmap bitmap5) {
    }

    public void setMix(float mix) {
    }
}
