/*
 * Product rating section of an item detail page: a header with the rate value and a vertical list
 * of RateItemView rows built from a ProductRate. setData stores the item id, fills the header and
 * rebuilds the rows. updateReplyText later edits one row in place, selected by its position.
 * Tapping the header or the list opens the rate list page for the stored item id.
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
import com.brivazo.uikit.textview.MGTextView;
import com.brivazo.utils.MGVegetaGlass;

public class DetailCommentView extends LinearLayout implements View.OnClickListener {

    /**
     * True when the rate's list has at least one entry.
     */
    public static boolean hasRateList(GoodsDetailData.ProductRate rate) {
        return !rate.getList().isEmpty();
    }

    private RelativeLayout container;
    private TextView rateText;
    private LinearLayout rateListLayout;
    private TextView titleText;

    private Context mCtx;
    /**
     * Item id passed to each row and used in the rate list URL built by onClick.
     */
    private String itemId = "";

    public DetailCommentView(Context context) {
        super(context);
        init(context);
    }

    public DetailCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DetailCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mCtx = context;
        inflate(context, R.layout.view_item_detail_comment,this);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.color.white);
        // Pads 15 dp on the left and right and 5 dp at the bottom, with none at the top.
        setPadding(ScreenTools.getInstance().dipToPxInt(15), 0, ScreenTools.getInstance().dipToPxInt(15), ScreenTools.getInstance().dipToPxInt(5));
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container = (RelativeLayout) findViewById(R.id.item_rate_container);
        rateText = (TextView) findViewById(R.id.container_title_text);
        titleText = (TextView)findViewById(R.id.item_rate_title);
        rateListLayout = (LinearLayout) findViewById(R.id.item_rate_item_container);
        container.setOnClickListener(this);
        rateListLayout.setOnClickListener(this);
    }

    /**
     * Each call clears the existing rows and adds one per list entry in order, so child index i
     * matches rate.getList() index i; updateReplyText uses that same index.
     */
    public void setData(GoodsDetailData.ProductRate rate, String itemId) {
        this.itemId = itemId;
        rateText.setText(getResources().getString(R.string.rate_percent) + " " + rate.cRate);
        titleText.setText(this.getResources().getString(R.string.text_rate));
        if(rateListLayout.getChildCount() > 0) {
            rateListLayout.removeAllViews();
        }
        for(int i = 0; i < rate.getList().size(); i++) {
            RateItemView rateItemView = new RateItemView(mCtx);
            // Rows in this view hide the size and colour block, cannot be explained and have no
            // edit listener.
            rateItemView.findViewById(R.id.item_rate_size_color_container).setVisibility(View.GONE);
            RateListItem item = rate.getList().get(i);
            rateItemView.setIid(this.itemId);
            rateItemView.setCanExplain(false);
            rateItemView.setEditViewListener(null);
            rateItemView.setData(item);
            rateListLayout.addView(rateItemView);
        }
    }

    /**
     * Does nothing when index is at or past the row count, or when the list is gone. Otherwise it
     * reveals the reply title and text and prefixes the reply string with two spaces. For example,
     * index 0 updates the first row built by setData.
     */
    public void updateReplyText(int index, String text) {
        if(rateListLayout != null && rateListLayout.getChildCount() > index && rateListLayout.getVisibility() != View.GONE) {
            RateItemView itemView = (RateItemView)rateListLayout.getChildAt(index);
            MGTextView replyText = (MGTextView)itemView.findViewById(R.id.item_rate_reply_text);
            itemView.findViewById(R.id.item_rate_reply_title).setVisibility(View.VISIBLE);
            replyText.setVisibility(View.VISIBLE);
            replyText.setMGText(mCtx.getString(R.string.reply) + "  " + text);
            itemView.updateExplainButton();
        }
    }

    @Override
    public void onClick(View v) {
        // Both click targets open the same page, with the stored item id as the iid query value.
        String url = SchemeUtil.APP_SCHEME_PREFIX + "ratelist?iid=" + this.itemId;
        int id = v.getId();
        if (R.id.item_rate_container == id || R.id.item_rate_item_container == id) {
            MGVegetaGlass.instance().event("01011");
            MG2Uri.toUriAct(mCtx, url);
        }
    }
}
