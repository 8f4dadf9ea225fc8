/*
 * Builds, in code, a horizontal tip bar with three children: a weighted text area that shows two
 * lines of HTML-formatted tips, then a thin divider, then a square image button. The divider and
 * button stay hidden until setButtonVisibility turns them on. Every constructor funnels into
 * initialize, which creates the three children and keeps them in fields that setTips and
 * setButtonVisibility later update.
 */
package com.brivazo.search.waterfall;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellano.util.MG2Uri;
import com.brivazo.businessbasic.R;

public class WaterfallTipsLayout extends LinearLayout {

    public WaterfallTipsLayout(Context context) {
        this(context, null);
    }

    public WaterfallTipsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public WaterfallTipsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WaterfallTipsLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context);
    }

    private TextView mTvTip;
    private ImageView mIvButton;
    private View mVDivider;

    private void initialize(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xb2000000);

        // An empty listener still makes the bar clickable, so taps on it are consumed here instead
        // of reaching views beneath it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing, just handle the click event and do nothing
            }
        });

        float density = context.getResources().getDisplayMetrics().density;
        // Row height is 55dp converted to pixels, e.g. 110 px at density 2.0; the text area and
        // the square button both use it.
        int tips_layout_height = (int) (55 * density);

        mTvTip = new TextView(context);
        mTvTip.setTextSize(14f);
        mTvTip.setGravity(Gravity.CENTER_VERTICAL);
        mTvTip.setLineSpacing(3f * density, 1f);
        mTvTip.setPadding((int) (15 * density), 0, (int) (15 * density), 0);
        // Zero width plus weight 1 lets the text take all the space the divider and button leave.
        LinearLayout.LayoutParams lp_tip = new LinearLayout.LayoutParams(0, tips_layout_height);
        lp_tip.weight = 1f;
        addView(mTvTip, lp_tip);

        mVDivider = new View(context);
        mVDivider.setVisibility(View.GONE);
        mVDivider.setBackgroundColor(0xffeeeeee);
        LinearLayout.LayoutParams lp_divider = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
        lp_divider.setMargins(0, (int) (10 * density), 0, (int) (10 * density));
        addView(mVDivider, lp_divider);

        mIvButton = new ImageView(context);
        mIvButton.setVisibility(View.GONE);
        mIvButton.setImageResource(R.drawable.shop_cart);
        mIvButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mIvButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MG2Uri.toUriAct(v.getContext(), "mgjclient://cart");
            }
        });
        LinearLayout.LayoutParams lp_button = new LinearLayout.LayoutParams(tips_layout_height, tips_layout_height);
        addView(mIvButton, lp_button);
    }

    public void setTips(String tip1, String tip2) {
        // Both tips must be non-empty; otherwise neither the text nor the visibility changes, so
        // an earlier tip stays shown. For "A" and "B" the markup is "A<br>B", which renders as two
        // lines.
        if (!TextUtils.isEmpty(tip1) && !TextUtils.isEmpty(tip2)) {
            mTvTip.setText(Html.fromHtml(tip1 + "<br>" + tip2));
            setVisibility(View.VISIBLE);
        }
    }

    public void setButtonVisibility(boolean enable) {
        // Divider and button are toggled together so the divider never appears without the button;
        // GONE also gives their width back to the text.
        int visibility = enable ? View.VISIBLE : View.GONE;
        mVDivider.setVisibility(visibility);
        mIvButton.setVisibility(visibility);
    }
}
