/*
 * Supplies a two-page pager: page 0 lists goods on sale and page 1 lists goods taken off the
 * shelf. Each page is a pull-to-refresh list that is inflated lazily the first time
 * instantiateItem asks for it. At that point the page gets its own LittleShopGoodsAdapter, starts
 * its first load and is cached, so later calls hand back the same view. refreshList reloads only
 * the adapters that exist so far, so a page never shown has no adapter yet and is skipped.
 */
package com.brivazo.xiaodian.littleshop.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ixronex.utils.ScreenTools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bellano.activity.MGBaseAct;
import com.brivazo.uikit.listview.MiniListView;
import com.brivazo.xiaodian.R;

public class LittleShopGoodsListAdapter extends PagerAdapter {

    /**
     * Tab titles in page order: index 0 is the sale page and index 1 is the off-shelf page,
     * matching the branch in instantiateItem.
     */
    private String[] mTitles = new String[]{
            "出售中", "已下架",
    };

    /**
     * Cached page views stay null until the matching getter first inflates them, and the adapters
     * below are created in that same step.
     */
    private View mSaleListView;
    private View mOffShelfListView;
    private MGBaseAct mCtx;

    private LittleShopGoodsAdapter mOffshelfAdapter;
    private LittleShopGoodsAdapter mSaleAdapter;

    public LittleShopGoodsListAdapter(MGBaseAct ctx) {
        super();
        mCtx = ctx;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        super.getPageTitle(position);
        // The modulo wraps any position past the end back to the start; for example, position 2
        // gives "出售中".
        return mTitles[position % mTitles.length];
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so an identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View listView;
        // Position 1 gets the off-shelf list, and every other position, including 0, gets the sale
        // list.
        if (position == 1) {
            listView = getOffShelfListView();
        } else {
            listView = getSaleListView();
        }
        // The returned view is both the page content and the key later passed to isViewFromObject.
        container.addView(listView);
        return listView;
    }

    public void setCurIndex(int position) {
    }

    /**
     * Reloads each built list after clearing its mbook, passing true as the first load does; the
     * null checks cover pages not yet built.
     */
    public void refreshList() {
        if (mOffshelfAdapter != null) {
            mOffshelfAdapter.mbook = "";
            mOffshelfAdapter.reqData(true);
        }
        if (mSaleAdapter != null) {
            mSaleAdapter.mbook = "";
            mSaleAdapter.reqData(true);
        }
    }

    public View getSaleListView() {

        View view = null;

        // Returning the cached view means inflation, adapter creation and the first reqData happen
        // only once per list.
        if (mSaleListView != null) {
            view = mSaleListView;
        } else {

            LayoutInflater inflater = LayoutInflater.from(mCtx);
            mSaleListView = inflater.inflate(R.layout.shop_little_shop_goods_list, null);

            final MiniListView mList = (MiniListView) mSaleListView.findViewById(R.id.list);
            mList.setEmptyText("暂无商品");
            mSaleAdapter = new LittleShopGoodsAdapter(mCtx, "1", mList);
            mList.setAdapter(mSaleAdapter);

            // A blank 15dp header row is added above the items as top spacing.
            View mAddHeader = new View(mCtx);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenTools.instance(mCtx).dip2px(15));
            mAddHeader.setLayoutParams(lp);
            mList.getRefreshableView().addHeaderView(mAddHeader);
            // The first load starts as soon as the view is built, before the refresh and paging
            // listeners are attached.
            mSaleAdapter.reqData(true);

            mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                    // Pull-to-refresh clears mbook before requesting, while the last-item path
                    // below keeps it, so only that path continues from the current mbook.
                    mSaleAdapter.mbook = "";
                    mSaleAdapter.reqData(false);
                }
            });
            mList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                @Override
                public void onLastItemVisible() {
                    // More items are requested only while the adapter reports that isEnd is false.
                    if (!mSaleAdapter.isEnd) {
                        mSaleAdapter.reqData(false);
                    }
                }
            });

            view = mSaleListView;
        }

        return view;

    }

    public View getOffShelfListView() {

        View view = null;

        if (mOffShelfListView != null) {
            view = mOffShelfListView;
        } else {
            LayoutInflater inflater = LayoutInflater.from(mCtx);
            mOffShelfListView = inflater.inflate(R.layout.shop_little_shop_goods_list, null);

            MiniListView mList = (MiniListView) mOffShelfListView.findViewById(R.id.list);
            // Built the same way as the sale list, except that the adapter gets "2" instead of
            // "1".
            mOffshelfAdapter = new LittleShopGoodsAdapter(mCtx, "2", mList);
            mList.setAdapter(mOffshelfAdapter);
            mList.setEmptyText("暂无商品");
            View mAddHeader = new View(mCtx);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenTools.instance(mCtx).dip2px(15));
            mAddHeader.setLayoutParams(lp);
            mList.getRefreshableView().addHeaderView(mAddHeader);
            mOffshelfAdapter.reqData(true);

            mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                    mOffshelfAdapter.mbook = "";
                    mOffshelfAdapter.reqData(false);
                }
            });
            mList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                @Override
                public void onLastItemVisible() {
                    if (!mOffshelfAdapter.isEnd) {
                        mOffshelfAdapter.reqData(false);
                    }
                }
            });

            view = mOffShelfListView;


        }

        return view;
    }

}
