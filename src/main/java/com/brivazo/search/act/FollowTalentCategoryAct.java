/*
 * Lets the user pick talent categories and go on to a search screen once at least the adapter's
 * minimum number is selected. onCreate reads preselected category ids and the new-user flag,
 * taking the flag from the intent extra first and from the URI query parameter otherwise, then
 * builds the adapter and list and requests the categories. The adapter reports each change through
 * onSelect and onUnSelect, which keep mSelectedCount and the next button's color in step. The next
 * button passes the selected ids and flag to FollowTalentSearchAct, and this screen closes when
 * that one returns RESULT_OK.
 */
package com.brivazo.search.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.ixronex.utils.ScreenTools;
import com.bellano.activity.MGBaseLyAct;
import com.bellano.api.UICallback;
import com.bellano.view.PinkToast;
import com.brivazo.businessbasic.R;
import com.brivazo.search.adapter.FollowTalentCategoryAdapter;
import com.brivazo.search.api.FollowTalentApi;
import com.brivazo.search.data.FollowTalentCategoryData;
import com.brivazo.uikit.listview.MiniListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐关注——选择分类
 * 
 */
public class FollowTalentCategoryAct extends MGBaseLyAct implements
		View.OnClickListener, FollowTalentCategoryAdapter.OnSelectListener {
	// Intent 传参的key
	public static final String KEY_FOLLOW_TALENT_CATGORY_IDS = "key_follow_talent_category_ids";
	/**
	 * Key for the new-user flag, used both when reading this screen's intent and when starting
	 * FollowTalentSearchAct.
	 */
	public static final String KEY_FOLLOW_TALENT_IS_NEWUSER = "key_follow_talent_is_newuser";
	private MiniListView mCategoryView;
	private FollowTalentCategoryAdapter mCategoryAdapter;
	private boolean mIsNewUser;
	// 已经选择的分类，用于回显
	private ArrayList<String> mInitialCategoryIds;
	// 被选中的数量
	private int mSelectedCount;
	/**
	 * Created on the first too-few tap and reused, so repeated taps do not stack toasts.
	 */
	private PinkToast mPinkToast;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Records whether the intent carried the flag, so the URI parameter is only a fallback; an
		// explicit false extra wins over isNewUser=true in the URI.
		boolean gotNewUserFromIntent = false;
		if (getIntent() != null) {
			mInitialCategoryIds = getIntent().getStringArrayListExtra(
					KEY_FOLLOW_TALENT_CATGORY_IDS);
			if (mInitialCategoryIds != null) {
				// The count starts at the number of preselected ids, or 0 when none were passed.
				mSelectedCount = mInitialCategoryIds.size();
			}
			if (getIntent().hasExtra(KEY_FOLLOW_TALENT_IS_NEWUSER)) {
				mIsNewUser = getIntent().getBooleanExtra(
						KEY_FOLLOW_TALENT_IS_NEWUSER, false);
				gotNewUserFromIntent = true;
			}
		}
		if (mUri != null && !gotNewUserFromIntent) {
			mIsNewUser = mUri.getBooleanQueryParameter("isNewUser", false);
		}
		initView();
		initData();
		pageEvent();
	}

	private void initView() {
		// The adapter needs the initial ids and flag, so initView must run after they are read
		// from the intent.
		mCategoryAdapter = new FollowTalentCategoryAdapter(this, mInitialCategoryIds, mIsNewUser);
        mCategoryAdapter.setOnSelectListener(this);
		// topBar
		initTopBar();
		// 内容区域
		initContentView();
		
	}

	private void initTopBar() {
		mTitleTv.setText(R.string.follow_talent_category_title);
		setRightBtnColor();
		mRightBtn.setOnClickListener(this);
		mRightBtn.setVisibility(View.VISIBLE);
	}

	private void setRightBtnColor() {
		mRightBtn.setText(R.string.follow_talent_category_next);
		// The color shows whether the minimum is met; with a minimum of 3, two selections give the
		// gray color and three the normal one.
		if (mSelectedCount >= mCategoryAdapter.getSelectedCountMin()) {
			mRightBtn.setTextColor(getResources().getColor(
					R.color.follow_talent_right_btn));
		} else {
			mRightBtn.setTextColor(getResources().getColor(
					R.color.follow_talent_right_btn_gray));
		}
	}

	private void initContentView() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.follow_talent_category, mBodyLayout, false);
		mBodyLayout.addView(contentView);
		mCategoryView = (MiniListView) contentView.findViewById(R.id.follow_daren_category_list);
		mCategoryView.setAdapter(mCategoryAdapter);
		mCategoryView.setEmptyIcon(R.drawable.ic_follow_net_error);
		mCategoryView.setEmptyText(R.string.follow_net_error);
		// The error empty view's button repeats the category request.
		mCategoryView.setEmptyBtn(R.string.follow_net_error_btn, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				requestData();
			}
		});
		mCategoryView.getRefreshableView().setDivider(null);
		// The divider drawable is removed but a 15 dp height is kept, leaving gaps between rows.
		mCategoryView.getRefreshableView().setDividerHeight(ScreenTools.instance(this).dip2px(15));
	}

	private void initData() {
		requestData();
	}

	private void requestData() {
		showProgress();
		FollowTalentApi.getTalentCategory(new UICallback<FollowTalentCategoryData>() {

			@Override
			public void onSuccess(FollowTalentCategoryData followDarenCategoryData) {
				hideProgress();
				List<FollowTalentCategoryData.TalentCategoryData> list = followDarenCategoryData.getResult().getList();
				// A missing or empty list shows the network error empty view, the same as a failed
				// request.
				if (list == null || list.isEmpty()) {
					mCategoryView.showEmptyView();
				} else {
					mCategoryAdapter.setData(list);
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				hideProgress();
				mCategoryView.showEmptyView();
			}
		});

	}

	@Override
	public void onClick(View view) {
		if (view == mRightBtn) {
			// Only enough selections move on; otherwise a toast states the minimum.
			if (mSelectedCount >= mCategoryAdapter.getSelectedCountMin()) {
				ArrayList<String> ids = mCategoryAdapter.getSelectedIds();
				Intent intent = new Intent(this, FollowTalentSearchAct.class);
				intent.putStringArrayListExtra(KEY_FOLLOW_TALENT_CATGORY_IDS,
						ids);
				intent.putExtra(KEY_FOLLOW_TALENT_IS_NEWUSER, mIsNewUser);
				// Request code 1000 is the one onActivityResult checks.
				startActivityForResult(intent, 1000);
			} else {
				if(mPinkToast == null){
					mPinkToast = PinkToast.makeText(this, getResources().getString(
							R.string.follow_talent_category_toast, 
							mCategoryAdapter.getSelectedCountMin()), Toast.LENGTH_SHORT);
				}
				if (!mPinkToast.isShowing()) {
					mPinkToast.show();
				}
			}
		}
	}

	@Override
	public void onSelect() {
		mSelectedCount++;
		// Selecting recolors only once the count reaches the minimum, and unselecting only once it
		// drops below.
		if (mSelectedCount >= mCategoryAdapter.getSelectedCountMin()) {
			setRightBtnColor();
		}
	}

	@Override
	public void onUnSelect() {
		mSelectedCount--;
		if (mSelectedCount < mCategoryAdapter.getSelectedCountMin()) {
			setRightBtnColor();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the search screen finishes with RESULT_OK this picker closes too, so going back
		// skips it.
		if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
			finish();
		}
	}
}
