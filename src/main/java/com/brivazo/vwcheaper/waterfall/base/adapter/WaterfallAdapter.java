/*
 * Binds VWWaterfallItemData entries from the base adapter's list to inflated item views, handing
 * each bind the click listener set through setListener, and records an exposure for each bound
 * item that has an iid. The listener is captured at bind time, so setting it affects only views
 * bound afterwards.
 */
package com.brivazo.vwcheaper.waterfall.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivazo.v2.waterfall.base.BaseWaterfallAdapter;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.waterfall.base.viewholder.WaterfallItemViewHolder;
import com.brivazo.vwcheaper.waterfall.base.data.VWWaterfallItemData;

public class WaterfallAdapter extends BaseWaterfallAdapter {

    /**
     * Called by the item view's click handler with the item, the clicked view and its bound
     * position, only when the item's link is non-empty.
     */
    public interface OnItemClickListener2{
        void onItemClick(VWWaterfallItemData data, View v, int pos);
    }

    public OnItemClickListener2 listener;

    public void setListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    public WaterfallAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mCtx).inflate(R.layout.ae, parent, false);
        WaterfallItemViewHolder viewHolder = new WaterfallItemViewHolder(v, mCtx);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int pos) {
        // Every item in the base list must be a VWWaterfallItemData, or this cast throws
        // ClassCastException.
        VWWaterfallItemData data = (VWWaterfallItemData) getItem(pos);

        WaterfallItemViewHolder h2 = (WaterfallItemViewHolder)holder;
        h2.bind(data, pos, listener);

        //记录商品曝光
        if (!TextUtils.isEmpty(data.iid)) {
            // Runs on every bind, so a rebound item is recorded again; a null acm is passed as an
            // empty string.
            recordItemTrack(data.iid, pos, data.cparam, data.acm == null ? "" : data.acm);
        }
    }
}
