/*
 * Draws count dots in one row, with the dot at index current in currentColor and the rest in
 * normalColor; a pager drives it through the PageIndicator calls, and each setter asks for a
 * redraw.
 */
package com.brivazo.mgjpfbasesdk.banner.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brivazo.mgjpfcommon.util.ResourceUtils;

/**
 * A row of dots, one a banner page; the current page's dot in its own colour.
 */
public class CommonBannerIndicator extends View implements PageIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int radius = ResourceUtils.dpToPx(3);
    private int count;
    private int current;
    private int currentColor;
    private int normalColor;

    public CommonBannerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicatorColor(int currentColor, int normalColor) {
        this.currentColor = currentColor;
        this.normalColor = normalColor;
        invalidate();
    }

    @Override
    public void setItemCount(int count) {
        this.count = count;
        // The width depends on count, so a new layout pass is needed, not only a redraw.
        requestLayout();
        invalidate();
    }

    @Override
    public void setCurrentItem(int position) {
        // Wraps the position into range, e.g. count 3 and position 4 give dot 1; with no dots it
        // stays 0, so no division by zero happens.
        current = count == 0 ? 0 : position % count;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With radius r, each dot takes a cell 4r wide and the row is 4r high, e.g. 12r by 4r for
        // three dots; resolveSize lets the parent's spec win.
        setMeasuredDimension(resolveSize(count * radius * 4, widthMeasureSpec),
                resolveSize(radius * 4, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? currentColor : normalColor);
            // Centres fall at 2r + 4r·i, e.g. 2r, 6r and 10r for three dots, inside the width
            // asked for in onMeasure.
            canvas.drawCircle(radius * 2 + i * radius * 4, getHeight() / 2f, radius, paint);
        }
    }
}
