/*
 * Base RecyclerView adapter with one abstract lookup, getItem, which subclasses implement to
 * return the BaseGalbeRenItem at an adapter position.
 */
package com.brivazo.galberen;

import android.support.v7.widget.RecyclerView;

import com.brivazo.hotpatch.BreakPreverified;

/**
 * 瀑布流内容的adapter，按位置提供item数据
 */
public abstract class WaterfallAdapter extends RecyclerView.Adapter {

    public WaterfallAdapter() {
        try {
            Class<BreakPreverified> c = BreakPreverified.class;
        } catch (Throwable e) {}
    }

    public abstract BaseGalbeRenItem getItem(int position);
}
