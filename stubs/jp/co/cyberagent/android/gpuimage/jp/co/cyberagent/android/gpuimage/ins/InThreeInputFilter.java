package jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Stands in for the GPUImage fork's filter base with 3 inputs (the picture and 2 lookup
 * pictures): the GL renderer is not rebuilt, so the picture passes unfiltered; the lookup pictures
 * and the mix are not kept.
 */
public class InThreeInputFilter extends GPUImageFilter {
    public void setBitmap(Bitmap bitmap1, Bitmap bitmap2) {
    }

    public void setMix(float mix) {
    }
}
