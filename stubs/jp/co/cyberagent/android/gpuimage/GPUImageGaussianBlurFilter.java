package jp.co.cyberagent.android.gpuimage;

/**
 * Stands in for GPUImage's Gaussian blur (no GL renderer; see GPUImageFilter).
 */
public class GPUImageGaussianBlurFilter extends GPUImageFilter {
}
