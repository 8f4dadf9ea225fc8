/*
 * Shows a dismissable tip bar whose text joins a tip and an optional extra line, and tapping the
 * bar opens a link. setData fills the text and sets both click listeners. For type 0, a stored
 * preference flag keeps the bar hidden once any type-0 tip has been closed.
 */
package com.brivazo.detail.component.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.utils.MGPreferenceManager;
import com.ixronex.utils.ScreenTools;
import com.bellano.util.MG2Uri;
import com.brivazo.detail.component.R;
import com.brivazo.hotpatch.BreakPreverified;

public class VIPDayTipView extends RelativeLayout {
    private TextView mTipContent;
    private ImageView mClose;
    
    /**
     * One key for every instance and tip, so closing one type-0 tip hides all later type-0 tips.
     */
    private static final String KEY_HAS_SHOWN_TYPE_ONETIME = "key_has_shown_type_onetime";

    public VIPDayTipView(Context context) {
        super(context);
        try {
            Class<BreakPreverified> c = BreakPreverified.class;
        } catch (Throwable e) {}
        init();
    }
    
    public VIPDayTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public VIPDayTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    /**
     * Inflates the layout into this view, finds the text and close views, and sets content_ly's
     * top margin to 6dp in pixels minus 2; the cast expects content_ly's parent to be a
     * RelativeLayout.
     */
    private void init() {
        inflate(getContext(), R.layout.detail_vip_day_tip_ly, this);
        mTipContent = (TextView) findViewById(R.id.tip_content);
        mClose = (ImageView) findViewById(R.id.tip_close);
        ((LayoutParams) findViewById(R.id.content_ly).getLayoutParams()).topMargin = ScreenTools.instance()
                .dip2px(6f) - 2;
    }
    

    /**
     * @param type 显示方式，0为只显示一次，1为永久显示
     * @param tip 优惠信息提示
     * @param more 用于显示更多的提示
     * @param jumpUrl 跳转链接
     */
    public void setData(final int type, String tip, String more, final String jumpUrl) {
        // TextUtils.isEmpty is true for null as well; in that case the view is hidden and no
        // listeners are set.
        if (TextUtils.isEmpty(tip)) {
            setVisibility(View.GONE);
        } else {
            String content = tip;
            // Example: tip "A" and more "B" give "A   B >".
            if (!TextUtils.isEmpty(more))
                content += ("   " + more + " >");
            mTipContent.setText(content);
            // Type 0 stays hidden once the flag is set; any other type is always shown.
            if (type == 0 && MGPreferenceManager.instance().getBoolean(KEY_HAS_SHOWN_TYPE_ONETIME, false))
                setVisibility(View.GONE);
            else
                setVisibility(View.VISIBLE);
            
            mClose.setOnClickListener(new OnClickListener() {
                {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {}
                }

                public void onClick(View v) {
                    setVisibility(View.GONE);
                    // Only closing sets the flag; merely showing a type-0 tip does not.
                    if (type == 0)
                        MGPreferenceManager.instance().setBoolean(KEY_HAS_SHOWN_TYPE_ONETIME, true);
                }
            });
            setOnClickListener(new OnClickListener() {
                {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {}
                }

                public void onClick(View v) {
                    // A tap anywhere on the bar outside the close button opens jumpUrl through
                    // MG2Uri.
                    MG2Uri.toUriAct(getContext(), jumpUrl);
                }
            });
        }
    }
}
