/*
 * Custom View that draws a horizontal progress bar as a reached segment, an optional percentage
 * label and an unreached segment. Styling comes from NumberProgressBar styleable attributes, with
 * code defaults as fallback. The Paint objects are built from those fields, so any path that
 * assigns the fields directly must rebuild the paints. Each draw recomputes the rectangles and the
 * text position from the current size, padding, progress and max. The setters keep progress within
 * 0..max and max positive, and the styling and progress are saved to and restored from a Bundle.
 */
package com.brivazo.mgupdate.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgupdate.R;
import com.brivazo.mgupdate.callback.ProgressCallback;

public class NumberProgressBar extends View {

    /**
     * enum which contain values for the progress text visibility
     */
    public enum TextVisibility {
        Visible,

        Invisible;

        TextVisibility() {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {
                }
            }
        }
    }

    /**
     * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState; both must use the same
     * set.
     */
    private final static String instanceKey = "saved_instance";

    private final static String textTextColorKey = "text_color";
    private final static String textTextSizeKey = "text_size";

    private final static String reachedBarHeightKey = "reached_bar_height";
    private final static String reachedBarColorKey = "reached_bar_color";

    private final static String unreachedBarHeightKey = "unreached_bar_height";
    private final static String unreachedBarColorKey = "unreached_bar_color";

    private final static String maxKey = "max";
    private final static String progressKey = "progress";

    private final static String suffixKey = "suffix";
    private final static String prefixKey = "prefix";

    private final static String textVisibilityKey = "text_visibility";

    /**
     * The int read from the progress_text_visibility attribute is compared against this ordinal;
     * any other value hides the text.
     */
    private final static int default_text_visibility = TextVisibility.Visible.ordinal();

    /**
     * Kept above 0 by setMax, which the drawing code relies on when dividing by getMax().
     */
    private int max = 100;
    /**
     * Kept within 0..max by setProgress.
     */
    private int progress = 0;
    /**
     * Wrapped around the percentage number; their setters map null to an empty string.
     */
    private String mSuffix = "%";
    private String prefix = "";

    private final int default_text_color = Color.rgb(66, 145, 241);
    private final int default_reached_color = Color.rgb(66, 145, 241);
    private final int default_unreached_color = Color.rgb(204, 204, 204);

    private Paint reachedBarPaint;
    private Paint unreachedBarPaint;
    private Paint textPaint;

    private String text;
    /**
     * Recomputed on every onDraw; drawReached and drawUnreached record whether the last
     * computation left room for each segment.
     */
    private RectF unreachedRect = new RectF(0, 0, 0, 0);
    private RectF reachedRect = new RectF(0, 0, 0, 0);
    private boolean drawUnreached = true;
    private boolean drawReached = true;
    private float textWidth;

    /**
     * Listener notified when the progress is incremented.
     */
    private ProgressCallback progressListener;

    /**
     * The flag for determine whether show text on the progress bar
     */
    private boolean textVisible = true;

    /**
     * The progress bar default height value(dimension)
     */
    private final float default_reached_bar_height = dpToPx(1.5f);
    /**
     * These initializers call getResources(), which works because instance initializers run after
     * the View superclass constructor and before the constructor body reads these values as
     * defaults.
     */
    private final float default_unreached_bar_height = dpToPx(1.0f);
    private final float default_text_size = spToPx(10);
    private final float default_text_offset = dpToPx(3.0f);

    private float textX;
    private float textY;

    private int reachedBarColor;   // reached from progress 0 to current progress position
    private int unreachedBarColor; // unreached from current progress position to max value
    private int mTextColor;
    private float mTextSize;

    private float reachedBarHeight;
    private float unreachedBarHeight;

    /**
     * Gap in pixels between each bar segment and the label.
     */
    private float mOffset;

    public NumberProgressBar(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        // Passes a theme attribute as the default style, so a theme can style every bar that does
        // not set its own attributes.
        this(context, attrs, 2130772449);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Values come from the XML attributes first, then the style named by defStyleAttr in the
        // theme, then the fixed fallback style; the code defaults apply only when none of these
        // sets a value.
        TypedArray props = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NumberProgressBar, defStyleAttr, 2131427584);

        reachedBarColor = props.getColor(R.styleable.NumberProgressBar_progress_reached_color, default_reached_color);
        unreachedBarColor = props.getColor(R.styleable.NumberProgressBar_progress_unreached_color, default_unreached_color);
        mTextColor = props.getColor(R.styleable.NumberProgressBar_progress_text_color, default_text_color);

        mTextSize = props.getDimension(R.styleable.NumberProgressBar_progress_text_size, default_text_size);

        reachedBarHeight = props.getDimension(R.styleable.NumberProgressBar_progress_reached_bar_height, default_reached_bar_height);
        unreachedBarHeight = props.getDimension(R.styleable.NumberProgressBar_progress_unreached_bar_height, default_unreached_bar_height);

        mOffset = props.getDimension(R.styleable.NumberProgressBar_progress_text_offset, default_text_offset);

        int textVisible = props.getInt(R.styleable.NumberProgressBar_progress_text_visibility, default_text_visibility);
        if (textVisible != TextVisibility.Visible.ordinal()) {
            this.textVisible = false;
        }

        int currProcess = props.getInt(R.styleable.NumberProgressBar_progress_current, 0);
        int maxSize = props.getInt(R.styleable.NumberProgressBar_progress_max, 100);

        setProgress(currProcess);
        setMax(maxSize);

        props.recycle();

        // Must come after the fields are read, since it copies them into the Paint objects.
        initPaints();
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        // Minimum width equals the text size, e.g. 30 px text gives a 30 px minimum before
        // padding.
        return (int) mTextSize;
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        // The tallest of the label size and both bar heights, used when the height is not given
        // exactly.
        return Math.max((int) mTextSize, Math.max((int) reachedBarHeight, (int) unreachedBarHeight));
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        setMeasuredDimension(measureReachProgress(widthMeasureSpec, true),
                measureReachProgress(heightMeasureSpec, false));
    }

    /**
     * Determines the width or height of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @param isWidth     True if get the width, otherwise get the height
     * @return The width or height of the view based on the measurements spec
     * we passed in.
     */
    private int measureReachProgress(final int measureSpec, final boolean isWidth) {
        // EXACTLY uses the given size. Otherwise the minimum plus padding is used, and under
        // AT_MOST the width grows to the full offered size while the height is capped by it.
        // Example: AT_MOST 600 px with 30 px text and 20 px padding gives a width of max(50, 600)
        // = 600 and a height of min(50, 600) = 50.
        int result;
        final int mode = MeasureSpec.getMode(measureSpec);
        final int size = MeasureSpec.getSize(measureSpec);
        final int padding = isWidth ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = (isWidth ? getSuggestedMinimumWidth() : getSuggestedMinimumHeight()) + padding;
            if (mode == MeasureSpec.AT_MOST) {
                if (isWidth) {
                    result = Math.max(result, size);
                } else {
                    result = Math.min(result, size);
                }
            }
        }
        return result;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // Geometry is recomputed on every draw, so changes to size, padding and progress take
        // effect without extra bookkeeping.
        if (textVisible) {
            updateTextAndRects();
        } else {
            updateRectsWithoutText();
        }

        if (drawReached) {
            canvas.drawRect(reachedRect, reachedBarPaint);
        }

        if (drawUnreached) {
            canvas.drawRect(unreachedRect, unreachedBarPaint);
        }

        // text is assigned only by updateTextAndRects, which ran above under the same condition.
        if (textVisible) {
            canvas.drawText(text, textX, textY, textPaint);
        }
    }

    /**
     * The attribute for this drawing may be set by calling setProgressTextColor
     * setProgressReachedBarColor, setProgressUnreachedBarColor
     */
    private void initPaints() {
        // Must be rerun whenever the color or size fields are assigned without the setters, as
        // onRestoreInstanceState does.
        reachedBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        reachedBarPaint.setColor(reachedBarColor);

        unreachedBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unreachedBarPaint.setColor(unreachedBarColor);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(mTextColor);
        textPaint.setTextSize(mTextSize);
    }

    private void updateRectsWithoutText() {
        reachedRect.left = getPaddingLeft();
        reachedRect.top = getHeight() / 2.0f - reachedBarHeight / 2.0f;
        // The reached width is the content width scaled by progress/max: width 220, padding 10 on
        // each side, progress 25 of 100 gives right = 200 / 100 * 25 + 10 = 60.
        reachedRect.right = (getWidth() - getPaddingLeft() - getPaddingRight()) / (getMax() * 1.0f) * getProgress() + getPaddingLeft();
        reachedRect.bottom = getHeight() / 2.0f + reachedBarHeight / 2.0f;

        // left, top, right, bottom
        unreachedRect.left = reachedRect.right;
        // The unreached segment fills the rest up to the right padding, 60 to 210 in the same
        // example; both bars are vertically centered on the view's middle.
        unreachedRect.right = getWidth() - getPaddingRight();
        unreachedRect.top = getHeight() / 2.0f + -unreachedBarHeight / 2.0f;
        unreachedRect.bottom = getHeight() / 2.0f + unreachedBarHeight / 2.0f;
    }

    private void updateTextAndRects() {
        // Integer percentage, truncated: progress 37 of max 200 gives 3700 / 200 = 18, shown as
        // prefix + "18" + suffix, e.g. "18%".
        text = String.format("%d", getProgress() * 100 / getMax());
        text = prefix + text + mSuffix;
        textWidth = textPaint.measureText(text);

        // At zero no reached bar is drawn and the label starts at the left padding.
        if (getProgress() == 0) {
            drawReached = false;
            textX = getPaddingLeft();
        } else {
            drawReached = true;
            reachedRect.left = getPaddingLeft();
            reachedRect.top = getHeight() / 2.0f - reachedBarHeight / 2.0f;
            // The reached bar stops mOffset short of its proportional end so the label sits in the
            // gap: content 200, progress 50 of 100, offset 3 and left padding 10 give right 107
            // and textX 110.
            reachedRect.right = (getWidth() - getPaddingLeft() - getPaddingRight()) / (getMax() * 1.0f) * getProgress() - mOffset + getPaddingLeft();
            reachedRect.bottom = getHeight() / 2.0f + reachedBarHeight / 2.0f;
            textX = reachedRect.right + mOffset;
        }

        // ascent is negative, so subtracting the mean of descent and ascent lowers the baseline
        // and centers the glyphs vertically; the result is truncated to whole pixels.
        textY = (int) (getHeight() / 2.0f
                - ((textPaint.descent() + textPaint.ascent()) / 2.0f));

        // When the label would cross the right padding, it is pinned to the right edge and the
        // reached bar is shortened to keep the gap, as happens near 100%.
        if (textX + textWidth >= getWidth() - getPaddingRight()) {
            textX = getWidth() - getPaddingRight() - textWidth;
            reachedRect.right = textX - mOffset;
        }

        // The unreached bar starts one offset after the label and is skipped when no room is left
        // before the right padding.
        float unreachedBarStart = textX + textWidth + mOffset;
        if (unreachedBarStart >= getWidth() - getPaddingRight()) {
            drawUnreached = false;
        } else {
            drawUnreached = true;
            unreachedRect.left = unreachedBarStart;
            unreachedRect.right = getWidth() - getPaddingRight();
            unreachedRect.top = getHeight() / 2.0f + -unreachedBarHeight / 2.0f;
            unreachedRect.bottom = getHeight() / 2.0f + unreachedBarHeight / 2.0f;
        }
    }

    /**
     * **********************************
     * 			GETTER & SETTER
     * **********************************
     */
    public int getTextColor() {
        return mTextColor;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public int getUnreachedBarColor() {
        return unreachedBarColor;
    }

    public int getReachedBarColor() {
        return reachedBarColor;
    }

    public int getProgress() {
        return progress;
    }

    public int getMax() {
        return max;
    }

    public float getReachedBarHeight() {
        return reachedBarHeight;
    }

    public float getUnreachedBarHeight() {
        return unreachedBarHeight;
    }

    /**
     * Each color and text-size setter updates the field and its Paint together, then calls
     * invalidate to redraw.
     */
    public void setProgressTextSize(final float textSize) {
        this.mTextSize = textSize;
        textPaint.setTextSize(this.mTextSize);
        invalidate();
    }

    public void setProgressTextColor(final int textColor) {
        this.mTextColor = textColor;
        textPaint.setColor(this.mTextColor);
        invalidate();
    }

    public void setUnreachedBarColor(final int barColor) {
        this.unreachedBarColor = barColor;
        unreachedBarPaint.setColor(this.unreachedBarColor);
        invalidate();
    }

    public void setReachedBarColor(final int progressColor) {
        this.reachedBarColor = progressColor;
        reachedBarPaint.setColor(this.reachedBarColor);
        invalidate();
    }

    public void setReachedBarHeight(final float height) {
        this.reachedBarHeight = height;
    }

    public void setUnreachedBarHeight(final float height) {
        this.unreachedBarHeight = height;
    }

    public void setMax(final int max) {
        // Values of 0 or less are ignored, which keeps the divisions by max in the drawing code
        // valid; the current progress is left as it is.
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public void setSuffix(String suffix) {
        // null becomes empty so the label never shows the text "null"; no invalidate here, so a
        // new suffix appears on the next draw.
        if (suffix == null) {
            this.mSuffix = "";
        } else {
            this.mSuffix = suffix;
        }
    }

    public String getSuffix() {
        return mSuffix;
    }

    public void setPrefix(String prefix) {
        if (prefix == null) {
            this.prefix = "";
        } else

            this.prefix = prefix;
    }

    public String getPrefix() {
        return prefix;
    }

    public void incrementProgressBy(final int by) {
        // Non-positive steps leave progress unchanged and steps past max are rejected by
        // setProgress, but the listener is notified either way: at 95 of 100, a step of 10 leaves
        // 95 and reports (95, 100).
        if (by > 0) {
            this.setProgress(getProgress() + by);
        }

        if (progressListener != null) {
            progressListener.onProgress(getProgress(), getMax());
        }
    }

    public void setProgress(final int progress) {
        // Negative values and values above max are silently ignored.
        if (progress <= getMax() && progress >= 0) {
            this.progress = progress;
            invalidate();

        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        // Nests the superclass state under instanceKey so the restore path can unwrap it.
        bundle.putParcelable(instanceKey, super.onSaveInstanceState());
        bundle.putInt(textTextColorKey, getTextColor());
        bundle.putFloat(textTextSizeKey, getTextSize());
        bundle.putFloat(reachedBarHeightKey, getReachedBarHeight());
        bundle.putFloat(unreachedBarHeightKey, getUnreachedBarHeight());
        bundle.putInt(reachedBarColorKey, getReachedBarColor());
        bundle.putInt(unreachedBarColorKey, getUnreachedBarColor());
        bundle.putInt(maxKey, getMax());
        bundle.putInt(progressKey, getProgress());
        bundle.putString(suffixKey, getSuffix());
        bundle.putString(prefixKey, getPrefix());
        bundle.putBoolean(textVisibilityKey, isTextVisible());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        // Only Bundles are unpacked here; any other state goes straight to the superclass.
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;
            mTextColor = bundle.getInt(textTextColorKey);
            mTextSize = bundle.getFloat(textTextSizeKey);
            reachedBarHeight = bundle.getFloat(reachedBarHeightKey);
            unreachedBarHeight = bundle.getFloat(unreachedBarHeightKey);
            reachedBarColor = bundle.getInt(reachedBarColorKey);
            unreachedBarColor = bundle.getInt(unreachedBarColorKey);
            // Paints are rebuilt because the color and size fields were assigned directly above;
            // setMax runs before setProgress so the saved progress is checked against the saved
            // max.
            initPaints();
            setMax(bundle.getInt(maxKey));
            setProgress(bundle.getInt(progressKey));
            setPrefix(bundle.getString(prefixKey));
            setSuffix(bundle.getString(suffixKey));
            setProgressTextVisibility(bundle.getBoolean(textVisibilityKey) ? TextVisibility.Visible : TextVisibility.Invisible);
            super.onRestoreInstanceState(bundle.getParcelable(instanceKey));
            return;
        }
        super.onRestoreInstanceState(state);
    }

    public float dpToPx(float dp){
        // Multiplies by display density and adds 0.5: 1.5 dp at density 2.0 gives 3.5.
        return dp * getResources().getDisplayMetrics().density + 0.5f;
    }

    public float spToPx(float sp) {
        // Multiplies by scaledDensity with no rounding: 10 sp at 2.0 gives 20 px.
        return sp * getResources().getDisplayMetrics().scaledDensity;
    }

    public void setProgressTextVisibility(TextVisibility visibility) {
        textVisible = visibility == TextVisibility.Visible;
        invalidate();
    }

    public boolean isTextVisible() {
        return textVisible;
    }

    public void setOnProgressBarListener(final ProgressCallback listener) {
        // The listener is called only from incrementProgressBy, not from setProgress.
        progressListener = listener;
    }

}
