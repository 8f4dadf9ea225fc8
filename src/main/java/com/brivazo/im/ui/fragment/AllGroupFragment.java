/*
 * Lists the user's recent group chat sessions in a swipeable list, where each row's swipe actions
 * depend on its view type. onCreate joins the event bus and reports a page event. onCreateView
 * inflates the layout into the base fragment's root view, then builds the title bar, adapter and
 * swipe menu. The list is reloaded from IMSessionManager on every resume and again on
 * contact-cache or group-delete events. Swipe actions are passed to SessionOptionManager, and
 * tapping a row opens MessageActivity for that session.
 */
package com.brivazo.im.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.brivazo.R;
import com.brivazo.utils2.event.EventBus;
import com.brivazo.im.libs.swipemenulist.SwipeMenu;
import com.brivazo.im.libs.swipemenulist.SwipeMenuCreator;
import com.brivazo.im.libs.swipemenulist.SwipeMenuItem;
import com.brivazo.im.libs.swipemenulist.SwipeMenuListView;
import com.brivazo.im.nova.event.ContactCacheEvent;
import com.brivazo.im.ui.activity.IMCreateGroupActivity;
import com.brivazo.im.ui.activity.MessageActivity;
import com.brivazo.im.ui.base.IMBaseFragment;
import com.brivazo.im.ui.group.SessionOptionManager;
import com.brivazo.im.ui.view.adapter.AllGroupAdapter;
import com.brivazo.im.util.SchemeUtils;
import com.brivazo.im.util.ScreenUtils;
import com.brivazo.imsdk.data.entity.SessionInfo;
import com.brivazo.imsdk.event.GroupEvent;
import com.brivazo.imsdk.manager.IMSessionManager;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * Stays subscribed to the event bus from onCreate to onDestroy, so event handlers can run while
 * the fragment is not attached; they check isAdded before touching views.
 */
public class AllGroupFragment extends IMBaseFragment {
    private static final String TAG = "AllGroupFragment";

    private SwipeMenuListView groupListView = null;

    private AllGroupAdapter sessionAdapter = null;
    /**
     * Only one of emptyView and groupListView is visible at a time, and loadRecentGroups toggles
     * them on each reload.
     */
    private LinearLayout emptyView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets the @Subscribe methods below receive contact and group events. The
        // matching unregister is in onDestroy.
        EventBus.getInstance().register(this);
        
