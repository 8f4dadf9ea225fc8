package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/**
 * Stands in for the GPUImage fork's two-input filter (no GL renderer; see GPUImageFilter): it
 * keeps the second picture that its shader would blend in.
 */
public class GPUImageTwoInputFilter extends GPUImageFilter {
    private Bitmap mBitmap;

    public GPUImageTwoInputFilter(String fragmentShader) {
        this(NO_FILTER_VERTEX_SHADER, fragmentShader);
    }

    public GPUImageTwoInputFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
