/*
 * Draws a run of text as a rounded, coloured label with its own text size and colour, and opens a
 * URL on click when one is set. The constructor fixes the text size, the colours and the first
 * URL. The chained setters change padding, corner radius, trailing margin and URL. Call them
 * before the text is laid out, since getSize reads padding and margin to reserve width and draw
 * reads them to place the background and text.
 */
package com.brivazo.detail.component.textview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.view.View;

import com.bellano.util.MG2Uri;

public class LabelSpan extends ReplacementSpan implements View.OnClickListener {

    private int mBackgroundColor;
    private RectF mBackgroundRect;
    private float mPaddingLeft;
    private float mPaddingRight;
    private float mPaddingTop;
    private float mPaddingBottom;
    private int mRadius;
    private int mHorizontalMargin;
    private String mURL;
    private final int mTextColor;
    private final float mTextSize;

    public LabelSpan(float textSize, int textColor, int bgColor, String url) {
        mBackgroundRect = new RectF();
        mTextSize = textSize;
        mTextColor = textColor;
        mBackgroundColor = bgColor;
        mURL = url;
    }

    public LabelSpan setPaddings(float paddingLeft,
                                 float paddingTop,
                                 float paddingRight,
                                 float paddingBottom) {
        mPaddingLeft = paddingLeft;
        mPaddingRight = paddingRight;
        mPaddingTop = paddingTop;
        mPaddingBottom = paddingBottom;
        return this;
    }

    public LabelSpan setRadius(int radius) {
        mRadius = radius;
        return this;
    }

    public LabelSpan setHorizontalMargin(int margin) {
        mHorizontalMargin = margin;
        return this;
    }

    public LabelSpan setUrl(String url) {
        mURL = url;
        return this;
    }

    /**
     * Does nothing for a null or empty URL; otherwise it passes the URL and the clicked view's
     * context to MG2Uri.toUriAct.
     */
    @Override
    public void onClick(View widget) {
        if (!TextUtils.isEmpty(mURL)) {
            MG2Uri.toUriAct(widget.getContext(), mURL);
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The paint is shared with the surrounding text, so it is switched to the label size only
        // for measuring and then restored.
        float textSize = paint.getTextSize();
        paint.setTextSize(mTextSize);
        float textWidth = paint.measureText(text.toString(), start, end);
        paint.setTextSize(textSize);
        // The reserved width includes mHorizontalMargin, which draw never paints, so that many
        // pixels stay empty after the background; fm is left untouched, so the line height comes
        // from the surrounding text.
        return (int) (mPaddingLeft + textWidth + mPaddingRight + mHorizontalMargin);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int originColor = paint.getColor();
        float originTextSize = paint.getTextSize();
        canvas.save();
        // ascent is negative and is read before the label size is applied, so the background's top
        // sits on the host text's ascent line, moved down 2 pixels.
        float offsetY = y + paint.ascent() + 2;
        canvas.translate(x, offsetY);

        paint.setTextSize(mTextSize);
        mBackgroundRect.left = 0;
        mBackgroundRect.right = paint.measureText(text, start, end) + mPaddingLeft + mPaddingRight;
        mBackgroundRect.top = 0;
        mBackgroundRect.bottom = Math.abs(paint.ascent()) + mPaddingTop + mPaddingBottom;
        paint.setColor(mBackgroundColor);
        canvas.drawRoundRect(mBackgroundRect, mRadius, mRadius, paint);

        paint.setColor(mTextColor);
        // The baseline is measured up from the background's bottom edge by the label font's
        // descent plus one pixel, so each vertical padding moves the text down by as much as it
        // enlarges the box.
        canvas.drawText(text, start, end, mPaddingLeft, mBackgroundRect.bottom - paint.descent() - 1, paint);
        canvas.restore();

        paint.setColor(originColor);
        paint.setTextSize(originTextSize);
    }

}
