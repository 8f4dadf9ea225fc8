/*
 * Drives a two-page ViewPager of goods lists, with position 0 for goods on sale and position 1 for
 * goods taken off the shelf. Each page's view and its GoodsListAdapter are built on first request
 * and cached in fields. Building a page starts its first-page load with a progress dialog.
 * Pull-to-refresh resets that page's cursor and reloads without a dialog, reaching the last row
 * loads the next page until isEnd, and refreshList reloads every page already built.
 */
package com.brivazo.xiaodian.littleshop.goods;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ixronex.utils.ScreenTools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bellano.activity.MGBaseAct;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.uikit.listview.MiniListView;

public class GoodsPagerAdapter extends PagerAdapter {

    private MGBaseAct activity;

    private String[] titles = new String[]{"出售中", "已下架"};
    /**
     * These cached page views and their adapters stay null until the matching create method first
     * runs.
     */
    private View onSaleView, offShelfView;
    private GoodsListAdapter onSaleAdapter, offShelfAdapter;

    public GoodsPagerAdapter(MGBaseAct activity) {
        super();
        // never runs; only references the hot-patch marker class
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        this.activity = activity;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        super.getPageTitle(position);
        // The position is taken modulo the title count, so 3 gives titles[1]. The result of the
        // super call is not used.
        return titles[position % titles.length];
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return arg0 == arg1;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        // Position 1 is the off-shelf page, and every other position gets the on-sale page.
        if (position == 1) {
            view = createOffShelfView();
        } else {
            view = createOnSaleView();
        }
        container.addView(view);
        return view;
    }

    public void refreshList() {
        // Pages that were never built are skipped. Emptying the cursor makes the response replace
        // the list instead of appending to it. A page whose request is still in flight ignores the
        // call.
        if(offShelfAdapter != null){
            offShelfAdapter.mbook = "";
            offShelfAdapter.loadData(true);
        }

        if(onSaleAdapter != null){
            onSaleAdapter.mbook = "";
            onSaleAdapter.loadData(true);
        }
    }

    public void onPageSelected(int position) {
    }

    public View createOnSaleView() {
        View wrapView = null;
        // Later calls return the cached view without building or loading it again.
        if (onSaleView != null) {
            wrapView = onSaleView;
        } else {
            // 出售中
            onSaleView = LayoutInflater.from(activity).inflate(R.layout.little_shop_product_list, null);
            wrapView = onSaleView;
            MiniListView listView = (MiniListView) wrapView.findViewById(R.id.barInf_listView);
            listView.setEmptyText("暂无商品");
            onSaleAdapter = new GoodsListAdapter(activity,"1",listView);
            listView.setAdapter(onSaleAdapter);

            View headerView = new View(activity);
            // A blank 15dp header leaves space above the first row. It is added to the inner
            // ListView obtained from getRefreshableView.
            headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenTools.getInstanceWithContext(activity).dipToPxInt(15)));
            listView.getRefreshableView().addHeaderView(headerView);

            // The first page is requested as soon as the page is built, with the progress dialog
            // shown.
            onSaleAdapter.loadData(true);
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                {
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> preverified = BreakPreverified.class;
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                    // The cursor is emptied so the response replaces the list, and no dialog is
                    // shown for a pull.
                    onSaleAdapter.mbook = "";
                    onSaleAdapter.loadData(false);
                }
            });
            listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> preverified = BreakPreverified.class;
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void onLastItemVisible() {
                    // No request is sent once the last page has arrived. While a request is
                    // running, loadData ignores further calls, so scrolling at the bottom sends
                    // only one request at a time.
                    if(!onSaleAdapter.isEnd){
                        onSaleAdapter.loadData(false);
                    }
                }
            });

        }
        return wrapView;
    }

    public View createOffShelfView() {
        View wrapView = null;
        if (offShelfView != null) {
            wrapView = offShelfView;
        } else {
            // 已下架
            offShelfView = LayoutInflater.from(activity).inflate(R.layout.little_shop_product_list, null);
            wrapView = offShelfView;

            MiniListView listView = (MiniListView) wrapView.findViewById(R.id.barInf_listView);
            // This is the same setup as the on-sale page, but with list type "2".
            offShelfAdapter = new GoodsListAdapter(activity,"2",listView);
            listView.setAdapter(offShelfAdapter);
            listView.setEmptyText("暂无商品");

            View headerView = new View(activity);
            headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenTools.getInstanceWithContext(activity).dipToPxInt(15)));
            listView.getRefreshableView().addHeaderView(headerView);

            offShelfAdapter.loadData(true);
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                {
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> preverified = BreakPreverified.class;
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                    // Resets the cursor so that this pull reloads the first off-shelf page and
                    // replaces the list.
                    offShelfAdapter.mbook = "";
                    offShelfAdapter.loadData(false);
                }
            });

            listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> preverified = BreakPreverified.class;
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void onLastItemVisible() {
                    // Stops at the last page, as the on-sale page does.
                    if(!offShelfAdapter.isEnd){
                        offShelfAdapter.loadData(false);
                    }
                }
            });

        }

        return wrapView;
    }
}
