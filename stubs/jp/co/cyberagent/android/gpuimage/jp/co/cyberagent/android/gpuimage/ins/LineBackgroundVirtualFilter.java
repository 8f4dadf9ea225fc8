package jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins;

import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Stands in for the GPUImage fork's LineBackgroundVirtualFilter (the GL renderer is not rebuilt): the picture passes
 * unfiltered, and the values that its shader would take are not kept.
 */
public class LineBackgroundVirtualFilter extends GPUImageFilter {
    public void setDisplayWhiteMask(int displayWhiteMask) {
    }

    public void setBlurSize(float blurSize) {
    }

    public void setParams(float p0, float p1, float p2, PointF p3) {
    }
}
