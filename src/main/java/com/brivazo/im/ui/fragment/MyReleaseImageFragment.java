/*
 * Shows a four-column staggered grid of pictures the user posted or liked, loaded page by page
 * with the same cursor scheme as the goods view. onCreateView sets up the grid and fetches the
 * first page, and the bottom listener and loadMoreIfShort both go through loadNextPage. Each
 * response's items are merged into the shared result field, whose mbook cursor and isEnd flag
 * decide whether and how the next request is made. The loading flag, set per request and cleared
 * in either callback, keeps loadNextPage from overlapping requests.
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
import com.brivazo.im.ui.view.adapter.MyReleaseLikePictureAdapter;
import com.brivazo.im.ui.view.widget.CustomToast;
import com.brivazo.utils2.NetworkUtils2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我发布的或我喜欢的--图片相关视图
 * 
 */
public class MyReleaseImageFragment extends IMBaseFragment {

	private static final String TAG = "MyReleaseImageFragment";

	private static final int COLUMN_COUNT = 4;

	/**
	 * Null until a response with a non-null list arrives; it then holds all loaded items plus the
	 * cursor and end flag from the newest page.
	 */
	private MyReleaseLikeMeta.Result result;
	private StaggeredGridView gridView = null;
	private MyReleaseLikePictureAdapter adapter = null;

	/**
	 * Written on the UI thread before posting and again in the UICallback methods; loadNextPage
	 * reads it to skip bottom events during a pending request.
	 */
	private volatile boolean loading = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_my_release_or_like_image, container, false);
		gridView = (StaggeredGridView) rootView.findViewById(R.id.staggered_gridview);
		adapter = new MyReleaseLikePictureAdapter(getActivity());
		gridView.setColCount(COLUMN_COUNT);
		gridView.setFastScrollEnabled(true);
		gridView.setAdapter(adapter);

		// 当滚动到底部时，加载下一页数据
		gridView.setOnBottomListener(new StaggeredGridView.OnBottomListener() {
			@Override
			public void onBottom() {
				loadNextPage();
			}
		});
		loadPage("");
		return rootView;
	}

	/**
	 * 加载一页图片数据
	 * @param pageMbook 分页标记，首页为空
	 */
	private void loadPage(String pageMbook) {
		// An empty cursor means the first page, which is the only case that shows the offline
		// hint; later pages fail silently.
		if (getActivity() != null && !NetworkUtils2.isNetworkAvailable(getActivity())) {
            if (TextUtils.isEmpty(pageMbook)) {
            	showToast(getString(R.string.network_failed_hint), false);
            }
			return;
		}
		
		// isEnd from the last merged response stops all further requests.
		if (result != null && result.isEnd) {
			return;
		}

		HashMap<String, String> param = new HashMap<String, String>();
		if (!TextUtils.isEmpty(pageMbook)) {
			param.put("mbook", pageMbook);
		}

		// isPostMode on the host MyReleaseLikeActivity chooses between the posted and the liked
		// picture endpoints.
		String url = 
				((MyReleaseLikeActivity) getActivity()).isPostMode ? "http://www.shop.example/nmapi/im/v1/post/lifestyle":"http://www.shop.example/nmapi/im/v1/fav/lifestyle";

		loading = true;
                // Progress appears only for later pages, because result is null during the first
                // load.
                if (result != null)
                   showProgressSafely();
		BaseApi.getInstance().post(url, param, MyReleaseLikeMeta.class, false, new UICallback() {
			@Override
			public void onSuccess(Object t) {
				handleResult((MyReleaseLikeMeta) t);
			}

			public void handleResult(MyReleaseLikeMeta meta) {
				IMLogger.debug(TAG, "reqMyReleaseOrLikePictures#onSuccess");
				loading = false;

				// loading is cleared before this check, so a detached fragment does not leave
				// paging blocked, but nothing touches the views after detach.
				if (!MyReleaseImageFragment.this.isAdded()) {
					return;
				}

				if (gridView != null && gridView.getVisibility() == View.VISIBLE)
					hideProgressSafely();

				if (meta == null) {
					if (gridView != null && gridView.getVisibility() == View.VISIBLE) {
						CustomToast.makeText(getActivity(), getString(R.string.message_error), Toast.LENGTH_SHORT).show();
					}
				} else {

					MyReleaseLikeMeta.Result result = meta.getResult();

					ArrayList<MyReleaseLikeMeta.GoodsItem> items = result.list;
					if (items != null) {
						// A later page appends to the stored list and takes the new cursor and end
						// flag; the first page's Result becomes the stored state as is.
						if (MyReleaseImageFragment.this.result != null) {
							MyReleaseImageFragment.this.result.list.addAll(items);
							MyReleaseImageFragment.this.result.mbook = result.mbook;
							MyReleaseImageFragment.this.result.isEnd = result.isEnd;
						} else {
							MyReleaseImageFragment.this.result = result;
						}

						if (items.size() > 0) {
							adapter.addGoodsItems(items);
							adapter.notifyDataSetChanged();
						}
					}

					// Runs after every non-null response, even one whose list was null, so a short
					// first page can pull in more.
					loadMoreIfShort();

				}
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				IMLogger.error(TAG, "reqMyReleaseOrLikePictures#onFailure(%d,%s)", errCode, errMsg);
				loading = false;
				
				if(!MyReleaseImageFragment.this.isAdded()){
					return;
				}

				// Only the progress indicator depends on visibility; the error toast is shown
				// whenever the fragment is still added.
				if (gridView.getVisibility() == View.VISIBLE)
					hideProgressSafely();

				CustomToast.makeText(getActivity(), getString(R.string.message_error), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 已加载内容的估算高度不足列表高度的一半时，自动加载下一页
	 */
	private void loadMoreIfShort() {
		// Four items per estimated 90-pixel row: with 10 items, 10/4=2 rows give 180, and for a
		// grid 800 high, half is 400, so another page loads. Unlike the goods view, isEnd is not
		// checked here; loadNextPage and loadPage handle it.
		if (result != null && result.list.size() / 4 * 90 < gridView.getHeight() / 2) {
			loadNextPage();
		}
	}

	/**
	 * 加载下一页
	 */
	private void loadNextPage() {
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
