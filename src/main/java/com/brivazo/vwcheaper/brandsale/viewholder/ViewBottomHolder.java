/*
 * Fills one RecyclerView row of a brand's goods list. The constructor looks up the child views
 * once and keeps the title's layout params. bindData then sets the title, prices, image, state
 * tag, sales text, sold-out marks and divider from the item at the given position. Each bind
 * attaches a new BottomClickListener holding that item and position, and logs an event with the
 * position and link.
 */
package com.brivazo.vwcheaper.brandsale.viewholder;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.brandsale.adapter.BrandSaleListAdapter;
import com.brivazo.vwcheaper.brandsale.data.VWBrandGoodListItemData;

import java.util.HashMap;
import java.util.List;

public class ViewBottomHolder extends RecyclerView.ViewHolder{
    BrandSaleListAdapter mAdapter;
    Context mContext;
    ScreenTools mScreenTools;
    /**
     * This object is held once and changed on every bind, so both branches of bindData set the
     * left margin; otherwise a reused row would keep the previous margin.
     */
    RelativeLayout.LayoutParams mGoodTitleParams;

    private View mConvertView;
    private WebImageView mGoodImage;
    private TextView mGoodStateTag;
    private TextView mGoodTitle;
    private TextView mGoodPrice;
    private TextView mGoodOldPrice;
    private ImageView mGoodBuyBtn;
    private TextView mGoodSaleValue;
    private ImageView mGoodSaleOverImage;
    private View mDividerView;

    public ViewBottomHolder(View convertView, Context context, BrandSaleListAdapter adapter) {
        super(convertView);
        // references the hot-patch marker class
        try {
            Class<BreakPreverified> c = BreakPreverified.class;
        } catch (Throwable e) {}
        mAdapter = adapter;
        mContext = context;
        mConvertView = convertView;
        mScreenTools = ScreenTools.instance();
        initView();
        // Read after initView, because mGoodTitle is null until initView runs.
        mGoodTitleParams = (RelativeLayout.LayoutParams) mGoodTitle.getLayoutParams();
    }

    private void initView(){
        mGoodImage = (WebImageView)mConvertView.findViewById(R.id.good_iv);
        mGoodStateTag = (TextView)mConvertView.findViewById(R.id.good_state_tag_tv);
       mGoodTitle = (TextView)mConvertView.findViewById(R.id.good_title);
       mGoodPrice = (TextView)mConvertView.findViewById(R.id.good_price);
       mGoodOldPrice = (TextView)mConvertView.findViewById(R.id.good_old_price);
       mGoodBuyBtn = (ImageView)mConvertView.findViewById(R.id.good_buy_btn);
        mGoodSaleValue = (TextView)mConvertView.findViewById(R.id.sale_value_text);
        mGoodSaleOverImage = (ImageView)mConvertView.findViewById(R.id.good_sale_over_iv);
        this.mDividerView = mConvertView.findViewById(R.id.divider_view);
    }

    public void bindData(List<VWBrandGoodListItemData> listData, int position){
        // A null or empty list leaves the row and its old listener as they were. Otherwise
        // position must be a valid index into listData.
        if(listData == null || listData.size() == 0){
            return;
        }
        VWBrandGoodListItemData data = listData.get(position);
        mGoodTitle.setText(data.title);
        mGoodPrice.setText(data.price);
        mGoodOldPrice.setText(data.oldPrice);
        // Replaces all paint flags with anti-aliasing plus strike-through, so the old price always
        // appears crossed out.
        mGoodOldPrice.setPaintFlags(Paint.ANTI_ALIAS_FLAG|Paint.STRIKE_THRU_TEXT_FLAG);
        if(data.show != null && !TextUtils.isEmpty(data.show.img)){
            mGoodImage.setImageUrl(data.show.img);
        }else{
            // With no image URL, the image is reset with resource 0 instead of being left as it
            // was on a reused row.
            mGoodImage.setImageResource(0);
        }

        if(!TextUtils.isEmpty(data.stateDesc)){
            mGoodStateTag.setVisibility(View.VISIBLE);
            mGoodStateTag.setText(data.stateDesc);
            // With a tag, the title's left margin is 3dp; without one it is 10dp. Both values are
            // converted to pixels for the screen.
            mGoodTitleParams.leftMargin = mScreenTools.dip2px(3);
        }else{
            mGoodStateTag.setVisibility(View.GONE);
            mGoodTitleParams.leftMargin = mScreenTools.dip2px(10);
        }
        mGoodTitle.setLayoutParams(mGoodTitleParams);
        // A null or empty sales text hides the view, so a reused row does not show the previous
        // item's figure.
        if(!TextUtils.isEmpty(data.salesVolume)){
            mGoodSaleValue.setVisibility(View.VISIBLE);
            mGoodSaleValue.setText(data.salesVolume);
        }else{
            mGoodSaleValue.setVisibility(View.GONE);
        }
        // A state of 1 shows the sold-out buy icon and overlay; any other value shows the normal
        // buy icon and hides the overlay.
        if(data.state == 1){ //售完
            mGoodBuyBtn.setImageResource(R.drawable.vw_brand_goodlist_buy_over);
            mGoodSaleOverImage.setVisibility(View.VISIBLE);
        }else{//购买
            mGoodSaleOverImage.setVisibility(View.GONE);
            mGoodBuyBtn.setImageResource(R.drawable.vw_brand_goodlist_buy);
        }
        // Only the last row hides its divider; with 5 items, only position 4 hides it.
        if(position == listData.size()-1) {
            mDividerView.setVisibility(View.GONE);
        }else{
            mDividerView.setVisibility(View.VISIBLE);
        }


        // A new listener on each bind makes a click use this item and position, not those of an
        // earlier bind on this recycled view.
        mConvertView.setOnClickListener(new BottomClickListener(this, data, position));


        // This runs on every bind, so a row bound again when scrolled back into view logs the
        // event again.
        HashMap<String, Object> eventMap = new HashMap<String, Object>();
        eventMap.put("index", position+"");
        eventMap.put("link", data.link);
        MGVegetaGlass.instance().event("010021", eventMap);
    }
}
