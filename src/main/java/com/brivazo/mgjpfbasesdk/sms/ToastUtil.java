/*
 * Toast helpers that take a BaseCashierActivity as the context.
 */
package com.brivazo.mgjpfbasesdk.sms;

import android.widget.Toast;

import com.brivazo.mgjpfbasesdk.R;
import com.brivazo.mgjpfbasesdk.activity.BaseCashierActivity;

public class ToastUtil {

	public ToastUtil() {
	}

	public static void showToast(BaseCashierActivity context, String message, int duration) {
	}

	/**
	 * Passes the activity's R.string.fail text with the long duration to showToast.
	 */
	public static void showDefaultToast(BaseCashierActivity context) {
		showToast(context, context.getString(R.string.fail), Toast.LENGTH_LONG);
	}

}
