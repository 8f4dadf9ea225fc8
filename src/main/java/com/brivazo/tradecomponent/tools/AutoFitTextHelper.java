/*
 * Shrinks a TextView's text size until its text fits the view's width within its line limit. The
 * search runs between the configured maximum size and zero, and the result is never allowed below
 * the minimum size. Once enabled, the helper re-fits after every text change and every layout
 * change. It keeps the user-chosen base size in mTextSize so that disabling can restore it. Each
 * change to precision, minimum, maximum or max lines triggers a re-fit. Listeners are told about
 * every size that actually changed.
 */
package com.brivazo.tradecomponent.tools;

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

import com.brivazo.tradecomponent.R;

import java.util.ArrayList;

public class AutoFitTextHelper {

    public interface OnTextSizeChangeListener {
        void onTextSizeChange(float textSize, float oldTextSize);
    }

    // Minimum text size for this text view
    private static final int DEFAULT_MIN_TEXT_SIZE_SP = 8;

    // Incremental step for binary search that determines appropriate size
    private static final float DEFAULT_PRECISION = 0.5f;
    private static final String TAG = "AutoFitTextHelper";

    private static final boolean DEBUG = false;

    /**
     * 使TextView文字根据内容自适应大小 Creates a new auto-fit text helper for the specified text view.
     * 
     * @param textView the text view to apply auto-fit behavior
     */
    public static AutoFitTextHelper create(TextView textView) {
        return createFromAttributesWithStyle(textView, null, 0);
    }

    public static AutoFitTextHelper createFromAttributes(TextView textView, AttributeSet attrs) {
        return createFromAttributesWithStyle(textView, attrs, 0);
    }

