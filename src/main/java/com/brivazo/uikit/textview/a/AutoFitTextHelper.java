/*
 * Shrinks a TextView's text so it fits the view's content width within a line limit. The size
 * stays between a minimum and a maximum, and the maximum starts as the view's size when the helper
 * is built. The factory methods read optional style attributes and then enable fitting, which
 * attaches a text watcher and a layout-change listener. Those two, and the limit, precision and
 * line setters when their value changes, all call refitText. It wraps applyAutoFit in
 * mInternalResize; applyAutoFit measures the transformed text with a private TextPaint and, on
 * overflow, bisects a size in findTextSize.
 */
package com.brivazo.uikit.textview.a;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.uikit.textview.R;

import java.util.ArrayList;

public class AutoFitTextHelper {
    private static final String TAG = "AutoFitTextHelper";
    private static final boolean DEBUG = false;

    /**
     * Sizes are in pixels, as read from TextView.getTextSize, and the call comes only after a
     * refit that actually changed the size.
     */
    public interface OnTextSizeChangeListener {
        void onTextSizeChanged(float newSize, float oldSize);
    }

    /**
     * Kept in sp here; the constructor turns it into pixels.
     */
    private static final int MIN_TEXT_SIZE_SP = 8;
    /**
     * Stop width for the bisection, in pixels: the search ends once its interval is narrower than
     * this.
     */
    private static final float DEFAULT_PRECISION = 0.5f;

    public static AutoFitTextHelper createDefault(TextView textView) {
        return createWithStyle(textView, null, 0);
    }

    public static AutoFitTextHelper create(TextView textView, AttributeSet attrs) {
        return createWithStyle(textView, attrs, 0);
    }

    /**
     * Without attrs, fitting is simply enabled with the defaults. With attrs, the current minimum
     * (cast to int pixels) and precision are the fallbacks for missing attributes. The minimum is
     * read as a pixel dimension and applied again with the PX unit, and sizeToFit, true by
     * default, decides whether setEnabled attaches the listeners.
     */
    public static AutoFitTextHelper createWithStyle(TextView textView, AttributeSet attrs,
                                                    int defStyle) {
        AutoFitTextHelper helper = new AutoFitTextHelper(textView);

        boolean sizeToFit = true;
        if (attrs != null) {
            Context context = textView.getContext();
            int minTextSize = (int) helper.getMinTextSize();
            float precision = helper.getPrecision();
            TypedArray ta = context.obtainStyledAttributes(
                    attrs, R.styleable.AutofitTextView, defStyle, 0);

            sizeToFit = ta.getBoolean(R.styleable.AutofitTextView_sizeToFit, true);
            minTextSize = ta.getDimensionPixelSize(
                    R.styleable.AutofitTextView_minTextSize, minTextSize);
            precision = ta.getFloat(R.styleable.AutofitTextView_precision, precision);

            // Every value needed later is already copied into locals before the TypedArray is
            // released.
            ta.recycle();

            helper.setMinTextSizeUnit(TypedValue.COMPLEX_UNIT_PX, minTextSize)
                    .setPrecision(precision);
        }

        // mEnabled starts false, so passing false changes nothing, while true attaches both
        // listeners and runs the first refit.
        helper.setEnabled(sizeToFit);

        return helper;
    }

