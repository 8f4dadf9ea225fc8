/*
 * Renders a product detail page as a list of typed modules: each DetailCommonData entry's type
 * picks the module view built for it, and the entry is handed to that view's setData. Types 0 to 4
 * map to picture-text, recommendation, table, parameter-text and gap views, and any other type
 * falls back to an empty View. getItemViewType groups rows the same way as getView's switch, which
 * lets ListView hand back a recycled view of the right class so the casts in getView hold.
 */
package com.brivazo.detail.component.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brivazo.detail.component.view.moduleview.DetailRecommendView;
import com.brivazo.detail.component.view.moduleview.DetailTableView;
import com.brivazo.detail.component.view.moduleview.GapView;
import com.brivazo.detail.component.view.moduleview.ParamsTextView;
import com.brivazo.detail.component.view.moduleview.PicTextView;
import com.brivazo.detail.coreapi.data.DetailCommonData;

import java.util.List;

public class GoodsDetailListAdapter extends BaseAdapter{

    private Context mCtx;
    private List<DetailCommonData> mList;
    private String mIid;
    private int mDetailType;
    private boolean mIsSelf;

    public GoodsDetailListAdapter(Context cxt) {
        mCtx = cxt;
    }

    public void setData(List<DetailCommonData> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void isSelf(boolean self) {
        mIsSelf = self;
    }

    public void setIid(String iid) {
        mIid = iid;
    }

    public void setType(int type) {
        mDetailType = type;
    }


    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null instead of throwing.
        return mList == null || position >= mList.size() ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Types 0 to 4 match the switch cases; view type 5 covers every other type value. ListView
     * recycling requires getItemViewType to stay below this count and not be negative.
     */
    @Override
    public int getViewTypeCount() {
        return 6;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // Reads the entry's type directly, so setData must have supplied a list before rows are
        // drawn.
        int type = mList.get(position).type;
        switch (type) {
            case 0:
                if(convertView == null){
                    view = new PicTextView(mCtx);
                } else {
                    // convertView came from a row with the same view type, so it is already a
                    // PicTextView.
                    view = convertView;
                }
                ((PicTextView) view).setData(mList.get(position));
                break;
            case 3:
                if(convertView == null) {
                    view = new ParamsTextView(mCtx);
                } else {
                    view = convertView;
                }
                ((ParamsTextView) view).setData(mList.get(position));
                break;
            case 1:
                if(convertView == null) {
                    view = new DetailRecommendView(mCtx);
                } else {
                    view = convertView;
                }
                ((DetailRecommendView) view).setData(mList.get(position));
                break;
            // The gap view needs no data, so a recycled one is returned as it is.
            case 4:
                if (convertView == null) {
                    view = new GapView(mCtx);
                } else {
                    view = convertView;
                }
                break;
            case 2:
                if(convertView == null) {
                    view = new DetailTableView(mCtx);
                } else {
                    view = convertView;
                }
                ((DetailTableView) view).setData(mList.get(position));
                break;
            // Unknown types, including negative ones, get a bare View with no content;
            // getItemViewType maps these to type 5 so they recycle only among themselves.
            default:
                if (convertView == null) {
                    view = new View(mCtx);
                } else {
                    view = convertView;
                }
                break;
        }
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // A missing list or an out-of-range position counts as type 0.
        int type = mList == null || position >= mList.size() ? 0 : mList.get(position).type;
        // For example type 2 stays 2, while type 7 or -1 becomes 5, matching the default branch of
        // getView.
        return type >= 0 && type <= 4 ? type : 5;
    }
}
