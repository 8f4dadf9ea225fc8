package jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins;

import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Stands in for the GPUImage fork's LineBackgroundVirtualFilter (the GL renderer is not rebuilt): the picture passes
 * unfiltered; it keeps the values that its shader would take.
 */
public class LineBackgroundVirtualFilter extends GPUImageFilter {
    private int mDisplayWhiteMask;

    public void setDisplayWhiteMask(int displayWhiteMask) {
        mDisplayWhiteMask = displayWhiteMask;
    }

    private float mBlurSize;

    public void setBlurSize(float blurSize) {
        mBlurSize = blurSize;
    }

    private Object[] mParams;

    public void setParams(float p0, float p1, float p2, PointF p3) {
        mParams = new Object[]{p0, p1, p2, p3};
    }
}
