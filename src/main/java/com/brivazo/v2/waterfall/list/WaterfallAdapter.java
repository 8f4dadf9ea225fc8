package com.brivazo.v2.waterfall.list;

import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.brivazo.manager.MGStatisticsManager;
import com.brivazo.v2.waterfall.goodswaterfall.api.GoodsWaterfallData;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter base of the list waterfall's BaseWaterfallFragment, written from its callers
 * (BookWaterfallFragment, adapter.GoodsWaterfallAdapter): the goods are kept as rows, a show
 * (type 4) alone in a full-width row (view type 1), other goods two to a row (view type 0); the
 * subclass draws the rows.
 */
public abstract class WaterfallAdapter extends BaseAdapter {
    private static final int TYPE_SHOW = 4;
    private static final int TYPE_PAIR = 2;

    private final List<WaterfallItemPair> mItems = new ArrayList<WaterfallItemPair>();
    private String mInitialKey;

    /** The page whose shown goods recordItemId reports. */
    public void setInitialKey(String initialKey) {
        mInitialKey = initialKey;
    }

    public void setData(List<GoodsWaterfallData> goods) {
        mItems.clear();
        addData(goods);
    }

    public void addData(List<GoodsWaterfallData> goods) {
        if (goods != null) {
            int size = goods.size();
            for (int i = 0; i < size; i++) {
                WaterfallItemPair pair = new WaterfallItemPair();
                pair.left = goods.get(i);
                if (pair.left.type == TYPE_SHOW) {
                    pair.position = TYPE_SHOW;
                } else {
                    pair.position = TYPE_PAIR;
                    if (i + 1 < size && goods.get(i + 1).type != TYPE_SHOW) {
                        pair.right = goods.get(++i);
                    }
                }
                mItems.add(pair);
            }
        }
        notifyDataSetChanged();
    }

    public void resetData() {
        mItems.clear();
        notifyDataSetChanged();
    }

    /** Shows no rows, so that the list shows its empty view. */
    public void showEmpty() {
        resetData();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).position == TYPE_SHOW ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /** Reports a goods shown on the page, and again as a paid one when it is. */
    protected void recordItemId(String itemId, String tag, boolean isCPC) {
        if (!TextUtils.isEmpty(mInitialKey)) {
            MGStatisticsManager.getInstance().onItemShow(mInitialKey, itemId, tag);
            if (isCPC) {
                MGStatisticsManager.getInstance().onItemShow(mInitialKey, itemId, "cpcs");
            }
        }
    }
}
