/*
 * Draws a filled circle stretched only along the x axis, about its own centre, using a Matrix and
 * Paint that are reused across calls.
 */
package com.brivazo.purse.baifumei;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class ScaleCircleDrawer{
    private final float radius;
    private Paint paint;
    private Matrix matrix;

    public ScaleCircleDrawer(float radius, int color) {
        this.radius = radius;
        matrix = new Matrix();
        paint = new Paint();
        paint.setColor(color);
    }

    public void drawScaledCircle(Canvas canvas, float cx, float cy, float scale) {
        canvas.save();
        // Scaling x about (cx, cy) keeps the centre fixed: with radius 10 and scale 0.5 the shape
        // is 10 wide and 20 tall. The save/restore pair keeps this transform off later drawing.
        matrix.setScale(scale, 1, cx, cy);
        canvas.concat(matrix);
        canvas.drawCircle(cx, cy, radius, paint);
        canvas.restore();
    }
}
