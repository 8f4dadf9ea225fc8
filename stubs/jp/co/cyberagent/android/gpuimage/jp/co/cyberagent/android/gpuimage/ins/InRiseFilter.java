package jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Stands in for the GPUImage fork's InRiseFilter (the GL renderer is not rebuilt): the picture passes
 * unfiltered, and the values that its shader would take are not kept.
 */
public class InRiseFilter extends GPUImageFilter {
    public void setMix(float value) {
    }
}
