package jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Stands in for the GPUImage fork's HandThinFaceFilter (the GL renderer is not rebuilt): the picture passes
 * unfiltered, and the values that its shader would take are not kept.
 */
public class HandThinFaceFilter extends GPUImageFilter {
    public void setParam(int p0, int p1, float[] p2, float[] p3, int p4) {
    }
}
