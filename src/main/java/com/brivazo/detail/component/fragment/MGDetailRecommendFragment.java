/*
 * Shows an item's recommended goods as list rows of up to three items each, followed by a divider
 * row. The data can arrive through setData before or after the view exists. onCreateView builds
 * the adapter from stored data the first time and reuses the same ListView afterwards. The scroll
 * listener keeps mPosition and mOffset updated so each new adapter can restore the previous scroll
 * spot.
 */
package com.brivazo.detail.component.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bellano.fragment.MGBaseFragment;
import com.brivazo.detail.component.adapter.GoodsDetailAdapter;
import com.brivazo.detail.component.view.component.GoodsListView;
import com.brivazo.detail.component.view.moduleview.GoodsRecommendView;
import com.brivazo.detail.coreapi.data.DetailCommonData;
import com.brivazo.detail.coreapi.data.GoodsDetailData;

import java.util.ArrayList;
import java.util.List;

public class MGDetailRecommendFragment extends MGBaseFragment {
    private GoodsDetailAdapter mAdapter;
    private ListView mListView;

    /**
     * First visible row and the top of its view in pixels, which is negative when partly scrolled
     * off; both are passed to setSelectionFromTop when an adapter is set.
     */
    private int mPosition;
    private int mOffset;

    private String mIid;
    private GoodsDetailData mDetailData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is kept across view recreation. A view can have only one parent, so it is
        // removed from the old one before being returned again.
        if (mListView != null) {
            if (mListView.getParent() != null) {
                ((ViewGroup) mListView.getParent()).removeView(mListView);
            }
        } else {
            mListView = new GoodsListView(getActivity());
            mListView.setOverScrollMode(AbsListView.OVER_SCROLL_NEVER);
            ViewGroup.LayoutParams lp =
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mListView.setLayoutParams(lp);
            mListView.setVerticalScrollBarEnabled(false);
            mListView.setDivider(null);
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Records the first visible item and the top of the first child.
                    // setSelectionFromTop uses these values.
                    mPosition = firstVisibleItem;
                    // 获取item到顶部距离
                    if (mListView.getChildCount() == 0) {
                        // With no child views there is no row to measure, so the offset falls back
                        // to 0.
                        mOffset = 0;
                    } else {
                        mOffset = mListView.getChildAt(0).getTop();
                    }
                }
            });

            mAdapter = new GoodsDetailAdapter(getActivity());
            mAdapter.setIid(mIid);
            // Uses whatever setData stored earlier; if nothing was stored yet, formatDataToList
            // yields only the divider row.
            mAdapter.setData(formatDataToList(mDetailData));
            mListView.setAdapter(mAdapter);

            mListView.setSelectionFromTop(mPosition, mOffset);
        }

        return mListView;
    }

    public void toTop() {
        if (mListView != null) {
            mListView.setSelectionFromTop(0, 0);
        }
    }

    /**
     * Stores the data for a later onCreateView. If the list already exists, it rebuilds the
     * adapter now and restores the saved scroll position.
     */
    public void setData(String iid, GoodsDetailData data) {
        mIid = iid;
        mDetailData = data;
        if (mListView != null) {
            mAdapter = new GoodsDetailAdapter(getActivity());
            mAdapter.setIid(mIid);
            mAdapter.setData(formatDataToList(mDetailData));
            mListView.setAdapter(mAdapter);
            mListView.setSelectionFromTop(mPosition, mOffset);
        }
    }

    /**
     * Groups recommendations three per row. For example, 7 items give i = 0, 3 and 6, which
     * produce rows holding items 0–2, items 3–5 and item 6, with row indices 0, 1 and 2 (i / 3). A
     * type 4 divider row is then added. Null data yields only the divider.
     */
    protected List<DetailCommonData> formatDataToList(GoodsDetailData detailData) {
        List<DetailCommonData> list = new ArrayList<DetailCommonData>();
        if (detailData == null) {
            DetailCommonData recommendDividerData = new DetailCommonData();
            recommendDividerData.type = 4;
            list.add(recommendDividerData);
        } else {
            List<GoodsDetailData.RecommendItem> recommend = detailData.getRecommend();
            for (int i = 0; i < recommend.size(); i += 3) {
                List<GoodsDetailData.RecommendItem> dataList = new ArrayList<GoodsDetailData.RecommendItem>();
                dataList.add(recommend.get(i));

                if (i + 1 < recommend.size()) {
                    dataList.add(recommend.get(i + 1));
                }

                if (i + 2 < recommend.size()) {
                    dataList.add(recommend.get(i + 2));
                }

                DetailCommonData data = new DetailCommonData();
                data.mPageUrl = mPageUrl;
                data.mRecommendType = GoodsRecommendView.TYPE_ALTERNATE;
                data.type = 1;
                // i / 3 is also 0 when i is 0, so both branches give the same row index.
                if (i == 0) {
                    data.setRecommend(0, dataList);
                } else {
                    data.setRecommend(i / 3, dataList);
                }

                list.add(data);
            }

            DetailCommonData recommendDividerData = new DetailCommonData();
            recommendDividerData.type = 4;
            list.add(recommendDividerData);
        }

        return list;
    }
}
