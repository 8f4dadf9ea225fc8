/*
 * Presents one scrolling list of users in two optional sections: history entries under a history
 * header, then content entries under a content header. A section and its header are left out when
 * that section has no entries. getItemViewType turns a flat position into a section and row kind,
 * and getItem and getView reapply the same offsets to index into the matching list. Every change
 * that touches either list calls notifyDataSetChanged, and the history header's clear button also
 * clears the people store in the transformer service.
 */
package com.brivazo.detail.component.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.brivazo.base.comservice.MGJComServiceManager;
import com.brivazo.base.comservice.api.ITransformerService;
import com.brivazo.base.data.PeopleData;
import com.brivazo.detail.component.R;
import com.brivazo.user.data.MGUserData;

import java.util.ArrayList;
import java.util.List;

public class UserAtListAdapter extends BaseAdapter {
    /**
     * These are the row kinds returned by getItemViewType; NONE covers positions outside both
     * sections. ListView needs every type to be below getViewTypeCount, which holds for 0 to 4
     * with a count of 5.
     */
    private static final int VIEW_TYPE_NONE = 0;
    private static final int VIEW_TYPE_HISTORY_HEADER = 1;
    private static final int VIEW_TYPE_HISTORY_ITEM = 2;
    private static final int VIEW_TYPE_CONTENT_HEADER = 3;
    private static final int VIEW_TYPE_CONTENT_ITEM = 4;
    private static final int VIEW_TYPE_COUNT = 5;

    private Context mContext;

    private LayoutInflater mInflater;

    private List<MGUserData> mListData;
    /**
     * This list is never reassigned or null, so its size is read without a null check.
     */
    private ArrayList<PeopleData> mHistoryDataList = new ArrayList<PeopleData>();
    
