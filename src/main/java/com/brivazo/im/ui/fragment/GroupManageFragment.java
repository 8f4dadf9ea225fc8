/*
 * Lists the members of one group, lets a manager change their roles or remove them by swiping, and
 * filters the list by name as the user types. onCreate reads the group session and manager flag
 * from the host activity's intent. onCreateView then builds the views and loads the group, from
 * the local cache or from the server. Server callbacks and group events from the event bus refresh
 * the shared group object and member list, moving UI work to the main thread through mainHandler.
 * Leaving the screen returns the latest group to the caller as an activity result.
 */
package com.brivazo.im.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Toast;

import com.brivazo.im.libs.swipemenulist.SwipeMenu;
import com.brivazo.im.libs.swipemenulist.SwipeMenuCreator;
import com.brivazo.im.libs.swipemenulist.SwipeMenuItem;
import com.brivazo.im.libs.swipemenulist.SwipeMenuListView;
import com.brivazo.im.log.IMLogger;
import com.brivazo.im.nova.MgjGroupManager;
import com.brivazo.im.nova.event.ContactCacheEvent;
import com.brivazo.im.ui.base.IMBaseFragment;
import com.brivazo.im.ui.view.adapter.MemberAdapter;
import com.brivazo.im.ui.view.widget.CustomToast;
import com.brivazo.im.ui.view.widget.SearchEditText;
import com.brivazo.im.util.SchemeUtils;
import com.brivazo.im.util.ScreenUtils;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.imsdk.callback.IMCallBack;
import com.brivazo.imsdk.callback.IMValueCallback;
import com.brivazo.imsdk.data.domain.Highlight;
import com.brivazo.imsdk.data.domain.SearchEntity;
import com.brivazo.imsdk.data.entity.GroupContact;
import com.brivazo.imsdk.data.entity.SessionInfo;
import com.brivazo.imsdk.data.entity.UserContact;
import com.brivazo.imsdk.event.GroupEvent;
import com.brivazo.imsdk.manager.IMGroupManager;
import com.brivazo.imsdk.manager.IMUserManager;
import com.brivazo.utils2.event.EventBus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员管理界面
 */
