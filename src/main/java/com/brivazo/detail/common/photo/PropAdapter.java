/*
 * Shows one SKU prop's values as cells that keep a single selected index, with -1 for none. Values
 * come in through addProp and stock through setStockMap, keyed by value name. Each getView binds a
 * cell's text, its selected and enabled state and a click handler. A tap flips the selection,
 * redraws and then tells the listener the tapped position. addProp, clear, setSelectedIndex and
 * setStockMap don't redraw, so notifyDataSetChanged has to follow them.
 */
package com.brivazo.detail.common.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivazo.detail.component.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The values of one SKU prop (styles or sizes) as choosable cells. One value at most is selected:
 * tapping it again clears it. A value whose stock is 0 under the other prop's choice is disabled.
 */
public class PropAdapter extends BaseAdapter {

    public interface OnPropSelectListener {
        void onPropSelected(int pos);
    }

    private final LayoutInflater inflater;
    private final List<String> props = new ArrayList<String>();
    private Map<String, Integer> stockMap;
    /**
     * Index into props, or -1 when no value is selected.
     */
    private int selectedIndex = -1;
    private OnPropSelectListener listener;

    public PropAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setOnPropSelectListener(OnPropSelectListener listener) {
        this.listener = listener;
    }

    public void addProp(String name) {
        props.add(name);
    }

    public void clear() {
        props.clear();
        selectedIndex = -1;
    }

    public String getPropName(int index) {
        // Out of range, including -1 for no selection, gives an empty name instead of throwing.
        return index >= 0 && index < props.size() ? props.get(index) : "";
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void setStockMap(Map<String, Integer> stockMap) {
        this.stockMap = stockMap;
    }

    @Override
    public int getCount() {
        return props.size();
    }

    @Override
    public Object getItem(int position) {
        return props.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.detail_sku_popup_item_layout, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.sku_popup_item_text_view);
        String name = props.get(position);
        textView.setText(name);
        textView.setSelected(position == selectedIndex);
        Integer stock = stockMap == null ? null : stockMap.get(name);
        // Only a value listed with stock 0 counts as sold out; a value missing from the map, or no
        // map at all, stays choosable. Example: with {"M"=0}, the M cell is disabled and the L
        // cell is not.
        boolean soldOut = stock != null && stock.intValue() == 0;
        textView.setEnabled(!soldOut);
        // Setting null on sold-out cells clears any handler a recycled cell still carries from
        // another value.
        textView.setOnClickListener(soldOut ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the selected cell clears it, so the listener is also called for
                // deselects and must read getSelectedIndex to tell the two apart.
                selectedIndex = selectedIndex == position ? -1 : position;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onPropSelected(position);
                }
            }
        });
        return convertView;
    }
}
