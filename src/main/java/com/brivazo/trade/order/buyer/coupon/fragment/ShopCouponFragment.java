/*
 * Pages shop coupons from BillApi under the "shop" category into a list. The first page loads on
 * first view creation or pull-to-refresh, and the next page when the last row shows. The fragment
 * itself is the refresh and last-item listener and forwards to loadFirstPage and loadNextPage. A
 * loading flag keeps at most one request running, and onLoadFinished clears it after updating the
 * progress, empty view, footer and refresh state. List, next page and end flag survive recreation
 * through the saved-instance bundle.
 */
package com.brivazo.trade.order.buyer.coupon.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixronex.utils.ScreenTools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bellano.activity.MGBaseAct;
import com.bellano.model.MGBaseData;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.mgjtradesdk.core.api.order.buyer.api.BillApi;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.CouponData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGCouponData;
import com.brivazo.trade.order.buyer.coupon.adapter.CouponListAdapter;
import com.brivazo.uikit.listview.MiniListView;

import java.util.ArrayList;

public class ShopCouponFragment extends Fragment implements PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {

	private static final String CCATE_SHOP = "shop";

	private int nextPage;
	private boolean isEnd;
	private float pageThreshold;

	private boolean dataLoaded;
	private boolean loading;
	private ArrayList<CouponData> couponList;

	private CouponListAdapter adapter;

	private MiniListView listView;
 	private View mEmptyView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			couponList = (ArrayList<CouponData>) savedInstanceState.getSerializable("mDataList");
			nextPage = savedInstanceState.getInt("mPage");
			isEnd = savedInstanceState.getBoolean("mIsEnd");
		} else {
			couponList = new ArrayList<CouponData>();
		}

		adapter = new CouponListAdapter(getActivity(), couponList);

		// Rows of 180dp fill a screen less 80dp. For example, with 1920, 240 and 540 pixels, (1920
		// - 240 + 0.1) / 540 is about 3.11, so a first page of 3 coupons shows the no-more footer.
		pageThreshold = (ScreenTools.getInstance().getScreenHeight() - ScreenTools.getInstance().dipToPx(80.0f) + .1f) / ScreenTools.getInstance().dipToPx(180.0f);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.order_coupon_shop_fragment, container, false);
		listView = (MiniListView) view.findViewById(R.id.coupon_shop_list);
		mEmptyView = listView.getEmptyView();
		listView.setEmptyIcon(R.drawable.no_coupon);
		listView.setEmptyText(R.string.coupon_shop_no_coupon);
		listView.setAdapter(adapter);
		listView.disableDivider();
		listView.setOnRefreshListener(this);
		listView.setOnLastItemVisibleListener(this);


		listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});

		// Loads only when nothing was restored and this instance has no loaded result; otherwise
		// it just updates the empty view from the current list.
		if (couponList.size() == 0 && !dataLoaded) {
			loadFirstPage();
		} else {
			updateEmptyView();
		}

		return view;
	}

	private void loadFirstPage() {
		// The refresh header is released even when the request is skipped, so a pull during a load
		// does not stay pending.
		if (loading || getActivity() == null) {
			listView.onRefreshComplete();
			return;
		}

		loading = true;
		((MGBaseAct) getActivity()).showProgress();
		BillApi.getInstance().getCouponList(CCATE_SHOP, 1, new ExtendableCallback<MGCouponData.Result>() {
			@Override
			public void onSuccess(MGBaseData mgBaseData, MGCouponData.Result result) {
				dataLoaded = true;
				nextPage = result.nextPage;
				isEnd = result.isEnd;
				// Clearing before adding makes a refresh replace the rows instead of appending to
				// them.
				couponList.clear();
				if(result.getList() != null) {
					couponList.addAll(result.getList());
				}
				adapter.notifyDataSetChanged();

				onLoadFinished(true);
			}

			@Override
			public void onFailure(int code, String msg) {
				// A failure also passes true, so with fewer rows than pageThreshold the no-more
				// footer also shows after a failed first load.
				onLoadFinished(true);
			}
		}, null);
	}

	private void loadNextPage() {
		if (loading || getActivity() == null) {
			return;
		}

		// Once the server has reported the end, reaching the last row sends no request.
		if (isEnd) {
			return;
		}

		loading = true;
		// Unlike the platform list, no footer is shown before this request.
		BillApi.getInstance().getCouponList(CCATE_SHOP, nextPage, new ExtendableCallback<MGCouponData.Result>() {
			@Override
			public void onSuccess(MGBaseData mgBaseData, MGCouponData.Result result) {
				nextPage = result.nextPage;
				isEnd = result.isEnd;
				if(result.getList() != null) {
					couponList.addAll(result.getList());
				}
				adapter.notifyDataSetChanged();

				onLoadFinished(false);
			}

			@Override
			public void onFailure(int code, String msg) {
				onLoadFinished(false);
			}
		}, null);
	}

	private void updateEmptyView(){
		if(couponList == null || couponList.size() == 0) {
			listView.showEmptyView();
		}
	}

	private void updateFootView(boolean isFirstPage) {
		// Same order as the platform list: the end flag first, then the short-first-page check,
		// otherwise the regular footer.
		if (isEnd) {
			listView.showMGFootViewWhenNoMore();
		} else if (isFirstPage && couponList.size() < pageThreshold) {
			listView.showMGFootViewWhenNoMore();
		} else {
			listView.showMGFootView();
		}
	}

	private void onLoadFinished(boolean isFirstPage) {
		// Once the fragment has no activity, all view and progress updates are skipped.
		if (getActivity() == null) {
			return;
		}

		((MGBaseAct) getActivity()).hideProgress();
		updateEmptyView();
		updateFootView(isFirstPage);
		listView.onRefreshComplete();
		loading = false;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// These keys match the ones read in onCreate; dataLoaded is not saved.
		outState.putSerializable("mDataList", couponList);
		outState.putBoolean("mIsEnd", isEnd);
		outState.putInt("mPage", nextPage);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onLastItemVisible() {
		loadNextPage();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
		loadFirstPage();
	}
}
