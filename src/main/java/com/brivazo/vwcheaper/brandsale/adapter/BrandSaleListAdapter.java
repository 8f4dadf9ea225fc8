/*
 * Feeds a RecyclerView with two lists joined into one scroll: header items from mTopList come
 * first, then a single button row, then goods items from mBottomList. getItemCount and
 * getItemViewType use the same layout rule, and onBindViewHolder uses that rule to map a row
 * position back into the right list. The button row exists only when mTopList has items; with no
 * top items, the goods start at position zero. Each holder is built with the activity and this
 * adapter. The setters only change the backing lists and do not notify the RecyclerView, so
 * callers refresh it afterwards.
 */
package com.brivazo.vwcheaper.brandsale.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.brandsale.data.VWBrandGoodListItemData;
import com.brivazo.vwcheaper.brandsale.data.VWBrandIndexListItemData;
import com.brivazo.vwcheaper.brandsale.viewholder.ViewBottomHolder;
import com.brivazo.vwcheaper.brandsale.viewholder.ViewBtnHolder;
import com.brivazo.vwcheaper.brandsale.viewholder.ViewTopHolder;

import java.util.ArrayList;
import java.util.List;

public class BrandSaleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<VWBrandIndexListItemData> mTopList;
    private List<VWBrandGoodListItemData> mBottomList;
    private Activity mAct;
    /**
     * Codes shared by getItemViewType and onCreateViewHolder; they must stay distinct so each
     * position gets the matching holder.
     */
    private int TOP_VIEW_TYPE = 1;
    private int BOTTOM_VIEW_TYPE = 2;
    private int BTN_VIEW_TYPE = 3;
    public OnBtnClickListener mOnBtnClickListener;
    /**
     * Label handed to the button row; it stays null until setExtendBtnText receives non-empty
     * text.
     */
    private String mBtnText;

    public BrandSaleListAdapter(Activity act) {
        mAct = act;
        mBottomList = new ArrayList<VWBrandGoodListItemData>();
        mTopList = new ArrayList<VWBrandIndexListItemData>();
    }

    /**
     * A null or empty list is ignored and keeps the previous goods, so this method cannot be used
     * to clear them.
     */
    public void setBottomData(List<VWBrandGoodListItemData> list) {
        if (list != null && list.size() > 0) {
            mBottomList.clear();
            mBottomList.addAll(list);
        }
    }

    /**
     * Appends a further page of goods after the existing ones; empty or null input changes
     * nothing.
     */
    public void addBottomData(List<VWBrandGoodListItemData> list) {
        if (list != null && list.size() > 0) {
            mBottomList.addAll(list);
        }
    }

    public void setTopData(List<VWBrandIndexListItemData> list) {
        if (list != null && list.size() > 0) {
            mTopList.clear();
            mTopList.addAll(list);
        }
    }

    /**
     * Keeps at most limitCount leading items: a limit of 4 with 10 items keeps 4, and with 2 items
     * keeps 2. A limit of zero or less leaves the list unchanged.
     */
    public void setLimitTopData(List<VWBrandIndexListItemData> list, int limitCount) {
        if (list != null && list.size() > 0 && limitCount > 0) {
            mTopList.clear();
            for (int i = 0; i < limitCount && i < list.size(); i++) {
                mTopList.add(i, list.get(i));
            }
        }
    }

    public void setExtendBtnText(String arrowTag) {
        if (!TextUtils.isEmpty(arrowTag)) {
            mBtnText = arrowTag;
        }
    }

    public void setBtnClickListener(OnBtnClickListener mOnBtnClickListener) {
        this.mOnBtnClickListener = mOnBtnClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;

        if (viewType == TOP_VIEW_TYPE) {
            view = LayoutInflater.from(mAct).inflate(R.layout.vw_sale_brand_list_item, parent, false);
            holder = new ViewTopHolder(view, mAct, this);
        } else if (viewType == BTN_VIEW_TYPE) {
            view = LayoutInflater.from(mAct).inflate(R.layout.vw_sale_list_button_item, parent, false);
            holder = new ViewBtnHolder(view, mAct, this);
        } else if (viewType == BOTTOM_VIEW_TYPE) {
            view = LayoutInflater.from(mAct).inflate(R.layout.vw_sale_goods_list_item, parent, false);
            holder = new ViewBottomHolder(view, mAct, this);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TOP_VIEW_TYPE) {
            ViewTopHolder ItemHolder = (ViewTopHolder) holder;
            ItemHolder.bindData(mTopList.get(position), position);
        } else if (getItemViewType(position) == BTN_VIEW_TYPE) {
            ViewBtnHolder ItemHolder = (ViewBtnHolder) holder;
            ItemHolder.bindData(mBtnText);
        } else if (getItemViewType(position) == BOTTOM_VIEW_TYPE) {
            ViewBottomHolder ItemHolder = (ViewBottomHolder) holder;
            // Skips the top rows and the button row: with 3 top items, position 4 maps to goods
            // index 0. Without top items the position is the index itself. The clamp stops a
            // negative index.
            int index = mTopList.size() > 0 ? position - mTopList.size() - 1 : position;
            if (index < 0) {
                index = 0;
            }
            ItemHolder.bindData(mBottomList, index);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        // Top rows fill positions 0 to size-1, the button sits at position size, and goods come
        // only after it. With no top items, every position is a goods row.
        if (mTopList.size() > 0 && position < mTopList.size()) {
            type = TOP_VIEW_TYPE;
        } else if (mTopList.size() > 0 && position == mTopList.size()) {
            type = BTN_VIEW_TYPE;
        } else if (mBottomList.size() > 0 && (mTopList.size() == 0 || position > mTopList.size())) {
            type = BOTTOM_VIEW_TYPE;
        }
        return type;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // Counts one extra row for the button whenever top items exist, matching the positions
        // getItemViewType hands out.
        if (mTopList.size() == 0) {
            return mBottomList.size();
        } else if (mBottomList.size() == 0) {
            return mTopList.size() + 1;
        } else {
            return mBottomList.size() + mTopList.size() + 1;
        }
    }

    public interface OnBtnClickListener {
        public void onBtnClick();
    }
}
