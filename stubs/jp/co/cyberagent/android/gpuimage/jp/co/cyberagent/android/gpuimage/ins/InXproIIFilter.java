package jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins;

/**
 * Stands in for the GPUImage fork's XproII look filter (the GL renderer is not rebuilt): the picture passes
 * unfiltered.
 */
public class InXproIIFilter extends InThreeInputFilter {}
