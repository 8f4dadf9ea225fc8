package jp.co.cyberagent.android.gpuimage;

/**
 * Stands in for the GPUImage fork's three-pass filter (no GL renderer; see GPUImageFilter): a
 * group of three filters made from their shaders, each pass's output the next one's input.
 */
public class GPUImageThreePassFilter extends GPUImageFilterGroup {
    public GPUImageThreePassFilter(String firstVertexShader, String firstFragmentShader,
            String secondVertexShader, String secondFragmentShader,
            String thirdVertexShader, String thirdFragmentShader) {
        addFilter(new GPUImageFilter(firstVertexShader, firstFragmentShader));
        addFilter(new GPUImageFilter(secondVertexShader, secondFragmentShader));
        addFilter(new GPUImageFilter(thirdVertexShader, thirdFragmentShader));
    }
}
