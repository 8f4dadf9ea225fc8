/*
 * Builds one chat message row: it inflates a send or receive frame depending on whether the
 * message is the user's own, takes the message body from a subclass through createView, and fills
 * a shared header of portrait, name, role tags and sending or failed indicators. Each constructor
 * stores its arguments and then calls init, which inflates the frame, gathers the header views
 * into a MessageCommonView holder, inserts the subclass body and binds it through setMessageInfo.
 * The header reads the current chat session from DataModel and contacts from the user, shop and
 * group managers. When a group sender is not cached, it requests the contact asynchronously and
 * applies the result on the main thread only if that sender is still the one being waited for.
 * Long-press menus, resend, report and forward actions are offered to subclasses as protected
 * helpers.
 */
package com.brivazo.im.ui.view.widget.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.utils.MGInfo;
import com.brivazo.R;
import com.brivazo.utils2.event.EventBus;
import com.brivazo.im.biz.data.DataModel;
import com.brivazo.im.biz.entity.expands.EvaluationMessage;
import com.brivazo.im.biz.entity.expands.NewGoodsMessage;
import com.brivazo.im.log.IMLogger;
import com.brivazo.im.nova.RoleFactory;
import com.brivazo.im.nova.event.UiEvent;
import com.brivazo.im.ui.activity.RecentContactFragmentActivity;
import com.brivazo.im.ui.view.widget.IMBaseImageView;
import com.brivazo.im.ui.view.widget.ItemPickerDialog;
import com.brivazo.im.util.UriNavigator;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.imsdk.callback.IMValueCallback;
import com.brivazo.imsdk.data.entity.ContactEntity;
import com.brivazo.imsdk.data.entity.GroupContact;
import com.brivazo.imsdk.data.entity.IMBaseMessage;
import com.brivazo.imsdk.data.entity.IMMessageEntity;
import com.brivazo.imsdk.data.entity.SessionInfo;
import com.brivazo.imsdk.data.entity.ShopContact;
import com.brivazo.imsdk.data.entity.UserContact;
import com.brivazo.imsdk.manager.IMGroupManager;
import com.brivazo.imsdk.manager.IMSessionManager;
import com.brivazo.imsdk.manager.IMShopManager;
import com.brivazo.imsdk.manager.IMUserManager;
import com.brivazo.uikit.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply createView and createMenuDialog. createView runs from inside this constructor
 * through init, so a subclass's own field initialisers and constructor body have not run yet when
 * it is called.
 */
public abstract class MessageBaseView extends LinearLayout {
    private static final String TAG = "MessageBaseView";
    /**
     * Bound to the main looper so that user-info callbacks, which may arrive on another thread,
     * touch views only on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    protected View convertView = null;
    private MessageCommonView commonView = null;
    /**
     * Defaults to true, so the two constructors without an isMine argument inflate the send layout
     * and are treated as the user's own message.
     */
    private boolean isMine = true;
    protected RelativeLayout messageLayout;
    private int mPosition = -1;
    /**
     * Set only by the four-argument constructor; otherwise 0 is passed on to setMessageInfo.
     */
    private int mMessageCount = 0;
    private IMBaseMessage mMsgInfo = null;
    /**
     * Holds the most recent long-press menu so that hideMenuDialog can dismiss it when the row
     * leaves the window.
     */
    private ItemPickerDialog mMsgMenuDialog = null;
    /**
     * Sender id of the group-user request still awaited. dealWithCommonView clears it on every
     * bind, so a callback that belongs to an earlier bind no longer matches and is dropped.
     */
    private String mRequestedUserId = null;


    /**
     * Uses the given isMine to choose between the send and receive layouts before anything else is
     * built.
     */
    public MessageBaseView(Context context, boolean isMine, int position, IMBaseMessage msgInfo) {
        super(context);
        this.isMine = isMine;
        this.mPosition = position;
        this.mMsgInfo = msgInfo;
        init();
    }

    public MessageBaseView(Context context, int position, IMBaseMessage msgInfo) {
        super(context);
        this.mPosition = position;
        this.mMsgInfo = msgInfo;
        init();
    }

    /**
     * messageNum is stored only so that init can pass it to setMessageInfo.
     */
    public MessageBaseView(Context context, int position, IMBaseMessage msgInfo, int messageNum) {
        super(context);
        this.mPosition = position;
        this.mMsgInfo = msgInfo;
        this.mMessageCount = messageNum;
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A ClassCastException from the framework detach is caught and printed. The finally block
        // still runs, so the menu dialog is dismissed either way and does not outlive the row.
        try {
            super.onDetachedFromWindow();
        } catch (ClassCastException e) {
            e.printStackTrace();
        } finally {
            hideMenuDialog();
        }
    }

