/*
 * Wraps a GalbeRenAdapter and adds at most one header row and one footer row around its items,
 * each row being a vertical LinearLayout that holds all the given header or footer views. Adapter
 * positions run header, then inner items, then footer, and each method subtracts getHeadersCount
 * before delegating to the inner adapter. Before an inner item is bound, its image height is
 * rescaled to the width set through setItemWidth. Header and footer rows span the full staggered
 * grid, and the single shared layout moves between holders through attachShared.
 */
package com.brivazo.galberen;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brivazo.waterfall.R;

import java.util.ArrayList;

/**
 * 如果有header和footer，使用该类包裹原有的PictureWallAdapter就可以使用header和footer的功能
 */
public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<View> headerViews;
    private ArrayList<View> footerViews;

    private GalbeRenAdapter innerAdapter;

    private LinearLayout headerLayout;
    private LinearLayout footerLayout;

    /**
     * Column width in pixels applied to every inner item before binding; it is 0 until
     * setItemWidth is called.
     */
    private int itemWidth;

    /**
     * Negative view types for the header and footer rows; the inner adapter's view types must
     * differ from -1 and -2, or its items would be created as header or footer containers.
     */
    private int headerViewType = -1;
    private int footerViewType = -2;

    public HeaderFooterAdapter(Context context, ArrayList<View> headers, ArrayList<View> footers, GalbeRenAdapter adapter){
        headerViews = headers;
        footerViews = footers;
        innerAdapter = adapter;

        headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        // A view with a parent cannot be added to another ViewGroup, so each view is first
        // detached from where it sits; a null list leaves the layout empty and its count at 0.
        if (headerViews != null) {
            for (int i = 0; i < headerViews.size(); i++) {
                if (headerViews.get(i).getParent() != null) {
                    ((ViewGroup)headerViews.get(i).getParent()).removeView(headerViews.get(i));
                }
                headerLayout.addView(headerViews.get(i));
            }
        }

        footerLayout = new LinearLayout(context);
        footerLayout.setOrientation(LinearLayout.VERTICAL);
        if (footerViews != null) {
            for (int i = 0; i < footerViews.size(); i++) {
                if (footerViews.get(i).getParent() != null) {
                    ((ViewGroup)footerViews.get(i).getParent()).removeView(footerViews.get(i));
                }
                footerLayout.addView(footerViews.get(i));
            }
        }
    }

    public View getHeaderView(){
        return headerLayout;
    }

    public View getFooterView(){
        return footerLayout;
    }

    public int getHeadersCount() {
        // All headers share one row, so the count is 0 or 1, e.g. three header views still give 1.
        return Math.min(headerLayout.getChildCount(), 1);
    }

    public int getFootersCount() {
        return Math.min(footerLayout.getChildCount(), 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every header or footer holder gets its own container; the shared layout moves into
        // whichever holder was created or bound last.
        if (viewType == headerViewType) {
            FrameLayout wrapper = new FrameLayout(parent.getContext());
            attachShared(wrapper, headerLayout);
            return new FixedViewHolder(wrapper);
        }else if (viewType == footerViewType) {
            FrameLayout wrapper = new FrameLayout(parent.getContext());
            attachShared(wrapper, footerLayout);
            return new FixedViewHolder(wrapper);
        }else {
            // Other view types are created by the inner adapter, whose holders must not be
            // FixedViewHolder, or onBindViewHolder will not hand them to the inner adapter.
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderParam, int position) {
        // Header binding re-attaches the shared layout to this holder, since another holder may
        // have taken it, and marks the row full span so it crosses every column.
        if (position < getHeadersCount()) {
            attachShared((FrameLayout) holderParam.itemView, headerLayout);
            // Missing layout params are replaced with staggered ones so that setFullSpan below has
            // an object to change.
            if (holderParam.itemView.getLayoutParams() == null) {
                StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                holderParam.itemView.setLayoutParams(lp);
            }
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) holderParam.itemView.getLayoutParams();
            lp.setFullSpan(true);
            return;
        }

        int position1 = position - getHeadersCount();
        // Inner positions are bound only for non-fixed holders; a FixedViewHolder at an inner
        // position, or any position past the inner items, falls to the footer branch.
        if (innerAdapter != null && position1 < innerAdapter.getItemCount() && !(holderParam instanceof FixedViewHolder)) {
            BaseGalbeRenItem item = innerAdapter.getItem(position1);
            item.mWidth = itemWidth;  //这里需要重新计算imageHeight
            int imageHeight = item.getImageHeight();
            // Height is scaled by itemWidth over imageWidth, multiplying first to keep integer
            // precision, e.g. width 360 for a 1080x720 image gives 360 * 720 / 1080 = 240; a
            // non-positive image width yields 0 instead of dividing by zero.
            if (item.getImageWidth() <= 0) {
                imageHeight = 0;
            } else {
                imageHeight = item.mWidth * imageHeight / item.getImageWidth();
            }
            item.imageHeight = imageHeight;

            // The tag records the inner index, not the adapter position, so the header offset is
            // already removed.
            holderParam.itemView.setTag(R.id.picture_wall_itemview_index, Integer.valueOf(position1));

            innerAdapter.onBindViewHolder(holderParam, position1);
        } else {
            if (holderParam instanceof FixedViewHolder) {
                // Only fixed holders receive the footer layout; other holders landing here are
                // just made full span.
                attachShared((FrameLayout) holderParam.itemView, footerLayout);
            }
            if (holderParam.itemView.getLayoutParams() == null) {
                StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                holderParam.itemView.setLayoutParams(lp);
            }
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) holderParam.itemView.getLayoutParams();
            lp.setFullSpan(true);
        }
    }

    @Override
    public int getItemCount() {
        if (innerAdapter != null) {
            // Counts at most one header row and one footer row, plus every inner item.
            return getHeadersCount() + getFootersCount() + innerAdapter.getItemCount();
        } else {
            return getHeadersCount() + getFootersCount();
        }
    }

    @Override
    public long getItemId(int position) {
        // Header and footer rows, and positions outside the inner range, report -1, the value
        // RecyclerView uses as NO_ID.
        int position1 = position - getHeadersCount();
        if (innerAdapter != null && position1 >= 0 && position1 < innerAdapter.getItemCount()) {
            return innerAdapter.getItemId(position1);
        } else {
            return -1;
        }
    }

    @Override
    public int getItemViewType(int position) {

        if (position < getHeadersCount()) {
            return headerViewType;
        } else {
            if (innerAdapter != null) {
                int position1 = position - getHeadersCount();
                // Positions past the inner items are the footer, and so is every non-header
                // position when no inner adapter is set.
                if (position1 < innerAdapter.getItemCount()) {
                    return innerAdapter.getItemViewType(position1);
                }
            }
            return footerViewType;
        }
    }

    /**
     * The observer is registered on the inner adapter, so the notifications it receives carry
     * inner positions, without the header offset.
     */
    public void registerInnerObserver(RecyclerView.AdapterDataObserver observer) {
        if (innerAdapter != null) {
            innerAdapter.registerAdapterDataObserver(observer);
        }
    }

    public void unregisterInnerObserver(RecyclerView.AdapterDataObserver observer) {
        if (innerAdapter != null) {
            innerAdapter.unregisterAdapterDataObserver(observer);
        }
    }

    public void setItemWidth(int width) {
        itemWidth = width;
    }

    /**
     * Moves the shared view into wrapper only when it sits elsewhere, detaching it first, because
     * addView throws IllegalStateException for a view that still has a parent; a view already in
     * wrapper is left alone.
     */
    private void attachShared(FrameLayout wrapper, View content) {
        if (content.getParent() != wrapper) {
            if (content.getParent() != null) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            wrapper.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
