/*
 * Single-selection row of filter tabs. setData marks the first item selected and resets
 * selectedPosition to 0. A tap on a different tab moves the selected flag through selectPosition,
 * which redraws both cells. The tap then notifies the position listener with the index and the
 * category listener with the item's cateId, title and index. Tapping the tab that is already
 * selected does nothing.
 */
package com.brivazo.vwcheaper.homepage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.homepage.api.data.FilterItem;

import java.util.List;

public class TabSelectAdapter extends RecyclerView.Adapter {


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TextViewHold) holder, position);
    }

    OnPositionChangedListener positionListener;
    OnCateSelectedListener selectListener;

    public void setPositionListener(OnPositionChangedListener listener) {
        this.positionListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    public TabSelectAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    private Context mCtx;
    private List<FilterItem> items;
    /**
     * Index of the item whose selected flag is true; selectPosition uses it to find and clear the
     * previous tab.
     */
    int selectedPosition = 0;

    public void setData(List<FilterItem> data) {
        this.items = data;
        // the first tab starts out selected
        if (items != null && items.size() > 0) {
            // Only item 0 is set here; flags already true on other items in the caller's list are
            // left as they are.
            items.get(0).selected = true;
        }
        notifyDataSetChanged();
        // Set after notifyDataSetChanged, while the holders only read the items' flags, so the
        // redraw does not depend on this index.
        selectedPosition = 0;
    }

    public TextViewHold createHolder(ViewGroup parent, int viewType) {
        return new TextViewHold(LayoutInflater.from(mCtx).inflate(R.layout.grid_item_textview, parent, false));
    }

    public void bindHolder(TextViewHold holder, int position) {
        holder.bindItem(items.get(position), position);
    }

    class TextViewHold extends RecyclerView.ViewHolder {
        private TextView textView;

        public TextViewHold(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }


        /**
         * position is captured at bind time, so the click handler reports the index this holder
         * had when it was last bound.
         */
        public void bindItem(final FilterItem item, final int position) {
            textView.setText(item.title);
            textView.setSelected(item.selected);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Keeps a repeat tap on the current tab from firing the listeners or
                    // redrawing.
                    if (position != selectedPosition) {
                        selectPosition(position);
                        if (positionListener != null) {
                            positionListener.onPositionChanged(position);
                        }
                        if (selectListener != null) {
                            selectListener.onCateSelected(item.cateId, item.title, position);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setSelectListener(OnCateSelectedListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Example: with tab 0 selected, selectPosition(2) sets item 2 true and item 0 false, redraws
     * cells 2 and 0, and stores 2. Callers pass an index other than selectedPosition, as the click
     * handler checks.
     */
    public void selectPosition(int position) {
        items.get(position).selected = true;
        items.get(selectedPosition).selected = false;
        notifyItemChanged(position);
        notifyItemChanged(selectedPosition);
        selectedPosition = position;
    }

    /**
     * Only moves the index: no item's selected flag changes and no cell is redrawn, so the caller
     * keeps the flags in step.
     */
    public void updateSelectedPosition(int position) {
        selectedPosition = position;
    }

    public interface OnPositionChangedListener {
        void onPositionChanged(int position);
    }

    public interface OnCateSelectedListener {
        void onCateSelected(String cateId, String title, int position);
    }
}
