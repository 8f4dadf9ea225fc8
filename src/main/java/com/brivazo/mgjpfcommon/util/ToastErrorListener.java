/*
 * Shows each error message as a short toast built on the application Context, so it needs no
 * Activity to be running.
 */
package com.brivazo.mgjpfcommon.util;

import android.widget.Toast;

import com.ixronex.utils.ApplicationHolder;
import com.bellano.view.PinkToast;

/**
 * 用Toast显示错误的ErrorListener
 */
public class ToastErrorListener implements ErrorListener {
	@Override
	public void showError(String error) {
		PinkToast.makeText(ApplicationHolder.getInstance().getApplication(), error, Toast.LENGTH_SHORT).show();
	}
}
