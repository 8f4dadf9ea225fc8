/*
 * Draws the text one character at a time, spread over a row with 20 dip margins. The spacing is
 * worked out so that MAX_LENGTH cells the size of the digit "0" fill the width. The paint, cell
 * size and margin are fixed at construction, and setText() triggers a redraw.
 */
package com.brivazo.mgjpfbasesdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbasesdk.R;
import com.brivazo.mgjpfbasesdk.sms.ScreenUtil;

public class PFCaptchaEchoView extends View{
    private static final int MAX_LENGTH = 6;
    private Paint mPaint;
    private int mXOffset;
    private String mText = "";
    private int mCharSpacing;
    private int mCharWidth;
    private int mCharHeight;

    public PFCaptchaEchoView(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        initPaint();
    }

    public PFCaptchaEchoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setTextSize(ScreenUtil.sp2px(30.0F));
        mPaint.setColor(getResources().getColor(R.color.plain_flow_pf_title_color_deep_black));
        mXOffset = ScreenUtil.dip2px(20);
        Rect rectangle = new Rect();
        // The bounds of "0" define the width and height of every character cell, whatever
        // characters are actually drawn.
        mPaint.getTextBounds("0", 0, 1, rectangle);
        mCharWidth = rectangle.width();
        mCharHeight = rectangle.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        if (mCharSpacing == 0) {
            // This is computed on the first draw and then kept. Example: width 600, margin 60 and
            // cell 50 give (600 - 120 - 300) / 5 = 36. If the result is 0, it is recomputed on
            // every draw.
            mCharSpacing = (width - mXOffset * 2 - mCharWidth * MAX_LENGTH) / (MAX_LENGTH - 1);
        }

        int xOffset = mXOffset;
        // Puts the baseline so that a cell of mCharHeight sits vertically centered in the view.
        int yOffset = (height - mCharHeight) / 2 + mCharHeight;
        char[] charArray = mText.toCharArray();
        // Every character is drawn, including any beyond MAX_LENGTH, each one cell plus spacing to
        // the right of the last.
        for (int i = 0; i < mText.length(); i++) {
            canvas.drawText(charArray, i, 1, xOffset, yOffset, mPaint);
            xOffset += mCharWidth + mCharSpacing;
        }
    }

    public void setText(String text) {
        // Null is stored as an empty string so that onDraw can always call toCharArray().
        this.mText = text;
        if (this.mText == null) {
            this.mText = "";
        }
        invalidate();
    }
}
