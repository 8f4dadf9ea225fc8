package jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Stands in for the GPUImage fork's BigEyeFilter (the GL renderer is not rebuilt): the picture passes
 * unfiltered, and the values that its shader would take are not kept.
 */
public class BigEyeFilter extends GPUImageFilter {
    public void setParam(float p0, float p1, float[] p2, float[] p3) {
    }
}
