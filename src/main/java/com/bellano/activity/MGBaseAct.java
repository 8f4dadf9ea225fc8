/*
 * Base activity that forwards every MGContext call to a context object made in attachBaseContext,
 * records its lifecycle state, and cleans up on destroy. Subclasses opt into features through
 * overridable flags: isSupportRequestAgain registers a connectivity receiver that replays one-shot
 * retry listeners when mobile or Wi-Fi connects, and needMGEvent registers the activity for events
 * between onCreate and onDestroy. Request ids added through addIdToQueue are cancelled in
 * onDestroy.
 */
package com.bellano.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.baidu.appsearchlib.AppSearchTracker;
import com.bellano.MGContext;
import com.bellano.MGContextImpl;
import com.bellano.api.BaseApi;
import com.bellano.api.RequestTracker;
import com.brivazo.uikit.progressbar.IProgressBar;
import com.brivazo.vegetaglass.PageActivity;

import java.util.ArrayList;

/**
 * 基础activity
 *
 */
public class MGBaseAct extends PageActivity implements MGContext, RequestTracker {

    public static final String KEY_IS_OVER_ON_PAUSE = "key_is_over_over_on_pause";

    protected MGContext mMGContext;
    protected IProgressBar mProgressbar;
    protected View mShadowView;

    public enum ACT_STATUS {
        START, RESUME, PAUSE, STOP, DESTROY;
    }

    /**
     * Null until onStart; onCreate does not set it.
     */
    protected ACT_STATUS mStatus;

    protected boolean mIsDestroy = false;

    private BroadcastReceiver mConnectionReceiver = null;

    /**
     * Retry listeners waiting for the next connected broadcast; emptied at the start of each pass.
     */
    private ArrayList<OnRequestAgainListener> mListenerList = new ArrayList<OnRequestAgainListener>();
    private boolean mbRequesting = false;

    protected final ArrayList<Integer> mRequestIdList = new ArrayList<Integer>();

    public interface OnRequestAgainListener {
        public void onRequestAgain();
    }

    @Override
    public void showProgress() {
        // The default canInteractWithUIWhenProgressIsShowing returns true, so the bar is shown
        // with clickable false; subclasses change this by overriding the hook.
        mMGContext.showProgress(!canInteractWithUIWhenProgressIsShowing());
    }

    @Override
    public void showProgress(boolean isClickable) {
        mMGContext.showProgress(isClickable);
    }

    @Override
    public void hideProgress() {
        mMGContext.hideProgress();
    }

    @Override
    public boolean isProgressShowing() {
        return mMGContext.isProgressShowing();
    }

    @Override
    public void setProgressMargin(int left, int top, int right, int bottom) {
        mMGContext.setProgressMargin(left, top, right, bottom);
    }

    @Override
    public void showKeyboard() {
        mMGContext.showKeyboard();
    }

    @Override
    public void hideKeyboard() {
        mMGContext.hideKeyboard();
    }

    @Override
    public void showShadowView() {
        mMGContext.showShadowView();
    }

    @Override
    public void hideShadowView() {
        mMGContext.hideShadowView();
    }

    @Override
    public View getShadowView() {
        return mMGContext.getShadowView();
    }

    @Override
    public IProgressBar getProgressBar() {
        return mMGContext.getProgressBar();
    }

    @Override
    public boolean isForeground() {
        return mMGContext.isForeground();
    }

    @Override
    public Toast showMsg(String msg) {
        return mMGContext.showMsg(msg);
    }

    @Override
    public Toast showMsgLong(String msg) {
        return mMGContext.showMsgLong(msg);
    }

    @Override
    public void registerEvent(Object o) {
        mMGContext.registerEvent(o);
    }

    @Override
    public void unRegisterEvent(Object o) {
        mMGContext.unRegisterEvent(o);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Created before onCreate, so every forwarding method here already works during this
        // class's and subclasses' onCreate.
        mMGContext = obtainMGContext();
        // With the default MGContextImpl the bar is created lazily, so this snapshot is null and
        // later getProgressBar() calls are needed for the real bar.
        mProgressbar = mMGContext.getProgressBar();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // the shadow view is made hidden on top of the content that onCreate set, for the screens that show it through mShadowView
        mMGContext.showShadowView();
        mMGContext.hideShadowView();
        mShadowView = mMGContext.getShadowView();
    }

