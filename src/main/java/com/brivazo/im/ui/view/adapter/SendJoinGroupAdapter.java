/*
 * Lists the logged-in user's recent group sessions, loaded once in the constructor from
 * IMSessionManager, and shows each group's name and composite avatar. Each row keeps its views in
 * a holder stored as the view's tag. The group for a row is taken from IMGroupManager's cache. On
 * a miss the row is blanked and the group is requested; the reply is posted to a main-looper
 * Handler and applied only if the row's title still carries the same group id.
 */
package com.brivazo.im.ui.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivazo.im.R;
import com.brivazo.im.ui.view.widget.IMGroupAvatar;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.imsdk.callback.IMValueCallback;
import com.brivazo.imsdk.data.entity.GroupContact;
import com.brivazo.imsdk.data.entity.SessionInfo;
import com.brivazo.imsdk.manager.IMGroupManager;
import com.brivazo.imsdk.manager.IMSessionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SendJoinGroupAdapter extends BaseAdapter {
    private final static String TAG = "SendJoinGroupAdapter";
    private LayoutInflater mInflater = null;
    private List<SessionInfo> mGroupSessionInfoList = null;
    /**
     * A main-looper handler that moves group-info replies onto the UI thread before any view is
     * touched.
     */
    private Handler mHandler = null;

    public SendJoinGroupAdapter(Context cxt) {
        mGroupSessionInfoList = new ArrayList<SessionInfo>();
        mHandler = new Handler(Looper.getMainLooper());
        mInflater = LayoutInflater.from(cxt);
        setSendGroupList();
    }

    private void setSendGroupList() {
        // Replaces the list reference with whatever the session manager returns, which may be
        // null; getCount treats null as empty.
        mGroupSessionInfoList = IMSessionManager.getInstance().getOwnGroupRecentList(IMConnApi.getInstance().getLoginUserId());
    }

    @Override
    public int getCount() {
        return mGroupSessionInfoList == null ? 0 : mGroupSessionInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mGroupSessionInfoList == null ? null : mGroupSessionInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GroupViewHolder holder = null;

        // One layout serves every row, so any recycled view carries a GroupViewHolder tag.
        if (convertView == null && mInflater != null) {
            convertView = mInflater.inflate(R.layout.im_item_send_join_group, parent, false);
            holder = new GroupViewHolder();
            holder.titleTxt = (TextView) convertView.findViewById(R.id.send_join_group_title);
            holder.groupAvatar = (IMGroupAvatar) convertView.findViewById(R.id.avatar_layout);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        if (holder != null) {
            handleGroupItem(holder, position);
        }
        return convertView;
    }

    private void handleGroupItem(final GroupViewHolder holder, int position) {
        // Positions at or past the end are ignored, and the row keeps its previous content.
        if (holder != null && mGroupSessionInfoList != null && position < mGroupSessionInfoList.size()) {
            SessionInfo info = mGroupSessionInfoList.get(position);
            if (info != null) {
                GroupContact user = null;
                final String groupUserId = info.getTargetId();
                // Tags the title with the group id this row now shows. A later bind of the
                // recycled row overwrites the tag, which lets the reply below detect that the row
                // has moved on.
                holder.titleTxt.setTag(groupUserId);
                user = IMGroupManager.getInstance().findGroup(groupUserId);
                // When the group is not cached, it is requested and the row is filled when the
                // reply arrives, if the row still shows the same group. Until then, and after a
                // failure, the row is left empty.
                if (user == null) {
                    holder.titleTxt.setText("");
                    holder.groupAvatar.clearAvatars();
                    IMGroupManager.getInstance().reqGroupInfo(groupUserId, new IMValueCallback<GroupContact>() {
                        @Override
                        public void onFailure(int code, String msg) {

                        }

                        @Override
                        public void onSuccess(final GroupContact groupContact) {
                            // The result is posted to the main looper so views change on the UI
                            // thread, whichever thread runs the callback.
                            mHandler.post(new Runnable() {
                                public void run() {
                                    // The tag is the String set above; if the row has since been
                                    // bound to another group, the reply is dropped.
                                    if (TextUtils.equals(groupUserId, (CharSequence) holder.titleTxt.getTag())) {
                                        dealWIthGroupInfo(holder, groupContact);
                                    }
                                }
                            });
                        }
                    });
                } else {
                    dealWIthGroupInfo(holder, user);
                }
            }
        }
    }

    private void dealWIthGroupInfo(GroupViewHolder holder, GroupContact groupContact) {
        if (groupContact != null) {
            String uname = null;
            List<String> groupAvatars = null;
            if (groupContact != null) {
                uname = groupContact.getName();
            }
            if (TextUtils.isEmpty(uname)) {
                // Falls back to the group's target id when the name is null or empty.
                uname = groupContact.getTargetId();
            }
            holder.titleTxt.setText(uname);

            if (groupContact != null) {
                groupAvatars = getGroupAvatarList(groupContact.getAvatar());
            }
            holder.groupAvatar.setChildCorner(4);
            holder.groupAvatar.setParentPadding(3);
            holder.groupAvatar.setAvatarUrlAppend("_100x100.jpg");
            // A null avatar string clears the avatar.
            if (groupAvatars != null) {
                holder.groupAvatar.setAvatarUrls(new ArrayList<String>(groupAvatars));
            } else {
                holder.groupAvatar.clearAvatars();
            }
        }
    }

    private List<String> getGroupAvatarList(String avatar) {
        List<String> groupAvatarList = null;
        try {
            // Parses as in RecentContactAdapter: trailing empty parts are kept and the last part
            // is dropped, so "a;b;" gives [a, b]. A null avatar throws inside the try and yields
            // null.
            String[] avatars = avatar.split(";", -1);
			groupAvatarList = new ArrayList<String>(Arrays.asList(avatars));
			if (groupAvatarList.size() > 0) {
                groupAvatarList.remove(groupAvatarList.size() - 1);
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return groupAvatarList;
	}

	private static class GroupViewHolder {
		public TextView   titleTxt;
        public IMGroupAvatar groupAvatar;
	}
}
