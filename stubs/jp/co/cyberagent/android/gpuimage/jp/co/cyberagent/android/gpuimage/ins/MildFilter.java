package jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins;

import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

/**
 * Stands in for the GPUImage fork's MildFilter (the GL renderer is not rebuilt): the picture passes
 * unfiltered, and the values that its shader would take are not kept.
 */
public class MildFilter extends GPUImageTwoInputFilter {
    public MildFilter() {
        super(NO_FILTER_FRAGMENT_SHADER);
    }

    public void setParam(float p0, float p1, float p2, float p3, float p4, float p5) {
    }

    public void setMildRatio(float value) {
    }
}
