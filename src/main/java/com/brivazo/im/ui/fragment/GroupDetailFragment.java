/*
 * Shows a group chat's detail page: the owner's card, the group name and description, a member
 * grid, a badge for pending join requests, a do-not-disturb switch and a quit-or-disband button,
 * and sends taps on these to the pages that edit or manage the group. onCreate fills the group,
 * session and role fields through initIntent, from intent extras or else from the session held by
 * DataModel. initData draws them on every onResume, and when only the session is known it first
 * fetches the group from the server. Network callbacks and event-bus events overwrite the shared
 * fields, then redraw through the main-thread handler. The fragment registers on the event bus in
 * onCreate and unregisters in onDestroyView.
 */
package com.brivazo.im.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivazo.utils2.event.EventBus;
import com.brivazo.im.R;
import com.brivazo.im.biz.data.DataModel;
import com.brivazo.im.biz.entity.role.BaseRole;
import com.brivazo.im.log.IMLogger;
import com.brivazo.im.nova.MgjGroupManager;
import com.brivazo.im.nova.RoleFactory;
import com.brivazo.im.nova.UserContactManager;
import com.brivazo.im.nova.entity.IMMgjGroupContact;
import com.brivazo.im.nova.entity.IMMgjUserContact;
import com.brivazo.im.nova.event.ContactCacheEvent;
import com.brivazo.im.ui.activity.AddGroupMemberFragmentActivity;
import com.brivazo.im.ui.activity.CreateGroupShareFragmentActivity;
import com.brivazo.im.ui.activity.GroupTagFragmentActivity;
import com.brivazo.im.ui.activity.ManageGroupFragmentActivity;
import com.brivazo.im.ui.activity.NewGroupMemberFragmentActivity;
import com.brivazo.im.ui.activity.SettingGroupFragmentActivity;
import com.brivazo.im.ui.base.IMBaseFragment;
import com.brivazo.im.ui.view.adapter.GroupMemberAdapter;
import com.brivazo.im.ui.view.widget.GroupGridView;
import com.brivazo.im.ui.view.widget.IMBaseImageView;
import com.brivazo.im.util.SchemeUtils;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.imsdk.callback.IMCallBack;
import com.brivazo.imsdk.callback.IMValueCallback;
import com.brivazo.imsdk.data.entity.GroupContact;
import com.brivazo.imsdk.data.entity.SessionInfo;
import com.brivazo.imsdk.data.entity.UserContact;
import com.brivazo.imsdk.event.GroupEvent;
import com.brivazo.imsdk.manager.IMSessionManager;
import com.brivazo.uikit.dialog.ConfirmDialog;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊主页
 */