public class GroupManageFragment extends IMBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Bound to the main looper so that work arriving on SDK callback threads can be posted back to
     * the UI thread before touching views or the adapter.
     */
    private Handler mainHandler = new android.os.Handler(Looper.getMainLooper());
    private static final String TAG = "GroupManageFragment";
    private SearchEditText searchEditText = null;
    private SwipeMenuListView memberListView = null;
    /**
     * Owns the rows shown on screen; every list change goes through setMembers or
     * notifyDataSetChanged on this adapter.
     */
    private MemberAdapter memberAdapter = null;

    /**
     * Latest known state of the group being managed. It stays null until initData finds it in the
     * cache or the server returns it, and later callbacks and events replace it.
     */
    private GroupContact groupContact = null;

    /**
     * Unfiltered member list: owner first, then admins, then normal members. A non-empty search
     * uses a local list of the same name, so this field keeps the full list for restoring when the
     * query is cleared.
     */
    private List<UserContact> memberList = null;

    // 当前群成员是否为群管理
    private boolean isManager = false;
    /**
     * Comes from the intent; its target id is the group id used to look the group up in initData.
     */
    private SessionInfo sessionInfo = null;

    public GroupManageFragment() {
    }

    /**
     * Registers with the event bus here and unregisters in onDestroy, so group events are received
     * for the whole life of the fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before onCreateView, because setupSwipeMenu reads isManager and initData reads
        // sessionInfo.
        readIntentExtras();
        EventBus.getInstance().register(this);

        pageEvent(SchemeUtils.replaceScheme("mgjim://group_manager"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        if (mRootView != null) {
            // Inflating with a non-null root attaches the layout to mRootView and returns that
            // root. When mRootView is null nothing is built and null is returned, so initViews and
            // initData do not run.
            view = inflater.inflate(2130968753, mRootView);

            initViews(view);
            initData();
        }

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        hideProgress();
    }

    private void initViews(View view) {
        // The title string and the icon drawable are looked up by fixed resource ids; the back
        // icon's clicks go to onClick.
        setTitle(getActivity().getResources().getString(2131230858));
        setLeftIcon(2130837922);
        mLeftIcon.setOnClickListener(this);

        searchEditText = (SearchEditText)view.findViewById(2131690271);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on every keystroke, including when the text becomes empty, which
                // restores the full list.
                filterMembers(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        memberListView = (SwipeMenuListView) view.findViewById(2131690272);
        // groupContact is normally still null at this point; initData hands the group to the
        // adapter afterwards through setGroupContact.
        memberAdapter = new MemberAdapter(getActivity(), groupContact);
        memberListView.setAdapter(memberAdapter);
        memberListView.setOnItemClickListener(this);

        setupSwipeMenu();
    }

    /**
     * Installs swipe actions only when the intent marked the user as a manager; otherwise rows
     * cannot be swiped for actions at all.
     */
    private void setupSwipeMenu() {
        if (isManager) {
            // 当前为管理员角色
            SwipeMenuCreator creator = new SwipeMenuCreator() {

                @Override
                public void create(SwipeMenu menu) {
                    String removeText = getString(2131230937);
                    String setAdminText = getString(2131230810);
                    String deleteText = getString(2131230925);

                    // The buttons depend on the row's view type from the adapter. Type 1 gets a
                    // set-admin button plus delete, type 2 gets a cancel-admin button plus delete,
                    // type 4 gets delete only, and any other type gets no buttons.
                    int type = menu.getViewType();
                    switch (type) {
                        case 1:
                            addMenuButtons(menu, setAdminText, deleteText);
                            break;
                        case 2:
                            addMenuButtons(menu, removeText, deleteText);
                            break;
                        case 4:
                            // Passing an empty first label makes addMenuButtons skip that button,
                            // so delete becomes index 0 in this menu, which the click handler
                            // below relies on.
                            addMenuButtons(menu, "", deleteText);
                            break;
                        default:
                            break;
                    }
                }

                // Adds up to two items in a fixed order: a grey role button 95dp wide, then a red
                // delete button 65dp wide. A button is omitted when its label is empty, which
                // shifts the indexes of the items after it.
                private void addMenuButtons(SwipeMenu menu, String setAdminText, String deleteText) {
                    // 设置或取消群管理按钮
                    if (!TextUtils.isEmpty(setAdminText)) {
                        SwipeMenuItem editItem = new SwipeMenuItem(getActivity());
                        editItem.setBackground(new ColorDrawable(Color.rgb(0xC8, 0xC7, 0xCC)));
                        editItem.setWidth(ScreenUtils.dp2px(95));
                        editItem.setTitle(setAdminText);
                        editItem.setTitleColor(Color.WHITE);
                        editItem.setTitleSize(15);
                        menu.addMenuItem(editItem);
                    }

                    // 删除按钮
                    if (!TextUtils.isEmpty(deleteText)) {
                        SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x3B,
                                0x2F)));
                        deleteItem.setWidth(ScreenUtils.dp2px(65));
                        deleteItem.setTitle(deleteText);
                        deleteItem.setTitleColor(Color.WHITE);
                        deleteItem.setTitleSize(16);
                        menu.addMenuItem(deleteItem);
                    }
                }
            };

            memberListView.setMenuCreator(creator);
            memberListView
                    .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                            // Menu indexes follow the order addMenuButtons used. For type 1, index
                            // 0 sets the member as admin and index 1 removes them; for type 2,
                            // index 0 cancels admin and index 1 removes; for type 4, index 0
                            // removes.
                            int type = menu.getViewType();
                            switch (type) {
                                case 1:
                                    // 添加为群管理
                                    if (index == 0) {
                                        setAdminStatus(position, false);
                                    }
                                    // 删除成员
                                    else if (index == 1) {
                                        removeMember(position);
                                    }
                                    break;
                                case 2:
                                    // 取消群管理
                                    if (index == 0) {
                                        setAdminStatus(position, true);
                                    }
                                    // 删除成员
                                    else if (index == 1) {
                                        removeMember(position);
                                    }
                                    break;
                                case 4:
                                    // 删除成员
                                    if (index == 0) {
                                        removeMember(position);
                                    }
                                    break;
                                default:
                                    break;
                            }
                            return false;
                        }
                    });
        }
    }

    /**
     * 添加、取消群管理
     * @param position 群成员位置
     * @param isCancel 是否为取消操作
     */
    private void setAdminStatus(int position, boolean isCancel) {
        // The swipe position is resolved through the adapter, so it refers to the row as currently
        // shown, filtered or not.
        UserContact contact = memberAdapter.getMember(position);
        if (groupContact == null || contact == null) {
            return;
        }

        final String groupId = groupContact.getTargetId();
        // The server flag is 1 to grant the admin role and 0 to revoke it. For example, a type-2
        // row's first button passes isCancel true, which sends 0.
        final int flag = isCancel?0:1;
        final ArrayList<String> userList = new ArrayList<String>();
        userList.add(contact.getTargetId());

        // The progress indicator shown here is hidden by refreshMemberList on success or by
        // onRequestFailed on failure.
        showProgress();
        IMGroupManager.getInstance().reqGroupManagerSetting(groupId, flag, userList, new IMCallBack() {
            @Override
            public void onSuccess() {
                onSetAdminSuccess();
            }

            @Override
            public void onFailure(int i, String s) {
                onRequestFailed();
            }
        });
    }

    /**
     * Does nothing if the fragment is no longer attached. Otherwise it re-reads the group from the
     * local cache, assuming the SDK has already stored the new roles, and asks the adapter to
     * redraw.
     */
    private void onSetAdminSuccess() {
        if (!isAdded()) {
            IMLogger.debug(TAG, "onSetGroupAdminCallBack param is null");
            return;

        }

        // 查找最新群信息
        groupContact = IMGroupManager.getInstance().findGroup(groupContact.getTargetId());
        refreshMemberList();
    }

    /**
     * Same work on either thread: if called off the main thread it is posted to mainHandler. The
     * attachment check runs at execution time, because the fragment may detach while the post is
     * pending.
     */
    private void refreshMemberList() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (!isAdded() || getActivity() == null) {
                return;
            }

            hideProgress();

            if (memberAdapter != null) {
                memberAdapter.notifyDataSetChanged();
            }
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {

                    if (!isAdded() || getActivity() == null) {
                        return;
                    }

                    hideProgress();

                    if (memberAdapter != null) {
                        memberAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Shared failure path for the role, removal and group-info requests. It hides progress and
     * shows a toast, on the main thread and only while attached.
     */
    private void onRequestFailed() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (!isAdded() || getActivity() == null) {
                return;
            }

            hideProgress();

            Toast toast = CustomToast.makeText(getActivity(), getString(2131230781),
                    Toast.LENGTH_SHORT);
            toast.show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {

                    if (!isAdded() || getActivity() == null) {
                        return;
                    }

                    hideProgress();

                    Toast toast = CustomToast.makeText(getActivity(), getString(2131230781),
                            Toast.LENGTH_SHORT);
                    toast.show();
                }
            });
        }
    }

    /**
     * 删除群成员
     * @param position 群成员位置
     */
    private void removeMember(int position) {
        // Only checks that both the group and the member exist; the permission rules are applied
        // in removeMemberFromGroup.
        UserContact contact = memberAdapter.getMember(position);
        if (groupContact == null || contact == null) {
            return;
        }

        removeMemberFromGroup(groupContact, contact);
    }

    /**
     * Also re-run after server replies and group events, so it must stay repeatable: each run
     * rebuilds the member list from the current group.
     */
    private void initData() {
        if (sessionInfo == null) {
            return;
        }

        // The cache lookup overwrites any group a callback stored in the field just before this
        // re-run.
        groupContact = IMGroupManager.getInstance().findGroup(sessionInfo.getTargetId());
        // 群为空，向服务器请求
        if (groupContact == null) {
            // On success the group is stored and initData is run again on the main thread. On
            // failure the shared failure toast is shown.
            IMGroupManager.getInstance().reqGroupInfo(sessionInfo.getTargetId(), new IMValueCallback<GroupContact>() {
                @Override
                public void onSuccess(GroupContact groupContact) {
                    GroupManageFragment.this.groupContact = groupContact;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            initData();
                        }
                    });
                }

                @Override
                public void onFailure(int i, String s) {
                    onRequestFailed();
                }
            });
        } else {
            // Asks the server for every normal member missing from the user cache. The callbacks
            // do nothing, so those members appear as placeholder entries from buildMemberList
            // until the list is rebuilt.
            for (String userId : groupContact.getNormalIdList()) {
                UserContact userContact = IMUserManager.getInstance().findContact(userId);
                if (userContact == null) {
                    IMUserManager.getInstance().reqUserInfo(userId, new IMValueCallback<UserContact>() {
                        @Override
                        public void onSuccess(UserContact userContact) {

                        }

                        @Override
                        public void onFailure(int i, String s) {

                        }
                    });
                }
            }

            // The adapter gets the group before the members, presumably so rows can be typed by
            // role.
            memberAdapter.setGroupContact(groupContact);
            memberList = buildMemberList(groupContact);
            if (memberList != null && memberList.size() > 0) {
                for (UserContact contact : memberList) {
                    // buildMemberList gives each contact a fresh search entity; clearing it here
                    // shows the rows without search highlights.
                    contact.setSearchEntity(null);
                }
                memberAdapter.setMembers(memberList);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == 2131689690) {
            finishWithResult(v);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (memberAdapter != null) {
            UserContact contact = memberAdapter.getMember(position);
            if (contact != null) {
                onContactClick(contact);
            }
        }
    }

    /**
     * Always finishes the activity. RESULT_OK and the group (read from MgjGroupManager under the
     * key "GROUP_USER") are returned only when the group has been loaded.
     */
    private void finishWithResult(View v) {
        hideKeyboard(v);

        if (groupContact != null) {
            Intent intent = new Intent();
            intent.putExtra("GROUP_USER",
                    MgjGroupManager.getInstance().findMgjGroup(groupContact.getTargetId()));

            getActivity().setResult(Activity.RESULT_OK, intent);
        }

        getActivity().finish();
    }

    /**
     * 成员点击回调
     * @param UserContact 被点击的成员
     */
    private void onContactClick(UserContact UserContact) {
        try {
            boolean isLogin = isLoginUser(UserContact);
            // 点击的对象为自己,不响应
            if (isLogin) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否为当前用户自己
     * @param contact 待判断用户
     * @return true:为当前登录用户
     */
    private boolean isLoginUser(UserContact contact) {
        // A null contact or an empty target id counts as not the logged-in user.
        if (contact != null) {
            String userId = contact.getTargetId();
            if (!TextUtils.isEmpty(userId)) {
                if (userId.equals(IMConnApi.getInstance().getLoginUserId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 根据当前用户身份从群中移除成员
     * @param groupContact 群信息对象
     * @param UserContact 待移除用户对象
     */
    private void removeMemberFromGroup(GroupContact groupContact, final UserContact UserContact) {
        // The order of checks sets the rules. The owner may remove any member. An admin may remove
        // only members who are not admins, and gets a toast otherwise. Anyone else gets no request
        // and no message.
        String loginId = IMConnApi.getInstance().getLoginUserId();
        if (!isAdded()) {
            return;
        }

        // Owner status is looked up through IMGroupManager by user id and group id, not taken from
        // the isManager intent flag.
        if (IMGroupManager.getInstance().isGroupOwner(loginId, groupContact.getTargetId())) {
            showProgress();
            IMGroupManager.getInstance().reqRemoveGroupMember(loginId, groupContact.getTargetId(),
                    UserContact.getTargetId(), new IMCallBack() {

                @Override
                public void onSuccess() {
                    onRemoveMemberSuccess();
                }

                @Override
                public void onFailure(int i, String s) {
                    onRequestFailed();
                }
            });
        } else if (IMGroupManager.getInstance().isGroupAdmin(loginId, groupContact.getTargetId())) {
            if (IMGroupManager.getInstance().isGroupAdmin(UserContact.getTargetId(), groupContact.getTargetId())) {
                CustomToast.makeText(getActivity(), getActivity().getString(2131230872),
                        Toast.LENGTH_SHORT).show();
            } else {
                showProgress();
                IMGroupManager.getInstance().reqRemoveGroupMember(loginId, groupContact.getTargetId(),
                        UserContact.getTargetId(), new IMCallBack() {

                    @Override
                    public void onSuccess() {
                        onRemoveMemberSuccess();
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        onRequestFailed();
                    }
                });
            }
        }
    }

    /**
     * Runs on the main thread, directly or posted, then shows a toast and rebuilds the member list
     * from the cached group, so the removed member drops out of the list.
     */
    private void onRemoveMemberSuccess() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            hideProgress();

            Toast toast = CustomToast.makeText(getActivity(), 2131230873, Toast.LENGTH_SHORT);
            toast.show();

            // 成员变化后，刷新界面
            groupContact = IMGroupManager.getInstance().findGroup(groupContact.getTargetId());
            memberList = buildMemberList(groupContact);
            memberAdapter.setMembers(memberList);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {

                    if (!isAdded() || getActivity() == null) {
                        return;
                    }

                    hideProgress();

                    Toast toast = CustomToast.makeText(getActivity(), 2131230873, Toast.LENGTH_SHORT);
                    toast.show();

                    // 成员变化后，刷新界面
                    groupContact = IMGroupManager.getInstance().findGroup(groupContact.getTargetId());
                    memberList = buildMemberList(groupContact);
                    memberAdapter.setMembers(memberList);
                }
            });
        }
    }

    /**
     * 从Intent中获取数据
     */
    private void readIntentExtras() {
        Intent intent = getActivity().getIntent();
        if (intent == null) {
            return;
        }

        // A missing extra leaves isManager false, which disables the swipe menu.
        isManager = intent.getBooleanExtra("IS_MANAGER", false);
        sessionInfo = (SessionInfo)intent.getSerializableExtra("SESSION_INFO");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are handled only while attached and only for RESULT_OK; other results are
        // ignored and the screen stays open.
        if (isAdded() && Activity.RESULT_OK == resultCode) {

            if (requestCode == 11) {
                Bundle extras = data.getExtras();
                // For request 11 the screen passes the child's data back and closes only when the
                // child reports "success" as true.
                boolean isSuccessDelete = extras.getBoolean("success");
                if (isSuccessDelete && getActivity() != null) {
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                }
            }
            else if (requestCode == 12) {
                // For request 12 the screen always closes, passing the child's data on when there
                // is any.
                if (getActivity() != null) {
                    if (data != null) {
                        getActivity().setResult(Activity.RESULT_OK, data);
                        getActivity().finish();
                    } else {
                        getActivity().finish();
                    }
                }
            }
        }
    }

    /**
     * 构造群成员列表（群主、管理员、普通成员）
     * @param groupContact 群信息对象
     * @return 群成员列表
     */
    public  List<UserContact> buildMemberList(GroupContact groupContact) {
        // Returns an empty list when the group or its owner id is missing, and null if any step
        // throws. Callers treat both as nothing to show.
        List<UserContact> memberList = null;
        try {
            memberList = new ArrayList<UserContact>();
            if (groupContact == null || TextUtils.isEmpty(groupContact.getOwnerId())) {
                return memberList;
            }

            ArrayList<String> idList = new ArrayList<String>();
            // Order sets the display order. For example, owner "u1", admins ["u2"] and normal
            // ["u3","u4"] give u1, u2, u3, u4, with no check for duplicate ids.
            idList.add(groupContact.getOwnerId());
            if (groupContact.getAdminIdList() != null) {
                idList.addAll(groupContact.getAdminIdList());
            }
            if (groupContact.getNormalIdList() != null) {
                idList.addAll(groupContact.getNormalIdList());
            }

            UserContact contact = null;
            for (String id : idList) {
                contact = IMUserManager.getInstance().findContact(id);
                // An id missing from the user cache still gets a row, as a bare contact holding
                // only its target id, so the member count matches the group.
                if (contact == null) {
                    contact = new UserContact();
                    contact.setTargetId(id);

                    SearchEntity searchEntity = new SearchEntity();
                    searchEntity.resetSearchEntity();
                    contact.setSearchEntity(searchEntity);

                    memberList.add(contact);
                } else {
                    SearchEntity searchEntity = new SearchEntity();
                    searchEntity.resetSearchEntity();
                    contact.setSearchEntity(searchEntity);

                    memberList.add(contact);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            memberList = null;
        }

        return memberList;
    }

    /**
     * 搜索框输入变化，过滤群成员
     * @param content 搜索内容
     */
    public void filterMembers(String content) {
        try {
            // 没有过滤数据，还原整个群成员信息
            if (TextUtils.isEmpty(content)) {
                // An empty query restores the full list, rebuilding it from the group only if it
                // was never built or is empty.
                if (memberList == null || memberList.size() == 0) {
                    memberList = buildMemberList(groupContact);
                }

                if (memberAdapter != null) {
                    UserContact contact = null;
                    List<UserContact> userList = new ArrayList<UserContact>();
                    for (UserContact tmp : memberList) {
                        contact = IMUserManager.getInstance().findContact(tmp.getTargetId());
                        if (contact != null) {
                            contact.setSearchEntity(null);
                            userList.add(contact);
                        }
                    }
                    memberAdapter.setMembers(memberList);
                }
            } else {
                // Only normal members are searched. The owner, the admins and members missing from
                // the cache never appear in search results.
                List<UserContact> memberList = new ArrayList<UserContact>();
                if (groupContact.getNormalIdList() != null) {
                    UserContact contact = null;
                    for (String id : groupContact.getNormalIdList()) {
                        contact = IMUserManager.getInstance().findContact(id);
                        if (contact == null) {
                            continue;
                        }

                        ArrayList<Highlight> eleRangeList = new ArrayList<Highlight>();
                        SearchEntity searchEntity = new SearchEntity();
                        searchEntity.resetSearchEntity();

                        String name = contact.getName();
                        // Matching is a case-insensitive substring test that highlights only the
                        // first hit. For example, name "Alice" and query "LI" give start 1 and end
                        // 3. A contact with a null name is not matched.
                        if (name != null && name.toLowerCase().contains(content.toLowerCase())) {
                            int nameStart = name.toLowerCase().indexOf(content.toLowerCase());
                            int nameEnd = nameStart + content.length();
                            searchEntity.setSearchType(0);
                            Highlight eleRange = new Highlight();
                            eleRange.setStart(nameStart);
                            eleRange.setEnd(nameEnd);
                            eleRangeList.add(eleRange);
                        }
                        searchEntity.setHighlights(eleRangeList);

                        contact.setSearchEntity(searchEntity);

                        // 最终列表，该项匹配
                        if (searchEntity.getSearchType() != -1) {
                            memberList.add(contact);
                        }
                    }
                }

                // The filtered list replaces the adapter contents without touching the memberList
                // field, so clearing the query can restore everything.
                if (memberAdapter != null && memberList != null) {
                    memberAdapter.setMembers(memberList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏输入键盘
     */
    private void hideKeyboard(View view) {
        try {
            // Uses the window token of the clicked view; any exception, for example from a
            // detached activity, is logged and ignored.
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the register call in onCreate, so no events arrive after the fragment is
        // destroyed.
        EventBus.getInstance().unregister(this);
    }

    @Subscribe
    public void recvGroupEvent(GroupEvent event) {
        // Join, quit and admin-change events are handled; any other group event is ignored.
        switch (event.getEvent()) {
            case RECV_GROUP_JOIN:
                onGroupJoin(event.getGroupId());
                break;
            case RECV_GROUP_QUIT:
                onGroupQuit(event.getGroupId());
                break;
            case RECV_GROUP_SET_ADMIN:
                onGroupSetAdmin(event.getGroupId());
                break;
            default:
                break;
        }
    }

    /**
     * 成员加入群处理逻辑  当前群是本群处理
     * @param groupId 群id
     */
    private void onGroupJoin(final String groupId) {
        // The contact cache update is posted for every join event, before the group id check, so
        // it happens even for other groups.
        EventBus.getInstance().post(new ContactCacheEvent(ContactCacheEvent.ContactAction.UPDATE_CONTACT_DB));
        // For the group on screen, fresh group info is fetched, stored, and loaded again on the
        // main thread through initData. A failed request leaves the screen unchanged.
        if (groupContact != null && groupId.equals(groupContact.getTargetId())) {
            IMGroupManager.getInstance().reqGroupInfo(groupId, new IMValueCallback<GroupContact>() {
                @Override
                public void onSuccess(GroupContact groupContact) {
                    GroupManageFragment.this.groupContact = groupContact;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();

                            initData();
                        }
                    });
                }

                @Override
                public void onFailure(int i, String s) {

                }
            });
        }
    }

    /**
     * 成员离开群逻辑 当前群是本群时处理
     * @param groupId 群id
     */
    private void onGroupQuit(final String groupId) {
        EventBus.getInstance().post(new ContactCacheEvent(ContactCacheEvent.ContactAction.UPDATE_CONTACT_DB));
        if (groupContact != null && groupId.equals(groupContact.getTargetId())) {
            IMGroupManager.getInstance().reqGroupInfo(groupId, new IMValueCallback<GroupContact>() {
                @Override
                public void onSuccess(GroupContact groupContact) {
                    GroupManageFragment.this.groupContact = groupContact;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();

                            initData();
                        }
                    });
                }

                @Override
                public void onFailure(int i, String s) {

                }
            });
        }
    }

    private void onGroupSetAdmin(String groupID) {
        // Events for other groups are ignored. For this group no server request is made: the
        // cached group is re-read and the adapter is only told to redraw, so the member order is
        // not rebuilt.
        if (groupContact != null && groupID.equals(groupContact.getTargetId())) {
            if (!isAdded()) {
                IMLogger.debug(TAG, "onSetGroupAdminCallBack param is null");
                return;

            }
            // 查找最新群信息
            groupContact = IMGroupManager.getInstance().findGroup(groupContact.getTargetId());
            refreshMemberList();
        }
    }

}
