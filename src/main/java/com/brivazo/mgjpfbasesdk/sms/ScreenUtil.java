package com.brivazo.mgjpfbasesdk.sms;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * 提供获取屏幕参数, dip -> px 转换
 */
public class ScreenUtil {
	private static DisplayMetrics displayMetrics;
	static {
		// Uses the system Resources rather than an activity's, and reads them once when the class
		// loads.
		Resources resources = Resources.getSystem();
		displayMetrics = resources.getDisplayMetrics();
	}

	public ScreenUtil() {
	}

	/**
	 * 获取当前屏幕宽度
	 *
	 * @return width pixels on the current device
	 */
	public static int getScreenWidth() {
		return displayMetrics.widthPixels;
	}

	/**
	 * 获取当前屏幕高度
	 *
	 * @return height pixels on the current device
	 */
	public static int getScreenHeight() {
		return displayMetrics.heightPixels;
	}

	/**
	 * 获取当前密度
	 */
	public static float getDensity() {
		return displayMetrics.density;
	}

	/**
	 * dip -> px 辅助方法
	 */
	public static int dip2px(int dip) {
		return dip2px((float) dip);
	}

	/**
	 * dip -> px
	 */
	public static int dip2px(float dip) {
		// The cast truncates: at density 1.5, 1 dip gives 1.5 and returns 1.
		int result = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, displayMetrics);
		return result;
	}

	/**
	 * sp -> px
	 */
	public static int sp2px(float sp) {
		int result = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, displayMetrics);
		return result;
	}

	/**
	 * px -> dip
	 */
	public static int px2dip(int pxValue) {
		// Rounds to nearest: 5 px at density 3 gives 2 dip.
		return Math.round(pxValue / getDensity());
	}
}
