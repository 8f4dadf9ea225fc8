/*
 * BaseAdapter over shop categories in which one entry can be marked selected. setItems copies the
 * items and, depending on noAll, either flags the first item as selected or sets mCurrentPos to -1
 * so that no row counts as current. Each row view is inflated and styled once in getView with
 * theme values read by resolveStyle. bindItem then fills in the title, the selection state and an
 * ExItemClickListener that routes clicks back to notifyData and the TabCallback.
 */
package com.brivazo.xiaodian.shop.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.xiaodian.R;
import com.brivazo.xiaodian.shop.data.ShopCategoryData;
import com.brivazo.xiaodian.shop.data2.ThemeAttrs;
import com.brivazo.xiaodian.shop.widget.ProfileTabShopView;

import java.util.ArrayList;
import java.util.List;

/**
 * ShopCateFilterExAdapter
 */

public class ShopCateFilterExAdapter extends BaseAdapter {
    private ArrayList<ShopCategoryData.ShopCategoryItem> mDatas = new ArrayList<>();
    /**
     * Index of the current row. It starts at 0 and becomes -1 after setItems with noAll false, so
     * ExItemClickListener then treats a click on any row, including row 0, as a change.
     */
    int mCurrentPos ;
    private LayoutInflater mInflater;

    /**
     * Theme paddings in pixels; -1 means not set, and getView then keeps the layout's own padding
     * for that side.
     */
    private int mPaddingLeft         = -1, mPaddingRight = -1, mPaddingTop = -1,
                mPaddingBottom       = -1;

    /**
     * Package-visible so ExItemClickListener can call it directly; it may be null, which the
     * listener checks.
     */
    ProfileTabShopView.TabCallback mListener;
    private Context mCtx;

    public ShopCateFilterExAdapter(Context activity, ProfileTabShopView.TabCallback listener) {
        // never executed; keeps a reference to the hotpatch marker class
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverify = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        mCtx = activity;
        mListener = listener;
        mInflater = LayoutInflater.from(activity);
    }

    /**
     * Style resource id; -1 turns off every style-based change in getView.
     */
    private int mItemStyle = -1;
    private boolean mStyleResolved = false;
    private int mBckRes  = -1;
    private ColorStateList mTextColor;
    private int mItemHeight = -1;
    private float mTextSize = -1;

    /**
     * Call this before the first row view is inflated, since resolveStyle reads the style only
     * once.
     */
    public void setItemStyle(int resId) {
        mItemStyle = resId;
    }

