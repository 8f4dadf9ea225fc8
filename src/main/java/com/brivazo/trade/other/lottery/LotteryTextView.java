/*
 * Custom view that draws a coupon prize by hand with one reused Paint. With no price it centers
 * placeholder text at 32dp. Otherwise it draws a 16dp currency symbol, a 40dp bold price and a
 * 13dp hint in one row, centered horizontally, each part at its own baseline. setLotteryContent
 * stores the strings and invalidates, so the next onDraw picks them up.
 */
package com.brivazo.trade.other.lottery;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.brivazo.hotpatch.BreakPreverified;

public class LotteryTextView extends View {

    private static final String PLACEHOLDER_TEXT = "好人卡";
    private static final String CURRENCY_SYMBOL = "￥";

    public LotteryTextView(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    public LotteryTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LotteryTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LotteryTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context);
    }

    private Paint mPaint;
    private String price;
    private String mHint;
    /**
     * Reused for text measurement so onDraw does not allocate a Rect on each draw.
     */
    private Rect textBounds;

    private void initialize(Context context) {
        mPaint = new Paint();
        mPaint.setColor(0xffa20929);
        textBounds = new Rect();
    }

    public void setLotteryContent(String couponPrice, String couponTitle) {
        // Null becomes "", so an empty price falls back to the placeholder in onDraw, as does a
        // price that was never set.
        price = TextUtils.isEmpty(couponPrice) ? "" : couponPrice;
        mHint = TextUtils.isEmpty(couponTitle) ? "" : couponTitle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (TextUtils.isEmpty(price)) {
            // setFlags replaces all flags, which also clears any fake bold left from an earlier
            // priced draw.
            mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            mPaint.setTextSize(dipToPx(32));
            mPaint.getTextBounds(PLACEHOLDER_TEXT, 0, PLACEHOLDER_TEXT.length(), textBounds);
            // Integer centering: x = (width - text width) / 2 and baseline y = (height + text
            // height) / 2, which puts the glyphs roughly in the vertical middle.
            canvas.drawText(PLACEHOLDER_TEXT, (getWidth() - textBounds.width()) / 2,
                    (getHeight() + textBounds.height()) / 2, mPaint);
        } else {
            float space = dipToPx(2);
            mPaint.setTextSize(dipToPx(16));
            // Each part is measured at the size it is drawn at. The 2dp gap is added to the price
            // width so the hint starts after it.
            float currencyWidth = mPaint.measureText(CURRENCY_SYMBOL);
            mPaint.setTextSize(dipToPx(40));
            float priceWidth = mPaint.measureText(price) + space;

            mPaint.setTextSize(dipToPx(13));
            float hintWidth = mPaint.measureText(mHint);
            // Centers the whole row. For example, a 300 px view with symbol 10, price plus gap 60
            // and hint 50 gives x = 90, so the price starts at 100 and the hint at 160.
            float x = (getWidth() - currencyWidth - priceWidth - hintWidth) / 2;
            float y = dipToPx(43);

            mPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
            mPaint.setTextSize(dipToPx(40));
            // The price baseline is 43dp from the top; the symbol at 25dp and the hint at 33dp sit
            // higher.
            canvas.drawText(this.price, x + currencyWidth, y, mPaint);

            mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            mPaint.setTextSize(dipToPx(16));
            canvas.drawText(CURRENCY_SYMBOL, x, dipToPx(25), mPaint);

            // An empty hint measured as width 0 and is not drawn.
            if(!TextUtils.isEmpty(mHint)) {
                mPaint.setTextSize(dipToPx(13));
                canvas.drawText(mHint, x + currencyWidth + priceWidth, dipToPx(33), mPaint);
            }
        }
    }

    private float dipToPx(int dip) {
        // Converts dp to pixels with the current display density, e.g. 16dp is 48 px at density 3.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }
}
