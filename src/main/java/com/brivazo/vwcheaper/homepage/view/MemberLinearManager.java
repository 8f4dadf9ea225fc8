/*
 * Tells the MemberHorizonScroll given through setParentVG whether each horizontal scroll left part
 * of dx unconsumed, so that parent can take over the drag. For example, dx 30 with 12 consumed
 * gives 18 left over, which marks an over-scroll; a leftward dx does not.
 */
package com.brivazo.vwcheaper.homepage.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class MemberLinearManager extends LinearLayoutManager {

    private MemberHorizonScroll mParentVG;

    public MemberLinearManager(Context context) {
        super(context);
    }

    public void setParentVG(MemberHorizonScroll parentVG) {
        this.mParentVG = parentVG;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int ret = super.scrollHorizontallyBy(dx, recycler, state);
        Boolean isOverScroll = dx - ret > 0;

        if (null != mParentVG) {
            mParentVG.setIsOverScroll(isOverScroll);
        }
        return ret;
    }
}
