/*
 * Shows users found by a search as rows with avatar, name, fan count and optional sales figures,
 * and opens a user's profile when a row is tapped. setContent replaces the list and addContent
 * appends a further page; both call notifyDataSetChanged so the list redraws. getView recycles
 * rows through a ViewHolder and rebinds every view from the MGUserData at that position.
 */
package com.brivazo.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.bellano.util.MG2Uri;
import com.brivazo.businessbasic.R;
import com.brivazo.user.data.MGUserData;

import java.util.List;

public class SearchUserListAdapter extends BaseAdapter {

    private List<MGUserData> mListData;
    private LayoutInflater  mInflater;
    private Context mContext;

    public SearchUserListAdapter(Context context){
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    public void setContent(List<MGUserData> list){
        this.mListData = list;
        notifyDataSetChanged();
    }

    public void addContent(List<MGUserData> list) {
        // A null page is ignored, and no redraw happens.
        if(null == list) return;

        if(null == mListData){
            // The first page becomes the backing list itself, so later pages are appended into the
            // same list object that the caller passed.
            mListData = list;
        }else{
            mListData.addAll(list);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (mListData == null) ? 0 : mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return (mListData != null && position < mListData.size()) ? mListData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.search_user_item,parent,false);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.userImg =  (WebImageView)convertView.findViewById(R.id.user_avatar);
            holder.userName = (TextView) convertView.findViewById(R.id.user_name);
            holder.userFansCount = (TextView)convertView.findViewById(R.id.user_fans_count);
            holder.userSales =(TextView)convertView.findViewById(R.id.item_sales);
            holder.userSalesVolume = (TextView)convertView.findViewById(R.id.item_sales_volume);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        final MGUserData data = (MGUserData) getItem(position);

        if(data != null){
            // The background colour is reset on each bind, so a recycled row gets the same colour
            // before the new avatar URL is applied.
            holder.userImg.setBackgroundColor(mContext.getResources().getColor(R.color.color_f5f5f5));
            holder.userImg.setImageUrl(data.avatar);
            holder.userName.setText(data.uname);

            // A fan count of -1 shows the profile_so_much text instead of a number. Any other
            // value, zero included, is printed as it is, so 1520 shows as "1520".
            if(data.cFans == -1){
                holder.userFansCount.setText(mContext.getResources().getString(R.string.profile_so_much));
            }else{
                holder.userFansCount.setText(Integer.toString(data.cFans));
            }

            // The sales label and value are shown only for a positive count. Otherwise they are
            // hidden with GONE, so rows without sales take no space for them.
            if(data.cSells > 0){
                holder.userSalesVolume.setText(Integer.toString(data.cSells));
                holder.userSales.setVisibility(View.VISIBLE);
                holder.userSalesVolume.setVisibility(View.VISIBLE);
            }else{
                holder.userSales.setVisibility(View.GONE);
                holder.userSalesVolume.setVisibility(View.GONE);
            }

            // A new listener is attached on each bind, so a recycled row opens the profileUrl of
            // the user it now shows, not the one it held before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MG2Uri.toUriAct(mContext,data.profileUrl);
                }
            });
        }

        return convertView;
    }

    private static class ViewHolder{
        WebImageView userImg;
        TextView userName;
        TextView userFansCount;
        TextView userSales;
        TextView userSalesVolume;
    }

}
