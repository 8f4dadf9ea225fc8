/*
 * Runs a chat screen. It works out which conversation to show from the launching intent, either a
 * serialized SessionInfo or a talk URI carrying user, shop and goods ids. It then fills the
 * ChatView with title, header, input bar, draft and history, and keeps them current from bus
 * events. Almost every refresh method reads the sessionInfo and contactEntity fields, which
 * openSession or contact lookups set, and work arriving off the main thread is posted to mHandler
 * by message code. Callers construct it, call attachView, forward onStart, onResume, onStop and
 * onActivityResult, and end with onDestory, which saves the draft, unregisters and detaches the
 * view. Audio playback switches between speaker and earpiece from the system audio mode, the
 * proximity sensor and audio events.
 */
package com.brivazo.im.nova.message.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.brivazo.utils2.event.EventBus;
import com.brivazo.im.R;
import com.brivazo.im.biz.data.DataModel;
import com.brivazo.im.biz.entity.expands.GoodsMessage;
import com.brivazo.im.biz.task.biz.entity.RequestEvaluationMeta;
import com.brivazo.im.libs.audio.player.AudioPlayer;
import com.brivazo.im.libs.emoji.utils.EmojiParser;
import com.brivazo.im.libs.prefs.SharedPrefsHelper;
import com.brivazo.im.log.IMLogger;
import com.brivazo.im.nova.MessageBuilder;
import com.brivazo.im.nova.MgjGroupManager;
import com.brivazo.im.nova.NovaManager;
import com.brivazo.im.nova.RoleFactory;
import com.brivazo.im.nova.entity.IMMgjGroupContact;
import com.brivazo.im.nova.event.AudioEvent;
import com.brivazo.im.nova.event.ContactCacheEvent;
import com.brivazo.im.nova.event.EventMessage;
import com.brivazo.im.nova.event.GroupBizEvent;
import com.brivazo.im.nova.event.SessionStatusEvent;
import com.brivazo.im.nova.event.UiEvent;
import com.brivazo.im.nova.message.stub.StubChatView;
import com.brivazo.im.ui.activity.AlbumPickActivity;
import com.brivazo.im.ui.activity.GroupFragmentActivity;
import com.brivazo.im.ui.activity.GroupGoodsWaterFallActivity;
import com.brivazo.im.ui.activity.MyReleaseLikeActivity;
import com.brivazo.im.ui.activity.SendJoinGroupFragmentActivity;
import com.brivazo.im.ui.group.AnimationCache;
import com.brivazo.im.ui.view.widget.CustomToast;
import com.brivazo.im.ui.view.widget.messagerefresh.listener.RefreshListener;
import com.brivazo.im.util.DeviceUtil;
import com.brivazo.im.util.EventTracker;
import com.brivazo.im.util.SchemeUtils;
import com.brivazo.im.util.UriNavigator;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.imbase.conn.event.LoginEvent;
import com.brivazo.imsdk.callback.IMValueCallback;
import com.brivazo.imsdk.data.IMDBApi;
import com.brivazo.imsdk.data.domain.IMImageMessage;
import com.brivazo.imsdk.data.domain.IMJsonMessage;
import com.brivazo.imsdk.data.domain.IMTextMessage;
import com.brivazo.imsdk.data.entity.ContactEntity;
import com.brivazo.imsdk.data.entity.GroupContact;
import com.brivazo.imsdk.data.entity.IMBaseMessage;
import com.brivazo.imsdk.data.entity.IMMessageEntity;
import com.brivazo.imsdk.data.entity.SessionInfo;
import com.brivazo.imsdk.data.entity.ShopContact;
import com.brivazo.imsdk.data.entity.UserContact;
import com.brivazo.imsdk.event.GroupEvent;
import com.brivazo.imsdk.event.MessageEvent;
import com.brivazo.imsdk.event.UnreadEvent;
import com.brivazo.imsdk.manager.IMGroupManager;
import com.brivazo.imsdk.manager.IMMessageManager;
import com.brivazo.imsdk.manager.IMSessionManager;
import com.brivazo.imsdk.manager.IMShopManager;
import com.brivazo.imsdk.manager.IMUserManager;
import com.brivazo.uikit.dialog.ConfirmDialog;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mainly deal with interaction among events and views
 *
 */
public class MessagePresenter implements SensorEventListener {

    private static final String TAG = "MessagePresenter";

    /**
     * Set only by parseTalkUri when the target has no session yet; createSession later sends these
     * to the server to create one.
     */
    private String targetId;
    /**
     * 1 for a user and 2 for a shop, as chosen in parseTalkUri from the URI parameters.
     */
    private int targetType;

    /*
     * Here session represents a dialog between a user/group and yourself 
     */
    private SessionInfo sessionInfo;
    /**
     * Contact of the open session, found in openSession or resolved later by setContactOnResolved;
     * while null, refreshTitleName shows the server-terminated prompt instead of a name.
     */
    private ContactEntity contactEntity;

    /**
     * Singleton that holds the displayed message list; its updateMessage, removeMessage and
     * getTopTips results are handed straight to view.updateMessages.
     */
    private MessageTipsManager messageDataManager;

    /**
     * Singleton used for text processing, custom-service opening, forbidden-session checks and
     * goods message lookup.
     */
    private NovaManager novaManager;

    /**
     * Fetched lazily on first use in hideKeyboard and kept afterwards.
     */
    private InputMethodManager inputMethodManager;

    /**
     * Read through getView, which puts a StubChatView here when it is null, so calls after
     * onDestory reach the stub rather than null.
     */
    private ChatView view;

    /*
     * entry type can be one of the values below {contact,talk,share}
     * */
    private ChatMode entryMode = ChatMode.CONTACT;

    /**
     * Fetched in registerSensor; applyAudioMode, toggleAudioRoute and both switch methods use it
     * without a null check, so registerSensor must have run first.
     */
    private AudioManager mAudioManager;
    private SensorManager sensorManager;
    private Sensor proximitySensor;

    /**
     * Audio mode this presenter last chose, either read from the system in applyAudioMode or
     * flipped in toggleAudioRoute; onSensorChanged reroutes only while it is MODE_NORMAL.
     */
    private int audioMode;

    /**
     * Given to the message list through getRefreshListener so pull-to-load and has-more signals
     * reach the history manager and the view.
     */
    private RefreshListener refreshListener;

    /**
     * When true, initData skips loading the latest history; parseTalkUri sets it for a target
     * without a session, and openSession resets it after reloadData.
     */
    private boolean sessionLoaded;

    /**
     * Set from parseTalkUri when NovaManager returns a goods message for the URI, or from a
     * RECV_SEND_GOODS_CONFIRM event; read here only through getters.
     */
    private boolean goodsSent;
    private GoodsMessage goodsMessage;

    /*
     * draft is actually the text content you enter in the text field, but have not yet sent.
     */
    private boolean draftDirty;
    /**
     * Last draft loaded from preferences; persistDraft compares the input with it to skip
     * rewriting an unchanged draft. It starts as an empty string, so equals is never called on
     * null.
     */
    private String savedDraft;

    /**
     * Set true for each received message of the open session and reset only through
     * setHasNewMessage.
     */
    private boolean hasNewMessage;

    /**
     * Read from the launching extras; share mode is entered only when this flag is set.
     */
    private boolean fromContactPage;

    /**
     * Bound to the main looper, so every MSG_ code it handles runs its refresh on the UI thread.
     */
    private Handler mHandler;