        // The page id is derived from the scheme string and passed to pageEvent once per fragment
        // creation, not on each resume.
        String pageId = SchemeUtils.replaceScheme("mgjim://all_group");
        pageEvent(pageId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        if (mRootView != null) {
            rootView = inflater.inflate(R.layout.im_fragment_all_group, mRootView);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up session changes made elsewhere while this screen was
        // hidden, such as leaving a group in MessageActivity.
        loadRecentGroups();
    }

    @Override
    public void onPause() {
        super.onPause();
        hideProgress();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    /**
     * Must run before the first loadRecentGroups call, since that method uses emptyView,
     * groupListView and sessionAdapter without null checks.
     */
    private void initViews(View v) {
        setupTitleBar();

        groupListView = (SwipeMenuListView)v.findViewById(R.id.group_list);
        emptyView = (LinearLayout)v.findViewById(R.id.empty_view);

        sessionAdapter = new AllGroupAdapter(getActivity());
        groupListView.setAdapter(sessionAdapter);

        setupSwipeMenu();
    }

    /**
     * The menu creator and the click listener must stay in step. The index passed to
     * onMenuItemClick is the order in which addItem added the items, so any change to the labels
     * here needs the matching branch below changed too.
     */
    private void setupSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                String doNotDisturbtItem = getString(R.string.session_do_not_disturb);
                String removeItem = getString(R.string.session_remove);
                String cancelItem = getString(R.string.session_cancel_not_disturb);
                String nameTagItem = getString(R.string.session_name_tag);
                String cancelNameTagItem = getString(R.string.session_cancel_name_tag);

                // view types: 0 default, 1 do not disturb, 2 name tag, 3 do not disturb + name tag, 4 fixed top
                int viewType = menu.getViewType();
                // Each view type produces two buttons: a do-not-disturb toggle at index 0 and a
                // name-tag action at index 1. Type 4 passes an empty first label, so it gets only
                // the remove button.
                if (viewType == 0) {
                    addItem(menu, doNotDisturbtItem, nameTagItem);
                } else if (viewType == 1) {
                    addItem(menu, cancelItem, nameTagItem);
                } else if (viewType == 2) {
                    addItem(menu, doNotDisturbtItem, cancelNameTagItem);
                } else if (viewType == 3) {
                    addItem(menu, cancelItem, cancelNameTagItem);
                } else if (viewType == 4) {
                    addItem(menu, "", removeItem);
                }
            }

            // An empty or null label skips that button entirely, which shifts the indexes of later
            // buttons. For type 4, removeItem therefore ends up at index 0, not index 1.
            private void addItem(SwipeMenu menu, String item1, String item2) {
                if (!TextUtils.isEmpty(item1)) {
                    SwipeMenuItem openItem = new SwipeMenuItem(getActivity());
                    openItem.setBackground(new ColorDrawable(Color.rgb(0xC8, 0xC7, 0xCC)));
                    // The first button is 85dp wide and the second 65dp. Each uses a fixed
                    // background colour and a white 16-size title.
                    openItem.setWidth(ScreenUtils.dp2px(85));
                    openItem.setTitle(item1);
                    openItem.setTitleColor(Color.WHITE);
                    openItem.setTitleSize(16);
                    menu.addMenuItem(openItem);
                }

                if (!TextUtils.isEmpty(item2)) {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                    deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x3B, 0x2F)));
                    deleteItem.setWidth(ScreenUtils.dp2px(65));
                    deleteItem.setTitle(item2);
                    deleteItem.setTitleColor(Color.WHITE);
                    deleteItem.setTitleSize(16);
                    menu.addMenuItem(deleteItem);
                }
            }
        };

        // set creator
        groupListView.setMenuCreator(creator);

        groupListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Position is an index into the adapter's current session list, so it is only
                // valid for the data the list was showing when the swipe began.
                SessionInfo sessionInfo = (SessionInfo)sessionAdapter.getItem(position);
                int viewType = menu.getViewType();

                // As a worked example, a row of view type 1 shows the cancel label at index 0, so
                // tapping it calls setDoNotDisturb with 0 to switch the setting off. A type-0 row
                // calls it with 1 to switch it on.
                if (viewType == 0) {
                    if (0 == index) {
                        SessionOptionManager.getInstance(getActivity()).setDoNotDisturb(sessionInfo, 1);
                    } else if (1 == index) {
                        SessionOptionManager.getInstance(getActivity()).showRemoveSessionAndNameDialog(getActivity(), sessionInfo);
                    }
                } else if (viewType == 1) {
                    if (0 == index) {
                        SessionOptionManager.getInstance(getActivity()).setDoNotDisturb(sessionInfo, 0);
                    } else if (1 == index) {
                        SessionOptionManager.getInstance(getActivity()).showRemoveSessionAndNameDialog(getActivity(), sessionInfo);
                    }
                } else if (viewType == 2) {
                    // Types 2 and 3 show the cancel-name-tag label at index 1, which opens the
                    // plain remove dialog instead of the one that also handles the name.
                    if (0 == index) {
                        SessionOptionManager.getInstance(getActivity()).setDoNotDisturb(sessionInfo, 1);
                    } else if (1 == index) {
                        SessionOptionManager.getInstance(getActivity()).showRemoveSessionDialog(getActivity(), sessionInfo);
                    }
                } else if (viewType == 3) {
                    if (0 == index) {
                        SessionOptionManager.getInstance(getActivity()).setDoNotDisturb(sessionInfo, 0);
                    } else if (1 == index) {
                        SessionOptionManager.getInstance(getActivity()).showRemoveSessionDialog(getActivity(), sessionInfo);
                    }
                } else if (viewType == 4) {
                    // Type 4 has only one button, so index 0 is the remove action, and it runs at
                    // once with no confirmation dialog.
                    if (0 == index) {
                        SessionOptionManager.getInstance(getActivity()).removeSessionAndClearName(sessionInfo);
                    }
                }

                return false;
            }
        });

        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openSession(position);
            }
        });
    }

    private void setupTitleBar() {
        
        // mLeftIcon is assumed to be set once setLeftIcon has run, because the click listener is
        // attached to it right after.
        setLeftIcon(R.drawable.icon_back_selector);
        setTitle(getActivity().getString(R.string.pop_all_group_chat));
        // The back icon does nothing if the fragment has already been detached from its activity.
        mLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                if (null == activity) {
                    return;
                }
                goBack();
            }
        });
    }
    
    /**
     * Inside IMCreateGroupActivity this fragment may sit on a back stack. With one or more
     * entries, it pops back to the previous fragment; with zero, it finishes the activity. In any
     * other host activity it always finishes the activity.
     */
    private void goBack() {
        FragmentActivity activity = getActivity();
        if (null != activity) {
            if (activity instanceof IMCreateGroupActivity) {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                if (fragmentManager.getBackStackEntryCount()>0) {
                    fragmentManager.popBackStack();
                } else {
                    activity.finish();
                }
            } else {
                activity.finish();
            }
        }
    }

    private void loadRecentGroups() {
        // 3: group sessions
        List<SessionInfo> sessions = IMSessionManager.getInstance().getRecentList(3);
        // When the list is null or empty, only the visibility changes and the adapter keeps its
        // old sessions, though they are hidden.
        if (sessions == null || sessions.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            groupListView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            groupListView.setVisibility(View.VISIBLE);
            sessionAdapter.setSessions(sessions);
        }
    }

    /**
     * The null checks cover a call made before initViews created the adapter, and a position that
     * does not map to a session.
     */
    private void openSession(final int position) {
        if (null==sessionAdapter) {
            return;
        }

        SessionInfo sessionInfo = (SessionInfo)sessionAdapter.getItem(position);
        if (null == sessionInfo) {
            return;
        }

        Intent intent = new Intent(getActivity(), MessageActivity.class);
        Bundle bundle = new Bundle();
        // MessageActivity reads these two extras, the contact-origin flag and the serialized
        // SessionInfo, to open the chosen session.
        bundle.putBoolean("IS_FROM_CONTACT_ACTIVITY", true);
        bundle.putSerializable("session_info", sessionInfo);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }


    @Subscribe
    public void recvContactUIEvent(ContactCacheEvent contactUIEvent) {
        switch (contactUIEvent.getAction()) {
            case UPDATE_CONTACT_CACHE:
                if (!isAdded()) {
                    break;
                }
                loadRecentGroups();
                break;
        }
    }

    @Subscribe
    public void recvGroupEvent(GroupEvent groupEvent) {
        // Each handled group event is routed to its own handler, and any other event type is
        // ignored.
        switch (groupEvent.getEvent()) {
            case RECV_GROUP_QUIT: {
                onGroupQuit();
            }
            break;
            case RECV_GROUP_JOIN: {
                onGroupJoin();
            }
            break;
            case RECV_GROUP_DEL: {
                onGroupDelete();
            }
            break;
            default:
                break;
        }
    }

    private void onGroupQuit() {

    }

    private void onGroupJoin() {

    }

    /**
     * Deleting a group changes the recent-session list, so the whole list is reloaded. The isAdded
     * guard stops a reload when the fragment has no activity.
     */
    private void onGroupDelete() {
        if (!isAdded()) {
            return;
        }
        loadRecentGroups();
    }
}
