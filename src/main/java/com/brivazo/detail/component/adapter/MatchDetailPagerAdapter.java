/*
 * Pages through groups of matched goods, with one MatchDetailListView for each entry in the goods
 * list. instantiateItem creates each page's list view lazily and caches it in detailListViews.
 * destroyItem therefore only detaches a view, and a later visit reattaches the same view with its
 * state intact. The SKU-info click listener and one shared update Runnable are given to every list
 * view, whether that view exists before or after setUpdateRunnable is called.
 */
package com.brivazo.detail.component.adapter;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.brivazo.detail.component.view.MatchDetailListView;
import com.brivazo.detail.coreapi.data.MatchGoodsDetail;
import com.brivazo.hotpatch.BreakPreverified;

import java.util.List;

public class MatchDetailPagerAdapter extends PagerAdapter {

    /**
     * May be null. In that case the pager shows no pages and the cache array has length zero.
     */
    private List<MatchGoodsDetail.MatchGoodsData> goodsList;
    /**
     * A cache indexed by page position. Its size is fixed from the list in the constructor, so the
     * goods list must not grow afterwards, or instantiateItem indexes past the end.
     */
    private MatchDetailListView[] detailListViews;
    private String sourceKey;

    private MatchGoodsListAdapter.SkuInfoClickListener skuInfoClickListener;
    // 用于统一更新所有列表数据
    private Runnable updateRunnable;

    public MatchDetailPagerAdapter(List<MatchGoodsDetail.MatchGoodsData> data,
                                   String sourceKey,
                                   MatchGoodsListAdapter.SkuInfoClickListener skuInfoClickListener) {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
        goodsList = data;
        this.sourceKey = sourceKey;
        this.skuInfoClickListener = skuInfoClickListener;
        detailListViews = new MatchDetailListView[goodsList == null ? 0 : goodsList.size()];
    }

    public void setUpdateRunnable(Runnable updateRunnable) {
        this.updateRunnable = updateRunnable;
        // Views that already exist receive the new Runnable here. Views created later pick it up
        // in instantiateItem.
        if (detailListViews != null && detailListViews.length > 0) {
            for (MatchDetailListView listView : detailListViews) {
                if (listView != null) {
                    listView.setUpdateRunnable(updateRunnable);
                }
            }
        }
    }

    public MatchDetailListView getDetailListView(int index) {
        // Returns null for a page that has not been instantiated yet.
        return detailListViews[index];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MatchDetailListView listView = detailListViews[position];
        if (listView == null) {
            listView = new MatchDetailListView(container.getContext());
            listView.setSelector(android.R.color.transparent);
            listView.setDivider(new ColorDrawable(0xffd8d8d8));
            listView.setDividerHeight(1);
            listView.setOnSkuInfoClickListener(skuInfoClickListener);
            // 多个列表需要统一更新
            listView.setUpdateRunnable(updateRunnable);

            // Data is set only when the view is first built. A cached view keeps the data it
            // already has.
            listView.setData(sourceKey, goodsList.get(position));
            detailListViews[position] = listView;
        }

        container.addView(listView);

        return listView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return goodsList == null ? 0 : goodsList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        MatchGoodsDetail.MatchGoodsData data = goodsList.get(position);
        return data != null ? data.name : "";
    }
}
