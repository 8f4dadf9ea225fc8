/*
 * Sticker variant for type 1 data that draws the data's signal text over a nine-patch built from
 * the source bitmap. setupSticker rejects other types before the base setup runs.
 * createContentView renders the text into a new bitmap, shrinking the font until it fits the
 * content inset, and passes that bitmap on to the base class. computeContentSize gives the target
 * size that renderSignal reads, and renderSignal overwrites it with the size it actually drew.
 */
package com.brivazo.transformersdk;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.transformersdk.data.StickerData;
import com.brivazo.transformersdk.data.internal.Inset;
import com.brivazo.transformersdk.util.BackgroundDrawables;
import com.brivazo.transformersdk.util.BitmapScaler;

/**
 * Adds only text rendering and sizing; everything else comes from Sticker.
 */
public class SignalSticker extends Sticker {

    public SignalSticker(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    public SignalSticker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SignalSticker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void setupSticker(Stage stage, Bitmap image, StickerData stickerData, boolean editable) {
        // Only type 1 data is accepted, and the check runs before any base setup.
        if (stickerData.type != 1) {
            throw new IllegalArgumentException("Except a data of signal sticker!");
        }
        super.setupSticker(stage, image, stickerData, editable);
    }

    @Override
    protected View createContentView(Bitmap source, int[] contentSize) {
        // renderSignal runs first as the argument, so contentSize already holds the rendered size
        // when the base method receives it.
        return super.createContentView(renderSignal(getStickerData(), source, contentSize,
                getContext()), contentSize);
    }

    /**
     * @param result [0]-width,[1]-height
     */
    public static Bitmap renderSignal(StickerData data, Bitmap source, int[] result, Context context) {
        // result is read as the target size for the content area, then overwritten with the
        // rendered view's size.
        Resources resources = context.getResources();
        Bitmap bg = BitmapScaler.createDensityBitmap(source, resources.getDisplayMetrics());
        TextView signal = new TextView(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        signal.setLayoutParams(lp);
        signal.setText(data.signal);
        final Inset contentInsetRatio = data.getContentInset();
        // The whole bitmap spans 0 to 100 percent, and contentInsetRatio marks, in the same
        // percent units, where the text goes.
        final Inset orignalInset = new Inset(0f, 0f, 100f, 100f);
        Drawable drawable = BackgroundDrawables.createNinePatch(
                orignalInset, contentInsetRatio, bg, context);
        signal.setBackgroundDrawable(drawable);
        signal.setTextColor(Color.parseColor(data.textColor));
        signal.setGravity(Gravity.CENTER);
        signal.setEllipsize(TextUtils.TruncateAt.END);
        Resources res = resources;
        float density = res.getDisplayMetrics().density;
        // Data sizes are halved and then scaled by density, truncating to int. Example: 40 at
        // density 3 gives 20 * 3 = 60px.
        int maxTextSize = (data.maxTextSize / 2);
        int minTextSize = (data.minTextSize / 2);
        maxTextSize *= density;
        minTextSize *= density;
        int calculatedTextHeight = 0;
        // Content area in pixels from the inset percentages of the target size. Example: left 10
        // and right 90 on a width of 300 gives 240.
        int maxContentWidth = (int) ((contentInsetRatio.right - contentInsetRatio.left) / 100f * result[0]);
        int maxContentHeight = (int) ((contentInsetRatio.bottom - contentInsetRatio.top) / 100f * result[1]);
        Paint paint = new Paint();
        paint.setTextSize(maxTextSize);
        int targetWidth = (int) paint.measureText(data.signal);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Text height is the distance from the font's top to its bottom, not its baseline height.
        calculatedTextHeight = (int) (Math.abs(fm.top) + Math.abs(fm.bottom));
        int calculatedTextWidth = targetWidth;
        // shrink the text size until the text fits into the content area
        while ((calculatedTextWidth > maxContentWidth || calculatedTextHeight > maxContentHeight)
                && maxTextSize > minTextSize) {
            // Shrinks one pixel per step and stops at minTextSize even if the text still
            // overflows.
            --maxTextSize;
            paint.setTextSize(maxTextSize);
            calculatedTextWidth = (int) paint.measureText(data.signal);
            fm = paint.getFontMetrics();
            calculatedTextHeight = (int) (Math.abs(fm.top) + Math.abs(fm.bottom));
        }
        // The pixel size is divided by density and given to setTextSize, which reads it as sp.
        // Example: 57px at density 3 becomes 19.
        int bestTextSize = (int) (maxTextSize / density);
        signal.setTextSize(bestTextSize);
        // Unspecified measuring gives the text's natural size plus the nine-patch padding.
        signal.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        final int width = signal.getMeasuredWidth();
        final int height = signal.getMeasuredHeight();
        result[0] = width;
        result[1] = height;
        ViewGroup parent = new RelativeLayout(context);
        parent.addView(signal);
        // The view is never attached to a window, so it is laid out by hand at its measured size
        // before being drawn into the bitmap.
        signal.layout(0, 0, width, height);
        Bitmap content = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas contentCanvas = new Canvas(content);
        signal.draw(contentCanvas);
        return content;
    }

    @Override
    protected int[] computeContentSize(Bitmap source) {
        // Half of each pixel dimension is treated as dp. Example: a 200x100 source at density 2
        // gives 200x100 pixels.
        return new int[] {
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, source.getWidth() >> 1, getResources()
                        .getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, source.getHeight() >> 1, getResources()
                        .getDisplayMetrics())
        };
    }

}
