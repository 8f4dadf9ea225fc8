package jp.co.cyberagent.android.gpuimage;

/**
 * Stands in for the GPUImage fork's screen blend (no GL renderer; see GPUImageFilter): it keeps
 * the texture to blend with and the blend's ratio.
 */
public class GPUImageScreenBlendFilter extends GPUImageFilter {
    private int mTextureId = OpenGlUtils.NO_TEXTURE;
    private float mRatio = 1f;

    public void setTextureId(int textureId) {
        mTextureId = textureId;
    }

    public void setRatio(float ratio) {
        mRatio = ratio;
    }
}
