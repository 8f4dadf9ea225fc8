/*
 * Supplies the five order-list pages and their titles to a ViewPager. Each page is an
 * MGOrderListView that is built on its first instantiation and kept in a SparseArray by position,
 * so later instantiations re-add the same view with its loaded data. The index passed to
 * setCurIndex is read only when a page is first built, and refreshPage reloads a page only after
 * it has been built.
 */
package com.brivazo.gotrade.order.buyer.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.brivazo.gotrade.R;
import com.brivazo.gotrade.order.buyer.view.MGOrderListView;

public class MGOrderListPageAdapter extends PagerAdapter {
    /**
     * Fixed page count returned by getCount; mTitles and the switch in instantiateItem both cover
     * positions 0 to 4.
     */
    private static final int VIEW_NUM_MAX = 5;
    private SparseArray<MGOrderListView> viewArray;
    private Context mCtx;
    private int[] mTitles = {R.string.mgtrade_all,
            R.string.mgtrade_order_unpaid,
            R.string.mgtrade_order_not_received,
            R.string.mgtrade_order_status_received_uncomment,
            R.string.mgtrade_order_refund_complaint};
    private int mCurIndex = 0;

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key object, so an identity check is
        // enough.
        return view == o;
    }

    public MGOrderListPageAdapter(Context context) {
        mCtx = context;
        viewArray = new SparseArray<MGOrderListView>();
    }

    public void setCurIndex(int index) {
        if (index < 0 || index >= getCount()) {
            return;
        }
        mCurIndex = index;
    }

    @Override
    public int getCount() {
        return VIEW_NUM_MAX;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        super.getPageTitle(position);

        // The modulus keeps the lookup inside mTitles; with five titles and five pages it maps
        // positions 0 to 4 onto themselves.
        String title = mCtx.getString(mTitles[position % mTitles.length]);

        return title;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        MGOrderListView v = viewArray.get(position);

        if (v == null) {
            // second argument is the order status type shown by the tab
            switch (position) {
                case 0:
                    // The third argument is true only for the page whose position equals mCurIndex
                    // at the moment the page is built.
                    v = new MGOrderListView(mCtx, 6, mCurIndex == 0);
                    break;
                case 1:
                    v = new MGOrderListView(mCtx, 1, 1 == mCurIndex);
                    break;
                case 2:
                    v = new MGOrderListView(mCtx, 8, 2 == mCurIndex);
                    break;
                case 3:
                    v = new MGOrderListView(mCtx, 4, 3 == mCurIndex);
                    break;
                case 4:
                    v = new MGOrderListView(mCtx, 5, 4 == mCurIndex);
                    break;
                default:
                    v = new MGOrderListView(mCtx, 6, mCurIndex == 0);
                    break;
            }

            viewArray.put(position, v);
        }

        // The view is added whether it is new or reused, because destroyItem removed it from the
        // container but left it in viewArray.
        container.addView(v, 0);

        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null) {
            container.removeView((View) object);
        }
    }

    public void refreshPage(int pageIndex) {
        refreshPage(pageIndex, true);
    }

    public void refreshPage(int pageIndex, boolean needAnim) {
        MGOrderListView v = viewArray.get(pageIndex);
        // Pages that were never instantiated are skipped, so a refresh request for them has no
        // effect.
        if (v != null) {
            v.initData(needAnim);
        }
    }
}