    /**
     * Reads the sizeToFit, minTextSize and precision attributes, using the helper's current values
     * as defaults. minTextSize is read as whole pixels and applied in pixel units. sizeToFit
     * defaults to true, so a helper built without attrs is always enabled.
     */
    public static AutoFitTextHelper createFromAttributesWithStyle(TextView textView,
            AttributeSet attrs, int defStyleAttr) {
        boolean sizeToFit = true;
        AutoFitTextHelper helper = new AutoFitTextHelper(textView);
        if (attrs != null) {
            Context context = textView.getContext();

            // Set defaults using current helper settings
            final int minTextSize = (int) helper.getMinTextSize();
            final float precision = helper.getPrecision();

            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutofitTextView,
                    defStyleAttr, 0);
            sizeToFit = a.getBoolean(R.styleable.AutofitTextView_sizeToFit, true);
            final int minTextSizeAttr = a.getDimensionPixelSize(
                    R.styleable.AutofitTextView_minTextSize, minTextSize);
            final float precisionAttr = a.getFloat(R.styleable.AutofitTextView_precision, precision);
            a.recycle();

            helper.setMinTextSizeUnit(TypedValue.COMPLEX_UNIT_PX, minTextSizeAttr).setPrecision(
                    precisionAttr);
        }
        helper.setEnabled(sizeToFit);
        return helper;
    }

    private static void autoFitText(TextView textView, TextPaint textPaint, float minTextSize,
            float maxTextSize, int maxLines, float precision) {
        // Values of zero or below, and Integer.MAX_VALUE, mean there is no line limit, so nothing
        // is fitted.
        if (maxLines <= 0 || maxLines == Integer.MAX_VALUE)
            return; // Do not auto-fit
        // A view that has not been laid out yet has zero width; the layout listener re-fits once
        // it has a width.
        int targetWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        if (targetWidth <= 0)
            return; // Short circuit if target width not set

        CharSequence text = textView.getText();
        // Measures the displayed text, for example the single-line form, not the raw text.
        TransformationMethod method = textView.getTransformationMethod();
        if (method != null)
            text = method.getTransformation(text, textView);

        Context context = textView.getContext();
        Resources r = Resources.getSystem();
        DisplayMetrics displayMetrics = ((context != null) ? context.getResources() : r).getDisplayMetrics();

        // Copies the view's paint so that measuring does not change the view's own paint.
        textPaint.set(textView.getPaint());
        textPaint.setTextSize(maxTextSize);
        // Searches only when the text overflows at the maximum size: it is wider than the target
        // on one line, or it wraps past maxLines. Otherwise the maximum size is used as is.
        if ((maxLines == 1 && textPaint.measureText(text, 0, text.length()) > targetWidth)
                || countLines(text, textPaint, maxTextSize, targetWidth, displayMetrics) > maxLines) {
            // The search starts from a lower bound of zero, not minTextSize; the minimum is
            // applied afterwards.
            maxTextSize = findFittingSize(text, textPaint, targetWidth, maxLines, 0, maxTextSize,
                    precision, displayMetrics);
        }
        // Only used min text size if we made it too small
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (maxTextSize < minTextSize) ? minTextSize : maxTextSize);
    }

    // Binary search for a size that fills maxLines lines within the target width
    private static float findFittingSize(CharSequence text, TextPaint textPaint, float targetWidth,
            int maxLines, float minTextSize, float maxTextSize, float precision,
            DisplayMetrics displayMetrics) {
        // Each call tries the midpoint of [min, max]. With max 40 and precision 0.5 it tries 20
        // first, and the range halves each step: 40, 20, 10, 5, 2.5, 1.25, 0.625, 0.3125. After
        // about seven narrowings the range is below precision.
        final float fontSize = (minTextSize + maxTextSize) / 2;
        textPaint.setTextSize(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, fontSize, displayMetrics));

        float textWidth;
        int lineCount;
        StaticLayout layout = null;
        // Single-line text is not wrapped into a layout; it is checked later by its measured width
        // alone.
        if (maxLines != 1) {
            layout = new StaticLayout(text, textPaint, (int) targetWidth, Layout.Alignment.ALIGN_NORMAL,
                    1.0F, 0, true);
            lineCount = layout.getLineCount();
        } else {
            lineCount = 1;
        }
        
        if (lineCount > maxLines) { // Too large (height)
            // Too many lines means the text is too large, so the search continues in the lower
            // half. Once the range is narrower than precision it returns the lower bound.
            return ((maxTextSize - minTextSize < precision) ? minTextSize : findFittingSize(text,
                    textPaint, targetWidth, maxLines, minTextSize, fontSize, precision,
                    displayMetrics));
        } else if (lineCount < maxLines) { // Too small
            // Fewer lines than allowed means the text could grow, so the search continues in the
            // upper half.
            return findFittingSize(text, textPaint, targetWidth, maxLines, fontSize, maxTextSize,
                    precision, displayMetrics);
        } else { // Check width
            if (maxLines == 1) {
                textWidth = textPaint.measureText(text, 0, text.length());
            }else {
                textWidth = 0;
                // For wrapped text, the widest line stands for the text's width.
                for (int i = 0; i < lineCount; i++) {
                    if (layout.getLineWidth(i) > textWidth) {
                        textWidth = layout.getLineWidth(i);
                    }
                }
            }
            // When the line count matches, the width decides the direction. A range narrower than
            // precision ends the search at its lower bound.
            if (maxTextSize - minTextSize < precision) {
                return minTextSize;
            } else if (textWidth > targetWidth) {
                return findFittingSize(text, textPaint, targetWidth, maxLines, minTextSize,
                        fontSize, precision, displayMetrics);
            } else if (textWidth < targetWidth) {
                return findFittingSize(text, textPaint, targetWidth, maxLines, fontSize,
                        maxTextSize, precision, displayMetrics);
            }
            // Reached only when the width equals the target exactly.
            return fontSize;
        }
    }

    private static int countLines(CharSequence text, TextPaint textPaint, float textSize, float width, DisplayMetrics displayMetrics) {
        textPaint.setTextSize(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSize, displayMetrics));
        // Uses the same layout settings as findFittingSize so that both agree on line breaks. The
        // width is truncated to whole pixels.
        StaticLayout layout = new StaticLayout(text, textPaint, (int) width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0, true);
        return layout.getLineCount();
    }

    private static int readMaxLines(TextView textView) {
        int maxLines = -1;
        TransformationMethod method = textView.getTransformationMethod();
        // Single-line transformation means one line. Below Jelly Bean the limit cannot be read, so
        // it stays -1 and fitting is skipped.
        if (method != null && method instanceof SingleLineTransformationMethod) {
            maxLines = 1;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            maxLines = textView.getMaxLines();
        }
        return maxLines;
    }

    private ArrayList<OnTextSizeChangeListener> mListeners;

    private TextPaint mTextPaint;

    private TextView mTextView;

    // True while auto-fitting, so that size changes made by the fit are not taken as the base size
    private boolean mInAutofit;

    /**
     * Base text size in pixels. It is restored when the helper is disabled and is not changed by
     * fitting.
     */
    private float mTextSize;

    private float mPrecision;

    private int mMaxLines;

    private float mMinTextSize;

    private float mMaxTextSize;

    private TextWatcher mTextWatcher = new TextChangeWatcher();

    private View.OnLayoutChangeListener mLayoutChangeListener = new LayoutChangeListener();

    private boolean mEnabled;

    private AutoFitTextHelper(TextView view) {
        final Context context = view.getContext();
        final Resources r = context.getResources();
        final float scaledDensity = r.getDisplayMetrics().scaledDensity;

        mTextView = view;
        mTextPaint = new TextPaint();

        setCurrentTextSize(view.getTextSize());
        mMaxLines = readMaxLines(view);
        // For example, a scaledDensity of 2.0 gives 8sp × 2 = 16px.
        mMinTextSize = scaledDensity * DEFAULT_MIN_TEXT_SIZE_SP;
        // The maximum starts at the view's size when the helper is built, so fitting only shrinks
        // from there unless a new maximum is set.
        mMaxTextSize = mTextSize;
        mPrecision = DEFAULT_PRECISION;
    }

    public AutoFitTextHelper addListener(OnTextSizeChangeListener listener) {
        if (mListeners == null) {
            mListeners = new ArrayList<OnTextSizeChangeListener>();
        }

        // Duplicates are allowed and are notified once per entry; remove drops only the first
        // match.
        mListeners.add(listener);
        return this;
    }

    public AutoFitTextHelper removeListener(OnTextSizeChangeListener listener) {
        if (mListeners != null) {
            mListeners.remove(listener);
        }
        return this;
    }

    public float getPrecision() {
        return mPrecision;
    }

    public AutoFitTextHelper setPrecision(float precision) {
        // Setters re-fit only when the value actually changes. This avoids needless layouts and
        // listener calls.
        if (mPrecision != precision) {
            mPrecision = precision;
            adjustTextSize();
        }
        return this;
    }

    public float getMinTextSize() {
        return mMinTextSize;
    }

    public AutoFitTextHelper setMinTextSizeSp(float minSizeSp) {
        return setMinTextSizeUnit(TypedValue.COMPLEX_UNIT_SP, minSizeSp);
    }

    public AutoFitTextHelper setMinTextSizeUnit(int unit, float minSize) {
        Context context = mTextView.getContext();
        Resources r = Resources.getSystem();
        if (context != null)
            r = context.getResources();

        // Converts to pixels with the view's display metrics, or the system metrics when there is
        // no context.
        setMinTextSizePx(TypedValue.applyDimension(unit, minSize, r.getDisplayMetrics()));
        return this;
    }

    private void setMinTextSizePx(float minSizePx) {
        if (minSizePx != mMinTextSize) {
            mMinTextSize = minSizePx;
            adjustTextSize();
        }
    }

    public float getMaxTextSize() {
        return mMaxTextSize;
    }

    public AutoFitTextHelper setMaxTextSizeSp(float maxSizeSp) {
        return setMaxTextSizeUnit(TypedValue.COMPLEX_UNIT_SP, maxSizeSp);
    }

    public AutoFitTextHelper setMaxTextSizeUnit(int unit, float maxSize) {
        Context context = mTextView.getContext();
        Resources r = Resources.getSystem();
        if (context != null)
            r = context.getResources();

        setMaxTextSizePx(TypedValue.applyDimension(unit, maxSize, r.getDisplayMetrics()));
        return this;
    }

    private void setMaxTextSizePx(float maxSize) {
        if (maxSize != mMaxTextSize) {
            mMaxTextSize = maxSize;
            adjustTextSize();
        }
    }

    public int getMaxLines() {
        return mMaxLines;
    }

    public AutoFitTextHelper setMaxLines(int maxLines) {
        if (mMaxLines != maxLines) {
            mMaxLines = maxLines;
            adjustTextSize();
        }
        return this;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public AutoFitTextHelper setEnabled(boolean enabled) {
        // The adding and removing of listeners is guarded by the state check. This keeps the
        // watcher and layout listener from being registered twice.
        if (mEnabled != enabled) {
            mEnabled = enabled;
            if (enabled) {
                mTextView.addTextChangedListener(mTextWatcher);
                mTextView.addOnLayoutChangeListener(mLayoutChangeListener);
                adjustTextSize();
            } else {
                mTextView.removeTextChangedListener(mTextWatcher);
                mTextView.removeOnLayoutChangeListener(mLayoutChangeListener);
                // Disabling puts back the base size that was in place before any fitting.
                mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            }
        }
        return this;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public void setTextSize(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setTextSize(int unit, float size) {
        // Sizes set while fitting are skipped, so only outside requests become the new base size.
        if (!mInAutofit) {
            final Context context = mTextView.getContext();
            Resources r = Resources.getSystem();
            if (context != null)
                r = context.getResources();
            setCurrentTextSize(TypedValue.applyDimension(unit, size, r.getDisplayMetrics()));
        }
    }

    private void setCurrentTextSize(float size) {
        if (size != mTextSize) {
            mTextSize = size;
        }
    }

    private void adjustTextSize() {
        // Records the size before fitting so that listeners are told only when the result differs,
        // with both the new and the old size.
        float okTextSize = mTextView.getTextSize();
        mInAutofit = true;
        autoFitText(mTextView, mTextPaint, mMinTextSize, mMaxTextSize, mMaxLines, mPrecision);
        mInAutofit = false;
        float newTextSize = mTextView.getTextSize();
        if (newTextSize != okTextSize) {
            notifyTextSizeChanged(newTextSize, okTextSize);
        }
    }

    private void notifyTextSizeChanged(float textSize, float oldTextSize) {
        if (mListeners != null) {
            for (OnTextSizeChangeListener l : mListeners) {
                l.onTextSizeChange(textSize, oldTextSize);
            }
        }
    }

    /**
     * Only onTextChanged reacts; each text edit re-runs the whole fit.
     */
    private class TextChangeWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            adjustTextSize();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    private class LayoutChangeListener implements View.OnLayoutChangeListener {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom,
                int oldLeft, int oldTop, int oldRight, int oldBottom) {
            adjustTextSize();
        }
    }
}
