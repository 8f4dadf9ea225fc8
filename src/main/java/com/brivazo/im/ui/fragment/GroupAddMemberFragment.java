/*
 * Lets the user pick contacts to add to a group chat, either while creating a new group or when
 * inviting people to an existing one, chosen by the CREATE_GROUP argument. onCreate reads the
 * arguments and installs a static Handler. onCreateView builds a title bar, a search box, an
 * expandable list of contact sections and a flat search-result list. The sections are filled
 * asynchronously from a cached admin list, recent local chats, fans and order users, each stored
 * under an integer key in memberGroups and pushed to the adapter as it arrives. Other code drives
 * refreshes through the static Handler, and the selection itself is read from and cleared through
 * GroupAddMemberManager static calls. The confirm button either creates the group first and then
 * adds members, or adds members to the existing group and finishes with RESULT_OK.
 */
package com.brivazo.im.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Toast;

import com.brivazo.im.R;
import com.brivazo.im.biz.data.DataModel;
import com.brivazo.im.log.IMLogger;
import com.brivazo.im.nova.MgjGroupManager;
import com.brivazo.im.nova.entity.IMMgjGroupContact;
import com.brivazo.im.nova.event.ContactCacheEvent;
import com.brivazo.im.ui.activity.CreateGroupShareFragmentActivity;
import com.brivazo.im.ui.activity.IMCreateGroupActivity;
import com.brivazo.im.ui.base.IMBaseFragment;
import com.brivazo.im.ui.group.GroupAddMemberManager;
import com.brivazo.im.ui.view.adapter.GroupAddMemberAdapter;
import com.brivazo.im.ui.view.adapter.GroupAddMemberSearchAdapter;
import com.brivazo.im.ui.view.widget.CustomToast;
import com.brivazo.im.ui.view.widget.SearchEditText;
import com.brivazo.im.util.SchemeUtils;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.improtocol.entity.PEShopMember;
import com.brivazo.improtocol.packet.group.GroupCreatePacket;
import com.brivazo.imsdk.callback.IMValueCallback;
import com.brivazo.imsdk.data.entity.ContactEntity;
import com.brivazo.imsdk.data.entity.GroupContact;
import com.brivazo.imsdk.data.entity.UserContact;
import com.brivazo.imsdk.manager.IMGroupManager;
import com.brivazo.imsdk.manager.IMShopManager;
import com.brivazo.imsdk.manager.IMUserManager;
import com.brivazo.utils2.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 该Fragment作为群聊添加用户的Activity展示fragment
public class GroupAddMemberFragment extends IMBaseFragment {

    /**
     * Shows the contact sections when the search box is empty; it swaps visibility with
     * searchResultList.
     */
    private ExpandableListView contactListView = null;
    private ListView searchResultList = null;

    /**
     * Receives memberGroups again after every asynchronous load, so sections appear in whatever
     * order the loads finish.
     */
    private GroupAddMemberAdapter memberAdapter;
    private GroupAddMemberSearchAdapter searchAdapter;
    private SearchEditText searchEditText = null;

    /**
     * Comes from the GROUP_USER argument and is replaced by the created group in create mode; when
     * it is null, loadContacts and the local search add nothing.
     */
    private IMMgjGroupContact groupContact = null;

    /**
     * True in create mode, where the confirm button stays enabled; in invite mode it is enabled
     * only while at least one member is selected.
     */
    private boolean isCreateMode = false;

    /**
     * Section key to contacts: 0 admins, 1 recent local chats, 2 order users, 3 fans; a key is
     * only put when its list is non-empty.
     */
    private Map<Integer, List<ContactEntity>> memberGroups = new HashMap<Integer, List<ContactEntity>>();
    /**
     * Search results by key: 0 admins, 1 recent local chats, 2 local fans, 3 network order-user
     * matches; the map is replaced for each new query.
     */
    private Map<Integer, List<ContactEntity>> searchResultGroups = new HashMap<Integer, List<ContactEntity>>();

