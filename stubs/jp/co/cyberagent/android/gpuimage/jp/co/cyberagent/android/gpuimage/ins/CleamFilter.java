package jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins;

import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

/**
 * Stands in for the GPUImage fork's CleamFilter (the GL renderer is not rebuilt): the picture passes
 * unfiltered, and the values that its shader would take are not kept.
 */
public class CleamFilter extends GPUImageTwoInputFilter {
    public CleamFilter() {
        super(NO_FILTER_FRAGMENT_SHADER);
    }

    public void setParam(int p0, int p1, float p2, int p3, float p4, float p5) {
    }

    public void setCleamRatio(float value) {
    }
}
