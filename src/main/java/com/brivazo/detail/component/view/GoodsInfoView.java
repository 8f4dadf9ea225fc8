/*
 * Shows a product's rate summary as a vertical card: a header with a title and a "more" label,
 * followed by a list area that `setData` fills with one read-only `RateItemView` per rate entry.
 * `showItemTip` can later reveal an explanation line on a row that is already in the list. Tapping
 * the header or the list area opens a rate list page through a URI built from the `iid` stored by
 * the last `setData` call, so `setData` should run before any click.
 */
package com.brivazo.detail.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.utils.ScreenTools;
import com.bellano.util.MG2Uri;
import com.brivazo.detail.component.e.SchemeUtil;
import com.brivazo.detail.coreapi.data.GoodsDetailData;
import com.brivazo.detail.coreapi.data.RateListItem;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.uikit.textview.MGTextView;
import com.brivazo.utils.MGVegetaGlass;

public class GoodsInfoView extends LinearLayout implements View.OnClickListener {
    private Context mCtx;
    private RelativeLayout headerLayout;
    private TextView moreTextView;
    private TextView rateTitleView;
    private LinearLayout rateListLayout;
    /**
     * Stays empty until `setData` runs, so a tap before that builds a URI ending in
     * "ratelist?iid=" with no value.
     */
    private String iid = "";

    public GoodsInfoView(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        init(context);
    }

    public GoodsInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GoodsInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    /**
     * All three constructors share this setup. The 15dp side padding and 5dp bottom padding are
     * converted to pixels through `ScreenTools`. The view sets its own layout params to full width
     * and wrap-content height.
     */
    private void init(Context context) {
        mCtx = context;
        inflate(mCtx, R.layout.item_detail_info, this);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.drawable.base_white_item_bg_selector);

        this.setPadding(ScreenTools.getInstance().dipToPxInt(15), 0, ScreenTools.getInstance().dipToPxInt(15), ScreenTools.getInstance().dipToPxInt(5));

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        headerLayout = (RelativeLayout) findViewById(R.id.detail_info_header_rlyt);
        rateTitleView = (TextView) findViewById(R.id.detail_rate_title);
        moreTextView = (TextView) findViewById(R.id.detail_rate_more_view);
        rateListLayout = (LinearLayout) findViewById(R.id.detail_rate_list_layout);

        // Both views send their clicks to `onClick`, which tells them apart by id.
        headerLayout.setOnClickListener(this);
        rateListLayout.setOnClickListener(this);
    }

    /**
     * Rebuilds the rows on every call, removing the old ones first so that repeated calls don't
     * stack duplicates. The rate object and its list must be non-null, and an empty list leaves
     * only the header text. The title is the comment string, a space, then `cRate`.
     */
    public void setData(GoodsDetailData data, String iid) {
        this.iid = iid;
        GoodsDetailData.ProductRate rate = data.getRate();
        rateTitleView.setText(getResources().getString(R.string.comment) + " " + rate.cRate);
        moreTextView.setText(getResources().getString(R.string.more_txt));

        int childCount = rateListLayout.getChildCount();

        if (childCount > 0)
            rateListLayout.removeAllViews();

        // Each row gets its explain button hidden, explaining disabled and no edit listener, so
        // rows in this card can't be explained or edited.
        for (int i = 0; i < data.getRate().getList().size(); ++i) {
            RateItemView rateItemView = new RateItemView(mCtx);
            View EditView = rateItemView.findViewById(R.id.explain_btn);
            EditView.setVisibility(GONE);
            RateListItem rateListItem = rate.getList().get(i);
            rateItemView.setIid(this.iid);
            rateItemView.setCanExplain(false);
            rateItemView.setEditViewListener(null);
            rateItemView.setData(rateListItem);
            rateListLayout.addView(rateItemView);
        }
    }

    /**
     * Returns without effect when the list is hidden or `position` is at or past the row count.
     * For example, with 3 rows, position 3 returns at once, while position 1 shows the second
     * row's explanation container and sets its text to the fill string, two spaces and `cRate`. It
     * then asks that row to refresh its explain button.
     */
    public void showItemTip(int position, String cRate) {
        if (rateListLayout == null || rateListLayout.getChildCount() <= position) {
            return;
        }

        if (rateListLayout.getVisibility() == View.GONE) {
            return;
        }

        RateItemView rateItemView = (RateItemView) rateListLayout.getChildAt(position);
        MGTextView rateExplainContent = (MGTextView) rateItemView.findViewById(R.id.content);
        View rateExplainContainer = rateItemView.findViewById(R.id.explain_container);
        rateExplainContainer.setVisibility(View.VISIBLE);
        rateExplainContent.setVisibility(View.VISIBLE);
        rateExplainContent.setMGText(mCtx.getString(R.string.fill) + "  " + cRate);

        rateItemView.updateExplainButton();

    }


    @Override
    public void onClick(View v) {
        // The target is the same for both click sources; only the id check below decides whether
        // the tap is tracked and followed.
        String uri = SchemeUtil.APP_SCHEME_PREFIX + "ratelist?iid=" + iid;
        int i = v.getId();
        if (i == R.id.detail_info_header_rlyt || i == R.id.detail_rate_list_layout) {
            MGVegetaGlass.instance().event("01011");
            MG2Uri.toUriAct(mCtx, uri);
        }
    }
}
