/*
 * Base fragment that logs each lifecycle callback through ErrorLogger, inflates getLayoutResId
 * into mRootView and hands off to initView, and stays registered on the shared Otto bus from
 * onCreate to onDestroy when needMGEvent returns true. Subclasses build their views in initView,
 * which runs inside onCreateView after mRootView is set. popBackStack pops the fragment manager
 * immediately and then notifies onBackStackPopped.
 */
package com.brivazo.mgjpfbasesdk.fragment;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bellano.view.PinkToast;

import com.ixronex.mgevent.MgEventHelper;
import com.brivazo.mgjpfbasesdk.activity.BaseCashierActivity;
import com.brivazo.mgjpfcommon.BaseProgressFragment;
import com.brivazo.mgjpfcommon.util.ErrorLogger;
import com.squareup.otto.Bus;

/**
 * <B>说明：</B><BR>
 *    Fragment基类, 打印生命周期日志, 按需注册事件总线
*/
public abstract class BaseFragment extends BaseProgressFragment{
    /**
     * Set in onCreateView before initView runs, so initView implementations can search it for
     * their views.
     */
    protected View mRootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ErrorLogger.d(getClass().getSimpleName() + ".onCreate() called!");
        // Both registration here and unregistration in onDestroy depend on needMGEvent, so its
        // result must stay the same for the fragment's whole life.
        if (needMGEvent()) {
            getEventBus().register(this);
        }
    }

    protected int getTitleRes() {
        return 0;
    }

    public static Bus getEventBus() {
        return MgEventHelper.getBus();
    }

    protected boolean needMGEvent() {
        return false;
    }

    public void showToast(String msg) {
        // Empty messages are skipped, and so is any call while the fragment has no activity, so no
        // toast is shown after detach.
        if (!TextUtils.isEmpty(msg) && getActivity() != null) {
            PinkToast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    protected abstract int getLayoutResId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ErrorLogger.d(getClass().getSimpleName() + ".onCreateView() called!");
        // attachToRoot is false because the framework attaches the returned view to container
        // itself.
        mRootView = inflater.inflate(getLayoutResId(), container, false);
        initView(inflater);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ErrorLogger.d(getClass().getSimpleName() + ".onActivityCreated() called!");
    }

    protected abstract void initView(LayoutInflater inflater);

    protected void popBackStack() {
        FragmentManager fragmentManager = getFragmentManager();
        try {
            // Any exception from the immediate pop is swallowed, so onBackStackPopped below still
            // runs.
            fragmentManager.popBackStackImmediate();
        }catch (Exception e){
            //ignore
        }
        onBackStackPopped();
    }

    protected void onBackStackPopped() {

    }

    @Override
    public void onResume() {
        super.onResume();
        ErrorLogger.d(getClass().getSimpleName() + ".onResume() called!");
    }

    @Override
    public void onPause() {
        super.onPause();
        ErrorLogger.d(getClass().getSimpleName() + ".onPause() called!");
    }

    @Override
    public void onStop() {
        super.onStop();
        ErrorLogger.d(getClass().getSimpleName() + ".onStop() called!");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ErrorLogger.d(getClass().getSimpleName() + ".onDestroyView() called!");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        ErrorLogger.d(getClass().getSimpleName() + ".onDestroy() called!");
        if (needMGEvent()) {
            getEventBus().unregister(this);
        }
    }

    protected void popToActivity() {
        // Does nothing when the fragment is not added; otherwise the host must be a
        // BaseCashierActivity, whose steps are reset.
        if (isAdded()) {
            ((BaseCashierActivity) getActivity()).resetSteps();
        }
    }
}
