/*
 * Shows a goods item's recommendations in a single list that is built once and then reused when
 * the view is recreated. Recommended items are grouped three to a row, and a footer row always
 * closes the list. updateData stores the item id and detail data; if the list already exists, it
 * rebuilds the adapter at once, otherwise onCreateView builds it later from the stored values. A
 * scroll listener records the first visible position and its pixel offset, and every adapter
 * rebuild restores them, so the visible spot survives both data updates and view recreation.
 */
package com.brivazo.detail.component.rate;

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
import com.brivazo.hotpatch.BreakPreverified;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailListFragment extends MGBaseFragment {
	
	public GoodsDetailListFragment() {
		// never runs; only keeps a reference to the hotpatch class
		if (Boolean.FALSE) {
			try {
				Class<BreakPreverified> hotpatchClass = BreakPreverified.class;
			} catch (Throwable e) {}
		}
    }
	
	private ListView mListView;
	/**
	 * Index of the first visible row, refreshed on every scroll callback.
	 */
	private int mPosition;
	/**
	 * Pixels by which the first visible row is scrolled above the list's top; zero when the list
	 * has no children.
	 */
	private int mOffset;
	
	private GoodsDetailAdapter adapter;
	private GoodsDetailData detailData;
	private String itemId;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The list outlives the fragment's view, so on recreation it is first detached from its
		// old parent, because adding a view that still has a parent throws.
		if (mListView != null) {
			if (mListView.getParent() != null) {
				((ViewGroup)mListView.getParent()).removeView(mListView);
			}
			
			return mListView;
		}

		mListView = new GoodsListView(getActivity());
		mListView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.MATCH_PARENT));

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			{
				if (Boolean.FALSE) {
					try {
						Class<BreakPreverified> hotpatchClass = BreakPreverified.class;
					} catch (Throwable e) {}
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				mPosition = firstVisibleItem;
				if (mListView.getChildCount() == 0) {
					mOffset = 0;
				} else {
					// getTop is zero or negative for a partly hidden first child, so negating it
					// gives a positive offset: a top of -40 stores 40, and setSelectionFromTop
					// later gets -40, which puts the row back.
					mOffset = -mListView.getChildAt(0).getTop();
				}
			}
		});
		adapter = new GoodsDetailAdapter(getActivity());
		adapter.setIid(itemId);
		// When detailData is still null, as on a creation before updateData, this yields a list
		// holding only the footer row.
		adapter.setData(buildRecommendRows(detailData));
		mListView.setAdapter(adapter);
		mListView.setSelectionFromTop(mPosition, -mOffset);
		
		return mListView;
	}
	
	public void scrollToTop() {
		if (mListView != null) {
			mListView.setSelectionFromTop(0, 0);
		}
	}
	
	public void updateData(String iid, GoodsDetailData mdetailData) {
		itemId = iid;
		detailData = mdetailData;
		
		// Before onCreateView has run there is no list, so only the fields are stored and the
		// adapter is built once the view is created.
		if (mListView != null) {
			adapter = new GoodsDetailAdapter(getActivity());
			adapter.setIid(itemId);
			adapter.setData(buildRecommendRows(detailData));
			mListView.setAdapter(adapter);
			mListView.setSelectionFromTop(mPosition, -mOffset);
		}
	}
	
	/**
	 * 将推荐的3条数据转化为一条数据
	 */
	protected List<DetailCommonData> buildRecommendRows(GoodsDetailData data) {
		List<DetailCommonData> recommendList = new ArrayList<DetailCommonData>();
		if (data == null) {
			DetailCommonData row = new DetailCommonData();
			// footer row
			row.type = 4;
			recommendList.add(row);
		} else {
			List items = data.getRecommend();
			// Steps through the items three at a time: with 7 items the rows hold items 0–2, 3–5
			// and 6, so the last row may hold fewer than three.
			for (int i = 0; i < items.size(); i += 3) {
				List row = new ArrayList<>();
				row.add(items.get(i));
				if (i + 1 < items.size())
					row.add(items.get(i + 1));
				if (i + 2 < items.size())
					row.add(items.get(i + 2));

				DetailCommonData commonRow = new DetailCommonData();
				commonRow.mPageUrl = mPageUrl;
				commonRow.mRecommendType = GoodsRecommendView.TYPE_ALTERNATE;
				// recommend row
				commonRow.type = 1;
				// The row index passed to setRecommend works out to i / 3, giving 0, 1, 2 for i =
				// 0, 3, 6.
				if (i == 0) {
					commonRow.setRecommend(0, row);
				} else {
					commonRow.setRecommend(i / 3, row);
				}
				recommendList.add(commonRow);
			}
			// The footer row of type 4 comes after all recommend rows, so an empty recommend list
			// still yields one row.
			DetailCommonData foot = new DetailCommonData();
			// footer row
			foot.type = 4;
			recommendList.add(foot);
		}
		return recommendList;
	}
}
