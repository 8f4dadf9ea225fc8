package jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins;

import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

/**
 * Stands in for the GPUImage fork's ZoeFilter (the GL renderer is not rebuilt): the picture passes
 * unfiltered; it keeps the values that its shader would take.
 */
public class ZoeFilter extends GPUImageTwoInputFilter {
    public ZoeFilter() {
        super(NO_FILTER_FRAGMENT_SHADER);
    }

    private Object[] mParams;

    public void setParam(int p0, int p1, float p2, float p3, float p4, float p5) {
        mParams = new Object[]{p0, p1, p2, p3, p4, p5};
    }

    private float mZoeRatio;

    public void setZoeRatio(float value) {
        mZoeRatio = value;
    }
}
