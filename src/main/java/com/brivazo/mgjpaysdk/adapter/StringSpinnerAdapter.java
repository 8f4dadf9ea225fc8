/*
 * Feeds a spinner from a list of strings. For both the closed row and the drop-down row, it
 * inflates pp_spinner_text and sets it to the string at that position. getCount and getItem read
 * whatever list is current, and setData replaces that list as a whole.
 */
package com.brivazo.mgjpaysdk.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpaysdk.R;

import java.util.ArrayList;

public class StringSpinnerAdapter implements SpinnerAdapter
{
    ArrayList<String> items;
    Context mContext;

    public StringSpinnerAdapter(Context context)
    {
        if (Boolean.FALSE)
        {
            BreakPreverified.class.getName();
        }
        items = new ArrayList<String>();
        mContext = context;
    }

    public ArrayList<String> getItems()
    {
        return items;
    }

    public void setData(ArrayList<String> data)
    {
        // Keeps the caller's list object itself. Because register and unregister keep no observer,
        // an attached spinner is not told that the data changed.
        items = data;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        // A fresh view is inflated on every call, and convertView is not reused.
        TextView textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.pp_spinner_text, null, false);
        textView.setText(getItemText(position));
        return textView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer)
    {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer)
    {

    }

    @Override
    public int getCount()
    {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return getItemText(position);
    }

    public String getItemText(int position)
    {
        // A null list gives "", while an out-of-range position throws from ArrayList.get.
        return items == null ? "" : items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Every item has id 0, which matches hasStableIds() returning false.
        return 0;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        TextView textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.pp_spinner_text, null, false);
        textView.setText(getItemText(position));
        return textView;
    }

    @Override
    public int getItemViewType(int position)
    {
        return 0;
    }

    @Override
    public int getViewTypeCount()
    {
        return 1;
    }

    @Override
    public boolean isEmpty()
    {
        return getCount() == 0;
    }
}
