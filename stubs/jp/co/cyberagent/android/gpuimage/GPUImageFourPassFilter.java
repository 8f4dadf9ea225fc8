package jp.co.cyberagent.android.gpuimage;

/**
 * Stands in for the GPUImage fork's four-pass filter (no GL renderer; see GPUImageFilter): a group
 * of four filters, each pass's output the next one's input.
 */
public class GPUImageFourPassFilter extends GPUImageFilterGroup {
    public GPUImageFourPassFilter(GPUImageFilter firstPass, GPUImageFilter secondPass,
            GPUImageFilter thirdPass, GPUImageFilter forthPass) {
        addFilter(firstPass);
        addFilter(secondPass);
        addFilter(thirdPass);
        addFilter(forthPass);
    }

    public GPUImageFilter getThirdPassFilter() {
        return mFilters.get(2);
    }
}
