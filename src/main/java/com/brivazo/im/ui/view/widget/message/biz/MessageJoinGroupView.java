/*
 * Shows a group-invitation JSON message (json type 6) as a chat bubble, and on tap opens either
 * the group's chat or a group introduction screen. setMessageInfo wraps the raw IMJsonMessage in a
 * JoinGroupMessage, parses it, hands it to the base view, then fills the avatar, tip text and
 * click listener. On tap the group is looked up locally first. If it is not found and the
 * connection is online, it is requested from the server and the result is posted to the main
 * looper before dealWithJoinGroup picks the screen. The widget fields are only assigned in
 * createView, so that has to have run before setMessageInfo.
 */
package com.brivazo.im.ui.view.widget.message.biz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivazo.im.R;
import com.brivazo.im.biz.entity.expands.JoinGroupMessage;
import com.brivazo.im.ui.activity.GroupIntroduceFragmentActivity;
import com.brivazo.im.ui.activity.MessageActivity;
import com.brivazo.im.ui.view.widget.CustomToast;
import com.brivazo.im.ui.view.widget.IMGroupAvatar;
import com.brivazo.im.ui.view.widget.ItemPickerDialog;
import com.brivazo.im.ui.view.widget.message.MessageBaseView;
import com.brivazo.im.util.ScreenUtils;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.imsdk.callback.IMValueCallback;
import com.brivazo.imsdk.data.domain.IMJsonMessage;
import com.brivazo.imsdk.data.entity.GroupContact;
import com.brivazo.imsdk.data.entity.IMBaseMessage;
import com.brivazo.imsdk.data.entity.SessionInfo;
import com.brivazo.imsdk.manager.IMGroupManager;
import com.brivazo.imsdk.manager.IMSessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 加入群相关Message的UI界面的Class
 */
public class MessageJoinGroupView extends MessageBaseView {

    public MessageJoinGroupView(Context context, int viewType, IMBaseMessage msgInfo) {
        super(context, viewType, msgInfo);
    }

    public MessageJoinGroupView(Context context, boolean isMine, int viewType,
            IMBaseMessage msgInfo) {
        super(context, isMine, viewType, msgInfo);
    }

    /**
     * Widget references bound in createView and written on every bind in dealWithJoinGroupMessage.
     */
    private IMGroupAvatar joinGroupAvatar;
    private RelativeLayout joinGroupItem;
    private TextView joinGroupTitle;
    private TextView joinGroupTip;

    @Override
    protected ItemPickerDialog createMenuDialog(int viewType, IMBaseMessage msgInfo, boolean isMine) {
        // disable
        return null;
    }

    @Override
    public View createView(LayoutInflater inflater, boolean isMine) {

        // isMine picks the right-hand or left-hand layout; both must contain the four ids looked
        // up below or the casts and later calls fail.
        if (isMine) {
            convertView = inflater.inflate(R.layout.message_join_group_hessage_view_right, null);
        } else {
            convertView = inflater.inflate(R.layout.message_join_group_hessage_view_left, null);
        }
        joinGroupItem = (RelativeLayout) convertView.findViewById(R.id.join_group_item);
        joinGroupAvatar = (IMGroupAvatar) convertView.findViewById(R.id.group_icon);
        joinGroupTip = (TextView) convertView.findViewById(R.id.join_group_tip);
        joinGroupTitle = (TextView) convertView.findViewById(R.id.join_group_title);
        return convertView;
    }

    @Override
    public void setMessageInfo(int viewType, IMBaseMessage msgInfo,
            int currentTriggerMsgPostion) {
        IMJsonMessage message = null;
        // Only an IMJsonMessage with json type 6 is handled; any other message returns without
        // calling super or touching the widgets.
        if (msgInfo instanceof IMJsonMessage && msgInfo != null) {
            message = (IMJsonMessage) msgInfo;
        }
        if (message != null && message.getJsonType() == 6) {
            JoinGroupMessage joinGroupMessage = new JoinGroupMessage(message);
            joinGroupMessage.parseFromDb();
            // The parsed JoinGroupMessage, not the raw message, is what the base view receives.
            super.setMessageInfo(viewType, joinGroupMessage, currentTriggerMsgPostion);
            // Direction comes from the base view's isMineMessage(), not from the isMine given to
            // createView.
            dealWithJoinGroupMessage(joinGroupMessage, isMineMessage());
        }
    }