    /**
     * Leaves the size alone when there is no finite line limit (-1 from getMaxLinesOf, or
     * Integer.MAX_VALUE from the view) or when there is no content width yet, as before the first
     * layout. The layout-change listener refits again once a width exists.
     */
    private static void applyAutoFit(TextView textView,
                                     TextPaint paint, float minTextSize, float maxTextSize,
                                     int maxLines, float precision) {
        if (maxLines <= 0 || maxLines == Integer.MAX_VALUE) {
            return;
        }

        int targetWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        if (targetWidth <= 0) {
            return;
        }

        // Measuring the transformed text keeps the result in line with what the TextView draws,
        // such as a password or single-line transformation.
        CharSequence text = textView.getText();
        final TransformationMethod method = textView.getTransformationMethod();
        if (method != null) {
            text = method.getTransformation(text, textView);
        }

        Context context = textView.getContext();
        Resources r = context == null ? Resources.getSystem() : context.getResources();
        DisplayMetrics displayMetrics = r.getDisplayMetrics();

        // Copying the view's paint carries over its typeface and other text attributes, so
        // measurements match the view; only the size is then changed.
        paint.set(textView.getPaint());

        paint.setTextSize(maxTextSize);
        boolean needsRescale = false;
        // A rescale is needed when one-line text is wider than the content width, or when wrapping
        // at the maximum gives more lines than allowed. Otherwise the maximum size is applied, so
        // text grows back after it gets shorter.
        if ((maxLines == 1 && paint.measureText(text, 0, text.length()) > targetWidth)
                || (getLineCountAt(text, paint, maxTextSize, targetWidth, displayMetrics) > maxLines)) {
            needsRescale = true;
        }

        float textSize = maxTextSize;
        if (needsRescale) {
            textSize = findTextSize(text, paint, targetWidth, maxLines,
                    /*start = */0, maxTextSize, precision, displayMetrics);
        }

        // The result is floored at minTextSize, so very long text can still overflow at the
        // minimum.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize < minTextSize ? minTextSize : textSize);
    }

    /**
     * Bisects pixel sizes in [start, end], measuring at the midpoint: too many lines moves to the
     * lower half, too few to the upper half. With exactly maxLines the widest line decides, and an
     * exact width match returns the midpoint. Once the interval is narrower than precision the
     * lower bound start is returned, which is 0 or a midpoint that measured as fitting. With end
     * 40 and precision 0.5 the widths run 40, 20, 10, 5, 2.5, 1.25, 0.625, 0.3125, so the stop is
     * reached after about eight levels.
     */
    private static float findTextSize(CharSequence text, TextPaint paint, float targetWidth,
                                      int maxLines, float start, float end, float precision, DisplayMetrics displayMetrics) {

        float mid = (start + end) / 2f;
        // COMPLEX_UNIT_PX returns the value unchanged, so mid is applied directly as pixels.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mid, displayMetrics));

        int lineCount = 0;
        StaticLayout layout = null;
        float maxLineWidth = 0;
        // A one-line limit skips wrapping and counts as a single line, so the width measured below
        // makes the decision.
        if (maxLines != 1) {
            layout = new StaticLayout(text, paint, (int) targetWidth, Layout.Alignment.ALIGN_NORMAL,
                    1.0f, 0.0f, true);
            lineCount = layout.getLineCount();
        } else {
            lineCount = 1;
        }

        if (lineCount > maxLines) {
            if ((end - start) < precision) {
                return start;
            }

            return findTextSize(text, paint, targetWidth, maxLines, start, mid, precision, displayMetrics);
        } else if (lineCount < maxLines) {
            return findTextSize(text, paint, targetWidth, maxLines, mid, end, precision, displayMetrics);
        } else {
            if (maxLines == 1) {
                maxLineWidth = paint.measureText(text, 0, text.length());
            } else {
                // StaticLayout wraps at targetWidth, so the widest line is compared against the
                // same width used for wrapping.
                for (int i = 0; i < lineCount; i ++) {
                    if (layout.getLineWidth(i) > maxLineWidth) {
                        maxLineWidth = layout.getLineWidth(i);
                    }
                }
            }

            if ((end - start) < precision) {
                return start;
            }

            if (maxLineWidth > targetWidth) {
                return findTextSize(text, paint, targetWidth, maxLines, start, mid, precision, displayMetrics);
            } else if (maxLineWidth < targetWidth) {
                return findTextSize(text, paint, targetWidth, maxLines, mid, end, precision, displayMetrics);
            } else {
                return mid;
            }
        }
    }