    public void setItems(List<ShopCategoryData.ShopCategoryItem> datas, boolean noAll) {
        if (datas != null) {
            mDatas.clear();
            mDatas.addAll(datas);
            if(noAll){
                // Only the first item's flag is set. mCurrentPos is left as it was, and the other
                // items keep their incoming flags.
                if (!mDatas.isEmpty()) mDatas.get(0).isSelected = true;
            }else{
                // No row is marked current, and the items' isSelected flags are left exactly as
                // they were passed in.
                mCurrentPos = -1;
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or beyond the size yield null, which bindItem skips.
        return mDatas != null && position < mDatas.size() ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ExViewHolder vh;
        // Styling happens only for newly inflated views. A recycled convertView already carries
        // the styling and just returns its holder from the tag.
        if (null == convertView) {
            resolveStyle();
            convertView = mInflater.inflate(R.layout.slt_shop_sdk_shop_cate_ex_item, parent, false);
            vh = new ExViewHolder();
            convertView.setTag(vh);
            vh.titleView = (TextView) convertView.findViewById(R.id.slt_shop_sdk_shop_cate_co_item_title);
            if (mItemStyle != -1) {
                //背景内容，颜色设置
                if (mBckRes != -1) {
                    vh.titleView.setBackgroundResource(mBckRes);
                }
                if (mTextColor != null) {
                    vh.titleView.setTextColor(mTextColor);
                }
                if (mItemHeight >= 0) {
                    ViewGroup.LayoutParams param = vh.titleView.getLayoutParams();
                    if (param != null) {
                        param.height = mItemHeight;
                        vh.titleView.setLayoutParams(param);
                    }
                }
                // Each side takes the theme padding when it is 0 or more, and otherwise keeps the
                // inflated padding. For example, with only paddingLeft 12px in the style, the left
                // side becomes 12px and the other three sides stay as in the layout.
                int ptl = mPaddingLeft >= 0 ?
                        mPaddingLeft : vh.titleView.getPaddingLeft();
                int ptt = mPaddingTop >= 0 ?
                        mPaddingTop : vh.titleView.getPaddingTop();
                int ptb = mPaddingBottom >= 0 ?
                        mPaddingBottom : vh.titleView.getPaddingBottom();
                int ptr = mPaddingRight >= 0 ?
                        mPaddingRight : vh.titleView.getPaddingRight();
                vh.titleView.setPadding(ptl, ptt, ptr, ptb);
                // Unlike the height check, a zero text size is ignored here; only positive values
                // are applied.
                if (mTextSize > 0) {
                    vh.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
                }
            }
        } else {
            vh = (ExViewHolder) convertView.getTag();
        }

        bindItem(vh, position);
        return convertView;
    }

    private void resolveStyle() {
        // Reads the style on the first call only. The flag is set even when obtainAttrs returns
        // null, so a missing style is not retried.
        if (!mStyleResolved) {
            TypedArray attrs = ThemeAttrs.obtainAttrs(mCtx, mItemStyle, R.styleable.shop_sdk_theme_cate_attrs);
            if (attrs != null) {

                // Missing attributes fall back to -1, or null for the color, which getView treats
                // as not set. The paddings instead default to their current field values, so an
                // absent side stays -1.
                mBckRes = attrs.getResourceId(R.styleable.shop_sdk_theme_cate_attrs_android_background, -1);
                mTextColor = attrs.getColorStateList(R.styleable.shop_sdk_theme_cate_attrs_android_textColor);
                mItemHeight = attrs.getDimensionPixelOffset(R.styleable.shop_sdk_theme_cate_attrs_android_height, -1);
                mTextSize = attrs.getDimensionPixelSize(R.styleable.shop_sdk_theme_cate_attrs_android_textSize, -1);
                //最后生效的padding有设置的值
                mPaddingLeft = attrs.getDimensionPixelOffset(R.styleable.shop_sdk_theme_cate_attrs_android_paddingLeft, mPaddingLeft);
                mPaddingTop = attrs.getDimensionPixelOffset(R.styleable.shop_sdk_theme_cate_attrs_android_paddingTop, mPaddingTop);
                mPaddingRight = attrs.getDimensionPixelOffset(R.styleable.shop_sdk_theme_cate_attrs_android_paddingRight, mPaddingRight);
                mPaddingBottom = attrs.getDimensionPixelOffset(R.styleable.shop_sdk_theme_cate_attrs_android_paddingBottom, mPaddingBottom);
                attrs.recycle();

            }
        }
        mStyleResolved = true;
    }

    private void bindItem(ExViewHolder viewHolder, final int i) {
        final ShopCategoryData.ShopCategoryItem item = (ShopCategoryData.ShopCategoryItem) getItem(i);
        if (item != null) {
            // Visibility is reset first because a recycled view may have been hidden for an
            // earlier item with no title.
            viewHolder.titleView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.title)) {
                viewHolder.titleView.setText(item.title);
            }else{
                viewHolder.titleView.setVisibility(View.GONE);
            }
            viewHolder.titleView.setSelected(item.isSelected);
            // A new listener is attached on each bind, capturing this position and item for the
            // click.
            viewHolder.titleView.setOnClickListener(new ExItemClickListener(this, i, item));
        }
    }

    /**
     * Clears every flag, selects i and redraws; i must lie within 0 to size minus 1, or mDatas.get
     * throws IndexOutOfBoundsException.
     */
    public void notifyData(int i) {
        mCurrentPos = i;
        for (ShopCategoryData.ShopCategoryItem data : mDatas) {
            data.isSelected = false;
        }
        mDatas.get(i).isSelected = true;
        notifyDataSetChanged();
    }

    public int getCurrentPos() {
        return mCurrentPos;
    }

    /**
     * Stored in each row view's tag so getView can reuse the looked-up title view when a row is
     * recycled.
     */
    public static class ExViewHolder {
        TextView titleView;

        public ExViewHolder() {
            // never executed; keeps a reference to the hotpatch marker class
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverify = BreakPreverified.class;
                } catch (Throwable e) {}
            }
        }
    }

}
