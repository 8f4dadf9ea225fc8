/*
 * Base class for the purse fragments: each lifecycle callback logs the concrete subclass's simple
 * name. Subclasses whose needMGEvent() returns true are registered on the shared event bus in
 * onCreate and unregistered in onDestroy. The progress and keyboard helpers forward to the host
 * activity, which must be a FundBaseAct, and do nothing while the fragment is not added.
 */
package com.brivazo.purse;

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

public abstract class BaseFragment extends PageFragment {

	public static final String ACTION_INDEX_REFRESH = "action.index_refresh";

	public static final int KEYBOARD_TYPE_DECIMAL = 0;
	public static final int KEYBOARD_TYPE_INTEGER = 1;
	public static final int KEYBOARD_TYPE_PHONE = 2;
	public static final int KEYBOARD_TYPE_FULL = 3;
	
	/**
	 * Both registration and unregistration go through this accessor, so they act on the same bus
	 * returned by MGEvent.
	 */
	public static Bus getBus() {
		return MGEvent.getBus();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.d(this.getClass().getSimpleName() + ".onCreate() called!");
		if(needMGEvent()) {
			getBus().register(this);
		}
	}
	
	protected int getTitle() {
		return R.string.index_title;
	}

	protected void onBackKeyPressed () {
		
	}
	
	/**
	 * Read in both onCreate and onDestroy; an override should return a constant so that every
	 * register is matched by exactly one unregister.
	 */
	protected boolean needMGEvent() {
		return false;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		LogUtils.d(this.getClass().getSimpleName() + ".onCreateView() called!");
		// The base supplies no layout; subclasses override this to return their own view.
		return null;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtils.d(this.getClass().getSimpleName() + ".onActivityCreated() called!");
	}

	@SuppressWarnings("unchecked")
	protected void onCallbackReceivedWhenInit(Object obj) {
		// Skips building sub-views when the fragment has no activity, for example when a callback
		// arrives after detachment.
		if (getActivity() != null) {
			initSubViews(obj);
		}
	}
	
	protected void initSubViews(Object obj) {
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		LogUtils.d(this.getClass().getSimpleName() + ".onResume() called!");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		LogUtils.d(this.getClass().getSimpleName() + ".onPause() called!");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		LogUtils.d(this.getClass().getSimpleName() + ".onStop() called!");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtils.d(this.getClass().getSimpleName() + ".onDestroyView() called!");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.d(this.getClass().getSimpleName() + ".onDestroy() called!");
		if(needMGEvent()) {
			getBus().unregister(this);
		}
	}
	protected void showProgress() {
		// isAdded() guards the cast: without an activity the call is skipped, and with an activity
		// that is not a FundBaseAct the cast throws ClassCastException.
		if(isAdded()) {
			((FundBaseAct)getActivity()).showProgress();
		}
	}

	protected void hideProgress() {
		if(isAdded()) {
			((FundBaseAct)getActivity()).hideProgress();
		}
	}

	protected void showKeyboard() {
		if(isAdded()) {
			((FundBaseAct)getActivity()).showKeyboard();
		}
	}

	protected void hideKeyboard() {
		if(isAdded()) {
			((FundBaseAct)getActivity()).hideKeyboard();
		}
	}

	protected void showToast(String msg) {
		// Null or empty messages show no toast.
		if (!TextUtils.isEmpty(msg)) {
			PinkToast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * @param msg 显示
	 */
	protected void showToastLong(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			PinkToast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
		}
	}
	
	public void onLeftTitleBackFinish() {
		
	}
}
