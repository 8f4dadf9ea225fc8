package jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins;

import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

/**
 * Stands in for the GPUImage fork's In1977 look filter (the GL renderer is not rebuilt): the picture passes
 * unfiltered, and the values that its shader would take are not kept.
 */
public class In1977Filter extends GPUImageTwoInputFilter {
    public In1977Filter() {
        super(NO_FILTER_FRAGMENT_SHADER);
    }

    public void setMix(float value) {
    }
}
