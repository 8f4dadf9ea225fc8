/*
 * Draws a lottery prize as a small currency sign, a large bold price and a smaller hint, centred
 * together on one row. When no price is set, it draws a fixed fallback string centred in the view
 * instead. setLotteryContent stores the texts and invalidates, and onDraw reuses one Paint and
 * Rect, resetting flags and size before each piece.
 */
package com.brivazo.gotrade.other.lottery;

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

public class LotteryTextView extends View {
    private static final String EMPTY_HINT = "好人卡";
    private static final String PRICE_UNIT = "￥";
    private String mPrize, mHint;

    private Paint mPaint;
    private Rect mRect;

    public LotteryTextView(Context context) {
        this(context, null);
    }

    public LotteryTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LotteryTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LotteryTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context);
    }

    private void initialize(Context context) {
        mPaint = new Paint();
        mPaint.setColor(0xffa20929);
        mRect = new Rect();
    }

    public void setLotteryContent(String price, String hint) {
        // Null or empty inputs become empty strings; an empty price switches onDraw to the
        // fallback text.
        mPrize = TextUtils.isEmpty(price) ? "" : price;
        mHint = TextUtils.isEmpty(hint) ? "" : hint;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Also true before setLotteryContent is first called, since mPrize starts null.
        if (TextUtils.isEmpty(mPrize)) {
            mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            mPaint.setTextSize(getRealPx(32));
            mPaint.getTextBounds(EMPTY_HINT, 0, EMPTY_HINT.length(), mRect);
            float x = (getWidth() - mRect.width()) / 2;
            // drawText takes a baseline, so adding the bounds height centres the glyph box, e.g.
            // height 100 with bounds 40 gives baseline 70.
            float y = (getHeight() + mRect.height()) / 2;
            canvas.drawText(EMPTY_HINT, x, y, mPaint);
        }else {
            float pt2 = getRealPx(2);
            mPaint.setTextSize(getRealPx(16));
            float tUnit = mPaint.measureText(PRICE_UNIT);
            mPaint.setTextSize(getRealPx(40));
            // Each width is measured at the size that piece is drawn at; the price gets 2dp extra
            // as a gap before the hint.
            float tPrize = mPaint.measureText(mPrize) + pt2;
            mPaint.setTextSize(getRealPx(13));
            float tHint = mPaint.measureText(mHint);
            // Centres the whole row: width 300, unit 10, price 60 and hint 30 give startX 100, the
            // price at 110 and the hint at 170.
            float startX = (getWidth() - tUnit - tPrize - tHint) / 2f;
            float left;
            float top;

            // setFlags replaces every flag, so the bold set here is cleared again before the
            // currency sign is drawn.
            mPaint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            mPaint.setTextSize(getRealPx(40));
            left = startX + tUnit;
            top = getRealPx(43);
            canvas.drawText(mPrize, left, top, mPaint);

            mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            mPaint.setTextSize(getRealPx(16));
            left = startX;
            top = getRealPx(25);
            canvas.drawText(PRICE_UNIT, left, top, mPaint);

            if (!TextUtils.isEmpty(mHint)) {
                mPaint.setTextSize(getRealPx(13));
                left = startX + tUnit + tPrize;
                top = getRealPx(33);
                canvas.drawText(mHint, left, top, mPaint);
            }
        }
    }

    private float getRealPx(int dpValue) {
        // Converts dp to px with the display metrics, e.g. 40dp becomes 120px at density 3.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, getResources().getDisplayMetrics());
    }
}
