package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/**
 * Stands in for GPUImage's GL helpers (no GL renderer; see GPUImageFilter): no texture is made,
 * so a picture handed in keeps the texture id it had.
 */
public class OpenGlUtils {
    public static final int NO_TEXTURE = -1;

    public static int loadTexture(Bitmap bitmap, int usedTextureId, boolean recycle) {
        if (recycle && bitmap != null) {
            bitmap.recycle();
        }
        return usedTextureId;
    }
}