    /**
     * Called on every long press. Returning null shows no menu and leaves the long click
     * unconsumed, so other handlers can still receive it.
     */
    protected abstract ItemPickerDialog createMenuDialog(int position, IMBaseMessage msgInfo, boolean isMine);

    /**
     * Overriding this to return false hides the portrait and status indicators in init and skips
     * header binding in setMessageInfo.
     */
    protected boolean isCommonViewVisible() {
        return true;
    }

    protected boolean isMineMessage() {
        return isMine;
    }

    /**
     * Order matters here: commonView must be resolved before hideCommonView and setMessageInfo use
     * it, and message_info_layout must be found before the subclass body is added to it.
     */
    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (isMine) {
            // Inflating with this view as root attaches the layout, and LayoutInflater then
            // returns the root itself, so convertView is this same view.
            convertView = inflater.inflate(R.layout.im_message_send_base_view, this);
        } else {
            convertView = inflater.inflate(R.layout.im_message_recv_base_view, this);
        }
        commonView = getMessageCommonView(this.convertView);
        if (!isCommonViewVisible()) {
            hideCommonView();
        }
        messageLayout = (RelativeLayout) this.convertView.findViewById(R.id.message_info_layout);
        View view = createView(inflater, isMine);
        // Removes any children the inflated frame placed in message_info_layout, so the subclass
        // body is the only content there.
        if (this.messageLayout.getChildCount() > 0) {
            this.messageLayout.removeAllViews();
        }
        messageLayout.addView(view);
        // Binds the row with the values stored by the constructor, so every row is populated as
        // soon as it is constructed.
        setMessageInfo(mPosition, mMsgInfo, mMessageCount);
    }

    @Override
    public View getRootView() {
        return convertView;
    }

    /**
     * The base version only refreshes the shared header, and only when isCommonViewVisible allows
     * it. It can be called again later to rebind the same row to another message.
     */
    public void setMessageInfo(int position, IMBaseMessage msgInfo, int messageNum) {
        /*显示公共部分*/
        if (isCommonViewVisible()) {
            dealWithCommonView(msgInfo);
        }
    }

    /**
     * Attaches the menu to the given view only. A fresh dialog is built from createMenuDialog on
     * each long press, using the position and message captured when this method was called.
     */
    protected void setMessageMenu(View view, final int position, final IMBaseMessage msgInfo) {
        if (null != view) {
            // 长按弹出菜单
            view.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mMsgMenuDialog = createMenuDialog(position, msgInfo, isMine);
                    if (mMsgMenuDialog != null) {
                        mMsgMenuDialog.setCanceledOnTouchOutside(true);
                        mMsgMenuDialog.setCancelable(true);
                        mMsgMenuDialog.show();
                    }
                    // Reports the long click as consumed when a menu was shown.
                    return mMsgMenuDialog != null;
                }
            });
        }
    }

    protected void hideMenuDialog() {
        if (null != mMsgMenuDialog) {
            mMsgMenuDialog.dismiss();
        }
    }

    /**
     * Returns the localized resend label only for the user's own IMMessageEntity with status 2,
     * the state in which dealWithCommonEvent shows the failed icon. Every other case returns an
     * empty string, which getDefaultMenuDialogList reads as "no resend item".
     */
    protected String getResendStr(boolean myMessage, IMBaseMessage msgInfo) {
        String resendStr = "";
        if (myMessage) {
            if ((msgInfo instanceof IMMessageEntity) && ((IMMessageEntity) msgInfo).getStatus() == 2) {
                resendStr = getContext().getString(R.string.im_resend);
            }
        }
        return resendStr;
    }

    /**
     * 获取默认弹出菜单项, 可根据业务需求进行定制
     */
    protected List<String> getDefaultMenuDialogList(boolean myMessage, IMBaseMessage msgInfo) {
        // Example: the user's own failed message gives [transmit, resend], and a received message
        // gives [transmit, report]. Forwarding is always first.
        List<String> menuList = new ArrayList<String>();
        menuList.add(getContext().getString(R.string.im_transmit));
        String resendStr = getResendStr(myMessage, msgInfo);
        if (!TextUtils.isEmpty(resendStr)) {
            menuList.add(resendStr);
        }
        if (!myMessage) {
            menuList.add(getContext().getString(R.string.im_report));
        }
        return menuList;
    }

    /**
     * Matches the chosen label against the same localized strings used to build the default menu,
     * so items must keep those exact texts. Any other label falls through and does nothing.
     */
    protected void dealWithDefaultMenuDiaogItem(String sheetItemStr, IMBaseMessage msgInfo) {

        String transStr = getContext().getString(R.string.im_transmit);
        String resendStr = getContext().getString(R.string.im_resend);
        String reportStr = getContext().getString(R.string.im_report);
        //转发
        if (sheetItemStr.equals(transStr)) {
            onTransmit(msgInfo);
        } else if (sheetItemStr.equals(resendStr)) {
            //发送失败,重发
            onResend(msgInfo);
        } else if (sheetItemStr.equals(reportStr)) {
            onReport(msgInfo);
        }
    }

    /**
     * 数据重发
     *
     * @param msgInfo
     */
    protected void onResend(IMBaseMessage msgInfo) {
        // Puts the message back into status 1, the state in which dealWithCommonEvent shows the
        // spinner, and stamps a fresh creation time. It then posts a RESEND_MESSAGE UiEvent; the
        // send itself is left to whatever handles that event.
        if ((null != msgInfo) && (msgInfo instanceof IMMessageEntity)) {
            IMMessageEntity message = (IMMessageEntity) msgInfo;
            message.setStatus(1);
            // Stored in seconds since the epoch, for example 1700000000123 ms becomes 1700000000.
            // onReport later sends this value as a string.
            message.setCreateTime(System.currentTimeMillis() / 1000);
            EventBus.getInstance().post(new UiEvent(UiEvent.ChatAction.RESEND_MESSAGE, message));
        }
    }

    /**
     * 上报单个聊天内容
     * @param msgInfo
     */
    protected void onReport(IMBaseMessage msgInfo) {
        // Each step needs the previous one: a session id, a cached session for it, then a
        // logged-in user. A missing session id or session is logged; a missing login returns
        // silently.
        if (msgInfo != null && msgInfo instanceof IMMessageEntity) {
            IMMessageEntity message = (IMMessageEntity) msgInfo;
            String sessionId = message.getSessionId();
            if (sessionId == null) {
                IMLogger.error(TAG, "message#onReportClick sessionId is null");
                return;
            }

            SessionInfo sessionInfo = IMSessionManager.getInstance().findSession(sessionId);
            if (sessionInfo == null) {
                IMLogger.error(TAG, "message#onReportClick session cant find");
                return;
            }

            String loginUserId = IMConnApi.getInstance().getLoginUserId();
            if (TextUtils.isEmpty(loginUserId)) {
                //未登录
                return;
            }

            // The session's contact type picks the report: 1 reports the message sender, 3 reports
            // the session target together with the sender, and 2 reports the owner of the shop.
            // The constant arguments are passed through unchanged.
            int contactType = sessionInfo.getContactType();
            if(contactType == 1){
                UriNavigator.reportComplaintSimple(getContext(),"6DB78AE0258BC2C7","4",
                        ((IMMessageEntity) msgInfo).getFromId(),message.getCreateTime()+ "", MGInfo.getDeviceId());
            }else if(contactType == 3){
                UriNavigator.reportComplaintDetailed(getContext(),"6DB78AE0258BC2C7","5",
                        sessionInfo.getTargetId(),((IMMessageEntity) msgInfo).getFromId(),message.getCreateTime()+"", MGInfo.getDeviceId());
            }else if(contactType == 2){
                // If the shop is not in the local cache, no report is sent and nothing is logged.
                ShopContact shopContact = IMShopManager.getInstance().findContact(sessionInfo.getTargetId());
                if(shopContact != null){
                    String userId = shopContact.getShopOwnerId();
                    UriNavigator.reportComplaintSimple(getContext(),"6DB78AE0258BC2C7","4",
                            userId,message.getCreateTime() +"", MGInfo.getDeviceId());
                }
            }else{
                IMLogger.error(TAG, "message#onReportClick wrong param");
            }
        }
    }

    /**
     * 转发
     * @param msgInfo
     */
    protected void onTransmit(IMBaseMessage msgInfo) {
        // Only IMMessageEntity messages can be forwarded. The message is put into the Bundle as a
        // Serializable under "transmit_msg", with "is_transmit" set to true, and
        // RecentContactFragmentActivity is started with it.
        if (msgInfo != null && msgInfo instanceof IMMessageEntity) {
            IMMessageEntity message = (IMMessageEntity) msgInfo;
            Intent intent = new Intent(getContext(), RecentContactFragmentActivity.class);
            Bundle b = new Bundle();
            b.putSerializable("transmit_msg", message);
            b.putBoolean("is_transmit", true);
            intent.putExtras(b);
            getContext().startActivity(intent);
        }
    }

    /**
     * Holds the header views looked up once in getMessageCommonView, so later binds reuse them
     * without further findViewById calls.
     */
    static class MessageCommonView {
        IMBaseImageView portrait; // 头像
        TextView userName; //用户名
        RelativeLayout messageRootLayout; //消息最外层布局
        FrameLayout messageStatusLayout; //消息状态布局
        ImageView messageFailed; //发送失败布局
        ProgressBar messageSending; // 消息发送中布局
        TextView managerFlag;
        TextView contactRoleFlag;
    }

    /**
     * 处理消息的公共部分
     *
     * @param msgInfo
     */
    protected void dealWithCommonView(IMBaseMessage msgInfo) {
        // Cleared first so that a group-user request still pending from an earlier bind cannot
        // overwrite this message's header.
        mRequestedUserId = null;
        if (commonView != null) {
            // Name and tags are hidden first and then shown again only by the branch that applies,
            // so rebinding does not keep labels from the previous message.
            commonView.userName.setVisibility(View.GONE);
            commonView.managerFlag.setVisibility(View.GONE);
            commonView.contactRoleFlag.setVisibility(View.GONE);

            // 如果是group消息显示用户名
            //设置头像和姓名(仅在群消息的时候显示姓名)
            ContactEntity contactUser = null;
            // The session comes from DataModel's current target, not from the message, so the
            // header depends on which chat is open.
            SessionInfo sessionInfo = DataModel.getInstance().getNovaTargetSession();
            if (msgInfo instanceof IMMessageEntity) {
                // 我的头像
                if (isMine) {
                    // The user's own messages show only the logged-in user's avatar, with no name
                    // or role tags.
                    dealWithCommonLogin(commonView);
                }
                // 系统消息，没有群和好友头像信息
                else if (msgInfo instanceof EvaluationMessage
                        || msgInfo instanceof NewGoodsMessage) {
                } else if (sessionInfo != null) {
                    // 群头像信息
                    if (sessionInfo.getContactType() == GroupContact.CONTACT_TYPE) {
                        String userId = ((IMMessageEntity)msgInfo).getFromId();
                        //获取用户信息
                        UserContact userContact = IMUserManager.getInstance().findContact(userId);
                        contactUser = userContact;
                        if (null == contactUser) {
                            // While the request is pending, contactUser is null, so the portrait
                            // click set below returns early for this received message.
                            requestGroupUserInfo(userId, commonView);
                        } else {
                            dealWithCommonGroup(commonView, contactUser);
                        }
                    }
                    // 好友或店铺头像信息
                    else {
                        // In single or shop chats, every received row shows the session target
                        // rather than the message's fromId. Contact type 4 is looked up in the
                        // user cache like ordinary users; any other type leaves contactUser null.
                        String targetId = sessionInfo.getTargetId();
                        if(sessionInfo.getContactType() == ShopContact.CONTACT_TYPE){
                            contactUser = IMShopManager.getInstance().findContact(targetId);
                        }else if(sessionInfo.getContactType() == UserContact.CONTACT_TYPE){
                            contactUser = IMUserManager.getInstance().findContact(targetId);
                        }else if(sessionInfo.getContactType() == 4){
                            contactUser = IMUserManager.getInstance().findContact(targetId);
                        }
                        dealWithCommonTarget(commonView, contactUser);
                    }
                }
            }

            // Runs for every message type reaching this point, so the portrait click and the
            // status indicators are set even when no contact was found.
            dealWithCommonEvent(commonView, msgInfo, sessionInfo, contactUser, isMine);
        }
    }

    /**
     * Looks up the header views once and starts the name and both tags hidden, so they appear only
     * when a bind shows them.
     */
    private MessageCommonView getMessageCommonView(View convertView) {
        MessageCommonView messageCommonView = new MessageCommonView();
        messageCommonView.portrait = (IMBaseImageView) convertView.findViewById(R.id.portrait);
        messageCommonView.messageStatusLayout = (FrameLayout) convertView.findViewById(R.id.messageStatusLayout);
        messageCommonView.messageFailed = (ImageView) convertView.findViewById(R.id.messageFailed);
        messageCommonView.messageSending = (ProgressBar) convertView.findViewById(R.id.Sending);
        messageCommonView.userName = (TextView) convertView.findViewById(R.id.user_name);
        messageCommonView.managerFlag = (TextView) convertView.findViewById(R.id.manger_text);
        messageCommonView.contactRoleFlag = (TextView) convertView.findViewById(R.id.contact_role_text);
        messageCommonView.messageRootLayout = (RelativeLayout) convertView.findViewById(R.id.message_root_layout);
        messageCommonView.userName.setVisibility(View.GONE);
        messageCommonView.managerFlag.setVisibility(View.GONE);
        messageCommonView.contactRoleFlag.setVisibility(View.GONE);
        return messageCommonView;
    }

    /**
     * The avatar URL stays an empty string when the logged-in user is not in the cache. The
     * portrait settings match those in the group and target paths.
     */
    private void dealWithCommonLogin(MessageCommonView commonView) {
        String loginUserId = IMConnApi.getInstance().getLoginUserId();
        String portraitUrl = "";

        UserContact userContact = IMUserManager.getInstance().findContact(loginUserId);
        if (userContact != null) {
            portraitUrl = userContact.getAvatar();
        }
        if (null != commonView.portrait) {
            commonView.portrait.setDefaultImageRes(R.drawable.header);
            commonView.portrait.setAvatarAppend("_100x100.jpg");
            commonView.portrait.setCorner(0);
            commonView.portrait.setImageUrl(portraitUrl);
        }
    }

    /**
     * Used both directly from dealWithCommonView and later from the request callback, so it sets
     * every header element itself: name, owner badge, portrait and role tag.
     */
    private void dealWithCommonGroup(MessageCommonView commonView, ContactEntity contactUser) {
        String userName = "";
        if (contactUser != null) {
            if (!TextUtils.isEmpty(contactUser.getName())) {
                userName = contactUser.getName();
            }
            if (null != commonView.userName) {
                commonView.userName.setText(userName);
                commonView.userName.setVisibility(View.VISIBLE);
            }
        }
        // The owner badge is shown only in group sessions where isGroupOwner returns true for this
        // sender's id and the group's id; otherwise it is hidden.
        if(commonView.managerFlag != null){
            SessionInfo session = DataModel.getInstance().getNovaTargetSession();
            if (session != null) {
                if (session.getContactType() == GroupContact.CONTACT_TYPE) {
                    if (contactUser != null && IMGroupManager.getInstance().isGroupOwner(contactUser.getTargetId(),
                            session.getTargetId())) {
                        commonView.managerFlag.setVisibility(VISIBLE);
                    } else {
                        commonView.managerFlag.setVisibility(GONE);
                    }

                }
            }
        }

        // Falls back to an empty URL when the sender is still unknown.
        String portraitUrl = "";
        if(contactUser != null){
            portraitUrl = contactUser.getAvatar();
        }
        if (null != commonView.portrait) {
            commonView.portrait.setDefaultImageRes(R.drawable.header);
            commonView.portrait.setAvatarAppend("_100x100.jpg");
            commonView.portrait.setCorner(0);
            commonView.portrait.setImageUrl(portraitUrl);
        }
        //显示小二或者店长tag
        if (contactUser != null && commonView.userName != null && commonView.userName
                .getVisibility() == VISIBLE) {
            // Role tags appear only after a name was shown. Shop contacts of the second id type
            // get im_xiao_er; users of the first id type or a system role also get im_xiao_er.
            // Otherwise a girl role gets im_mo_dian, a boy role gets im_mo_tong, and any other
            // role gets no tag.
            if (contactUser.getContactType() == ShopContact.CONTACT_TYPE) {
                if (RoleFactory.getInstance().isSecondIdType(contactUser.getTargetId())) {
                    commonView.contactRoleFlag.setText(R.string.im_xiao_er);
                    commonView.contactRoleFlag.setVisibility(View.VISIBLE);
                }
            }else if(contactUser.getContactType() == UserContact.CONTACT_TYPE){
                UserContact userContact = IMUserManager.getInstance().findContact(contactUser.getTargetId());
                if (RoleFactory.getInstance().isFirstIdType(userContact.getTargetId()) || RoleFactory.getInstance().isSysRole(userContact.getRoleType())) {
                    commonView.contactRoleFlag.setText(R.string.im_xiao_er);
                    commonView.contactRoleFlag.setVisibility(View.VISIBLE);
                }else{
                    if(RoleFactory.getInstance().isGirlRole(userContact.getRoleType())){
                        commonView.contactRoleFlag.setText(R.string.im_mo_dian);
                        commonView.contactRoleFlag.setVisibility(View.VISIBLE);
                    }else if(RoleFactory.getInstance().isBoyRole(userContact.getRoleType())){
                        commonView.contactRoleFlag.setText(R.string.im_mo_tong);
                        commonView.contactRoleFlag.setVisibility(View.VISIBLE);
                    }else{
                        commonView.contactRoleFlag.setVisibility(View.GONE);
                    }
                }
            }else{
                // Contacts that are neither shops nor users never carry a role tag.
                commonView.contactRoleFlag.setVisibility(GONE);
            }
        }
    }

    /**
     * Example: a row bound to sender A starts a request, then is rebound to a cached sender B.
     * dealWithCommonView has reset mRequestedUserId to null, so A's late result fails the equals
     * check and is ignored.
     */
    private void requestGroupUserInfo(final String userId, final MessageCommonView commonView) {
        mRequestedUserId = userId;
        IMUserManager.getInstance().reqUserInfo(userId, new IMValueCallback<UserContact>() {
            @Override
            public void onSuccess(final UserContact userContact) {
                IMLogger.error(TAG, "reqUserInfo#onSuccess");

                // The result is posted to the main-thread handler, and the id check runs there,
                // just before the views are touched.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (userId.equals(mRequestedUserId)) {
                            dealWithCommonGroup(commonView,userContact);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int i, String s) {
                // A failure is only logged. The header keeps its name hidden and its portrait as
                // it was.
                IMLogger.error(TAG, "reqUserInfo#onFailure(%d,%s)", i, s);
            }
        });
    }

    /**
     * For single or shop chats. A name is shown only for user or shop contacts whose id does not
     * match their contact type's id pattern and whose role or shop type is not a system role.
     * showUserName then decides from that role.
     */
    private void dealWithCommonTarget(MessageCommonView commonView, ContactEntity contactUser) {
        if (null != contactUser) {
            //显示普通用户userName,不显示商家名称
            if(contactUser.getContactType() == UserContact.CONTACT_TYPE &&
                    !RoleFactory.getInstance().matchesIdType(contactUser.getContactType(),contactUser.getTargetId())
                    && !RoleFactory.getInstance().isSysRole(((UserContact) contactUser).getRoleType())){
                // The role type is re-read from the manager's cache; if the contact is no longer
                // cached, no name is shown.
                UserContact userContact = IMUserManager.getInstance().findContact(contactUser.getTargetId());
                if(userContact != null){
                    showUserName(commonView,contactUser,userContact.getRoleType());
                }
            }else if(contactUser.getContactType() == ShopContact.CONTACT_TYPE &&
                    !RoleFactory.getInstance().matchesIdType(contactUser.getContactType(),contactUser.getTargetId())
                    && !RoleFactory.getInstance().isSysRole(((ShopContact) contactUser).getShopType())){
                ShopContact shopContact = IMShopManager.getInstance().findContact(contactUser.getTargetId());
                if(shopContact != null){
                    showUserName(commonView,contactUser,shopContact.getShopType());
                }
            }
        }

        // Portrait settings match dealWithCommonLogin and dealWithCommonGroup; a null contact
        // gives an empty URL.
        String portraitUrl = "";
        if(contactUser != null){
            portraitUrl = contactUser.getAvatar();
        }
        if (null != commonView.portrait) {
            commonView.portrait.setDefaultImageRes(R.drawable.header);
            commonView.portrait.setAvatarAppend("_100x100.jpg");
            commonView.portrait.setCorner(0);
            commonView.portrait.setImageUrl(portraitUrl);
        }
        // The role tag depends on the name being visible and repeats the same contact and role
        // checks. When there is no contact or no visible name, the tag is hidden.
        if(contactUser != null && commonView.userName.getVisibility() == View.VISIBLE){
            //显示用户角色标签
            if(contactUser.getContactType() == ShopContact.CONTACT_TYPE &&
                    !RoleFactory.getInstance().matchesIdType(contactUser.getContactType(),contactUser.getTargetId())
                    && !RoleFactory.getInstance().isSysRole(((ShopContact) contactUser).getShopType())){
                ShopContact shopContact = IMShopManager.getInstance().findContact(contactUser.getTargetId());
                if(shopContact != null){
                    showUserRole(commonView,contactUser,shopContact.getShopType());
                }
            }else if(contactUser.getContactType() == UserContact.CONTACT_TYPE &&
                    !RoleFactory.getInstance().matchesIdType(contactUser.getContactType(),contactUser.getTargetId())
                    && !RoleFactory.getInstance().isSysRole(((UserContact) contactUser).getRoleType())){
                UserContact userContact = IMUserManager.getInstance().findContact(contactUser.getTargetId());
                if(userContact != null){
                    showUserRole(commonView,contactUser,userContact.getRoleType());
                }
            }
        }else{
            commonView.contactRoleFlag.setVisibility(GONE);
        }
    }

    /**
     * 显示用户昵称/商家名称
     * @param commonView
     * @param contactUser
     */
    private void showUserName(MessageCommonView commonView,ContactEntity contactUser,int roleType){
        if(commonView == null || contactUser == null){
            return;
        }
        if (RoleFactory.getInstance().isGirlRole(roleType) || RoleFactory.getInstance().isBoyRole(roleType)) {
            String userName = "";// 设置用户昵称
            if(contactUser instanceof ShopContact && !TextUtils.isEmpty(((ShopContact) contactUser).getShopOwnerName())){
                userName = ((ShopContact)contactUser).getShopOwnerName();
            }else if (!TextUtils.isEmpty(contactUser.getName())) {
                userName = contactUser.getName();
            }
            if(null != commonView.userName) {
                commonView.userName.setText(userName);
                commonView.userName.setVisibility(View.VISIBLE);
            }
        }else{
            commonView.userName.setVisibility(GONE);
        }
    }

    /**
     * Uses the same mapping as the user branch of dealWithCommonGroup: a girl role shows
     * im_mo_dian, a boy role shows im_mo_tong, and any other role hides the tag.
     */
    private void showUserRole(MessageCommonView commonView,ContactEntity contactUser,int roleType){
        if(commonView == null || contactUser == null){
            return;
        }
        if(RoleFactory.getInstance().isGirlRole(roleType)){
            //显示摩店
            commonView.contactRoleFlag.setText(R.string.im_mo_dian);
            commonView.contactRoleFlag.setVisibility(View.VISIBLE);
        }else if(RoleFactory.getInstance().isBoyRole(roleType)){
            //显示摩童
            commonView.contactRoleFlag.setText(R.string.im_mo_tong);
            commonView.contactRoleFlag.setVisibility(View.VISIBLE);
        }else{
            commonView.contactRoleFlag.setVisibility(GONE);
        }
    }

    private void dealWithCommonEvent(MessageCommonView commonView, final IMBaseMessage msgInfo, final SessionInfo session, final ContactEntity user, final boolean isMine) {
        // Evaluation and new-goods messages get neither a portrait click nor status indicators;
        // the empty branches only exclude them.
        if (msgInfo instanceof EvaluationMessage) {

        } else if (msgInfo instanceof NewGoodsMessage) {

        } else {
            //用户头像的点击事件
            commonView.portrait.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do nothing without a session. Contact type 4, and users who have a
                    // system role or the first id type, are not opened. The user's own row opens
                    // the logged-in user; a received row opens the contact, or the shop's owner in
                    // shop sessions.
                    if (session != null) {
                        if (user != null) {
                            if (user.getContactType() == 4) {
                                return;
                            }else if(user.getContactType() == UserContact.CONTACT_TYPE){
                                UserContact userContact = IMUserManager.getInstance().findContact(user.getTargetId());
                                if(userContact != null && (RoleFactory.getInstance().isSysRole(userContact.getRoleType())
                                        || RoleFactory.getInstance().isFirstIdType(userContact.getTargetId()))){
                                    return;
                                }
                            }
                        }
                        String userId = "";
                        if(isMine){
                            userId = IMConnApi.getInstance().getLoginUserId();
                        }else{
                            // A received row whose sender could not be resolved, such as a group
                            // sender still being fetched, has no profile to open.
                            if(user == null){
                                return;
                            }
                            userId = user.getTargetId();
                            if(session.getContactType() == ShopContact.CONTACT_TYPE){
                                ShopContact shopContact = IMShopManager.getInstance().findContact(user.getTargetId());
                                if(shopContact == null){
                                    return ;
                                }
                                // Shop sessions open the owner's profile rather than the shop's
                                // own id, and do nothing when the shop is not cached.
                                userId = shopContact.getShopOwnerId();
                            }
                        }
                        // An empty id, for example when no login id is available, skips
                        // navigation. Otherwise a profile URI is built and handed to UriNavigator.
                        if(!TextUtils.isEmpty(userId)) {
                            String uri = "mgj://user?uid=" + userId;
                            UriNavigator.toUri(getContext(), uri);
                        }
                    }
                }
            });

            if (msgInfo instanceof IMMessageEntity) {
                // Status 1 shows the spinner; 2 shows the failed icon and a tap opens the resend
                // dialog; 3 hides both and makes the area unclickable; 4 shows the failed icon and
                // a tap opens the forbidden notice. Any other value leaves the indicators
                // unchanged.
                switch (((IMMessageEntity) msgInfo).getStatus()) {
                    case 2:
                        commonView.messageSending.setVisibility(View.GONE);
                        commonView.messageFailed.setVisibility(View.VISIBLE);
                        commonView.messageStatusLayout.setClickable(true);
                        commonView.messageStatusLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (msgInfo != null && msgInfo instanceof IMMessageEntity) {
                                    // The status is checked again when tapped, because the message
                                    // object can change after binding; onResend, for example, sets
                                    // it to 1.
                                    if (msgInfo != null && msgInfo instanceof IMMessageEntity && ((IMMessageEntity) msgInfo).getStatus() == 2) {
                                        showResendDialog(msgInfo);
                                    }
                                }

                            }
                        });

                        break;
                    case 3:
                        commonView.messageFailed.setVisibility(View.GONE);
                        commonView.messageSending.setVisibility(View.GONE);
                        commonView.messageStatusLayout.setClickable(false);
                        break;
                    case 4:
                        commonView.messageSending.setVisibility(View.GONE);
                        commonView.messageFailed.setVisibility(View.VISIBLE);
                        commonView.messageStatusLayout.setClickable(true);
                        commonView.messageStatusLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The forbidden notice appears only while the message is still in
                                // status 4 at the moment of the tap.
                                if (msgInfo != null && msgInfo instanceof IMMessageEntity && ((IMMessageEntity) msgInfo).getStatus() == 4) {
                                    showForbiddenDialog();
                                }
                            }
                        });
                        break;
                    case 1:
                        commonView.messageSending.setVisibility(View.VISIBLE);
                        commonView.messageFailed.setVisibility(View.GONE);
                        commonView.messageStatusLayout.setClickable(false);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * An informational dialog about the forbidden state with one button. Both button callbacks
     * only dismiss it, and it can also be cancelled by touching outside.
     */
    private void showForbiddenDialog(){
        ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(getContext());
        ConfirmDialog dialog = builder.setSubTitleText(getResources().getString(R.string.Im_common_forbidden_alert))
                .setPositiveButtonText(getResources().getString(2131230811)).build();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onOKButtonClick(ConfirmDialog dialog) {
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
     * Confirming calls onResend on the same message object and then closes the dialog; cancelling,
     * touching outside or back only closes it.
     */
    private void showResendDialog(final IMBaseMessage msgInfo) {
        ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(getContext());
        ConfirmDialog dialog = builder.setSubTitleText(getResources().getString(R.string.im_msg_send_failed_and_retry))
                .setPositiveButtonText(getResources().getString(R.string.im_resend))
                .setNegativeButtonText(getResources().getString(2131230808)).build();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onOKButtonClick(ConfirmDialog dialog) {
                onResend(msgInfo);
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
     * Called from init when isCommonViewVisible is false. It hides the portrait and both status
     * indicators and sets 20 pixels of bottom padding on the outer layout. Name and tags are
     * already hidden by getMessageCommonView.
     */
    private void hideCommonView() {
        commonView.messageRootLayout.setPadding(0, 0, 0, 20);
        commonView.messageFailed.setVisibility(View.GONE);
        commonView.messageSending.setVisibility(View.GONE);
        commonView.portrait.setVisibility(View.GONE);
    }

    /**
     * 是否是群组消息
     */
    private boolean isGroupMessage() {
        boolean isGroup = false;
        SessionInfo session = DataModel.getInstance().getNovaTargetSession();
        if (null != session) {
            if (session.getContactType() == GroupContact.CONTACT_TYPE) {
                isGroup = true;
            }
        }
        return isGroup;
    }

    /**
     * Returns the message body that init places inside message_info_layout. It runs during
     * construction, before the subclass's constructor has finished.
     */
    public abstract View createView(LayoutInflater inflater, boolean isMine);
}
