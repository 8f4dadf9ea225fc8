/*
 * Supplies device identifier strings: the IMEI and IMSI are read from TelephonyManager, and when
 * either is unavailable a Base64 string built from time and random values by getUniqueID() is
 * returned instead, so callers never receive null or an empty string.
 */
package com.ta.utdid2.android.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.util.Random;

/**
 * 该工具类目前已经实现的功能如下：
 * 1，获取唯一的ID。
 * 2，获取手机串号信息。
 * 3，获取SIM卡国际移动用户识别码。
 * 
 */
public class PhoneInfoUtils {

	/**
	 * 获取唯一的ID
	 */
	public static final String getUniqueID() {
		// Each part is an int converted big-endian by IntUtils; the seconds value and nanoTime are
		// truncated to their low 32 bits.
		final int iCurrentTime = (int) (System.currentTimeMillis() / 1000);
		final int iNano = (int) System.nanoTime();
		final int iRandom1 = (new Random()).nextInt();
		final int iRandom2 = (new Random()).nextInt();

		byte[] bytes = IntUtils.getBytes(iCurrentTime);
		byte[] bytes1 = IntUtils.getBytes(iNano);
		byte[] bytes2 = IntUtils.getBytes(iRandom1);
		byte[] bytes3 = IntUtils.getBytes(iRandom2);

		byte[] buffer = new byte[16];
		System.arraycopy(bytes, 0, buffer, 0, 4);
		System.arraycopy(bytes1, 0, buffer, 4, 4);
		System.arraycopy(bytes2, 0, buffer, 8, 4);
		System.arraycopy(bytes3, 0, buffer, 12, 4);

		// 16 bytes encode to 24 Base64 characters ending in "==" padding; NO_WRAP keeps line
		// breaks out.
		return Base64.encodeToString(buffer, Base64.NO_WRAP);
	}

	/**
	 * 获取Android IMEI
	 */
	public static String getImei(final Context context) {
		String imei = null;

		if (context != null) {
			// Any exception here, such as a missing permission, is swallowed and treated like a
			// missing IMEI.
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm != null) {
					imei = tm.getDeviceId();
				}
			} catch (Exception e) {
			}
		}

		if (StringUtils.isEmpty(imei)) {
			// The fallback is built fresh on every call, so repeated calls without an IMEI return
			// different values.
			imei = getUniqueID();
		}

		return imei;
	}

	/**
	 * 获取SIM卡国际移动用户识别码IMSI
	 */
	public static String getImsi(final Context context) {
		String subscriberId = null;

		if (context != null) {
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm != null) {
					subscriberId = tm.getSubscriberId();
				}
			} catch (Exception e) {
			}
		}

		if (StringUtils.isEmpty(subscriberId)) {
			subscriberId = getUniqueID();
		}

		return subscriberId;
	}
}
