/*
 * Binds hot search tags to rows of one text view each, showing a tag's title in its own color when
 * the tag gives one. The adapter itself is the click listener of every row's text view. getView
 * records the bound position in the row's Holder, and onClick reads it back to look up the tag and
 * pass its URL and title on. setTagContent swaps the list and refreshes.
 */
package com.brivazo.search.index.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivazo.base.data.search.HotsData;
import com.brivazo.businessbasic.R;

import java.util.List;

public class MGSearchHotsAdapter extends BaseAdapter implements
        View.OnClickListener {
    private LayoutInflater mInflater;
    private List<HotsData> mHots;
    private OnSearchHotsItemClickListener mItemClickListener;
    private Context mContext;


    public MGSearchHotsAdapter(Context context, List<HotsData> hots) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mHots = hots;
    }

    public static interface OnSearchHotsItemClickListener {
        /**
         * The URL comes first, then the title.
         */
        void onItemCLick(String url, String title);
    }

    public void setmItemClickListener(
            OnSearchHotsItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public void setTagContent(List<HotsData> tags) {
        this.mHots = tags;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mHots == null ? 0 : mHots.size();
    }

    @Override
    public Object getItem(int position) {
        return (mHots != null && position < mHots.size()) ? mHots.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.history_fragment_item,
                    parent, false);
            holder = new Holder();
            convertView.setTag(holder);
            holder.tag_text = (TextView) convertView
                    .findViewById(R.id.search_history_item);
            // Captured right after inflation, before any tag color is applied, so it keeps the
            // layout's own colors for restoring on recycled rows.
            holder.defaultTextColors = holder.tag_text.getTextColors();
            // One shared listener serves all rows, and the Holder, not the listener, identifies
            // the tapped tag.
            holder.tag_text.setOnClickListener(this);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final HotsData tag = (HotsData) getItem(position);
        if (tag != null) {
            if (!TextUtils.isEmpty(tag.getTitle())) {
                holder.tag_text.setText(tag.getTitle());

            } else {
                // Cleared so that a recycled row does not keep the previous tag's title.
                holder.tag_text.setText("");
            }
            // A given color is applied; otherwise the layout's default color is restored.
            // Color.parseColor throws on a string it cannot parse.
            if (!TextUtils.isEmpty(tag.getColor())) {
                int color = Color.parseColor(tag.getColor());
                holder.tag_text.setTextColor(color);
            } else {
                holder.tag_text.setTextColor(holder.defaultTextColors);
            }
            
        }

        // Set on every bind, even for a null tag, so that onClick looks up the row's current
        // position.
        holder.position = position;
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Expects the clicked view's tag to be a Holder; getItem returns null once the position is
        // past the end of the current list.
        Holder holder = (Holder) v.getTag();
        int position = holder.position;
        HotsData tag = (HotsData) getItem(position);
        if (tag != null) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemCLick(tag.getUrl(),tag.getTitle());
            }
        }
    }

    public static class Holder {
        int position;
        TextView tag_text;
        ColorStateList defaultTextColors;
    }
}
