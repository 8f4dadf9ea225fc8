package jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Stands in for the GPUImage fork's PoxDetectAndRemoveFilter (the GL renderer is not rebuilt): the picture passes
 * unfiltered.
 */
public class PoxDetectAndRemoveFilter extends GPUImageFilter {}
