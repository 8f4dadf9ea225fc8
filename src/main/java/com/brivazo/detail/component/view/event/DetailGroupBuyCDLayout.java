/*
 * A 50dp horizontal bar for group-buy offers. On the left, a price section weighted to take the
 * spare width holds a PriceRangeView and a saving label; on the right, a countdown section shows a
 * title above a DetailCDText. onLayout rebuilds two paths that split the bar along a slanted edge,
 * and onDraw fills them in two colours behind the children. setPrice chooses between a single
 * price with a computed saving and a price range with caller text, while the countdown methods
 * hand off to the DetailCDText.
 */
package com.brivazo.detail.component.view.event;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixronex.utils.ScreenUtils;
import com.brivazo.detail.component.view.moduleview.PriceRangeView;

import java.text.NumberFormat;

public class DetailGroupBuyCDLayout extends LinearLayout {

    private DetailCDText countdownView;
    private PriceRangeView priceRange;
    private TextView saveLabel;
    private TextView titleView;

    /**
     * Shared fill paint; onDraw sets its colour before each path.
     */
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Left and right shapes, rebuilt from the current size on every layout.
     */
    private Path leftPath = new Path();
    private Path rightPath = new Path();
    private ScreenUtils dimens = ScreenUtils.getInstance();

    public DetailGroupBuyCDLayout(Context context) {
        this(context, null);
    }

    public DetailGroupBuyCDLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailGroupBuyCDLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DetailGroupBuyCDLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context);
    }

    private void initialize(Context context) {
        // LinearLayout skips onDraw by default, and the two-tone background is drawn there.
        setWillNotDraw(false);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);

        fillPaint.setStyle(Paint.Style.FILL);

        buildPriceSection(context);
        buildCountdownSection(context);
    }

    private void buildPriceSection(Context context) {
        LinearLayout priceContainer = new LinearLayout(context);
        priceContainer.setOrientation(HORIZONTAL);
        priceContainer.setPadding(dimens.dipToPx(10.0F), 0, 0, 0);

        // price range
        priceRange = new PriceRangeView(context);
        // Zero width with weight 1 lets the price view take whatever width the saving label
        // leaves.
        LinearLayout.LayoutParams priceParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        priceParams.gravity = Gravity.BOTTOM;
        priceContainer.addView(priceRange, priceParams);

        // saving
        saveLabel = new TextView(context);
        saveLabel.setTextColor(0xFFffc1be);
        saveLabel.setTextSize(12);
        saveLabel.setPadding(dimens.dipToPx(2.0F), 0, dimens.dipToPx(2.0F), 0);
        saveLabel.setBackgroundResource(R.drawable.detail_item_group_buy_save_bg);
        LinearLayout.LayoutParams saveParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        saveParams.setMargins(0, 0, 0, dimens.dipToPx(2.0F));
        priceContainer.addView(saveLabel, saveParams);

        // The price section likewise takes all the width not used by the wrap-content countdown
        // section added next.
        addView(priceContainer, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    private void buildCountdownSection(Context context) {
        LinearLayout countdown = new LinearLayout(context);
        countdown.setOrientation(VERTICAL);
        countdown.setPadding(dimens.dipToPx(30.0F), 0, dimens.dipToPx(20.0F), dimens.dipToPx(2.0F));

        // title
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView.setPadding(0, 0, 0, dimens.dipToPx(2.0F));
        titleView.setTextColor(0xffffffff);
        titleView.setTextSize(11);
        countdown.addView(titleView);

        // countdown
        countdownView = new DetailCDText(context);
        countdown.addView(countdownView);

        addView(countdown, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setPrice(float min, float max, float origin, String text) {
        // Equal min and max means a single price, and the saving is origin minus min: origin 99.9
        // and min 59 give 40.899994, shown as "立省40.9元".
        if (min == max) {
            priceRange.setPrice(min);
            if (origin - min > 0) {
                saveLabel.setVisibility(View.VISIBLE);
                saveLabel.setText(formatSaving(origin - min));
            } else {
                // INVISIBLE rather than GONE keeps the label's space, so the price width does not
                // change.
                saveLabel.setVisibility(View.INVISIBLE);
            }
            // A single price bottom-aligns the label; the range branch below top-aligns it and
            // shows the caller's text as given.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) saveLabel.getLayoutParams();
            lp.gravity = Gravity.BOTTOM;
        } else {
            saveLabel.setVisibility(View.VISIBLE);
            priceRange.setPrice(min, max);
            saveLabel.setText(text);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) saveLabel.getLayoutParams();
            lp.gravity = Gravity.TOP;
        }
    }

    private String formatSaving(float saving) {
        // Allows up to two fraction digits and requires none, so 5.0 prints as "5"; grouping and
        // separators follow the default locale.
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);
        nf.setMinimumFractionDigits(0);
        return "立省" + nf.format(saving) + "元";
    }

    public void setCountDownListener(ActionListener listener) {
        countdownView.setCountDownListener(listener);
    }

    public void setCountdown(String title, long countdown) {
        titleView.setText(title);
        // countdown is in seconds; DetailCDText turns it into a deadline in milliseconds.
        countdownView.startCountdown(countdown);
    }

    public void resume() {
        // A running timer is left untouched; only a stopped one is restarted.
        countdownView.resumeIfNotRunning();
    }

    public void pause() {
        countdownView.pauseCountdown();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced, so the bar is always exactly 50dp tall.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(dimens.dipToPx(50.0F), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int width = r - l;
        int height = b - t;

        // The dividing edge runs from 136dp before the right end at the top to 147dp before it at
        // the bottom, an 11dp slant. At a width of 1080px and density 3 that is x = 672 at the top
        // and x = 639 at the bottom.
        int pos1 = width - dimens.dipToPx(136.0F);
        int pos2 = width - dimens.dipToPx(147.0F);

        // Left quadrilateral, from the left edge to the slanted divider.
        leftPath.reset();
        leftPath.moveTo(0, 0);
        leftPath.lineTo(pos1, 0);
        leftPath.lineTo(pos2, height);
        leftPath.lineTo(0, height);
        leftPath.close();

        // Right quadrilateral, from the divider to the right edge; it uses the same two divider
        // points, so the shapes meet without a gap.
        rightPath.reset();
        rightPath.moveTo(pos1, 0);
        rightPath.lineTo(width, 0);
        rightPath.lineTo(width, height);
        rightPath.lineTo(pos2, height);
        rightPath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // first part
        fillPaint.setColor(0xfff13e3a);
        // onDraw runs before the children are drawn, so both shapes sit behind the price and
        // countdown views.
        canvas.drawPath(leftPath, fillPaint);

        // second part
        fillPaint.setColor(0xff333333);
        canvas.drawPath(rightPath, fillPaint);
    }
}