    /**
     * Static so getHandler can hand the live instance's handler to other classes; it is set in
     * initHandler and cleared in onDestroy.
     */
    private static Handler handler = null;
    public static final int MSG_REFRESH_COUNT = 1;
    public static final int MSG_LOAD_NORMAL_MEMBERS = 2;
    public static final int MSG_LOAD_GROUP_MEMBERS = 3;
    public static final int MSG_LOAD_ADMIN_MEMBERS = 4;
    public static final int MSG_SEARCH = 5;
    private static final String TAG = "GroupAddMemberFragment";

    /**
     * Returns null before onCreate or after onDestroy, so callers must check the result before
     * posting.
     */
    public static Handler getHandler() {
        return handler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is installed before the arguments are read, so messages can be posted as
        // soon as the fragment is created.
        initHandler();
        readArguments();
        pageEvent(SchemeUtils.replaceScheme("mgjim://add_group_member"));
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        // inflate with a non-null root attaches the layout to mRootView and returns mRootView
        // itself; with no mRootView the method returns null and no views or data are set up.
        if (mRootView != null) {
            rootView = inflater.inflate(R.layout.group_add_member_fragment, mRootView);
        }
        
        if (rootView != null) {
        	initViews(rootView);
            // Data loading starts only after the adapters exist, because every load callback
            // pushes into memberAdapter.
            initData();
        }
        
        return rootView;
    }

