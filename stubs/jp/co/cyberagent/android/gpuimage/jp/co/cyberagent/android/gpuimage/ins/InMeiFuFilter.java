package jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Stands in for the GPUImage fork's InMeiFuFilter (the GL renderer is not rebuilt): the picture passes
 * unfiltered; it keeps the values that its shader would take.
 */
public class InMeiFuFilter extends GPUImageFilter {
    private float mBeta;

    public void setBeta(float value) {
        mBeta = value;
    }
}