    public UserAtListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }
    
    public void setContent(List<MGUserData> userDatas) {
        // Stores the caller's list itself, so later addContent and clearContent calls change that
        // same list.
        mListData = userDatas;
        notifyDataSetChanged();
    }
    
    public void addContent(List<MGUserData> listData) {
        if (listData != null) {
            if (mListData == null) {
                // When there is no current list, the given one is adopted as is rather than
                // copied.
                mListData = listData;
            } else {
                mListData.addAll(listData);                
            }       
            notifyDataSetChanged();
        }
    }
    
    /**
     * Empties the current content list in place, which is the caller's own list when it came from
     * setContent or was adopted by addContent.
     */
    public void clearContent() {
        if (mListData != null) {
            mListData.clear();
            notifyDataSetChanged();
        }
    }
    
    public void setHistory(List<PeopleData> peopleDataList) {
        addHistory(peopleDataList, true);
    }

    public void addHistory(List<PeopleData> peopleDataList) {
        addHistory(peopleDataList, false);
    }
    /**
     * A null list changes nothing, so setHistory(null) does not clear old history; otherwise
     * isClear decides between replacing and appending.
     */
    private void addHistory(List<PeopleData> peopleDataList, boolean isClear) {
        if (peopleDataList != null) {
            if (isClear) {
                clearHistory();
            }
            mHistoryDataList.addAll(peopleDataList);
            notifyDataSetChanged();
        }
    }
    
    public void clearHistory() {
        if (mHistoryDataList != null) {
            mHistoryDataList.clear();
            notifyDataSetChanged();
        }
    }
    
    @Override
    public int getCount() {
        int count = 0;
        // Each non-empty section adds one header row plus its entries, so 3 history and 2 content
        // entries give 4 + 3 = 7 rows. An empty section adds no header.
        if (mHistoryDataList != null && mHistoryDataList.size() > 0) {
            count += (1 + mHistoryDataList.size());
        }
        if (mListData != null && mListData.size() > 0) {
            count += (1 + mListData.size());
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        Object data = null;
        switch (getItemViewType(position)) {
        case VIEW_TYPE_NONE:
            break;
        case VIEW_TYPE_HISTORY_HEADER:
            break;
        case VIEW_TYPE_HISTORY_ITEM:
            // History items start right after the header at row 0, so the list index is the
            // position minus one.
            int historyItemIndex = position - VIEW_TYPE_HISTORY_HEADER;
            if (historyItemIndex >= 0 && historyItemIndex <= (mHistoryDataList.size() - 1)) {
                data = mHistoryDataList.get(historyItemIndex); 
            }
            break;
        case VIEW_TYPE_CONTENT_HEADER:
            break;
        case VIEW_TYPE_CONTENT_ITEM:
            // skip the history header + items (if any) and the content header
            int contentPos = position - (mHistoryDataList.size() > 0 ? (mHistoryDataList.size() + 2) : 1);
            // With 3 history entries, row 5 maps to 5 - (3 + 2) = 0, the first content entry;
            // without history, row 1 maps to 0.
            if (contentPos >= 0 && contentPos <= mListData.size() - 1) {
                data = mListData.get(contentPos);
            }
            break;
        default:
            break;
        }
        return data;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        switch (viewType) {
        case VIEW_TYPE_NONE:
            break;
        case VIEW_TYPE_HISTORY_HEADER:
            // Headers are inflated only when no view is recycled. Because view types are reported,
            // a reused convertView in this branch is always a history header.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(R.layout.detail_user_at_history_header, parent,
                        false);

                View clearBtn = convertView.findViewById(R.id.user_at_history_clear);
                clearBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ITransformerService theTransformerService = (ITransformerService)MGJComServiceManager.getComService("mgj_com_service_transformer");
                        theTransformerService.clearPeople();
                        clearHistory();
                    }});
            }
            break;
        case VIEW_TYPE_CONTENT_HEADER:
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(R.layout.detail_user_at_content_header, parent,
                        false);
            }
            break;            
        case VIEW_TYPE_HISTORY_ITEM:
        case VIEW_TYPE_CONTENT_ITEM:
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater
                        .inflate(R.layout.detail_user_at_list_item, parent, false);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.userImg = (WebImageView)convertView
                        .findViewById(R.id.search_user_item_img);
                holder.userName = (TextView)convertView
                        .findViewById(R.id.search_user_item_name);
                holder.userDesc = (TextView)convertView.findViewById(R.id.search_user_item_desc);
                holder.userImg.setBackgroundColor(mContext.getResources().getColor(R.color.detail_color_f5f5f5));
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            if (holder != null) {
                if (viewType == VIEW_TYPE_HISTORY_ITEM) {
                    // Uses the same offsets as getItem, so the bound row matches what getItem
                    // returns for this position.
                    int historyPos = position - VIEW_TYPE_HISTORY_HEADER;
                    if (historyPos >= 0 && historyPos <= mHistoryDataList.size() - 1) {
                        PeopleData data = mHistoryDataList.get(historyPos);
                        if (data != null) {
                            holder.userImg.setImageUrl(data.getAvatar());
                            holder.userName.setText(data.getUname());
                            holder.userDesc.setText(data.getIntro());
                        }
                    }
                } else {
                    int contentPos = position - (mHistoryDataList.size() > 0 ? (mHistoryDataList.size() + 2) : 1);
                    if (contentPos >= 0 && contentPos <= mListData.size() - 1) {
                        MGUserData data = mListData.get(contentPos);
                        if (data != null) {
                            holder.userImg.setImageUrl(data.avatar);
                            holder.userName.setText(data.uname);
                            holder.userDesc.setText(data.intro);
                        }
                    }
                }
            }
            break;            
        default:
            break;
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        int ret = VIEW_TYPE_NONE;
        // When history has entries, rows 0 up to the history size belong to it, with row 0 as its
        // header.
        if (mHistoryDataList.size() > 0 && position >= 0 && position <= mHistoryDataList.size()) {
            ret = (position == 0 ? VIEW_TYPE_HISTORY_HEADER : VIEW_TYPE_HISTORY_ITEM);
        } else if (mListData.size() > 0){
            
            // Shifts past the history header and entries so the content header lands at local
            // position 0; with 3 history entries, row 4 becomes 0.
            if (mHistoryDataList.size() > 0) {
                position = position - (mHistoryDataList.size() + 1); 
            }
            // Positions past the last content entry stay VIEW_TYPE_NONE.
            if (position >= 0 && position <= mListData.size()) {
                ret = (position == 0 ? VIEW_TYPE_CONTENT_HEADER : VIEW_TYPE_CONTENT_ITEM);
            }
        }
        
        return ret;
    }    
    
    /**
     * True only for history entry rows, not for the history header.
     */
    public boolean isHistoryItem(int position) {
        boolean ret = false;
        int type = getItemViewType(position);
        switch (type) {
        case VIEW_TYPE_NONE:
            break;
        case VIEW_TYPE_HISTORY_HEADER:
            break;
        case VIEW_TYPE_HISTORY_ITEM:
            ret = true;
            break;
        case VIEW_TYPE_CONTENT_ITEM:
        default:
            break;
        }
        return ret;
    }

    /**
     * True only for content entry rows; both headers give false.
     */
    public boolean isContentItem(int position) {
        boolean ret = false;
        int type = getItemViewType(position);
        switch (type) {
        case VIEW_TYPE_NONE:
            break;
        case VIEW_TYPE_CONTENT_ITEM:
            ret = true;
            break;
        case VIEW_TYPE_HISTORY_ITEM:
        default:
            break;
        }
        return ret;
    }

    private static class ViewHolder {
        public WebImageView userImg;
        public TextView userName;
        public TextView userDesc;
        public View arrowView;
    }
}
