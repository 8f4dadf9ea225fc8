package jp.co.cyberagent.android.gpuimage.textureviewref;

import android.graphics.Bitmap;

/**
 * Stands in for the GPUImage fork's texture-view image (its GL renderer is not rebuilt here): it
 * holds the picture that GPUTextureImageView shows; the picture is shown unfiltered.
 */
public class GLTextureImage {
    public enum ScaleType { CENTER_INSIDE, CENTER_CROP, FIT_XY }

    private Bitmap mImage;

    void setImage(Bitmap image) {
        mImage = image;
    }

    Bitmap getImage() {
        return mImage;
    }

    public boolean canDeleteImage() {
        return mImage != null;
    }

    public void deleteImage() {
        mImage = null;
    }
}
