/*
 * Classifies each recent-conversation row into a swipe view type, builds that row's swipe buttons
 * and runs the request behind a tapped button. getSwipeViewType derives the type from the contact
 * kind, the do-not-disturb flag, group ownership and the user's group status.
 * getContactSwipeMenuCreator reads the type back from the menu to add one or two buttons.
 * dealWithSwipeMenuEvent maps the same type plus the tapped button's position to a DND, remove,
 * quit or remove-application request. Each request shows progress on the activity most recently
 * given to getInstance, then posts UPDATE_CONTACT_CACHE on success or shows a failure toast.
 */
package com.brivazo.im.ui.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brivazo.im.R;
import com.brivazo.im.libs.prefs.SharedPrefsHelper;
import com.brivazo.im.libs.swipemenulist.SwipeMenu;
import com.brivazo.im.libs.swipemenulist.SwipeMenuCreator;
import com.brivazo.im.libs.swipemenulist.SwipeMenuItem;
import com.brivazo.im.nova.IMAccountManager;
import com.brivazo.im.nova.event.ContactUIEvent;
import com.brivazo.im.ui.base.IMBaseActivity;
import com.brivazo.uikit.dialog.MGDialog;
import com.bellano.view.PinkToast;
import com.brivazo.im.util.ScreenUtils;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.imbase.conn.entity.LoginUser;
import com.brivazo.imsdk.callback.IMCallBack;
import com.brivazo.imsdk.data.entity.GroupContact;
import com.brivazo.imsdk.data.entity.SessionInfo;
import com.brivazo.imsdk.data.entity.ShopContact;
import com.brivazo.imsdk.data.entity.UserContact;
import com.brivazo.imsdk.manager.IMGroupManager;
import com.brivazo.imsdk.manager.IMSessionManager;
import com.brivazo.imsdk.manager.IMUserManager;
import com.brivazo.imutils.otto.IMMGEvent;

public class SwipeMenuManager {
	/**
	 * Lazily created singleton; every public caller goes through getInstance, so all share this
	 * one instance and its handler.
	 */
	private static SwipeMenuManager mInstance = null;
	/**
	 * Bound to the main looper so showFailToast can move a toast onto the UI thread when a
	 * callback arrives on another thread.
	 */
	private Handler mHandler;
	/**
	 * Static and replaced on every getInstance call, so progress dialogs, toasts and draft
	 * clearing all use whichever activity was passed last, even inside callbacks for earlier
	 * requests.
	 */
	private static Activity mActivity = null;

	/**
	 * Zero means the row gets no swipe menu; the values 1 to 11 are the view types handed to the
	 * swipe list and read back by both the menu builder and the event dispatcher.
	 */
	private static final int CONTACT_TYPE_INVALID = 0;
	private static final int CONTACT_TYPE_COMMON1 = 1;
	private static final int CONTACT_TYPE_COMMON2 = 2;
	private static final int CONTACT_TYPE_COMMON3 = 3;
	private static final int CONTACT_TYPE_GROUP1 = 4;
	private static final int CONTACT_TYPE_GROUP2 = 5;
	private static final int CONTACT_TYPE_GROUP3 = 6;
	private static final int CONTACT_TYPE_GROUP4 = 7;
	private static final int CONTACT_TYPE_GROUP5 = 8;
	private static final int CONTACT_TYPE_SHOP1 = 9;
	private static final int CONTACT_TYPE_SHOP2 = 10;
	private static final int CONTACT_TYPE_SHOP3 = 11;

	/**
	 * One more than the highest type value, so every value from 0 to 11 is counted.
	 */
	private static final int VIEW_TYPE_COUNT = 12;

	// 是否在讨论组中
	public static final int IN_GROUP_INVILID = -1;
	public static final int NOT_IN_GROUP = 1;
	public static final int IN_GROUP_APPLISET = 2;
	public static final int IN_GROUP = 3;

