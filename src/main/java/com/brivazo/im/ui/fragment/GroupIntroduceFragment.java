/*
 * Shows a group's introduction page (avatar grid, name with member count, description and owner)
 * and lets the logged-in user join the group or apply to join it, then opens the group's message
 * screen. Parameters come from the activity's intent extras, or from a data URI containing
 * "joinGroup" whose groupId query parameter replaces them; on that URI path a user who is already
 * a member is sent straight to the chat. Group and owner data come from the local managers' caches
 * or, failing that, from a request whose callback is posted to the main-thread handler before it
 * touches views. Join results flow through handleJoinResult. A group-join event for the shown
 * group re-arms the button so that the next click opens the chat.
 */
package com.brivazo.im.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivazo.im.R;
import com.brivazo.im.log.IMLogger;
import com.brivazo.im.nova.RoleFactory;
import com.brivazo.im.nova.event.ContactCacheEvent;
import com.brivazo.im.ui.base.IMBaseFragment;
import com.brivazo.im.ui.view.widget.CustomToast;
import com.brivazo.im.util.EventTracker;
import com.brivazo.im.util.ScreenUtils;
import com.brivazo.im.util.SchemeUtils;
import com.brivazo.im.util.UriNavigator;
import com.brivazo.im.ui.activity.MessageActivity;
import com.brivazo.im.ui.view.widget.IMGroupAvatar;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.imsdk.callback.IMCallBack;
import com.brivazo.imsdk.callback.IMValueCallback;
import com.brivazo.imsdk.data.entity.GroupContact;
import com.brivazo.imsdk.data.entity.SessionInfo;
import com.brivazo.imsdk.data.entity.UserContact;
import com.brivazo.imsdk.event.GroupEvent;
import com.brivazo.imsdk.manager.IMGroupManager;
import com.brivazo.imsdk.manager.IMSessionManager;
import com.brivazo.imsdk.manager.IMUserManager;
import com.brivazo.utils2.event.EventBus;
import com.squareup.otto.Subscribe;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Registered on the event bus from onCreate until onDestroy, and acts as the single click listener
 * for the back icon, the join button and the owner label.
 */
public class GroupIntroduceFragment extends IMBaseFragment implements View.OnClickListener {
    private static final String TAG = "GroupIntroduceFragment";

    private LinearLayout contentLayout = null;

    // group info
    private IMGroupAvatar avatarView = null;
    private TextView nameView = null;
    private TextView ownerView = null;
    private TextView descView = null;
    private Button joinButton = null;

    /**
     * Set by parseIntent before any view exists; every lookup, request and navigation in this
     * class uses this field rather than ids carried by callbacks.
     */
    private String groupId = null;
    /**
     * Non-empty means an invited join: reqJoinGroup is used even for non-public groups, and the
     * join is tracked.
     */
    private String sponsorId = null;
    private String userId = null;
    /**
     * Unix time in seconds, cast to int when passed to the join and apply requests.
     */
    private long inviteTime = 0;

    /**
     * Filled only by showOwner; until then, taps on the owner label do nothing.
     */
    private UserContact ownerContact = null;
    private UserContact userContact = null;

    /**
     * Set by onGroupJoinReceived and cleared on the next join click, which then opens the chat
     * without asking isInGroup.
     */
    private boolean groupJoined = false;

