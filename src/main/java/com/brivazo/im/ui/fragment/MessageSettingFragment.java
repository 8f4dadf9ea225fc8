/*
 * Builds the settings panel for one chat session. It shows the other party's name, avatar and
 * intro, lets the user pin, mute or block the session, and lets them report the contact. Session
 * and contact come from the MessagePresenter in onCreate, and the views are bound and filled in
 * onCreateView. Each checkbox change becomes an IMSessionManager request: on success the cached
 * SessionInfo flag is updated and events are posted on EventBus; on failure the checkbox is reset
 * from the session on the main thread. Blocking first asks the server about unfinished orders and
 * then asks the user to confirm in a bottom dialog. A static Handler, created in onCreate and
 * cleared in onDestroy by the instance that owns it, brings background results to the UI and
 * accepts messages that reload the session.
 */
package com.brivazo.im.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixronex.utils.MGInfo;
import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.brivazo.im.log.IMLogger;
import com.brivazo.im.nova.RoleFactory;
import com.brivazo.im.nova.UserContactManager;
import com.brivazo.im.nova.event.ContactCacheEvent;
import com.brivazo.im.nova.event.SessionStatusEvent;
import com.brivazo.im.nova.message.stub.StubChatView;
import com.brivazo.im.nova.message.presenter.MessagePresenter;
import com.brivazo.im.biz.data.DataModel;
import com.brivazo.im.biz.task.biz.entity.CheckUncompleteOrderMeta;
import com.brivazo.im.biz.task.biz.entity.OrderInfoMeta;
import com.brivazo.im.nova.entity.IMMgjUserContact;
import com.brivazo.im.ui.activity.MessageActivity;
import com.brivazo.im.ui.base.IMBaseFragment;
import com.brivazo.im.ui.view.adapter.OrderGoodsAdapter;
import com.brivazo.im.ui.view.widget.CustomToast;
import com.brivazo.im.ui.view.widget.DropDownListView;
import com.brivazo.im.ui.view.widget.IMBaseImageView;
import com.brivazo.im.util.ScreenUtils;
import com.brivazo.im.util.UriNavigator;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.imsdk.callback.IMCallBack;
import com.brivazo.imsdk.callback.IMValueCallback;
import com.brivazo.imsdk.data.entity.ContactEntity;
import com.brivazo.imsdk.data.entity.SessionInfo;
import com.brivazo.imsdk.data.entity.ShopContact;
import com.brivazo.imsdk.data.entity.UserContact;
import com.brivazo.imsdk.manager.IMSessionManager;
import com.brivazo.imsdk.manager.IMShopManager;
import com.brivazo.imsdk.manager.IMUserManager;
import com.brivazo.utils2.NetworkUtils2;
import com.brivazo.utils2.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own listener for header clicks and for the three session checkboxes, so the id
 * switches in onClick and onCheckedChanged route every event.
 */
