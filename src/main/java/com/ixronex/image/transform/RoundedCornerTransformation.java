/*
 * Picasso transformation that clips a bitmap to a rounded rectangle of the given radius, with any
 * corner optionally kept square. transform draws an opaque mask into a separate ARGB_8888 bitmap,
 * draws the source into a new output bitmap, then composites the mask over it with DST_IN so only
 * pixels under the mask survive. key() encodes the radius and all four corner flags, so
 * differently configured instances are cached separately.
 */
package com.ixronex.image.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.brivazo.hotpatch.BreakPreverified;
import com.squareup.picasso.BitmapHelper;
import com.squareup.picasso.Transformation;

public class RoundedCornerTransformation implements Transformation {

    /**
     * The corner flags default to true, so the one-argument constructor rounds all four corners.
     */
    boolean roundTopLeft = true;
    boolean roundTopRight = true;
    boolean roundBottomLeft = true;
    boolean roundBottomRight = true;
    private int radius;

    public RoundedCornerTransformation(int radius) {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        this.radius = radius;
    }

    public RoundedCornerTransformation(int radius, boolean roundTopLeft, boolean roundTopRight, boolean roundBottomLeft, boolean roundBottomRight) {
        this.radius = radius;
        this.roundTopLeft = roundTopLeft;
        this.roundTopRight = roundTopRight;
        this.roundBottomLeft = roundBottomLeft;
        this.roundBottomRight = roundBottomRight;
    }

    @Override
    public Bitmap transform(Bitmap source) {

        if (source == null) {
            return null;
        }
        final int width = source.getWidth();
        final int height = source.getHeight();
        // A zero-sized source yields null rather than a new bitmap.
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmapMask = null;
        try {
            // Any exception from the allocation is swallowed, which leaves the mask null.
            bitmapMask = BitmapHelper.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {

        }
        // without a mask the source is returned unchanged
        if (bitmapMask == null) {
            return source;
        }
        Bitmap output = null;

        Canvas canvas = new Canvas(bitmapMask);

        final Paint mask_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final int color = 0xffff0000;
        mask_paint.setColor(color);
        final RectF rectF = new RectF(0, 0, width, height);
        // The mask starts as a filled rounded rectangle, so every corner is rounded at first.
        canvas.drawRoundRect(rectF, radius, radius, mask_paint);
        // DST_OVER paints only where the mask is still transparent, so each square patch below
        // refills just the rounded-off area of a corner that should stay square. With width 100
        // and radius 10, the top-right patch covers x 90 to 100 and y 0 to 10.
        mask_paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        if (!roundTopLeft) {
            canvas.drawRect(new RectF(0, 0, radius, radius), mask_paint);
        }
        if (!roundTopRight) {
            canvas.drawRect(new RectF(width - radius, 0, width, radius), mask_paint);
        }
        if (!roundBottomLeft) {
            canvas.drawRect(new RectF(0, height - radius, radius, height), mask_paint);
        }
        if (!roundBottomRight) {
            canvas.drawRect(new RectF(width - radius, height - radius, width, height), mask_paint);
        }

        //draw source pic
        mask_paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        output = BitmapHelper.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(output);
        canvas.drawBitmap(source, 0, 0, null);
        // DST_IN keeps the destination only where the mask has alpha, so the red mask colour
        // itself never shows.
        canvas.drawBitmap(bitmapMask, 0, 0, mask_paint);

        // The output is always a new bitmap. Picasso expects a transformation to recycle its
        // source when it returns a different bitmap.
        if (output != source) {
            source.recycle();

        }

        if (bitmapMask != null) {
            bitmapMask.recycle();
        }

        return output;
    }

    @Override
    public String key() {
        // Picasso uses this string as part of its cache key, so it must change whenever the radius
        // or any corner flag changes.
        return "Round(radius=" + radius + ", tl=" + roundTopLeft + ", tr=" + roundTopRight
                + ", bl=" + roundBottomLeft + ", br=" + roundBottomRight + ")";
    }

}
