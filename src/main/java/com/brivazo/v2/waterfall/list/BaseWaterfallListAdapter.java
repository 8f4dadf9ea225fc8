/*
 * Keeps a flat list of rows built from goods data and serves it to a list view. setNewItems
 * replaces the rows and appendItems adds to them, and both convert through toRows, which pairs
 * consecutive normal goods into two-column rows and gives each show-type good a row of its own.
 * getItemViewType turns a row's type into one of two view types for the subclass's getView.
 * recordShowedItemId reports impressions to the statistics manager once a self URL is set.
 */
package com.brivazo.v2.waterfall.list;

import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.brivazo.manager.MGStatisticsManager;
import com.brivazo.v2.waterfall.goodswaterfall.api.GoodsWaterfallData;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseWaterfallListAdapter extends BaseAdapter {
    // 组内adapter使用，不是view type!
    public static final int TYPE_OPERATE = 1;
    public static final int TYPE_NORMAL = 2;
    public static final int TYPE_SHOW = 4;

    // view type
    public static final int VIEW_TYPE_NORMAL = 0;
    public static final int VIEW_TYPE_SHOW = 1;
    public static final int VIEW_TYPE_COUNT = 2;

    protected String mSelfUrl;

    // 请求更新数据的action，不一定每个页面都需要，即为null; be careful!
    protected String mUpdateRequestAction;

    private String mPageUrl;
    private String mReferUrl;

    private final List<WaterfallRowData> mItems;

    public BaseWaterfallListAdapter() {
        mItems = new ArrayList<WaterfallRowData>();
    }

    public void setNewItems(List<GoodsWaterfallData> newItems) {
        // A null or empty list clears all rows; either way the view is notified.
        if (null != newItems && newItems.size() != 0) {
            mItems.clear();
            mItems.addAll(toRows(newItems));
        } else {
            mItems.clear();
        }
        notifyDataSetChanged();
    }

    public void appendItems(List<GoodsWaterfallData> moreItems) {
        // Null is ignored without notifying. Appended goods are paired only among themselves, so a
        // single-column last row from an earlier batch stays single.
        if (null != moreItems) {
            mItems.addAll(toRows(moreItems));
            notifyDataSetChanged();
        }
    }

    private List<WaterfallRowData> toRows(List<GoodsWaterfallData> items) {
        List<WaterfallRowData> rows = new ArrayList<>();
        int size = items.size();
        // parse Goods Waterfall Data
        for (int i = 0; i < size; i++) {
            GoodsWaterfallData goods = items.get(i);
            WaterfallRowData row = new WaterfallRowData();
            // Any type other than TYPE_SHOW, TYPE_OPERATE included, becomes a normal row.
            row.rowType = goods.type == TYPE_SHOW ? TYPE_SHOW : TYPE_NORMAL;
            row.column0 = goods;
            if (row.rowType == TYPE_SHOW) {
                rows.add(row);
            } else {
                // A normal good takes the next good as its second column unless that good is
                // show-type or absent; ++i skips the partner. For types [2, 2, 4, 2] the rows are
                // (A, B), (C), (D alone).
                if (i + 1 < size && items.get(i + 1).type != TYPE_SHOW) {
                    row.column1 = items.get(++i);
                }
                rows.add(row);
            }
        }
        return rows;
    }

    public void cleanItems() {
        mItems.clear();
        notifyDataSetChanged();
    }

    public void setUpdateRequestAction(String action) {
        mUpdateRequestAction = action;
    }

    public void setSelfUrl(String selfUrl) {
        mSelfUrl = selfUrl;
    }

    public void setPageUrl(String url) {
        mPageUrl = url;
    }

    public void setReferUrl(String url) {
        mReferUrl = url;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int location) {
        return mItems.get(location);
    }

    @Override
    public long getItemId(int location) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The result must stay in 0..VIEW_TYPE_COUNT-1, as BaseAdapter requires.
        return mItems.get(position).rowType == TYPE_SHOW ? VIEW_TYPE_SHOW : VIEW_TYPE_NORMAL;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    protected void recordShowedItemId(String itemId, String tag, boolean isCPC) {
        // No event is sent while mSelfUrl is null or empty. A CPC item is reported twice, once
        // with its tag and once with a fixed tag.
        if (!TextUtils.isEmpty(mSelfUrl)) {
            MGStatisticsManager.getInstance().onItemShow(mSelfUrl, itemId, tag);
            if (isCPC) {
                MGStatisticsManager.getInstance().onItemShow(mSelfUrl, itemId, "cpcs");
            }
        }
    }
}
