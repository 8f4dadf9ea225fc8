/*
 * Builds the swipe menu for each row of a session list and carries out that menu's actions.
 * getSessionMenuType maps a session to one of twelve view types using its contact type, group
 * ownership or membership status, and do-not-disturb flag. createSwipeMenuCreator turns that type
 * into zero, one or two menu items. handleMenuAction turns a click on a given side into one of
 * three actions: a do-not-disturb toggle, a removal, or a confirm dialog that removes. Each
 * request shows the loading indicator; its callback hides it, then either posts a contact-cache
 * update on the EventBus or shows a network-error toast. The activity from the latest getInstance
 * call is held statically and used for the indicator, the toast and the preference writes.
 */
package com.brivazo.im.ui.group;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.brivazo.utils2.event.EventBus;
import com.brivazo.im.R;
import com.brivazo.im.libs.prefs.SharedPrefsHelper;
import com.brivazo.im.libs.swipemenulist.SwipeMenu;
import com.brivazo.im.libs.swipemenulist.SwipeMenuCreator;
import com.brivazo.im.libs.swipemenulist.SwipeMenuItem;
import com.brivazo.im.nova.RoleFactory;
import com.brivazo.im.nova.event.ContactCacheEvent;
import com.brivazo.im.ui.base.IMBaseActivity;
import com.brivazo.im.ui.view.widget.CustomToast;
import com.brivazo.im.util.ScreenUtils;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.imsdk.callback.IMCallBack;
import com.brivazo.imsdk.data.entity.GroupContact;
import com.brivazo.imsdk.data.entity.SessionInfo;
import com.brivazo.imsdk.data.entity.ShopContact;
import com.brivazo.imsdk.data.entity.UserContact;
import com.brivazo.imsdk.manager.IMGroupManager;
import com.brivazo.imsdk.manager.IMSessionManager;
import com.brivazo.imsdk.manager.IMUserManager;
import com.brivazo.uikit.dialog.ConfirmDialog;

