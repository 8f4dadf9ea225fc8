/*
 * Shows a list of option strings as text cells that share one color state list, marks at most one
 * cell as selected, and greys out cells whose stock count is zero. The selected index and the
 * stock map are set from outside and read each time getView binds a cell, so changes appear on the
 * next redraw. Taps on enabled cells pass their position to the registered listener.
 */
package com.brivazo.detail.component.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivazo.detail.component.R;

import java.util.List;
import java.util.Map;

public class MGSkuScatterAdapter extends BaseAdapter {
    private List<String> mList;
    /**
     * -1 means nothing is selected; getView compares this value with each position.
     */
    private int mSelectIndex = -1;
    private LayoutInflater mInflater;
    private ColorStateList mColorStateList;
    private OnAdapterItemClickListener mOnAdapterItemClickListener;
    /**
     * Stock counts keyed by option string. Only an exact count of 0 disables a cell; a null map, a
     * missing key or a null count leaves the cell enabled.
     */
    private Map<String, Integer> mStock;

    public MGSkuScatterAdapter(Context context, List<String> list) {
        mList = list;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mColorStateList = context.getResources().getColorStateList(
                R.color.detail_sku_scatter_color);
    }

    /**
     * This is a toggle: passing the current index clears it to -1, and any other index replaces
     * it, so calling with 2 and then 2 again gives -1. No redraw is triggered here.
     */
    public void setSelectIndex(int selectIndex) {
        if (mSelectIndex == selectIndex) {
            mSelectIndex = -1;
        } else {
            mSelectIndex = selectIndex;
        }
    }

    public int getSelectIndex() {
        return mSelectIndex;
    }

    public void setStock(Map<String, Integer> stock) {
        this.mStock = stock;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView textView = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.detail_sku_popup_item_layout, parent, false);
            textView = (TextView)convertView.findViewById(R.id.sku_popup_item_text_view);
            // The TextView is kept in the tag so that recycled rows skip findViewById.
            convertView.setTag(textView);
        } else {
            textView = (TextView) convertView.getTag();
        }
        textView.setTextColor(mColorStateList);
        textView.setText(mList.get(position));
        textView.setSelected(position == mSelectIndex);
        if (mStock != null && mList.get(position) != null
                && mStock.get(mList.get(position)) != null
                && mStock.get(mList.get(position)).intValue() == 0) {
            // 没有库存
             textView.setEnabled(false);
            textView.setClickable(false);
        } else {
            textView.setEnabled(true);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnAdapterItemClickListener != null) {
                        mOnAdapterItemClickListener.click(position);
                    }
                }
            });
        }
        return convertView;
    }

    public interface OnAdapterItemClickListener {
        public void click(int index);
    }

    public void setOnAdapterItemClickListener(OnAdapterItemClickListener listener) {
        this.mOnAdapterItemClickListener = listener;
    }
}
