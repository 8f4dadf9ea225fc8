/*
 * Feeds a list of detail modules to a list view. setData stores the rows and refreshes,
 * getItemViewType maps each row's type field to a recycle bucket, and getView builds a view class
 * for each type and then binds the row to it. Row types 0 to 3 get a module view filled through
 * setData, type 4 gets a GapView with no binding, and any other value gets a plain View. The casts
 * in the binding switch hold because the list view only hands back a convertView from the bucket
 * getItemViewType gave this row.
 */
package com.brivazo.detail.component.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brivazo.detail.component.view.moduleview.GapView;
import com.brivazo.detail.component.view.moduleview.GoodsImageTextView;
import com.brivazo.detail.component.view.moduleview.GoodsParamsTableView;
import com.brivazo.detail.component.view.moduleview.GoodsParamsTextView;
import com.brivazo.detail.component.view.moduleview.GoodsRecommendView;
import com.brivazo.detail.coreapi.data.DetailCommonData;
import com.brivazo.hotpatch.BreakPreverified;

import java.util.List;

public class GoodsDetailAdapter extends BaseAdapter {

    private Context mCtx;
    private boolean compact;
    private List<DetailCommonData> mList;
    private boolean topVisible;
    private int type;
    private String iid;

    public GoodsDetailAdapter(Context ctx) {
        // Never executed; only references BreakPreverified.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable ignored) {}
        }
        mCtx = ctx;
    }

    public void setCompact(boolean isCompact) {
        this.compact = isCompact;
    }

    /**
     * Stores the caller's list reference, then notifyDataSetChanged makes the list view query the
     * count and views again.
     */
    public void setData(List<DetailCommonData> itemList) {
        mList = itemList;
        notifyDataSetChanged();
    }

    public void setTopVisible(boolean visible) {
        topVisible = visible;
    }

    public void setIid(String iid) {
        this.iid = iid;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows show before setData.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null instead of throwing.
        return mList == null || position >= mList.size() ? null : mList
                .get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        // The row's own type chooses both the view to create and the binding below; for example,
        // type 2 builds a GoodsParamsTableView and then passes the row to its setData.
        int type = mList.get(position).type;
        if (convertView == null) {
            switch (type) {
            case 0:
                v = new GoodsImageTextView(mCtx);
                break;
            case 1:
                v = new GoodsRecommendView(mCtx);
                break;
            case 2:
                v = new GoodsParamsTableView(mCtx);
                break;
            case 3:
                v = new GoodsParamsTextView(mCtx);
                break;
            case 4:
                v = new GapView(mCtx);
                break;
            default:
                v = new View(mCtx);
                break;
            }
        } else {
            // A recycled view is reused as is, and it has the right class only because it comes
            // from this row's view-type bucket.
            v = convertView;
        }

        switch (type) {
        case 0:
            ((GoodsImageTextView) v).setData(mList.get(position));
            break;
        case 1:
            DetailCommonData item = mList.get(position);
            ((GoodsRecommendView) v).setData(item);
            break;
        case 2:
            ((GoodsParamsTableView) v).setData(mList.get(position));
            break;
        case 3:
            ((GoodsParamsTextView) v).setData(mList.get(position));
            break;
        case 4:
        default:
            // do nothing
            break;
        }

        return v;
    }

    @Override
    public int getItemViewType(int position) {
        // With no data or an out-of-range position, this reports type 0, the image-text row.
        // Types outside 0 to 4 share view type 5, the plain View row.
        if (mList != null && position < mList.size()) {
            int t = mList.get(position).type;
            return t < 0 || t > 4 ? 5 : t;
        } else {
            return 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every type getItemViewType can return. Types run 0 to 5, so the count is 6.
        return 6;
    }

}