public class MessageSettingFragment extends IMBaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "MessageSettingFragment";

    /**
     * Page numbering for order requests starts at 1, and pageIndex returns to this value in
     * onDestroy.
     */
    private static final int FIRST_PAGE = 1;
    private static final int PAGE_LIMIT = 20;
    public static final int TYPE_TOP = 1;
    public static final int TYPE_FORBIDDEN = 2;
    /**
     * Static, so every instance shares one handler; the latest onCreate installs its own and
     * getHandler exposes it.
     */
    private static Handler handler = null;

    private View dividerTop;

    private View dividerDnd;

    private View dividerForbidden;

    private View dividerOrder;
    //top
    private ImageView backButton = null;
    private TextView reportButton = null;
    private IMBaseImageView avatarView = null;
    private TextView nameView = null;
    private TextView introView = null;
    private RelativeLayout profileLayout = null;
    private RelativeLayout topLayout = null;
    private CheckBox topCheckBox = null;

    //middle
    private RelativeLayout dndLayout = null;
    private CheckBox dndCheckBox = null;

    private RelativeLayout forbiddenLayout = null;
    private CheckBox forbiddenCheckBox = null;
    private TextView orderHintView = null;
    private DropDownListView orderListView = null;
    private OrderGoodsAdapter orderAdapter = null;
    /**
     * Read from the presenter in onCreate and possibly replaced later by MessageHandler; all pin,
     * mute and block flags are compared against and written to this object.
     */
    private SessionInfo targetSession = null;
    /**
     * May be null, in which case initData leaves the profile area unfilled and the order lookup is
     * skipped.
     */
    private ContactEntity targetContact = null;
    private String loginUserId = null;
    /**
     * Overwritten by the page number the server returns in requestOrderInfo.
     */
    private int pageIndex = FIRST_PAGE;
    /**
     * Mirrors the isEnd flag of the last order response; reset in onDestroy.
     */
    private boolean orderListEnd = false;
    private List<OrderInfoMeta.OrderGoods> orderGoods = null;
    private MessagePresenter messagePresenter = null;

    /**
     * Clears the dialog flag so a new instance starts with no dialog outcome recorded.
     */
    public MessageSettingFragment() {
        this.dialogHandled = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Session and contact are read once here, before any view exists; either may be null, and
        // initData then hides or skips the related rows.
        targetSession = getPresenter().getSessionInfo();
        targetContact = getPresenter().getContactEntity();
        loginUserId = IMConnApi.getInstance().getLoginUserId();
        // Created on the main thread during onCreate, so every runnable posted to it runs there.
        initHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.layout_message_setting, container, false);
        // Views must be bound before initData, which writes to them; setting the checkboxes in
        // initData already fires onCheckedChanged.
        bindViews(layoutView);
        initData();
        return layoutView;
    }

    private void bindViews(View v) {
        backButton = (ImageView) v.findViewById(R.id.back_btn);
        reportButton = (TextView) v.findViewById(R.id.report_btn);
        profileLayout = (RelativeLayout) v.findViewById(R.id.profile_layout);
        avatarView = (IMBaseImageView) v.findViewById(R.id.avatar);
        nameView = (TextView) v.findViewById(R.id.user_name);
        introView = (TextView) v.findViewById(R.id.user_intro);
        dividerTop = v.findViewById(R.id.divider_top);
        dividerDnd = v.findViewById(R.id.divider_dnd);
        dividerForbidden = v.findViewById(R.id.divider_forbidden);
        dividerOrder = v.findViewById(R.id.divider_order);

        dndLayout = (RelativeLayout) v.findViewById(R.id.dnd_layout);
        dndCheckBox = (CheckBox) v.findViewById(R.id.dnd_checkbox);
        topLayout = (RelativeLayout) v.findViewById(R.id.top_layout);
        topCheckBox = (CheckBox) v.findViewById(R.id.top_checkbox);
        forbiddenLayout = (RelativeLayout) v.findViewById(R.id.forbidden_layout);
        forbiddenCheckBox = (CheckBox) v.findViewById(R.id.forbidden_checkbox);
        orderHintView = (TextView) v.findViewById(R.id.order_hint);
        orderListView = (DropDownListView) v.findViewById(R.id.order_list_view);

        backButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        profileLayout.setOnClickListener(this);
        topCheckBox.setOnCheckedChangeListener(this);
        dndCheckBox.setOnCheckedChangeListener(this);
        forbiddenCheckBox.setOnCheckedChangeListener(this);
        initOrderList();
    }

    /**
     * Fills the profile header from targetContact and shows the session toggles only when a
     * session exists; it can be run again later by MessageHandler.
     */
    private void initData() {
        if (targetContact == null) {
            return;
        }

        nameView.setText(getDisplayName(targetContact));
        avatarView.setDefaultImageRes(R.drawable.default_avatar);
        avatarView.setAvatarAppend("_100x100.jpg");
        avatarView.setCorner(1);
        avatarView.setImageUrl(targetContact.getAvatar());
        String contactIntro = getContactIntro(targetContact);
        if (TextUtils.isEmpty(contactIntro)) {
            introView.setVisibility(View.GONE);
            // With no cached intro, the profile of a non-system user or of a shop's owner is
            // fetched so that requestUserInfo can fill the intro later; system roles get no intro.
            if (targetContact.getContactType() == UserContact.CONTACT_TYPE
                    && !RoleFactory.getInstance()
                    .isSysRole(((UserContact) targetContact).getRoleType())) {
                requestUserInfo(targetContact.getTargetId());
            } else if (targetContact.getContactType() == ShopContact.CONTACT_TYPE) {
                requestUserInfo(((ShopContact) targetContact).getShopOwnerId());
            }
        } else {

            introView.setVisibility(View.VISIBLE);
            introView.setText(contactIntro);
        }


        // Without a session, the pin, mute and block rows and their dividers are hidden, since
        // every one of those requests needs a session id.
        if (targetSession == null) {
            dndLayout.setVisibility(View.GONE);
            topLayout.setVisibility(View.GONE);
            forbiddenLayout.setVisibility(View.GONE);
            dividerDnd.setVisibility(View.GONE);
            dividerForbidden.setVisibility(View.GONE);
            dividerOrder.setVisibility(View.GONE);
        } else {
            dndLayout.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
            forbiddenLayout.setVisibility(View.VISIBLE);
            dividerDnd.setVisibility(View.VISIBLE);
            dividerForbidden.setVisibility(View.VISIBLE);
            dividerOrder.setVisibility(View.VISIBLE);
            // Checking the boxes here fires onCheckedChanged, but each handler compares the box
            // with these same session flags and sends nothing when they match.
            if (!TextUtils.isEmpty(targetSession.getTargetId())) {
                setTop(targetSession.isTop());
                setDnd(targetSession.isDND());
                setForbidden(targetSession.isForbidden());
            }
        }
    }

    /**
     * These public setters only move the checkbox; the resulting onCheckedChanged call decides
     * whether a request is needed.
     */
    public void setTop(boolean isTop) {
        topCheckBox.setChecked(isTop);
    }

    public void setDnd(boolean isNoDisturb) {
        dndCheckBox.setChecked(isNoDisturb);
    }

    public void setForbidden(boolean isForbidden) {
        forbiddenCheckBox.setChecked(isForbidden);
    }


    /**
     * Attaches an empty OrderGoodsAdapter and makes a tap on a row open that row's parent order.
     */
    private void initOrderList() {
        orderAdapter = new OrderGoodsAdapter(getActivity());
        orderListView.setAdapter(orderAdapter);

        final AdapterView.OnItemClickListener itemListener =
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
                        OrderInfoMeta.OrderGoods item =
                                (OrderInfoMeta.OrderGoods) orderAdapter.getItem(position);
                        // Rows with no adapter item are ignored; otherwise the parent order id is
                        // handed to UriNavigator.
                        if (item != null) {
                            UriNavigator.toFormattedUri(getActivity(), item.getParentOrderId());
                        }
                    }
                };
        orderListView.setOnItemClickListener(itemListener);

    }



    /**
     * Wraps both numbers in a colored font tag, fills them into the order_summary_f format string
     * and renders the result as HTML; for example, 3 orders and 59.9 appear as two highlighted
     * values inside the resource text.
     */
    private void showOrderSummary(int orderNum, float moneySum) {
        orderHintView.setVisibility(View.VISIBLE);
        String orderNumStr = "<font color='#ff5777'>" + orderNum + "</font>";
        String moneySumStr = "<font color='#ff5777'>" + moneySum + "</font>";
        orderHintView.setText(Html.fromHtml(String.format(getString(R.string.order_summary_f),
                orderNumStr, moneySumStr)));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            onBackClick();
        } else if (id == R.id.report_btn) {
            onReportClick();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This runs for user taps and for every programmatic setChecked alike, so the handlers
        // below must cope with calls that only restore the stored state.
        int id = buttonView.getId();
        if (id == R.id.top_checkbox) {
            dealWithTopMessage(isChecked);
        } else if (id == R.id.dnd_checkbox) {
            dealWithUnDisturbMessage(isChecked);
        } else if (id == R.id.forbidden_checkbox) {
            dealWithForbiddenMessage(isChecked);
        }
    }

    private void onBackClick() {
        if (!isAdded()) {
            return;
        }
        // Toggles the chat view's drawer through the presenter; nothing happens once the fragment
        // is no longer added.
        getPresenter().getView().toggleDrawer();
    }

    private void onReportClick() {
        // Reporting needs the logged-in user id and a session; if either is missing, the event is
        // only logged.
        if (TextUtils.isEmpty(loginUserId)) {
            IMLogger.error(TAG, "messageSetting#reportUser loginUser is null");
            return;
        }

        if (targetSession == null) {
            IMLogger.error(TAG, "messageSetting#reportUser targetUser is null");
            return;
        }

        if (getActivity() == null) {
            return;
        }
        // A user session reports its target id directly. A shop session reports the shop owner,
        // looked up in the shop cache, and does nothing if the shop is not cached. Any other
        // contact type is only logged.
        if (targetSession.getContactType() == UserContact.CONTACT_TYPE) {
            //用户举报
            UriNavigator.reportComplaintBasic(getActivity(), "6DB78AE0258BC2C7",
                    "6", targetSession.getTargetId(),
                    MGInfo.getDeviceId());
        } else if (targetSession.getContactType() == ShopContact.CONTACT_TYPE) {
            //店铺举报
            ShopContact contact = IMShopManager.getInstance().findContact(targetSession.getTargetId());
            if (contact != null) {
                String targetUserId = contact.getShopOwnerId();
                UriNavigator.reportComplaintBasic(getActivity(), "6DB78AE0258BC2C7",
                        "6", targetUserId, MGInfo.getDeviceId());
            }
        } else {
            IMLogger.error(TAG, "message#onReportClick wrong param");
        }
    }

    /**
     * Sends a request only when the checkbox differs from the session's stored flag; for example,
     * checked while isTop() is false sends true. A match means code has just restored the state,
     * so nothing is sent.
     */
    private void dealWithTopMessage(boolean isChecked) {
        if (targetSession == null || !isAdded()) {
            IMLogger.debug(TAG, "MessageSetting dealWithUpMessage targetUser is null");
            return;
        }

        boolean oldTop = targetSession.isTop();
        if (isChecked) {
            if (!oldTop) {
                setTopSession(targetSession, true);
            }
        } else {
            if (oldTop) {
                setTopSession(targetSession, false);
            }
        }
    }

    /**
     * Posts a SessionStatusEvent only when this session id appears at least twice in DataModel's
     * active session list; for example, [A, B, A] with session A counts 2 and posts, while [A, B]
     * counts 1 and does not.
     */
    private void notifySessionStatus(SessionStatusEvent.SessionAction action, SessionInfo info,
            boolean isChecked) {
        // Broadcast only when the session occurs more than once in the active session list
        List<String> msgActSession = DataModel.getInstance().getMsgActSessionList();
        // A list with one entry cannot hold the id twice, so the count is skipped.
        if (msgActSession.size() > 1) {
            int typeSize = 0;
            for (String sessionID : msgActSession) {
                if (sessionID.equals(info.getSessionId())) {
                    typeSize++;
                }
            }
            if (1 < typeSize) {
                SessionStatusEvent event = new SessionStatusEvent(action);
                event.setChecked(isChecked);
                event.setSessionInfo(info);
                EventBus.getInstance().post(event);
            }
        }
    }

    /**
     * The checkbox already shows the requested value, so success only records it and notifies.
     * Failure puts the checkbox back from the session, whose flag was never changed.
     */
    private void setTopSession(final SessionInfo sessionInfo, final boolean reqTop) {
        if (sessionInfo != null) {
            IMSessionManager.getInstance().reqTopSession(sessionInfo.getSessionId(), reqTop, new IMCallBack() {
                @Override
                public void onSuccess() {
                    //回调成功后发送事件通知对应的界面做刷新处理
                    targetSession.setTop(reqTop);
                    EventBus.getInstance().post(new ContactCacheEvent(ContactCacheEvent.ContactAction.UPDATE_CONTACT_CACHE));
                    notifySessionStatus(SessionStatusEvent.SessionAction.RECV_UP_MESSAGE_STATUS_CHANGE, sessionInfo, reqTop);
                }

                @Override
                public void onFailure(int i, String s) {
                    handleRequestFailure();
                    refreshFailTopUI(sessionInfo);
                }
            });
        }
    }

    /**
     * Resets the pin checkbox to the session's stored flag on the main thread, directly when
     * already there or through the shared handler; if the handler is gone, the box keeps its
     * value. setChecked fires onCheckedChanged, which finds the flags equal and sends nothing.
     */
    private void refreshFailTopUI(final SessionInfo sessionInfo) {
        if (sessionInfo == null) {
            IMLogger.debug(TAG, "refreshFailTopUI targetUser is null");
            return;
        }
        //主线程检查sessionInfo状态是否改变
        Looper mainLooper = Looper.getMainLooper();
        Looper currLooper = Looper.myLooper();
        if (mainLooper == currLooper) {
            boolean userTop = sessionInfo.isTop();
            if (topCheckBox != null) {
                topCheckBox.setChecked(userTop);
            }
        } else if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    boolean userTop = sessionInfo.isTop();
                    if (topCheckBox != null) {
                        topCheckBox.setChecked(userTop);
                    }
                }
            });
        }
    }

    /**
     * Follows the same compare-then-send rule as pinning, using isDND().
     */
    private void dealWithUnDisturbMessage(boolean isChecked) {
        if (targetSession == null || !isAdded()) {
            IMLogger.debug(TAG, "dealWithUnDisturbMessage targetUser is null");
            return;
        }
        boolean oldDisturb = targetSession.isDND();
        if (isChecked) {
            if (!oldDisturb) {
                setDndSession(targetSession, true);
            }
        } else {
            if (oldDisturb) {
                setDndSession(targetSession, false);
            }
        }
    }


    /**
     * Unlike pinning and blocking, this also refuses a session with an empty target id and only
     * logs it.
     */
    private void setDndSession(final SessionInfo sessionInfo, final boolean reqDnd) {
        if (sessionInfo == null) {
            IMLogger.debug(TAG, "setUserDisturb recentInfo is null");
            return;
        }
        String targetId = sessionInfo.getTargetId();
        if (TextUtils.isEmpty(targetId)) {
            IMLogger.debug(TAG, "setUserDisturb userID is null");
            return;
        }

        IMSessionManager.getInstance().reqDNDSession(sessionInfo.getSessionId(), reqDnd, new IMCallBack() {
            @Override
            public void onSuccess() {
                targetSession.setIsDND(reqDnd);
                EventBus.getInstance().post(new ContactCacheEvent(ContactCacheEvent.ContactAction.UPDATE_CONTACT_CACHE));
                notifySessionStatus(SessionStatusEvent.SessionAction.RECV_DISTURB_STATUS_CHANGE, sessionInfo, reqDnd);
            }

            @Override
            public void onFailure(int i, String s) {
                handleRequestFailure();
                refreshFailUnDisturbUI(sessionInfo);
            }
        });
    }

    /**
     * Does for the mute checkbox what refreshFailTopUI does for the pin checkbox.
     */
    private void refreshFailUnDisturbUI(final SessionInfo sessionInfo) {
        //设置免打扰失败时刷新 UI 显示
        if (sessionInfo == null) {
            IMLogger.debug(TAG, "refreshFailUnDisturbUI targetUser is null");
            return;
        }
        //主线程检查sessionInfo状态是否改变
        Looper mainLooper = Looper.getMainLooper();
        Looper currLooper = Looper.myLooper();
        if (mainLooper == currLooper) {
            boolean userTop = sessionInfo.isDND();
            if (dndCheckBox != null) {
                dndCheckBox.setChecked(userTop);
            }
        } else if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    boolean userTop = sessionInfo.isDND();
                    if (dndCheckBox != null) {
                        dndCheckBox.setChecked(userTop);
                    }
                }
            });
        }
    }

    /**
     * Set by the confirm and cancel buttons so the dismiss listener knows a button already settled
     * the checkbox; the listener clears it again for the next dialog.
     */
    private boolean dialogHandled = false;

    /**
     * Blocking goes through a network check, a server check for unfinished orders and then a
     * confirmation dialog. Unblocking is sent at once, and only when the session is currently
     * blocked.
     */
    private void dealWithForbiddenMessage(boolean isChecked) {
        if (targetSession == null || !isAdded()) {
            IMLogger.debug(TAG, "MessageSetting dealWithForbiddenMessage targetUser is null");
            return;
        }
        if (isChecked) {
            if (targetSession.isForbidden()) {
                return;
            }
            // When offline, the box is unchecked at once; that second onCheckedChanged call sees
            // an unblocked session and sends nothing.
            if (null != getActivity() && !NetworkUtils2.isNetworkAvailable(getActivity())) {
                showToast(getString(R.string.network_unavailable), false);
                if (null != forbiddenCheckBox && forbiddenCheckBox.isChecked()) {
                    forbiddenCheckBox.setChecked(false);
                }
                return;
            }
            HashMap<String, String> params = new HashMap<String, String>();
            // The order check is keyed by the other party's user id: the target id for a user, the
            // shop owner for a shop. For a shop with no contact the owner is unknown, so the check
            // is skipped and the dialog shown directly.
            if (targetSession.getContactType() == UserContact.CONTACT_TYPE) {
                params.put("buyerUserId", targetSession.getTargetId());
            } else if (targetSession.getContactType() == ShopContact.CONTACT_TYPE) {
                if (targetContact == null) {
                    showForbiddenDialog(targetSession);
                    return;
                }
                params.put("buyerUserId", ((ShopContact) targetContact).getShopOwnerId());
            }

            // Either way the flow ends in a decision: open orders stop the block, while a failed
            // request or a missing response still leads to the confirmation dialog.
            BaseApi.getInstance().get("http://www.shop.example/nmapi/im/v1/goods/hasUnCompletedOrders", params, CheckUncompleteOrderMeta.class, false,
                    new UICallback<CheckUncompleteOrderMeta>() {
                        @Override
                        public void onSuccess(CheckUncompleteOrderMeta data) {
                            handleCheckResult(data);
                        }

                        public void handleCheckResult(
                                CheckUncompleteOrderMeta checkUncompleteOrderMeta) {
                            IMLogger.debug(TAG, "CheckUncompleteOrder#onSuccess");
                            // The response can arrive after the fragment has gone, in which case
                            // nothing is shown.
                            if (!isAdded() || getActivity() == null) {
                                return;
                            }
                            if (checkUncompleteOrderMeta == null) {
                                IMLogger.debug(TAG, "CheckUncompleteOrder#onSuccess return null");
                                showForbiddenDialog(targetSession);
                                return;
                            }
                            CheckUncompleteOrderMeta.Result result = checkUncompleteOrderMeta
                                    .getResult();
                            // Open orders stop the block with a toast, and the box is unchecked;
                            // with no data, or with the flag false, the user is asked to confirm.
                            if ((result.data != null) && result.data.hasUnCompletedOrders) {
                                IMLogger.debug(TAG, "CheckUncompleteOrder#result = " + result.data.hasUnCompletedOrders);
                                CustomToast.makeText(getActivity(), getActivity().getResources()
                                        .getString(R.string.has_uncomplete_order),
                                        Toast.LENGTH_SHORT)
                                        .show();
                                if (null != forbiddenCheckBox && forbiddenCheckBox.isChecked()) {
                                    forbiddenCheckBox.setChecked(false);
                                }
                            } else {
                                showForbiddenDialog(targetSession);
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            IMLogger.error(TAG, "CheckUncompleteOrder#onFailure(%d,%s)", code, msg);
                            if (!isAdded() || getActivity() == null) {
                                return;
                            }
                            showForbiddenDialog(targetSession);
                        }
                    });

        } else {
            if (targetSession.isForbidden()) {
                setForbiddenSession(targetSession, false);
            }
        }
    }

    /**
     * Asks the user to confirm blocking in a dialog that spans the screen width and sits at the
     * bottom, with its own animation style. Each path out of it leaves the checkbox either checked
     * with a request sent or unchecked.
     */
    private void showForbiddenDialog(final SessionInfo sessionInfo) {
        if (!isAdded() || getActivity() == null) {
            return;
        }

        final Dialog dialog = new Dialog(getActivity(), R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_alert_window);
        TextView okBtn = (TextView) dialog.findViewById(R.id.confirm_btn);
        TextView cancelBtn = (TextView) dialog.findViewById(R.id.cancel_btn);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm starts the block request; the box stays checked unless the request fails
                // and refreshFailForbiddenUI resets it.
                dialog.dismiss();
                setForbiddenSession(sessionInfo, true);
                dialogHandled = true;
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cancel unchecks the box; because the session is not blocked, the resulting
                // onCheckedChanged call sends nothing.
                if (null != forbiddenCheckBox && forbiddenCheckBox.isChecked()) {
                    forbiddenCheckBox.setChecked(false);
                }
                dialogHandled = true;
            }
        });

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // A back press or a touch outside dismisses the dialog without a button, leaving
        // dialogHandled false, so the box is unchecked here; after a button the flag is only
        // cleared.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialogHandled) {
                    dialogHandled = false;
                    return;
                }

                if (null != forbiddenCheckBox && forbiddenCheckBox.isChecked()) {
                    forbiddenCheckBox.setChecked(false);
                }
            }
        });

        Window mWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        mWindow.setGravity(Gravity.BOTTOM);
        lp.width = ScreenUtils.getScreenWidth();
        mWindow.setAttributes(lp);
        mWindow.setWindowAnimations(R.style.AppDalogTheme2);
        dialog.show();
    }

    /**
     * Success records the new block state in targetSession and notifies listeners; failure shows
     * the error and restores the checkbox from the unchanged session.
     */
    private void setForbiddenSession(final SessionInfo sessionInfo, final boolean reqForbidden) {
        if (sessionInfo != null) {
            IMSessionManager.getInstance().reqForbidSession(sessionInfo.getSessionId(), reqForbidden, new IMCallBack() {
                @Override
                public void onSuccess() {
                    targetSession.setForbidden(reqForbidden);
                    EventBus.getInstance().post(new ContactCacheEvent(ContactCacheEvent.ContactAction.UPDATE_CONTACT_CACHE));
                    notifySessionStatus(SessionStatusEvent.SessionAction.RECV_FORBIDDEN_STATUS_CHANGE, sessionInfo, reqForbidden);
                }

                @Override
                public void onFailure(int i, String s) {
                    handleRequestFailure();
                    refreshFailForbiddenUI(sessionInfo);
                }
            });
        }
    }

    /**
     * Does for the block checkbox what refreshFailTopUI does for the pin checkbox.
     */
    private void refreshFailForbiddenUI(final SessionInfo sessionInfo) {
        //设置消息屏蔽失败时刷新 UI 显示
        if (sessionInfo == null) {
            IMLogger.debug(TAG, "refreshFailForbiddenUI targetUser is null");
            return;
        }
        //主线程检查sessionInfo状态是否改变
        Looper mainLooper = Looper.getMainLooper();
        Looper currLooper = Looper.myLooper();
        if (mainLooper == currLooper) {
            boolean userTop = sessionInfo.isForbidden();
            if (forbiddenCheckBox != null) {
                forbiddenCheckBox.setChecked(userTop);
            }
        } else if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    boolean userTop = sessionInfo.isForbidden();
                    if (forbiddenCheckBox != null) {
                        forbiddenCheckBox.setChecked(userTop);
                    }
                }
            });
        }
    }

    /**
     * Hides any progress indicator and shows the generic error toast on the main thread. Calls
     * from another thread are posted through the shared handler and are dropped if it is null.
     */
    private void handleRequestFailure() {
        Looper mainLooper = Looper.getMainLooper();
        Looper currLooper = Looper.myLooper();
        if (mainLooper == currLooper) {
            if (!isAdded() || getActivity() == null) {
                return;
            }
            hideProgressSafely();
            CustomToast.makeText(getActivity(), getString(R.string.session_request_default_error),
                    Toast.LENGTH_SHORT).show();
        } else if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the runnable, since the fragment can detach between
                    // posting and running.
                    if (!isAdded() || getActivity() == null) {
                        return;
                    }
                    hideProgressSafely();
                    CustomToast.makeText(getActivity(), getString(R.string
                            .session_request_default_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Users show their own name and shops show the owner's name; a null contact or any other type
     * gives an empty string.
     */
    private String getDisplayName(ContactEntity contact) {
        String retName = "";
        if (contact == null) {
            return retName;
        } else {
            if (contact.getContactType() == UserContact.CONTACT_TYPE) {
                retName = contact.getName();
            } else if (contact.getContactType() == ShopContact.CONTACT_TYPE) {
                ShopContact shopContact = (ShopContact) contact;
                retName = shopContact.getShopOwnerName();
            }
        }
        return retName;
    }

    /**
     * Reads the intro from UserContactManager's cache, for a user by its target id and for a shop
     * by its owner's id. An uncached shop owner also triggers requestUserInfo, and an empty string
     * is returned now; initData treats empty as missing.
     */
    private String getContactIntro(ContactEntity contact) {
        String retIntro = "";
        if (contact == null) {
            return retIntro;
        }
        if (contact.getContactType() == UserContact.CONTACT_TYPE) {
            IMMgjUserContact userContact = UserContactManager.getUserContactManager().findMgjUserContact(targetContact.getTargetId());
            if (userContact == null) {
                retIntro = "";
            } else {
                retIntro = userContact.getIntro();
            }
        } else if (targetContact.getContactType() == ShopContact.CONTACT_TYPE) {
            String targetUserId = ((ShopContact) targetContact).getShopOwnerId();
            IMMgjUserContact userContact = UserContactManager.getUserContactManager().findMgjUserContact(targetUserId);
            if (userContact != null) {
                retIntro = userContact.getIntro();
            } else {
                requestUserInfo(targetUserId);
            }
        }

        return retIntro;
    }

    /**
     * Posts the other party's user id, the page and the limit to the order endpoint; toUserId
     * stays empty for contact types other than user and shop. Exceptions thrown while building or
     * sending the request are caught and printed.
     */
    private void requestOrderInfo(int pageIndex, int pageLimit) {
        try {
            if (targetContact == null) {
                IMLogger.debug(TAG, "##MessageSetting##requestOrderInfo targetUser is null");
                return;
            }

            String toUserId = "";
            if (targetContact.getContactType() == UserContact.CONTACT_TYPE) {
                toUserId = targetContact.getTargetId();
            } else if (targetContact.getContactType() == ShopContact.CONTACT_TYPE) {
                toUserId = ((ShopContact) targetContact).getShopOwnerId();
            }
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("_userid", toUserId);
            paramsMap.put("page", String.valueOf(pageIndex));
            paramsMap.put("limit", String.valueOf(pageLimit));

            BaseApi.getInstance().post("http://www.shop.example/nmapi/im/v1/goods/getorderinfo", paramsMap,
                    OrderInfoMeta.class, false,
                    new UICallback<OrderInfoMeta>() {
                        @Override
                        public void onSuccess(OrderInfoMeta data) {
                            handleOrderInfo(data);
                        }

                        public void handleOrderInfo(OrderInfoMeta imOrderInfoMeta) {
                            IMLogger.debug(TAG, "requestOrderInfo#onSuccess");
                            // A null response only ends the list's loading state.
                            if (imOrderInfoMeta == null) {
                                stopOrderRefresh();
                                return;
                            }
                            OrderInfoMeta.Result result = imOrderInfoMeta.getResult();
                            // The server's page number replaces pageIndex; an empty or non-numeric
                            // value keeps the previous one, so "3" sets 3 while "x" changes
                            // nothing.
                            if (!TextUtils.isEmpty(result.page)) {
                                try {
                                    MessageSettingFragment.this.pageIndex = Integer.parseInt(result.page);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            orderListEnd = result.isEnd;
                            updateOrderList(result);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            IMLogger.error(TAG, "requestOrderInfo#onFailure(%d,%s)", code, msg);
                            stopOrderRefresh();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Work is posted to the shared handler because the callback thread is not known; with no
     * handler the update is dropped.
     */
    private void updateOrderList(final OrderInfoMeta.Result result) {
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                int orderNum = 0;
                // count falls back to 0 when it is empty or not numeric; "12" gives 12.
                if (!TextUtils.isEmpty(result.user.count)) {
                    try {
                        orderNum = Integer.parseInt(result.user.count);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                orderHintView.setVisibility(View.GONE);
                if (orderListView != null) {
                    orderListView.onLoadComplete();
                    // Once the server reports the end, the list stops offering further loads.
                    if (result.isEnd) {
                        orderListView.setHasMore(false);
                    }
                }
            }
        });
    }

    /**
     * Ends the list's loading state after a null response or a failed request so it does not stay
     * in that state.
     */
    private void stopOrderRefresh() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (orderListView != null) {
                        orderListView.onLoadComplete();
                    }
                }
            });
        }
    }

    /**
     * Fetches the profile for one user id. On success the intro is read from UserContactManager's
     * cache by the returned contact's id, not from the callback value, and is shown or hidden on
     * the main thread. Failures leave the intro as it is.
     */
    private void requestUserInfo(String targetUser) {
        if (TextUtils.isEmpty(targetUser)) {
            return;
        }
        List<String> userList = new ArrayList<String>();
        userList.add(targetUser);
        IMUserManager.getInstance().reqUserInfo(targetUser, new IMValueCallback<UserContact>() {
            @Override
            public void onSuccess(final UserContact userContact) {
                if (handler == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (userContact == null) {
                            introView.setVisibility(View.GONE);
                        } else {
                            IMMgjUserContact userContact1 = UserContactManager.getUserContactManager().findMgjUserContact(userContact.getTargetId());
                            if (userContact1 == null) {
                                introView.setVisibility(View.GONE);
                            } else {
                                introView.setVisibility(View.VISIBLE);
                                introView.setText(userContact1.getIntro());
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    private void initHandler() {
        handler = new MessageHandler();
    }

    /**
     * Returns null before any onCreate and after the owning instance's onDestroy; handleMessage
     * acts only on what values 1 and 2.
     */
    public static Handler getHandler() {
        return handler;
    }

    /**
     * Created lazily. While attached, the host activity must be a MessageActivity or the cast
     * throws; with no activity, the presenter is built over a StubChatView. A presenter supplied
     * through setMessagePresenter is kept as it is.
     */
    public MessagePresenter getPresenter() {
        if (messagePresenter == null) {
            if (getActivity() != null) {
                messagePresenter = new MessagePresenter((MessageActivity) getActivity());
            } else {
                messagePresenter = new MessagePresenter(new StubChatView());
            }
        }
        return messagePresenter;
    }

    /**
     * A presenter set before onCreate is the one onCreate reads the session and contact from.
     */
    public void setMessagePresenter(MessagePresenter presenter) {
        this.messagePresenter = presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the instance whose MessageHandler is installed clears it, since a newer fragment
        // may already have replaced the static field in its own onCreate. Pending posts are
        // removed so none of them reach this instance's views afterwards.
        if (handler instanceof MessageHandler && ((MessageHandler) handler).owner() == this) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        messagePresenter = null;
        pageIndex = FIRST_PAGE;
        orderListEnd = false;
        if (orderGoods != null) {
            orderGoods.clear();
        }
    }

    /**
     * As an inner class, each handler is bound to the fragment that created it; owner() lets
     * onDestroy tell whose handler is installed.
     */
    class MessageHandler extends Handler {

        private MessageSettingFragment owner() {
            return MessageSettingFragment.this;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            // what 1 reloads the session from DataModel and syncs the block checkbox to it; the
            // resulting onCheckedChanged call sees equal flags and sends nothing.
            if (what == 1) {
                targetSession = DataModel.getInstance().getNovaTargetSession();
                if (targetSession != null) {
                    if (targetSession.isForbidden()) {
                        forbiddenCheckBox.setChecked(true);
                    } else {
                        forbiddenCheckBox.setChecked(false);
                    }
                }
            } else if (what == 2 && targetSession == null) {
                targetSession = DataModel.getInstance().getNovaTargetSession();
                initData();
            }
        }
    }
}
