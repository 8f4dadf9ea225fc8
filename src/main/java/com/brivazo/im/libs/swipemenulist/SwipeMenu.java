package com.brivazo.im.libs.swipemenulist;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu behind one row: its items, left to right. The view type and the menu type are the
 * row's view type in the list's adapter, which the creator chooses the items by.
 */
public class SwipeMenu {

    private final Context mContext;
    private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();
    private int mViewType;

    public SwipeMenu(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }

    public SwipeMenuItem getMenuItem(int index) {
        return mItems.get(index);
    }

    public int getViewType() {
        return mViewType;
    }

    public void setViewType(int viewType) {
        mViewType = viewType;
    }

    public int getMenuType() {
        return mViewType;
    }
}