	private SwipeMenuManager() {
		mHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Double-checked locking guards creation only; the activity assignment above it runs on every
	 * call, outside the lock.
	 */
	public static SwipeMenuManager getInstance(Activity activity) {
		mActivity = activity;
		if (mInstance == null) {
			synchronized (SwipeMenuManager.class) {
				if (mInstance == null) {
					mInstance = new SwipeMenuManager();
				}
			}
		}
		return mInstance;
	}

	/**
	 * 免打扰,取消免打扰群会话
	 * 
	 * @param sessionInfo
	 * @param dndType
	 *            0-免打扰, 1-取消免打扰
	 */
	public void doDNDGroup(final SessionInfo sessionInfo, int dndType) {
		showProgressDialog();
		// Only 0 turns do-not-disturb on; 1, and any other value, turns it off.
		boolean dnd = (dndType == 0 ? true : false);
		IMSessionManager.getInstance().reqDNDSession(
				sessionInfo.getSessionId(), dnd, new IMCallBack() {
					@Override
					public void onSuccess() {
						hideProgressDialog();
						// Contact lists refresh through this event rather than through a direct
						// callback.
						IMMGEvent.getInstance().post(new ContactUIEvent(ContactUIEvent.Event.UPDATE_CONTACT_CACHE));
					}

					@Override
					public void onFailure(int errorCode, String errorMessage) {
						hideProgressDialog();
						showFailToast();
					}
				});
	}

	/**
	 * 免打扰,取消免打扰 用户会话
	 * 
	 * @param sessionInfo
	 * @param dndType
	 *            0-免打扰, 1-取消免打扰
	 */
	public void doDNDUser(SessionInfo sessionInfo, int dndType) {
		showProgressDialog();
		// Same mapping as doDNDGroup: 0 sets the flag, anything else clears it.
		boolean dnd = (dndType == 0 ? true : false);
		IMSessionManager.getInstance().reqDNDSession(
				sessionInfo.getSessionId(), dnd, new IMCallBack() {
					@Override
					public void onSuccess() {
						hideProgressDialog();
						IMMGEvent.getInstance().post(new ContactUIEvent(ContactUIEvent.Event.UPDATE_CONTACT_CACHE));
					}

					@Override
					public void onFailure(int errorCode, String errorMessage) {
						hideProgressDialog();
						showFailToast();
					}
				});
	}

	/** 删除用户会话 */
	public void doDelete(final SessionInfo sessionInfo) {
		showProgressDialog();
		IMSessionManager.getInstance().reqRemoveSession(
				sessionInfo.getSessionId(), new IMCallBack() {
					@Override
					public void onSuccess() {
						hideProgressDialog();
						IMMGEvent.getInstance().post(new ContactUIEvent(ContactUIEvent.Event.UPDATE_CONTACT_CACHE));
						// Wipes the unsent draft stored under "im_edit_text_" plus the session id,
						// only after the server confirms removal; a failed delete keeps the draft.
						SharedPrefsHelper.putString(mActivity,
								"im_msg_edit_str_save_name", "im_edit_text_"
										+ sessionInfo.getSessionId(),
								"");
					}

					@Override
					public void onFailure(int errorCode, String errorMessage) {
						hideProgressDialog();
						showFailToast();
					}
				});
	}
	
	/** 退出讨论组(删除sessionInfo)*/
	public void doQuitGroup(Context context, final SessionInfo sessionInfo) {
		// Without a logged-in user the method returns before building the dialog, so the tap has
		// no visible effect.
		final LoginUser loginUser = IMConnApi.getInstance().getIMloginUser();
		if (loginUser == null) {
			return;
		}
		MGDialog.DialogBuilder builder = new MGDialog.DialogBuilder(context);
		builder.setTitleText(context.getResources().getString(R.string.im_group_quit_tip))
		.setPositiveButtonText(context.getResources().getString(R.string.im_group_quit_positive))
		.setNegativeButtonText(context.getResources().getString(R.string.im_group_quit_negative));
		final MGDialog dialog = builder.build();
		dialog.setOnButtonClickListener(new MGDialog.OnButtonClickListener() {

			@Override
			public void onOKButtonClick(MGDialog dialog) {
				// Nothing is sent for a null session or an empty target id, but the dialog is
				// still dismissed below.
				if (sessionInfo != null
						&& !TextUtils.isEmpty(sessionInfo.getTargetId())) {
					showProgressDialog();
					// Unlike doDelGroup, a successful quit leaves the saved draft for this session
					// in place.
					IMSessionManager.getInstance().reqRemoveSession(
							sessionInfo.getSessionId(), new IMCallBack() {
								@Override
								public void onSuccess() {
									hideProgressDialog();
									IMMGEvent.getInstance().post(new ContactUIEvent(ContactUIEvent.Event.UPDATE_CONTACT_CACHE));
								}

								@Override
								public void onFailure(int errorCode, String errorMessage) {
									hideProgressDialog();
									showFailToast();
								}
							});
				}
				dialog.dismiss();
			}

			@Override
			public void onCancelButtonClick(MGDialog dialog) {
				dialog.dismiss();
			}
		});
		dialog.show();
		
	}
	
	/** 删除讨论组(删除sessionInfo)*/
	public void doDelGroup(Context context, final SessionInfo sessionInfo) {
		// Same confirm-then-remove flow as doDelGroup's sibling, but with its own title and with
		// draft clearing on success.
		MGDialog.DialogBuilder builder = new MGDialog.DialogBuilder(context);
		builder.setTitleText(context.getResources().getString(R.string.im_group_del_tip_str))
		.setPositiveButtonText(context.getResources().getString(R.string.im_group_quit_positive))
		.setNegativeButtonText(context.getResources().getString(R.string.im_group_quit_negative));
		final MGDialog dialog = builder.build();
		dialog.setOnButtonClickListener(new MGDialog.OnButtonClickListener() {

			@Override
			public void onOKButtonClick(MGDialog dialog) {
				if (sessionInfo != null
						&& !TextUtils.isEmpty(sessionInfo.getTargetId())) {
					showProgressDialog();
					IMSessionManager.getInstance().reqRemoveSession(
							sessionInfo.getSessionId(), new IMCallBack() {
								@Override
								public void onSuccess() {
									hideProgressDialog();
									IMMGEvent.getInstance().post(new ContactUIEvent(ContactUIEvent.Event.UPDATE_CONTACT_CACHE));
									SharedPrefsHelper.putString(mActivity,
											"im_msg_edit_str_save_name", "im_edit_text_"
													+ sessionInfo.getSessionId(), "");
								}

								@Override
								public void onFailure(int errorCode, String errorMessage) {
									hideProgressDialog();
									showFailToast();
								}
							});
				}
				dialog.dismiss();
			}

			@Override
			public void onCancelButtonClick(MGDialog dialog) {
				dialog.dismiss();
			}
		});
		dialog.show();
		
	}

	/** 删除群申请 */
	public void doRemoveApplyGroup(final SessionInfo sessionInfo) {
		// Runs immediately with no confirmation dialog, unlike the other group removals.
		showProgressDialog();
		IMSessionManager.getInstance().reqRemoveSession(
				sessionInfo.getSessionId(), new IMCallBack() {
					@Override
					public void onSuccess() {
						hideProgressDialog();
						IMMGEvent.getInstance().post(new ContactUIEvent(ContactUIEvent.Event.UPDATE_CONTACT_CACHE));
						SharedPrefsHelper.putString(mActivity,
								"im_msg_edit_str_save_name",
								"im_edit_text_" + sessionInfo.getSessionId(),
								"");
					}

					@Override
					public void onFailure(int errorCode, String errorMessage) {
						hideProgressDialog();
						showFailToast();
					}
				});
	}

	/**
	 * Types 4 to 8 go to the group handler; every other value, including 0, goes to the user
	 * handler, whose switch ignores unmatched types.
	 */
	public void dealWithSwipeMenuEvent(Context context, int index,
			SessionInfo sessionInfo, int viewType) {
		if (viewType >= CONTACT_TYPE_GROUP1 && viewType <= CONTACT_TYPE_GROUP5) {
			dealWithContactGroupSwipeMenu(context, index, sessionInfo, viewType);
		} else {
			dealWithContactUserSwipeMenu(index, sessionInfo, viewType);
		}
	}

	/**
	 * index is the tapped button's position as added by createSwipeMenu; for example, a COMMON2
	 * row has buttons cancel-DND then delete, so index 1 deletes. Types 1 and 9 have only a delete
	 * button, so only index 0 acts.
	 */
	private void dealWithContactUserSwipeMenu(int index,
			SessionInfo sessionInfo, int viewType) {
		switch (viewType) {
		case CONTACT_TYPE_COMMON1:
		case CONTACT_TYPE_SHOP1:
			if (index == 0) {
				// 删除
				doDelete(sessionInfo);
			}
			break;
		case CONTACT_TYPE_COMMON2:
		case CONTACT_TYPE_SHOP2:
			if (index == 0) {
				// 取消免打扰
				doDNDUser(sessionInfo, 1);
			} else if (index == 1) {
				// 删除
				doDelete(sessionInfo);
			}
			break;
		case CONTACT_TYPE_COMMON3:
		case CONTACT_TYPE_SHOP3:
			if (index == 0) {
				// 免打扰
				doDNDUser(sessionInfo, 0);
			} else if (index == 1) {
				// 删除
				doDelete(sessionInfo);
			}
			break;
		}
	}

	/**
	 * Uses context because group removal and quitting open a confirmation dialog first. Odd types
	 * (GROUP1, GROUP3) already have DND on, so their first button turns it off; GROUP5 has a
	 * single button at index 0.
	 */
	private void dealWithContactGroupSwipeMenu(Context context , int index, SessionInfo sessionInfo, int viewType) {
		if (viewType == CONTACT_TYPE_GROUP1) {
			if (index == 0) {
				// 取消免打扰
				doDNDGroup(sessionInfo, 1);
			} else if (index == 1) {
				// 删除
				doDelGroup(context , sessionInfo);
			}
		} else if (viewType == CONTACT_TYPE_GROUP2) {
			if (index == 0) {
				// 免打扰
				doDNDGroup(sessionInfo, 0);
			} else if (index == 1) {
				// 删除
				doDelGroup(context , sessionInfo);
			}
		} else if (viewType == CONTACT_TYPE_GROUP3) {
			if (index == 0) {
				// 取消免打扰
				doDNDGroup(sessionInfo, 1);
			} else if (index == 1) {
				// 退出
				doQuitGroup(context , sessionInfo);
			}
		} else if (viewType == CONTACT_TYPE_GROUP4) {
			if (index == 0) {
				// 免打扰
				doDNDGroup(sessionInfo, 0);
			} else if (index == 1) {
				// 退出
				doQuitGroup(context,sessionInfo);
			}
		} else if (viewType == CONTACT_TYPE_GROUP5) {
			if (index == 0) {
				// 删除申请
                doRemoveApplyGroup(sessionInfo);
			}
		}
	}

	/**
	 * The returned creator holds the given context; labels are reloaded from resources on each
	 * create call.
	 */
	public SwipeMenuCreator getContactSwipeMenuCreator(final Context context) {
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				String setDisturbStr = context
						.getString(R.string.im_set_disturb_str);
				String cancelDisturbStr = context
						.getString(R.string.im_cancel_disturb_str);
				String quitGroupStr = context
						.getString(R.string.im_quit_group_str);
				String delGroupStr = context
						.getString(R.string.im_del_group_str);
				String delUserStr = context.getString(R.string.im_del_str);

				// The type must come from getSwipeViewType so the buttons match what the
				// dispatcher expects at each index.
				int viewType = menu.getViewType();
				switch (viewType) {
				case CONTACT_TYPE_COMMON1:
				case CONTACT_TYPE_SHOP1:
					// The empty first title skips the grey button, so delete lands at index 0,
					// which is the index dealWithContactUserSwipeMenu checks for types 1 and 9.
					createSwipeMenu(menu, "", delUserStr);
					break;
				case CONTACT_TYPE_COMMON2:
				case CONTACT_TYPE_SHOP2:
					createSwipeMenu(menu, cancelDisturbStr, delUserStr);
					break;
				case CONTACT_TYPE_COMMON3:
				case CONTACT_TYPE_SHOP3:
					createSwipeMenu(menu, setDisturbStr, delUserStr);
					break;
				case CONTACT_TYPE_GROUP1:
					createSwipeMenu(menu, cancelDisturbStr, delGroupStr);
					break;
				case CONTACT_TYPE_GROUP2:
					createSwipeMenu(menu, setDisturbStr, delGroupStr);
					break;
				case CONTACT_TYPE_GROUP3:
					createSwipeMenu(menu, cancelDisturbStr, quitGroupStr);
					break;
				case CONTACT_TYPE_GROUP4:
					createSwipeMenu(menu, setDisturbStr, quitGroupStr);
					break;
				case CONTACT_TYPE_GROUP5:
					// A group application row reuses the user delete label, and its lone button
					// maps to doRemoveApplyGroup.
					createSwipeMenu(menu, "", delUserStr);
					break;
				}
			}

			// Adds a grey button 85dp wide for title1, then a red one 65dp wide for title2, each
			// only if its title is non-empty; this order fixes the indices the dispatchers rely
			// on.
			private void createSwipeMenu(SwipeMenu menu, String title1,
					String title2) {
				// create "open" item
				if (!TextUtils.isEmpty(title1)) {
					SwipeMenuItem openItem = new SwipeMenuItem(context);
					// set item background
					openItem.setBackground(new ColorDrawable(Color.rgb(200,
							199, 204)));
					// set item width
					openItem.setWidth(ScreenUtils.dp2px(85));
					// set item title
					openItem.setTitle(title1);
					// set item title color
					openItem.setTitleColor(Color.WHITE);
					// set item title fontsize
					openItem.setTitleSize(16);
					// add to menu
					menu.addMenuItem(openItem);
				}

				// create "delete" item
				if (!TextUtils.isEmpty(title2)) {
					SwipeMenuItem deleteItem = new SwipeMenuItem(context);
					// set item background
					deleteItem.setBackground(new ColorDrawable(Color.rgb(255,
							59, 47)));
					// set item width
					deleteItem.setWidth(ScreenUtils.dp2px(65));
					// set title
					deleteItem.setTitle(title2);
					// set title color
					deleteItem.setTitleColor(Color.WHITE);
					// set title fontsize
					deleteItem.setTitleSize(16);
					// add to menu
					menu.addMenuItem(deleteItem);
				}
			}
		};

