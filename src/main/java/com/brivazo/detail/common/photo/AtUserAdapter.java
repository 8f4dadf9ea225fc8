/*
 * Lists the people one may @ in a single ListView as three stacked sections. The setters replace
 * or extend a section and call notifyDataSetChanged. getItem maps a flat position onto the section
 * it falls in, and getView binds that person's avatar, name and intro to a recycled or newly
 * inflated row.
 */
package com.brivazo.detail.common.photo;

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

/**
 * The people one may @: oneself first, then the recent contacts, then the followed users (a page
 * at a time).
 */
public class AtUserAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Null until setMineData gives one. While it is null, the own row is left out and every other
     * position moves up by one.
     */
    private PeopleData mine;
    private final List<PeopleData> recent = new ArrayList<PeopleData>();
    private final List<PeopleData> follows = new ArrayList<PeopleData>();

    public AtUserAdapter(Context context) {
        this.context = context;
    }

    public void setMineData(PeopleData mine) {
        this.mine = mine;
        notifyDataSetChanged();
    }

    public void setRecentList(List<PeopleData> list) {
        recent.clear();
        if (list != null) {
            recent.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the followed users. Clearing here and adding through addFollowList redraws the list
     * once, and a null list leaves the section empty.
     */
    public void setFollowList(List<PeopleData> list) {
        follows.clear();
        addFollowList(list);
    }

    public void addFollowList(List<PeopleData> list) {
        if (list != null) {
            follows.addAll(list);
        }
        notifyDataSetChanged();
    }

    private int mineCount() {
        return mine == null ? 0 : 1;
    }

    @Override
    public int getCount() {
        return mineCount() + recent.size() + follows.size();
    }

    @Override
    public Object getItem(int position) {
        // Example: with oneself set, two recent and three followed, getCount is 6. Position 4
        // becomes 3 after this section, then 1 after the recent one, which gives follows.get(1).
        if (position < mineCount()) {
            return mine;
        }
        position -= mineCount();
        if (position < recent.size()) {
            return recent.get(position);
        }
        position -= recent.size();
        // A position past the end gives null, and getView then leaves the row unbound.
        return position < follows.size() ? follows.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.detail_user_at_list_item, parent, false);
        }
        PeopleData people = (PeopleData) getItem(position);
        if (people != null) {
            ((WebImageView) convertView.findViewById(R.id.search_user_item_img)).setImageUrl(people.getAvatar());
            ((TextView) convertView.findViewById(R.id.search_user_item_name)).setText(people.getUname());
            ((TextView) convertView.findViewById(R.id.search_user_item_desc)).setText(people.getIntro());
        }
        return convertView;
    }
}
