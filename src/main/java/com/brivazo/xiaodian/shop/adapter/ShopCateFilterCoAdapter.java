/*
 * RecyclerView adapter over shop categories with exactly one selected entry after setData on a
 * non-empty list. setData copies the items and selects the first, and notifyData moves the
 * selection and redraws. Each bound row gets an ItemClickListener that calls back into notifyData
 * and the TabCallback. The row look comes either from a theme style set through
 * setCateBackgroundRes, read once in resolveStyle, or, when no style is set, from fixed dp
 * paddings that depend on the row's position.
 */
package com.brivazo.xiaodian.shop.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixronex.utils.ScreenTools;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.xiaodian.R;
import com.brivazo.xiaodian.shop.data.ShopCategoryData;
import com.brivazo.xiaodian.shop.data2.ThemeAttrs;
import com.brivazo.xiaodian.shop.widget.ProfileTabShopView;

import java.util.ArrayList;
import java.util.List;

/**
 * ShopCateFilterCoAdapter
 */

public class ShopCateFilterCoAdapter extends RecyclerView.Adapter<ShopCateFilterCoAdapter.CateViewHolder> {
    private ArrayList<ShopCategoryData.ShopCategoryItem> mDatas = new ArrayList<>();
    /**
     * Index of the selected row; ItemClickListener compares a clicked position against it to
     * ignore repeat clicks.
     */
    int mCurrentPos = 0;

    /**
     * Package-visible so ItemClickListener can call it directly; it may be null, which the
     * listener checks.
     */
    ProfileTabShopView.TabCallback mListener;

    private Context mActivity;

    /**
     * Style resource id; -1 means no style, which switches binding to the position-based paddings.
     */
    private int mItemStyle = -1;
    private boolean mStyleResolved = false;
    private int mBckRes  = -1;
    private ColorStateList mTextColor;

    private int mPaddingLeft;
    private int mPaddingRight;

    /**
     * Style-derived values; -1, or null for the color, means the attribute was not supplied and
     * the layout's own value is kept.
     */
    private int mMarginRight = -1;
    private int mItemHeight = -1;
    private float mTextSize = -1;

    public ShopCateFilterCoAdapter(Context activity, ProfileTabShopView.TabCallback listener) {
        // never executed; keeps a reference to the hotpatch marker class
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverify = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        mActivity = activity;
        mListener = listener;
    }

    public void setData(List<ShopCategoryData.ShopCategoryItem> datas) {
        // The 17dp and 60dp paddings are converted to pixels here rather than in the constructor,
        // and this happens even when datas is null.
        mPaddingLeft = ScreenTools.getInstanceWithContext(mActivity).dipToPxInt(17);
        mPaddingRight = ScreenTools.getInstanceWithContext(mActivity).dipToPxInt(60);
        // A null list leaves the current items and selection untouched, while an empty list clears
        // them.
        if (datas != null) {
            mDatas.clear();
            mDatas.addAll(datas);
            // Selection resets to the first row. Only the first item's isSelected flag is set; the
            // other items keep whatever flag they arrived with.
            mCurrentPos = 0;
            if (!mDatas.isEmpty()) {
                mDatas.get(0).isSelected = true;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Call this before the first view holder is created. resolveStyle reads the style only once,
     * so a later id change only toggles whether the already-read values are applied.
     */
    public void setCateBackgroundRes(int resId) {
        mItemStyle = resId;
    }

    @Override
    public int getItemCount() {
        return null == mDatas ? 0 : mDatas.size();
    }

    @Override
    public CateViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Style values are applied only when a holder is created, so rows recycled by RecyclerView
        // keep the look they were inflated with.
        resolveStyle();
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.slt_shop_sdk_shop_cate_co_item, viewGroup,false);
        TextView textView = (TextView) itemView.findViewById(R.id.slt_shop_sdk_shop_cate_co_item_title);
        if (mItemStyle != -1) {
            if (mItemHeight >= 0) {
                ViewGroup.LayoutParams param = textView.getLayoutParams();
                if (param != null) {
                    param.height = mItemHeight;
                    textView.setLayoutParams(param);
                }
            }
            if (mBckRes != -1) {
                textView.setBackgroundResource(mBckRes);
            }
            if (mTextColor != null) {
                textView.setTextColor(mTextColor);
            }
            if (mTextSize != -1) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            }
            if (mMarginRight > 0) {
                View contentView = itemView.findViewById(R.id.slt_shop_sdk_shop_cate_co_item_content);
                // The spacing value is split evenly across the content view's left and right
                // padding. For example, 20px gives 10px per side, and 21px also gives 10px because
                // of integer division.
                contentView.setPadding(mMarginRight / 2, contentView.getPaddingTop(), mMarginRight / 2, contentView.getPaddingBottom());
            }
        }
        CateViewHolder vh = new CateViewHolder(itemView);
        return vh;
    }

