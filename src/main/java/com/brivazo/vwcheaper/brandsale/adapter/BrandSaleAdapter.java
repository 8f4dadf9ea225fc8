/*
 * Feeds one RecyclerView with index rows first, then an optional title row, then goods rows.
 * Callers fill the three sources through the setters. getItemViewType, onBindViewHolder and
 * getItemCount all use the same offsets to map a position into the right list. Binding a goods row
 * reports its iid, acm and row to PathStatisticsProxy under the constructor's page URL, once per
 * goods list.
 */
package com.brivazo.vwcheaper.brandsale.adapter;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.brivazo.collectionpipe.dispatch.PathStatisticsProxy;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.brandsale.data.VWBrandGoodListItemData;
import com.brivazo.vwcheaper.brandsale.data.VWBrandIndexListItemData;
import com.brivazo.vwcheaper.brandsale.data.VWBrandTitleData;
import com.brivazo.vwcheaper.brandsale.holder.BrandSaleViewHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class BrandSaleAdapter extends RecyclerView.Adapter<BrandSaleViewHolder> {
    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder; they only
     * need to differ from each other.
     */
    private int indexViewType = 1;
    private int goodsViewType = 2;
    private int titleViewType = 3;

    /**
     * Either 0 or 1, kept in step with titleData by setTitleData; it is the offset between the
     * index rows and the goods rows.
     */
    private int titleItemCount;
    private String pageUrl;
    private VWBrandTitleData titleData;
    /**
     * Iids already reported for the current goods list, so a row scrolled back into view is not
     * reported twice.
     */
    private HashSet<String> trackedIids = new HashSet<>();
    private List<VWBrandGoodListItemData> goodsItems = new ArrayList<>();
    private List<VWBrandIndexListItemData> indexItems = new ArrayList<>();

    public BrandSaleAdapter(String pageUrl) {
        if(Boolean.FALSE) {
            try {
                Class<BreakPreverified> breakPreverified = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        this.pageUrl = pageUrl;
    }

    /**
     * A null or empty list is ignored and keeps the old goods. A new list also clears trackedIids
     * so its items are reported afresh. No setter notifies the RecyclerView itself.
     */
    public void setGoodsItems(List<VWBrandGoodListItemData> items) {
        if (items != null && items.size() > 0) {
            trackedIids.clear();
            goodsItems.clear();
            goodsItems.addAll(items);
        }
    }

    /**
     * Appended pages keep trackedIids, so items already reported stay suppressed.
     */
    public void appendGoodsItems(List<VWBrandGoodListItemData> items) {
        if (items != null && items.size() > 0) {
            goodsItems.addAll(items);
        }
    }

    public void setIndexItems(List<VWBrandIndexListItemData> items) {
        if (items != null && items.size() > 0) {
            indexItems.clear();
            indexItems.addAll(items);
        }
    }

    public void setTitleData(VWBrandTitleData data) {
        titleData = data;
        titleItemCount = titleData == null ? 0 : 1;
    }

    @Override
    public BrandSaleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == indexViewType) {
            return new BrandSaleViewHolder(DataBindingUtil.inflate(inflater, 2130969175, parent, false));
        } else if (viewType == titleViewType) {
            return new BrandSaleViewHolder(DataBindingUtil.inflate(inflater, R.layout.vw_sale_title_item, parent, false));
        } else if (viewType == goodsViewType) {
            return new BrandSaleViewHolder(DataBindingUtil.inflate(inflater, 2130969176, parent, false));
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(BrandSaleViewHolder holder, int position) {
        if (getItemViewType(position) == indexViewType) {
            indexItems.get(position).position = position;
            holder.bindData(indexItems.get(position));
        } else if (getItemViewType(position) == goodsViewType) {
            // Row is the position minus the index rows and the title row: with 3 index items and a
            // title, position 4 gives row 0; without a title, position 3 gives row 0.
            int row = position - indexItems.size() - titleItemCount;
            // A negative row is clamped to 0, and its exposure is not reported.
            if (row < 0) {
                row = 0;
            } else {
                //将商品的曝光发到上层
                trackExposure(goodsItems.get(row).iid, row, goodsItems.get(row).acm);
            }
            goodsItems.get(row).position = row;
            holder.bindData(goodsItems.get(row));
        } else {
            holder.bindData(titleData);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Below the index count is an index row and above it a goods row; the position equal to
        // the count is the title when one is set, else the first goods row.
        return position < indexItems.size() ? indexViewType : position > indexItems.size() ? goodsViewType : titleItemCount > 0 ? titleViewType : goodsViewType;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return goodsItems.size() + indexItems.size() + titleItemCount;
    }

    /**
     * Reports an iid only the first time it is seen. When the proxy already counts more than 30
     * iids for the page, the collected path is submitted before the new item is added as three
     * parallel entries.
     */
    private void trackExposure(String iid, int pos, String acm) {
        if (!trackedIids.contains(iid)) {
            trackedIids.add(iid);
            if (PathStatisticsProxy.getInstance().countTids(pageUrl, "iids") > 30) {
                PathStatisticsProxy.getInstance().submitPath(pageUrl);
            }
            PathStatisticsProxy.getInstance().addPath(pageUrl, iid, "iids", false);
            PathStatisticsProxy.getInstance().addPath(pageUrl, acm, "acms", false);
            PathStatisticsProxy.getInstance().addPath(pageUrl, pos + "", "indexs", false);
        }
    }
}
