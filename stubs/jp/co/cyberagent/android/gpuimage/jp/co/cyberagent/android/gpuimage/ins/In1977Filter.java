package jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins;

import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

/**
 * Stands in for the GPUImage fork's In1977 look filter (the GL renderer is not rebuilt): the picture passes
 * unfiltered; it keeps the values that its shader would take.
 */
public class In1977Filter extends GPUImageTwoInputFilter {
    public In1977Filter() {
        super(NO_FILTER_FRAGMENT_SHADER);
    }

    private float mMix;

    public void setMix(float value) {
        mMix = value;
    }
}