    private void initViews(final View rootView) {

        initTitleBar();

        searchEditText = (SearchEditText) rootView.findViewById(R.id.input_search_query);
        // Only onTextChanged is used; each keystroke runs a fresh local search or, for empty text,
        // restores the section list.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onSearchTextChanged(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        contactListView = (ExpandableListView) rootView.findViewById(R.id.contacts_elv);
        memberAdapter = new GroupAddMemberAdapter(getActivity());

        contactListView.setAdapter(memberAdapter);

        // Removes the default expand arrow, dividers and selection highlight so the adapter's own
        // row views are the only visuals.
        contactListView.setGroupIndicator(null);
        contactListView.setDivider(null);
        contactListView.setSelector(android.R.color.transparent);
        // Keeps at most one section open: expanding a section collapses every other expanded one.
        contactListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                //折叠其他
                collapseOtherGroups(groupPosition);
            }
        });
        // Binds the still-empty map so the adapter has data before any load returns.
        memberAdapter.setContacts(memberGroups);

        searchResultList = (ListView) rootView.findViewById(R.id.search_result_lv);
        searchAdapter = new GroupAddMemberSearchAdapter(getActivity());
        searchResultList.setAdapter(searchAdapter);
    }

    private void initTitleBar() {
        setTitle(getActivity().getString(R.string.group_chat_create_group));
        setLeftIcon(R.drawable.title_back_selector);

        setRightText(getActivity().getResources().getString(R.string.group_chat_create_confirm));
        // In invite mode the confirm button starts disabled; updateCountTitle enables it once the
        // selected count is above zero.
        if (!isCreateMode) {
            setRightTextEnabled(false);
        }

        mLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click can arrive after the fragment is detached, when getActivity would be
                // null.
                if (isAdded() && getActivity() != null) {// fragment确保存在
                    hideKeyboard(v);
                    goBack();
                }

            }
        });
        mRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                createGroup();
            }
        });
    }

    /**
     * Inside IMCreateGroupActivity this pops the back stack when it has entries, returning to the
     * previous fragment, and finishes the activity only when the stack is empty; in any other host
     * it finishes directly.
     */
    private void goBack() {
        if (getActivity() != null) {
            if (getActivity() instanceof IMCreateGroupActivity) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                if (fm.getBackStackEntryCount() > 0) {
                    fm.popBackStack();
                } else {
                    getActivity().finish();
                }
            } else {
                getActivity().finish();
            }
        }
    }

    private void createGroup() {
        // In invite mode the button is disabled on tap. The offline return below restores it from
        // the current selection; otherwise only the next MSG_REFRESH_COUNT re-enables it.
        if (!isCreateMode) {
            setRightTextEnabled(false);
        }
        // Offline: shows a toast and calls updateCountTitle, which re-enables the invite button
        // when members are selected, then stops without any request.
        if (IMConnApi.getInstance().isOnline() == false) {
            CustomToast.makeText(getActivity(), getActivity().getString(R.string.no_network_tip), Toast.LENGTH_SHORT)
                    .show();
            updateCountTitle();
            return;
        }
        if (isCreateMode) {
            // The progress indicator is hidden in both callbacks, so it never stays up once the
            // request answers.
            showProgressSafely();
            // upload create group info to server
            GroupCreatePacket.Request request = new GroupCreatePacket.Request(
                        groupContact.getName(),
                        groupContact.getDesc(), 200,
                        null,
                        groupContact.getIsGroupPublic(),
                        0
            );
            IMGroupManager.getInstance().reqCreateGroup(request
                    , new IMValueCallback<GroupContact>() {
                @Override
                public void onSuccess(GroupContact groupContact) {
                    IMLogger.debug(TAG, "##CreateGroupFragment##" +
                            "requestCreateGroup success " +
                            "groupContact = " + groupContact.toString());

                    hideProgressSafely();

                    // The field is replaced by the cached group looked up by the new target id,
                    // and onGroupCreated receives that cached object rather than the callback
                    // value.
                    GroupAddMemberFragment.this.groupContact = MgjGroupManager.getInstance().findMgjGroup(groupContact.getTargetId());
                    onGroupCreated(GroupAddMemberFragment.this.groupContact);
                }

                @Override
                public void onFailure(int i, String s) {
                    IMLogger.debug(TAG, "##CreateGroupFragment## " +
                            "requestCreateGroup failed");

                    hideProgressSafely();

                    showToast(getString(R.string.group_chat_create_fail), false);
                }
            });

        } else {
            // With no selection, only a hint toast is shown and the screen stays open; the button
            // remains disabled until the count changes.
            if (getSelectedCount() <= 0) {
                CustomToast.makeText(getActivity(), getActivity().getString(R.string.group_chat_invite_member_tip), Toast.LENGTH_SHORT)
                        .show();
            } else {
                // The selection is read from GroupAddMemberManager, not from the adapters, and
                // handed back to it together with the group.
                Map<Integer, List<ContactEntity>> memberMap = GroupAddMemberManager.getMemberMap();
                GroupAddMemberManager.addMembersToGroup(groupContact, memberMap);
                CustomToast.makeText(getActivity(), getActivity().getString(R.string.group_chat_invite_member_success), Toast.LENGTH_SHORT)
                        .show();
                Intent intent = new Intent();
                intent.putExtra("success", true);
                // The result extra "success" lets the calling activity know that members were
                // invited.
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }
    }

    /**
     * Posts a contact-cache update event, adds any selected members to the new group, then builds
     * the arguments for the share screen: the group under CREATE_GROUP_DATA and an owner under
     * GROUP_OWNER_USER.
     */
    private void onGroupCreated(IMMgjGroupContact groupContact) {
        // 通知联系人缓存更新
        EventBus.getInstance().post(new ContactCacheEvent(ContactCacheEvent.ContactAction.UPDATE_CONTACT_DB));
        if (getSelectedCount() > 0) {
            Map<Integer, List<ContactEntity>> memberMap = GroupAddMemberManager.getMemberMap();
            GroupAddMemberManager.addMembersToGroup(groupContact, memberMap);
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("CREATE_GROUP_DATA", groupContact);
        // 构造群拥有者
        String loginUserId = IMConnApi.getInstance().getLoginUserId();
        // The owner always carries the login user id; name, avatar and role are copied only when
        // that user is found in the local contact cache.
        UserContact owner = new UserContact();
        owner.setTargetId(loginUserId);
        UserContact loginUser = IMUserManager.getInstance().findContact(loginUserId);
        if (loginUser != null) {
            owner.setName(loginUser.getName());
            owner.setAvatar(loginUser.getAvatar());
            owner.setRoleType(loginUser.getRoleType());
        }
        bundle.putSerializable("GROUP_OWNER_USER", owner);
        // Inside IMCreateGroupActivity the share screen replaces this fragment in the same
        // activity; otherwise a separate share activity is started.
        if (getActivity() instanceof IMCreateGroupActivity) {
            showShareFragment(bundle);
        } else {
            startShareActivity(bundle);
        }
    }

    private void showShareFragment(Bundle args) {
        if (getActivity() == null || args == null) {
            return;
        }
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            FragmentTransaction ft = manager.beginTransaction();
            CreateGroupShareFragment createShareFragment = new CreateGroupShareFragment();
            createShareFragment.setArguments(args);
            ft.replace(R.id.main_fragment, createShareFragment);
            // Adding the transaction to the back stack is what lets goBack pop back to this
            // fragment from the share screen.
            ft.addToBackStack("groupShare");
            // commitAllowingStateLoss lets the replace go through even if the callback arrives
            // after the activity saved its state.
            ft.commitAllowingStateLoss();
        }
    }

    private void startShareActivity(Bundle args) {
        if (getActivity() == null || args == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), CreateGroupShareFragmentActivity.class);
        intent.putExtra("BUNDLE_CREATE_GROUP_KEY", args);
        // Started with request code 10 for a result; this fragment does not override
        // onActivityResult.
        startActivityForResult(intent, 10);
    }

    /**
     * Empty text shows the sections again, empties the search results and rebinds memberGroups.
     * Any other text hides the sections and runs a local search with the trimmed text, for example
     * "  ann " searches "ann".
     */
    private void onSearchTextChanged(CharSequence s) {
        if (TextUtils.isEmpty(s)) {
            contactListView.setVisibility(View.VISIBLE);
            searchResultList.setVisibility(View.GONE);
            searchResultGroups.clear();
            memberAdapter.setContacts(memberGroups);
        } else {
            contactListView.setVisibility(View.GONE);
            searchResultList.setVisibility(View.VISIBLE);
            filterContacts(searchEditText.getText().toString().trim(), false);
        }
    }

    private void readArguments() {
        Bundle bundle = null;
        // Inside IMCreateGroupActivity the values come from the fragment arguments; in any other
        // host they come from the activity intent extras.
        if (getActivity() instanceof IMCreateGroupActivity) { // 如果该fragment在IMCreateGroupActivity中
                if (getFragmentManager() != null) {
                    bundle = getArguments();
                }
        } else {
            Intent intent = getActivity().getIntent();
            if (intent != null) {
                bundle = intent.getExtras();
            }
        }
        if (bundle != null) {
            // Missing keys keep the defaults, which are a null group and invite mode.
            if (bundle.containsKey("GROUP_USER")) {
                groupContact = (IMMgjGroupContact) bundle.getSerializable("GROUP_USER");
            }
            if (bundle.containsKey("CREATE_GROUP")) {
                isCreateMode = bundle.getBoolean("CREATE_GROUP");
            }
        }
    }

    private void initData() {
        loadContacts();
    }

    /**
     * 加载联系人
     */
    private void loadContacts() {
        // With no group nothing is loaded and the sections stay empty.
        if (groupContact != null) {
            // 群管理员列表
            List<ContactEntity> admList = DataModel.getInstance().getAdminUserList();
            // An empty admin cache starts requestAdminMembers; this pass still filters whatever
            // the cache returned, and the request fills key 0 itself when it succeeds.
            if (admList == null || admList.size() == 0) {
                requestAdminMembers();
            }
            // The admin section is the cached admins filtered by filterMembers against the group's
            // admin id list.
            List<ContactEntity> tmpList = GroupAddMemberManager.filterMembers(groupContact,
                    admList, groupContact.getAdminIdList());
            if (tmpList != null && tmpList.size() > 0) {
                memberGroups.put(0, tmpList);
                // 防止更新Adapter过慢而导致该界面已经关闭
                if (isAdded() && memberAdapter != null) {
                    memberAdapter.setContacts(memberGroups);
                }
            }
            // 本地最近聊天列表
            GroupAddMemberManager.searchLocalMembers(false,
                    new GroupAddMemberManager.SearchCallback() {
                        @Override
                        public void onResult(boolean success, List<ContactEntity> result) {
                            // Recent-chat results are filtered against the group's normal member
                            // id list before they fill key 1.
                            List<ContactEntity> tmpList = GroupAddMemberManager.filterMembers(
                                    groupContact, result, groupContact.getNormalIdList());
                            if (tmpList != null && tmpList.size() > 0) {
                                memberGroups.put(1, tmpList);
                            }
                            // 防止更新Adapter过慢而导致该界面已经关闭
                            if (isAdded() && memberAdapter != null) {
                                memberAdapter.setContacts(memberGroups);
                            }
                        }

                        @Override
                        public void onFail() {

                        }
                    });

            // 粉丝网络请求
            GroupAddMemberManager.requestFans(groupContact, false,
                    new GroupAddMemberManager.FansCallback() {
                        @Override
                        public void onResult(boolean success, List<ContactEntity> result) {
                            if (result != null && result.size() > 0) {
                                // Fans go to key 3 and order users to key 2; an empty or null
                                // result leaves the existing entry in place.
                                memberGroups.put(3, result);
                            }
                            // 防止更新Adapter过慢而导致该界面已经关闭
                            if (isAdded() && memberAdapter != null) {
                                memberAdapter.setContacts(memberGroups);
                            }
                        }

                        @Override
                        public void onFail() {

                        }
                    });
            // 砍价网络请求
            GroupAddMemberManager.requestOrderUsers(groupContact, false,
                    new GroupAddMemberManager.OrderUserCallback() {
                        @Override
                        public void onResult(boolean success, List<ContactEntity> result) {
                            if (result != null && result.size() > 0) {
                                memberGroups.put(2, result);
                            }
                            // 防止更新Adapter过慢而导致该界面已经关闭
                            if (isAdded() && memberAdapter != null) {
                                memberAdapter.setContacts(memberGroups);
                            }
                        }

                        @Override
                        public void onFail() {

                        }
                    });
        }
    }

    /**
     * 数据搜索
     */
    private void filterContacts(String query, boolean updateByNet) {
        // A network-only search adds its matches to searchResultGroups key 3, the search list.
        if (updateByNet) { //网络搜索
            searchGroupMembers(query);
        } else {   // 搜索条件改变
            // A fresh map for each query drops the results of the previous query. The network
            // callback below writes only into the map created for its own query.
            searchResultGroups = new HashMap<Integer, List<ContactEntity>>();
            // A local copy of the reference lets the network callback tell whether its map is
            // still the current one.
            final Map<Integer, List<ContactEntity>> resultGroups = searchResultGroups;
            if (groupContact != null) {
                List<ContactEntity> tmpList = null;
                // 管理员
                tmpList = GroupAddMemberManager.searchAndHighlight(
                        DataModel.getInstance().getAdminUserList(), query);
                if (tmpList != null && tmpList.size() > 0) {
                    searchResultGroups.put(0, tmpList);
                }
                // 本地最近聊天联系人
                tmpList = GroupAddMemberManager.searchAndHighlight(
                        GroupAddMemberManager.getLocalSearchList(), query);
                if (tmpList != null && tmpList.size() > 0) {
                    searchResultGroups.put(1, tmpList);
                }
                // 本地粉丝列表
                tmpList = GroupAddMemberManager.searchAndHighlight(
                        GroupAddMemberManager.getFansList(), query);
                if (tmpList != null && tmpList.size() > 0) {
                    searchResultGroups.put(2, tmpList);
                }
                if (isAdded() && searchAdapter != null) {
                    // Local matches are shown at once, before the network search answers.
                    searchAdapter.updateData(getActivity(), searchResultGroups);
                }

                // 网络搜索
                GroupAddMemberManager.requestSearchOrderUsers(groupContact, query, updateByNet,
                        new GroupAddMemberManager.OrderUserCallback() {
                            @Override
                            public void onResult(boolean success, List<ContactEntity> result) {
                                if (result != null && result.size() > 0) {
                                    resultGroups.put(3, result);
                                }
                                // 防止更新Adapter过慢而导致该界面已经关闭
                                if (resultGroups == searchResultGroups && isAdded() && searchAdapter != null) {
                                    searchAdapter.updateData(getActivity(), searchResultGroups);
                                }
                            }

                            @Override
                            public void onFail() {

                            }
                        });
            }
        }
    }

    /**
     * Adds network matches for the current map without clearing the local matches already in it.
     */
    private void searchGroupMembers(String query) {
        final Map<Integer, List<ContactEntity>> resultGroups = searchResultGroups;
        // 网络搜索
        GroupAddMemberManager.requestSearchOrderUsers(groupContact, query, true,
                new GroupAddMemberManager.OrderUserCallback() {
                    @Override
                    public void onResult(boolean success, List<ContactEntity> result) {
                        if (result != null && result.size() > 0) {
                            resultGroups.put(3, result);
                        }
                        // 防止更新Adapter过慢而导致该界面已经关闭
                        if (resultGroups == searchResultGroups && isAdded() && searchAdapter != null) {
                            searchAdapter.updateData(getActivity(), searchResultGroups);
                        }
                    }

                    @Override
                    public void onFail() {

                    }
                });
    }

    private Handler messageHandler = null;

    /**
     * The same instance is kept in messageHandler so onDestroy can clear only what this fragment
     * installed.
     */
    private void initHandler() {
        messageHandler = new MessageHandler();
        handler = messageHandler;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (messageHandler != null) {
            // Pending messages are dropped so none is handled after the fragment is gone.
            messageHandler.removeCallbacksAndMessages(null);
            // The static handler is cleared only if no other instance has installed its own
            // handler since.
            if (handler == messageHandler) {
                handler = null;
            }
            messageHandler = null;
        }
    }

    /**
     * 处理消息
     */
    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // 更新加群成员人数统计
            case MSG_REFRESH_COUNT:
                updateCountTitle();
                break;
            // 本地搜索
            case MSG_LOAD_NORMAL_MEMBERS:
                GroupAddMemberManager.searchLocalMembers(true,
                        new GroupAddMemberManager.SearchCallback() {
                            @Override
                            public void onResult(boolean success, List<ContactEntity> result) {
                                List<ContactEntity> tmpList = GroupAddMemberManager.filterMembers(
                                        groupContact, result,
                                        groupContact.getNormalIdList());
                                if (tmpList != null && tmpList.size() > 0) {
                                    memberGroups.put(1, tmpList);
                                }
                                // 防止更新Adapter过慢而导致该界面已经关闭
                                if (isAdded() && memberAdapter != null) {
                                    memberAdapter.setContacts(memberGroups);
                                }
                            }

                            @Override
                            public void onFail() {

                            }
                        });
                break;
            // 加载粉丝列表
            case MSG_LOAD_GROUP_MEMBERS:
                GroupAddMemberManager.requestFans(groupContact, true,
                        new GroupAddMemberManager.FansCallback() {
                            @Override
                            public void onResult(boolean success, List<ContactEntity> result) {
                                if (result != null && result.size() > 0) {
                                    memberGroups.put(3, result);
                                }
                                // 防止更新Adapter过慢而导致该界面已经关闭
                                if (isAdded() && memberAdapter != null) {
                                    memberAdapter.setContacts(memberGroups);
                                }
                            }

                            @Override
                            public void onFail() {

                            }
                        });
                break;
            // 加载砍价列表
            case MSG_LOAD_ADMIN_MEMBERS:
                GroupAddMemberManager.requestOrderUsers(groupContact, true,
                        new GroupAddMemberManager.OrderUserCallback() {
                            @Override
                            public void onResult(boolean success, List<ContactEntity> result) {
                                if (result != null && result.size() > 0) {
                                    memberGroups.put(2, result);
                                }
                                // 防止更新Adapter过慢而导致该界面已经关闭
                                if (isAdded() && memberAdapter != null) {
                                    memberAdapter.setContacts(memberGroups);
                                }
                            }

                            @Override
                            public void onFail() {

                            }
                        });
                break;
            case MSG_SEARCH:
                // Runs the network-only search for the current trimmed text; its results go into
                // the current search map under key 3.
                filterContacts(searchEditText.getText().toString().trim(), true);
                break;
            default:
                break;
            }
        }
    }

    /**
     * 更新选中的人数
     */
    private void updateCountTitle() {
        // For example, 3 selected gives the confirm text followed by "(3)", and in invite mode
        // enables the button; 0 shows the bare text and disables it again.
        int selectedCount = GroupAddMemberManager.getMemberCount();
        if (selectedCount > 0) {
            setRightText(getActivity().getResources().getString(R.string.group_chat_create_confirm)
                    + "(" + selectedCount + ")");
            if (!isCreateMode) {
                setRightTextEnabled(true);
            }
        } else {
            setRightText(getActivity().getResources().getString(
                    R.string.group_chat_create_confirm));
            if (!isCreateMode) {
                setRightTextEnabled(false);
            }
        }
    }

    /**
     * 折叠其他分组
     */
    private void collapseOtherGroups(int pos) {
        // For example, expanding section 2 of 4 collapses sections 0, 1 and 3 if they are open,
        // leaving section 2 open.
        if (contactListView != null && memberAdapter != null) {
            for (int i = 0; i < memberAdapter.getGroupCount(); ++i) {
                if (i != pos && contactListView.isGroupExpanded(i)) {
                    contactListView.collapseGroup(i);
                }
            }
        }
    }

    /**
     * 获取选中的人数
     */
    private int getSelectedCount() {
        // Returns 0 until initViews has created memberAdapter; after that the count comes from
        // GroupAddMemberManager.
        if (memberAdapter != null) {
            return GroupAddMemberManager.getMemberCount();
        }
        return 0;
    }

    private void hideKeyboard(View view) {
        // Any exception, such as a null activity after detach, is printed and ignored, so closing
        // the keyboard never interrupts the click.
        try {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideProgressSafely();

        // The selection in GroupAddMemberManager and the loaded sections are cleared when the view
        // is destroyed, so a later instance of this screen starts with no selection.
        GroupAddMemberManager.clearMembers();
        if (memberGroups != null) {
            memberGroups.clear();
        }
    }

    /**
     * 获取群管理员列表
     */
    private void requestAdminMembers() {
        // Fetches the shop members, converts each one into a UserContact carrying id, avatar and
        // name, replaces the admin cache in DataModel, then fills key 0 with the result of
        // filterMembers against the group's admin id list.
        IMShopManager.getInstance().reqShopMember(new IMValueCallback<List<PEShopMember>>() {
            @Override
            public void onSuccess(List<PEShopMember> peShopMembers) {
                IMLogger.debug(TAG, "requestAdminUserLIst onSuccess");
                // The cache is cleared before the new list is stored, so after success it holds
                // only this response.
                DataModel.getInstance().clearAdminUserList();
                List<ContactEntity> userContactList = new ArrayList<ContactEntity>();
                for (PEShopMember PEShopMember : peShopMembers) {
                    ContactEntity contactEntity = new UserContact();
                    contactEntity.setTargetId(PEShopMember.userId);
                    contactEntity.setAvatar(PEShopMember.avatar);
                    contactEntity.setName(PEShopMember.name);
                    userContactList.add(contactEntity);
                }
                DataModel.getInstance().setAdminUserList(userContactList);
                List<ContactEntity> tmpList = GroupAddMemberManager.filterMembers(groupContact,
                        userContactList, groupContact.getAdminIdList());
                // An empty filtered result leaves key 0 unchanged and skips the adapter update.
                if (tmpList != null && tmpList.size() > 0) {
                    memberGroups.put(0, tmpList);
                    // 防止更新Adapter过慢而导致该界面已经关闭
                    if (isAdded() && memberAdapter != null) {
                        memberAdapter.setContacts(memberGroups);
                    }
                }

            }

            @Override
            public void onFailure(int code, String desc) {
                // On failure only an error is logged; the admin section keeps whatever the cached
                // list produced.
                IMLogger
                        .error(TAG, "requestAdminUserLIst#onFailure(%d,%s)", code, desc);
            }
        });

    }
}
