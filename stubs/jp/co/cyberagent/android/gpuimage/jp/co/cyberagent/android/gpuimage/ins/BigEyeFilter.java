package jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Stands in for the GPUImage fork's BigEyeFilter (the GL renderer is not rebuilt): the picture passes
 * unfiltered; it keeps the values that its shader would take.
 */
public class BigEyeFilter extends GPUImageFilter {
    private Object[] mParams;

    public void setParam(float p0, float p1, float[] p2, float[] p3) {
        mParams = new Object[]{p0, p1, p2, p3};
    }
}
