/*
 * Lists people asking to join a group and lets the user accept each one from its row. updateData
 * supplies the group and the applicant list together; getView reuses rows through a tagged holder,
 * and bindItem shows either a passed label or an accept button. Tapping accept sends the request
 * through IMGroupManager, with progress shown on the hosting activity. On success, work posted to
 * a main-looper handler marks the applicant accepted, recounts the pending applicants on the group
 * contact and posts a ContactCacheEvent.
 */
package com.brivazo.im.ui.view.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivazo.R;
import com.brivazo.utils2.event.EventBus;
import com.brivazo.im.log.IMLogger;
import com.brivazo.im.nova.event.ContactCacheEvent;
import com.brivazo.im.ui.activity.NewGroupMemberFragmentActivity;
import com.brivazo.im.ui.view.widget.IMBaseImageView;
import com.brivazo.improtocol.entity.PEGroupNewMember;
import com.brivazo.imsdk.callback.IMCallBack;
import com.brivazo.imsdk.data.entity.GroupContact;
import com.brivazo.imsdk.manager.IMGroupManager;

import java.util.ArrayList;
import java.util.List;

public class NewGroupMemberAdapter extends BaseAdapter {

	private static final String TAG = "NewGroupMemberAdapter";

	private Context mContext;
	private LayoutInflater mInflater = null;
	private List<PEGroupNewMember> members;
	/**
	 * Group whose applicants are listed. While it is null, tapping accept does nothing.
	 */
	private GroupContact groupContact;
	private Dialog progressDialog = null;
	/**
	 * Bound to the main looper so that the success handling, including view and list changes, runs
	 * on the UI thread whichever thread invokes the callback.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public NewGroupMemberAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
	}

	public NewGroupMemberAdapter(Context context, List<PEGroupNewMember> members) {
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.members = members;
	}

	/**
	 * Keeps the given list itself and redraws. A null list leads getCount to report zero rows.
	 */
	public void updateData(GroupContact contact, List<PEGroupNewMember> members) {
		this.groupContact = contact;
		this.members = members;
		notifyDataSetChanged();
	}

	public List<PEGroupNewMember> getMembers() {
		return this.members;
	}

	public GroupContact getGroupContact() {
		return this.groupContact;
	}

	@Override
	public int getCount() {
		return members == null ? 0 : members.size();
	}

	@Override
	public Object getItem(int postion) {
		return members == null ? null : members.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;
		// A new row is inflated only when nothing was recycled and an inflater exists; otherwise
		// the recycled view and its tagged holder are reused.
		if (convertView == null && mInflater != null) {
			view = mInflater.inflate(R.layout.new_group_member, parent, false);
			holder = new ViewHolder();
			view.setTag(holder);
			initViews(holder, view);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}

		if (holder != null) {
			bindItem(holder, postion);
		}
		return view;
	}

	private void initViews(ViewHolder holder, View convertView) {
		if (holder == null || convertView == null) {
			return;
		}
		holder.avatarView = (IMBaseImageView) convertView
				.findViewById(R.id.member_avatar);
		holder.nameView = (TextView) convertView
				.findViewById(R.id.member_name);
		holder.actionView = (TextView) convertView
				.findViewById(R.id.member_action);
	}

