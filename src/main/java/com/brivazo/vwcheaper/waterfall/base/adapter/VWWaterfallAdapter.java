/*
 * Binds waterfall items into RecyclerView cards. onCreateViewHolder inflates the item layout into
 * a VWWaterViewHolder. onBindViewHolder gets the item from the base adapter, binds it with the
 * current click listener, and records an exposure for items that have an id. The listener is read
 * at bind time, so a listener set later only reaches cards bound after that.
 */
package com.brivazo.vwcheaper.waterfall.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivazo.v2.waterfall.base.MGBaseWaterfallAdapter;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.waterfall.base.ViewHold.VWWaterViewHolder;
import com.brivazo.vwcheaper.waterfall.base.data.VWWaterfallItemData;

/**
 * 瀑布流的Adapter
 *
 */
public class VWWaterfallAdapter extends MGBaseWaterfallAdapter{


    /**
     * item 点击回调
     */
    public interface OnItemClickListener
    {
        void onItemClick(final VWWaterfallItemData data,View view, int position);
    }
    /**
     * May be null; ItemClickListener checks for null before calling it.
     */
    public OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }

    public VWWaterfallAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View content = LayoutInflater.from(mCtx).inflate(R.layout.waterfall_item,parent,false);
        return new VWWaterViewHolder(content,mCtx);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Assumes every item in the base adapter is a VWWaterfallItemData; any other type fails
        // the cast.
        VWWaterfallItemData data = (VWWaterfallItemData)getItem(position);
        ((VWWaterViewHolder)holder).binData(data,position,this.mOnItemClickListener);
        // Exposure is recorded only for items with an iid, and a null acm is sent as an empty
        // string.
        if (!TextUtils.isEmpty(data.iid))
            recordShowedGoods(data.iid, position, data.cparam, data.acm == null ? "" : data.acm);
    }
}
