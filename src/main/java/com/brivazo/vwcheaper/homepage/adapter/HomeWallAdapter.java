/*
 * Adapter for the home page wall: each cell is inflated from home_wall_item_layout without being
 * attached to its parent, then wrapped in a HomeWallViewHolder that binds the item and its
 * position.
 */
package com.brivazo.vwcheaper.homepage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivazo.v2.waterfall.base.BaseWaterfallAdapter;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.homepage.api.data.HomeWallItemData;
import com.brivazo.vwcheaper.homepage.homewall.HomeWallViewHolder;

public class HomeWallAdapter extends BaseWaterfallAdapter {

    public HomeWallAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.home_wall_item_layout, viewGroup, false);
        return new HomeWallViewHolder(itemView);
    }

    /**
     * Every item must be a HomeWallItemData, and every holder a HomeWallViewHolder, for these
     * casts to succeed.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((HomeWallViewHolder) viewHolder).bind((HomeWallItemData) getItem(i), i);
    }
}