    /**
     * Wraps the text at the given size and width with no extra line spacing and returns the
     * resulting line count. It changes the paint's size as a side effect, and callers set the size
     * again before the next measurement.
     */
    private static int getLineCountAt(CharSequence text, TextPaint paint,
                                      float textSize, float targetWidth, DisplayMetrics displayMetrics) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSize, displayMetrics));

        StaticLayout layout = new StaticLayout(text, paint, (int) targetWidth,
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);

        return layout.getLineCount();
    }

    /**
     * A single-line transformation counts as a limit of 1. TextView.getMaxLines exists only from
     * API 16, and the -1 returned below that makes applyAutoFit skip fitting.
     */
    private static int getMaxLinesOf(TextView textView) {
        final TransformationMethod method = textView.getTransformationMethod();
        if (method != null && method instanceof SingleLineTransformationMethod) {
            return 1;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return  textView.getMaxLines();
        } else {
            return -1;
        }
    }

    private TextView mTextView;

    private TextPaint mTextPaint;

    /**
     * Base size in pixels, recorded by setTextSize outside refits and restored by
     * setEnabled(false); fitting never changes it.
     */
    private float mTextSize;

    /**
     * Captured from the view once at construction; after that only setMaxLines changes it.
     */
    private int mMaxLines;

    private float mMinTextSize;
    /**
     * Upper bound in pixels, the view's size at construction unless set; every search starts from
     * here.
     */
    private float mMaxTextSize;

    private float mPrecision;

    private boolean mEnabled;
    /**
     * True only while refitText runs applyAutoFit, so setTextSize ignores sizes set by the fitting
     * itself.
     */
    private boolean mInternalResize;

    /**
     * Created on the first registration. Duplicates are kept, and a listener added twice is
     * notified twice.
     */
    private ArrayList<OnTextSizeChangeListener> mListeners;

    private AutoFitTextHelper(TextView textView) {
        // Boolean.FALSE unboxes to false, so this block never executes; it only names the
        // BreakPreverified class.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifyClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        // Created once, so setEnabled adds and removes the same instances.
        mTextWatcher = new TextChangeWatcher();
        mLayoutChangeListener = new LayoutChangeListener();

        float scaledDensity = textView.getContext().getResources().getDisplayMetrics().scaledDensity;

        mTextView = textView;

        mTextPaint = new TextPaint();
        // The view's current size becomes both the base size and, below, the maximum.
        setCurrentTextSize(textView.getTextSize());

        mMaxLines = getMaxLinesOf(textView);
        // 8 sp turned into pixels, for example 16 px at scaledDensity 2.
        mMinTextSize = MIN_TEXT_SIZE_SP * scaledDensity;
        mMaxTextSize = mTextSize;
        mPrecision = DEFAULT_PRECISION;
    }
    /**
     * Returns this for chaining and does not filter duplicates.
     */
    public AutoFitTextHelper addOnTextSizeChangeListener(OnTextSizeChangeListener listener) {
        if (mListeners == null) {
            mListeners = new ArrayList<OnTextSizeChangeListener>();
        }
        mListeners.add(listener);
        return this;
    }

    /**
     * Removes a single occurrence; an unknown listener or a list not yet created changes nothing.
     */
    public AutoFitTextHelper removeOnTextSizeChangeListener(OnTextSizeChangeListener listener) {
        if (mListeners != null) {
            mListeners.remove(listener);
        }
        return this;
    }

    public float getPrecision() {
        return mPrecision;
    }

    /**
     * Refits only when the value differs, so setting the current precision again does no work.
     */
    public AutoFitTextHelper setPrecision(float precision) {
        if (this.mPrecision != precision) {
            this.mPrecision = precision;
            refitText();
        }
        return this;
    }

    public float getMinTextSize() {
        return mMinTextSize;
    }

    /**
     * Takes the value in sp; setMinTextSizeUnit accepts other units.
     */
    public AutoFitTextHelper setMinTextSize(float minTextSize) {
        return setMinTextSizeUnit(TypedValue.COMPLEX_UNIT_SP, minTextSize);
    }

    /**
     * Converts with the view's display metrics, or the system ones if the view has no context, and
     * stores pixels; 10 sp at scaledDensity 3 becomes 30 px.
     */
    public AutoFitTextHelper setMinTextSizeUnit(int unit, float minTextSize) {
        Context context = mTextView.getContext();
        Resources r = context == null ? Resources.getSystem() : context.getResources();
        setMinTextSizePx(TypedValue.applyDimension(unit, minTextSize, r.getDisplayMetrics()));
        return this;
    }

    private void setMinTextSizePx(float minTextSize) {
        if (minTextSize != this.mMinTextSize) {
            this.mMinTextSize = minTextSize;
            refitText();
        }
    }

    public float getMaxTextSize() {
        return mMaxTextSize;
    }

    /**
     * Takes the value in sp. A larger maximum can make text bigger than the view's original size,
     * since only the maximum bounds the search.
     */
    public AutoFitTextHelper setMaxTextSize(float maxTextSize) {
        return setMaxTextSizeUnit(TypedValue.COMPLEX_UNIT_SP, maxTextSize);
    }

    public AutoFitTextHelper setMaxTextSizeUnit(int unit, float maxTextSize) {
        Context context = mTextView.getContext();
        Resources r = context == null ? Resources.getSystem() : context.getResources();
        setMaxTextSizePx(TypedValue.applyDimension(unit, maxTextSize, r.getDisplayMetrics()));
        return this;
    }

    private void setMaxTextSizePx(float maxTextSize) {
        if (maxTextSize != this.mMaxTextSize) {
            this.mMaxTextSize = maxTextSize;
            refitText();
        }
    }

    public int getMaxLines() {
        return mMaxLines;
    }

    /**
     * Replaces the limit captured at construction; 0, a negative value or Integer.MAX_VALUE makes
     * applyAutoFit do nothing.
     */
    public AutoFitTextHelper setMaxLines(int maxLines) {
        if (this.mMaxLines != maxLines) {
            this.mMaxLines = maxLines;
            refitText();
        }
        return this;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * Enabling attaches both listeners and fits at once. Disabling detaches them and sets the view
     * to mTextSize, the last size recorded through setTextSize, not the last fitted size.
     */
    public AutoFitTextHelper setEnabled(boolean enabled) {
        if (this.mEnabled != enabled) {
            this.mEnabled = enabled;
            if (enabled) {
                mTextView.addTextChangedListener(mTextWatcher);
                mTextView.addOnLayoutChangeListener(mLayoutChangeListener);
                refitText();
            } else {
                mTextView.removeTextChangedListener(mTextWatcher);
                mTextView.removeOnLayoutChangeListener(mLayoutChangeListener);
                mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            }
        }
        return this;
    }

    public float getTextSize() {
        return mTextSize;
    }

    /**
     * Uses sp, matching TextView.setTextSize(float).
     */
    public void setTextSize(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * Records the requested base size in pixels without resizing the view. The call is ignored
     * while mInternalResize is set, so a size applied by refitText is never taken as the base.
     */
    public void setTextSize(int unit, float size) {
        if (!mInternalResize) {
            Context context = mTextView.getContext();
            Resources r = context == null ? Resources.getSystem() : context.getResources();
            setCurrentTextSize(TypedValue.applyDimension(unit, size, r.getDisplayMetrics()));
        }
    }

    private void setCurrentTextSize(float size) {
        if (this.mTextSize != size) {
            this.mTextSize = size;
        }
    }

    private TextWatcher mTextWatcher;

    /**
     * Only onTextChanged acts: each edit refits, and applyAutoFit reads the new text from the
     * view.
     */
    private class TextChangeWatcher implements TextWatcher {
        private TextChangeWatcher() {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverifyClass = BreakPreverified.class;
                } catch (Throwable e) {}
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            refitText();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    private View.OnLayoutChangeListener mLayoutChangeListener;

    /**
     * Every layout change refits, which covers the first layout that gives a positive width and
     * any later width change.
     */
    private class LayoutChangeListener implements View.OnLayoutChangeListener {
        private LayoutChangeListener() {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverifyClass = BreakPreverified.class;
                } catch (Throwable e) {}
            }
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                   int oldTop, int oldRight, int oldBottom) {
            refitText();
        }
    }
    /**
     * Reads the view's size before and after fitting, so listeners hear only about a real change.
     */
    private void refitText() {
        final float oldTextSize = mTextView.getTextSize();
        mInternalResize = true;
        applyAutoFit(mTextView, mTextPaint, mMinTextSize, mMaxTextSize, mMaxLines, mPrecision);
        mInternalResize = false;
        final float newTextSize = mTextView.getTextSize();
        if (newTextSize != oldTextSize) {
            notifyTextSizeChanged(newTextSize, oldTextSize);
        }
    }
    /**
     * Listeners run in registration order, with both sizes in pixels.
     */
    private void notifyTextSizeChanged(float newSize, float oldSize) {
        if (mListeners != null) {
            for (OnTextSizeChangeListener listener : mListeners) {
                listener.onTextSizeChanged(newSize, oldSize);
            }
        }
    }
}