public class GroupDetailFragment extends IMBaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Log tag passed to IMLogger in the debug and error calls below.
     */
    private static final String TAG = "GroupDetailFragment";
    // 用户头像
    private IMBaseImageView avatarView;
    // 用户名
    private TextView nameText;
    // 签名
    private TextView introText;
    // 身份
    private TextView roleText;
    // 群主信息区域
    private RelativeLayout userLayout;
    // 群名称
    private RelativeLayout groupNameLayout;
    private TextView groupNameText;
    private ImageView groupNameArrow;
    // 群简介
    private RelativeLayout descLayout;
    private TextView descText;
    private ImageView descArrow;
    // 管理群
    private RelativeLayout manageLayout;
    // 群组成员
    private GroupGridView memberGrid;
    private GroupMemberAdapter memberAdapter;
    // 添加新成员
    private LinearLayout addMemberLayout;
    // 群标签
    private LinearLayout groupTagLayout;
    // 分享群组
    private RelativeLayout shareLayout;
    // 申请数目
    private TextView applierCountText;
    // 申请入群
    private LinearLayout newMemberLayout;
    // 群管理
    private LinearLayout managerLayout;
    private CheckBox dndCheckBox;
    // 删除并退出按钮
    private Button quitButton;
    /**
     * Bound to the main looper; network callbacks and bus handlers post their view updates through
     * it so those updates run on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Current group; null until it is read from the intent, looked up from DataModel's session, or
     * loaded by requestGroupInfo. initData replaces it with the MgjGroupManager cache entry on
     * each pass, and event handlers replace it when the group changes.
     */
    private IMMgjGroupContact groupContact = null;
    /**
     * Owner's contact, looked up from UserContactManager by the group's owner id; it stays null
     * until the cache has it or loadOwnerProfile or loadOwnerIntro fills it. Sharing and the
     * bottom button do nothing while it is null.
     */
    private IMMgjUserContact ownerUser = null;
    /**
     * True when the logged-in user is the owner or an admin. It controls the add-member and
     * join-request rows and is passed on to the settings and manage pages.
     */
    private boolean isManager = false;
    /**
     * Whether the logged-in user belongs to the group; it decides whether the manage area and the
     * quit button are shown.
     */
    private boolean inGroup = false;
    /**
     * Session for this group chat; it supplies the session id for the remove and DND requests, the
     * target id that bus events are matched against, and the stored DND state.
     */
    private SessionInfo sessionInfo = null;

    /**
     * Public no-argument constructor, which Android needs to re-create the fragment.
     */
    public GroupDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // State is read before the bus registration so that any group event delivered afterwards
        // finds groupContact and sessionInfo already set.
        initIntent();
        EventBus.getInstance().register(this);
        pageEvent(SchemeUtils.replaceScheme("mgjim://group_main_info"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = null;
        // Views are bound only when the base class supplied mRootView. Inflating with a non-null
        // root attaches the layout to it, and inflate returns that root. With no root, null is
        // returned and no view is bound.
        if (mRootView != null) {
            contentView = inflater.inflate(R.layout.im_fragment_group_detail_layout, mRootView);
            bindViews(contentView);
        }
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rendering runs on every resume, so a return from the settings, manage or join-request
        // pages redraws the page from the latest cached group.
        initData();
    }

    /**
     * 初始化布局内容
     *
     * @param view 父容器
     */
    private void bindViews(View view) {
        // 初始化标题
        initTitle();
        // 用户身份
        roleText = (TextView) view.findViewById(R.id.group_detail_role_text);
        // 用户签名
        introText = (TextView) view.findViewById(R.id.group_detail_intro_text);
        // 用户头像
        avatarView = (IMBaseImageView) view.findViewById(R.id.group_detail_user_avatar);
        // 用户名
        nameText = (TextView) view.findViewById(R.id.group_detail_user_text);
        // 用户头像区域
        userLayout = (RelativeLayout) view.findViewById(R.id.group_detail_user_layout);
        // 群名称
        groupNameText = (TextView) view.findViewById(R.id.group_detail_group_name_arrow_text);
        groupNameLayout = (RelativeLayout) view.findViewById(R.id.group_detail_group_name_layout);
        groupNameArrow = (ImageView) view.findViewById(R.id.group_detail_group_name_arrow_image);
        // 群简介
        descText = (TextView) view.findViewById(R.id.group_detail_desc_arrow_text);
        descLayout = (RelativeLayout) view.findViewById(R.id.group_detail_desc_layout);
        descArrow = (ImageView) view.findViewById(R.id.group_detail_desc_arrow_image);
        // 管理群
        manageLayout = (RelativeLayout) view.findViewById(R.id.group_detail_manage_layout);
        // 群成员
        memberGrid = (GroupGridView) view.findViewById(R.id.group_detail_group_member_grid_view);
        // 添加新成员
        addMemberLayout = (LinearLayout) view.findViewById(R.id.group_detail_add_group_user_layout);
        // 群标签
        groupTagLayout = (LinearLayout) view.findViewById(R.id.group_detail_group_tag_layout);
        // 分享群组
        shareLayout = (RelativeLayout) view.findViewById(R.id.group_detail_share_layout);
        // 新成员入群
        newMemberLayout = (LinearLayout) view.findViewById(R.id.layout_new_user);
        // 申请数目
        applierCountText = (TextView) view.findViewById(R.id.apply_group_tag_tv);
        // 群主管理
        managerLayout = (LinearLayout) view.findViewById(R.id.group_detail_group_manage_layout);
        // 免打扰
        dndCheckBox = (CheckBox) view.findViewById(R.id.group_detail_disturb_checkbox);
        // 退出并删除按钮
        quitButton = (Button) view.findViewById(R.id.group_detail_delete_exit_button);

        // 设置点击事件
        userLayout.setOnClickListener(this);
        groupNameLayout.setOnClickListener(this);
        descLayout.setOnClickListener(this);
        manageLayout.setOnClickListener(this);
        addMemberLayout.setOnClickListener(this);
        groupTagLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        newMemberLayout.setOnClickListener(this);
        quitButton.setOnClickListener(this);
        dndCheckBox.setOnCheckedChangeListener(this);
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        // The back arrow's clicks go to onClick, whose title_icon_left branch calls goBack so the
        // caller gets the group as a result.
        setLeftIcon(R.drawable.im_arrow_back_transparent);
        setTitle(getString(R.string.im_group_conversation_session_title_name));
        mLeftIcon.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // With no group yet, a fetch is started only when the session is a group session. The page
        // stays empty until onGroupInfoLoaded sets groupContact and calls initData again, which
        // then takes the full path below.
        if (groupContact == null) {
            if (sessionInfo != null) {
                if (sessionInfo.getContactType() == GroupContact.CONTACT_TYPE) {
                    requestGroupInfo(sessionInfo.getTargetId());
                }
            }
            return;
        }

        // 获取群组信息
        groupContact = MgjGroupManager.getInstance().findMgjGroup(groupContact.getTargetId());
        if (groupContact == null) {
            return;
        }

        // 设置群组成员数目
        int memberCount = countMembers(groupContact);
        setTitle(String.format(getString(R.string.im_group_activity_title), memberCount));

        // 预取用户信息
        prefetchUsers(groupContact);

        // 同步显示群主信息
        ownerUser = UserContactManager.getUserContactManager().findMgjUserContact(groupContact.getOwnerId());
        if (ownerUser != null) {
            nameText.setText(ownerUser.getName());
            // These are the same avatar settings that loadOwnerProfile applies, so both paths draw
            // the owner image the same way.
            avatarView.setCorner(8);
            avatarView.setAvatarAppend("_100x100.jpg");
            avatarView.setDefaultImageRes(R.drawable.im_group_default_header);
            avatarView.setImageUrl(ownerUser.getAvatar());
        } else {
            // 获取群主信息
            loadOwnerProfile(groupContact);
        }

        // 群主签名
        if (ownerUser != null) {
            String intro = ownerUser.getIntro();
            if (TextUtils.isEmpty(intro)) {
                introText.setVisibility(View.GONE);
                // 签名为空, 请求群主信息更新签名
                loadOwnerIntro(ownerUser.getTargetId());
            } else {
                introText.setVisibility(View.VISIBLE);
                introText.setText(intro);
            }
            // 群主身份
            BaseRole roleItem = RoleFactory.getInstance().createRole(ownerUser.getRoleType());
            if (roleItem != null) {
                roleText.setText(roleItem.getRoleName());
                roleText.setVisibility(View.VISIBLE);
            } else if (RoleFactory.getInstance().matchesIdType(ownerUser.getContactType(), ownerUser.getTargetId())) {
                roleText.setText(R.string.im_role_item_user);
                roleText.setVisibility(View.VISIBLE);
            } else {
                roleText.setVisibility(View.GONE);
            }
        }

        // 群聊名称
        String groupName = groupContact.getName();
        // An empty name leaves the existing text in place instead of clearing it, and the same
        // holds for the description below.
        if (!TextUtils.isEmpty(groupName)) {
            groupNameText.setText(groupName.trim());
        }

        // 群聊简介
        String desc = groupContact.getDesc();
        if (!TextUtils.isEmpty(desc)) {
            descText.setText(desc.trim());
        }

        // 群成员头像
        memberAdapter = new GroupMemberAdapter(getActivity());
        memberGrid.setAdapter(memberAdapter);
        refreshMemberGrid(groupContact);

        // 申请入群数目
        int applierCount = groupContact.getApplierNum();
        // Badge examples: 0 or a negative count hides it, 7 shows "7", and 150 shows "99+", so the
        // text is never longer than three characters.
        if (applierCount <= 0) {
            applierCountText.setVisibility(View.GONE);
        } else {
            applierCountText.setVisibility(View.VISIBLE);
            String countStr = applierCount > 99 ? "99+" : applierCount + "";
            applierCountText.setText(countStr);
        }

        // 免打扰
        String myId = IMConnApi.getInstance().getLoginUserId();
        // Setting the checkbox fires onCheckedChanged. onDndChanged only sends a request when the
        // checked value differs from sessionInfo.isDND(), so matching the box to that value here
        // sends nothing.
        dndCheckBox.setChecked(sessionInfo.isDND());
        // The owner sees the delete-and-quit label and everyone else sees the quit label.
        // onBottomButtonClick repeats the same owner test to pick the disband or quit dialog.
        if (groupContact.getOwnerId().equals(myId)) {
            quitButton.setText(getString(R.string.im_group_activity_delete_and_quit_text));
        } else {
            quitButton.setText(getString(R.string.im_group_activity_quit_group_name));
        }

        // 只有群主才能设置群聊名称和简介
        if (groupContact.getOwnerId().equals(myId)) {
            groupNameArrow.setVisibility(View.VISIBLE);
            descArrow.setVisibility(View.VISIBLE);
            groupNameLayout.setClickable(true);
            descLayout.setClickable(true);
        } else {
            groupNameArrow.setVisibility(View.GONE);
            descArrow.setVisibility(View.GONE);
            groupNameLayout.setClickable(false);
            descLayout.setClickable(false);
        }

        // 添加成员, 只有管理员能添加
        if (isManager) {
            addMemberLayout.setVisibility(View.VISIBLE);
        } else {
            addMemberLayout.setVisibility(View.GONE);
        }

        // 申请入群, 只有公开群才有
        if (isManager && (groupContact.getIsGroupPublic() == 2)) {
            newMemberLayout.setVisibility(View.VISIBLE);
        } else {
            newMemberLayout.setVisibility(View.GONE);
        }

        // 群内成员才显示管理功能和退出按钮
        if (inGroup) {
            managerLayout.setVisibility(View.VISIBLE);
            quitButton.setVisibility(View.VISIBLE);
        } else {
            managerLayout.setVisibility(View.GONE);
            quitButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. The group name and description rows share openSettingGroup and
        // differ only in the flag they pass.
        int viewId = v.getId();
        if (viewId == R.id.title_icon_left) {
            // 返回上一页
            goBack();
        } else if (viewId == R.id.group_detail_user_layout) {
            // 查看群主信息
            openOwnerProfile();
        } else if (viewId == R.id.group_detail_group_name_layout) {
            // 群名称设置
            openSettingGroup(0);
        } else if (viewId == R.id.group_detail_desc_layout) {
            // 群简介设置
            openSettingGroup(1);
        } else if (viewId == R.id.group_detail_manage_layout) {
            // 管理群
            openManageGroup();
        } else if (viewId == R.id.group_detail_add_group_user_layout) {
            // 添加新成员
            openAddMember();
        } else if (viewId == R.id.group_detail_group_tag_layout) {
            // 群标签
            openGroupTag();
        } else if (viewId == R.id.group_detail_share_layout) {
            // 分享群
            openShareGroup();
        } else if (viewId == R.id.layout_new_user) {
            // 入群申请
            openNewMember();
        } else if (viewId == R.id.group_detail_delete_exit_button) {
            // 底部按钮
            onBottomButtonClick();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The checkbox also fires when initData or a failed request sets it in code. This check
        // drops changes that arrive after the fragment has been detached.
        if (isAdded()) {
            onDndChanged(isChecked);
        }
    }

    /**
     * 返回上一页
     */
    private void goBack() {
        // Nothing can be returned without an attached activity.
        if (getActivity() == null || !isAdded()) {
            return;
        }

        // Gives the latest groupContact to the opening activity under GROUP_USER so it can update
        // its copy. With no group loaded, the activity finishes without setting a result.
        if (groupContact != null) {
            Intent data = new Intent();
            data.putExtra("GROUP_USER", groupContact);
            getActivity().setResult(FragmentActivity.RESULT_OK, data);
        }
        getActivity().finish();
    }

    /**
     * 构建群主主页链接
     */
    private void openOwnerProfile() {
        if (!isAdded()) {
            return;
        }

        if (ownerUser != null) {
            if (!RoleFactory.getInstance().matchesIdType(ownerUser.getContactType(), ownerUser.getTargetId())
                    && !RoleFactory.getInstance().isSysRole(ownerUser.getRoleType())) {
                String schema = "mgj://user?uid=" + ownerUser.getTargetId();
            }
        }
    }

    /**
     * 跳转到群设置页面
     *
     * @param editFlag 群设置子页标识(群名称:0, 群简介:1)
     */
    private void openSettingGroup(int editFlag) {
        // Opened with request code 0. putExtra and putExtras both write into the intent's one
        // extras map, so the settings page reads all four keys from it. On return, onResume
        // redraws from the cache.
        if (isAdded() && groupContact != null) {
            Intent intent = new Intent(getActivity(), SettingGroupFragmentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("SETTING_FLAG", editFlag);
            bundle.putBoolean("IS_MANAGER", isManager);
            bundle.putSerializable("GROUP_USER", groupContact);
            intent.putExtra("SESSION_INFO", sessionInfo);
            intent.putExtras(bundle);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * 跳转到管理群页面
     */
    private void openManageGroup() {
        if (isAdded() && groupContact != null) {
            Intent intent = new Intent(getActivity(), ManageGroupFragmentActivity.class);
            // The manage page gets only the manager flag and the session, not the group object,
            // and is opened with request code 1.
            intent.putExtra("IS_MANAGER", isManager);
            intent.putExtra("SESSION_INFO", sessionInfo);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * 添加新成员
     */
    private void openAddMember() {
        if (isAdded() && groupContact != null) {
            Intent intent = new Intent(getActivity(), AddGroupMemberFragmentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("GROUP_USER", groupContact);
            intent.putExtras(bundle);
            // Opened without a result; changes show up through the resume redraw or through group
            // bus events.
            startActivity(intent);
        }
    }

    /**
     * 跳转到群标签页
     */
    private void openGroupTag() {
        if (isAdded() && groupContact != null) {
            Intent intent = new Intent(getActivity(), GroupTagFragmentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("GROUP_USER", groupContact);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * 跳转到分享群组页面
     */
    private void openShareGroup() {
        // Needs the owner as well as the group. Here the extras are nested in a bundle under
        // BUNDLE_CREATE_GROUP_KEY rather than merged into the top level as the other pages do.
        if (isAdded() && groupContact != null && ownerUser != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("CREATE_GROUP_DATA", groupContact);
            bundle.putSerializable("GROUP_OWNER_USER", ownerUser);
            Intent intent = new Intent(getActivity(), CreateGroupShareFragmentActivity.class);
            intent.putExtra("BUNDLE_CREATE_GROUP_KEY", bundle);
            startActivity(intent);
        }
    }

    /**
     * 入群申请
     */
    private void openNewMember() {
        if (isAdded() && groupContact != null) {
            Intent intent = new Intent(getActivity(), NewGroupMemberFragmentActivity.class);
            intent.putExtra("GROUP_USER", groupContact);
            // Opened with request code 2; after handling requests, the resume redraw updates the
            // applicant badge.
            startActivityForResult(intent, 2);
        }
    }

    /**
     * 点击底部按钮
     */
    private void onBottomButtonClick() {
        // Does nothing until both the group and its owner's contact are loaded.
        if (!isAdded() || groupContact == null || ownerUser == null) {
            return;
        }

        String myId = IMConnApi.getInstance().getLoginUserId();
        // The owner is offered a disband dialog and any other member a quit dialog, matching the
        // label set in initData.
        if (groupContact.getOwnerId().equals(myId)) {
            showDisbandGroupDialog(getActivity(), groupContact);
        } else {
            // 退出群
            showQuitGroupDialog(getActivity(), groupContact);
        }
    }

    /**
     * 弹出显示退出群对话框
     *
     * @param context      上下文环境
     * @param groupContact 会话信息
     */
    private void showQuitGroupDialog(final Context context, final GroupContact groupContact) {
        // The quit and disband dialogs run the same flow: on confirm, remove the session by
        // sessionInfo's id, show progress, and on success refresh the contact cache and close the
        // page. They differ only in dialog text and success toast.
        ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(context);
        builder.setSubTitleText(getResources().getString(R.string.im_group_activity_quit_due_content_str))
                .setPositiveButtonText(getResources().getString(R.string.im_group_activity_quit_due_off_qz_str))
                .setNegativeButtonText(context.getResources().getString(R.string.im_group_activity_quit_due_no_qz_str));
        ConfirmDialog dialog = builder.build();
        dialog.setOnButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onOKButtonClick(ConfirmDialog dialog) {
                // A request is sent only when the group has a target id; in every case the dialog
                // is dismissed right after.
                if (groupContact != null) {
                    if (!TextUtils.isEmpty(groupContact.getTargetId())) {
                        showProgressSafely();
                        IMSessionManager.getInstance().reqRemoveSession(sessionInfo.getSessionId(), new IMCallBack() {
                            @Override
                            public void onSuccess() {
                                if (isAdded()) {
                                    hideProgressSafely();
                                    // Posting UPDATE_CONTACT_DB asks the contact-cache listeners
                                    // to reload. The result then carries QUIT_GROUP=true so the
                                    // caller knows the group is gone.
                                    EventBus.getInstance().post(new ContactCacheEvent(ContactCacheEvent.ContactAction.UPDATE_CONTACT_DB));
                                    showToast(getString(R.string.im_group_activity_quit_group_fail_msg), false);
                                    Intent intent = new Intent();
                                    intent.putExtra("QUIT_GROUP", true);
                                    getActivity().setResult(FragmentActivity.RESULT_OK, intent);
                                    getActivity().finish();
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, String reason) {
                                if (isAdded()) {
                                    hideProgressSafely();
                                    showToast(getString(R.string.request_error), false);
                                }
                            }
                        });
                    }
                }
                // The dialog closes at once, without waiting for the network callback; the
                // progress indicator covers the wait.
                dialog.dismiss();
            }

            @Override
            public void onCancelButtonClick(ConfirmDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 显示解散群提示框
     *
     * @param context      上下文
     * @param groupContact 群会话信息
     */
    public void showDisbandGroupDialog(final Context context, final GroupContact groupContact) {
        // Same flow as showQuitGroupDialog, with the cancel-content subtitle and the delete-group
        // success toast.
        ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(context);
        builder.setSubTitleText(getResources().getString(R.string.im_dialog_cancel_content_text))
                .setPositiveButtonText(getResources().getString(R.string.im_group_activity_quit_due_off_qz_str))
                .setNegativeButtonText(context.getResources().getString(R.string.im_group_activity_quit_due_no_qz_str));
        ConfirmDialog dialog = builder.build();
        dialog.setOnButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onOKButtonClick(ConfirmDialog dialog) {
                if (groupContact != null) {
                    if (!TextUtils.isEmpty(groupContact.getTargetId())) {
                        showProgressSafely();
                        IMSessionManager.getInstance().reqRemoveSession(sessionInfo.getSessionId(), new IMCallBack() {
                            @Override
                            public void onSuccess() {
                                if (isAdded()) {
                                    hideProgressSafely();
                                    EventBus.getInstance().post(new ContactCacheEvent(ContactCacheEvent.ContactAction.UPDATE_CONTACT_DB));
                                    // The success toast uses the delete-group message, unlike the
                                    // quit path.
                                    showToast(getString(R.string.im_group_activity_delete_group_msg), false);
                                    Intent intent = new Intent();
                                    intent.putExtra("QUIT_GROUP", true);
                                    getActivity().setResult(FragmentActivity.RESULT_OK, intent);
                                    getActivity().finish();
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, String reason) {
                                if (isAdded()) {
                                    hideProgressSafely();
                                    showToast(getString(R.string.request_error), false);
                                }
                            }
                        });
                    }
                }
                dialog.dismiss();
            }

            @Override
            public void onCancelButtonClick(ConfirmDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 群聊免打扰改变
     *
     * @param curIsCheck 当前选中状态
     */
    private void onDndChanged(final boolean curIsCheck) {
        // Without a group that has a target id, the change is ignored and the checkbox keeps the
        // user's new state.
        GroupContact mgjGroup = groupContact;
        if (mgjGroup == null || TextUtils.isEmpty(mgjGroup.getTargetId())) {
            return;
        }
        // Without a session there is no id to update, so the change is only logged.
        if (sessionInfo == null) {
            IMLogger.debug(TAG, "##GroupDetail##dealWithDisturbChecked recentInfo is null");
            return;
        }

        String sessionId = sessionInfo.getSessionId();
        // Compares the requested state with the stored one and sends a request only when they
        // differ. This also stops the revert in the failure handler from sending another request.
        boolean curDndValue = sessionInfo.isDND();
        if (curIsCheck) {
            // 设置为免打扰
            if (!curDndValue) {
                showProgressSafely();
                IMSessionManager.getInstance().reqDNDSession(sessionId, true,
                        new IMCallBack() {
                            @Override
                            public void onSuccess() {
                                if (isAdded()) {
                                    hideProgressSafely();
                                    // The stored DND flag changes only after the server confirms,
                                    // so a later comparison in this method sees the confirmed
                                    // value.
                                    sessionInfo.setIsDND(true);
                                    EventBus.getInstance().post(new ContactCacheEvent(ContactCacheEvent.ContactAction.UPDATE_CONTACT_DB));
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, String reason) {
                                if (isAdded()) {
                                    // 出错, 显示正确的值
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideProgressSafely();
                                            showToast(getString(R.string.request_error), false);
                                            dndCheckBox.setChecked(false);
                                        }
                                    });
                                }
                            }
                        });
            }
        } else {
            // 取消免打扰
            if (curDndValue) {
                showProgressSafely();
                IMSessionManager.getInstance().reqDNDSession(sessionId, false,
                        new IMCallBack() {
                            @Override
                            public void onSuccess() {
                                if (isAdded()) {
                                    hideProgressSafely();
                                    // Cleared locally only after the server confirms; the
                                    // cache-update event then spreads the change.
                                    sessionInfo.setIsDND(false);
                                    EventBus.getInstance().post(new ContactCacheEvent(ContactCacheEvent.ContactAction.UPDATE_CONTACT_DB));
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, String reason) {
                                if (isAdded()) {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideProgressSafely();
                                            showToast(getString(R.string.request_error), false);
                                            // Mirror of the branch that sets DND: re-checking the
                                            // box calls onDndChanged(true) while isDND() is still
                                            // true, so no new request is made.
                                            dndCheckBox.setChecked(true);
                                        }
                                    });
                                }
                            }
                        });
            }
        }
    }

    /**
     * 加载群组信息
     *
     * @param groupId 群组ID
     */
    private void requestGroupInfo(final String groupId) {
        // On success the method reads the IMMgjGroupContact from MgjGroupManager's cache by the
        // returned id instead of using the returned GroupContact. A failure is ignored, and the
        // page keeps its current state.
        MgjGroupManager.getInstance().reqGroupInfo(groupId, new IMValueCallback<GroupContact>() {
            @Override
            public void onSuccess(GroupContact val) {
                IMMgjGroupContact groupUser = MgjGroupManager.getInstance().findMgjGroup(val.getTargetId());
                onGroupInfoLoaded(groupUser);
            }

            @Override
            public void onFailure(int errorCode, String reason) {
            }
        });
    }

    /**
     * 群组信息加载成功
     *
     * @param groupUser 群组对象
     */
    private void onGroupInfoLoaded(final IMMgjGroupContact groupUser) {
        // mainHandler is assigned once at construction, and the update is posted to it.
        if (mainHandler == null) {
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    // Membership counts as true when the user is the owner or appears in the
                    // normal or admin id lists. Leaving the group also clears isManager; staying
                    // keeps the value set earlier.
                    groupContact = groupUser;
                    // 用户信息
                    String myId = IMConnApi.getInstance().getLoginUserId();
                    String ownerId = groupContact.getOwnerId();
                    ArrayList<String> memberIds = groupContact.getNormalIdList();
                    ArrayList<String> adminArray = groupContact.getAdminIdList();
                    if (myId.equals(ownerId) || memberIds.contains(myId) || adminArray.contains(myId)) {
                        inGroup = true;
                    } else {
                        inGroup = false;
                        isManager = false;
                    }
                    // groupContact is now set, so initData takes the full drawing path.
                    initData();
                }
            }
        });
    }

    /**
     * 加载群主签名
     *
     * @param ownerId 群主ID
     */
    private void loadOwnerIntro(String ownerId) {
        // Runs when the cached owner has no intro. The callback replaces ownerUser with the cached
        // contact and then shows or hides the intro on the main thread.
        UserContactManager.getUserContactManager().reqUserInfo(ownerId, new IMValueCallback<UserContact>() {
            @Override
            public void onSuccess(UserContact val) {
                ownerUser = UserContactManager.getUserContactManager().findMgjUserContact(val.getTargetId());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(ownerUser.getIntro())) {
                            introText.setVisibility(View.GONE);
                        } else {
                            introText.setVisibility(View.VISIBLE);
                            introText.setText(ownerUser.getIntro());
                        }
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String reason) {
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initIntent() {
        // Intent extras come first: the manager flag, the group, the membership flag and the
        // session.
        if (getActivity() != null) {
            Intent intent = getActivity().getIntent();
            if (intent != null) {
                isManager = intent.getBooleanExtra("IS_MANAGER", false);
                groupContact = (IMMgjGroupContact) intent.getSerializableExtra("GROUP_USER");
                // Defaults to true when the extra is missing. If the activity or its intent is
                // null, the field keeps its initial false.
                inGroup = intent.getBooleanExtra("IN_GROUP", true);
                sessionInfo = (SessionInfo) intent.getSerializableExtra("SESSION_INFO");
            }
        }

        // Without a group extra, the group is found through DataModel's target session, and
        // isManager is recomputed from ownership or the admin list. inGroup is not changed by this
        // path.
        if (groupContact == null) {
            SessionInfo targetSession = DataModel.getInstance().getNovaTargetSession();
            if (targetSession == null) {
                IMLogger.debug(TAG, "##GroupDetail##initIntent recentInfo is null");
                // With no target session the group stays null. initData can still fetch it if the
                // intent gave a session.
                groupContact = null;
            } else {
                sessionInfo = targetSession;
                groupContact = MgjGroupManager.getInstance().findMgjGroup(targetSession.getTargetId());
                String myId = IMConnApi.getInstance().getLoginUserId();
                if (groupContact != null
                        && (groupContact.getOwnerId().equals(myId) || groupContact.getAdminIdList().contains(myId))) {
                    isManager = true;
                } else {
                    isManager = false;
                }
            }
        }
    }

    /**
     * 加载群主信息
     *
     * @param contact 群组对象
     */
    private void loadOwnerProfile(GroupContact contact) {
        // Fetches the owner when the cache lacks them, then on the main thread re-reads the cached
        // contact for the name and takes the avatar URL from the returned value.
        if (contact != null) {
            UserContactManager.getUserContactManager().reqUserInfo(contact.getOwnerId(), new IMValueCallback<UserContact>() {
                @Override
                public void onSuccess(UserContact val) {
                    IMLogger.error(TAG, "reqUserInfo#onSuccess");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                ownerUser = UserContactManager.getUserContactManager().findMgjUserContact(val.getTargetId());
                                nameText.setText(ownerUser.getName());
                                avatarView.setCorner(8);
                                avatarView.setAvatarAppend("_100x100.jpg");
                                avatarView.setDefaultImageRes(R.drawable.im_group_default_header);
                                avatarView.setImageUrl(val.getAvatar());
                            }
                        }
                    });
                }

                @Override
                public void onFailure(int errorCode, String reason) {
                    IMLogger.error(TAG, "reqUserInfo#onFailure(%d,%s)", errorCode, reason);
                }
            });
        }
    }

    /**
     * 遍历群成员, 预加载成员信息
     *
     * @param contact 群对象
     */
    private void prefetchUsers(GroupContact contact) {
        // Looks up the owner, each admin and each normal member by id and sends a user-info
        // request only for ids that findMgjUserContact does not return. The callbacks do nothing,
        // so this method uses no result directly.
        if (contact != null) {
            String ownerId = contact.getOwnerId();
            List<String> admins = contact.getAdminIdList();
            List<String> members = contact.getNormalIdList();
            // 判空并向群主请求群用户信息
            if (!TextUtils.isEmpty(ownerId)) {
                IMMgjUserContact mgjUserUser = UserContactManager.getUserContactManager().findMgjUserContact(ownerId);
                if (mgjUserUser == null) {
                    UserContactManager.getUserContactManager().reqUserInfo(ownerId, new IMValueCallback<UserContact>() {
                        @Override
                        public void onSuccess(UserContact val) {
                        }

                        @Override
                        public void onFailure(int errorCode, String reason) {
                        }
                    });
                }
            }
            // 判空并向管理员请求群用户信息
            if (admins != null) {
                for (String admin : admins) {
                    IMMgjUserContact mgjUserUser = UserContactManager.getUserContactManager().findMgjUserContact(admin);
                    if (mgjUserUser == null) {
                        UserContactManager.getUserContactManager().reqUserInfo(admin, new IMValueCallback<UserContact>() {
                            @Override
                            public void onSuccess(UserContact val) {
                            }

                            @Override
                            public void onFailure(int errorCode, String reason) {
                            }
                        });
                    }
                }
            }
            // 判空并向普通成员请求群用户信息
            if (members != null) {
                for (String member : members) {
                    IMMgjUserContact mgjUserUser = UserContactManager.getUserContactManager().findMgjUserContact(member);
                    if (mgjUserUser == null) {
                        UserContactManager.getUserContactManager().reqUserInfo(member, new IMValueCallback<UserContact>() {
                            @Override
                            public void onSuccess(UserContact val) {
                            }

                            @Override
                            public void onFailure(int errorCode, String reason) {
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * 统计群成员数目
     *
     * @param contact 群组对象
     * @return 返回群成员个数
     */
    private int countMembers(GroupContact contact) {
        // Counts the owner as 1 when the owner id is non-empty and adds the sizes of the admin and
        // normal lists, treating a null list as zero. Example: owner "a", admins [b], members [c,
        // d] give 4.
        int count = 0;
        if (contact != null) {
            String ownerId = contact.getOwnerId();
            List<String> admins = contact.getAdminIdList();
            List<String> members = contact.getNormalIdList();
            if (!TextUtils.isEmpty(ownerId)) {
                count += 1;
            }
            if (admins != null) {
                count += admins.size();
            }
            if (members != null) {
                count += members.size();
            }
        }
        return count;
    }

    /**
     * 刷新群成员布局
     *
     * @param contact 群对像
     */
    private void refreshMemberGrid(GroupContact contact) {
        // Orders ids as owner, then admins, then normal members, which is the order the grid
        // receives them in. Nothing is set when the owner id is empty or the fragment is detached.
        if (contact != null && !TextUtils.isEmpty(contact.getOwnerId())) {
            ArrayList<String> mgjUserIdList = new ArrayList<>();
            mgjUserIdList.add(contact.getOwnerId());
            mgjUserIdList.addAll(contact.getAdminIdList());
            mgjUserIdList.addAll(contact.getNormalIdList());
            if (isAdded() && memberAdapter != null) {
                memberAdapter.setData(mgjUserIdList, contact);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the registration in onCreate, so group events stop arriving once the view is
        // destroyed.
        EventBus.getInstance().unregister(this);
    }

    /**
     * Otto delivers GroupEvents here; the six listed types go to their handlers and all others are
     * ignored.
     */
    @Subscribe
    public void recvGroupEvent(GroupEvent event) {
        switch (event.getEvent()) {
            case RECV_GROUP_QUIT:
                onGroupQuit(event.getGroupId());
                break;
            case RECV_GROUP_JOIN:
                onGroupJoin(event.getGroupId());
                break;
            case RECV_GROUP_SET_ADMIN:
                onGroupSetAdmin(event.getGroupId());
                break;
            case RECV_GROUP_MODIFY:
                onGroupModify(event.getGroupId());
                break;
            case RECV_GROUP_DEL:
                onGroupDelete(event.getGroupId());
                break;
            case RECV_GROUP_USER_APPLY:
                onGroupUserApply(event.getGroupId());
                break;
        }
    }

    private void onGroupJoin(String groupId) {
        // A join triggers a fresh fetch; onGroupInfoLoaded then recomputes membership and redraws.
        requestGroupInfo(groupId);
    }

    private void onGroupQuit(String groupId) {
        // A quit triggers a fresh fetch as well, so a user who left gets inGroup and isManager
        // cleared.
        requestGroupInfo(groupId);
    }

    /**
     * 设置为群管理员回调
     *
     * @param groupId 群组ID
     */
    private void onGroupSetAdmin(final String groupId) {
        // On an admin change the group is re-read from cache, membership is set to true, manager
        // status is recomputed from the admin list and owner id, and the page is redrawn.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    IMMgjGroupContact groupUser = MgjGroupManager.getInstance().findMgjGroup(groupId);
                    if (groupUser != null) {
                        groupContact = groupUser;
                        inGroup = true;
                        // 用户信息
                        String myId = IMConnApi.getInstance().getLoginUserId();
                        ArrayList<String> adminArray = groupUser.getAdminIdList();
                        if (adminArray.contains(myId) || groupUser.getOwnerId().equals(myId)) {
                            isManager = true;
                        } else {
                            isManager = false;
                        }
                        initData();
                    }
                }
            }
        });
    }

    /**
     * 修改群组信息回调
     *
     * @param groupId 群组ID
     */
    private void onGroupModify(final String groupId) {
        // Only the name and description labels are updated here, and unlike initData they are not
        // trimmed. groupContact is replaced even when the fragment is detached, so the next resume
        // draws the new data.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IMMgjGroupContact groupUser = MgjGroupManager.getInstance().findMgjGroup(groupId);
                if (groupUser != null) {
                    groupContact = groupUser;
                    if (isAdded()) {
                        if (groupNameText != null) {
                            groupNameText.setText(groupUser.getName());
                        }
                        if (descText != null) {
                            descText.setText(groupUser.getDesc());
                        }
                    }
                }
            }
        });
    }

    /**
     * 群被删除回调
     *
     * @param groupId 群组ID
     */
    private void onGroupDelete(final String groupId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Reacts only when this page's session is a group session whose target id equals
                // the deleted group's id, and only while the activity is still active.
                if (sessionInfo != null && sessionInfo.getContactType() == GroupContact.CONTACT_TYPE) {
                    if (sessionInfo.getTargetId().equals(groupId)) {
                        if (isAdded() && getActivity() != null && !getActivity().isFinishing()) {
                            String content = String.format(getResources().getString(R.string.im_group_delete_content_msg), groupContact.getName());
                            ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(getActivity());
                            builder.setSubTitleText(content)
                                    .setPositiveButtonText(getString(R.string.im_group_delete_ok_str));
                            ConfirmDialog dialog = builder.build();
                            dialog.setOnButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
                                @Override
                                public void onOKButtonClick(ConfirmDialog dialog) {
                                    dialog.dismiss();
                                    Intent intent = new Intent();
                                    intent.putExtra("RECEIVE_GROUP_DEL", true);
                                    getActivity().setResult(FragmentActivity.RESULT_OK, intent);
                                    getActivity().finish();
                                }

                                @Override
                                public void onCancelButtonClick(ConfirmDialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                            // The user cannot dismiss the dialog with back or an outside tap, so
                            // it ends only through its buttons; OK returns RECEIVE_GROUP_DEL=true
                            // and finishes the activity.
                            dialog.setCancelable(false); // 设置成不可取消
                            dialog.show();
                        }
                    }
                }
            }
        });
    }

    /**
     * 群成员申请回调
     *
     * @param groupId 群组ID
     */
    private void onGroupUserApply(final String groupId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only requests for this page's group are handled. The badge is redrawn from the
                // re-read cache entry with the same 99+ limit that initData uses.
                if (groupId.equals(sessionInfo.getTargetId())) {
                    IMMgjGroupContact groupUser = MgjGroupManager.getInstance().findMgjGroup(groupId);
                    if (groupUser != null) {
                        groupContact = groupUser;
                        int applierCount = groupContact.getApplierNum();
                        if (applierCount <= 0) {
                            applierCountText.setVisibility(View.GONE);
                        } else {
                            applierCountText.setVisibility(View.VISIBLE);
                            String countStr = applierCount > 99 ? "99+" : applierCount + "";
                            applierCountText.setText(countStr);
                        }
                    }
                }
            }
        });
    }
}
