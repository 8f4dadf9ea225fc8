/*
 * Backs a list of product ratings with DetailRateView rows, and lets the host change that list in
 * place when the user follows or unfollows an author or favorites or unfavorites a buyer show.
 * Each in-place change walks the list, edits the matching items and then calls
 * notifyDataSetChanged so visible rows redraw. Each bind sets the item id, reply listener and
 * explain flag again, so a recycled row is reconfigured instead of relying on its earlier setup.
 */
package com.brivazo.detail.component.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brivazo.detail.component.view.DetailRateView;
import com.brivazo.detail.coreapi.data.RateListItem;

import java.util.ArrayList;
import java.util.List;

public class MGDetailRateAdapter extends BaseAdapter {
    private List<RateListItem> mList;
    private LayoutInflater mInflater;
    private Context mContext;
    private String mIid;
    private DetailRateView.OnReplyClickListener listener;

    private boolean canExplain;
    
    public MGDetailRateAdapter(Context cxt, List<RateListItem> list, boolean explain, String iid,
    		DetailRateView.OnReplyClickListener listener) {
        mContext = cxt;
        mInflater = LayoutInflater.from(cxt);
        mIid = iid;
        canExplain = explain;
        mList = list;
        this.listener = listener;
    }

    
    /**
     * A null list becomes an empty one so addData can still append; this method does not call
     * notifyDataSetChanged.
     */
    public void setData(List<RateListItem> list) {
        if (list != null) {
            this.mList = list;
        } else {
            mList = new ArrayList<RateListItem>();
        }
    }
    
    public void addData(List<RateListItem> list) {
    	// If no list was ever set, the new items are dropped.
    	if(mList != null) {
    		mList.addAll(list);
    		notifyDataSetChanged();
    	}
    }

    public void addFollow(String uid, int follow) {
        if(uid != null && mList != null) {
            for(int i = 0; i < mList.size(); i++) {
                // There is no break here: every item by this user is updated and each gains one
                // fan.
                if(mList.get(i).getUser().uid.equals(uid)) {
                    mList.get(i).getUser().setFollowStatus(follow);
                    mList.get(i).getUser().cFans++;
                }
            }
            notifyDataSetChanged();
        }
    }

    public void addFav(String iid) {
        if(iid != null && mList != null) {
            for(int i = 0; i < mList.size(); i++) {
                // Only buyer-show items are matched by mid, and the loop stops at the first match.
                if(mList.get(i).isBuyerShow && mList.get(i).mid.equals(iid)) {
                    mList.get(i).isFaved = true;
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    public void delFav(String iid) {
        if(iid != null && mList != null) {
            for(int i = 0; i < mList.size(); i++) {
                if(mList.get(i).isBuyerShow && mList.get(i).mid.equals(iid)) {
                    mList.get(i).isFaved = false;
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    public void delFollow(String uid) {
        if(uid != null && mList != null) {
            for(int i = 0; i < mList.size(); i++) {
                if(mList.get(i).getUser().uid.equals(uid)) {
                    mList.get(i).getUser().setFollowStatus(0);
                    // The fan count is lowered only while positive, so it does not go below zero
                    // here.
                    if(mList.get(i).getUser().cFans > 0) {
                        mList.get(i).getUser().cFans--;
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = new DetailRateView(mContext);
        }
        DetailRateView rateView = (DetailRateView)convertView;
        RateListItem item = (RateListItem) getItem(position);
        rateView.setIid(mIid);
        rateView.setEditViewListener(listener);
        rateView.setCanExplain(canExplain);
        rateView.listMode();
        rateView.setData(item);

        return convertView;
    }

}
