/*
 * Implements ChatView with no screen behind it. Each void method has an empty body, and each query
 * returns null, false or 0, except getContext. MessageHistoryManager.getPresenter wraps a new
 * instance in a MessagePresenter when none was set, so history code can call view methods before a
 * screen exists. Data-manager and session updates made before view calls still take effect; only
 * the display is skipped.
 */
package com.brivazo.im.nova.message.stub;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.im.IMManager;
import com.brivazo.im.nova.message.presenter.ChatView;
import com.brivazo.imsdk.data.entity.IMBaseMessage;
import com.brivazo.imsdk.data.entity.IMMessageEntity;

import java.util.List;

public class StubChatView implements ChatView {
    public StubChatView() {
        // Never runs; keeps a reference to BreakPreverified for the hotpatch tooling
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> hotpatchMarker = BreakPreverified.class;
            } catch (Throwable ignored) {}
        }
    }

    @Override
    public void logPageEvent(String url) {

    }

    @Override
    public Context getContext() {
        // This is the only member that returns something real. MessageHistoryManager passes
        // getContext() to processTextMessages and to the network check even when this stub is the view,
        // so it must not become a no-op.
        return IMManager.getInstance().getContext();
    }

    /**
     * Returns null, so callers reading extras from it must check for null first.
     */
    @Override
    public Intent getIntent() {
        return null;
    }

    @Override
    public void setIntent(Intent intent) {

    }

    @Override
    public void finish() {

    }

    /**
     * Reports false, so code that skips work on a finishing screen still runs against the stub.
     */
    @Override
    public boolean isFinishing() {
        return false;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {

    }

    @Override
    public void startActivity(Intent intent) {

    }

    @Override
    public void overrideTransition(int enterAnim, int exitAnim) {

    }

    @Override
    public void initView() {

    }

    /**
     * Paging state is ignored, so the loadMoreHistory branches that call this have no visible
     * effect.
     */
    @Override
    public void setHasMore(boolean has) {

    }

    /**
     * The delay is dropped along with the flag, and nothing is scheduled.
     */
    @Override
    public void setBusy(boolean isBusy, long delayTime) {

    }




    @Override
    public void setMessages(List<IMBaseMessage> data) {

    }

    /**
     * The list is discarded. loadMoreHistory has already passed the same rows to updateMessage
     * before this call, so data state still changes.
     */
    @Override
    public void insertMessages(List<IMBaseMessage> data, long delayTime) {

    }

    /**
     * The list is discarded. handleHistory still updates the session and posts the last-message
     * event when isRefresh is true.
     */
    @Override
    public void prependMessages(List<IMBaseMessage> data) {

    }

    @Override
    public void updateMessages(List<IMBaseMessage> data) {

    }

    @Override
    public int getFirstVisiblePosition() {
        return 0;
    }

    /**
     * Always null, so pairing getFirstVisiblePosition, which gives 0, with this method never
     * yields a View.
     */
    @Override
    public View getListChildAt(int index) {
        return null;
    }

    @Override
    public void triggerRefresh() {

    }

    @Override
    public void hideBottomBar() {

    }

    @Override
    public void hideFirstSubPanel() {

    }

    @Override
    public void showFirstSubPanel() {

    }

    @Override
    public void hideSecondSubPanel() {

    }

    @Override
    public void showSecondSubPanel() {

    }

    @Override
    public boolean isBottomBarShown() {
        return false;
    }

    @Override
    public void hideInputPanels() {

    }

    /**
     * Narrows the return type from CharSequence to String, which Java allows for overrides, and
     * always returns null.
     */
    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void initBottomBar() {

    }

    @Override
    public void setInputText(String text) {

    }

    @Override
    public void setInputContent(CharSequence string) {

    }

    /**
     * Returns null, not an empty string, so callers must check before reading it.
     */
    @Override
    public String getInputText() {
        return null;
    }

    @Override
    public void initSettingDrawer() {

    }

    @Override
    public void toggleDrawer() {

    }

    @Override
    public void lockDrawerClosed() {

    }

    @Override
    public void showTitleText(String title) {

    }

    @Override
    public void setTitleColor(int color) {

    }

    @Override
    public void clearTitleBarSides() {

    }

    @Override
    public void clearRightText() {

    }

    @Override
    public void setRightText(String text) {

    }

    @Override
    public void setSubtitle(String subtitle) {

    }

    @Override
    public void setRightImage(int resId) {

    }

    @Override
    public void setSessionName(String sessionName) {

    }

    @Override
    public void hideNameText() {

    }

    @Override
    public void hideRightText() {

    }

    @Override
    public void hideRightImage() {

    }

    @Override
    public boolean isRightText(String text) {
        // Matches no text, so the stub's right text never equals any text.
        return false;
    }

    @Override
    public void showCatchGoodsText(String text) {

    }

    @Override
    public void hideCatchGoodsText() {

    }

    @Override
    public void fadeOutSellerInfo() {

    }

    @Override
    public void showSellerInfoText(String text) {

    }

    @Override
    public void setRightTextClickListener(View.OnClickListener listener) {

    }

    @Override
    public void setRightClickListener(View.OnClickListener listener) {

    }

    @Override
    public void enableInput() {

    }

    @Override
    public void onRecordLimitReached() {

    }

    @Override
    public void updateRecordingVolume(int volume) {

    }

    @Override
    public void showProgressLayout() {

    }

    @Override
    public void hideProgressLayout() {

    }

    @Override
    public void showTip(CharSequence tipText, int duration) {

    }

    @Override
    public void flipOutTip(int duration) {

    }

    @Override
    public void setProgressLayoutVisible(boolean visible) {

    }

    @Override
    public void showLoadingProgress() {

    }

    @Override
    public void hideLoadingProgress() {

    }

    @Override
    public void showToast(String message) {

    }

    /**
     * The failure text built in loadMoreHistory's onFailure is discarded here.
     */
    @Override
    public void showToastDelayed(String message, long delay) {

    }

    @Override
    public void showNewMessageText() {

    }

    @Override
    public void hideNewMessageText() {

    }

    @Override
    public void setListIdle() {

    }

    @Override
    public void setListBusy() {

    }

    @Override
    public void setRefreshing(boolean isRefreshing) {

    }

    /**
     * Reports the seller info as never dismissed.
     */
    @Override
    public boolean isSellerInfoDismissed() {
        return false;
    }

    @Override
    public void setSoftInputMode(int mode) {

    }

    @Override
    public void setSettingTop(boolean isTop) {

    }

    @Override
    public void setMuted(boolean isMuted) {

    }

    @Override
    public void setForbidden(boolean isForbidden) {

    }

    @Override
    public void scrollToLastMessage() {

    }

    @Override
    public void addMessage(IMMessageEntity message) {

    }

    @Override
    public void updateMessage(IMMessageEntity message) {

    }

    /**
     * Reports an empty list whatever has been added, since addMessage stores nothing.
     */
    @Override
    public int getMessageCount() {
        return 0;
    }

    @Override
    public IMMessageEntity getLastMessage() {
        return null;
    }

    /**
     * Returns null for both false and true, so loadMoreHistory stops at its first check and never
     * reaches the second lookup.
     */
    @Override
    public IMMessageEntity findMessageEntity(boolean remoteReq) {
        return null;
    }

    @Override
    public void setAllowSlide(boolean allow) {

    }

    @Override
    public void disableInput() {

    }

    @Override
    public void hideGoodsCount() {

    }

    /**
     * Returns null, not an empty string.
     */
    @Override
    public String getBottomBarText() {
        return null;
    }

    @Override
    public void hideTip() {

    }

    @Override
    public void showMessage(String status) {

    }

    @Override
    public void setEnabledState(boolean isEnable) {

    }
}
