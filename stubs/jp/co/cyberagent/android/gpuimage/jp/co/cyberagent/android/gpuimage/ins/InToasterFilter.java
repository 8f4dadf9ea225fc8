package jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins;

/**
 * Stands in for the GPUImage fork's InToaster look filter (the GL renderer is not rebuilt): the picture passes
 * unfiltered.
 */
public class InToasterFilter extends InSixInputFilter {}
