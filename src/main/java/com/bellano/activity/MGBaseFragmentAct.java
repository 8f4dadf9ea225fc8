/*
 * Base activity that forwards its MGContext calls (all but getProgressBar) to a delegate built in
 * attachBaseContext, records its lifecycle phase, and manages network retry and request
 * cancellation. The delegate comes from obtainMGContext before onCreate runs, so subclasses can
 * use the progress, keyboard, message and event helpers from their own onCreate. When
 * isSupportRequestAgain returns true, onCreate registers a connectivity receiver that calls
 * requestAgainAll once mobile or Wi-Fi is connected; that call fires each queued retry listener
 * and then drops it. In onDestroy, request ids collected through addIdToQueue are cancelled, and
 * the receiver and the event registration are released.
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
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.uikit.progressbar.IProgressBar;
import com.brivazo.vegetaglass.PlainActivity;

import java.util.ArrayList;

public class MGBaseFragmentAct extends PlainActivity implements MGContext, RequestTracker {

    /**
     * Phase written to mStatus by the matching lifecycle callback; there is no creation value, so
     * mStatus stays null until the first onStart.
     */
    public static enum ACT_STATUS {
        START, RESUME, PAUSE, STOP, DESTROY;

        ACT_STATUS() {
            // hot patch: reference BreakPreverified so the class is not pre-verified
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> clazz = BreakPreverified.class;
                } catch (Throwable e) {
                }
            }
        }
    }

    public static final String KEY_IS_OVER_ON_PAUSE = "key_is_over_over_on_pause";

    /**
     * Delegate that receives nearly all MGContext calls; it is assigned in attachBaseContext, so
     * it is still null in the constructor and any forwarding call made there throws
     * NullPointerException.
     */
    protected MGContext mMGContext;
    /**
     * Taken from the delegate once, at attach time; if the delegate later returns a different view
     * or bar, these fields keep the first ones.
     */
    protected View mShadowView;
    protected IProgressBar mProgressbar;
    protected ACT_STATUS mStatus;
    /**
     * Set true in onDestroy and never reset; read through isDestory.
     */
    protected boolean mIsDestroy = false;

    /**
     * Non-null only from onCreate to onDestroy, and only when isSupportRequestAgain returned true
     * during onCreate.
     */
    private BroadcastReceiver mConnectionReceiver = null;
    /**
     * Pending retry listeners; each is one-shot, because requestAgainAll empties the list before
     * it calls them.
     */
    private ArrayList<OnRequestAgainListener> mListenerList = new ArrayList<OnRequestAgainListener>();
    /**
     * Guards requestAgainAll against a nested call made by a listener from inside onRequestAgain.
     */
    private boolean mbRequesting = false;

    /**
     * Ids of requests this screen started; they accumulate through addIdToQueue and are cancelled
     * in onDestroy.
     */
    protected final ArrayList<Integer> mRequestIdList = new ArrayList<Integer>();

    public static interface OnRequestAgainListener {
        public void onRequestAgain();
    }

    public MGBaseFragmentAct() {
        // hot patch: reference BreakPreverified so the class is not pre-verified
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void showProgress() {
        // The default canInteractWithUIWhenProgressIsShowing returns true, so the delegate gets
        // false here; a subclass that returns false makes this call showProgress(true).
        this.mMGContext.showProgress(!canInteractWithUIWhenProgressIsShowing());
    }

    @Override
    public void showProgress(boolean cancelable) {
        this.mMGContext.showProgress(cancelable);
    }

    @Override
    public void hideProgress() {
        this.mMGContext.hideProgress();
    }

    @Override
    public boolean isProgressShowing() {
        return this.mMGContext.isProgressShowing();
    }

    @Override
    public void setProgressMargin(int left, int top, int right, int bottom) {
        this.mMGContext.setProgressMargin(left, top, right, bottom);
    }

    @Override
    public void showKeyboard() {
        this.mMGContext.showKeyboard();
    }

    @Override
    public void hideKeyboard() {
        this.mMGContext.hideKeyboard();
    }

    @Override
    public void showShadowView() {
        this.mMGContext.showShadowView();
    }

    @Override
    public void hideShadowView() {
        this.mMGContext.hideShadowView();
    }

    @Override
    public View getShadowView() {
        return this.mMGContext.getShadowView();
    }

    @Override
    public IProgressBar getProgressBar() {
        // Does not forward: callers get null, while the delegate's bar is kept in mProgressbar.
        return null;
    }

    @Override
    public boolean isForeground() {
        return this.mMGContext.isForeground();
    }

    @Override
    public Toast showMsg(String msg) {
        return this.mMGContext.showMsg(msg);
    }

    @Override
    public Toast showMsgLong(String msg) {
        return this.mMGContext.showMsgLong(msg);
    }

    @Override
    public void registerEvent(Object event) {
        this.mMGContext.registerEvent(event);
    }

    @Override
    public void unRegisterEvent(Object event) {
        this.mMGContext.unRegisterEvent(event);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The framework calls this before onCreate, which is why the delegate and the cached views
        // are ready for subclass onCreate code.
        super.attachBaseContext(newBase);
        // MGContext impl
        mMGContext = obtainMGContext();
        mShadowView = mMGContext.getShadowView();
        mProgressbar = mMGContext.getProgressBar();
    }


    /**
     * Hook for subclasses to supply another delegate; it is called once per instance, from
     * attachBaseContext.
     */
    protected MGContext obtainMGContext() {
        return new MGContextImpl(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the window's background drawable, so the content views have to paint their own
        // background.
        getWindow().setBackgroundDrawable(null);

        if (isSupportRequestAgain()) {
            // Created only for screens that opt in; onDestroy unregisters it through
            // mConnectionReceiver.
            mConnectionReceiver = new BroadcastReceiver() {
                {
                    // hot patch: reference BreakPreverified so the class is not pre-verified
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> clazz = BreakPreverified.class;
                        } catch (Throwable e) {
                        }
                    }
                }

                @Override
                public void onReceive(Context context, Intent intent) {
                    ConnectivityManager connectivityMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    if (connectivityMgr != null) {
                        NetworkInfo mobNetInfo = connectivityMgr
                                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                        NetworkInfo wifiNetInfo = connectivityMgr
                                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                        // One connected network is enough. For example, with Wi-Fi off and mobile
                        // connected this is true and the retry listeners fire. Either NetworkInfo
                        // can be null when the device lacks that network type, hence the null
                        // checks.
                        boolean isConnected =
                                (mobNetInfo != null && mobNetInfo.isConnected()) ||
                                        (wifiNetInfo != null && wifiNetInfo.isConnected());
                        if (isConnected) {
                            requestAgainAll();
                        }

                    }
                }
            };
            IntentFilter netWorkFilter = new IntentFilter();
            netWorkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(mConnectionReceiver, netWorkFilter);
        }

        // needMGEvent has to return the same value here and in onDestroy, or the registration is
        // not paired with an unregistration.
        if(this.needMGEvent()) {
            this.registerEvent(this);
        }

        // Any failure in the app-search tracker is swallowed, so it cannot abort onCreate.
        try {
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

        // Cleared here after onStop set it while the app was not in the foreground.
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

        // The delegate decides foreground state; only when it reports false is the exit reported
        // and the background flag raised for onResume.
        if (!isForeground()) {
            try {
                AppSearchTracker.getInstance(this).reportExit();
            } catch (Throwable e) {
            }
            mIsBackground = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mStatus = ACT_STATUS.DESTROY;
        mIsDestroy = true;

        // Each queued id is cancelled through BaseApi with the application context, and the list
        // is then cleared, so no id is cancelled twice.
        for (Integer id : mRequestIdList) {
            BaseApi.cancelRequest(getApplicationContext(), id);
        }
        mRequestIdList.clear();

        // Nulling the field after unregistering means a later pass cannot unregister the same
        // receiver again.
        if (mConnectionReceiver != null) {
            unregisterReceiver(mConnectionReceiver);
            mConnectionReceiver = null;
        }

        if (this.needMGEvent()) {
            this.mMGContext.unRegisterEvent(this);
        }
    }

    /**
     * Default false, which skips event registration in onCreate and unregistration in onDestroy.
     */
    protected boolean needMGEvent() {
        return false;
    }
    
    public ACT_STATUS getCurrentStatus(){
    	return mStatus;
    }
    
    public boolean isDestory() {
    	return mIsDestroy;
    }
    
    /**
     * Feeds the no-argument showProgress: true (the default) passes false to the delegate, and
     * false passes true.
     */
    protected boolean canInteractWithUIWhenProgressIsShowing() {
        return true;
    }

    /**
     * mg 的 unRegisterReceiver() 方法，防止unRegisterReceiver抛出的异常导致app崩溃
     */
    protected void mgUnregisterReceiver(BroadcastReceiver receiver){
        // Null is ignored. Unregistering a receiver that is not registered throws
        // IllegalArgumentException; it is caught and printed here.
        if(receiver!=null){
            try{
                unregisterReceiver(receiver);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Default false: no connectivity receiver is created, and the add, remove and requestAgainAll
     * methods all do nothing.
     */
    public boolean isSupportRequestAgain() {
        return false;
    }

    public void addRequestAgainListener(
            OnRequestAgainListener onRequestAgainListener) {

        // Null listeners, unsupported screens and duplicates (by equals) are ignored, so a
        // listener is queued at most once.
        if (onRequestAgainListener != null && isSupportRequestAgain()
                && !isFoundInListenerList(onRequestAgainListener)) {
            mListenerList.add(onRequestAgainListener);
        }
    }

    public void removeRequestAgainListener(
            OnRequestAgainListener onRequestAgainListener) {

        // ArrayList.remove(Object) drops only the first entry equal to the listener; because
        // additions are de-duplicated, that is the only one.
        if (onRequestAgainListener != null && isSupportRequestAgain()) {
            mListenerList.remove(onRequestAgainListener);
        }
    }

    public void requestAgainAll() {
        // A nested call from a listener sees mbRequesting true and returns at once.
        if (!mbRequesting && isSupportRequestAgain()) {
            mbRequesting = true;
            // The list is copied and emptied before any callback runs, so a listener that re-adds
            // itself lands in the fresh list and waits for the next connectivity event. For
            // example, with A and B queued, if A re-adds itself the list ends as [A].
            ArrayList<OnRequestAgainListener> listeners = new ArrayList<OnRequestAgainListener>(mListenerList);
            mListenerList.clear();
            for (OnRequestAgainListener lis : listeners) {
                if (lis != null) {
                    lis.onRequestAgain();
                }
            }
            mbRequesting = false;
        }
    }

    /**
     * Linear scan using equals, so each add costs time proportional to the number of queued
     * listeners.
     */
    private boolean isFoundInListenerList(OnRequestAgainListener
                                                  onRequestAgainListener) {
        boolean isFound = false;
        for (OnRequestAgainListener lis : mListenerList) {
            if (lis != null && lis.equals(onRequestAgainListener)) {
                isFound = true;
                break;
            }
        }
        return isFound;
    }

    @Override
    public void addIdToQueue(Integer id) {
        mRequestIdList.add(id);
    }

    /**
     * True from an onStop that found the app out of the foreground until the next onResume.
     */
    boolean mIsBackground = false;
}
