/*
 * Shows the platform coupon list page by page from BillApi under the "platform" category. The
 * first page loads when the view is created with nothing loaded, and again on pull-to-refresh;
 * later pages load when the last row becomes visible. Each load sets loading, and onLoadFinished
 * clears it after resetting the progress, empty view, footer and refresh state. The list, next
 * page and end flag are saved in onSaveInstanceState and read back in onCreate.
 */
package com.brivazo.trade.order.buyer.coupon.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixronex.utils.ScreenTools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bellano.activity.MGBaseAct;
import com.bellano.model.MGBaseData;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.mgjtradesdk.core.api.order.buyer.api.BillApi;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.CouponData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGCouponData;
import com.brivazo.trade.order.buyer.coupon.adapter.CouponCardAdapter;
import com.brivazo.uikit.listview.MiniListView;

import java.util.ArrayList;

public class PlatformCouponFragment extends Fragment{

	private static final String CATE_CASH = "platform";

	/**
	 * Page number for the next request, taken from each response rather than counted here.
	 */
	private int nextPage;
	private boolean isEnd;
	/**
	 * About how many rows fit on one screen; a first page shorter than this shows the no-more
	 * footer.
	 */
	private float pageThreshold;

	private boolean dataLoaded;
	private boolean loading;
	private ArrayList<CouponData> couponList;
	private CouponCardAdapter adapter;

	private MiniListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(savedInstanceState != null) {
			couponList = (ArrayList<CouponData>)savedInstanceState.getSerializable("mDataList");
			nextPage = savedInstanceState.getInt("mPage");
			isEnd = savedInstanceState.getBoolean("mIsEnd");
		} else {
			couponList = new ArrayList<>();
		}

		adapter = new CouponCardAdapter(getActivity(), couponList);

		// Screen height minus 80dp, divided by a 130dp row. For example, if those come to 1920,
		// 240 and 390 pixels, (1920 - 240 + 0.1) / 390 is about 4.31, so a first page of 4 coupons
		// counts as short.
		pageThreshold = (ScreenTools.getInstance().getScreenHeight() - ScreenTools.getInstance().dipToPx(80.0f) + .1f) / ScreenTools.getInstance().dipToPx(130.0f);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.order_coupon_cash_fragment, container, false);
		listView = (MiniListView) view.findViewById(R.id.coupon_cash_list);

		listView.setEmptyIcon(R.drawable.no_coupon);
		listView.setEmptyText(R.string.coupon_cash_no_coupon);
		listView.getRefreshableView().setVerticalScrollBarEnabled(false);
		listView.getRefreshableView().setDivider(null);
		listView.getRefreshableView().setDividerHeight(0);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
				loadFirstPage();
			}
		});
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				loadNextPage();
			}
		});
		listView.setAdapter(adapter);
		listView.hideMGFootView();

		// dataLoaded is not saved, so a new instance with an empty restored list loads again,
		// while a view rebuilt on the same instance after an empty result does not.
		if(couponList.size() == 0 && !dataLoaded) {
			loadFirstPage();
		} else {
			updateEmptyView();
		}

		return view;
	}

	private void loadFirstPage() {
		// Drops a refresh or scroll request while another is running.
		if(loading) {
			return;
		}

		if(getActivity() != null) {
			loading = true;
			((MGBaseAct)getActivity()).showProgress();
			BillApi.getInstance().getCouponList(CATE_CASH, 1, new ExtendableCallback<MGCouponData.Result>() {
				@Override
				public void onSuccess(MGBaseData mgBaseData, MGCouponData.Result result) {
					dataLoaded = true;
					nextPage = result.nextPage;
					isEnd = result.isEnd;
					// The list is cleared only on success, so a failed refresh keeps the old rows.
					couponList.clear();
					if(result.getList() != null) {
						couponList.addAll(result.getList());
						listView.setVisibility(View.VISIBLE);
					}
					adapter.notifyDataSetChanged();
					// Passing true lets updateFootView apply the short-first-page check.
					onLoadFinished(true);
				}

				@Override
				public void onFailure(int code, String msg) {
					onLoadFinished(false);
				}
			}, null);
		}
	}

	private void loadNextPage() {
		if(loading) {
			return;
		}

		if(getActivity() != null) {
			if(isEnd) {
				return;
			}

			loading = true;
			// Shows the footer before the request; onLoadFinished then sets its final state.
			listView.showMGFootView();
			BillApi.getInstance().getCouponList(CATE_CASH, nextPage, new ExtendableCallback<MGCouponData.Result>() {
				@Override
				public void onSuccess(MGBaseData mgBaseData, MGCouponData.Result result) {
					nextPage = result.nextPage;
					isEnd = result.isEnd;
					if(result.getList() != null) {
						couponList.addAll(result.getList());
					}
					adapter.notifyDataSetChanged();
					// Appended pages pass false, so only isEnd decides between the footer states.
					onLoadFinished(false);
				}

				@Override
				public void onFailure(int code, String msg) {
					onLoadFinished(false);
				}
			}, null);
		}
	}

	private void updateEmptyView() {
		if(couponList == null || couponList.size() == 0) {
			listView.showEmptyView();
		}
	}

	private void updateFootView(boolean isFirstPage) {
		// isEnd is checked first; otherwise a short first page still shows no-more even if the
		// server reports more pages.
		if(isEnd) {
			listView.showMGFootViewWhenNoMore();
		} else if(isFirstPage && couponList.size() < pageThreshold) {
			listView.showMGFootViewWhenNoMore();
		} else {
			listView.showMGFootView();
		}
	}

	private void onLoadFinished(boolean isFirstPage) {
		// Once the fragment has no activity, none of the view or progress updates run.
		if(getActivity() == null) {
			return;
		}

		((MGBaseAct)getActivity()).hideProgress();
		updateEmptyView();
		updateFootView(isFirstPage);
		listView.onRefreshComplete();
		loading = false;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("mDataList", couponList);
		outState.putBoolean("mIsEnd", isEnd);
		outState.putInt("mPage", nextPage);
		super.onSaveInstanceState(outState);
	}
}
