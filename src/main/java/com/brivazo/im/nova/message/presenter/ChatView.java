/*
 * Declares what a chat screen must offer its presenter: activity and window calls, the message
 * list (replace, delayed insert, prepend, update, add), the title bar, input, bottom bar,
 * sub-panels, drawer, tips, toasts and progress. MessageHistoryManager drives it through the
 * presenter's view. StubChatView implements it with empty bodies and default return values, except
 * getContext.
 */
package com.brivazo.im.nova.message.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brivazo.imsdk.data.entity.IMBaseMessage;
import com.brivazo.imsdk.data.entity.IMMessageEntity;

import java.util.List;

public interface ChatView {
    void logPageEvent(String url);

    Context getContext();

    Intent getIntent();

    void setIntent(Intent intent);

    void finish();

    boolean isFinishing();

    void startActivityForResult(Intent intent, int requestCode);

    void startActivity(Intent intent);

    void overrideTransition(int enterAnim, int exitAnim);

    void initView();

    /**
     * Cleared by loadMoreHistory when there is no anchor or when both the local and server pages
     * are empty, and set from whether the server page built any messages.
     */
    void setHasMore(boolean hasMore);

    /**
     * History loading passes 300 ms before it inserts a local page, and 1000 ms when a server page
     * fails.
     */
    void setBusy(boolean busy, long delay);

    void setMessages(List<IMBaseMessage> data);

    /**
     * Older pages arrive here during paging back, with a 600 ms delay after local rows and 200 ms
     * after server rows.
     */
    void insertMessages(List<IMBaseMessage> data, long delay);

    /**
     * handleHistory sends built messages here for latest, refreshed and synced history.
     */
    void prependMessages(List<IMBaseMessage> data);

    void updateMessages(List<IMBaseMessage> messages);

    int getFirstVisiblePosition();

    View getListChildAt(int index);

    void triggerRefresh();

    void hideBottomBar();

    void hideFirstSubPanel();

    void showFirstSubPanel();

    void hideSecondSubPanel();

    void showSecondSubPanel();

    boolean isBottomBarShown();

    void hideInputPanels();

    CharSequence getTitle();

    void initBottomBar();

    void setInputText(String text);

    void setInputContent(CharSequence string);

    String getInputText();

    void initSettingDrawer();

    void toggleDrawer();

    void lockDrawerClosed();

    void showTitleText(String title);

    void setTitleColor(int color);

    void clearTitleBarSides();

    void clearRightText();

    void setRightText(String text);

    void setSubtitle(String subtitle);

    void setRightImage(int resId);

    void setSessionName(String sessionTarget);

    void hideNameText();

    void hideRightText();

    void hideRightImage();

    boolean isRightText(String text);

    void showCatchGoodsText(String text);

    void hideCatchGoodsText();

    void fadeOutSellerInfo();

    void showSellerInfoText(String text);

    void setRightTextClickListener(View.OnClickListener listener);

    void setRightClickListener(View.OnClickListener listener);

    void enableInput();

    void onRecordLimitReached();

    void updateRecordingVolume(int volume);


    void showProgressLayout();

    void hideProgressLayout();

    void showTip(CharSequence charSequence, int type);

    void flipOutTip(int duration);

    void setProgressLayoutVisible(boolean visible);

    void showLoadingProgress();

    void hideLoadingProgress();

    void showToast(String message);

    void showToastDelayed(String message, long delay);

    void showNewMessageText();

    void hideNewMessageText();

    void setListIdle();

    void setListBusy();

    void setRefreshing(boolean refreshing);

    boolean isSellerInfoDismissed();

    void setSoftInputMode(int mode);

    void setSettingTop(boolean isTop);

    void setMuted(boolean muted);

    /**
     * loadMoreHistory calls this with false to get its paging anchor, where null ends paging. It
     * calls it with true only when no status-3 anchor was found locally, and drops a result whose
     * status is not 3.
     */
    IMMessageEntity findMessageEntity(boolean remoteReq);

    /**
     * Set to false at the start of each loadMoreHistory call.
     */
    void setAllowSlide(boolean allow);

    void setForbidden(boolean forbidden);

    public void scrollToLastMessage();

    void addMessage(IMMessageEntity entity);

    void updateMessage(IMMessageEntity entity);

    int getMessageCount();

    IMMessageEntity getLastMessage();

    /** The conversation takes no input (the other side can't be written to). */
    void disableInput();

    /** The count of the group's goods goes from the input. */
    void hideGoodsCount();

    String getBottomBarText();

    void hideTip();

    void showMessage(String status);

    void setEnabledState(boolean isEnable);
}