	private void bindItem(final ViewHolder holder, int position) {
		if (holder == null || members == null || members.size() == 0) {
			return;
		}

		final PEGroupNewMember member = members.get(position);
		// The holder remembers which applicant it now shows, so a late success callback can tell
		// whether the row has been recycled for someone else.
		holder.member = member;
		if (member == null) {
			return;
		}

		final String userName = member.getUserName();
		holder.nameView.setText(userName);

		String avatar = member.getAvatar();
		holder.avatarView.setDefaultImageRes(R.drawable.ic_avatar_default);
		// Requests the square 100x100 avatar variant with no corner rounding, falling back to the
		// default avatar image.
		holder.avatarView.setCorner(0);
		holder.avatarView.setAvatarAppend("_100x100.jpg");
		holder.avatarView.setImageUrl(avatar);

		// status 3 means the applicant has already been accepted
		if (member.getIsAccepted() == 3) {
			String title = mContext.getResources().getString(
					R.string.group_apply_passed);
			holder.actionView
					.setBackgroundResource(R.drawable.new_group_member_passed);
			holder.actionView.setText(title);
			holder.actionView.setTextColor(0xff999999);
			holder.actionView.setClickable(false);
		} else {
			String title = mContext.getResources().getString(
					R.string.group_apply_accept);
			holder.actionView
					.setBackgroundResource(R.drawable.new_group_member_accept);
			holder.actionView.setText(title);
			holder.actionView.setTextColor(0xff424242);
			holder.actionView.setClickable(true);
			// The listener reads groupContact when tapped rather than when bound, so it sees a
			// contact supplied later through updateData.
			holder.actionView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (groupContact != null) {
						acceptMember(groupContact.getTargetId(), member,
								holder);
					}
				}
			});
		}
	}

	private void acceptMember(String groupID, final PEGroupNewMember member,
			final ViewHolder holder) {
		final List<String> memberList = new ArrayList<String>();
		memberList.add(member.getUserId());
		// The progress indicator is shown before the request. Both callbacks hide it, and a
		// failure leaves the row's accept button as it was.
		showProgress();
		IMGroupManager.getInstance().reqApplyGroup(
				1, groupID,
				member.getUserId(), new IMCallBack() {

					@Override
					public void onSuccess() {
						IMLogger.debug(TAG,
								"##acceptGroupMember## applyGroup success");
						hideProgress();
						onAcceptSuccess(member, holder);
					}

					@Override
					public void onFailure(int errorCode, String errorMsg) {
						IMLogger.debug(TAG,
								"##acceptGroupMember## applyGroup failed");

						hideProgress();
					}

				});

	}

	private void onAcceptSuccess(final PEGroupNewMember member,
			final ViewHolder holder) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// The row's views change only if the holder still shows this applicant. The data
				// update below runs either way, so a recycled row displays the passed state when
				// it is bound again.
				if (holder.member == member) {
					String title = mContext.getResources().getString(
							R.string.group_apply_passed);
					holder.actionView
							.setBackgroundResource(R.drawable.new_group_member_passed);
					holder.actionView.setText(title);
					holder.actionView.setTextColor(0xff999999);
					holder.actionView.setClickable(false);
				}

				// The applicant is marked accepted before the recount, so the new total already
				// excludes them.
				member.setIsAccepted(3);
				int num = countPendingMembers(members);
				if (groupContact != null) {
					groupContact.setApplierNum(num);
				}

				EventBus.getInstance()
						.post(new ContactCacheEvent(
								ContactCacheEvent.ContactAction.UPDATE_CONTACT_CACHE));
			}
		});
	}

	private synchronized void showProgress() {
		if (mContext != null
				&& mContext instanceof NewGroupMemberFragmentActivity) {
			((NewGroupMemberFragmentActivity) mContext).showProgressSafely();
		}
	}

	private synchronized void hideProgress() {
		if (mContext != null
				&& mContext instanceof NewGroupMemberFragmentActivity) {
			((NewGroupMemberFragmentActivity) mContext).hideProgressSafely();
		}
	}

	private int countPendingMembers(List<PEGroupNewMember> members) {
		// Counts entries whose status is not 3. For example, statuses 3, 1 and 3 give 1, and a
		// null or empty list gives 0.
		int num = 0;
		if (members != null && members.size() > 0) {
			for (PEGroupNewMember member : members) {
				if (member.getIsAccepted() != 3) {
					num++;
				}
			}
		}
		return num;
	}

	private static class ViewHolder {
		public IMBaseImageView avatarView;
		public TextView nameView;
		public TextView actionView;
		/**
		 * The applicant last bound to this row, compared by reference in onAcceptSuccess.
		 */
		public PEGroupNewMember member;
	}
}
