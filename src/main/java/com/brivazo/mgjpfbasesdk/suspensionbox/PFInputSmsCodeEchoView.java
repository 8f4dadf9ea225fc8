/*
 * Draws a typed SMS code as centred characters at equal steps, a thin grey vertical separator to
 * their right, and a pink cursor bar in the next free slot. Every position is a fraction of the
 * view's current width or height, fixed in initLayoutRatios. setCode stores the text and redraws.
 * A self-reposting Runnable flips the cursor's alpha about every 500 ms, and showCursor and
 * hideCursor decide whether the visible phase is opaque.
 */
package com.brivazo.mgjpfbasesdk.suspensionbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brivazo.mgjpfbasesdk.R;
import com.brivazo.mgjpfbasesdk.sms.ScreenUtil;

/**
 * 自定义的回显控件
 */
public class PFInputSmsCodeEchoView extends View {
    /**
     * A null or empty value draws only the cursor, at the first slot.
     */
    private String code;
    private Paint linePaint;
    private Paint textPaint;
    private Paint cursorPaint;
    private Paint.FontMetrics fontMetrics;

    // 要画的竖线的顶点Y坐标
    private float lineTopRatio;

    // 要画的第一条竖线的X坐标(重要坐标)
    private float startXRatio;

    // 要画的竖线的间隔
    private float charSpacingRatio;

    // 要画的竖线的底部Y坐标
    private float boxBottomRatio;

    // code字符的baseline偏移
    private float textBaselineOffset;

    public PFInputSmsCodeEchoView(Context context) {
        this(context, null);
    }

    public PFInputSmsCodeEchoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Set by each blink tick so that the next onDraw posts exactly one new tick, then cleared, so
     * repeated redraws do not stack Runnables.
     */
    private boolean needsBlinkPost = true;
    private boolean cursorVisible = false;
    private boolean cursorEnabled = false;

    //空心竖线
    @Override
    public void onDraw(Canvas canvas) {
        final float width = getWidth();
        final float height = getHeight();

        // Example with width 750 and height 90: lineFirstX is 548 and endX is 528. The separator
        // sits at 528 plus 10sp and runs from y 18 to 72.
        final float lineTop = lineTopRatio * height;
        final float lineFirstX = startXRatio * width;
        final float endX = lineFirstX - charSpacingRatio * width;

        float startXX = endX + ScreenUtil.sp2px(10.0F);
        canvas.drawLine(startXX, lineTop, startXX, height - lineTop, linePaint);

        // 字符在垂直方向居中
        float baseline = height / 2 - textBaselineOffset;

        // The character step is one seventh of lineFirstX, so six characters land at 1/7 to 6/7 of
        // it, left of the separator. With lineFirstX 548 the step is about 78.3 px.
        final float boxFirstX = lineFirstX / 7;
        final float boxTop = boxBottomRatio * height;
        final float boxBottom = height - boxTop;

        float centerX = boxFirstX;

        if (code == null || code.length() <= 0) {
            canvas.drawLine(boxFirstX, boxTop, boxFirstX, boxBottom, cursorPaint);
        } else {
            final int length = code.length();
            for (int i = 0; i < length; i++) {
                if (i != 0) {
                    centerX += boxFirstX;
                }

                canvas.drawText(code.charAt(i) + "", centerX, baseline, textPaint);
            }

            // The cursor goes one step past the last character only while fewer than six are
            // typed; at six or more, no cursor is drawn.
            if (length < 6) {
                float lastDrawnX = centerX + boxFirstX;
                canvas.drawLine(lastDrawnX, boxTop, lastDrawnX, boxBottom, cursorPaint);
            }
        }

        // Keeps the blink loop going: the tick invalidates, invalidating calls onDraw, and onDraw
        // posts the next tick.
        if (needsBlinkPost) {
            postDelayed(runnable, 500);
            needsBlinkPost = false;
        }
    }

    public void setCode(String code) {
        this.code = code;
        this.invalidate();
    }

    private void initPaints() {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);//设置空心
        linePaint.setStrokeWidth(2);
        linePaint.setAntiAlias(true);
        linePaint.setColor(getResources().getColor(R.color.pfe_color_cccccc));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(ScreenUtil.sp2px(24.0F));
        textPaint.setColor(Color.rgb(51, 51, 51));
        fontMetrics = textPaint.getFontMetrics();

        cursorPaint = new Paint();
        cursorPaint.setStyle(Paint.Style.FILL);
        cursorPaint.setAntiAlias(true);
        cursorPaint.setStrokeWidth(ScreenUtil.dip2px(2.5f));
        cursorPaint.setColor(Color.rgb(0xff, 0x57, 0x77));

        initLayoutRatios();
    }

    private void initLayoutRatios() {
        lineTopRatio = 0.2f;
        startXRatio = 0.73066664f;
        charSpacingRatio = 0.026666667f;
        boxBottomRatio = 0.34444445f;
        // Equals (ascent + descent) / 2. Ascent is negative, so subtracting this from the vertical
        // middle puts the glyphs' visual centre on the middle line.
        textBaselineOffset = fontMetrics.descent
                             - (fontMetrics.descent - fontMetrics.ascent) / 2;
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Opaque only when the phase flag is on and the cursor is enabled; a disabled cursor
            // stays transparent on every tick.
            if (cursorVisible && cursorEnabled) {
                cursorPaint.setAlpha(0xff);
            } else {
                cursorPaint.setAlpha(0);
            }

            cursorVisible = !cursorVisible;
            needsBlinkPost = true;
            invalidate();
        }
    };

    public void hideCursor() {
        cursorEnabled = false;
        // Takes effect at the next draw, and later ticks keep it transparent until showCursor.
        cursorPaint.setAlpha(0);
    }

    public void showCursor() {
        cursorEnabled = true;
        cursorPaint.setAlpha(0xff);
    }
}