    private void dealWithJoinGroupMessage(final IMBaseMessage msgInfo, final boolean isMine) {
        if (msgInfo != null && msgInfo instanceof JoinGroupMessage) {
            final JoinGroupMessage groupMessageInfo = (JoinGroupMessage) msgInfo;
            List<String> groupMembers = groupMessageInfo.getGroupMembers();

            // A null or empty member list hides the avatar; otherwise the avatar is built from the
            // member ids, 67dp wide once converted to pixels.
            if (groupMembers != null && groupMembers.size() > 0) {
                joinGroupAvatar.setVisibility(View.VISIBLE);
                joinGroupAvatar.setParentAvatarSize(ScreenUtils.dp2px(67));
                // The cast requires getGroupMembers() to return an ArrayList; any other List type
                // throws ClassCastException here.
                joinGroupAvatar.setUserIdList((ArrayList<String>) groupMembers);
                joinGroupAvatar.setChildCorner(2);
                joinGroupAvatar.setAvatarUrlAppend("_100x100.jpg");
                joinGroupAvatar.setParentPadding(3);
            } else {
                joinGroupAvatar.setVisibility(View.GONE);
            }

            String joinGroupStr;
            // The sender sees the group_join text with the group name filled in and the title
            // hidden; a receiver sees group_join_receive with the title shown.
            if (isMine) {
                joinGroupStr = String.format(
                        getContext().getResources().getString(R.string.group_join),
                        groupMessageInfo.getGroupName());
                joinGroupTitle.setVisibility(View.GONE);
            } else {
                joinGroupStr = String.format(
                        getContext().getResources().getString(R.string.group_join_receive),
                        groupMessageInfo.getGroupName());
                joinGroupTitle.setVisibility(View.VISIBLE);
            }

            joinGroupTip.setText(joinGroupStr);

            // Each bind replaces the previous listener, so the group id, name, sender, create time
            // and direction captured here always belong to the current message.
            joinGroupItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dealWithJoinGroupRequest(groupMessageInfo.getGroupId(),
                            groupMessageInfo.getGroupName(), groupMessageInfo.getFromId(),
                            groupMessageInfo.getCreateTime(), isMine);

                }
            });
        }

    }

    /**
     * A locally cached group is used directly; only on a cache miss does a server request go out.
     */
    private void dealWithJoinGroupRequest(String groupId, String groupTitle, String sponsorId,
            long inviteTime, boolean isMysend) {
        GroupContact infoEntity = IMGroupManager.getInstance().findGroup(
                groupId);
        if (infoEntity != null) {
            dealWithJoinGroup(groupId, infoEntity, sponsorId, inviteTime, isMysend);
        } else {
            requestGroupInfo(groupId, sponsorId, inviteTime, isMysend);
        }
    }

    /**
     * Bound to the main looper so the server callbacks can show toasts and start activities on the
     * UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private void requestGroupInfo(final String groupId, final String sponsorId,
            final long inviteTime, final boolean isMysend) {

        // When offline the user gets a connecting toast and nothing is requested; there is no
        // retry.
        boolean isOnline = IMConnApi.getInstance().isOnline();
        if (!isOnline) {
            CustomToast.makeText(getContext(),
                    getContext().getString(R.string.network_connecting), Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        IMGroupManager.getInstance().reqGroupInfo(groupId,
                new IMValueCallback<GroupContact>() {

                    @Override
                    public void onSuccess(final GroupContact infoEntity) {
                        // The callback may run off the UI thread, so the navigation step is posted
                        // to mHandler.
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                dealWithJoinGroup(groupId, infoEntity, sponsorId,
                                        inviteTime,
                                        isMysend);
                            }
                        });

                    }

                    @Override
                    public void onFailure(int errorcode, final String message) {
                        mHandler.post(new Runnable() {
                            public void run() {
                                CustomToast.makeText(getContext(),
                                        getContext().getString(R.string.group_information_fail),
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
    }

    /**
     * Both branches open MessageActivity when the user is in the group, or the group reports login
     * user status 3, and a session exists; with no session a toast appears. A non-member sender
     * only gets a failure toast, while a non-member receiver is sent to
     * GroupIntroduceFragmentActivity.
     */
    private void dealWithJoinGroup(String groupId, GroupContact infoEntity, String sponsorId,
            long inviteTime, boolean isMySend) {
        // The logged-in id is used for the membership check and is also passed on to the
        // introduction screen.
        String userId = IMConnApi.getInstance().getLoginUserId();
        Intent intent = null;
        if (isMySend) {
            if (IMGroupManager.getInstance().isInGroup(userId,
                    groupId) || infoEntity.getLoginUserStatus() == 3) {
                SessionInfo session = IMSessionManager.getInstance().findSessionByTargetId(
                        groupId, GroupContact.CONTACT_TYPE);
                if (session != null) {
                    intent = new Intent(getContext(), MessageActivity.class);
                    Bundle bundle = new Bundle();
                    // These extra keys have to match what MessageActivity reads back from its
                    // bundle.
                    bundle.putBoolean("IS_FROM_CONTACT_ACTIVITY", true);
                    bundle.putSerializable("session_info", session);
                    intent.putExtras(bundle);
                    getContext().startActivity(intent);
                } else {
                    CustomToast.makeText(getContext(),
                            getContext().getString(2131230876),
                            Toast.LENGTH_SHORT).show();
                }

            } else {
                CustomToast.makeText(getContext(),
                        getContext().getString(R.string.group_information_fail),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            if (IMGroupManager.getInstance().isInGroup(userId,
                    groupId) || infoEntity.getLoginUserStatus() == 3) {
                SessionInfo session = IMSessionManager.getInstance().findSessionByTargetId(
                        groupId, GroupContact.CONTACT_TYPE);
                if (session != null) {
                    intent = new Intent(getContext(), MessageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("IS_FROM_CONTACT_ACTIVITY", true);
                    bundle.putSerializable("session_info", session);
                    intent.putExtras(bundle);
                    getContext().startActivity(intent);
                } else {
                    CustomToast.makeText(getContext(),
                            getContext().getString(2131230876),
                            Toast.LENGTH_SHORT).show();
                }
            } else {

                // The introduction screen gets the group, the inviter's id, the current user and
                // the message create time as the invite time.
                intent = new Intent(getContext(), GroupIntroduceFragmentActivity.class);
                intent.putExtra("GROUP_ID", groupId);
                intent.putExtra("SPONSOR_ID", sponsorId);
                intent.putExtra("USER_ID", userId);
                intent.putExtra("INVITE_TIME", inviteTime);
                getContext().startActivity(intent);
            }
        }
    }

}
