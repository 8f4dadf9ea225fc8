/*
 * Keeps its own copy of a goods' rates and binds each rate to a RateItemView, reusing a recycled
 * one when the list offers it. appendRates adds pages at the end. The follow and fav methods
 * change the matching items in place and redraw, so all rows of one user or one buyer's show
 * change together.
 */
package com.brivazo.detail.component.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brivazo.detail.component.view.RateItemView;
import com.brivazo.detail.coreapi.data.RateListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The rates of a goods, one RateItemView a rate; follows and favs made elsewhere update the rows
 * of that user or buyer's show.
 */
public class RateAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Filled by copying the constructor's list, so later changes to the caller's list don't show
     * here; the items themselves are shared.
     */
    private final List<RateListItem> rates = new ArrayList<RateListItem>();
    private final boolean canExplain;
    private final String iid;
    private final RateItemView.ExplainEditListener listener;

    public RateAdapter(Context context, List<RateListItem> rates, boolean canExplain, String iid,
                       RateItemView.ExplainEditListener listener) {
        this.context = context;
        if (rates != null) {
            this.rates.addAll(rates);
        }
        this.canExplain = canExplain;
        this.iid = iid;
        this.listener = listener;
    }

    public void appendRates(List<RateListItem> more) {
        if (more != null) {
            rates.addAll(more);
            notifyDataSetChanged();
        }
    }

    public void updateFollowStatus(String uid, int followStatus) {
        for (RateListItem rate : rates) {
            // Every rate by this user changes, not just the first. A null uid matches none, and
            // each rate must have a user, since getUser() is read without a check.
            if (uid != null && uid.equals(rate.getUser().uid)) {
                rate.getUser().setFollowStatus(followStatus);
            }
        }
        notifyDataSetChanged();
    }

    public void onUnfollow(String uid) {
        // Unfollowing is follow status 0.
        updateFollowStatus(uid, 0);
    }

    public void onAddFav(String mid) {
        setFaved(mid, true);
    }

    public void onDeleteFav(String mid) {
        setFaved(mid, false);
    }

    private void setFaved(String mid, boolean faved) {
        for (RateListItem rate : rates) {
            // Only buyer-show rates with a matching mid change; all other rates are skipped.
            if (rate.isBuyerShow && mid != null && mid.equals(rate.mid)) {
                rate.isFaved = faved;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rates.size();
    }

    @Override
    public Object getItem(int position) {
        return rates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RateItemView view = convertView instanceof RateItemView ? (RateItemView) convertView : new RateItemView(context);
        // These are set on every bind because a newly made RateItemView starts without them.
        view.setIid(iid);
        view.setCanExplain(canExplain);
        view.setEditViewListener(listener);
        view.setData(rates.get(position));
        return view;
    }
}
