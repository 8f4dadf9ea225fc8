package jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Stands in for the GPUImage fork's HandBigEyeFilter (the GL renderer is not rebuilt): the picture passes
 * unfiltered; it keeps the values that its shader would take.
 */
public class HandBigEyeFilter extends GPUImageFilter {
    private Object[] mParams;

    public void setParam(int p0, int p1, float[] p2) {
        mParams = new Object[]{p0, p1, p2};
    }
}
