/*
 * Shows a flat list of people as avatar, name and intro rows, using the same row layout as the
 * user list. setData replaces the entries and addData appends to an adapter-owned list, and a null
 * argument is ignored. None of these methods call notifyDataSetChanged, so the caller must do so
 * for the list to redraw.
 */
package com.brivazo.detail.component.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.brivazo.base.data.PeopleData;
import com.brivazo.detail.component.R;

import java.util.ArrayList;
import java.util.List;

public class UserAtSearchAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * This list is never reassigned, so getCount reads its size without a null check.
     */
    private ArrayList<PeopleData> mPeopleDataList = new ArrayList<PeopleData>();
    
    public UserAtSearchAdapter(Context context) {
        mContext = context;
    }
    
    
    public void setData(List<PeopleData> peopleDataList) {
        addData(peopleDataList, true);
    }

    public void addData(List<PeopleData> peopleDataList) {
        addData(peopleDataList, false);
    }
    
    /**
     * A null list is ignored entirely, so setData(null) keeps the old entries.
     */
    private void addData(List<PeopleData> peopleDataList, boolean isClear) {
        if (peopleDataList != null) {
            if (isClear) {
                mPeopleDataList.clear();
            }
            mPeopleDataList.addAll(peopleDataList);
        }
    }
    
    /**
     * Clears in place; like the other mutators, it leaves redrawing to the caller.
     */
    public void clearData() {
        if (mPeopleDataList != null) {
            mPeopleDataList.clear();
        }
    }
    
    @Override
    public int getCount() {
        return mPeopleDataList.size();
    }

    @Override
    public Object getItem(int position) {

        // Out-of-range positions, including negative ones, give null instead of throwing.
        return (position >= 0 && position < mPeopleDataList.size() ? mPeopleDataList.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // A new row caches its three views in a holder stored as the tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.detail_user_at_list_item, parent, false);
            viewHolder.userImg = (WebImageView)convertView.findViewById(R.id.search_user_item_img);
            viewHolder.userName = (TextView)convertView.findViewById(R.id.search_user_item_name);
            viewHolder.userDesc = (TextView)convertView.findViewById(R.id.search_user_item_desc);
            viewHolder.userImg.setBackgroundColor(mContext.getResources().getColor(R.color.detail_color_f5f5f5));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        
        if (viewHolder != null) {
            // There is no bounds check here because ListView asks only for positions below
            // getCount.
            PeopleData data = mPeopleDataList.get(position);
            if (data != null) {
                viewHolder.userImg.setImageUrl(data.getAvatar());
                viewHolder.userName.setText(data.getUname());
                viewHolder.userDesc.setText(data.getIntro());
            }
        }
        
        return convertView;
    }

    private static class ViewHolder {
        public WebImageView userImg;
        public TextView userName;
        public TextView userDesc;
    }

}
