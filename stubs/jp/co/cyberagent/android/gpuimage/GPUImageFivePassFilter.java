package jp.co.cyberagent.android.gpuimage;

/**
 * Stands in for the GPUImage fork's five-pass filter (no GL renderer; see GPUImageFilter): a group
 * of five filters, each pass's output the next one's input.
 */
public class GPUImageFivePassFilter extends GPUImageFilterGroup {
    public GPUImageFivePassFilter(GPUImageFilter firstPass, GPUImageFilter secondPass,
            GPUImageFilter thirdPass, GPUImageFilter forthPass, GPUImageFilter fifthPass) {
        addFilter(firstPass);
        addFilter(secondPass);
        addFilter(thirdPass);
        addFilter(forthPass);
        addFilter(fifthPass);
    }

    public GPUImageFilter getForthPassFilter() {
        return mFilters.get(3);
    }

    public GPUImageFilter getFifthPashFilter() {
        return mFilters.get(4);
    }
}
