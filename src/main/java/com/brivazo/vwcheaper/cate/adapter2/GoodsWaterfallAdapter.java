/*
 * Waterfall adapter that shows goods in a grid. Every view type gets the same grid-item layout in
 * an AllGoodViewHolder, and binding passes the item at that position to the holder.
 */
package com.brivazo.vwcheaper.cate.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.brivazo.v2.waterfall.base.BaseWaterfallAdapter;
import com.brivazo.v2.waterfall.goodswaterfall.api.GoodsWaterfallData;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.cate.adapter.AllGoodViewHolder;

public class GoodsWaterfallAdapter extends BaseWaterfallAdapter {

    public GoodsWaterfallAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AllGoodViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.vwch_layout_all_good_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Assumes every item returned by getItem is GoodsWaterfallData; any other type fails the
        // cast.
        GoodsWaterfallData data = (GoodsWaterfallData) getItem(position);
        AllGoodViewHolder viewHolder = (AllGoodViewHolder) holder;
        viewHolder.bindData(data);
    }
}