    /**
     * Reads the style attributes on the first call only. mStyleResolved is set even when
     * obtainAttrs returns null, so a missing style is not retried.
     */
    private void resolveStyle() {
        if (!mStyleResolved) {
            TypedArray attrs = ThemeAttrs.obtainAttrs(mActivity, mItemStyle, R.styleable.shop_sdk_theme_cate_attrs);

            if (attrs != null) {
                mBckRes = attrs.getResourceId(R.styleable.shop_sdk_theme_cate_attrs_android_background, -1);
                mTextColor = attrs.getColorStateList(R.styleable.shop_sdk_theme_cate_attrs_android_textColor);
                mMarginRight = attrs.getDimensionPixelOffset(R.styleable.shop_sdk_theme_cate_attrs_marginLeftRight,0);
                mItemHeight = attrs.getDimensionPixelOffset(R.styleable.shop_sdk_theme_cate_attrs_android_height, -1);
                mTextSize = attrs.getDimensionPixelSize(R.styleable.shop_sdk_theme_cate_attrs_android_textSize, -1);
                // The TypedArray is recycled once every value has been copied into fields, and it
                // is not used afterwards.
                attrs.recycle();
            }
        }
        mStyleResolved = true;
    }

    @Override
    public void onBindViewHolder(CateViewHolder viewHolder, final int i) {
        final ShopCategoryData.ShopCategoryItem item = mDatas.get(i);
        if(item!=null){
            // Without a style, paddings depend on position: the first row gets 34dp left and 17dp
            // right, middle rows get 17dp on both sides, and the last row gets 17dp left and 60dp
            // right. The last-row test comes first, so a single-item list gets the last-row
            // padding.
            if (mItemStyle == -1) {
                if (i == getItemCount() - 1) {
                    viewHolder.titleView.setPadding(mPaddingLeft, 0, mPaddingRight, 0);
                } else if (i == 0) {
                    viewHolder.titleView.setPadding(mPaddingLeft * 2, 0,
                            mPaddingLeft, 0);
                } else {
                    viewHolder.titleView.setPadding(mPaddingLeft, 0,
                            mPaddingLeft, 0);
                }

            }
            // Visibility is reset because a recycled holder may have been hidden for an earlier
            // item with no title.
            viewHolder.titleView.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(item.title)){
                viewHolder.titleView.setText(item.title);
                viewHolder.titleView.setVisibility(View.VISIBLE);
            }else{
                viewHolder.titleView.setVisibility(View.GONE);
            }
            viewHolder.titleView.setSelected(item.isSelected);
            // A new listener is attached on each bind, capturing the current index and item.
            viewHolder.titleView.setOnClickListener(new ItemClickListener(this, i, item));
        }
    }

    /**
     * Clears every item's flag, selects index i and redraws all rows; i must be a valid index, or
     * mDatas.get throws IndexOutOfBoundsException.
     */
    public void notifyData(int i){
        mCurrentPos = i;
        for (ShopCategoryData.ShopCategoryItem data : mDatas) {
            data.isSelected = false;
        }
        mDatas.get(i).isSelected = true;
        notifyDataSetChanged();
    }

    public int getCurrentPos(){
        return mCurrentPos;
    }

    public static class CateViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        public CateViewHolder(View itemView)
        {
            super(itemView);
            // never executed; keeps a reference to the hotpatch marker class
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverify = BreakPreverified.class;
                } catch (Throwable e) {}
            }
            titleView = (TextView) itemView.findViewById(R.id.slt_shop_sdk_shop_cate_co_item_title);
        }

    }

}
