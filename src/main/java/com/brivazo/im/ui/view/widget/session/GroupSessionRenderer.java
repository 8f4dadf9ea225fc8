/*
 * Renders one group conversation row in the session list. getView reuses a recycled row when given
 * one, caching its child views in a GroupSessionHolder stored as the row's tag. bindSession then
 * fills the row from the SessionInfo and from the group found by the session's target id. Shared
 * steps such as view lookup, the unread badge and the last-message preview come from
 * SessionItemRenderer.
 */
package com.brivazo.im.ui.view.widget.session;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brivazo.im.nova.MgjGroupManager;
import com.brivazo.im.nova.entity.IMMgjGroupContact;
import com.brivazo.im.ui.view.widget.IMGroupAvatar;
import com.brivazo.im.ui.view.widget.session.holder.GroupSessionHolder;
import com.brivazo.im.util.TimeFormatter;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.imsdk.data.entity.SessionInfo;
import com.brivazo.imsdk.manager.IMGroupManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GroupSessionRenderer extends SessionItemRenderer {
    private static final String TAG = "GroupView";

    public GroupSessionRenderer (Context context) {
        super(context);
    }

    /**
     * Standard list recycling: a null convertView is inflated and gets a new holder; otherwise its
     * tag must be the GroupSessionHolder set here.
     */
    public View getView(View convertView, LayoutInflater inflater, ViewGroup parent, SessionInfo session) {
        GroupSessionHolder viewHolder = null;
        if (convertView == null) {
            if (inflater == null) {
                // Falls back to an inflater built from the renderer's context when the caller
                // passes none.
                inflater = LayoutInflater.from(mContext);
            }

            // 列表item
            convertView = inflater.inflate(R.layout.biz_im_conv_item_layout, parent, false);
            viewHolder = new GroupSessionHolder();
            convertView.setTag(viewHolder);

            // 绑定列表View
            bindViews(viewHolder, convertView);
        } else {
            // 使用Holder
            viewHolder = (GroupSessionHolder) convertView.getTag();
        }

        //绑定数据
        bindSession(viewHolder, session);
        return convertView;
    }

    private void bindSession(GroupSessionHolder viewHolder, SessionInfo session) {
        // A null session leaves the recycled row showing its previous data.
        if (session == null) {
            return;
        }
        // If the group is not found, the row shows the target id and no avatar.
        IMMgjGroupContact group = MgjGroupManager.getInstance().findMgjGroup(session.getTargetId());
        if (group != null) {
            // Sessions where isTop is true get a different avatar background selector.
            viewHolder.avatarLayout.setBackgroundResource(session.isTop() ? R.drawable.im_avatar_bg_selector : R.drawable.im_avatar_bg_normal_selector);
            String nameStr = group.getName();
            if (TextUtils.isEmpty(nameStr)) {
                nameStr = session.getTargetId();
            }
            viewHolder.nameText.setText(nameStr);
            if (mContext != null) {
            	viewHolder.nameText.setTextColor(mContext.getResources().getColor(R.color.im_conv_item_colo));
			}
            viewHolder.timeText.setText(TimeFormatter.formatUnixTime(session.getUpdateTime()));
            viewHolder.extraIcon.setVisibility(session.isDND() ? View.VISIBLE : View.GONE);
            // The group's avatar string is split into a URL list for the composite avatar. An
            // empty string or an empty result shows the default background with no child avatars.
            if (!TextUtils.isEmpty(group.getAvatar())) {
                List<String> avatars = splitMembers(group.getAvatar());
                viewHolder.avatar.setChildCorner(2);
                viewHolder.avatar.setAvatarUrlAppend("_100x100.jpg");
                viewHolder.avatar.setParentPadding(3);
                if (avatars == null || avatars.size() <= 0) {
                    viewHolder.avatar.setDefaultParentAvatarBk();
                    viewHolder.avatar.clearAvatars();
                } else {
                    viewHolder.avatar.setAvatarUrls(new ArrayList<String>(avatars));
                }
            } else {
                //default group icon
                viewHolder.avatar.setDefaultParentAvatarBk();
                viewHolder.avatar.clearAvatars();
            }
            // Passing false for isGroup means this group row shows a numeric unread count unless
            // DND is on.
            updateUnreadBadge(viewHolder.statusText, viewHolder.statusIcon, session, false);
            // Runs after updateUnreadBadge so it can override the badge. With no unread messages
            // the badge is hidden, and here the icon is shown instead when the login user owns the
            // group and getApplierNum is above 0.
            if (session.getUnReadCnt() == 0) {
                // 当群的拥有者是自己，并且群申请列表有内容时，
                // 显示：红点
                boolean myGroup = IMGroupManager.getInstance().isGroupOwner(IMConnApi.getInstance().getLoginUserId(), session.getTargetId());
                boolean manageGroup = IMGroupManager.getInstance().isGroupOwner(IMConnApi.getInstance().getLoginUserId(), session.getTargetId());
                if ((myGroup || manageGroup)
                        && group.getApplierNum() > 0) {
                    viewHolder.statusIcon.setVisibility(View.VISIBLE);
                    viewHolder.statusText.setVisibility(View.GONE);
                }
            }
            //绑定内容
            bindLastMessage(viewHolder.content, session);
        } else {
            // The name color and avatar background are not set in this branch.
            viewHolder.nameText.setText(session.getTargetId());
            viewHolder.timeText.setText(TimeFormatter.formatUnixTime(session.getUpdateTime()));
            viewHolder.extraIcon.setVisibility(session.isDND() ? View.VISIBLE : View.GONE);
            viewHolder.avatar.clearAvatars();
            updateUnreadBadge(viewHolder.statusText, viewHolder.statusIcon, session, false);
            bindLastMessage(viewHolder.content, session);
        }
    }

    /**
     * Splits a ';'-terminated list into its entries, dropping the trailing empty one.
     */
    private List<String> splitMembers(String gs) {
        List<String> mUserList = null ;
        try {
            // Limit -1 keeps trailing empty strings, so "a;b;" splits into ["a","b",""], and
            // removing the last entry leaves ["a","b"].
            String[] members = gs.split(";", -1);
            mUserList = new ArrayList<String>(Arrays.asList(members));
            if (mUserList.size() > 0) {
                mUserList.remove(mUserList.size() - 1);
            }
        } catch (Exception e) {
            // Any exception, such as one from a null input, yields null, which the caller treats
            // like an empty list.
            e.printStackTrace();
            mUserList = null;
        }
        return mUserList;
    }

    /**
     * bind views
     */
    private void bindViews(GroupSessionHolder viewHolder, View convertView) {
        if (convertView == null || viewHolder == null) {
            return;
        }
        // Fills the fields shared with other session rows first, then the two group-specific
        // views.
        bindViewHolder(viewHolder, convertView);
        viewHolder.avatar = (IMGroupAvatar) convertView.findViewById(R.id.conv_item_avatar);
        viewHolder.avatarLayout = (RelativeLayout) convertView.findViewById(R.id.conv_item_layout);
    }

}
