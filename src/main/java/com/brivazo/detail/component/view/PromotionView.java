/*
 * Promotion row for a goods detail page: a title plus a single line of tag labels, with a click
 * listener that depends on which setData overload is called. The pre-sale overload wraps one title
 * string in a one-tag list, while the promotion overload uses the promotion's own tag list. Both
 * overloads go through fillTags. fillTags hides the row for an empty list and otherwise adds tags
 * left to right until the next one would overflow the screen width minus 80dp. The listeners read
 * and set mCtx, alertDialog and rulePopup directly.
 */
package com.brivazo.detail.component.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.utils.ScreenTools;
import com.brivazo.base.view.PreSaleRulePopupWindow;
import com.brivazo.detail.coreapi.data.GoodsDetailData;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.uikit.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class PromotionView extends RelativeLayout {

    Context mCtx;

    ConfirmDialog alertDialog;

    PreSaleRulePopupWindow rulePopup;

    private TextView titleView;

    private LinearLayout tagContainer;

    public PromotionView(Context context) {
        super(context);
        // never runs; only keeps a reference to BreakPreverified
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
        init(context);
    }

    public PromotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PromotionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Every constructor calls this, so titleView and tagContainer exist before any setData call.
     */
    private void init(Context context) {
        mCtx = context;
        inflate(mCtx, R.layout.promotion_view, this);

        titleView = (TextView)findViewById(R.id.promotion_title);
        tagContainer = (LinearLayout)findViewById(R.id.tag_container);
    }

    public void setData(String title) {
        // A null or empty title hides the row and leaves any earlier click listener in place.
        if (TextUtils.isEmpty(title)) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            titleView.setText(R.string.detail_pre_sale);
            List<String> tags = new ArrayList<String>();
            tags.add(title);
            fillTags(tags);
            setOnClickListener(new PromotionView$1(this));
        }
    }

    public void setData(GoodsDetailData.Promotion promotion) {
        titleView.setText(R.string.detail_cuxiao);
        // getList must not be null, because fillTags calls size on it. An empty list hides the
        // row, but the title and the click listener are still set.
        fillTags(promotion.getList());
        setOnClickListener(new PromotionView$2(this, promotion));
    }

    private void fillTags(List<String> tags) {
        if(tags.size() == 0) {
            setVisibility(GONE);
            return ;
        }else {
            setVisibility(VISIBLE);
        }
        if (tagContainer.getChildCount() > 0) {
            tagContainer.removeAllViews();
        }
        int totalW = 0;
        // contentW is the screen width minus 80dp converted to pixels, and it is the budget that
        // all tags and their margins must fit in.
        int contentW = ScreenTools.getInstanceWithContext(mCtx).getScreenWidth() - ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(80);
        for (int i = 0;i<tags.size();i++) {
            String tag = tags.get(i);
            TextView tagTv = (TextView)LayoutInflater.from(mCtx).inflate(R.layout.promotion_tag, null);
            tagTv.setText(tag);
            // UNSPECIFIED specs let each tag measure at its natural text width before it is
            // attached.
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            tagTv.measure(w, h);

            // The first tag is always added, even when it alone is wider than contentW. Each tag
            // costs its measured width plus 15dp for its left margin.
            if(i == 0){
                totalW += tagTv.getMeasuredWidth()+ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(15);
            }else{
                // Example: with contentW 840, a running total of 700 and a 100px tag with a 45px
                // margin, the sum 845 exceeds 840. This tag and all later ones are dropped.
                if(totalW + tagTv.getMeasuredWidth()+ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(15) > contentW){
                    break;
                }else{
                    totalW += tagTv.getMeasuredWidth()+ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(15);
                }
            }
            tagContainer.addView(tagTv);
            // The tag was inflated with no parent, so its layout params exist only after addView;
            // the margin is therefore set after adding.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)tagTv.getLayoutParams();
            lp.leftMargin = ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(15);
        }
    }
}