    /**
     * Needs only the view; audio, sensor and intent work waits for attachView. The assignments
     * below restore each field to its initial value.
     */
    public MessagePresenter(ChatView view) {
        this.view = view;
        messageDataManager = MessageTipsManager.getInstance();
        novaManager = NovaManager.sharedInstance();

        entryMode = ChatMode.CONTACT;
        sessionInfo = null;
        contactEntity = null;
        mAudioManager = null;
        sensorManager = null;
        proximitySensor = null;
        inputMethodManager = null;
        audioMode = AudioManager.MODE_NORMAL;
        sessionLoaded = false;
        goodsSent = false;
        goodsMessage = null;
        draftDirty = false;
        savedDraft = "";
        hasNewMessage = false;
        fromContactPage = false;
        // Returning false from the callback lets the Handler's own handleMessage run as well,
        // which does nothing for a plain Handler.
        mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    case MSG_OPEN_SESSION:
                        // MSG_OPEN_SESSION carries the SessionInfo in obj; activateSession posts
                        // it when a session is created off the main thread.
                        SessionInfo sessionInfo = (SessionInfo) message.obj;
                        if (sessionInfo != null) {
                            openSession(sessionInfo);
                        }
                        break;

                    // Posted by setContactOnResolved when contact details arrive on another
                    // thread; unlike the direct main-thread path, this one also runs
                    // updateInputState.
                    case MSG_UPDATE_CONTACT:
                        refreshTitle();
                        getView().initSettingDrawer();
                        refreshContact();
                        updateActionBar();
                        updateInputState();
                        break;
                    // Posted by onEvent when the unread count changes on a background thread.
                    case MSG_UPDATE_UNREAD:
                        refreshUnread();
                        break;
                    case MSG_GROUP_GOODS:
                        refreshGoodsCount();
                        break;
                }
                return false;
            }

        });

        // onLoadMore asks for an older page only when a session exists, so a talk-URI chat that
        // has no session yet loads nothing.
        refreshListener = new RefreshListener() {
            @Override
            public void onLoadMore() {
                if (getSessionInfo() != null) {
                    getView().fadeOutSellerInfo();
                    MessageHistoryManager.getInstance().loadMoreHistory(getSessionInfo());
                }
            }


            // The history manager reports whether older pages remain, and the view shows or hides
            // its load-more affordance to match.
            @Override
            public void onHasMore(boolean hasMore) {
                getView().setHasMore(hasMore);
            }

        };

    }

    /**
     * Makes this object the bus subscriber and the presenter of the send and history singletons,
     * which call back into it, and then sets up the proximity sensor and audio manager.
     */
    public void registerListeners() {
        EventBus.getInstance().register(this);
        MessageSendManager.getInstance().setController(this);
        MessageHistoryManager.getInstance().setPresenter(this);
        registerSensor();

    }

    /**
     * Undoes registerListeners; sensorManager is the one registerSensor created, so the sensor
     * listener is removed from the same manager.
     */
    public void unregisterListeners() {
        EventBus.getInstance().unregister(this);
        MessageSendManager.getInstance().setController(null);
        MessageHistoryManager.getInstance().setPresenter(null);
        sensorManager.unregisterListener(this);

    }

    public void attachView() {
        // registerListeners must run before parseIntent. It fetches the AudioManager, and opening a
        // session goes through reloadData to applyAudioMode, which calls it.
        registerListeners();
        // initView runs before parseIntent because parseIntent may finish the screen or open a
        // session into the view.
        getView().initView();
        parseIntent();
    }

    /**
     * Called only from openSession, after the session and contact are set: the drawer first, then
     * every UI refresh, then initData's read-ack and history work.
     */
    private void reloadData() {
        getView().initSettingDrawer();
        refreshAll();
        initData();
    }

    /**
     * applyAudioMode runs last and reads mAudioManager, which registerSensor must already have
     * set.
     */
    private void refreshAll() {
        refreshView();
        updateInputState();
        updateActionBar();
        refreshTitle();
        applyAudioMode();
    }

    private void applyAudioMode() {
        // The system mode decides the route. Normal mode turns the speaker on; any other mode
        // switches to in-communication with the speaker off. The progress layout follows the
        // same choice.
        audioMode = mAudioManager.getMode();
        // The mode stored here is what RECORD_STOP and onSensorChanged compare against later.
        if (audioMode == AudioManager.MODE_NORMAL) {
            getView().setProgressLayoutVisible(false);
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
            mAudioManager.setSpeakerphoneOn(true);
        } else {
            getView().setProgressLayoutVisible(true);
            mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            mAudioManager.setSpeakerphoneOn(false);
        }
    }

    private void updateInputState() {
        // Sessions whose id RoleFactory has cached get input disabled. Others set up the bottom bar
        // and get their stored draft back.
        if (getSessionInfo() != null
                && RoleFactory.getInstance().containsCachedId(getSessionInfo().getSessionId())) {
            getView().disableInput();
        } else {
            getView().initBottomBar();
            // Runs only when input stays enabled, so a read-only session never shows a restored
            // draft.
            restoreDraft();
        }
    }

    /**
     * 注册距离传感器监听器
     */
    private void registerSensor() {
        // The audio manager is fetched again on every call, but the sensor manager and sensor only
        // once; once sensorManager is set, later calls skip registration. Any exception is caught
        // and ignored.
        try {
            mAudioManager = (AudioManager) getView().getContext().getSystemService(Context.AUDIO_SERVICE);
            if (sensorManager == null) {
                sensorManager = (SensorManager) getView().getContext().getSystemService(Context.SENSOR_SERVICE);
                if (proximitySensor == null)
                    proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
                // SENSOR_DELAY_NORMAL is enough, since the readings only decide between speaker
                // and earpiece while audio plays.
                sensorManager.registerListener(this, proximitySensor,
                        SensorManager.SENSOR_DELAY_NORMAL);
            }
        } catch (Exception e) {
        }
    }

    /**
     *  解析传入的intent
     */
    private void parseIntent() {
        // Extras are read first and decide share mode; the data URI is read afterwards and may
        // switch to talk mode.
        Intent intent = getView().getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Share mode needs both flags: the contact-page flag and the share flag. The goods
                // message is parked in DataModel so that sendReadySharedMessage can send it once
                // the session is open.
                fromContactPage = bundle.getBoolean("IS_FROM_CONTACT_ACTIVITY", false);
                if (fromContactPage) {
                    if (bundle.getBoolean("IS_FROM_SHARE_CONTACT_ACTIVITY", false)) {
                        entryMode = ChatMode.SHARE;
                        IMJsonMessage jsonMessage = (IMJsonMessage) bundle.getSerializable("goods");
                        if (jsonMessage != null)
                            DataModel.getInstance().setReadySendJsonMsg(jsonMessage);
                    }
                }
            }
            Uri uri = intent.getData();
            if (uri != null) {
                if (uri.toString().contains("talk")) {
                    // The query is parsed into a map; when a name repeats, the last value wins.
                    // For example, userId=a followed by userId=b keeps b.
                    List<NameValuePair> params = URLEncodedUtils.parse(URI.create(uri.toString()), "utf-8");
                    Map<String, String> map = new HashMap<String, String>();
                    for (NameValuePair nameValuePair : params) {
                        map.put(nameValuePair.getName(), nameValuePair.getValue());
                    }
                    String userId = map.get("userId");
                    // A chat with the login user is refused. The prompt is shown through showToast
                    // and the screen finishes before any session is opened.
                    if (!TextUtils.isEmpty(userId)
                            && userId.equals(IMConnApi.getInstance().getLoginUserId())) {
                        getView().showToast(getStringRes(R.string.p2_chat_cannot_with_myself));
                        getView().finish();
                        return;
                    }

                    // Any URI whose text contains "talk" becomes TALK mode, overriding SHARE set
                    // from the extras.
                    entryMode = ChatMode.TALK;
                }


            }
            // CONTACT and SHARE both open the SessionInfo carried in the extras, while TALK
            // resolves its target from the URI instead.
            if (entryMode == ChatMode.CONTACT) {
                openSessionFromIntent(intent);
            } else if (entryMode == ChatMode.TALK) {
                parseTalkUri(uri);
            } else if (entryMode == ChatMode.SHARE) {
                openSessionFromIntent(intent);
            }
        }
    }

    /**
     * Reached only through openSession, so the session is never null here. Order: prefetch group
     * data, clear remote unread if any, send a parked share message, then load history.
     */
    private void initData() {
        SessionInfo sessionInfo = getSessionInfo();
        MgjGroupManager.getInstance().prefetchGroupInfo(sessionInfo);
        if (sessionInfo.getUnReadCnt() > 0) {
            // 远程存储清空未读
            IMMessageManager.getInstance().sendReadAck(sessionInfo);
        }
        // In share mode the message parked by parseIntent is sent as soon as the session is ready;
        // onDestory clears the parked copy.
        if (entryMode == ChatMode.SHARE) {
            sendReadySharedMessage();
        }
        // Skipped when sessionLoaded is true, as it is for a session that createSession made after
        // parseTalkUri.
        if (!isSessionLoaded()) {
            MessageHistoryManager.getInstance().loadLatestHistory(sessionInfo);
        }
    }

    /**
     * Sends whatever JSON message DataModel holds; when nothing is parked it does nothing.
     */
    public void sendReadySharedMessage() {
        IMJsonMessage jsonMessage = DataModel.getInstance().getReadySendJsonMsg();
        if (jsonMessage != null) {
            MessageSendManager.getInstance().sendJsonMessage(jsonMessage);
        }
    }

    /**
     * Builds the page URI passed to logPageEvent: the scheme is passed through SchemeUtils, then
     * one query key is chosen by contact type.
     */
    private void updateShareUri() {
        String uri = "mgjim://talk";
        uri = SchemeUtils.replaceScheme(uri);
        if (getSessionInfo() != null) {
            // User type or type 4 gives uid, group gives groupID, and shop gives bid; for a group
            // session with target g1 the URI ends with "?groupID=g1".
            if (getSessionInfo().getContactType() == UserContact.CONTACT_TYPE
                    || getSessionInfo().getContactType() == 4) {
                uri += "?uid=" + getSessionInfo().getTargetId();
            } else if (getSessionInfo().getContactType() == GroupContact.CONTACT_TYPE) {
                uri += "?groupID=" + getSessionInfo().getTargetId();
            } else if (getSessionInfo().getContactType() == ShopContact.CONTACT_TYPE) {
                uri += "?bid=" + getSessionInfo().getTargetId();
            }
        }
        // A goods id set by parseTalkUri is appended after the target key, so a user u1 with goods
        // x ends with "?uid=u1&goodsId=x".
        if (DataModel.getInstance().getTargetGoodsId() != null) {
            uri += "&goodsId=" + DataModel.getInstance().getTargetGoodsId();
        }
        getView().logPageEvent(uri);
    }

    /**
     * The name is set first and the connection prompt afterwards, so an offline prompt is applied
     * after the title text.
     */
    private void refreshTitle() {
        refreshTitleName();
        checkOnlineStatus();
    }

    /**
     * Shop contacts show the owner name; other contacts show their name, or fall back to the
     * target id when the name is empty.
     */
    private void refreshTitleName() {
        if (getContactEntity() != null) {
            if (getContactEntity().getContactType() == ShopContact.CONTACT_TYPE && getContactEntity() instanceof ShopContact) {
                setTitle(((ShopContact) getContactEntity()).getShopOwnerName());
            } else if (!TextUtils.isEmpty(getContactEntity().getName())) {
                setTitle(getContactEntity().getName());
            } else {
                setTitle(getContactEntity().getTargetId());
            }
        } else {
            showPromptRes(R.string.p2_chat_server_terminated);
        }
    }

    /**
     * Acts only when offline, choosing the logging-in or login-failed prompt; when online it
     * changes nothing.
     */
    private void checkOnlineStatus() {
        if (!IMConnApi.getInstance().isOnline()) {
            if (IMConnApi.getInstance().isLogining()) {
                showPromptRes(R.string.p2_chat_tip_login_logining);
            } else {
                showPromptRes(R.string.p2_chat_tip_login_failed);
            }
        }
    }

    /**
     * The count is hidden first, then shown only for a group session whose MgjGroupManager entry
     * has a positive goods number; for example, 3 formats chat_send_goods with 3.
     */
    protected void refreshGoodsCount() {
        getView().hideGoodsCount();
        if (getSessionInfo() != null && getSessionInfo().getContactType() == GroupContact.CONTACT_TYPE) {
            if (getContactEntity() != null && getContactEntity() instanceof GroupContact) {
                String groupId = getContactEntity().getTargetId();
                IMMgjGroupContact mgjGroup = MgjGroupManager.getInstance().findMgjGroup(groupId);
                if (mgjGroup != null) {
                    int count = mgjGroup.getGoods_number();
                    if (count > 0) {
                        String editText = String.format(getStringRes(R.string.chat_send_goods), count);
                        getView().showCatchGoodsText(editText);
                    } else {
                        getView().hideGoodsCount();
                    }
                }
            }
        }
    }

    /**
     * Marks this session as DataModel's current target again and reloads the contact from
     * IMSessionManager, so changes made while another screen was on top show up.
     */
    public void onResume() {
        DataModel.getInstance().setNovaTargetSession(getSessionInfo());

        ContactEntity oldEntity = getContactEntity();
        if (oldEntity != null) {
            // The lookup uses the old contact's id and type; when it finds nothing, the old
            // contact and its header are kept.
            ContactEntity curEntity = IMSessionManager.getInstance().findContact(oldEntity.getTargetId(), oldEntity.getContactType());
            if (curEntity != null) {
                setContactEntity(curEntity);
                refreshContact();
                refreshGroupTitle();
            }
        }
    }

    /**
     * A kicked-out login shows its dialog whenever the screen comes back to the front.
     */
    public void onStart() {
        checkKickout();
    }

    public void onPause() {

    }

    /**
     * Clearing the AnimationCache key also makes isAudioPlaying false, so the proximity sensor
     * stops rerouting audio after the screen leaves.
     */
    public void onStop() {
        if (AudioPlayer.getInstance().isPlaying()) {
            AudioPlayer.getInstance().stop();
            AnimationCache.getInstance().setCurrentKey("");
        }
    }

    /**
     * The draft and the session-id removal need the live view and session, so they run before
     * unregistering, clearing DataModel and detaching the view.
     */
    public void onDestory() {
        persistDraft();
        DataModel.getInstance().setReadySendJsonMsg(null);
        if (getSessionInfo() != null && !TextUtils.isEmpty(getSessionInfo().getSessionId())) {
            DataModel.getInstance().getMsgActSessionList().remove(getSessionInfo().getSessionId());
        }
        // After setView(null) below, getView hands out a StubChatView.
        unregisterListeners();
        DataModel.getInstance().clearCurrentData();
        DataModel.getInstance().setIsShowP2PForbiddenTip(false);
        DataModel.getInstance().setNovaTargetSession(null);
        setView(null);

    }

    /**
     * Only types 1 and 2 are handled. Type 1 always hides seller info, while type 2 shows the shop
     * name unless one of the checks below hides it.
     */
    public void updateActionBar() {
        if (getContactEntity() != null) {
            switch (getContactEntity().getContactType()) {
                case 1:
                    getView().fadeOutSellerInfo();
                    break;
                case 2: {
                    String entityId = getContactEntity().getTargetId();
                    // Seller info is hidden for a second-id-type target, an unknown shop, or a
                    // shop whose type is a boy or girl role; otherwise the shop name is shown.
                    if (RoleFactory.getInstance().isSecondIdType(entityId)) {
                        getView().fadeOutSellerInfo();
                    } else {
                        ShopContact shopContact = IMShopManager.getInstance().findContact(entityId);
                        if (shopContact == null || RoleFactory.getInstance().isBoyRole(shopContact.getShopType())
                                || RoleFactory.getInstance().isGirlRole(shopContact.getShopType())) {
                            getView().fadeOutSellerInfo();
                        } else {
                            getView().showSellerInfoText(shopContact.getName());
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * With no contact, the drawer is locked and both header extras are hidden. Types 1 and 4 get
     * role checks, type 3 only locks the drawer, and other types change nothing.
     */
    private void updateUserPanel() {
        if (getContactEntity() == null) {
            getView().lockDrawerClosed();
            getView().hideRightImage();
            getView().hideRightText();
        } else {
            switch (getContactEntity().getContactType()) {
                case 1:
                case 4:
                    if (getContactEntity() instanceof UserContact) {
                        applyUserRole((UserContact) getContactEntity());
                    }
                    break;
                case 3:
                    getView().lockDrawerClosed();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A system-role user or a first-id-type target makes the chat read-only: input is off, the
     * drawer is locked and the header extras are hidden.
     */
    private void applyUserRole(UserContact userContact) {
        if (userContact != null) {
            if (RoleFactory.getInstance().isSysRole(userContact.getRoleType())
                    || RoleFactory.getInstance().isFirstIdType(userContact.getTargetId())) {
                getView().disableInput();
                getView().lockDrawerClosed();
                getView().hideRightImage();
                getView().hideRightText();
            }
        }
    }

    /**
     *  设置会话和联系人并刷新页面
     *
     * @param sessionInfo
     */
    private void openSession(SessionInfo sessionInfo) {
        if (sessionInfo != null) {
            // The session is set first, because updateShareUri, findContact and reloadData all
            // read it.
            setSessionInfo(sessionInfo);
            updateShareUri();

            // The session id joins DataModel's active-session list here; onDestory removes it
            // again.
            DataModel.getInstance().getMsgActSessionList().add(sessionInfo.getSessionId());
            DataModel.getInstance().setNovaTargetSession(sessionInfo);
            // The contact must be set before reloadData, which draws title, header and panel from
            // it.
            setContactEntity(IMSessionManager.getInstance().findContact(sessionInfo.getTargetId(),
                    sessionInfo.getContactType()));
            getNovaManager().openCustomService(sessionInfo);
            reloadData();
            // Reset after reloadData, so initData has already read the previous value when
            // deciding whether to load history.
            setSessionLoaded(false);
        }
    }

    /**
     *  从intent中取出SessionInfo并打开会话
     */
    private void openSessionFromIntent(Intent intent) {
        // A missing extra casts to null, and openSession then does nothing, leaving the view as
        // initView prepared it.
        SessionInfo sessionInfo = (SessionInfo) intent.getSerializableExtra("session_info");
        openSession(sessionInfo);
    }

    /*
     * 此为浏览聊天页，uri解析出来的id可以有三种，1.用户uid 2.商店id(shopId,bId) 3.商品id(goodsId)
     * */
    private void parseTalkUri(Uri uri) {
        // The URI can name a user by userId, or a shop by bid or shopid, together with an optional
        // goods id.
        if (uri != null) {
            List<NameValuePair> params = URLEncodedUtils.parse(URI.create(uri.toString()), "utf-8");
            // A URI with no query parameters finishes the screen, because it names no target.
            if (params.size() <= 0) {
                getView().finish();
                return;
            }

            Map<String, String> map = new HashMap<String, String>();
            for (NameValuePair nameValuePair : params) {
                map.put(nameValuePair.getName(), nameValuePair.getValue());
            }

            String goodsId = map.get("goodsId");
            String shopId = map.get("bid");
            String userId = map.get("userId");
            String appBusinessId = map.get("shopid");
            // A goods id whose text is the word "null" counts as absent, just as an empty one
            // does.
            if (!TextUtils.isEmpty(goodsId) && !"null".equals(goodsId)) {
                DataModel.getInstance().setTargetGoodsId(goodsId);
            }

            // A shop is chosen when bid or shopid is present, and bid is preferred. Example: only
            // shopid=s9 gives type 2 and id s9; only userId=u1 gives type 1 and id u1.
            boolean isShop = !TextUtils.isEmpty(shopId) || !TextUtils.isEmpty(appBusinessId);
            int targetType = isShop ? 2 : 1;
            if (isShop) {
                shopId = TextUtils.isEmpty(shopId) ? appBusinessId : shopId;
            } else {
                shopId = userId;
            }

            // An existing session opens normally; otherwise the contact is shown from the local
            // cache or fetched, and the session is left to createSession.
            SessionInfo session = IMSessionManager.getInstance().findSessionByTargetId(shopId,
                    targetType);
            if (session != null) {
                openSession(session);
            } else {
                ContactEntity contactEntity = IMSessionManager.getInstance().findContact(shopId,
                        targetType);
                setContactOnResolved(contactEntity);
                // With no cached contact, refreshTitle shows the server-terminated prompt until
                // one of the requests below resolves a contact.
                if (contactEntity == null) {
                    refreshTitle();
                    if (targetType == 1) {
                        IMUserManager.getInstance().reqUserInfo(shopId, new IMValueCallback<UserContact>() {

                            @Override
                            public void onSuccess(final UserContact userContact) {
                                IMLogger.debug(TAG, "私聊 请求普通联系人详情 onSuccess");
                                if (userContact != null) {
                                    setContactOnResolved(userContact);
                                }
                            }

                            @Override
                            public void onFailure(int code, final String msg) {
                                IMLogger.error(TAG, "私聊 请求普通联系人失败 onFailure(%d, %s)", code, msg);
                            }
                        });
                    } else {
                        // The raw callback receives an Object, which is cast to ShopContact before
                        // it is applied.
                        IMShopManager.getInstance().reqShopInfo(shopId, new IMValueCallback() {

                            @Override
                            public void onSuccess(final Object shopContact) {
                                onShopContact((ShopContact) shopContact);
                            }

                            public void onShopContact(final ShopContact shopContact) {
                                IMLogger.debug(TAG, "私聊 请求店铺联系人详情 onSuccess");
                                if (shopContact != null) {
                                    setContactOnResolved(shopContact);
                                }
                            }

                            @Override
                            public void onFailure(int code, final String msg) {
                                IMLogger.error(TAG, "私聊 请求店铺联系人失败 onFailure(%d, %s)", code, msg);
                            }
                        });
                    }
                }
                // The target is saved for createSession, and sessionLoaded makes the later
                // initData skip the latest-history load.
                setSessionLoaded(true);
                setTargetType(targetType);
                setTargetId(shopId);
            }
            // The goods lookup runs in both branches and may get a null goods id when the URI had
            // none.
            GoodsMessage goodsMessage = getNovaManager().getGoodsMessage(goodsId, shopId);
            if (goodsMessage != null) {
                setGoodsSent(true);
                setGoodsMessage(goodsMessage);
            }
            getView().logPageEvent(uri.toString());
        }
    }

    /**
     * A null contact is ignored, so a failed lookup keeps whatever is already shown.
     */
    private void setContactOnResolved(ContactEntity contactEntity) {
        if (contactEntity != null) {
            setContactEntity(contactEntity);
            // Server callbacks may arrive on other threads; there the refresh is posted as
            // MSG_UPDATE_CONTACT, and the posted path adds updateInputState.
            if (isMainThread()) {
                refreshTitle();
                getView().initSettingDrawer();
                refreshContact();
                updateActionBar();
            } else {
                mHandler.sendEmptyMessage(MSG_UPDATE_CONTACT);
            }
        }
    }

    /**
     * Drops events that have no entity or belong to another session, so only the open chat is
     * touched.
     */
    @Subscribe
    public void recvMessageEvent(final MessageEvent event) {
        IMMessageEntity messageEntity = event.getMsgEntity();
        if (messageEntity == null) {
            return;
        }
        ChatView view = getView();
        if (getSessionInfo() == null || !getSessionInfo().getSessionId().equals(messageEntity.getSessionId())) {
            return;
        }
        switch (event.getEvent()) {
            // Received text is processed before display, and a read ack is sent right away,
            // because the message arrives while this chat is open.
            case RECEIVE_MSG:
                if (messageEntity instanceof IMTextMessage) {
                    getNovaManager().processTextMessage(view.getContext(),
                            (IMTextMessage) messageEntity);
                }
                view.addMessage(messageEntity);
                hasNewMessage = true;
                IMMessageManager.getInstance().sendReadAck(getSessionInfo());
                break;
            case SEND_MSG_SUCCESS:
                // Status 3 updates the entry in the list, and status 4 refreshes the list from
                // the tips manager's top tips. Other statuses change nothing here.
                if (messageEntity.getStatus() == 3) {
                    view.updateMessage(messageEntity);
                } else if (messageEntity.getStatus() == 4) {
                    view.updateMessages(getMessageDataManager().getTopTips());
                }
                break;
            // A failed send updates the entry so that the view can redraw it with its new status.
            case SEND_MSG_FAILURE:
                view.updateMessage(messageEntity);
                break;
            default:
                break;
        }
    }

    /**
     * Only a group session whose target matches the event's group reaches the handlers, so they
     * can read the session without a null check.
     */
    @Subscribe
    public void recvGroupEvent(final GroupEvent event) {
        if (getSessionInfo() == null || getSessionInfo().getContactType() != GroupContact.CONTACT_TYPE) {
            return;
        }
        String targetId = event.getGroupId();
        if (!getSessionInfo().getTargetId().equals(targetId)) {
            return;
        }
        switch (event.getEvent()) {
            case RECV_GROUP_MODIFY:
                onGroupModified(targetId);
                break;
            case RECV_GROUP_DEL:
                onGroupDeleted(targetId);
                break;
            case RECV_GROUP_QUIT:
                onGroupQuit(targetId);
                break;
            case RECV_GROUP_JOIN:
                onGroupJoin(targetId);
                break;
            case RECV_GROUP_USER_APPLY:
                onGroupApply(targetId);
                break;
            case RECV_GROUP_SET_ADMIN:
                onGroupAdminSet(targetId);
                break;
            case RECV_GROUP_KICKOUT:
                onGroupKicked(targetId);
                break;
            default:
                break;
        }
    }

    /**
     * Any LoginEvent refreshes the connection prompt, and a successful login also catches the
     * history up.
     */
    @Subscribe
    public void recvNetEvent(LoginEvent event) {
        switch (event) {
            case LOGIN_SUCCESS:
                refreshTitle();
                if (getSessionInfo() != null) {
                    // History is synced from the last message shown; an empty list loads the
                    // latest page instead.
                    IMMessageEntity lastEntity = getView().getLastMessage();
                    if (lastEntity != null) {
                        MessageHistoryManager.getInstance().syncHistory(getSessionInfo(), lastEntity);
                    } else {
                        MessageHistoryManager.getInstance().loadLatestHistory(getSessionInfo());
                    }
                }
                break;
            // These connection and login states only refresh the prompt through checkOnlineStatus.
            case REQ_IMSERVER_METAINFO_START:
            case REQ_IMSERVER_METAINFO_FAILED:
            case REQ_IMSERVER_METAINFO_SUCCESS:
            case CONN_MSG_SERVER_START:
            case CONN_MSG_SERVER_SUCCESS:
            case CONN_MSG_SERVER_FAILED:
            case LOGIN_MSG_SERVER_START:
            case LOGIN_REQUEST_FAILED:
            case LOGIN_INNER_FAILED:
            case LOGIN_AUTH_FAILED:
            case LOGIN_CONN_DISCONNECTED:
            case NET_DISBALE:
            case LOGIN_OUT:
            case LOGIN_KICK_OUT:
                checkOnlineStatus();
                break;
            case NET_CONNECTED:
                checkOnlineStatus();
                break;
            default:
                break;
        }
    }

    /**
     * Recording and playback events reach the view here, and so do switches between speaker and
     * earpiece.
     */
    @Subscribe
    public void recvMessageAudioEvent(AudioEvent event) {
        switch (event.getKind()) {
            case HIDDEN_AUDIO_PROMPT:
                getView().enableInput();
                break;
            case UPDATE_AUDIO_MODE:
                toggleAudioRoute();
                break;
            // If audioMode was normal but the system mode has changed since, the route is toggled
            // back before the recording's animation is stopped.
            case RECORD_STOP:
                if (audioMode == AudioManager.MODE_NORMAL) {
                    if (audioMode != mAudioManager.getMode())
                        toggleAudioRoute();
                }
                stopAudio(event.getAbsolutePath());
                break;
            case RECORD_TOO_LONG:
                getView().onRecordLimitReached();
                break;
            // The volume level is passed to the view; control then falls into the default case,
            // which does nothing.
            case ADUJUST_AUDIO_MAX_VOLUME:
                getView().updateRecordingVolume(event.getVolume());
            default:
                break;
        }
    }

    /**
     * Every UI event is dropped until a session is open.
     */
    @Subscribe
    public void recvMessageUIEvent(final UiEvent event) {
        if (getSessionInfo() == null) {
            return;
        }
        List<IMBaseMessage> messages = null;
        switch (event.getKind()) {
            case SHOW_TOAST_PROMPT:
                getView().showToast(event.getText());
                break;
            case SEND_MESSAGE_TO_UI:
                IMMessageEntity msgEntity = event.getMessage();
                sendMessageToUI(msgEntity);
                break;
            case SEND_IMAGE_MSG_LIST_TO_UI:
                final List<IMMessageEntity> imgMsgList = event.getMsgList();
                sendImagesToUI(event.getSessionInfo(), imgMsgList);
                break;
            // The old copy is removed from the list and then shown as a new message; images are
            // uploaded again, and other kinds are sent directly.
            case RESEND_MESSAGE:
                IMMessageEntity message = event.getMessage();
                messages = getMessageDataManager().removeMessage(message);
                if (messages != null) {
                    getView().updateMessages(messages);
                }
                sendMessageToUI(message);
                if (message instanceof IMImageMessage) {
                    getImSendManager().uploadAndSendImage((IMImageMessage) message);
                } else {
                    getImSendManager().sendMessage(message);
                }
                break;
            // The session is checked again here and must match the message's session; then the
            // list entry is replaced and the message is written to the database.
            case UPDATE_MESSAGE:
                IMMessageEntity msgItem = event.getMessage();
                if (msgItem != null) {
                    ChatView view = getView();
                    if (getSessionInfo() != null
                            && msgItem.getSessionId().equals(getSessionInfo().getSessionId())) {
                        messages = getMessageDataManager().updateMessage(msgItem);
                        if (messages != null) {
                            view.updateMessages(messages);
                        }
                        IMDBApi.getInstance().insertOrUpdateMessage(msgItem);
                    }
                }
                break;
            // Clears the input field, the stored draft and the dirty flag together, so
            // persistDraft has nothing left to report.
            case CLEAR_MESSAGE_EDIT_DRAFT:
                getView().setInputText("");
                saveDraft("");
                setDraftDirty(false);
                break;
            case SCROLL_TO_BOTTOM:
                getView().scrollToLastMessage();
                break;
            default:
                break;
        }
    }

    /**
     * An event without a session applies to the current session; otherwise the session ids must
     * match.
     */
    @Subscribe
    public void recvMessageSettingEvent(SessionStatusEvent event) {
        SessionInfo info = event.getSessionInfo();
        if (getSessionInfo() == null) {
            return;
        }
        // Each status kind updates both the SessionInfo and the matching view control, keeping the
        // two in step.
        if (info == null || info.getSessionId().equals(getSessionInfo().getSessionId())) {
            switch (event.getKind()) {
                case RECV_UP_MESSAGE_STATUS_CHANGE:
                    getSessionInfo().setTop(event.isChecked());
                    getView().setSettingTop(event.isChecked());
                    break;
                case RECV_DISTURB_STATUS_CHANGE:
                    getSessionInfo().setIsDND(event.isChecked());
                    getView().setMuted(event.isChecked());
                    break;
                case RECV_FORBIDDEN_STATUS_CHANGE:
                    getSessionInfo().setForbidden(event.isChecked());
                    getView().setForbidden(event.isChecked());
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * A kick event shows the same dialog as onStart; picked images go to the send manager.
     */
    @Subscribe
    public void recvMessageBizEvent(EventMessage event) {
        switch (event.getKind()) {
            case LOGIN_KICK:
                checkKickout();
                break;
            case SEND_IMAGES:
                MessageSendManager.getInstance().sendPickedPhotos(event.getImages());
                break;
            // A confirmed goods send records the message, just as parseTalkUri does for a goods id
            // found in the URI.
            case RECV_SEND_GOODS_CONFIRM: {
                IMBaseMessage message = event.getMessage();
                if (message instanceof GoodsMessage) {
                    setGoodsSent(true);
                    setGoodsMessage((GoodsMessage) message);
                }
            }
            break;

            default:
                break;
        }
    }

    @Subscribe
    public void recvGroupBizEvent(GroupBizEvent event) {
        if (getSessionInfo() != null) {
            switch (event.getEvent()) {
            default:
                break;
            }
        }
    }

    /**
     * Unread changes may arrive on any thread; off the main thread they are posted as
     * MSG_UPDATE_UNREAD.
     */
    @Subscribe
    public void onEvent(UnreadEvent event) {
        switch (event) {
            case UNREAD_CNT_CHANGE:
                if (isMainThread()) {
                    refreshUnread();
                } else if (mHandler != null) {
                    mHandler.sendEmptyMessage(MSG_UPDATE_UNREAD);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each request code matches a launch in this class: 3023 takePhoto, 5 pickAlbum, 4
     * openLikeList, 8 openGroupSettings, 7 sendToOwnGroup. resultCode is not checked.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 3023:
                // 启动相机返回
                MessageSendManager.getInstance().sendTakePhoto();
                break;
            case 5:
                // 选择图片返回
                getView().setIntent(data);
                break;
            case 4:
                // 发布和收藏后返回
                MessageSendManager.getInstance().handleReleaseLikeIntent(data);
                break;
            case 8:
                handleGroupResult(data);
                break;
            case 7:
                MessageSendManager.getInstance().handleJoinGroupIntent(data);
            default:
                break;
        }
    }

    /**
     * Group settings may return a quit flag and a deleted flag, each of which finishes the screen,
     * and a new group name that retitles it.
     */
    private void handleGroupResult(final Intent data) {
        if (data != null) {
            boolean finishItself = data.getBooleanExtra("QUIT_GROUP", false);
            String groupName = data.getStringExtra("GROUP_NAME");
            boolean deleted = data.getBooleanExtra("RECEIVE_GROUP_DEL", false);
            finishIfQuit(finishItself);
            setGroupNameTitle(groupName);
            if (deleted)
                getView().finish();
        }
    }

    private void finishIfQuit(boolean finishItself) {
        if (finishItself) {
            getView().finish();
        }
    }

    private void setGroupNameTitle(String groupName) {
        if (!TextUtils.isEmpty(groupName)) {
            setTitle(groupName);
        }
    }

    /**
     * The new name is read from IMGroupManager's cache; when the cache lacks the group, the title
     * stays as it is.
     */
    private void onGroupModified(String targetId) {
        GroupContact groupContact = IMGroupManager.getInstance().findGroup(targetId);
        if (groupContact != null) {
            setGroupNameTitle((groupContact.getName()));
        }
    }

    /**
     * setTitle is skipped when the view's isRightText reports the group name.
     */
    private void refreshGroupTitle() {
        SessionInfo sessionInfo = getSessionInfo();
        if (sessionInfo != null && sessionInfo.getContactType() == GroupContact.CONTACT_TYPE) {
            GroupContact contact = IMGroupManager.getInstance().findGroup(sessionInfo.getTargetId());
            if (contact != null && !getView().isRightText(contact.getName())) {
                setTitle(contact.getName());
            }
        }
    }

    /**
     * Shows a dialog that cannot be cancelled, and its button finishes the screen; nothing is
     * shown while the screen is already finishing.
     */
    private void onGroupDeleted(String targetId) {
        if (getSessionInfo() == null || getSessionInfo().getContactType() != GroupContact.CONTACT_TYPE) {
            return;
        }
        // 群已被解散
        if (getSessionInfo().getTargetId().equals(targetId)) {
            // A dialog built for a finishing activity would have no window left to show in.
            if (getView().isFinishing())
                return;
            String format = getStringRes(R.string.contact_group_deleted);
            format = String.format(format, getContactEntity().getName());
            ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(
                    getView().getContext());
            builder.setSubTitleText(format).setPositiveButtonText(
                    getStringRes(R.string.chat_group_deleted_button));
            ConfirmDialog confirmDialog = builder.build();
            confirmDialog.setCancelable(false);
            confirmDialog.setOnButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
                /**
                 * "返回"
                 *
                 * @param confirmDialog
                 */
                @Override
                public void onOKButtonClick(ConfirmDialog confirmDialog) {
                    confirmDialog.dismiss();
                    getView().finish();
                }

                @Override
                public void onCancelButtonClick(ConfirmDialog confirmDialog) {
                }
            });
            confirmDialog.show();
        }
    }

    /**
     * The group is fetched again to see whether the login user is still the owner, an admin or a
     * normal member.
     */
    private void onGroupQuit(final String targetId) {
        IMGroupManager.getInstance().reqGroupInfo(targetId, new IMValueCallback<GroupContact>() {
            @Override
            public void onSuccess(GroupContact groupContact) {
                String loginUserId = IMConnApi.getInstance().getLoginUserId();
                String ownerId = groupContact.getOwnerId();
                ArrayList<String> normalIds = groupContact.getNormalIdList();
                ArrayList<String> adminIds = groupContact.getAdminIdList();
                // If the user is in none of the three roles, input is disabled and the screen
                // stays open.
                if (!(loginUserId.equals(ownerId) || normalIds.contains(loginUserId) || adminIds.contains(loginUserId))) {
                    getView().disableInput();
                }
            }

            @Override
            public void onFailure(int errorType, String responseMessage) {
                // Only error type 5 leads to clearUserState and the exit toast; other errors
                // change nothing.
                if (errorType == 5) {
                    clearUserState();
                    getView().showToast(getStringRes(R.string.contact_group_exit));
                }
            }
        });
    }

    private void clearUserState() {
        if (getSessionInfo() == null || getSessionInfo().getContactType() != GroupContact.CONTACT_TYPE) {
            // The title bar is cleared only when the current session is missing or is not a group.
            getView().clearTitleBarSides();
        }
    }

    private void onGroupJoin(String targetId) {
        IMGroupManager.getInstance().reqGroupInfo(targetId, new IMValueCallback<GroupContact>() {
            @Override
            public void onSuccess(GroupContact groupContact) {
            }

            @Override
            public void onFailure(int errorType, String responseMessage) {

            }
        });
    }

    /**
     * The group is reloaded from IMGroupManager, so refreshContact redraws the header with the
     * current applier count.
     */
    private void onGroupApply(String targetId) {
        if (targetId.equals(getSessionInfo().getTargetId())) {
            ContactEntity contactEntity = getContactEntity();
            if (contactEntity != null && contactEntity.getContactType() == GroupContact.CONTACT_TYPE) {
                GroupContact groupContact = IMGroupManager.getInstance().findGroup(contactEntity.getTargetId());
                if (groupContact != null) {
                    setContactEntity(groupContact);
                    refreshContact();
                }
            }
        }
    }

    /**
     * Admin changes alter whether the login user sees the manager header, so the group is reloaded
     * and redrawn.
     */
    private void onGroupAdminSet(String targetId) {
        if (targetId.equals(getSessionInfo().getTargetId())) {
            ContactEntity contactEntity = getContactEntity();
            if (contactEntity != null && contactEntity.getContactType() == GroupContact.CONTACT_TYPE) {
                GroupContact groupContact = IMGroupManager.getInstance().findGroup(contactEntity.getTargetId());
                if (groupContact != null) {
                    setContactEntity(groupContact);
                    refreshContact();
                }
            }
        }
    }

    /**
     * Works like onGroupDeleted, but uses the removed-user text, which needs no name.
     */
    private void onGroupKicked(String targetId) {
        if (getSessionInfo() == null || getSessionInfo().getContactType() != GroupContact.CONTACT_TYPE) {
            return;
        }
        if (getSessionInfo().getTargetId().equals(targetId)) {
            if (getView().isFinishing())
                return;
            String format = getStringRes(R.string.group_user_removed);
            ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(
                    getView().getContext());
            builder.setSubTitleText(format).setPositiveButtonText(
                    getStringRes(R.string.chat_group_deleted_button));
            ConfirmDialog confirmDialog = builder.build();
            confirmDialog.setCancelable(false);
            confirmDialog.setOnButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
                /**
                 * "返回"
                 *
                 * @param confirmDialog
                 */
                @Override
                public void onOKButtonClick(ConfirmDialog confirmDialog) {
                    confirmDialog.dismiss();
                    getView().finish();
                }

                @Override
                public void onCancelButtonClick(ConfirmDialog confirmDialog) {
                }
            });
            confirmDialog.show();
        }
    }

    /**
     * Does nothing without a contact; otherwise it redraws the header, the unread subtitle and the
     * user panel.
     */
    private void refreshContact() {
        ContactEntity contactEntity = getContactEntity();
        if (contactEntity != null) {
            updateHeader(contactEntity);
            refreshUnread();
            updateUserPanel();
        }
    }

    /**
     * The count is DataModel's total unread count: 5 formats chat_unread_count with 5, and 0
     * clears the subtitle.
     */
    private void refreshUnread() {
        int unread = DataModel.getInstance().getUnreadMessageCount();
        if (unread > 0) {
            String unreadString = String.format(getStringRes(R.string.chat_unread_count), unread);
            getView().setSubtitle(unreadString);
        } else {
            getView().setSubtitle("");
        }
    }

    /**
     * The contact type and the class must both match; a contact that matches neither pair leaves
     * the header unchanged.
     */
    private void updateHeader(ContactEntity contactEntity) {
        if (contactEntity == null) {
            getView().clearRightText();
        } else if (contactEntity.getContactType() == GroupContact.CONTACT_TYPE
                && contactEntity instanceof GroupContact) {
            updateGroupHeader((GroupContact) contactEntity);
        } else if (contactEntity.getContactType() == ShopContact.CONTACT_TYPE
                && contactEntity instanceof ShopContact) {
            updateShopHeader((ShopContact) contactEntity);
        } else if (contactEntity.getContactType() == UserContact.CONTACT_TYPE
                && contactEntity instanceof UserContact) {
            updateUserHeader((UserContact) contactEntity);
        }

    }

    /**
     * Users that are not system roles get the keyboard icon, which toggles the drawer; system
     * users get no right-hand control.
     */
    private void updateUserHeader(final UserContact contactEntity) {
        if (contactEntity != null && !RoleFactory.getInstance().isSysRole(contactEntity.getRoleType())) {
            getView().hideRightText();
            getView().setRightImage(R.drawable.keyboard_icon);
            getView().setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getView().toggleDrawer();
                }
            });
        } else {
            getView().hideRightText();
        }
    }

    /**
     * Plain members see the off-switch text; the owner and admins see the on-switch text and the
     * applier badge.
     */
    private void updateGroupHeader(final GroupContact groupContact) {
        String loginUserId = IMConnApi.getInstance().getLoginUserId();
        if (!IMGroupManager.getInstance().isGroupOwner(loginUserId, groupContact.getTargetId())
                && !IMGroupManager.getInstance().isGroupAdmin(loginUserId, groupContact.getTargetId())) {
            getView().setRightText(getStringRes(R.string.group_message_off_switch));
            getView().hideRightImage();
        } else {
            getView().setRightText(getStringRes(R.string.group_message_on_switch));
            getView().hideRightImage();
            int applierNum = groupContact.getApplierNum();
            if (applierNum > 0) {
                // The applier badge is capped: 7 shows "7" and 150 shows "99+". With no appliers,
                // hideNameText runs instead.
                String applierNumString = applierNum > 99 ? "99+" : "" + applierNum;
                getView().setSessionName(applierNumString);
            } else {
                getView().hideNameText();
            }
        }
        // Either text opens group settings after hiding the keyboard; openGroupSettings decides on
        // the manager role from the text shown.
        getView().setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                openGroupSettings(groupContact);
            }
        });
    }

    /**
     * Both branches hide the right text, and a known shop also gets the keyboard icon that toggles
     * the drawer.
     */
    private void updateShopHeader(ShopContact shopContact) {
        if (shopContact == null) {
            getView().hideRightText();
        } else {
            getView().hideRightText();
            getView().setRightImage(R.drawable.keyboard_icon);
            getView().setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getView().toggleDrawer();
                }
            });
        }
    }

    /**
     * Any failure, such as a view that has no window token, is printed and otherwise ignored.
     */
    public void hideKeyboard(View v) {
        try {
            if (inputMethodManager == null) {
                inputMethodManager = (InputMethodManager) getView().getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
            }
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Both sub-panels are updated only while the bottom bar is shown.
     */
    public void refreshMenu() {
        updateGroupMenu();
        updateEvaluateButton();
    }

    /**
     * The first sub-panel shows for a non-group session when the login user has recent own-group
     * sessions; otherwise it is hidden.
     */
    private void updateGroupMenu() {
        if (getView().isBottomBarShown()) {
            if (getSessionInfo() != null && getSessionInfo().getContactType() != GroupContact.CONTACT_TYPE) {
                List<SessionInfo> list = IMSessionManager.getInstance().getOwnGroupRecentList(
                        IMConnApi.getInstance().getLoginUserId());
                if (list != null && list.size() > 0) {
                    getView().showFirstSubPanel();
                    return;
                }
            }
            getView().hideFirstSubPanel();
        }
    }

    /**
     * The second sub-panel shows only when the session's target id equals one fixed id; otherwise
     * it is hidden.
     */
    private void updateEvaluateButton() {
        if (getView().isBottomBarShown()) {
            if (getSessionInfo() != null) {
                String targetID = getSessionInfo().getTargetId();
                if (!TextUtils.isEmpty(targetID) && targetID.equals("14ejg")) {
                    getView().showSecondSubPanel();
                    return;
                }
            }
            getView().hideSecondSubPanel();
        }
    }

    /**
     * A non-empty message that does not contain "msg" is shown as it is. Otherwise the message is
     * parsed as JSON and its status.msg is shown, as with {"status":{"msg":"x"}}, which shows x.
     */
    public void onRequestEvaluationFailed(int errorType, String responseMessage) {
        IMLogger.error(TAG, "reqEvalutionId#onFailure(%d,%s)", errorType,
                responseMessage);
        if (!TextUtils.isEmpty(responseMessage) && !responseMessage.contains("msg"))
            getView().showToast(responseMessage);
        else {
            // An empty message, or JSON that lacks status.msg, ends with the generic request-error
            // toast.
            JSONObject mJson;
            try {
                if (!TextUtils.isEmpty(responseMessage)) {
                    mJson = new JSONObject(responseMessage);
                    mJson = (JSONObject) mJson.get("status");
                    String msg = mJson.getString("msg");
                    getView().showToast(msg);
                } else {
                    getView().showToast("数据请求出错");
                }

            } catch (JSONException e) {
                e.printStackTrace();
                getView().showToast("数据请求出错");
            }
        }
    }

    /**
     * Null data shows the network error, and an empty result id shows the evaluation-id failure;
     * nothing is done without a session.
     */
    public void onEvaluationMeta(RequestEvaluationMeta data) {
        if (data == null) {
            getView().showToast(getStringRes(R.string.network_error));
        } else {
            if (getSessionInfo() != null) {
                RequestEvaluationMeta.Result result = data.getResult();
                if (!TextUtils.isEmpty(result.id)) {
                    String textstr = MessageBuilder.getInstance().buildEvaluateContent(getSessionInfo().getTargetId(), result.id);
                    IMJsonMessage msg = MessageBuilder.getInstance().buildJsonMessage(getSessionInfo(), textstr);
                    if (msg != null) {
                        // The built message goes out as a SEND_MESSAGE_TO_UI event, so
                        // recvMessageUIEvent displays and stores it like any sent message.
                        msg.setStatus(5);
                        EventBus.getInstance().post(new UiEvent(UiEvent.ChatAction.SEND_MESSAGE_TO_UI, msg));
                    }
                } else {
                    getView().showToast(getStringRes(R.string.request_evaluation_id_failed));
                }
            }
        }
    }

    /**
     * Posts the session's target as shopId; the callbacks route to onEvaluationMeta and
     * onRequestEvaluationFailed.
     */
    public void requestEvaluation() {
        if (getSessionInfo() == null) {
            getView().showToast(getStringRes(R.string.evaluate_failed));
        } else {
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("shopId", getSessionInfo().getTargetId());
            // The "_" value is the current time in milliseconds, so every request carries a
            // different parameter set.
            paramsMap.put("_", String.valueOf(System.currentTimeMillis()));
            BaseApi.getInstance().post("https://www.shop.example/nmapi/im/v2/auth/launch",
                    paramsMap, RequestEvaluationMeta.class, true, new UICallback() {
                        @Override
                        public void onSuccess(Object data) {
                            onEvaluationMeta((RequestEvaluationMeta) data);
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            onRequestEvaluationFailed(code, message);
                        }
                    });
        }
    }

    /*
     * 取列表中的第一个群
     * */
    private void sendToGroup(SessionInfo sessionInfo, List<SessionInfo> sessionList) {
        // Only the first session in the list is used, so callers must pass a non-empty list. A
        // cached group is sent at once; otherwise it is fetched, and a failed fetch sends nothing.
        String groupId = sessionList.get(0).getTargetId();
        final GroupContact groupContact = IMGroupManager.getInstance().findGroup(groupId);
        if (groupContact != null) {
            String groupName = MessageBuilder.getInstance().buildGroupContent(groupContact);
            if (!TextUtils.isEmpty(groupName)) {
                getImSendManager().createJsonMessage(sessionInfo, groupName);
            }
        } else {
            IMGroupManager.getInstance().reqGroupInfo(groupId, new IMValueCallback<GroupContact>() {
                @Override
                public void onSuccess(GroupContact groupContact) {
                    String groupName = MessageBuilder.getInstance().buildGroupContent(groupContact);
                    if (!TextUtils.isEmpty(groupName)) {
                        getImSendManager().createJsonMessage(sessionInfo, groupName);
                    }
                }

                @Override
                public void onFailure(int errorType, String responseMessage) {
                }
            });
        }
    }

    /**
     * Only messages of the open session are handled; others are ignored.
     */
    private void sendMessageToUI(final IMMessageEntity msgEntity) {
        IMLogger.debug("@resendManager@", "sendMessageToUI  start msg:" + msgEntity);
        if (msgEntity != null && getSessionInfo() != null
                && getSessionInfo().getSessionId().equals(msgEntity.getSessionId())) {
            if (msgEntity instanceof IMTextMessage) {
                NovaManager.sharedInstance().processTextMessage(getView().getContext(),
                        (IMTextMessage) msgEntity);
            }
            IMLogger.debug("@resendManager@", "sendMessageToUI addNewMessageToUI:" + msgEntity);
            getView().addMessage(msgEntity);
            IMDBApi.getInstance().insertOrUpdateMessage(msgEntity);
            // After display and storage, the sending flag is reset and the forbidden check runs.
            // Then the session's last message is updated and SESSION_LAST_MSG_CHANGE is posted, so
            // other screens refresh.
            DataModel.getInstance().setSendingMsgIsOk(false);
            getNovaManager().handleForbiddenSession(msgEntity);
            getView().scrollToLastMessage();
            IMSessionManager.getInstance().updateSessionByMsg(msgEntity, false);
            EventBus.getInstance().post(
                    new MessageEvent(
                            MessageEvent.Event.SESSION_LAST_MSG_CHANGE));
            getView().fadeOutSellerInfo();
            IMLogger.debug("@resendManager@", "sendMessageToUI end:" + msgEntity);
        }
    }

    /**
     * The list is updated and shown on the calling thread; storing, updating the session and
     * sending run on a new background thread.
     */
    private void sendImagesToUI(final SessionInfo session,
                                              final List<IMMessageEntity> messageList) {
        if (session != null && getSessionInfo() != null
                && getSessionInfo().getSessionId().equals(session.getSessionId())) {
            final List<IMBaseMessage> displayList = getMessageDataManager().updateMessage(messageList, true);
            getView().prependMessages(displayList);
            getView().hideInputPanels();
            // The worker reads element 0 of both lists, so the message list must not be empty.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    IMDBApi.getInstance().batchInsertOrUpdateMessage(messageList);
                    DataModel.getInstance().setSendingMsgIsOk(false);
                    getNovaManager().handleForbiddenSession(messageList.get(0));
                    IMSessionManager.getInstance().updateSessionByMsg((IMMessageEntity) displayList.get(0), false);
                    EventBus.getInstance().post(new MessageEvent(MessageEvent.Event.SESSION_LAST_MSG_CHANGE));
                    MessageSendManager.getInstance().sendImageMessages(messageList);
                }
            }).start();

        }
    }

    /**
     * Creates a session for the target saved by parseTalkUri; on success it opens it and then
     * reports the callback's pending type.
     */
    public void createSession(final MessageSendManager.SessionCallback callback) {
        IMSessionManager.getInstance().reqCreateSession(getTargetId(),
                getTargetType(), new IMValueCallback<SessionInfo>() {
                    @Override
                    public void onSuccess(SessionInfo sessionInfo) {
                        onSessionInfo(sessionInfo);
                    }

                    private void onSessionInfo(SessionInfo sessionInfo) {
                        if (sessionInfo != null) {
                            activateSession(sessionInfo);
                            if (callback != null) {
                                callback.onSessionCreated(callback.getPendingType());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorType, String responseMessage) {
                        if (getView() != null) {
                            getView().showToast("会话创建失败");
                        }
                    }
                });
    }

    /**
     * The session is set at once, so callers see it before openSession's view work has run.
     */
    private void activateSession(SessionInfo sessionInfo) {
        if (sessionInfo != null) {
            setSessionInfo(sessionInfo);
            DataModel.getInstance().setNovaTargetSession(sessionInfo);
            // openSession always runs on the main thread, either directly or through
            // MSG_OPEN_SESSION.
            if (isMainThread()) {
                openSession(getSessionInfo());
            } else {
                Message message = Message.obtain();
                message.obj = sessionInfo;
                message.what = MSG_OPEN_SESSION;
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * Drafts are kept per session under "im_edit_text_" plus the session id; session s42 uses
     * im_edit_text_s42.
     */
    private void restoreDraft() {
        if (getSessionInfo() != null && getView().getContext() != null) {
            // Emoji markup is turned into small emoji before display, and the raw text is kept as
            // savedDraft for later comparison.
            String draft = SharedPrefsHelper.getStringWithDefault(getView().getContext(),
                    "im_msg_edit_str_save_name",
                    "im_edit_text_" + getSessionInfo().getSessionId(), "");
            if (!TextUtils.isEmpty(draft)) {
                SpannableString ss = new SpannableString(draft);
                CharSequence charSequence = EmojiParser.getInstance().parseSmall(getView().getContext(), ss);
                getView().setInputContent(charSequence);
                setDraftDirty(true);
                savedDraft = draft;
            }
        }
    }

    /**
     * Non-empty text is saved only when it differs from savedDraft; a restored "hi" left unchanged
     * writes nothing.
     */
    private void persistDraft() {
        String content = getView().getInputText();
        if (!TextUtils.isEmpty(content)) {
            if (!savedDraft.equals(content)) {
                saveDraft(content);
                EventBus.getInstance().post(
                        new ContactCacheEvent(ContactCacheEvent.ContactAction.UPDATE_CONTACT_CACHE));
            }
        } else if (isDraftDirty()) {
            // Empty input with the dirty flag set only posts the cache update; the stored draft is
            // not changed here.
            EventBus.getInstance()
                    .post(new ContactCacheEvent(ContactCacheEvent.ContactAction.UPDATE_CONTACT_CACHE));
        }
    }

    /**
     * Without a session nothing is saved, since the key needs the session id.
     */
    public void saveDraft(String draft) {
        if (getSessionInfo() != null) {
            SharedPrefsHelper.putString(getView().getContext(),
                    "im_msg_edit_str_save_name",
                    "im_edit_text_" + getSessionInfo().getSessionId(), draft);
        }
    }

    public void setLoadingVisible(boolean visible) {
        if (visible) {
            getView().showLoadingProgress();
        } else {
            getView().hideLoadingProgress();
        }
    }

    /**
     * Returns true whenever IMConnApi reports a kickout, even when no dialog is shown because the
     * screen is finishing.
     */
    public boolean checkKickout() {
        boolean kicked = false;
        if (IMConnApi.getInstance().isKickout()) {
            if (!getView().isFinishing()) {
                ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(
                        getView().getContext());
                builder.setSubTitleText(getStringRes(R.string.user_offline)).setPositiveButtonText(
                        getStringRes(R.string.chat_group_deleted_button));
                ConfirmDialog confirmDialog = builder.build();
                confirmDialog.setOnButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
                    /**
                     * "返回"
                     *
                     * @param confirmDialog
                     */
                    @Override
                    public void onOKButtonClick(ConfirmDialog confirmDialog) {
                        confirmDialog.dismiss();
                    }

                    @Override
                    public void onCancelButtonClick(ConfirmDialog confirmDialog) {
                    }
                });
                confirmDialog.setCanceledOnTouchOutside(false);
                confirmDialog.show();
            }
            // The button only dismisses the dialog; the screen itself stays open.
            kicked = true;
        }
        return kicked;
    }

    /**
     * 判断手机离耳朵的距离来制定相应的操作
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Reroutes only while audio plays and audioMode is normal. A reading of 0 means the phone
        // is near and selects the earpiece; any other value selects the speaker.
        if (isAudioPlaying()) {
            if (event != null) {
                float distance = event.values[0];
                if (audioMode == AudioManager.MODE_NORMAL) {
                    // Each sensor event reroutes and shows a tip, even when the route is already
                    // the one chosen.
                    if (distance != 0.0){
                        switchToSpeaker();
                    }else{
                        switchToEarpiece();
                    }
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Decides from the current system mode, not from audioMode, then stores the new choice in
     * audioMode.
     */
    public void toggleAudioRoute() {
        if (mAudioManager.getMode() == AudioManager.MODE_NORMAL) {
            audioMode = AudioManager.MODE_IN_COMMUNICATION;
            switchToEarpiece();
        } else {
            audioMode = AudioManager.MODE_NORMAL;
            switchToSpeaker();
        }
    }

    /**
     * The progress layout is shown while the earpiece route is active, as in applyAudioMode's
     * non-normal branch.
     */
    private void switchToEarpiece() {
        getView().showProgressLayout();
        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        mAudioManager.setSpeakerphoneOn(false);
        getView().showTip(getStringRes(R.string.tip_switch_to_earpiece), 1000);
    }

    /**
     * The opposite of switchToEarpiece: normal mode, speaker on, progress layout hidden.
     */
    private void switchToSpeaker() {
        getView().hideProgressLayout();
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
        mAudioManager.setSpeakerphoneOn(true);
        getView().showTip(getStringRes(R.string.tip_switch_to_speaker), 1000);
    }

    /**
     *
     * @return boolean
     */
    public boolean isAudioPlaying() {
        // Playback is inferred from AnimationCache's current key, which onStop and stopAudio reset
        // to empty.
        return !TextUtils.isEmpty(AnimationCache.getInstance().getCurrentKey());
    }

    /**
     * Does nothing for an empty path.
     */
    public void stopAudio(String mAbsolutePath) {
        if (!TextUtils.isEmpty(mAbsolutePath)) {
            AnimationCache cache = AnimationCache.getInstance();
            HashMap<String, AnimationDrawable> maps = cache.getAnimationDrawables();
            String key = cache.getCurrentKey();
            if (maps.containsKey(mAbsolutePath)) {
                AnimationDrawable anima = maps.get(mAbsolutePath);
                // The animation is stopped, reset to its first frame and dropped from the map only
                // when it is still running.
                if (anima != null && anima.isRunning()) {
                    anima.stop();
                    anima.selectDrawable(0);
                    maps.remove(mAbsolutePath);
                }
            }
            if (key != null && key.equals(mAbsolutePath)) {
                cache.setCurrentKey("");
            }
        }
    }

    /**
     * The tips count plus the history page size.
     */
    public int getTotalUnread() {
        return messageDataManager.getTipCount() + MessageHistoryManager.getInstance().getPageSize();
    }

    /**
     * One own group is sent at once; several open a picker under request code 7; none does
     * nothing.
     */
    public void sendToOwnGroup() {
        if (getSessionInfo() != null) {
            String loginUserId = IMConnApi.getInstance().getLoginUserId();
            List<SessionInfo> sessionList = IMSessionManager.getInstance().getOwnGroupRecentList(loginUserId);
            if (sessionList != null && sessionList.size() != 0) {
                if (sessionList.size() == 1) {
                    sendToGroup(getSessionInfo(), sessionList);
                } else {
                    Intent intent = new Intent(getView().getContext(),
                            SendJoinGroupFragmentActivity.class);
                    getView().startActivityForResult(intent, 7);
                }
            }
        }
    }

    private void openGroupSettings(GroupContact groupContact) {
        if (groupContact != null) {
            // isManager comes from the view's isRightText check on the off-switch text, the text
            // updateGroupHeader shows to users who are neither owner nor admin. inGroup is false
            // for login-user status 1 or 2.
            boolean isManager = !getView().isRightText(getStringRes(R.string.group_message_off_switch));
            int status = groupContact.getLoginUserStatus();
            boolean inGroup = status != 1 && status != 2;
            IMMgjGroupContact groupUser = MgjGroupManager.getInstance().findMgjGroup(groupContact.getTargetId());
            // The result comes back under request code 8 and is handled by handleGroupResult.
            Intent intent = new Intent(getView().getContext(), GroupFragmentActivity.class);
            intent.putExtra("IS_MANAGER", isManager);
            intent.putExtra("GROUP_USER", groupUser);
            intent.putExtra("SESSION_INFO", getSessionInfo());
            intent.putExtra("IN_GROUP", inGroup);
            getView().startActivityForResult(intent, 8);
        }
    }

    /**
     * The picked data comes back under request code 5 and replaces the view's intent.
     */
    public void pickAlbum() {
        EventTracker.logEvent("0x700000a0");
        Intent intent = new Intent(getView().getContext(), AlbumPickActivity.class);
        getView().startActivityForResult(intent, 5);
        getView().overrideTransition(R.integer.ACTIVITY_ANIMATE_TIME,
                R.integer.ACTIVITY_ANIMATE_ALPHA);
    }

    /**
     * With no external storage mounted, only a toast is shown and no camera is started.
     */
    public void takePhoto() {
        if (!DeviceUtil.isExternalStorageMounted()) {
            CustomToast.makeText(getView().getContext(),
                    getStringRes(R.string.p2_setting_no_sdcard_info),
                    Toast.LENGTH_SHORT).show();
        } else {
            EventTracker.logEvent("0x7000009e");
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            String savePath = DeviceUtil.getExternalFilePath("images", System.currentTimeMillis()
                    + ".jpg");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(savePath)));
            // The path is stored before launch, so sendTakePhoto can find the file when request
            // code 3023 returns; the name is the current time in milliseconds plus ".jpg".
            MessageSendManager.getInstance().setTakePhotoPath(savePath);
            getView().startActivityForResult(intent, 3023);
        }
    }

    /**
     * The logged event id depends on isSendLike; the result returns under request code 4.
     */
    public void openLikeList(boolean isSendLike) {
        if (isSendLike) {
            EventTracker.logEvent("0x7000009f");
        } else {
            EventTracker.logEvent("0x7000009a");
        }
        Intent intent = new Intent(getView().getContext(), MyReleaseLikeActivity.class);
        intent.putExtra("IS_SEND_LIKE", isSendLike);
        getView().startActivityForResult(intent, 4);
    }

    /**
     * A shop goes to its owner's user page and a user to their own; type 2 targets equal to the
     * fixed id go nowhere.
     */
    public void openUserProfile() {
        if (getContactEntity() != null) {
            int type = getContactEntity().getContactType();
            if (type == 2) {
                String targetId = getContactEntity().getTargetId();
                // A shop that is not in the cache, or has no owner id, is only logged.
                if (!TextUtils.isEmpty(targetId) && !targetId.equals("14ejg") && !TextUtils.isEmpty(targetId)) {
                    ShopContact shopContact = IMShopManager.getInstance().findContact(targetId);
                    if (shopContact != null && !TextUtils.isEmpty(shopContact.getShopOwnerId())) {
                        String uri = "mgj://user?uid=" + shopContact.getShopOwnerId();
                        UriNavigator.toUri(getView().getContext(), uri);
                    } else {
                        IMLogger.error(TAG, "##MessageSetting## toPageByUri uri is null");
                    }
                }
            } else if (type == 1) {
                String uri = "mgj://user?uid=" + getContactEntity().getTargetId();
                if (!TextUtils.isEmpty(uri)) {
                    UriNavigator.toUri(getView().getContext(), uri);
                }
            }
        }
    }

    /**
     * 商店主页
     */
    public void openShop() {
        // Only shop contacts, type 2, navigate; UriNavigator builds the page from the shop key.
        if (getContactEntity() != null) {
            int type = getContactEntity().getContactType();
            if (type == 2) {
                String shopKey = getContactEntity().getTargetId();
                UriNavigator
                        .toFormattedUriByKey(getView().getContext(), shopKey);
            }
        }
    }

    /**
     * Only group sessions open the goods page, which gets the contact's name and the group id.
     */
    public void openGoodsWaterfall() {
        if (getSessionInfo() != null) {
            if (getSessionInfo().getContactType() == GroupContact.CONTACT_TYPE) {
                Intent intent = new Intent(getView().getContext(),
                        GroupGoodsWaterFallActivity.class);
                String title = getContactEntity().getName();
                intent.putExtra("groupName", title);
                intent.putExtra("groupID", getSessionInfo().getTargetId());
                getView().startActivity(intent);
            }
        }
    }

    /**
     * Off the main thread, the goods count refresh is posted as MSG_GROUP_GOODS.
     */
    public void refreshView() {
        if (isMainThread()) {
            refreshGoodsCount();
        } else if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_GROUP_GOODS);
        }
    }

    /**
     * Compares loopers to choose between a direct refresh and posting to mHandler.
     */
    private boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Message codes for mHandler; each must stay distinct so that handleMessage's switch picks the
     * right refresh.
     */
    private static final int MSG_OPEN_SESSION = 24;
    private static final int MSG_UPDATE_CONTACT = 23;
    private static final int MSG_UPDATE_UNREAD = 25;
    private static final int MSG_GROUP_GOODS = 22;

    /**
     * Passes the string resource id to setTitleColor; every connection and server prompt goes
     * through here.
     */
    private void showPromptRes(final int strId) {
        getView().setTitleColor(strId);
    }

    private void setTitle(final String title) {
        getView().showTitleText(title);
    }

    /**
     * Resolves strings through the current view's context.
     */
    protected String getStringRes(final int strId) {
        return getView().getContext().getResources().getString(strId);
    }

    public boolean isDraftDirty() {
        return draftDirty;
    }

    public void setDraftDirty(boolean draftDirty) {
        this.draftDirty = draftDirty;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public void setGoodsSent(boolean goodsSent) {
        this.goodsSent = goodsSent;
    }

    public void setGoodsMessage(GoodsMessage goodsMessage) {
        this.goodsMessage = goodsMessage;
    }

    public boolean isGoodsSent() {
        return goodsSent;
    }

    public GoodsMessage getGoodsMessage() {
        return goodsMessage;
    }

    public MessageSendManager getImSendManager() {
        return MessageSendManager.getInstance();
    }

    public MessageTipsManager getMessageDataManager() {
        return messageDataManager;
    }

    public NovaManager getNovaManager() {
        return novaManager;
    }

    /**
     * Never returns null: a missing view is replaced by a StubChatView, which is kept from then
     * on.
     */
    public ChatView getView() {
        if (view == null) {
            view = new StubChatView();
        }
        return view;
    }

    public RefreshListener getRefreshListener() {
        return refreshListener;
    }

    /**
     * CONTACT unless parseIntent chose SHARE or TALK.
     */
    protected ChatMode getEntryMode() {
        return entryMode;
    }

    public boolean isSessionLoaded() {
        return sessionLoaded;
    }

    public void setSessionLoaded(boolean sessionLoaded) {
        this.sessionLoaded = sessionLoaded;
    }

    public void setView(ChatView view) {
        this.view = view;
    }

    public SessionInfo getSessionInfo() {
        return sessionInfo;
    }

    public void setContactEntity(ContactEntity contactEntity) {
        this.contactEntity = contactEntity;
    }

    public ContactEntity getContactEntity() {
        return contactEntity;
    }

    public void setSessionInfo(SessionInfo sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    public void setHasNewMessage(boolean hasNewMessage) {
        this.hasNewMessage = hasNewMessage;
    }

    public boolean hasNewMessage() {
        return hasNewMessage;
    }
}
