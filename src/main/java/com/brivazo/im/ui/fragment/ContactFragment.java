/*
 * Shows the recent chat sessions under a header of notice entries, and keeps that list, the title,
 * the empty hint and the notice counts in step with message, group, session, login and push events
 * from an event bus. Bus handlers either refresh the list at once or post a numbered message to
 * uiHandler, whose handleMessage turns each code into a view update. onCreate builds the handler
 * before registering with the bus, and onDestroy unregisters. onCreateView builds the title bar,
 * empty view and list, then requests push counts. Every list refresh reads the session manager's
 * recent list again, and emptyHint sets the text shown when that list is empty.
 */
package com.brivazo.im.ui.fragment;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.brivazo.im.R;
import com.brivazo.im.biz.data.DataModel;
import com.brivazo.im.biz.entity.ContactNotice;
import com.brivazo.im.biz.task.biz.entity.SocialRemindMeta;
import com.brivazo.im.libs.prefs.SharedPrefsHelper;
import com.brivazo.im.libs.swipemenulist.SwipeMenu;
import com.brivazo.im.libs.swipemenulist.SwipeMenuListView;
import com.brivazo.im.libs.swipemenulist.SwipeMenuPullToRefreshListView;
import com.brivazo.im.log.IMLogger;
import com.brivazo.im.nova.IMNovaManager;
import com.brivazo.im.nova.event.ContactCacheEvent;
import com.brivazo.im.ui.activity.IMCreateGroupActivity;
import com.brivazo.im.ui.activity.MessageActivity;
import com.brivazo.im.ui.base.IMBaseFragment;
import com.brivazo.im.ui.group.SessionOptionManager;
import com.brivazo.im.ui.view.adapter.ContactAdapter;
import com.brivazo.im.ui.view.widget.ContactNoticeView;
import com.brivazo.im.ui.view.widget.CustomToast;
import com.brivazo.im.util.ScreenUtils;
import com.brivazo.imbase.conn.event.LoginEvent;
import com.brivazo.imsdk.callback.IMCallBack;
import com.brivazo.imsdk.callback.IMValueCallback;
import com.brivazo.imsdk.data.entity.CinfoEntity;
import com.brivazo.imsdk.data.entity.IMMessageEntity;
import com.brivazo.imsdk.data.entity.SessionInfo;
import com.brivazo.imsdk.event.GroupEvent;
import com.brivazo.imsdk.event.MessageEvent;
import com.brivazo.imsdk.event.SessionEvent;
import com.brivazo.imsdk.event.SysPushEvent;
import com.brivazo.imsdk.event.UnreadEvent;
import com.brivazo.imsdk.manager.IMSessionManager;
import com.brivazo.imsdk.manager.IMSysPushManager;
import com.brivazo.logupload.CollectionPipeProxy;
import com.brivazo.utils2.event.EventBus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@TargetApi(11)
public class ContactFragment extends IMBaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private static final String TAG = ContactFragment.class.getName();

    private LinearLayout emptyLayout;
    private TextView emptyText;
    private ContactAdapter contactAdapter;
    /**
     * Set only when the saved state holds a non-empty refer URI. initRefer clears it after one
     * use, so the restored referrer wins once and later view creations read the collection pipe
     * again.
     */
    private boolean fromReferUri;
    /**
     * Created in onCreate, where Fragment callbacks run on the main thread, so handleMessage runs
     * there too. Until it exists, sendUiMessage and sendEmptyUiMessage drop their messages.
     */
    private Handler uiHandler = null;
    private boolean showBackButton = false;
    /**
     * Grows by one for each entry that buildNoticeList adds, so it is 2 after one call.
     * scrollToNextUnread uses it to turn adapter positions into list rows.
     */
    private int noticeCount = 0;
    private Dialog menuDialog = null;
    private ContactNoticeView noticeView;
    /**
     * Starts empty, which showEmptyState replaces with the default no-data text. Successful loads
     * reset it to that same text.
     */
    private String emptyHint = "";
    /**
     * -1 means no unread jump has started yet. onResume resets it, so the next jump starts from
     * the first visible row.
     */
    private int scrollPosition = -1;
    private SwipeMenuPullToRefreshListView pullListView;
    /**
     * Five minutes in milliseconds (300000), the shortest gap between social-remind requests in
     * refreshIfStale.
     */
    private static final int SYNC_INTERVAL = 5 * 60 * 1000;
    private long lastSyncTime = -1;
    /**
     * Blocks a second MessageActivity from repeated taps. It is set on the first valid tap and
     * cleared only in onResume.
     */
    private boolean isClick = false;

    /**
     * Maps message codes to view work: 4 reloads the list, 2 sets the title from obj, 8 and 7 show
     * and hide progress, 10 shows the empty hint from obj, 11 toasts obj, 3 pushes a count map
     * into the header, 6 refreshes the social remind, and 1 shows the connecting state.
     */
    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4:
                    refreshContactList();
                    break;
                case 2:
                    setTitle((String) msg.obj);
                    break;
                case 8:
                    showProgress();
                    break;
                case 7:
                    hideProgress();
                    break;
                case 10:
                    showEmptyState((String) msg.obj);
                    break;
                case 11: {
                    CustomToast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
                    break;
                case 3: {
                    if (noticeView != null) {
                        // obj must be a Map of String to Integer. handleCinfo sends one, and
                        // CONTACT_NOTICE_NOTIFY sends its payload value, which is cast without a
                        // check.
                        Map<String, Integer> pushInfo = (Map<String, Integer>) msg.obj;
                        noticeView.updateCounts(pushInfo);
                    }
                }
                break;
                case 6: {
                    if (noticeView != null) {
                        noticeView.updateSocialRemind();
                    }
                }
                break;
                case 1: {
                    showConnectingState();
                }
                default:
                    break;
            }
        }
    }

    private void initHandler() {
        uiHandler = new MessageHandler();
    }

    /**
     * Asks the push manager for cinfo. A successful reply goes through handleCinfo, which caches
     * the push counts and posts code 3. Called when the view is built and again after each
     * pull-down.
     */
    private void requestCinfo() {
        IMSysPushManager.getInstance().reqCinfo(new IMValueCallback<CinfoEntity>() {

            @Override
            public void onSuccess(CinfoEntity entity) {
                onCinfoReceived(entity);
            }

            private void onCinfoReceived(CinfoEntity entity) {
                handleCinfo(entity);
            }

            @Override
            public void onFailure(int i, String s) {

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && !TextUtils.isEmpty(savedInstanceState.getString("referuri"))) {
            fromReferUri = true;
            mReferUrl = savedInstanceState.getString("referuri");
            mReferUrls = savedInstanceState.getStringArrayList("referuris");
        }

        // Must come before onCreateView, because setupTitleBar reads showBackButton.
        checkLoadFlag();
        initHandler();
        // Registered after initHandler, so events that arrive at once can already post to
        // uiHandler.
        EventBus.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stays null when mRootView is missing. Then no views are built and no cinfo is requested,
        // but the referrer is still recorded.
        View view = null;
        initRefer();
        if (mRootView != null) {
            // With a root given, inflate attaches the layout to mRootView and returns mRootView
            // itself.
            view = inflater.inflate(R.layout.fragment_contact, mRootView);
            initViews(view);
            requestCinfo();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting here makes the next unread jump start from the rows now visible, and lets a
        // tap open a session again after returning from MessageActivity.
        scrollPosition = -1;
        isClick = false;
        if (noticeView != null) {
            // Reapplies the counts that handleCinfo last cached, so the header is current even if
            // code 3 was handled while the fragment was paused.
            if (DataModel.getInstance().getPushInfo() != null) {
                noticeView.updateCounts(DataModel.getInstance().getPushInfo());
            }
        }
        if (noticeView != null) {
            noticeView.updateSocialRemind();
        }
        // Only the social remind is refetched here, at most once per SYNC_INTERVAL.
        refreshIfStale();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the menu dialog and the progress view so neither stays up while the fragment is
        // paused.
        hideMenuDialog();
        hideProgress();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        showBackButton = false;
        // Pairs with the register call in onCreate, so no bus event reaches a destroyed fragment.
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * On a normal creation it reads the current URL and the refs from the collection pipe, appends
     * the current URL to the refs and calls fillRefs. On a restored creation it keeps the values
     * restored in onCreate. pageEvent runs in both cases.
     */
    private void initRefer() {
        if (fromReferUri) {
            fromReferUri = false;
        } else {
            mReferUrl = CollectionPipeProxy.getInstance().get("current_url");
            mReferUrls = CollectionPipeProxy.getInstance().getRefs();
            mReferUrls.add(mReferUrl);
            fillRefs();
        }

        pageEvent();
    }

    private void initViews(View view) {
        setupTitleBar();
        initEmptyView(view);
        initListView(view);
    }

    private void setupTitleBar() {
        setTitle(getActivity().getString(R.string.mgjim_contact_title));
        // When shown, the left icon finishes the host activity. Otherwise it is removed from the
        // layout.
        if (showBackButton) {
            setLeftIcon(R.drawable.mgjim_header_return);
            mLeftIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        } else {
            mLeftIcon.setVisibility(View.GONE);
        }
        mRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDivider();
                // Saves that the right icon was tapped, under key sp_right_notify_click_status in
                // the "contact" preferences, before the menu opens or closes.
                SharedPrefsHelper.putBoolean(getActivity(), "contact", "sp_right_notify_click_status", true);
                toggleMenuDialog();
            }
        });

        // The dialog is rebuilt on every view creation, replacing any earlier instance in
        // menuDialog.
        initMenuDialog();
    }

    /**
     * Both rows open IMCreateGroupActivity and differ only in GOTO_ALLGROUP: false for the create
     * row, true for the join row. Each closes the dialog afterwards.
     */
    private void initMenuDialog() {
        View menuView = getActivity().getLayoutInflater().inflate(R.layout.menu_dialog_layout, null);
        if (menuView != null) {
            LinearLayout createGroupLayout = (LinearLayout) menuView.findViewById(R.id.menu_dialog_create_group);
            LinearLayout joinGroupLayout = (LinearLayout) menuView.findViewById(R.id.menu_dialog_join_group);
            createGroupLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        Intent intent = new Intent(getActivity(), IMCreateGroupActivity.class);
                        intent.putExtra("GOTO_ALLGROUP", false);
                        getActivity().startActivity(intent);
                    }
                    hideMenuDialog();
                }
            });
            joinGroupLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        Intent intent = new Intent(getActivity(), IMCreateGroupActivity.class);
                        intent.putExtra("GOTO_ALLGROUP", true);
                        getActivity().startActivity(intent);
                    }
                    hideMenuDialog();
                }
            });
            menuDialog = new Dialog(getActivity(), R.style.NoBackGroundDialog);
            menuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            menuDialog.setContentView(menuView);
            menuDialog.setCanceledOnTouchOutside(true);
            menuDialog.setCancelable(true);
            Window window = menuDialog.getWindow();
            WindowManager.LayoutParams wmlp = window.getAttributes();
            // Pins the dialog to the top-right corner. wmlp.y, converted from 45dp to pixels,
            // pushes it below the title bar.
            window.setGravity(Gravity.TOP | Gravity.RIGHT);
            window.setWindowAnimations(R.style.contactPopupAnimation);
            wmlp.y = ScreenUtils.dp2px(45);// 距离顶部高度
            window.setAttributes(wmlp);
        }
    }

    /**
     * The DataModel flag is one-shot. It is set back to false here, so only the first fragment
     * created after the flag was raised shows a back button.
     */
    private void checkLoadFlag() {
        boolean isLoadActivity = DataModel.getInstance().isLoadContactFramentActivity();
        if (isLoadActivity) {
            setShowBackButton(true);
            DataModel.getInstance().setIsLoadContactFramentActivity(false);
        } else {
            setShowBackButton(false);
        }
    }

    /**
     * The layout starts invisible. On first creation contactAdapter is still null, so
     * showEmptyState("") falls through to the no-data text and makes the layout visible until the
     * list loads.
     */
    private void initEmptyView(View view) {
        emptyLayout = (LinearLayout) view.findViewById(R.id.mgtt_empty_view);
        emptyLayout.setVisibility(View.INVISIBLE);
        emptyText = (TextView) view.findViewById(R.id.mgtt_empty_text);
        showEmptyState("");
    }

    /**
     * Order matters: the adapter must exist before refreshContactList fills it from the cached
     * recent list, and the header is added before setAdapter, which ListView required before API
     * 19.
     */
    private void initListView(View view) {
        pullListView = (SwipeMenuPullToRefreshListView) view.findViewById(R.id.contact_list_view_pull);
        pullListView.setOnRefreshListener(this);
        pullListView.setOnItemClickListener(this);
        contactAdapter = new ContactAdapter(getActivity());

        // Loading hint shown until the first successful load replaces emptyHint. The resource id
        // is given as a raw number.
        emptyHint = getString(2131230955);

        refreshContactList();

        addNoticeHeader();
        pullListView.setAdapter(contactAdapter);
        pullListView.removeMGFootView();
        initSwipeMenu();
    }

    /**
     * Built at most once per fragment, because noticeView is kept across view creations. The
     * divider is turned off only when a header is actually added.
     */
    private void addNoticeHeader() {
        if (noticeView == null) {
            List<ContactNotice> noticeList = buildNoticeList();

            if (noticeList == null || noticeList.isEmpty()) {
                IMLogger.error(TAG, "ContactNoticeList is empty");
            } else {
                noticeView = new ContactNoticeView(getActivity());
                noticeView.setContactNotices(noticeList);
                pullListView.getRefreshableView().addHeaderView(noticeView);
                pullListView.disableDivider();
            }
        }
    }

    /**
     * The swipe menu creator comes from SessionOptionManager. A menu tap looks up the session at
     * that position and passes the tapped item index and the menu type back to the same manager.
     */
    private void initSwipeMenu() {
        SwipeMenuListView listView = (SwipeMenuListView)pullListView.getRefreshableView();
        listView.setMenuCreator(SessionOptionManager.getInstance(getActivity()).createSwipeMenuCreator(getActivity()));

        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                SessionInfo sessionInfo = contactAdapter.getItem(position);
                // A missing session shows an error toast instead of running the action.
                if(sessionInfo == null) {
                    IMLogger.debug(TAG, "onMenuItemClick user is null");
                    showToast(getString(R.string.chat_option_error), false);
                } else {
                    int menuType = menu.getMenuType();
                    SessionOptionManager.getInstance(getActivity()).handleMenuAction(getActivity(), index, sessionInfo, menuType);
                }

                return false;
            }
        });

        // Hands the adapter its list view, the one that carries the swipe menus.
        contactAdapter.setListView(listView);
    }
    private void toggleMenuDialog() {
        if (menuDialog != null) {
            if (menuDialog.isShowing()) {
                menuDialog.dismiss();
            } else {
                menuDialog.show();
            }
        }
    }

    private void hideMenuDialog() {
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.dismiss();
        }
    }

    /**
     * Builds two fixed entries: the community entry, which takes its text, id and unread-number
     * flag from the cached social remind when there is one, and the attention entry with a fixed
     * URI. Icons are stored as resource ids turned into strings.
     */
    private List<ContactNotice> buildNoticeList() {
        List<ContactNotice> noticeList = new ArrayList<ContactNotice>();

        ContactNotice itemCommunication = new ContactNotice();
        itemCommunication.setIcon(R.drawable.mgjim_contact_message_icon + "");
        itemCommunication.setTitle(getString(R.string.mgjim_contact_notice_social_title));
        itemCommunication.setKey("community");
        SocialRemindMeta.Result social = DataModel.getInstance().getSocialRemind();
        if (social != null) {
            itemCommunication.setContent(social.sentenceContent);
            itemCommunication.setContentId(social.sentenceId);
            itemCommunication.setIs_unread_show_number(social.showFlag);
        }
        itemCommunication.setDefault(true);
        ContactNotice itemAttention = new ContactNotice();
        itemAttention.setIcon(R.drawable.message_interaction_hot + "");
        itemAttention.setTitle(getString(R.string.mgjim_contact_notice_attention));
        itemAttention.setUri("mgj://notification");
        itemAttention.setKey("v");
        itemAttention.setDefault(true);

        //社区消息
        noticeList.add(itemCommunication);
        // Counting happens as each entry is added, so noticeCount matches the number of entries
        // built.
        noticeCount++;
        noticeList.add(itemAttention);
        noticeCount++;

        return noticeList;
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {//pull down to refresh
        // The reload starts 200ms after the pull. requestCinfo runs on the same tick whatever the
        // reload result.
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                IMSessionManager.getInstance().loadRecentList(new IMCallBack() {
                    @Override
                    public void onSuccess() {//加载成功后再刷新
                        // isAdded guards getString, which needs an attached fragment, because the
                        // callback can arrive after the fragment is detached.
                        if (isAdded()) {
                            emptyHint = getString(R.string.no_data_hint);
                            refreshContactList();
                            refreshView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        if (isAdded()) {
                            refreshView.onRefreshComplete();
                            // The refresh animation is stopped first. showEmptyState then shows
                            // the sync-failure text only when the list has no rows.
                            showEmptyState(getString(R.string.state_sync_fail));
                        }
                    }
                });
                requestCinfo();
            }
        }, 200);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    /**
     * ListView positions count header rows, so subtracting getHeaderViewsCount gives the adapter
     * index: with two headers, position 2 maps to item 0. Position 0 is ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
        if (position >= 1) {
            SessionInfo info = contactAdapter.getItem(position - pullListView
                    .getRefreshableView().getHeaderViewsCount());
            if (info != null && !isClick) {
                isClick = true;
                openMessageActivity(info);
            }
        }
    }

    private void openMessageActivity(SessionInfo info) {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), MessageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("IS_FROM_CONTACT_ACTIVITY", true);
            // The session travels as a Serializable extra, next to a flag saying the screen was
            // opened from the contact list.
            bundle.putSerializable("session_info", info);
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        }
    }

    /**
     * When the adapter already has rows, this hides the empty view instead of showing it. An empty
     * hint falls back to the no-data text. Nothing happens before the views exist.
     */
    private void showEmptyState(String hint) {
        if (contactAdapter != null && contactAdapter.getCount() > 0) {
            hideEmptyState();
        } else {
            if (TextUtils.isEmpty(hint)) {
                hint = getString(R.string.no_data_hint);
            }
            if (emptyText != null && emptyLayout != null) {
                emptyText.setText(hint);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideEmptyState() {
        // Acts only when the text or the layout is visible, and then sets the layout to GONE, not
        // INVISIBLE.
        if (emptyText != null && emptyLayout != null && (emptyText.getVisibility() == View.VISIBLE || emptyLayout.getVisibility() == View.VISIBLE)) {
            emptyText.setText("");
            emptyLayout.setVisibility(View.GONE);
        }
    }

    private void refreshContactList() {
        updateContactList(IMSessionManager.getInstance().getRecentList());
    }

    /**
     * Does nothing until initListView has created the adapter. The list is expected to be
     * non-null, since size is read without a check.
     */
    private void updateContactList(List<SessionInfo> sessionList) {
        if (contactAdapter != null) {
            contactAdapter.setContactList(sessionList);
            if (sessionList.size() > 0) {
                hideEmptyState();
            } else {
                showEmptyState(emptyHint);
            }
        }
    }

    /**
     * If the message's session is not yet in the recent list, this asks for that session's info
     * with no callback and leaves the list as is. Otherwise it redraws with the list it just
     * scanned.
     */
    private void handleIncomingMessage(IMMessageEntity msgEntity) {
        if (msgEntity != null) {
            List<SessionInfo> sessionList = IMSessionManager.getInstance().getRecentList();
            boolean isContainsSession = false;
            for (SessionInfo sesson : sessionList) {
                if (sesson.getSessionId().equals(msgEntity.getSessionId())) {
                    isContainsSession = true;
                    break;
                }
            }

            if (!isContainsSession) {
                IMSessionManager.getInstance().reqSessionInfo(msgEntity.getSessionId(), null);
            } else {
                updateContactList(sessionList);
            }
        }
    }

    /**
     * Cache and DB updates, notice counts and social notices are posted as handler codes rather
     * than drawn here. CONTACT_LOCATE_UNREAD scrolls directly on the calling thread.
     */
    @Subscribe
    public void recvContactUIEvent(ContactCacheEvent contactCacheEvent) {
        switch (contactCacheEvent.getAction()) {
            case UPDATE_CONTACT_CACHE:
            case UPDATE_CONTACT_DB: {
                sendEmptyUiMessage(4);
            }
            break;
            case CHANGE_PROGRESS_STATE:{
                boolean show = contactCacheEvent.getPrompt().isShow();
                setProgressVisible(show);
            }
                break;
            case CHANGE_PROGRESS_TIPS: {
                int resid = contactCacheEvent.getPrompt().getPromptCode();
                // The prompt code is used as a string resource id, and getResources needs the
                // fragment to be attached.
                sendUiMessage(10, getResources().getString(resid));
            }
                break;
            case SHOW_TOAST_PROMPT:
                // While the progress is visible, its value is a string resource id that is turned
                // into the tip text before the toast. Otherwise the stored tip is shown as it is.
                if (contactCacheEvent.getProgress().isVisible()) {
                    int resid = contactCacheEvent.getProgress().getProgress();
                    String resstr = getResources().getString(resid);
                    contactCacheEvent.getProgress().setTips(resstr);
                }
                sendUiMessage(11, contactCacheEvent.getProgress().getTips());
                break;
            case CONTACT_NOTICE_NOTIFY: {
                sendUiMessage(3, contactCacheEvent.getPayload().getValue());
            }
            break;
            case CONTACT_SOCIAL_NOTIFY:
                sendEmptyUiMessage(6);
            break;
            case CONTACT_LOCATE_UNREAD:
                scrollToNextUnread();
            default:
                break;
        }
    }

    /**
     * Apart from received messages, each case reloads the list directly instead of going through
     * uiHandler.
     */
    @Subscribe
    public void recvMessageEvent(MessageEvent event) {
        switch (event.getEvent()) {
            case RECEIVE_MSG:{
                IMMessageEntity msgEntity = event.getMsgEntity();
                handleIncomingMessage(msgEntity);
            }
            break;
            case SESSION_LAST_MSG_CHANGE:{
                refreshContactList();
            }
            break;
            case SEND_MSG_SUCCESS: {
                refreshContactList();
            }
            break;
            case SEND_MSG_FAILURE:{
                refreshContactList();
            }
            break;
            default:
                break;
        }
    }

    @Subscribe
    public void recvGroupEvent(GroupEvent groupEvent){
        switch (groupEvent.getEvent()) {
            case RECV_GROUP_MODIFY:
            case RECV_GROUP_DEL:
            case RECV_GROUP_USER_APPLY:
            case RECV_GROUP_QUIT:
            case RECV_GROUP_JOIN:
                refreshContactList();
                break;
            default:
                break;
        }
    }

    /**
     * Only cinfo pushes are handled. They go through the same handleCinfo path as the reply to
     * requestCinfo.
     */
    @Subscribe
    public void recvSysPushEvent(SysPushEvent pushEvent){
        switch (pushEvent.getEvent()){
            case RECV_CINFO_PUSH:
                handleCinfo(pushEvent.getCinfoEntity());
                break;
        }
    }

    @Subscribe
    public void recLoginEvent(LoginEvent loginEvent) {
        // A successful login restores the contact title. Every failure, a disabled network, a
        // kick-out and a logout all post code 1. The connection-start states set a title from a
        // numeric string resource.
        switch (loginEvent) {
            case LOGIN_SUCCESS:
                sendUiMessage(2, getActivity().getString(R.string.mgjim_contact_title));
                break;
            case REQ_IMSERVER_METAINFO_FAILED:
            case CONN_MSG_SERVER_FAILED:
            case LOGIN_INNER_FAILED:
            case LOGIN_AUTH_FAILED:
            case LOGIN_REQUEST_FAILED:
            case LOGIN_CONN_DISCONNECTED:

                sendEmptyUiMessage(1);
                break;
            case NET_DISBALE:
                sendEmptyUiMessage(1);
                break;
            case LOGIN_KICK_OUT:
            case LOGIN_OUT:
                sendEmptyUiMessage(1);
                break;
            case REQ_IMSERVER_METAINFO_START:
            case CONN_MSG_SERVER_START:
            case LOGIN_MSG_SERVER_START:
                sendUiMessage(2, getActivity().getString(2131230763));
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void recvSessionEvent(SessionEvent event) {
        // Success cases reset emptyHint to the no-data text before reloading. Each error case
        // shows its own message, which appears only if the list is empty.
        switch (event) {
            case LOAD_LOCAL_DATA_OK:
                emptyHint = getString(R.string.no_data_hint);
                refreshContactList();
                break;
            case SYNC_NET_DATA_OK: {
                emptyHint = getString(R.string.no_data_hint);
                refreshContactList();
            }
            break;
            case NEED_REFRESH:
                refreshContactList();
                break;
            case SYNC_NET_DATA_ERROR:
                showEmptyState(getActivity().getString(R.string.state_sync_fail));
                break;
            case LOAD_LOCAL_DATA_ERROR:
                showEmptyState(getActivity().getString(R.string.state_load_fail));
                break;
        }
    }

    private void setShowBackButton(boolean show) {
        showBackButton = show;
    }

    /**
     * Public entry that posts code 8 or 7, so the progress view changes on the handler's thread.
     */
    public void setProgressVisible(boolean isVisible) {
        if (isVisible) {
            sendEmptyUiMessage(8);
        } else {
            sendEmptyUiMessage(7);
        }
    }

    /**
     * 设置联系人没有网络的提示
     */
    private void showConnectingState() {
        // Sets the no-network title and hides progress. The no-network hint appears only when the
        // list is empty, because showEmptyState hides the empty view when the list has rows.
        if (getActivity() != null) {
            setTitle(getActivity().getString(R.string.mgjim_title_no_network));
            hideProgress();
            showEmptyState(getActivity().getString(R.string.notice_no_network));
        }
    }

    private void sendUiMessage(int type, Object content) {
        if (uiHandler != null) {
            // Message.obtain reuses pooled messages instead of allocating a new one each time.
            Message msg = Message.obtain();
            msg.what = type;
            msg.obj = content;
            uiHandler.sendMessage(msg);
        }
    }

    private void sendEmptyUiMessage(int type) {
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(type);
        }
    }

    /**
     * Null entities are ignored. The count map is cached in DataModel so onResume can reapply it,
     * and it is posted as code 3. The unread-count event is posted even when the entity carries no
     * count map.
     */
    private void handleCinfo(CinfoEntity cinfo) {
        if (cinfo != null) {
            IMLogger.debug(TAG, "##onRecvCinfo##cinfo = " + cinfo.toString());
            Map<String, Integer> pushInfo = cinfo.getPushInfo();
            if (pushInfo != null) {
                DataModel.getInstance().setPushInfo(pushInfo);
                sendUiMessage(3, pushInfo);
            }

            EventBus.getInstance().post(UnreadEvent.UNREAD_CNT_CHANGE);
        }
    }

    /**
     * The first call starts from the first visible row. When the last visible row reaches count+1,
     * the list jumps back to the top. Otherwise the adapter finds the next unread item from
     * scrollPosition, and noticeCount is added back. For example, if it returns 3 with noticeCount
     * 2, the list scrolls to row 5, and the next call starts from 5.
     */
    private synchronized void scrollToNextUnread() {
        if (pullListView != null) {
            if (scrollPosition == -1) {
                scrollPosition = pullListView.getRefreshableView().getFirstVisiblePosition();
            }

            if (pullListView.getRefreshableView().getLastVisiblePosition() >= contactAdapter.getCount() +1) {
                pullListView.getRefreshableView().setSelection(0);
                scrollPosition = 0;
            } else {
                scrollPosition = contactAdapter.getUnreadPositionOnView(scrollPosition, noticeCount);
                scrollPosition += noticeCount;
                pullListView.getRefreshableView().smoothScrollToPositionFromTop(scrollPosition, 0);
            }
        }
    }

    private void refreshIfStale() {
        long now = System.currentTimeMillis();
        // With lastSyncTime at 1000, a resume at 200000 is only 199000ms later and skips the
        // request. A resume at 302000 exceeds 300000, so it requests again and stores 302000.
        if (lastSyncTime == -1 || now - lastSyncTime > SYNC_INTERVAL) {
            lastSyncTime = now;
            IMNovaManager.getInstance().requestSocialRemind();
        }
    }
}
