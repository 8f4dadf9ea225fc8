/*
 * Both onDraw and saveToBitmapSync paint through drawImage, which skips a missing or recycled
 * picture or a size under 1. CENTER_CROP scales by the larger factor and CENTER_INSIDE by the
 * smaller, so a 200x100 picture in a 100x100 area lands at -50,0 to 150,100 when cropped, or at
 * 0,25 to 100,75 when fitted inside.
 */
package jp.co.cyberagent.android.gpuimage.textureviewref;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Stands in for the GPUImage fork's texture view (a GL renderer, not rebuilt here): a frame that
 * draws its picture under its children, scaled by its scale type, without the filter; saving
 * renders the same into a bitmap.
 */
public class GPUTextureImageView extends FrameLayout {
    private final GLTextureImage mImage = new GLTextureImage();
    private GLTextureImage.ScaleType mScaleType = GLTextureImage.ScaleType.CENTER_INSIDE;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public GPUTextureImageView(Context context) {
        this(context, null);
    }

    public GPUTextureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setScaleType(GLTextureImage.ScaleType scaleType) {
        mScaleType = scaleType;
        invalidate();
    }

    public void setImage(Bitmap bitmap) {
        mImage.setImage(bitmap);
        invalidate();
    }

    public void setFilter(GPUImageFilter filter) {
        invalidate();
    }

    public GLTextureImage getGPUImage() {
        return mImage;
    }

    public void requestRender() {
        invalidate();
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public Bitmap saveToBitmapSync(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawImage(new Canvas(bitmap), width, height);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawImage(canvas, getWidth(), getHeight());
    }

    private void drawImage(Canvas canvas, int width, int height) {
        Bitmap image = mImage.getImage();
        if (image == null || image.isRecycled() || width <= 0 || height <= 0) {
            return;
        }
        Rect target = new Rect(0, 0, width, height);
        if (mScaleType != GLTextureImage.ScaleType.FIT_XY) {
            float sx = width / (float) image.getWidth();
            float sy = height / (float) image.getHeight();
            float scale = mScaleType == GLTextureImage.ScaleType.CENTER_CROP ? Math.max(sx, sy) : Math.min(sx, sy);
            int w = Math.round(image.getWidth() * scale);
            int h = Math.round(image.getHeight() * scale);
            target.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
        }
        canvas.drawBitmap(image, null, target, mPaint);
    }
}
