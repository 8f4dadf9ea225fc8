/*
 * Null-tolerant string helpers: an emptiness check, conversion of any object to text, and a hash
 * that matches String.hashCode.
 */
package com.ta.utdid2.android.utils;

/**
 * 该工具类目前已经实现的功能如下：
 * 1，判断字符串是否为空。
 * 2，将其他各种类型的数据转化为String类型。
 * 
 */
public class StringUtils {
	
	// 判断是否为空
	public static boolean isEmpty(final String str) {
		boolean isEmpty = false;
		// Null and "" count as empty; a string of spaces does not.
		if (null == str || str.length() <= 0) {
			isEmpty = true;
		}
		return isEmpty;
	}

	// 转换为String类型
	public static String convertObjectToString(final Object obj) {
		// Null input yields ""; boxed primitives go through string concatenation, giving the same
		// text as their toString(), so Double 1.0 becomes "1.0".
		String val = "";
		if (null != obj) {
			if (obj instanceof String) {
				val = ((String) obj).toString();
			} else if (obj instanceof Integer) {
				val = ((Integer) obj).intValue() + "";
			} else if (obj instanceof Long) {
				val = ((Long) obj).longValue() + "";
			} else if (obj instanceof Double) {
				val = ((Double) obj).doubleValue() + "";
			} else if (obj instanceof Float) {
				val = ((Float) obj).floatValue() + "";
			} else if (obj instanceof Short) {
				val = ((Short) obj).shortValue() + "";
			} else if (obj instanceof Byte) {
				val = ((Byte) obj).byteValue() + "";
			} else if (obj instanceof Boolean) {
				val = ((Boolean) obj).booleanValue() + "";
			} else if (obj instanceof Character) {
				val = ((Character) obj).charValue() + "";
			} else {
				val = obj.toString();
			}
		}
		return val;
	}

	// 獲取字符串的HashCode
	public static int hashCode(final String s) {
		int h = 0;
		// s must not be null, since length() is read first; "ab" gives 31 * 97 + 98 = 3105, the
		// same as "ab".hashCode().
		final int len = s.length();
		char val[];

		if (len > 0) {
			val = s.toCharArray();
			for (int i = 0; i < val.length; i++) {
				h = 31 * h + val[i];
			}
		}

		return h;
	}

}
