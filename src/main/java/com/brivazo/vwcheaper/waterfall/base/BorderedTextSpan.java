/*
 * Draws a range of text centered inside a stroked rectangle, at its own text size and color, in
 * place of the normal glyphs. getSize reports the width that measureWidth computes once and caches
 * in mWidth, and draw reuses that cached width to center the text and place the border, so draw
 * relies on getSize having run first, since mWidth is 0 until then.
 */
package com.brivazo.vwcheaper.waterfall.base;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class BorderedTextSpan extends ReplacementSpan {
    private int mTextSize;
    private int mTextColor;
    private int horizontalPadding;
    private int rightOffset;
    private float mWidth = 0;
    private int borderWidth;

    public BorderedTextSpan(int textSize, int textColor, int padding, int rightOffset) {
        this.mTextSize = textSize;
        this.mTextColor = textColor;
        this.horizontalPadding = padding;
        this.rightOffset = rightOffset;
        this.borderWidth = 1;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
            Paint.FontMetricsInt fm) {
        return Math.round(measureWidth(paint, text, start, end));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
            int start, int end, float x,
            int top, int y, int bottom, Paint paint) {
        paint.setColor(mTextColor);
        paint.setTextSize(mTextSize);
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        // Baseline that centers the glyph box (fmi.top to fmi.bottom) between top and bottom: e.g.
        // top 0, bottom 40, fmi.top -30, fmi.bottom 8 gives (0+40-8+30)/2 = 31.
        int focusY = (top + bottom - fmi.bottom - fmi.top) / 2;
        paint.setTextAlign(Paint.Align.CENTER);
        // With CENTER alignment x is the text's midpoint, so it sits halfway across the boxed
        // width, which leaves out rightOffset.
        canvas.drawText(text, start, end, x + (mWidth - rightOffset) / 2, focusY, paint);

        //for draw rect border
        RectF rectF = new RectF();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        rectF.left = x + borderWidth;
        // rightOffset stays outside the border as a gap before the following text, and the
        // borderWidth inset on each side keeps the stroke inside the span.
        rectF.right = x + mWidth - rightOffset - borderWidth;
        rectF.bottom = focusY + fmi.bottom;
        rectF.top = focusY + fmi.top;
        canvas.drawRect(rectF, paint);
    }

    /**
     * Width is text width plus padding on both sides plus rightOffset plus borderWidth, e.g. 40 +
     * 2*4 + 4 + 1 = 53, and later calls return that first value whatever range is passed.
     */
    private float measureWidth(Paint paint, CharSequence text, int start, int end) {
        //for only measure one time when initial
        if (mWidth == 0) {
            paint.setTextSize(mTextSize);
            mWidth = paint.measureText(text, start, end) + horizontalPadding * 2 + rightOffset
                    + borderWidth;
        }
        return mWidth;
    }
}
