/*
 * Binds a list of SearchCell entries to rows that each show one title, for the search screen's
 * history and hot-word tags. The list comes from the constructor or from setTagContent, which also
 * asks the list to redraw. getView inflates or recycles a row and records its position in a
 * Holder. A tap runs onClick, which looks up the cell for that position, URL-encodes its title as
 * UTF-8, hands it to the hosting MGSearchIndexAct and then tells the optional item click listener
 * the raw title.
 */
package com.brivazo.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivazo.base.data.SearchCell;
import com.brivazo.businessbasic.R;
import com.brivazo.search.index.act.MGSearchIndexAct;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 搜索标签的Adapter
 * 主要用于在搜索界面显示标签（搜索历史和热词标签）
 */
public class MGSearchTagsAdapter extends BaseAdapter implements View.OnClickListener {
    private ArrayList<SearchCell> mTagList;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Optional; when it is null, a tap still opens the result screen but no one else is told.
     */
    private OnSearchHistorysItemClickListener mItemClickListener;

    public String mSearchType;

    public void setmItemClickListener(OnSearchHistorysItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public MGSearchTagsAdapter(Context context, ArrayList<SearchCell> taglist, String type){
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mSearchType = type;
        mTagList = taglist;
    }

    /**
     * 设置适配器显示内容（用于刷新）
     */
    public void setTagContent(ArrayList<SearchCell> taglist){
        this.mTagList = taglist;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (mTagList == null) ? 0 : mTagList.size();
    }

    @Override
    public Object getItem(int position) {
        // A position past the end or a missing list gives null rather than an exception, and both
        // getView and onClick check for that null.
        return (mTagList != null && position < mTagList.size()) ? mTagList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.history_fragment_item, parent, false);
            holder = new Holder();
            // The Holder is stored on the row so a recycled convertView reuses the same TextView
            // instead of calling findViewById again.
            convertView.setTag(holder);
            holder.tag_text = (TextView) convertView.findViewById(R.id.search_history_item);
            holder.tag_text.setOnClickListener(this);
        } else {
            holder = (Holder) convertView.getTag();
        }

        SearchCell cell = (SearchCell) getItem(position);

        if (cell != null) {
            if(!TextUtils.isEmpty(cell.getTitle())){
                holder.tag_text.setText(cell.getTitle());
            }else{
                // An empty or null title clears the text, so a recycled row does not keep the
                // previous tag's label.
                holder.tag_text.setText("");
            }
        }

        // This is updated on every bind because a recycled row can move to a new position.
        holder.position = position;
        return convertView;
    }

    public static class Holder {
        int position;
        TextView tag_text;
    }

    @Override
    public void onClick(View v) {
        Holder holder = (Holder) v.getTag();
        int position = holder.position;
        SearchCell cell = (SearchCell) getItem(position);
        if(cell != null){
            String encodeTitle = null;
            try {
                // The encoded title is passed as both arguments, so a title of "a b" is sent as
                // "a+b". The context must be an MGSearchIndexAct, otherwise the cast throws
                // ClassCastException.
                encodeTitle = URLEncoder.encode(cell.getTitle(), "utf-8");
                ((MGSearchIndexAct)mContext).showResultFragmentForHistory(encodeTitle,encodeTitle);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // This receives the unencoded title after the activity call, and it still runs when
            // encoding failed.
            if(mItemClickListener != null) mItemClickListener.onItemCLick(cell.getTitle());
        }
    }

    /**
     * 标签点击的回调
     */
    public interface OnSearchHistorysItemClickListener{
        public void onItemCLick(String keyword);
    }

}
