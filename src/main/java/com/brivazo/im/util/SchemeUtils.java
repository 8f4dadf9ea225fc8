/*
 * Replaces the scheme part of a URI-like string with the running app's scheme.
 */
package com.brivazo.im.util;

import android.text.TextUtils;

import com.bellano.app.MGApp;

public class SchemeUtils {
	
	public SchemeUtils(){}

	/**
	 * 将字符串中第一个冒号之前的部分替换为当前应用的scheme
	 */
	public static String replaceScheme(String path) {

		// Null, empty or colon-free input comes back unchanged. Otherwise the text from the first
		// colon onward is kept, so abc:def becomes the app scheme followed by :def.
		if (!TextUtils.isEmpty(path) && path.indexOf(":") != -1) {
			String slash = path.substring(path.indexOf(":"));
			path = MGApp.sApp.getAppScheme() + slash;
		}

		return path;
	}
}
