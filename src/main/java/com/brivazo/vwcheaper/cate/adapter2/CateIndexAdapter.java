/*
 * Shows a category index as one header row followed by the items that CateItemFlattener builds
 * from the category data. Position 0 is always the header and is bound with null. Position p shows
 * flattened item p-1, whose type field picks its layout.
 */
package com.brivazo.vwcheaper.cate.adapter2;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.cate.adapter.DataBindingViewHolder;
import com.brivazo.vwcheaper.cate.data.CateBaseItem;
import com.brivazo.vwcheaper.cate.data.CateIndexData;
import com.brivazo.vwcheaper.cate.items.CateItemFlattener;

import java.util.List;

public class CateIndexAdapter extends RecyclerView.Adapter {
    private List<CateBaseItem> mList;

    public void setItems(List<CateIndexData.CateItem> data) {
        // Replaces the whole list and redraws every row; no finer-grained change notifications are
        // sent.
        mList = CateItemFlattener.buildItems(data);
        notifyDataSetChanged();
    }

    public DataBindingViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        DataBindingViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Types 0, 1 and 2 map to the head, item and foot layouts. Any other type yields a null
        // holder.
        switch (viewType) {
            case 0:
                viewHolder = new DataBindingViewHolder(DataBindingUtil.inflate(inflater, R.layout.vwch_cate_index_head, parent, false));
                break;
            case 1:
                viewHolder = new DataBindingViewHolder(DataBindingUtil.inflate(inflater, R.layout.vwch_cate_index_item, parent, false));
                break;
            case 2:
                viewHolder = new DataBindingViewHolder(DataBindingUtil.inflate(inflater, R.layout.vwch_cate_index_foot, parent, false));
                break;
            default:
                break;
        }
        return viewHolder;
    }

    public void bindItem(DataBindingViewHolder viewHolder, int position) {
        CateBaseItem item = null;
        if (position > 0) {
            item = mList.get(position - 1);
        }
        viewHolder.setData(item);
    }

    @Override
    public int getItemCount() {
        // A null or empty list shows nothing, not even the header. Otherwise there is one extra
        // row for the header, e.g. 3 items give 4 rows.
        if (mList == null || mList.size() == 0) {
            return 0;
        }
        return mList.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return buildViewHolder(parent, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((DataBindingViewHolder) viewHolder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Non-header rows take the type stored on the flattened item, so that type must be one
        // that buildViewHolder handles.
        return position > 0 ? mList.get(position - 1).type : 0;
    }
}
