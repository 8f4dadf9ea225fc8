/*
 * ImageView that draws a price or a price range into a bitmap and displays it. The currency symbol
 * and the decimal parts use small text, and the integer parts use large text, all white and bold.
 * Each setPrice call measures every piece, sizes a bitmap to their total width, draws the pieces
 * left to right on one baseline and sets the bitmap as the image. onMeasure then fits the view to
 * the bitmap's aspect ratio without scaling it up.
 */
package com.brivazo.detail.component.view.moduleview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PriceRangeView extends ImageView {
    private static final String CURRENCY_SYMBOL = "¥ ";

    /**
     * One paint is shared by all pieces, so its text size is set before every measure and draw
     * call.
     */
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float smallTextSize;
    private float priceTextSize;
    private Bitmap priceBitmap;


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PriceRangeView(Context context, AttributeSet attrs, int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context);
    }

    public PriceRangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    public PriceRangeView(Context context) {
        this(context, null);
    }

    public PriceRangeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initialize(Context context) {
        setScaleType(ScaleType.FIT_XY);
        mPaint.setColor(Color.WHITE);
        mPaint.setFakeBoldText(true);
        final float density = getResources().getDisplayMetrics().density;
        // Pixel sizes from dp: at density 3 they are 66px and 126px.
        smallTextSize = 22 * density;
        priceTextSize = 42 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (priceBitmap == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // The width is capped at the bitmap width and the height follows the bitmap ratio.
            // Example: a 300x126 bitmap with 200px available measures 200x84.
            int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
            if (measureWidth > priceBitmap.getWidth()) {
                measureWidth = priceBitmap.getWidth();
            }
            setMeasuredDimension(measureWidth,
                    measureWidth * priceBitmap.getHeight() / priceBitmap.getWidth());
        }
    }

    public void setPrice(float price) {
        mPaint.setTextSize(priceTextSize);
        // Adding .9 before truncating rounds a fractional size up in most cases; 126.5 gives 127.
        final int bitmapHeight = (int) (priceTextSize + .9);

        int intPart = (int) (price);
        int decimalPart = getCents(price, intPart);

        final String priceInt = String.valueOf(intPart);
        final String priceDecimal = formatCents(decimalPart, " ");

        // Measured while the paint still holds the large size; the small-text pieces are measured
        // after the size switch.
        final int priceIntWidth = (int) mPaint.measureText(priceInt, 0, priceInt.length());

        mPaint.setTextSize(smallTextSize);
        final int currencySymbolWidth = (int) mPaint.measureText(CURRENCY_SYMBOL, 0, CURRENCY_SYMBOL.length());
        final int priceDecimalWidth = (int) mPaint.measureText(priceDecimal, 0, priceDecimal.length());

        final int width = priceIntWidth + currencySymbolWidth + priceDecimalWidth;
        // ARGB_4444 with alpha leaves the area around the glyphs transparent.
        priceBitmap = Bitmap.createBitmap(width, bitmapHeight, Bitmap.Config.ARGB_4444);
        priceBitmap.setHasAlpha(true);
        final Canvas canvas = new Canvas(priceBitmap);
        // The baseline is the bitmap bottom minus the small text's descent, since the paint holds
        // the small size here. All pieces share this baseline so they align at the bottom.
        int baseY = (int) (bitmapHeight - mPaint.descent());
        mPaint.setTextSize(smallTextSize);
        canvas.drawText(CURRENCY_SYMBOL, 0, baseY, mPaint);
        canvas.translate(currencySymbolWidth, 0);
        mPaint.setTextSize(priceTextSize);
        canvas.drawText(priceInt, 0, baseY, mPaint);
        canvas.translate(priceIntWidth, 0);
        mPaint.setTextSize(smallTextSize);
        canvas.drawText(priceDecimal, 0, baseY, mPaint);

        setImageBitmap(priceBitmap);
    }

    public void setPrice(float fromPrice, float toPrice) {
        mPaint.setTextSize(priceTextSize);
        final int bitmapHeight = (int) (priceTextSize + .9);

        int fromInt = (int) (fromPrice);
        int fromDecimal = getCents(fromPrice, fromInt);

        final String fromPriceInt = String.valueOf(fromInt);
        // The "from" decimal ends in "~" and the "to" decimal ends in a space. For 12.5 to 20 the
        // pieces read "¥ ", "12", ".5~", "20", " ".
        final String fromPriceDecimal = formatCents(fromDecimal, "~");

        final int fromPriceIntWidth = (int) mPaint.measureText(fromPriceInt, 0, fromPriceInt.length());

        int toInt = (int) (toPrice);
        int toDecimal = getCents(toPrice, toInt);

        final String toPriceInt = String.valueOf(toInt);
        final String toPriceDecimal = formatCents(toDecimal, " ");

        final int toPriceIntWidth = (int) mPaint.measureText(toPriceInt, 0, toPriceInt.length());

        mPaint.setTextSize(smallTextSize);
        final int currencySymbolWidth = (int) mPaint.measureText(CURRENCY_SYMBOL, 0, CURRENCY_SYMBOL.length());
        final int fromPriceDecimalWidth = (int) mPaint.measureText(fromPriceDecimal, 0, fromPriceDecimal.length());
        final int toPriceDecimalWidth = (int) mPaint.measureText(toPriceDecimal, 0, toPriceDecimal.length());

        final int width = currencySymbolWidth + fromPriceIntWidth + fromPriceDecimalWidth +
                + toPriceIntWidth + toPriceDecimalWidth;
        priceBitmap = Bitmap.createBitmap(width, bitmapHeight, Bitmap.Config.ARGB_4444);
        priceBitmap.setHasAlpha(true);
        final Canvas canvas = new Canvas(priceBitmap);
        int baseY = (int) (bitmapHeight - mPaint.descent());
        mPaint.setTextSize(smallTextSize);
        canvas.drawText(CURRENCY_SYMBOL, 0, baseY, mPaint);
        canvas.translate(currencySymbolWidth, 0);
        mPaint.setTextSize(priceTextSize);
        canvas.drawText(fromPriceInt, 0, baseY, mPaint);
        canvas.translate(fromPriceIntWidth, 0);
        mPaint.setTextSize(smallTextSize);
        canvas.drawText(fromPriceDecimal, 0, baseY, mPaint);
        canvas.translate(fromPriceDecimalWidth, 0);
        mPaint.setTextSize(priceTextSize);
        canvas.drawText(toPriceInt, 0, baseY, mPaint);
        canvas.translate(toPriceIntWidth, 0);
        mPaint.setTextSize(smallTextSize);
        canvas.drawText(toPriceDecimal, 0, baseY, mPaint);
        canvas.translate(toPriceDecimalWidth, 0);

        setImageBitmap(priceBitmap);
    }

    private int getCents(float price, int intPart) {
        // Cents are the fractional part times 100, truncated after adding 0.1. A float result such
        // as 28.99998 becomes 29 instead of 28.
        return (int) ((price * 100 - intPart * 100f) + 0.1f);
    }

    /**
     * Zero cents yields just def. Otherwise: 5 gives ".05" + def, 50 gives ".5" + def, and 25
     * gives ".25" + def.
     */
    private String formatCents(int cents, String def) {
        String result = def;
        if (cents != 0) {
            if (cents < 10) {
                result = ".0" + cents + def;
            } else if (cents % 10 == 0) {
                result = "." + (cents / 10) + def;
            } else {
                result = "." + cents + def;
            }
        }
        return result;
    }
}
