/*
 * Shows a rating summary with an overall score, a five-star bar and one row per scoring dimension
 * added to a container. setRatingData appends a row for each score entry first, then fills in the
 * overall text and stars. Row spacing uses static margins that each constructor recomputes, and
 * the first row gets no top margin.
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
import com.brivazo.detail.coreapi.data.DetailRateData;
import com.brivazo.detail.coreapi.data.RateScoreData;
import com.brivazo.hotpatch.BreakPreverified;

public class TotalRateView extends RelativeLayout {

    private TextView mScoreText;

    private RatingBar mRatingBar;

    private static final int MAX_SCORE = 5;

    private Context mContext;

    /**
     * Static, so all instances share them, and each new constructor call overwrites both.
     */
    private static int itemMargin;
    private static int firstItemMargin;

    private LinearLayout scoreContainer;

    /**
     * Per instance: the first addScoreItem call uses firstItemMargin and then flips this to false.
     */
    private boolean isFirstItem = true;

    public TotalRateView(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
        mContext = context;
        inflate(mContext, R.layout.total_rate_view, this);
        // Adds 25 dip of bottom padding below the last row, and sets a fixed background colour.
        setPadding(0, 0, 0, ScreenTools.getInstanceWithContext(mContext).dipToPxInt(25));
        setBackgroundColor(Color.parseColor("#fafafa"));
        setItemMargin();
        firstItemMargin = 0;
        isFirstItem = true;

        mScoreText = (TextView) findViewById(R.id.score_textview);
        mRatingBar = (RatingBar) findViewById(R.id.rating);
        scoreContainer = (LinearLayout) findViewById(R.id.ratings_container);
    }

    /**
     * Converts 9 dip to pixels and truncates, so a density of 2.0 gives 18.
     */
    private void setItemMargin() {
        itemMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9,
                getResources().getDisplayMetrics());
    }

    private void addScoreItem(String scoreName, String avgScore) {
        LinearLayout scoreItem = (LinearLayout) inflate(mContext, R.layout.detail_product_score_item_small, null);
        TextView nameView = (TextView) scoreItem.findViewById(R.id.name);
        TextView scoreView = (TextView) scoreItem.findViewById(R.id.score);
        RatingBar ratingBar = (RatingBar) scoreItem.findViewById(R.id.rating);
        nameView.setText(scoreName);

        // A non-numeric or null avgScore falls back to 0 stars, like averageScore below.
        float score = 0f;
        try {
            score = Float.parseFloat(avgScore);
        } catch (NumberFormatException | NullPointerException e) {
        }
        // The raw string is shown as given, while the stars use the parsed value.
        scoreView.setText(avgScore);
        ratingBar.setMax(MAX_SCORE);
        // A 0.01 step lets a score such as 4.37 fill the stars fractionally instead of snapping to
        // the default half-star steps.
        ratingBar.setStepSize(0.01f);
        ratingBar.setRating(score);

        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        itemParams.topMargin = isFirstItem ? firstItemMargin : itemMargin;
        isFirstItem = false;
        scoreContainer.addView(scoreItem, itemParams);
    }

    /**
     * Rows are only appended, never cleared, so each call adds another full set to the container.
     */
    public void setRatingData(DetailRateData data) {

        for (RateScoreData rateScoreData : data.getScore()) {
            addScoreItem(rateScoreData.getKey(), rateScoreData.getValue());
        }

        float averageScore = 0f;
        try {
            // Text that does not parse leaves 0 stars, while the text view still shows the raw
            // value.
            averageScore = Float.parseFloat(data.averageScore);
        } catch (NumberFormatException e) {
        }
        mScoreText.setText(data.averageScore);
        mRatingBar.setMax(MAX_SCORE);
        mRatingBar.setStepSize(0.01f);
        mRatingBar.setRating(averageScore);
    }

}
