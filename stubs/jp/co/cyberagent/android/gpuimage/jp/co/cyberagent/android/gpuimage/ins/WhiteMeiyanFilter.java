package jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Stands in for the GPUImage fork's WhiteMeiyanFilter (the GL renderer is not rebuilt): the picture passes
 * unfiltered; it keeps the values that its shader would take.
 */
public class WhiteMeiyanFilter extends GPUImageFilter {
    private float mSmoothSize;

    public void setSmoothSize(float value) {
        mSmoothSize = value;
    }
}
