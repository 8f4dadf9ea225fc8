/*
 * Static helpers that read colors, strings, dimensions and raw files through the application
 * Context from ApplicationHolder, so callers need no Context of their own. dpToPx uses the system
 * display metrics instead.
 */
package com.brivazo.mgjpfcommon.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.StringRes;
import android.util.TypedValue;

import com.ixronex.utils.ApplicationHolder;

import java.io.IOException;
import java.io.InputStream;

/**
 * 资源读取
 */
@SuppressWarnings("deprecation")
public class ResourceUtils {
	/**
	 * Any exception from Color.parseColor, such as one for a malformed or unknown color string, is
	 * logged, and defaultColor is returned.
	 */
	public static int parseColor(String colorString, int defaultColor) {
		int color = defaultColor;
		try {
			color = Color.parseColor(colorString);
		} catch (Exception error) {
			ErrorLogger.log(error);
		}
		return color;
	}

	public static Resources getResources() {
		return getContext().getResources();
	}

	public static int getColor(int id) {
	    return getContext().getResources().getColor(id);
    }

	private static Context getContext() {
		return ApplicationHolder.getInstance().getApplication();
	}

	/**
	 * Reads the stream into a buffer sized by available(), closes it and decodes the bytes as
	 * UTF-8.
	 */
	public static String readRawResource(int id) throws IOException {
		Resources resources = getResources();
		InputStream inputStream = resources.openRawResource(id);
		byte[] data = new byte[inputStream.available()];
		inputStream.read(data);
		inputStream.close();
		return new String(data, "UTF-8");

	}

	public static int getDimensionOffset(int resId) {
		return getResources().getDimensionPixelOffset(resId);
	}

	/**
	 * The float result is truncated toward zero: 1 dp at density 1.5 gives 1.5 and returns 1.
	 */
	public static int dpToPx(float dp) {
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
		return (int)px;
	}

	public static String getString(int id) {
		return getContext().getString(id);
	}

	public static String getString(@StringRes int resourceId, Object... formatArgs) {
		return getContext().getString(resourceId, formatArgs);
	}
}
