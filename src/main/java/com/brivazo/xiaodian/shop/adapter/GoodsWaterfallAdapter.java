package com.brivazo.xiaodian.shop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.v2.waterfall.base.BaseWaterfallAdapter;
import com.brivazo.v2.waterfall.goodswaterfall.api.GoodsWaterfallData;
import com.brivazo.xiaodian.R;
import com.brivazo.xiaodian.shop.adapter.goods.GoodsViewHolder;

/**
 * GoodsWaterfallAdapter
 */
public class GoodsWaterfallAdapter extends BaseWaterfallAdapter {

    public GoodsWaterfallAdapter(Context context) {
        super(context);
        // never executed; keeps a reference to the hotpatch marker class
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverify = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    /**
     * Every view type inflates the same goods layout; the type argument is not used.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return new GoodsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.slt_shopsdk_shop_goods_sference_view, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every item must be a GoodsWaterfallData, or this cast throws ClassCastException.
        GoodsWaterfallData item = (GoodsWaterfallData) getItem(position);
        ((GoodsViewHolder)holder).bindData(item);
    }

}