/**
     * 会话列表item滑动菜单的创建与点击处理
     */
    public class SessionOptionManager {

        public static final int IN_GROUP_INVILID = -1;
        public static final int NOT_IN_GROUP = 1;
        public static final int IN_GROUP_APPLISET = 2;
        public static final int IN_GROUP = 3;
        /**
         * Types run from 0 to 11, giving a count of 12. getSessionMenuType returns 0 for a null
         * session or an unmatched contact type, and createSwipeMenuCreator adds no items for types
         * 0 and 1.
         */
        private static final int VIEW_TYPE_COUNT = 12;
        private static final int VIEW_TYPE_0 = 0;
        private static final int VIEW_TYPE_1 = 1;
        private static final int VIEW_TYPE_2 = 2;
        private static final int VIEW_TYPE_3 = 3;
        private static final int VIEW_TYPE_4 = 4;
        private static final int VIEW_TYPE_5 = 5;
        private static final int VIEW_TYPE_6 = 6;
        private static final int VIEW_TYPE_7 = 7;
        private static final int VIEW_TYPE_8 = 8;
        private static final int VIEW_TYPE_9 = 9;
        private static final int VIEW_TYPE_10 = 10;
        private static final int VIEW_TYPE_11 = 11;

        private static SessionOptionManager instance = null;
        /**
         * Static, and overwritten by every getInstance call, so the loading indicator, toasts and
         * preference writes always use the most recently passed activity.
         */
        private static Activity mActivity = null;
        /**
         * Bound to the main looper, so showErrorToast can move toast display onto the UI thread
         * from whatever thread a callback runs on.
         */
        private Handler mHandler;

        private SessionOptionManager() {
            mHandler = new Handler(Looper.getMainLooper());
        }

        /**
         * The activity is stored before the null check, so a call that finds the instance already
         * created still replaces the activity it uses.
         */
        public static SessionOptionManager getInstance(Activity activity) {
            mActivity = activity;
            if (instance == null) {
                synchronized (SessionOptionManager.class) {
                    if (instance == null) {
                        instance = new SessionOptionManager();
                    }
                }
            }
            return instance;
        }

        /*
        * 会话列表更多，免打扰
        * */
        public void setDoNotDisturb(final SessionInfo sessionInfo, int isDnd) {
            // An isDnd of 0 requests do-not-disturb on; any other value requests it off. The
            // handlers pass the opposite of the session's state: for example, type 4 (group owner,
            // DND on) passes 1 and so turns it off. sessionInfo must not be null, since its id is
            // read directly.
            showLoading();
            boolean enableDnd = false;
            if (isDnd == 0) {
                enableDnd = true;
            } else {
                enableDnd = false;
            }

            IMSessionManager.getInstance().reqDNDSession(sessionInfo.getSessionId(), enableDnd,
                    new IMCallBack() {
                        // On success, the only follow-up is posting UPDATE_CONTACT_CACHE, from
                        // which subscribers refresh the list.
                        @Override public void onSuccess() {
                            hideLoading();
                            EventBus.getDefault().post(
                                    new ContactCacheEvent(
                                            ContactCacheEvent.ContactAction.UPDATE_CONTACT_CACHE));
                        }

                        @Override public void onFailure(int code, String reason) {
                            hideLoading();
                            showErrorToast();
                        }
                    });
        }

        /**
         * 会话列表更多，免打扰
         */
        public void clearDoNotDisturb(final SessionInfo sessionInfo, int isDnd) {
            // Sends the same request as setDoNotDisturb with the same rule that 0 means on. This
            // is the variant the context-free handler uses for user and shop types 2, 3, 10 and
            // 11.
            showLoading();
            boolean enableDnd = false;
            if (isDnd == 0) {
                enableDnd = true;
            } else {
                enableDnd = false;
            }

            IMSessionManager.getInstance().reqDNDSession(sessionInfo.getSessionId(), enableDnd,
                    new IMCallBack() {
                        @Override public void onSuccess() {
                            hideLoading();
                            EventBus.getDefault().post(
                                    new ContactCacheEvent(
                                            ContactCacheEvent.ContactAction.UPDATE_CONTACT_CACHE));
                        }

                        @Override public void onFailure(int code, String reason) {
                            hideLoading();
                            showErrorToast();
                        }
                    });

        }

        /**
         * Removes the session without asking. On success it also writes an empty string to key
         * "im_edit_text_" plus the session id in preferences "im_msg_edit_str_save_name". On
         * failure that entry is left as it was. sessionInfo must not be null.
         */
        public void removeSession(final SessionInfo sessionInfo) {
            showLoading();
            IMSessionManager.getInstance().reqRemoveSession(sessionInfo.getSessionId(), new IMCallBack() {
                @Override
                public void onSuccess() {
                    hideLoading();
                    EventBus.getDefault().post(new ContactCacheEvent(ContactCacheEvent.ContactAction.UPDATE_CONTACT_CACHE));
                    SharedPrefsHelper.putString(mActivity, "im_msg_edit_str_save_name", "im_edit_text_" + sessionInfo.getSessionId(), "");
                }

                @Override
                public void onFailure(int errorCode, String reason) {
                    hideLoading();
                    showErrorToast();
                }
            });
        }

        /**
         * Asks for confirmation before removing. OK removes only when sessionInfo is non-null and
         * has a non-empty target id, and the dialog is dismissed either way. Unlike the other
         * removal paths, this one leaves the preference entry for the session untouched.
         */
        public void showRemoveSessionDialog(Context context, final SessionInfo sessionInfo) {
            ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(context);
            builder.setSubTitleText(context.getResources().getString(R.string.delete_session_alert_desc))
                    .setPositiveButtonText(context.getResources().getString(R.string.im_mgj_confirm))
                    .setNegativeButtonText(context.getResources().getString(R.string.im_mgj_cancel));
            ConfirmDialog confirmDialog = builder.build();
            confirmDialog.setOnButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override public void onOKButtonClick(ConfirmDialog dialog) {
                    if (sessionInfo != null && !TextUtils.isEmpty(sessionInfo.getTargetId())) {
                        showLoading();
                        IMSessionManager.getInstance().reqRemoveSession(sessionInfo.getSessionId(),
                                new IMCallBack() {
                                    @Override public void onSuccess() {
                                        hideLoading();
                                        EventBus.getDefault().post(new ContactCacheEvent(
                                                ContactCacheEvent.ContactAction.UPDATE_CONTACT_CACHE));
                                    }

                                    @Override
                                    public void onFailure(int errorCode, String reason) {
                                        hideLoading();
                                        showErrorToast();
                                    }
                                });
                    }
                    dialog.dismiss();
                }

                @Override public void onCancelButtonClick(ConfirmDialog dialog) {
                    dialog.dismiss();
                }
            });
            confirmDialog.show();
        }

        /**
         * Same confirm-then-remove flow as showRemoveSessionDialog, with its own message. On
         * success it also blanks the session's preference entry, as removeSession does.
         */
        public void showRemoveSessionAndNameDialog(Context context, final SessionInfo sessionInfo) {
            ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(context);
            builder.setSubTitleText(context.getResources().getString(R.string.sure_to_del_session_tip))
                    .setPositiveButtonText(context.getResources().getString(R.string.im_mgj_confirm))
                    .setNegativeButtonText(context.getResources().getString(R.string.im_mgj_cancel));
            ConfirmDialog confirmDialog = builder.build();
            confirmDialog.setOnButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override public void onOKButtonClick(ConfirmDialog dialog) {
                    if (sessionInfo != null && !TextUtils.isEmpty(sessionInfo.getTargetId())) {
                        showLoading();
                        IMSessionManager.getInstance().reqRemoveSession(sessionInfo.getSessionId(),
                                new IMCallBack() {
                                    @Override public void onSuccess() {
                                        hideLoading();
                                        EventBus.getDefault().post(new ContactCacheEvent(
                                                ContactCacheEvent.ContactAction.UPDATE_CONTACT_CACHE));
                                        SharedPrefsHelper.putString(mActivity, "im_msg_edit_str_save_name",
                                                "im_edit_text_" + sessionInfo.getSessionId(), "");

                                    }

                                    @Override
                                    public void onFailure(int errorCode, String reason) {
                                        hideLoading();
                                        showErrorToast();
                                    }
                                });
                    }
                    dialog.dismiss();
                }

                @Override public void onCancelButtonClick(ConfirmDialog dialog) {
                    dialog.dismiss();
                }
            });
            confirmDialog.show();
        }

        /**
         * Sends the same request and runs the same success steps as removeSession. This is the
         * side-0 handler for type 8, whose menu holds only the single removal item.
         */
        public void removeSessionAndClearName(final SessionInfo sessionInfo) {
            showLoading();
            IMSessionManager.getInstance().reqRemoveSession(sessionInfo.getSessionId(), new IMCallBack() {
                @Override
                public void onSuccess() {
                    hideLoading();
                    EventBus.getDefault().post(new ContactCacheEvent(ContactCacheEvent.ContactAction.UPDATE_CONTACT_CACHE));
                    SharedPrefsHelper.putString(mActivity, "im_msg_edit_str_save_name", "im_edit_text_" + sessionInfo.getSessionId(), "");

                }

                @Override
                public void onFailure(int errorCode, String reason) {
                    hideLoading();
                    showErrorToast();
                }
            });
        }

        /**
         * 根据会话菜单类型分发菜单项点击
         */
        public void handleMenuAction(Context context, int side, final SessionInfo sessionInfo,
                int viewType) {
            // Types 4 to 8 are the group types. Some of their actions open a confirm dialog, which
            // needs a Context; every other type goes to the context-free handler.
            if (viewType >= VIEW_TYPE_4 && viewType <= VIEW_TYPE_8) {
                handleActionWithContext(context, side, sessionInfo, viewType);
            } else {
                handleMenuActionWithoutContext(side, sessionInfo, viewType);
            }
        }

        /**
         * For types 1 and 9, only side 0 acts, and it removes the session. For types 2 and 10 (DND
         * on), side 0 passes 1 to turn DND off; for types 3 and 11 (DND off), side 0 passes 0 to
         * turn it on. For all four, side 1 removes without a dialog. Any other side or type does
         * nothing.
         */
        private void handleMenuActionWithoutContext(int side, final SessionInfo sessionInfo, int viewType) {
            if (viewType == VIEW_TYPE_1 || viewType == VIEW_TYPE_9) {
                if (side == 0) {
                    removeSession(sessionInfo);
                }
            } else if (viewType == VIEW_TYPE_2 || viewType == VIEW_TYPE_10) {
                if (side == 0) {
                    clearDoNotDisturb(sessionInfo, 1);
                } else if (side == 1) {
                    removeSession(sessionInfo);
                }
            } else if (viewType == VIEW_TYPE_3 || viewType == VIEW_TYPE_11) {
                if (side == 0) {
                    clearDoNotDisturb(sessionInfo, 0);
                } else if (side == 1) {
                    removeSession(sessionInfo);
                }
            }
        }

        /**
         * Owner types 4 and 5 confirm removal with showRemoveSessionAndNameDialog on side 1;
         * non-owner types 6 and 7 use showRemoveSessionDialog. Side 0 toggles DND against the
         * current state: 4 and 6 have it on, so they pass 1. Type 8 only removes, on side 0, with
         * no dialog.
         */
        private void handleActionWithContext(Context context, int side, final SessionInfo sessionInfo,
                int viewType) {
            if (viewType == VIEW_TYPE_4) {
                if (side == 0) {
                    setDoNotDisturb(sessionInfo, 1);
                } else if (side == 1) {
                    showRemoveSessionAndNameDialog(context, sessionInfo);
                }
            } else if (viewType == VIEW_TYPE_5) {
                if (side == 0) {
                    setDoNotDisturb(sessionInfo, 0);
                } else if (side == 1) {
                    showRemoveSessionAndNameDialog(context, sessionInfo);
                }
            } else if (viewType == VIEW_TYPE_6) {
                if (side == 0) {
                    setDoNotDisturb(sessionInfo, 1);
                } else if (side == 1) {
                    showRemoveSessionDialog(context, sessionInfo);
                }
            } else if (viewType == VIEW_TYPE_7) {
                if (side == 0) {
                    setDoNotDisturb(sessionInfo, 0);
                } else if (side == 1) {
                    showRemoveSessionDialog(context, sessionInfo);
                }
            } else if (viewType == VIEW_TYPE_8) {
                if (side == 0) {
                    removeSessionAndClearName(sessionInfo);
                }
            }
        }

        /**
         * Returns a creator that is handed each row's SwipeMenu and builds items from its view
         * type. The captured context supplies the string resources and also constructs each item.
         */
        public SwipeMenuCreator createSwipeMenuCreator(final Context context) {
            SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {

                @Override public void create(SwipeMenu swipeMenu) {
                    String muteText = context.getString(R.string.no_echo);
                    String msgTopText = context.getString(R.string.im_set_top_session_text);
                    String msgDeleteText = context.getString(R.string.im_remove_session_text);
                    String msgCancelTopText =
                            context.getString(R.string.im_cancel_top_session_text);
                    String msgDelOnlyText = context.getString(R.string.remove_session_only_text);
                    // The two titles per type are as follows. DND types 2, 4, 6 and 10 put
                    // im_set_top_session_text first; non-DND types 3, 5, 7 and 11 put no_echo
                    // first. Second titles: owner types 4 and 5 get im_cancel_top_session_text,
                    // non-owner types 6 and 7 get im_remove_session_text, and the rest get
                    // remove_session_only_text. Types 8 and 9 get only the second item, and types
                    // 0 and 1 match no branch and get none.
                    int viewType = swipeMenu.getViewType();
                    if (viewType == VIEW_TYPE_9) {
                        addMenuItem(swipeMenu, "", msgDelOnlyText);
                    } else if (viewType == VIEW_TYPE_2 || viewType == VIEW_TYPE_10) {
                        addMenuItem(swipeMenu, msgTopText, msgDelOnlyText);
                    } else if (viewType == VIEW_TYPE_3 || viewType == VIEW_TYPE_11) {
                        addMenuItem(swipeMenu, muteText, msgDelOnlyText);
                    } else if (viewType == VIEW_TYPE_4) {
                        addMenuItem(swipeMenu, msgTopText, msgCancelTopText);
                    } else if (viewType == VIEW_TYPE_5) {
                        addMenuItem(swipeMenu, muteText, msgCancelTopText);
                    } else if (viewType == VIEW_TYPE_6) {
                        addMenuItem(swipeMenu, msgTopText, msgDeleteText);
                    } else if (viewType == VIEW_TYPE_7) {
                        addMenuItem(swipeMenu, muteText, msgDeleteText);
                    } else if (viewType == VIEW_TYPE_8) {
                        addMenuItem(swipeMenu, "", msgDelOnlyText);
                    }

                }

                // An empty title skips that item, so a menu can hold a single item. The left item
                // is added before the right one. For types 8 and 9 only the right item exists, and
                // the handlers for those types act on side 0.
                private void addMenuItem(SwipeMenu swipeMenu, String leftText, String rightText) {
                    // create "open" item
                    if (!TextUtils.isEmpty(leftText)) {
                        SwipeMenuItem openItem = new SwipeMenuItem(context);
                        // set item background
                        openItem.setBackground(new ColorDrawable(Color.rgb(0xC8, 0xC7, 0xCC)));
                        // set item width
                        openItem.setWidth(ScreenUtils.dp2px(85));
                        // set item title
                        openItem.setTitle(leftText);
                        // set item title font color
                        openItem.setTitleColor(Color.WHITE);
                        // set item title fontsize
                        openItem.setTitleSize(16);
                        // add to menu
                        swipeMenu.addMenuItem(openItem);
                    }
                    if (!TextUtils.isEmpty(rightText)) {
                        // create "delete" item
                        SwipeMenuItem deleteItem = new SwipeMenuItem(context);
                        // set item background
                        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x3B, 0x2F)));
                        // set item width
                        deleteItem.setWidth(ScreenUtils.dp2px(65));
                        // set item title
                        deleteItem.setTitle(rightText);
                        // set item title font color
                        deleteItem.setTitleColor(Color.WHITE);
                        // set item title fontsize
                        deleteItem.setTitleSize(16);
                        // add to menu
                        swipeMenu.addMenuItem(deleteItem);
                    }
                }
            };
            return swipeMenuCreator;
        }

        /**
         * Groups: an owner gives 5, or 4 with DND on. A non-owner whose login-user status in the
         * found group is 1 or 2 gives 8. Any other non-owner, including one whose group is not
         * found, gives 7, or 6 with DND on. User contacts and contact type 4: a matching
         * isFirstIdType, a missing contact or a system role gives 1; otherwise 3, or 2 with DND
         * on. Shops give 11, or 10 with DND on. Anything else stays 0, and 9 is never returned
         * here.
         */
        public int getSessionMenuType(SessionInfo sessionInfo) {
            int viewType = VIEW_TYPE_0;
            if (sessionInfo == null) {
                return viewType;
            } else {
                if ((sessionInfo.getContactType() == GroupContact.CONTACT_TYPE)) {
                    boolean isGroupOwer = IMGroupManager.getInstance()
                            .isGroupOwner(IMConnApi.getInstance().getLoginUserId(),
                                    sessionInfo.getTargetId());
                    if (isGroupOwer) {
                        viewType = VIEW_TYPE_5;
                        if (sessionInfo != null && sessionInfo.isDND()) {
                            viewType = VIEW_TYPE_4;
                        }
                    } else {
                        GroupContact groupContact = IMGroupManager.getInstance()
                                .findGroup(sessionInfo.getTargetId());
                        if (groupContact != null && (groupContact.getLoginUserStatus() == 2
                                || groupContact.getLoginUserStatus() == 1)) {
                            viewType = VIEW_TYPE_8;
                        } else {
                            viewType = VIEW_TYPE_7;
                            if (sessionInfo != null && sessionInfo.isDND()) {
                                viewType = VIEW_TYPE_6;
                            }
                        }
                    }
                } else if (sessionInfo.getContactType() == UserContact.CONTACT_TYPE
                        || sessionInfo.getContactType() == 4) {
                    if (RoleFactory.getInstance().isFirstIdType(sessionInfo.getTargetId())) {
                        viewType = VIEW_TYPE_1;
                    } else {
                        UserContact userContact = IMUserManager.getInstance()
                                .findContact(sessionInfo.getTargetId());
                        if (userContact != null
                                && !RoleFactory.getInstance()
                                .isSysRole(userContact.getRoleType())) {
                            viewType = VIEW_TYPE_3;
                            if (sessionInfo != null && sessionInfo.isDND()) {
                                viewType = VIEW_TYPE_2;
                            }
                        } else {
                            viewType = VIEW_TYPE_1;
                        }
                    }
                } else if (sessionInfo.getContactType() == ShopContact.CONTACT_TYPE) {
                    viewType = VIEW_TYPE_11;
                    if (sessionInfo != null && sessionInfo.isDND()) {
                        viewType = VIEW_TYPE_10;
                    }
                }
            }
            return viewType;
        }

        /**
         * True only for 0. For side 0, handleMenuAction runs the DND toggle for types 2 to 7, 10
         * and 11, and the removal for types 1, 8 and 9.
         */
        public boolean isLeftAction(int menuType) {
            return menuType == 0;
        }

        /**
         * These checks group the types as getSessionMenuType assigns them: 4 to 8 for groups, 1 to
         * 3 for user contacts, and 9 to 11 for the last set, of which only 10 and 11 come from
         * shop contacts.
         */
        public boolean isGroupAction(int viewType) {
            return viewType == VIEW_TYPE_4
                    || viewType == VIEW_TYPE_5
                    || viewType == VIEW_TYPE_6
                    || viewType == VIEW_TYPE_7
                    || viewType == VIEW_TYPE_8;
        }

        public boolean isUserAction(int viewType) {
            return viewType == VIEW_TYPE_1
                    || viewType == VIEW_TYPE_2
                    || viewType == VIEW_TYPE_3;
        }

        public boolean isSessionAction(int viewType) {
            return viewType == VIEW_TYPE_9
                    || viewType == VIEW_TYPE_10
                    || viewType == VIEW_TYPE_11;
        }

        public int getViewTypeCount() {
            return VIEW_TYPE_COUNT;
        }

        public int getDefaultViewType() {
            return VIEW_TYPE_0;
        }

        /**
         * Only an IMBaseActivity can show the indicator. With any other activity, or none, show
         * and hide do nothing, but the requests still run.
         */
        public void showLoading() {
            if (mActivity != null && mActivity instanceof IMBaseActivity) {
                ((IMBaseActivity) mActivity).showProgressSafely();
            }
        }

        public void hideLoading() {
            if (mActivity != null && mActivity instanceof IMBaseActivity) {
                ((IMBaseActivity) mActivity).hideProgressSafely();
            }
        }

        /**
         * Request callbacks call this from a thread not fixed in this class. When not already on
         * the main looper, the toast is posted through mHandler. mActivity is read when the toast
         * is made, so an activity must be set by then.
         */
        private void showErrorToast() {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                CustomToast.makeText(mActivity, mActivity.getString(R.string.im_net_error), Toast.LENGTH_SHORT).show();
            } else {
                mHandler.post(new Runnable() {
                    @Override public void run() {
                        CustomToast.makeText(mActivity, mActivity.getString(R.string.im_net_error), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

    }