    /**
     * Subclass hook to supply another MGContext; it is called from attachBaseContext, before
     * onCreate has run.
     */
    protected MGContext obtainMGContext() {
        return new MGContextImpl(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(null);

        if (isSupportRequestAgain()) {
            // 如果允许SupportRequestAgain，开启网络监控
            mConnectionReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Any connectivity broadcast triggers a check; a retry pass runs only if
                    // mobile or Wi-Fi reports connected, not on disconnects.
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    if(connectivityManager == null){
                        return;
                    }

                    NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if((mobNetInfo != null && mobNetInfo.isConnected() || (wifiNetInfo != null && wifiNetInfo.isConnected()))){
                        // 此处调用重新加载
                        requestAgainAll();
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(mConnectionReceiver, filter);
        }

        if (needMGEvent()) {
            // 统一注册事件
            registerEvent(this);
        }

        try {
            // Throwable, not just Exception, is caught so a failure in the tracker never breaks
            // activity creation.
            AppSearchTracker.getInstance(this).handleIntent(this);
        } catch (Throwable e) {
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mStatus = ACT_STATUS.RESUME;
        if (mIsBackground) {
            mIsBackground = false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mStatus = ACT_STATUS.START;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mStatus = ACT_STATUS.PAUSE;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mStatus = ACT_STATUS.STOP;
        // mIsBackground is set only when no process of this package is in the foreground, and
        // onResume clears it again.
        if (!isForeground()) {
            mIsBackground = true;
            try {
                AppSearchTracker.getInstance(this).reportExit();
            } catch (Throwable e) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mStatus = ACT_STATUS.DESTROY;
        mIsDestroy = true;
        // Each id recorded by addIdToQueue is passed to BaseApi.cancelRequest, then the list is
        // emptied.
        for (Integer id : mRequestIdList) {
            BaseApi.cancelRequest(getApplicationContext(), id);
        }
        mRequestIdList.clear();
        if (mConnectionReceiver != null) {
            unregisterReceiver(mConnectionReceiver);
            mConnectionReceiver = null;
        }
        if (needMGEvent()) {
            // Must match the check in onCreate, so needMGEvent should return the same value for
            // the whole life of the activity.
            mMGContext.unRegisterEvent(this);
        }
    }

    /**
     * Returning true makes onCreate register this activity for events and onDestroy unregister it.
     */
    protected boolean needMGEvent() {
        return false;
    }

    public ACT_STATUS getCurrentStatus() {
        return mStatus;
    }

    /**
     * Set true in onDestroy only, after super.onDestroy().
     */
    public boolean isDestory() {
        return mIsDestroy;
    }

    protected boolean canInteractWithUIWhenProgressIsShowing() {
        return true;
    }

    boolean mIsBackground = false;

    /**
     * 解绑定 BroadcastReceiver
     */
    protected void mgUnregisterReceiver(BroadcastReceiver receiver) {
        if (receiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; here that is printed instead of propagated.
                this.unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 针对有联网请求的页面设置失败重试接口
     */
    public boolean isSupportRequestAgain() {
        // Default false: no connectivity receiver is registered and add/removeRequestAgainListener
        // ignore every listener.
        return false;
    }

    /**
     * 如果页面有加载失败的情况，可以设置失败重试
     */
    public void addRequestAgainListener(OnRequestAgainListener listener) {
        // Duplicates are found by equals, so the same listener added twice is kept once; when
        // retry is unsupported the call does nothing.
        if (listener != null && isSupportRequestAgain() && !isFoundInListenerList(listener)) {
            mListenerList.add(listener);
        }
    }

    /**
     * 移除已经设置的，加载失败重试接口
     */
    public void removeRequestAgainListener(OnRequestAgainListener listener) {
        // Removal is by equals; nothing happens if the listener is absent.
        if (listener != null && isSupportRequestAgain()) {
            mListenerList.remove(listener);
        }
    }

    /**
     * 提供给需要告知有网络时重新加载的activity使用
     */
    public void requestAgainAll() {
        // Guards against re-entry: a listener that triggers requestAgainAll during the pass
        // returns here at once.
        if (mbRequesting)
            return;
        if (!isSupportRequestAgain())
            return;
        mbRequesting = true;
        // Listeners are one-shot. The list is cleared when a pass starts, so a page must
        // re-add its listener after another failure.
        ArrayList<OnRequestAgainListener> listeners = new ArrayList<OnRequestAgainListener>(mListenerList);
        // Iterating a copy lets a listener re-add itself during the pass; it lands in the emptied
        // list for the next pass and the loop is not disturbed.
        mListenerList.clear();
        for (OnRequestAgainListener listener : listeners) {
            if (listener != null) {
                listener.onRequestAgain();
            }
        }
        mbRequesting = false;
    }

    /**
     * 判断listener是否已经放入列表，避免重复添加
     */
    private boolean isFoundInListenerList(OnRequestAgainListener listener) {
        for (OnRequestAgainListener relistener : mListenerList) {
            if (relistener != null && relistener.equals(listener)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void addIdToQueue(Integer id) {
        // Ids are kept, duplicates included, until onDestroy cancels them all.
        mRequestIdList.add(id);
    }
}
