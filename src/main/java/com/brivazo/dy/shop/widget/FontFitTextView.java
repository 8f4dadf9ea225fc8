/*
 * A single-line TextView that shrinks its font so the text fits a width given through
 * setmMaxWidth. Each text change measures the view with unspecified specs and then calls
 * fitTextToWidth. That method starts at maxTextSize and steps down one pixel at a time, measuring
 * on a separate Paint copy, until the text fits or minTextSize is reached. The chosen size is
 * applied in pixels, and most steps also log diagnostics through AppLogger.
 */
package com.brivazo.dy.shop.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.ixronex.utils.AppLogger;
import com.brivazo.hotpatch.BreakPreverified;

public class FontFitTextView extends TextView {
    /**
     * Scratch Paint for trial sizes, so measuring never changes the size the view actually draws
     * with.
     */
    private Paint testPaint;
    private float minTextSize, maxTextSize;
    private int mMaxWidth;

    public FontFitTextView(Context context) {
        super(context);
        // Never taken; keeps a reference to the hotpatch BreakPreverified class.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        initPaint();
    }

    public FontFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        testPaint = new Paint();
        // The paint is copied once, so changes made to the view's paint after construction are not
        // reflected in trial measurements.
        testPaint.set(getPaint());
        // These limits are pixel sizes, because the fitted size is applied with COMPLEX_UNIT_PX.
        maxTextSize = 100f;
        minTextSize = 10;
        setSingleLine(true);
    }

    /* Re size the font so the specified text fits in the text box
     * assuming the text box is the specified width. */
    private void fitTextToWidth(String text, int textWidth) {
        AppLogger.errorWithTag("√√√√√√√√√√√√", "textWidth: " + textWidth);
        // A width of zero or less leaves the text size unchanged. This includes the default 0 when
        // setmMaxWidth was never called.
        if (textWidth > 0) {
            int availableWidth = textWidth - this.getPaddingLeft()
                    - this.getPaddingRight();
            AppLogger.errorWithTag("√√√√√√√√√√√√", "availableWidth: "
                    + availableWidth);
            // reset text size
            float trySize = maxTextSize;
            testPaint.setTextSize(trySize);
            AppLogger.errorWithTag("√√√√√√√√√√√√", "testPaint.measureText(text): "
                    + testPaint.measureText(text));
            // Each pass measures at the size set in the previous pass. Example: with no padding
            // and availableWidth 200, suppose the text measures 240 at 100px and 198 at 82px. The
            // loop then tries 99, 98 and so on, and exits at 82.
            while ((trySize > minTextSize)
                    && (testPaint.measureText(text) > availableWidth)) {
                // reduce the text size
                trySize--;
                // minTextSize is a hard floor: the search stops there even if the text is still
                // wider than availableWidth.
                if (trySize <= minTextSize) {
                    trySize = minTextSize;
                    break;
                }
                AppLogger.errorWithTag("√√√√√√√√√√√√",
                        "after, testPaint.measureText(text): "
                                + testPaint.measureText(text));
                AppLogger.errorWithTag("√√√√√√√√√√√√", "trySize: " + trySize);
                testPaint.setTextSize(trySize);
            }
            // set the text size
            setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before,
            int count) {
        AppLogger.errorWithTag("√√√√√√√√√√√√",
                "===============onTextChanged:===============");
        AppLogger.errorWithTag("√√√√√√√√√√√√", "text: " + text.toString());
        // Lets the view measure itself against the new text first; the fit itself uses mMaxWidth,
        // not the measured width.
        this.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
                0, View.MeasureSpec.UNSPECIFIED));
        // If we need to shrink the font, do it.
        fitTextToWidth(text.toString(), mMaxWidth);
    }

    /**
     * Only logs the new width and the current text size; a size change does not refit the text.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        AppLogger.errorWithTag("√√√√√√√√√√√√",
                "===============onSizeChanged:===============");
        AppLogger.errorWithTag("√√√√√√√√√√√√", "w: " + w);
        AppLogger.errorWithTag("√√√√√√√√√√√√", "oldW: " + w);
        AppLogger.errorWithTag("√√√√√√√√√√√√", "textSize: " + getTextSize());
    }

    public float getMinTextSize() {
        return minTextSize;
    }

    /**
     * Takes effect on the next text change; sizes are whole pixels.
     */
    public void setMinTextSize(int minTextSize) {
        this.minTextSize = minTextSize;
    }

    public float getMaxTextSize() {
        return maxTextSize;
    }

    public void setMaxTextSize(int maxTextSize) {
        this.maxTextSize = maxTextSize;
    }

    /**
     * Total width in pixels, padding included, that later text changes are fitted against; setting
     * it does not refit the current text.
     */
    public void setmMaxWidth(int mMaxWidth) {
        this.mMaxWidth = mMaxWidth;
    }

}