		return creator;
	}

	/* 为不同contactType的联系人定义不同的viewType */
	public int getSwipeViewType(SessionInfo recentContact) {
		if (recentContact != null) {
			if (recentContact.getContactType() == GroupContact.CONTACT_TYPE) {
				boolean isGroupOwner = IMGroupManager.getInstance()
						.isGroupOwner(IMConnApi
								.getInstance().getLoginUserId(),
								recentContact.getTargetId());
				// An owner's row offers delete rather than quit, chosen by the DND flag between
				// GROUP1 and GROUP2.
				if (isGroupOwner) {
					if (recentContact != null && recentContact.isDND()) {
						return CONTACT_TYPE_GROUP1;
					}
					return CONTACT_TYPE_GROUP2;
				} else {
					GroupContact groupUser = IMGroupManager
							.getInstance().findGroup(
									recentContact
											.getTargetId());
					// A login-user status of 1 or 2 yields GROUP5 before DND is checked, giving
					// the row only the remove-application button; a group missing from the cache
					// falls through to the DND check.
					if (groupUser != null
							&& (groupUser.getLoginUserStatus() == 2 || groupUser
									.getLoginUserStatus() == 1)) {
						return CONTACT_TYPE_GROUP5;
					}

					if (recentContact != null && recentContact.isDND()) {
						return CONTACT_TYPE_GROUP3;
					}
					return CONTACT_TYPE_GROUP4;
				}
			} else if (recentContact.getContactType() == UserContact.CONTACT_TYPE
					|| recentContact.getContactType() == 4) {
				// Official accounts get COMMON1, a delete-only menu, without looking up the
				// contact.
				if (IMAccountManager.getInstance().isOffical(
						recentContact.getTargetId())) {
					return CONTACT_TYPE_COMMON1;
				}
				UserContact userContact = IMUserManager
						.getInstance().findContact(
								recentContact.getTargetId());
				// Only a cached contact whose role is not a system account gets a DND button; an
				// uncached contact or system account falls back to COMMON1.
				if (userContact != null
						&& !IMAccountManager.getInstance()
								.isSystemAccount(userContact.getRoleType())) {
					if (recentContact != null && recentContact.isDND()) {
						return CONTACT_TYPE_COMMON2;
					}
					return CONTACT_TYPE_COMMON3;
				}
				return CONTACT_TYPE_COMMON1;
			} else if (recentContact.getContactType() == ShopContact.CONTACT_TYPE) {
				// Shop rows never get the delete-only SHOP1 type from here; they always carry a
				// DND toggle.
				if (recentContact != null && recentContact.isDND()) {
					return CONTACT_TYPE_SHOP2;
				} else {
					return CONTACT_TYPE_SHOP3;
				}
			}
		}
		return CONTACT_TYPE_INVALID;
	}

	public boolean isInvalidViewType(int viewType) {
		return viewType == CONTACT_TYPE_INVALID;
	}

	public boolean isGroupViewType(int viewType) {
		// True only for values 4 to 8, the same range dealWithSwipeMenuEvent routes to the group
		// handler.
		return viewType == CONTACT_TYPE_GROUP1
				|| viewType == CONTACT_TYPE_GROUP2
				|| viewType == CONTACT_TYPE_GROUP3
				|| viewType == CONTACT_TYPE_GROUP4
				|| viewType == CONTACT_TYPE_GROUP5;
	}

	public boolean isUserViewType(int viewType) {
		return viewType == CONTACT_TYPE_COMMON1
				|| viewType == CONTACT_TYPE_COMMON2
				|| viewType == CONTACT_TYPE_COMMON3;
	}

	public boolean isShopViewType(int viewType) {
		return viewType == CONTACT_TYPE_SHOP1
				|| viewType == CONTACT_TYPE_SHOP2
				|| viewType == CONTACT_TYPE_SHOP3;
	}

	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	public int getContactTypeInvalid() {
		return CONTACT_TYPE_INVALID;
	}

	public void showProgressDialog() {
		// Does nothing when the stored activity is null or not an IMBaseActivity, so progress then
		// stays hidden.
		if (mActivity != null && mActivity instanceof IMBaseActivity) {
			IMBaseActivity act = (IMBaseActivity) mActivity;
			act.showProgressSafely();
		}
	}

	public void hideProgressDialog() {
		// Same guard as showProgressDialog, so a hide is skipped whenever the matching show was.
		if (mActivity != null && mActivity instanceof IMBaseActivity) {
			IMBaseActivity act = (IMBaseActivity) mActivity;
			act.hideProgressSafely();
		}
	}

	private void showFailToast() {
		// Shows the toast directly on the main thread; from any other thread the same toast is
		// posted through mHandler.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			PinkToast.makeText(mActivity,
					mActivity.getString(R.string.im_group_setting_failed),
					0).show();
		} else {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					PinkToast.makeText(mActivity,
							mActivity.getString(R.string.im_group_setting_failed),
							0).show();
				}

			});
		}
	}

}