    /**
     * Bound to the main looper so that SDK callbacks, which may arrive on other threads, can
     * update views.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /*
     * Life cycle
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the views are inflated, so groupId is ready when onCreateView calls
        // initData; on the URI path it may also start a membership check that leaves for the chat.
        parseIntent();

        EventBus.getDefault().register(this);

        pageEvent(SchemeUtils.replaceScheme("mgjim://group_introduce"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // Inflating with a root attaches the layout to mRootView and returns mRootView itself. If
        // the base class supplied no root, nothing is built and null is returned.
        if (mRootView != null) {
            view = inflater.inflate(R.layout.fragment_group_introduce, mRootView);
            initViews(view);
            initData();
        }

        return view;
    }

    private void initViews(View view) {
        initTitle();

        contentLayout = (LinearLayout) view.findViewById(R.id.group_introduce_content);

        avatarView = (IMGroupAvatar) view.findViewById(R.id.group_avatar);

        nameView = (TextView) view.findViewById(R.id.group_nick);
        ownerView = (TextView) view.findViewById(R.id.group_owner);
        descView = (TextView) view.findViewById(R.id.group_info);

        joinButton = (Button) view.findViewById(R.id.join_group_button);
        joinButton.setOnClickListener(this);

        // The owner label opens the profile only after showOwner has stored a contact.
        ownerView.setOnClickListener(this);
    }

    private void initTitle() {
        setLeftIcon(R.drawable.goicon_goback);
        setTitle(getString(R.string.group_introduce_default_title));
        // Clicks on the back icon go through onClick, which finishes the activity when the view id
        // is title_left_layout.
        mLeftIcon.setOnClickListener(this);
    }

    private void parseIntent() {
        Intent intent = getActivity().getIntent();
        if (null == intent)
            return;

        groupId = intent.getStringExtra("GROUP_ID");
        sponsorId = intent.getStringExtra("SPONSOR_ID");
        userId = intent.getStringExtra("USER_ID");
        inviteTime = intent.getLongExtra("INVITE_TIME", 0);

        // A missing extra defaults to the current time in seconds; for example, 12,345,678 ms
        // becomes 12,345 s.
        if (0 == inviteTime) {
            inviteTime = System.currentTimeMillis() / 1000;
        }

        String dataString = intent.getDataString();
        if (!TextUtils.isEmpty(dataString)) {
            // The check runs on the whole data string, so "joinGroup" anywhere in it, including
            // the query, selects this path and overrides every extra read above.
            if (dataString.contains("joinGroup")) {
                Uri uri = intent.getData();
                URI uri2 = URI.create(uri.toString());
                // Parses the query into decoded name/value pairs; if a name repeats, the map keeps
                // the last value.
                List<NameValuePair> parse = URLEncodedUtils.parse(uri2, "utf-8");

                Map<String, String> map = new HashMap<>();
                for (NameValuePair item : parse) {
                    map.put(item.getName(), item.getValue());
                }

                // Without a groupId parameter this is null, and both checkMembership and
                // loadGroupInfo return early, so the page stays empty.
                groupId = map.get("groupId");
                // An empty sponsor leaves the group's public flag alone to decide between joining
                // directly and applying.
                sponsorId = "";
                inviteTime = System.currentTimeMillis() / 1000;
                userId = IMConnApi.getInstance().getLoginUserId();

                // Runs while the fragment is still being created. If the user is already a member,
                // gotoGroupMessage is posted and finishes the activity.
                checkMembership(groupId);
            }
        }
    }

    private void initData() {
        loadGroupInfo(groupId);
    }

    /*
     * Click handlers
     */

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_layout) {
            goBack();
        } else if (id == R.id.join_group_button) {
            onJoinClicked();
        } else if (id == R.id.group_owner) {
            openOwnerProfile();
        }
    }

    /**
     * Uses the cached GroupContact synchronously when there is one. Otherwise it requests the
     * group and shows it from the main thread; a failed request shows nothing and logs nothing.
     */
    private void loadGroupInfo(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            IMLogger.debug(TAG, "##GroupIntroduce##requestGroupInfo groupId is null");
            return;
        }

        GroupContact groupContact = IMGroupManager.getInstance().findGroup(groupId);
        if (null != groupContact) {
            showGroupInfo(groupContact);
        } else {
            IMGroupManager.getInstance().reqGroupInfo(groupId, new IMValueCallback<GroupContact>() {
                @Override
                public void onSuccess(final GroupContact groupContact) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 检查 fragment 生命周期，以及 activity 的生命周期
                            if (isAdded() && getActivity() != null) {
                                showGroupInfo(groupContact);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(int code, String error) {

                }
            });
        }
    }

    /**
     * Can be reached through a posted callback, so it returns if the fragment has been detached or
     * the group is null.
     */
    private void showGroupInfo(GroupContact group) {
        if (!isAdded()) {
            return;
        }

        if (null == group) {
            return;
        }

        contentLayout.setVisibility(View.VISIBLE);

        String ownerId = group.getOwnerId();

        // The owner line is filled from the user cache at once, or later through loadOwnerInfo; if
        // the group has no owner id, the line is left as the layout has it.
        if (!TextUtils.isEmpty(ownerId)) {
            UserContact ownerContact = IMUserManager.getInstance().findContact(ownerId);
            if (null != ownerContact) {
                showOwner(ownerContact);
            } else {
                loadOwnerInfo(ownerId);
            }
        }

        List<String> idList = getAvatarMemberIds(group);

        avatarView.setVisibility(View.VISIBLE);
        avatarView.setParentAvatarSize(ScreenUtils.dp2px(78));
        // The cast holds because getAvatarMemberIds always builds an ArrayList.
        avatarView.setUserIdList((ArrayList<String>) idList);
        avatarView.setChildCorner(2);
        avatarView.setAvatarUrlAppend("_100x100.jpg");
        avatarView.setParentPadding(3);

        // For example, an owner, 2 admins and 5 normal members give the name followed by the
        // format string filled with 8.
        nameView.setText(group.getName()
                         + " "
                         + String.format(getString(R.string.group_members_count_format),
                                 countMembers(group)));

        descView.setText(group.getDesc());

        int loginUserStatus = group.getLoginUserStatus();

        // Status 1 or -1 shows an enabled join button, and 2 shows a disabled "apply sent" button.
        // Any other status leaves the button as the layout defines it.
        if (loginUserStatus == 1
                || loginUserStatus == -1) {
            String joinGroupText;

            int isPublic = group.getIsGroupPublic();

            // The same test as in onJoinClicked, so the label matches the request that a click
            // will send.
            if (isPublic == 1 || !TextUtils.isEmpty(sponsorId)) {
                joinGroupText = getString(R.string.group_join_directly_msg);
            } else {
                joinGroupText = getString(R.string.group_join_apply_msg);
            }

            joinButton.setVisibility(View.VISIBLE);
            joinButton.setText(joinGroupText);
            joinButton.setEnabled(true);
        } else if (loginUserStatus == 2) {
            joinButton.setVisibility(View.VISIBLE);
            joinButton.setText(getString(R.string.group_apply_join_sent));
            joinButton.setEnabled(false);
        }
    }

    /**
     * Takes ids in the order owner, admins, normal members, and keeps the first nine. For example,
     * 1 owner, 3 admins and 10 members give the owner, the 3 admins and the first 5 members.
     */
    private List<String> getAvatarMemberIds(GroupContact group) {
        final int MAX_AVATARS = 9;

        List<String> idList = new ArrayList<>();
        if (null != group) {
            List<String> allIds = new ArrayList<>();
            allIds.add(group.getOwnerId());
            allIds.addAll(group.getAdminIdList());
            allIds.addAll(group.getNormalIdList());

            int count = (allIds.size() > MAX_AVATARS) ? MAX_AVATARS : allIds.size();

            for (int i = 0; i < count; i++) {
                idList.add(allIds.get(i));
            }
        }

        return idList;
    }

    /**
     * Counts an owner only when its id is non-empty, and treats null admin or member lists as
     * empty.
     */
    private int countMembers(GroupContact group) {
        int count = 0;
        if (null != group) {
            String ownerId = group.getOwnerId();
            List<String> adminList = group.getAdminIdList();
            List<String> normalList = group.getNormalIdList();

            if (!TextUtils.isEmpty(ownerId)) {
                count++;
            }

            if (null != adminList) {
                count += adminList.size();
            }

            if (null != normalList) {
                count += normalList.size();
            }
        }

        return count;
    }

    /**
     * The result is posted to the main thread, and showOwner then checks that the fragment is
     * still attached. A failure is only logged.
     */
    private void loadOwnerInfo(String ownerId) {
        IMUserManager.getInstance().reqUserInfo(ownerId, new IMValueCallback<UserContact>() {
            @Override
            public void onSuccess(final UserContact userContact) {
                IMLogger.error(TAG, "reqUserInfo#onSuccess");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showOwner(userContact);
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                IMLogger.error(TAG, "reqUserInfo#onFailure(%d,%s)", errorCode, errorMsg);
            }
        });
    }

    /**
     * Stores the contact for openOwnerProfile and shows it as the owner label text, after the
     * owner prefix string.
     */
    private void showOwner(UserContact user) {
        if (!isAdded()) {
            return;
        }

        if (null != user) {
            ownerContact = user;
            ownerView.setText(getString(R.string.group_owner_name_prefix) + user.getName());
        }
    }

    private void goBack() {
        if (null != getActivity()) {
            getActivity().finish();
        }
    }

    private void openOwnerProfile() {
        if (ownerContact == null) {
            return;
        }

        // No page opens when RoleFactory reports the role type as isSysRole, or for a contact of
        // UserContact.CONTACT_TYPE whose target id passes isFirstIdType.
        if (RoleFactory.getInstance().isSysRole(ownerContact.getRoleType())
                || (ownerContact.getContactType() == UserContact.CONTACT_TYPE
                        && RoleFactory.getInstance().isFirstIdType(ownerContact.getTargetId()))) {
            // 点头像不进任何页面
        } else if (ownerContact != null) {
            // Any other owner is opened through UriNavigator with their target id as the uid
            // parameter.
            String url = "mgj://user?uid=" + ownerContact.getTargetId();
            if (!TextUtils.isEmpty(url)) {
                UriNavigator.toUri(getActivity(), url);
            }
        }
    }

    /*
     * Join group
     */

    private void onJoinClicked() {
        // userId comes from the intent extras or, on the URI path, from the login id. Without it
        // no request is made.
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(userId)) {
            IMLogger.debug(TAG, "##GroupIntroduce##joinGroup param is null");
            return;
        }

        String loginUserId = IMConnApi.getInstance().getLoginUserId();
        // A click acts only when the group is in the local cache; otherwise it does nothing.
        GroupContact groupContact = IMGroupManager.getInstance().findGroup(groupId);
        if (null != groupContact) {
            // A member, or a user whose join event has already arrived, is taken to the chat
            // instead of sending a request. Clearing the flag means that a stale flag cannot skip
            // the isInGroup check again.
            if (IMGroupManager.getInstance().isInGroup(loginUserId, groupId) || groupJoined) {
                groupJoined = false;
                // 进入群消息列表页
                if (groupContact != null) {
                    gotoGroupMessage(groupContact);
                }
            } else {
                // Every callback below hides the progress indicator before it handles the result.
                showProgressSafely();
                int isPublic = groupContact.getIsGroupPublic();
                if (isPublic == 1 || !TextUtils.isEmpty(sponsorId)) {
                    // 进群
                    IMGroupManager.getInstance().reqJoinGroup(userId, sponsorId,
                            groupId, (int) inviteTime, new IMCallBack() {
                                @Override
                                public void onSuccess() {
                                    hideProgressSafely();
                                    // A successful direct join is handled like an apply result of
                                    // 0.
                                    handleJoinResult(0);
                                }

                                @Override
                                public void onFailure(int errorCode, String errorMsg) {
                                    hideProgressSafely();
                                    // 9009 shows the "already a member" string; any other error
                                    // shows the generic add-error string.
                                    if (errorCode == 9009) {// 已经在群里  弹出提示已经在群里
                                        showToast(getString(R.string.group_mem_already_exist),
                                                false);
                                    } else {
                                        showToast(getString(R.string.group_mem_add_error), false);
                                    }
                                }
                            });
                } else {
                    // 申请入群
                    IMGroupManager.getInstance().reqApplyJoinGroup(userId,
                            groupId, (int) inviteTime, new IMValueCallback<Integer>() {
                                @Override
                                public void onSuccess(Integer args) {
                                    hideProgressSafely();
                                    handleJoinResult(args);
                                }

                                @Override
                                public void onFailure(int errorCode, String errorMsg) {
                                    hideProgressSafely();

                                    if (errorCode == 9009) {
                                        showToast(getString(R.string.group_mem_already_exist),
                                                false);
                                    } else {
                                        showToast(getString(R.string.group_mem_add_error), false);
                                    }
                                }
                            });
                }
            }
        }
    }

    /*
     * Result handlers
     */

    private void handleJoinResult(int code) {
        // Can run on the callback's thread; every branch reaches the UI only through mHandler.
        if (code == 0) {
            // join group succeed
            if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(sponsorId)) {

                // Only sponsored joins are tracked, with the group and the sponsor.
                EventTracker.logGroupUserEvent("0x700000b4", groupId, sponsorId);
            }

            // Posted on the event bus with the UPDATE_CONTACT_DB action before the page navigates
            // away.
            EventBus.getDefault().post(
                    new ContactCacheEvent(ContactCacheEvent.ContactAction.UPDATE_CONTACT_DB));

            updateJoinedStatus();
        } else if (code == 1001) {
            // already send request
            showApplySent();
        } else {
            // unknown
            showJoinError(code);
        }
    }

    /**
     * Marks the cached group with login status 3 and opens its chat. Both branches currently do
     * the same thing.
     */
    private void updateJoinedStatus() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // 检查 fragment 生命周期，以及 activity 的生命周期
                if (!isAdded() || getActivity() == null) {
                    return;
                }

                GroupContact groupContact = IMGroupManager.
                        getInstance().findGroup(groupId);
                if (!TextUtils.isEmpty(sponsorId)) {
                    groupContact.setLoginUserStatus(3);
                    gotoGroupMessage(groupContact);
                } else {
                    groupContact.setLoginUserStatus(3);
                    gotoGroupMessage(groupContact);
                }
            }
        });
    }

    /**
     * Storing status 2 in the cached group matches the disabled "apply sent" state that
     * showGroupInfo draws for status 2, so a later visit looks the same.
     */
    private void showApplySent() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // 检查 fragment 生命周期，以及 activity 的生命周期
                if (!isAdded() || getActivity() == null) {
                    return;
                }

                GroupContact groupContact = IMGroupManager.
                        getInstance().findGroup(groupId);
                groupContact.setLoginUserStatus(2);
                joinButton.setText(getString(R.string.group_apply_join_sent));
                joinButton.setEnabled(false);
            }
        });
    }

    /**
     * Reached only from apply results other than 0 and 1001. A result value of 9009 gets the same
     * "already a member" text as the failure callbacks.
     */
    private void showJoinError(final int code) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // 检查 fragment 生命周期，以及 activity 的生命周期
                if (!isAdded() || getActivity() == null) {
                    return;
                }

                if (code == 9009) {
                    if (isAdded() && getActivity() != null) {
                        CustomToast.makeText(getActivity(),
                                getString(R.string.group_mem_already_exist), Toast.LENGTH_SHORT)
                                .show();
                    }

                } else {
                    if (isAdded() && getActivity() != null) {
                        CustomToast.makeText(getActivity(), getString(R.string.apply_join_error),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Needs a session for groupId in the session manager; without one it logs an error and stays
     * on this page. When a session exists, it opens MessageActivity with that session and finishes
     * this activity, so Back does not return to the introduction.
     */
    private void gotoGroupMessage(final GroupContact groupContact) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // 检查 fragment 生命周期，以及 activity 的生命周期
                if (!isAdded() || getActivity() == null) {
                    return;
                }

                if (null != groupContact) {
                    SessionInfo sessionInfo = IMSessionManager.getInstance()
                            .findSessionByTargetId(groupId, GroupContact.CONTACT_TYPE);
                    if (sessionInfo == null) {
                        IMLogger.error(TAG, "##gotoGroupMessage## session is null");
                        return;
                    } else {

                        Intent intent = new Intent(getActivity(), MessageActivity.class);
                        Bundle extras = new Bundle();
                        extras.putBoolean("IS_FROM_CONTACT_ACTIVITY", true);
                        extras.putSerializable("session_info", sessionInfo);

                        intent.putExtras(extras);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    }
                }
            }
        });
    }

    /*
     * Utility functions
     */

    private void checkMembership(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }

        GroupContact groupContact = IMGroupManager.getInstance().findGroup(groupId);
        if (null == groupContact) {
            IMGroupManager.getInstance().reqGroupInfo(groupId, new IMValueCallback<GroupContact>() {
                @Override
                public void onSuccess(GroupContact groupContact) {
                    checkInGroupAndGo(groupContact);
                }

                @Override
                public void onFailure(int code, String error) {
                    showGroupNotFound();
                }
            });
        } else {
            checkInGroupAndGo(groupContact);
        }
    }

    /**
     * A non-member stays on the page to use the join button. This may run on a request callback
     * thread, which is why gotoGroupMessage posts its work.
     */
    private void checkInGroupAndGo(GroupContact groupContact) {
        String loginUserId = IMConnApi.getInstance().getLoginUserId();
        boolean isInGroup = IMGroupManager.getInstance()
                .isInGroup(loginUserId, groupContact.getTargetId());

        if (isInGroup) {
            gotoGroupMessage(groupContact);
        }
    }

    /**
     * Posted because it is called from the reqGroupInfo failure callback.
     */
    private void showGroupNotFound() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // 检查 fragment 生命周期，以及 activity 的生命周期
                if (!isAdded() || getActivity() == null) {
                    return;
                }

                CustomToast.makeText(getActivity(),
                        getActivity().getResources()
                                .getString(R.string.group_not_exist),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*
     * Group status
     */

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate, so no events are delivered after the fragment
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only RECV_GROUP_JOIN is handled; all other group events are ignored.
     */
    @Subscribe
    public void recvGroupEvent(GroupEvent groupEvent) {
        switch (groupEvent.getEvent()) {
            case RECV_GROUP_JOIN:
                onGroupJoinReceived(groupEvent.getGroupId(), groupEvent.getSessionId());
                break;
            default:
                break;
        }
    }

    /**
     * Ignores events for other groups, and events that arrive while the fragment is detached.
     */
    private void onGroupJoinReceived(String gid, String sid) {
        if (!gid.equals(groupId) || !isAdded()) {
            return;
        }

        // The session is requested first; only after that request succeeds does the button change,
        // and failure leaves the page as it was.
        IMSessionManager.getInstance().reqSessionInfo(sid, new IMCallBack() {
            @Override
            public void onSuccess() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded() || getActivity() == null) {
                            return;
                        }
                        // Lets the next click skip the join request and open the chat, which needs
                        // the session requested above.
                        groupJoined = true;
                        joinButton.setVisibility(View.VISIBLE);
                        joinButton.setText(getString(R.string.group_join_directly_msg));
                        joinButton.setEnabled(true);
                    }
                });
            }

            @Override
            public void onFailure(int code, String error) {

            }
        });
    }
}
