/*
 * BaseWaterfallAdapter subclass that supplies no views of its own: creating a holder returns null
 * and binding does nothing.
 */
package com.brivazo.vwcheaper.cate.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.brivazo.v2.waterfall.base.BaseWaterfallAdapter;

public class EmptyWaterfallAdapter extends BaseWaterfallAdapter {

    public EmptyWaterfallAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }
}
