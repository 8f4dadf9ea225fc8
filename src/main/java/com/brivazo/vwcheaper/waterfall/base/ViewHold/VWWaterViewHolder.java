/*
 * Holds the child views of one waterfall product card and fills them from a VWWaterfallItemData.
 * The constructor looks up each child view once. binData then sizes the image and the sold-out
 * mask to the item's image height, switches the tag, sold-out, old-price and sales views on or
 * off, builds the title with an optional highlighted prefix, and attaches a fresh
 * ItemClickListener. Holders are recycled, so every visibility is set on both branches and no
 * state from the previous item stays behind.
 */
package com.brivazo.vwcheaper.waterfall.base.ViewHold;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.waterfall.base.RectReplaceSpan;
import com.brivazo.vwcheaper.waterfall.base.adapter.VWWaterfallAdapter;
import com.brivazo.vwcheaper.waterfall.base.data.VWWaterfallItemData;

/**
 * 瀑布流控制
 *
 */

public class VWWaterViewHolder extends RecyclerView.ViewHolder {


    /**
     * Package-visible so ItemClickListener can pass it to the URI router.
     */
    Context mContext;
    private View mContent;

    private WebImageView mGoodImg; //产品图片
    private WebImageView mTagImg; //右上角标签图片
    private View mViewMask; //售罄遮罩
    private View mSellOutIcon; //售罄标签
    private TextView mTitleTv; //商品名称
    private TextView mPriceTv; //商品价格
    private TextView mOldPriceTv; //商品原价
    private TextView mSellTv; //销量
    public VWWaterViewHolder(View itemView,Context context) {
        super(itemView);
        mContext = context;
        this.initView(itemView);
    }

    private void initView(View content){
        this.mContent = content;
        this.mGoodImg = (WebImageView) content.findViewById(R.id.waterfall_good_img);
        this.mTagImg = (WebImageView) content.findViewById(R.id.waterfall_right_tag_img);
        this.mViewMask = content.findViewById(R.id.waterfall_mask);
        this.mSellOutIcon = content.findViewById(R.id.waterfall_sell_out_img);
        this.mTitleTv = (TextView) content.findViewById(R.id.waterfall_title);
        this.mPriceTv = (TextView) content.findViewById(R.id.waterfall_price);
        this.mOldPriceTv = (TextView) content.findViewById(R.id.waterfall_old_price);
        this.mSellTv = (TextView) content.findViewById(R.id.waterfall_sell_state);
        // The old price is always drawn struck through; it is set once here because the paint
        // flags stay on the TextView across rebinds.
        this.mOldPriceTv.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    public void binData(VWWaterfallItemData data,int position,VWWaterfallAdapter.OnItemClickListener onItemClickListener){
        // The height is written into the existing layout params, and the mask gets the same height
        // so it covers exactly the image area.
        this.mGoodImg.getLayoutParams().height = data.imageHeight;
        this.mViewMask.getLayoutParams().height = data.imageHeight;
        this.mGoodImg.setImageUrl(data.getShow().img);
        // Only the first tag image is shown; INVISIBLE rather than GONE keeps the tag's space in
        // the layout.
        if (data.tagImageList != null && data.tagImageList.size() > 0) {
            this.mTagImg.setVisibility(View.VISIBLE);
            this.mTagImg.setImageUrl(data.tagImageList.get(0));
        } else {
            this.mTagImg.setVisibility(View.INVISIBLE);
        }

        // state 为 1 表示售罄
        if(data.state == 1){
            this.mSellOutIcon.setVisibility(View.VISIBLE);
            this.mViewMask.setVisibility(View.VISIBLE);
        }else{
            this.mSellOutIcon.setVisibility(View.GONE);
            this.mViewMask.setVisibility(View.GONE);
        }

        SpannableString ss = genSpanString(data.stateDesc,data.title,mTitleTv.getResources());
        this.mTitleTv.setText(ss);
        this.mPriceTv.setText(data.price);
        // INVISIBLE keeps the empty old-price slot's space, so cards with and without an old price
        // line up.
        if (TextUtils.isEmpty(data.oldPrice)) {
            this.mOldPriceTv.setVisibility(View.INVISIBLE);
        } else {
            this.mOldPriceTv.setVisibility(View.VISIBLE);
            this.mOldPriceTv.setText(data.oldPrice);
        }
        if (TextUtils.isEmpty(data.salesVolume)) {
            this.mSellTv.setVisibility(View.INVISIBLE);
        } else {
            this.mSellTv.setVisibility(View.VISIBLE);
            this.mSellTv.setText(data.salesVolume);
        }
        // A new listener on each bind captures this item's data and position; a listener left from
        // an earlier bind would open the previous item's link.
        mContent.setOnClickListener(new ItemClickListener(this,data,onItemClickListener,position));
    }

    /**
     * Prepends desc to the title and covers exactly the desc characters with a RectReplaceSpan.
     * For example, desc "New" and title "Shoes" give "NewShoes" with the span on indices 0 to 3.
     * The span gets 10sp and two 2dp values converted to pixels for this display, plus a color
     * resource. INCLUSIVE_EXCLUSIVE means text inserted at the start joins the span and text
     * inserted at its end does not.
     */
    private SpannableString genSpanString(String desc,String orgString,Resources rs){
        SpannableString spannableString;
        if (TextUtils.isEmpty(desc)) {
            // With no desc the title is shown as plain text with no span.
            spannableString = new SpannableString(orgString);
        } else {
            spannableString = new SpannableString(desc + orgString);
            RectReplaceSpan rectReplaceSpan = new RectReplaceSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,10, rs.getDisplayMetrics()),
                    rs.getColor(R.color.vw_ff3300),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,2, rs.getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,2, rs.getDisplayMetrics()));
            spannableString.setSpan(rectReplaceSpan, 0, desc.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}
