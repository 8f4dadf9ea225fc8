/*
 * Shows the list of applicants for a group whose GroupContact comes from the host activity's
 * intent under "GROUP_USER". The list loads from IMGroupManager when the view is created and again
 * on each pull-down. Results and refresh completion are posted to a main-looper handler before the
 * adapter or list view is touched. Tapping a row opens that applicant's user page. Swiping a row
 * shows a delete item; on success the row is dropped, the contact's applier count is recomputed
 * and a contact-cache event is posted.
 */
package com.brivazo.im.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.brivazo.utils2.event.EventBus;
import com.brivazo.im.R;
import com.brivazo.im.log.IMLogger;
import com.brivazo.im.nova.event.ContactCacheEvent;
import com.brivazo.im.libs.swipemenulist.SwipeMenu;
import com.brivazo.im.libs.swipemenulist.SwipeMenuCreator;
import com.brivazo.im.libs.swipemenulist.SwipeMenuItem;
import com.brivazo.im.libs.swipemenulist.SwipeMenuListView;
import com.brivazo.im.libs.swipemenulist.SwipeMenuPullToRefreshListView;
import com.brivazo.im.ui.base.IMBaseFragment;
import com.brivazo.im.ui.view.adapter.NewGroupMemberAdapter;
import com.brivazo.im.util.ScreenUtils;
import com.brivazo.im.util.SchemeUtils;
import com.brivazo.im.util.UriNavigator;
import com.brivazo.improtocol.entity.PEGroupNewMember;
import com.brivazo.imsdk.callback.IMCallBack;
import com.brivazo.imsdk.callback.IMValueCallback;
import com.brivazo.imsdk.data.entity.GroupContact;
import com.brivazo.imsdk.manager.IMGroupManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 群申请列表
 *
 */
