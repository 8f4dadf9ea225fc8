/*
 * Null-safe emptiness check that returns true for null or a zero-length string and false for
 * whitespace such as " ".
 */
package com.brivazo.mgjpfcommon.util;

/**
 * Android原有工具类可直接调TextUtils
 * 例 TextUtils.isEmpty
 */
public class StringUtils2 {


	/************************************************************************************
	 * String判空
	 ************************************************************************************/
	public static boolean isEmpty(String source) {
		return source == null || source.length() == 0;
	}

}
