/*
 * Shows a two-column staggered grid of goods the user posted or liked, fetched from the server one
 * page at a time. onCreateView builds the grid and requests the first page with an empty cursor,
 * and reaching the bottom calls loadNextPage, which resends the stored mbook cursor. Each
 * successful response is merged into the shared result field, whose mbook and isEnd steer later
 * requests, and its items are appended to the adapter. loadNextPage skips while the loading flag
 * is set, and loadMoreIfShort keeps chaining pages while the loaded content is estimated to fill
 * less than half the grid.
 */
package com.brivazo.im.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.brivazo.im.R;
import com.brivazo.im.biz.task.biz.entity.MyReleaseLikeMeta;
import com.brivazo.im.libs.waterfall.StaggeredGridView;
import com.brivazo.im.log.IMLogger;
import com.brivazo.im.ui.activity.MyReleaseLikeActivity;
import com.brivazo.im.ui.base.IMBaseFragment;
import com.brivazo.im.ui.view.adapter.MyReleaseLikeGoodsAdapter;
import com.brivazo.im.ui.view.widget.CustomToast;
import com.brivazo.utils2.NetworkUtils2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我发布的或我喜欢的--商品相关视图
 * 
 */
public class MyReleaseGoodsFragment extends IMBaseFragment {

	private static final String TAG = "MyReleaseGoodsFragment";

	private static final int COLUMN_COUNT = 2;

	private StaggeredGridView gridView = null;
	private MyReleaseLikeGoodsAdapter adapter = null;

	/**
	 * Stays null until the first response with a non-null list arrives; after that it accumulates
	 * every loaded item and holds the latest cursor and end flag.
	 */
	private MyReleaseLikeMeta.Result result = null;
	/**
	 * Set just before each request and cleared first thing in both callbacks, even when the
	 * fragment is detached, so paging is never left blocked.
	 */
	private boolean loading = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_my_release_or_like_goods, container, false);
		gridView = (StaggeredGridView) rootView.findViewById(R.id.staggered_gridview);
		gridView.setColCount(COLUMN_COUNT);
		gridView.setFastScrollEnabled(true);
		adapter = new MyReleaseLikeGoodsAdapter(getActivity());
		gridView.setAdapter(adapter);
		gridView.setOnBottomListener(new StaggeredGridView.OnBottomListener() {
			@Override
			public void onBottom() {
				loadNextPage();
			}
		});

		loadPage("");

		return rootView;
	}

	private void loadPage(String pageMbook) {
		// Without a network, only the first page (empty cursor) shows a hint; later page requests
		// return without a message.
		if (getActivity() != null && !NetworkUtils2.isNetworkAvailable(getActivity())) {
			if (TextUtils.isEmpty(pageMbook)) {
				showToast(getString(R.string.network_failed_hint), false);
			}
			return;
		}

		// Once the server has reported the end, no further request is sent.
		if (result != null && result.isEnd) {
			return;
		}

		HashMap<String, String> param = new HashMap<String, String>();
		if (!TextUtils.isEmpty(pageMbook)) {
			param.put("mbook", pageMbook);
		}
		
		// The endpoint depends on the host activity's isPostMode, so the host must be a
		// MyReleaseLikeActivity.
		String url = 
				((MyReleaseLikeActivity) getActivity()).isPostMode? "http://www.shop.example/nmapi/im/v2/goods/publishedItems":"http://www.shop.example/nmapi/im/v1/fav/goods";
		loading = true;
		// The progress indicator is shown only for later pages, because result is still null while
		// the first page loads.
		if (result != null) {
			showProgressSafely();
		}
		BaseApi.getInstance().post(url, param, MyReleaseLikeMeta.class, false, new UICallback() {
			@Override
			public void onSuccess(Object t) {
				handleResult((MyReleaseLikeMeta) t);
			}

			public void handleResult(MyReleaseLikeMeta meta) {
				IMLogger.debug(TAG, "reqMyReleaseOrLikeGoods#onSuccess");
				loading = false;

				// The response can arrive after the fragment is detached; returning here avoids
				// calling getString or getActivity on it.
				if (!MyReleaseGoodsFragment.this.isAdded()) {
					return;
				}

				if (gridView != null && gridView.getVisibility() == View.VISIBLE) {
					hideProgressSafely();
				}

				if (meta == null) {
					if (gridView != null && gridView.getVisibility() == View.VISIBLE) {
						CustomToast.makeText(getActivity(), getString(R.string.message_error), Toast.LENGTH_SHORT).show();
					}
				} else {

					// This local result shadows the field; the qualified
					// MyReleaseGoodsFragment.this.result is the accumulated state.
					MyReleaseLikeMeta.Result result = meta.getResult();
					ArrayList<MyReleaseLikeMeta.GoodsItem> items = result.list;
					if (items != null) {
						// For a later page, the new items are appended to the stored list and the
						// cursor and end flag are updated; for the first page, the response's
						// Result is adopted whole.
						if (MyReleaseGoodsFragment.this.result != null) {
							MyReleaseGoodsFragment.this.result.list.addAll(items);
							MyReleaseGoodsFragment.this.result.mbook = result.mbook;
							MyReleaseGoodsFragment.this.result.isEnd = result.isEnd;
						} else {
							MyReleaseGoodsFragment.this.result = result;
						}

						// An empty page still updates the cursor and end flag but leaves the
						// adapter untouched.
						if (items.size() > 0) {
							adapter.addGoodsItems(items);
							adapter.notifyDataSetChanged();
						}
					}
					loadMoreIfShort();

				}
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				IMLogger.error(TAG, "reqMyReleaseOrLikeGoods#onFailure(%d,%s)", errCode, errMsg);
				loading = false;

				if (!MyReleaseGoodsFragment.this.isAdded()) {
					return;
				}

				if (gridView.getVisibility() == View.VISIBLE) {
					hideProgressSafely();
				}

				CustomToast.makeText(getActivity(), getString(R.string.message_error), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 已加载内容的估算高度不足列表高度的一半时，自动加载下一页
	 */
	private void loadMoreIfShort() {
		// Integer estimate with two items per 300-pixel row: 5 items give 5/2=2 rows, which is
		// 600; for a grid 1400 high, half is 700, and since 600<700 the next page is requested.
		// loading has already been cleared, so loadNextPage goes ahead.
		if (result != null && result.list.size() / 2 * 300 < gridView.getHeight() / 2) {
			if (!result.isEnd) {
				loadNextPage();
			}
		}
	}

	private void loadNextPage() {
		// Bottom events that arrive while a request is pending are dropped instead of queued.
		if(loading){
			return;
		}
		if (result != null) {
			if (!result.isEnd) {
				loadPage(result.mbook);
			}
		}else{
			loadPage("");
		}
	}
}
