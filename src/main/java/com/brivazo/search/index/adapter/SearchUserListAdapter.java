/*
 * Binds user search results into rows showing avatar, name and fans count, and opens a user's
 * profile when the row is tapped. setContent replaces the list, while addContent appends further
 * results; both refresh the view. setLastKeyword supplies the search text added to the profile URL
 * on a tap. The optional OnListItemClickListener is notified before navigation starts.
 */
package com.brivazo.search.index.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.bellano.util.MG2Uri;
import com.brivazo.businessbasic.R;
import com.brivazo.search.index.data.SearchUserData;

import java.util.List;

public class SearchUserListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<SearchUserData> mListData;
    private OnListItemClickListener listItemClickListener;

    private Context mContext;
    private String mLastKeyword;

    public SearchUserListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    public void setContent(List<SearchUserData> tags) {
        this.mListData = tags;
        notifyDataSetChanged();
    }

    public void setLastKeyword(String keyword) {
        mLastKeyword = keyword;
    }

    public void setListItemClickListener(
            OnListItemClickListener listItemClickListener) {
        this.listItemClickListener = listItemClickListener;
    }

    /**
     * A null list is ignored, with no refresh. When a list is already held, new items are appended
     * into that same list object, so a list passed to setContent changes in place; when none is
     * held, the given list becomes the backing list.
     */
    public void addContent(List<SearchUserData> tags) {
        if (tags != null) {
            if (mListData == null) {
                mListData = tags;
            } else {
                mListData.addAll(tags);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return (mListData != null && position < mListData.size()) ? mListData
                .get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int index, View contentView, ViewGroup parent) {
        ViewHolder holder = null;
        if (contentView == null) {
            // The row layout is the one the shop adapter uses; its sales views are looked up here
            // only so they can be hidden.
            contentView = mInflater
                    .inflate(R.layout.search_user_item, parent, false);
            holder = new ViewHolder();
            contentView.setTag(holder);

            holder.userImg = (WebImageView) contentView
                    .findViewById(R.id.user_avatar);
            holder.userName = (TextView) contentView
                    .findViewById(R.id.user_name);
            holder.userFansCount = (TextView) contentView
                    .findViewById(R.id.user_fans_count);
            holder.userSales = (TextView) contentView
                    .findViewById(R.id.item_sales);
            holder.userSalesVolume = (TextView) contentView
                    .findViewById(R.id.item_sales_volume);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        final SearchUserData data = (SearchUserData) getItem(index);
        if (data != null) {
            holder.userImg.setBackgroundColor(mContext.getResources().getColor(
                    R.color.color_f5f5f5));
            holder.userImg.setImageUrl(data.getAvatar());
            holder.userName.setText(data.getUname());
            // A value of -1 shows the profile_so_much string instead of a number; other values,
            // including 0, are printed as is.
            if (data.cFans == -1) {
                holder.userFansCount.setText(mContext.getResources().getString(
                        R.string.profile_so_much));
            } else {
                holder.userFansCount.setText(Integer.toString(data.cFans));
            }

            // Hidden on every bind, since user rows show no sales figure.
            holder.userSales.setVisibility(View.GONE);
            holder.userSalesVolume.setVisibility(View.GONE);

            // Replaced on each bind so that the listener captures the data now at this position.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listItemClickListener != null) {
                        listItemClickListener.onClick();
                    }

                    // A null keyword is stored back as "", so search_title is empty rather than
                    // the text of a null.
                    if (mLastKeyword == null) {
                        mLastKeyword = "";
                    }
                    // For a profile URL P and keyword "red shoes", the result is P +
                    // "&search_from=search_user_tab&search_title=red%20shoes".
                    MG2Uri.toUriAct(mContext, data.getProfileUrl()
                            + "&search_from=search_user_tab&search_title="
                            + Uri.encode(mLastKeyword));
                }
            });
        }
        return contentView;
    }

    /**
     * Holds the views found once per inflated row.
     */
    private static class ViewHolder {
        TextView userName;
        WebImageView userImg;
        TextView userFansCount;
        TextView userSales;
        TextView userSalesVolume;
    }
}
