package jp.co.cyberagent.android.gpuimage;

/**
 * Stands in for the GPUImage fork's screen blend (no GL renderer; see GPUImageFilter): the
 * texture to blend with and the blend's ratio are not kept.
 */
public class GPUImageScreenBlendFilter extends GPUImageFilter {
    public void setTextureId(int textureId) {
    }

    public void setRatio(float ratio) {
    }
}
