/*
 * A text span that draws its characters centred inside a thin outlined box, using its own text
 * size and colour. getSize measures the text once and caches the box width; draw reuses that width
 * to place the text and the rectangle. Because of this cache, each instance should cover one text
 * only.
 */
package com.brivazo.vwcheaper.waterfall.base;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class RectReplaceSpan extends ReplacementSpan {

    private int mTextSize;
    private int mTextColor;
    private float mWidth = 0;
    private int mHorizonPadding;
    private int mRightMargin;
    private int mRectWidth;

    public RectReplaceSpan(int textSize, int textColor, int horizonPadding, int rightMargin) {
        mTextSize = textSize;
        mTextColor = textColor;
        mHorizonPadding = horizonPadding;
        mRightMargin = rightMargin;
        // The stroke width of the box. It is also added to the measured width and used to inset
        // the rectangle.
        mRectWidth = 1;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return Math.round(getWidth(paint, text, start, end));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // These settings change the Paint passed in by the text layout, including its colour,
        // size, alignment and style.
        paint.setColor(mTextColor);
        paint.setTextSize(mTextSize);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // baseline that centers the text vertically within the line
        int _y = ((top + bottom) - fontMetrics.bottom - fontMetrics.top) / 2;
        paint.setTextAlign(Paint.Align.CENTER);
        // The text is centred in the part of the span left of the right margin.
        canvas.drawText(text, start, end, x + (mWidth - mRightMargin) / 2, _y, paint);
        RectF bound = new RectF();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mRectWidth);
        bound.left = x + mRectWidth;
        bound.right = x + mWidth - mRightMargin - mRectWidth;
        bound.bottom = fontMetrics.bottom + _y;
        bound.top = fontMetrics.top + _y;
        canvas.drawRect(bound, paint);
    }

    private float getWidth(Paint paint, CharSequence text, int star, int end) {
        // A width of 0 means not yet measured. After that the first measured value is kept.
        // Example: text 40 px wide, padding 6 and margin 8 give 40 + 12 + 8 + 1 = 61.
        if (mWidth == 0) {
            paint.setTextSize(mTextSize);
            mWidth = paint.measureText(text, star, end) + mHorizonPadding * 2 + mRightMargin + mRectWidth;
        }
        return mWidth;
    }
}