public class NewGroupMemberFragment extends IMBaseFragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private final static String TAG = "NewGroupMemberFragment";
	private SwipeMenuPullToRefreshListView applicantListView = null;
	private NewGroupMemberAdapter applicantAdapter = null;
	private List<PEGroupNewMember> applicants = null;
	private GroupContact groupContact = null;
	/**
	 * Main-looper handler; every adapter and list-view update coming from request callbacks is
	 * posted through it.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initIntent();
		pageEvent(SchemeUtils.replaceScheme("mgjim://new_group_applicant"));
	}

	/**
	 * Views and the first load are set up only when mRootView exists; inflating into that root
	 * attaches the layout. With no root, the method returns null.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = null;

		if (null != this.mRootView) {
			contentView = inflater.inflate(R.layout.fragment_new_group_apply,
					mRootView);
			initViews(contentView);
			initData();
		}
		return contentView;
	}

	private void initIntent() {
		Intent intent = getActivity().getIntent();
		if (intent != null) {
			groupContact = (GroupContact) intent.getSerializableExtra("GROUP_USER");
		}
	}

	private void initViews(View contentView) {
		initTitle();
		applicantListView = (SwipeMenuPullToRefreshListView) contentView
				.findViewById(R.id.new_group_member_list_view);

		applicantListView.setOnRefreshListener(this);
		applicantListView.setOnItemClickListener(this);
		applicantListView.disableDivider();

		applicantAdapter = new NewGroupMemberAdapter(getActivity());
		applicantListView.setAdapter(applicantAdapter);
		initSwipeMenu();
	}

	private void initSwipeMenu() {
		// Every row gets the same single menu item: a 65dp red delete button with a white title.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem openItem = new SwipeMenuItem(getActivity());
				// set item background
				openItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x3B,
						0x2F)));
				// set item width
				openItem.setWidth(ScreenUtils.dp2px(65));
				// set item title
				openItem.setTitle(getString(R.string.im_group_applicant_delete));
				// set item title font color
				openItem.setTitleColor(Color.WHITE);
				openItem.setTitleSize(16);

				// add to menu
				menu.addMenuItem(openItem);
			}
		};
		SwipeMenuListView refreshableView = (SwipeMenuListView) applicantListView.getRefreshableView();

		// set creator
		refreshableView.setMenuCreator(creator);
		refreshableView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The position is used as it is here, unlike onItemClick, which subtracts one for
				// the list header.
				PEGroupNewMember item = (PEGroupNewMember)applicantAdapter.getItem(position);
				if (item != null)
					handleApply(item);

				return false;
			}
		});
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitle() {
		setLeftIcon(R.drawable.btn_back_nor);
		mLeftIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NewGroupMemberFragment.this.isAdded() || NewGroupMemberFragment.this.getActivity() == null) {
					return;
				}

				getActivity().finish();
			}
		});
		setTitle(getString(R.string.im_group_applicants));
	}

	/**
	 * Counts applicants whose accepted status is anything other than 3. For example, statuses 0, 3
	 * and 1 give 2; a null or empty list gives 0.
	 */
	private int countPendingApplicants(List<PEGroupNewMember> applicants) {
		int count = 0;
		if (applicants != null && applicants.size() > 0) {
			for(PEGroupNewMember applicant : applicants) {
				if (applicant.getIsAccepted() != 3) {
					count ++;
				}
			}
		}

		return count;
	}

	/**
	 * 刷新
	 */
	private void initData() {
		// The first load uses the target id of the contact taken from the intent.
		requestApplyList(groupContact.getTargetId());
	}

	/**
	 * Opens the tapped applicant's user page by URI; an entry without a user id is only logged.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (applicantAdapter != null) {
			PEGroupNewMember item = (PEGroupNewMember) applicantAdapter
					.getItem(position - 1); // 列表头部占一个位置
			if (item != null) {
				if (!TextUtils.isEmpty(item.getUserId())) {
					String uri = "mgj://user?uid=" + item.getUserId();
					UriNavigator.toUri(getActivity(), uri);
				} else {
					IMLogger.error(TAG, "##NewGroupMemberFragment## toPageByUri userId is null");
				}
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestApplyList(groupContact.getTargetId());
	}

	/**
	 * Pull-up does nothing; only pulling down reloads the whole list.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	/**
	 * Both callback branches end the refresh animation. On failure, the toast is shown only while
	 * the fragment is still attached.
	 */
	private void requestApplyList(String targetId) {
		IMGroupManager.getInstance().reqGroupApplyList(targetId, new IMValueCallback() {
			@Override
			public void onSuccess(Object object) {
				handleApplyList((ArrayList<PEGroupNewMember>)object);
			}

			@Override
			public void onFailure(int code, String reason) {
				IMLogger.debug(TAG, "##requestGroupApplyRequestList## request fail");
				if (getActivity() != null && NewGroupMemberFragment.this.isAdded()) {
					onRefreshComplete();

					showToast(getActivity().getString(R.string.im_request_notice), false);
				}
			}

			// Casts the untyped result to a list of applicants, stops the refresh indicator and
			// hands the list on for display.
			public void handleApplyList(ArrayList<PEGroupNewMember> memberList) {
				IMLogger.debug(TAG, "##requestGroupApplyRequestList## request success");
				onRefreshComplete();

				showApplyList(memberList);
			}
		});
	}

	/**
	 * A null or empty result returns without posting, so the rows already shown stay as they are.
	 * Otherwise, on the main thread, the list is stored and pushed into the adapter, provided a
	 * contact is present.
	 */
	private void showApplyList(final ArrayList<PEGroupNewMember> applicantsList) {
		if (applicantsList != null && applicantsList.size() > 0) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (applicantsList != null && groupContact != null) {
						applicants = applicantsList;
						applicantAdapter.updateData(groupContact, applicantsList);
					}
				}
			});
		}
	}

	/**
	 * Sends the fixed action code 2 with the group's target id and the applicant's user id. The
	 * row is removed only after success; a failure just hides the progress indicator.
	 */
	private void handleApply(final PEGroupNewMember applicant) {
		if (applicant != null && groupContact != null) {
			showProgressSafely();
			IMGroupManager.getInstance().reqApplyGroup(2, groupContact.getTargetId(), applicant.getUserId(), new IMCallBack() {
				@Override
				public void onSuccess() {
					hideProgressSafely();

					removeApplicantFromList(applicant);
				}

				@Override
				public void onFailure(int code, String reason) {
					IMLogger.debug(TAG, "##removeGroupApplyRequest## request onTimeout");

					hideProgressSafely();
				}
			});
		}
	}

	/**
	 * Works on the adapter's own member list. It removes the applicant and redisplays the list. It
	 * then sets the contact's applier number to the count of entries still pending before posting
	 * the cache event.
	 */
	private void removeApplicantFromList(final PEGroupNewMember applicant) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (applicantAdapter != null) {
					List<PEGroupNewMember> memberList = applicantAdapter.getMembers();
					if (memberList != null && groupContact != null) {
						memberList.remove(applicant);
						applicants = memberList;

						// 更新列表数据
						applicantAdapter.updateData(groupContact, memberList);

						int count = countPendingApplicants(memberList);
						groupContact.setApplierNum(count);

						// 代表更新通讯录缓存中的内容
						ContactCacheEvent contactCacheEvent = new ContactCacheEvent(ContactCacheEvent.ContactAction.UPDATE_CONTACT_CACHE);
						EventBus.getInstance().post(contactCacheEvent);
					}
				}
			}
		});
	}

	/**
	 * Posted to the main handler because request callbacks call it; skipped when the list view was
	 * never created.
	 */
	private void onRefreshComplete() {
		if (mHandler != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (applicantListView != null) {
						applicantListView.onRefreshComplete();
					}
				}
			});
		}
	}
}
