/*
 * Makes MGListView build a SwipeMenuListView as its inner list, so pull-to-refresh screens get
 * swipe menus; the constructors simply pass through.
 */
package com.brivazo.im.libs.swipemenulist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.brivazo.uikit.listview.MGListView;

/** The app's pull-to-refresh list whose refreshable view is a SwipeMenuListView. */
public class SwipeMenuPullToRefreshListView extends MGListView {

    public SwipeMenuPullToRefreshListView(Context context) {
        super(context);
    }

    public SwipeMenuPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new SwipeMenuListView(context, attrs);
        // Code that looks the inner list up by the platform's android.R.id.list id finds it.
        listView.setId(android.R.id.list);
        return listView;
    }
}
