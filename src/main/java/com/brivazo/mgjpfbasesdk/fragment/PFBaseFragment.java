/*
 * Base class for the page fragments. It inflates the subclass layout into mRootView, then hands
 * off to setupSubViews. It logs each lifecycle callback with the concrete class name. If
 * needMGEvent is true, it keeps the fragment registered on the shared event bus from onCreate to
 * onDestroy. The progress and keyboard helpers delegate to the host activity, which must be a
 * FundBaseAct. closeFragment pops the back stack and then calls onFragmentClosed so subclasses can
 * react.
 */
package com.brivazo.mgjpfbasesdk.fragment;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixronex.mgevent.MGEvent;
import com.bellano.view.PinkToast;
import com.brivazo.mgjpfbasesdk.activity.FundBaseAct;
import com.brivazo.mgjpfcommon.utils.LogUtils;
import com.brivazo.vegetaglass.PageFragment;
import com.squareup.otto.Bus;

public abstract class PFBaseFragment extends PageFragment {

    public static final String ACTION_INDEX_REFRESH = "action.index_refresh";

    /**
     * Every fragment shares this one bus.
     */
    public static Bus getBus() {
        return MGEvent.getBus();
    }

    protected View mRootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(getClass().getSimpleName() + ".onCreate() called!");
        // Registration here and unregistration in onDestroy both ask needMGEvent, so its answer
        // must not change during a fragment's life. Otto throws IllegalArgumentException when an
        // object that was never registered is unregistered.
        if (needMGEvent()) {
            getBus().register(this);
        }
    }

    /**
     * Returns 0, meaning no string resource. Fragments that show a title override this.
     */
    protected int getTitle() {
        return 0;
    }

    protected void onBackKeyPressed() {

    }

    /**
     * Override to return true to receive bus events.
     */
    protected boolean needMGEvent() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        LogUtils.d(getClass().getSimpleName() + ".onCreateView() called!");

        // attachToRoot is false because the framework adds the returned view to container itself.
        mRootView = inflater.inflate(getFragmentLayout(), container, false);

        // mRootView is assigned before this call, so subclasses can look up their views inside it.
        setupSubViews(inflater);

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.d(getClass().getSimpleName() + ".onActivityCreated() called!");
    }

    /**
     * Skips initSubViews when the fragment has no activity, so a late callback does not touch the
     * views of a detached page.
     */
    protected void onCallbackReceivedWhenInit(Object data) {
        Activity activity = getActivity();
        if (activity != null) {
            initSubViews(data);
        }
    }

    protected void initSubViews(Object data) {
    }

    protected abstract int getFragmentLayout();

    protected abstract void setupSubViews(LayoutInflater inflater);

    /**
     * Exceptions from the pop are dropped, including the IllegalStateException thrown after state
     * is saved and a null manager when the fragment is detached, so onFragmentClosed runs in every
     * case.
     */
    protected void closeFragment() {
        FragmentManager fm = getFragmentManager();
        try {
            fm.popBackStackImmediate();
        } catch (Exception e) {
            /* ignore */
        }

        onFragmentClosed();
    }

    protected void onFragmentClosed() {
    }


    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d(getClass().getSimpleName() + ".onResume() called!");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.d(getClass().getSimpleName() + ".onPause() called!");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.d(getClass().getSimpleName() + ".onStop() called!");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.d(getClass().getSimpleName() + ".onDestroyView() called!");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d(getClass().getSimpleName() + ".onDestroy() called!");
        if (needMGEvent()) {
            getBus().unregister(this);
        }
    }

    /**
     * The isAdded guard avoids a null activity. The cast throws ClassCastException if the host is
     * not a FundBaseAct, and the three helpers below work the same way.
     */
    protected void showProgress() {
        if (isAdded()) {
            FundBaseAct act = (FundBaseAct) getActivity();
            act.showProgress();
        }
    }

    protected void hideProgress() {
        if (isAdded()) {
            FundBaseAct act = (FundBaseAct) getActivity();
            act.hideProgress();
        }
    }

    protected void showKeyboard() {
        if (isAdded()) {
            FundBaseAct act = (FundBaseAct) getActivity();
            act.showKeyboard();
        }
    }

    protected void hideKeyboard() {
        if (isAdded()) {
            FundBaseAct act = (FundBaseAct) getActivity();
            act.hideKeyboard();
        }
    }

    /**
     * Null or empty text shows nothing, and the same holds for showToastLong.
     */
    protected void showToast(String toast) {
        if (!TextUtils.isEmpty(toast)) {
            PinkToast.makeText(getActivity(), toast, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showToastLong(String toast) {
        if (!TextUtils.isEmpty(toast)) {
            PinkToast.makeText(getActivity(), toast, Toast.LENGTH_LONG).show();
        }
    }
}
