/*
 * Shows a rating summary with one row per score entry, each holding its title, a value rounded to
 * one decimal and a five-star bar, plus an overall average with its own bar. setRatingData drives
 * it: it adds a row through addItem for each entry while summing the values, then shows the
 * rounded mean.
 */
package com.brivazo.detail.component.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.utils.ScreenTools;
import com.brivazo.detail.component.R;
import com.brivazo.detail.coreapi.data.RateScoreData;
import com.brivazo.hotpatch.BreakPreverified;

import java.util.List;

/**
 * use android.widget.RatingBar to do the job
 *
 */
public class MGRateView extends RelativeLayout {
    private static final int MAX_RATE = 5;

    private Context mContext;
    private TextView mScoreText;
    private RatingBar mRatingBar;
    private LinearLayout mLinearLayout;

    /**
     * Static, so all instances share them; each constructor reassigns them, setting mMarginTop to
     * 9dp in pixels and mFirstMarginTop to 0.
     */
    private static int mMarginTop;
    private static int mFirstMarginTop;
    private boolean mIsFirst = true;

    public MGRateView(Context context) {
        super(context);
        try {
            Class<BreakPreverified> c = BreakPreverified.class;
        } catch (Throwable e) {}
        mContext = context;
        inflate(context, R.layout.detail_comment_rate_layout, this);
        setPadding(0, 0, 0, ScreenTools.instance(mContext).dip2px(25));
        setBackgroundColor(Color.parseColor("#fafafa"));
        // detail_progress_item.xml always reset the marginTop. inflate will
        // casue
        // layoutParams lost.
        mMarginTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9,
                getResources().getDisplayMetrics());
        mFirstMarginTop = 0;
        mIsFirst = true;

        mScoreText = (TextView) findViewById(R.id.composite_rate_score);
        mRatingBar = (RatingBar) findViewById(R.id.composite_rate_bar);
        mLinearLayout = (LinearLayout) findViewById(R.id.progress_layout);
    }

    private void addItem(String title, String score) {
        LinearLayout rl = (LinearLayout) inflate(mContext,
                R.layout.detail_progress_item, null);
        TextView titleText = (TextView) rl
                .findViewById(R.id.detail_progress_title);
        TextView scoreText = (TextView) rl
                .findViewById(R.id.detail_progress_value);
        RatingBar rb = (RatingBar) rl.findViewById(R.id.composite_rate_bar);

        titleText.setText(title);

        // parseFloat throws NumberFormatException for a non-numeric score. The text is rounded to
        // one decimal: "4.86" gives 48.6, Math.round gives 49, and 49 / 10 is 4.9.
        float scoreF = Float.parseFloat(score);
        scoreF = (float) Math.round(scoreF * 10) / 10;
        scoreText.setText(String.valueOf(scoreF));
        // set ratingbar
        rb.setMax(MAX_RATE);
        rb.setStepSize(0.1F);
        // The bar gets the unrounded value, so it can differ slightly from the number shown beside
        // it.
        rb.setRating(Float.parseFloat(score));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Only the first row added since construction gets a top margin of 0; mIsFirst is never
        // reset afterwards, so every row from a later setRatingData call gets mMarginTop.
        layoutParams.topMargin = mIsFirst ? mFirstMarginTop : mMarginTop;
        mIsFirst = false;
        mLinearLayout.addView(rl, layoutParams);
    }

    /**
     * Rows are appended to mLinearLayout and nothing here removes earlier ones, so each call adds
     * more rows. An empty list gives 0 / 0 in float arithmetic, which is NaN.
     */
    public void setRatingData(List<RateScoreData> score) {
        // get average score
        float avgScore = 0;
        for (RateScoreData rsd : score) {
            addItem(rsd.getKey(), rsd.getValue());
            avgScore += Float.parseFloat(rsd.getValue());
        }
        // Example: values "4.8", "4.6" and "5.0" sum to 14.4, and 14.4 / 3 gives 4.8 before
        // rounding.
        avgScore = avgScore / score.size();

        // show score
        avgScore = (float) Math.round(avgScore * 10) / 10;
        mScoreText.setText(String.valueOf(avgScore));
        mRatingBar.setMax(MAX_RATE);
        mRatingBar.setStepSize(0.1f);
        mRatingBar.setRating(avgScore);
    }
}
