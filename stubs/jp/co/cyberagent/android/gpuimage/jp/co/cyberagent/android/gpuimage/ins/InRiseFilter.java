package jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Stands in for the GPUImage fork's InRiseFilter (the GL renderer is not rebuilt): the picture passes
 * unfiltered; it keeps the values that its shader would take.
 */
public class InRiseFilter extends GPUImageFilter {
    private float mMix;

    public void setMix(float value) {
        mMix = value;
    }
}
