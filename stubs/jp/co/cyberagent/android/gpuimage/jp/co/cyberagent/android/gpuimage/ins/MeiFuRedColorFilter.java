package jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins;

import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

/**
 * Stands in for the GPUImage fork's MeiFuRedColorFilter (the GL renderer is not rebuilt): the picture passes
 * unfiltered; it keeps the values that its shader would take.
 */
public class MeiFuRedColorFilter extends GPUImageTwoInputFilter {
    public MeiFuRedColorFilter() {
        super(NO_FILTER_FRAGMENT_SHADER);
    }
}
