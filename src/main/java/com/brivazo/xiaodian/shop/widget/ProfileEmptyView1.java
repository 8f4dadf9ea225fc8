/*
 * Shows an empty-state panel, with an icon and a tip text inflated from a layout, which
 * setEmptyData fills from resource ids.
 */
package com.brivazo.xiaodian.shop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivazo.hotpatch.BreakPreverified;

public class ProfileEmptyView1 extends RelativeLayout {

    private ImageView icon;
    private ImageView secondaryImage;
    private TextView mTextView;
    private boolean hasData;

    private Context mCtx;

    public ProfileEmptyView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ProfileEmptyView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    public ProfileEmptyView1(Context context) {
        super(context);
        // Never runs; only references BreakPreverified for the hotpatch tooling
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        init(context);
    }

    /**
     * Every constructor ends here, so the child views are looked up before setEmptyData runs. The
     * layout must contain the three ids, or the lookups return null.
     */
    private void init(Context context) {
        mCtx = context;
        // Inflates with this view as the parent, so the layout's views become children of this
        // RelativeLayout.
        inflate(mCtx, R.layout.profile_empty_view, this);
        icon = (ImageView) findViewById(R.id.profile_empty_icon);
        secondaryImage = (ImageView) findViewById(R.id.profile_pull_hint);
        mTextView = (TextView) findViewById(R.id.card_view_note);
    }

    public void setEmptyData(int iconRes, int tipsRes, boolean hasData) {
        icon.setImageResource(iconRes);
        // Takes a string resource id, not text; an unknown id throws Resources.NotFoundException.
        mTextView.setText(tipsRes);
    }
}
