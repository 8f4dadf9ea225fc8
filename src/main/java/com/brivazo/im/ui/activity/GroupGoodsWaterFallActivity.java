/*
 * Shows a group's goods in a staggered waterfall grid that loads pages of up to 30 items as the
 * user reaches the bottom. The group id and name arrive as intent extras, and without an id
 * nothing is requested. Each request sends the cursor from the last response, appends the returned
 * items to both the stored result and the adapter, and keeps the end flag. The loading field stops
 * requests from overlapping, and success, empty replies and failures all end by hiding the
 * progress indicator.
 */
package com.brivazo.im.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.brivazo.im.R;
import com.brivazo.im.biz.task.biz.entity.GroupGoodsMeta;
import com.brivazo.im.libs.waterfall.StaggeredGridView;
import com.brivazo.im.log.IMLogger;
import com.brivazo.im.ui.base.IMBaseActivity;
import com.brivazo.im.ui.view.adapter.GroupGoodsAdapter;
import com.brivazo.im.ui.view.widget.CustomToast;
import com.brivazo.im.util.SchemeUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupGoodsWaterFallActivity extends IMBaseActivity {

	private static final String TAG = GroupGoodsWaterFallActivity.class.getName();
	/**
	 * Sent as the limit parameter of every page request.
	 */
	private static final int PAGE_SIZE = 30;
	private ImageView backButton = null;
	private ImageView rightButton = null;
	private TextView titleView = null;
	private ViewGroup headerContainer = null;
	private TextView emptyTextView = null;
	private TextView hintTextView = null;
	/**
	 * Accumulated response: its list grows with each page, while mbook and isEnd are overwritten
	 * by each later page.
	 */
	private GroupGoodsMeta.Result result = null;
	/**
	 * Set at the start of each request and cleared when a callback finishes it; onBottom ignores
	 * scroll events while it is set.
	 */
	private boolean loading = false;
	private GroupGoodsAdapter goodsAdapter;
	private String groupName = null;
	private String groupId = null;
	private String goodsUrl = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_goods_fall);
        // Both extras are read as serializable values and cast to String.
        groupName = (String) getIntent().getSerializableExtra("groupName");
		groupId = (String) getIntent().getSerializableExtra("groupID");
		initView();
		initData();
		if (!TextUtils.isEmpty(groupId)) {
            final String url = SchemeUtils
                    .replaceScheme("mgjim://talk/goods");

			// The page event is recorded only when a group id is present, with the id appended as
			// a query parameter.
			goodsUrl = String.format(url + "?groupID=%s", groupId);
			if (!TextUtils.isEmpty(goodsUrl)) {
				pageEvent(goodsUrl);
			}
		}
	}

	private void initView() {
		headerContainer = (ViewGroup) findViewById(R.id.header_container);
		titleView = (TextView) findViewById(R.id.group_title_label);
		backButton = (ImageView) findViewById(R.id.group_back_button);
		rightButton = (ImageView) findViewById(R.id.group_right_button);
		emptyTextView = (TextView) findViewById(R.id.group_right_text);
		hintTextView = (TextView) findViewById(R.id.item_goods_number);
        headerContainer.setBackgroundResource(R.drawable.goods_header_background);
        rightButton.setVisibility(View.GONE);
		hintTextView.setVisibility(View.GONE);
		emptyTextView.setVisibility(View.GONE);
		backButton.setImageResource(R.drawable.goods_back_button);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setText(groupName);
		titleView.setTextColor(getResources().getColor(
				R.color.waterfall_header_title_color));
		StaggeredGridView listView = (StaggeredGridView) findViewById(R.id.grid_view);
		listView.setFastScrollEnabled(true);
        goodsAdapter = new GroupGoodsAdapter(GroupGoodsWaterFallActivity.this);
		listView.setAdapter(goodsAdapter);
		listView.setOnBottomListener(new StaggeredGridView.OnBottomListener() {
			@Override
			public void onBottom() {
				if (loading) {
					return;
				}
				// Passes the cursor of the last page, or an empty string before any page has
				// arrived.
				loadGoods(result == null ? "" : result.mbook);
			}
		});
		goodsAdapter.notifyDataSetChanged();
	}

	private void initData() {
		// The progress indicator is shown only for the first page; later pages load without
		// showing it but still hide it when they finish.
		if (!TextUtils.isEmpty(groupId)) {
			setLoadingState(true);
			loadGoods(result == null ? "" : result.mbook);
		}
	}

	private void loadGoods(final String order) {
		loading = true;
        // True while no page has arrived or the last page did not report the end. Once the end is
        // reached, this returns with loading still set, so onBottom stops at its guard and no
        // further requests are made.
        final boolean isNotLoading = (result != null ? !result.isEnd : true);
        if (!isNotLoading) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // An empty cursor leaves out mbook, which is how the first page is requested.
        if (!TextUtils.isEmpty(order)) {
            params.put("mbook", String.valueOf(order));
        }
        params.put("groupId", groupId);
        params.put("limit", String.valueOf(PAGE_SIZE));

        String url = "http://www.shop.example/nmapi/im/v1/goods/goodDetail";
        BaseApi.getInstance().get(url, params, GroupGoodsMeta.class, true, new UICallback() {
            @Override
            public void onSuccess(Object obj) {
                GroupGoodsMeta meta = (GroupGoodsMeta) obj;
                IMLogger.d(TAG, "reqGroupGoods#onSuccess");
                // A null response or a page without a list counts as an error. A toast is shown
                // and loading is cleared, so the next bottom scroll can try again.
                if(meta == null) {
                    showLoadError();
                    loading = false;
                } else {
                    GroupGoodsMeta.Result result = meta.getResult();
                    // Only the new page's items go to the adapter, while the stored result
                    // collects every page.
                    ArrayList<GroupGoodsMeta.GroupGoodsItem> items = result.list;
                    if(items != null) {
                        if(GroupGoodsWaterFallActivity.this.result != null) {
                            GroupGoodsWaterFallActivity.this.result.list.addAll(items);
                            GroupGoodsWaterFallActivity.this.result.mbook = result.mbook;
                            GroupGoodsWaterFallActivity.this.result.isEnd = result.isEnd;
                        } else {
                            GroupGoodsWaterFallActivity.this.result = result;
                        }
                        loading = false;
                        onLoadFinished();
                        goodsAdapter.appendGoods(items);
                        goodsAdapter.notifyDataSetChanged();
                    } else {
                        showLoadError();
                        loading = false;
                    }
                }
            }

            @Override
            public void onFailure(int i, String s) {
                // A failure takes the same path as an empty reply, so scrolling to the bottom
                // again retries with the same cursor.
                IMLogger.e(TAG, "reqGroupGoods#onFailure(%d,%s)", i, s);
                showLoadError();
                loading = false;
            }
        });
	}

	private void onLoadFinished() {
		setLoadingState(false);
	}

	private void showLoadError() {
		setLoadingState(false);
		CustomToast.makeText(this,
                getString(R.string.group_page_goods_error_msg), Toast.LENGTH_SHORT).show();
	}

	private void setLoadingState(boolean isLoading) {
		if (isLoading) {
			showProgressSafely();
		} else {
			hideProgressSafely();
		}
	}

}
