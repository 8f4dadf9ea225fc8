/*
 * Sends an analytics event through MGVegetaGlass with the link as its one extra; a null or empty
 * eventId sends nothing.
 */
package com.brivazo.vwcheaper.util;

import android.text.TextUtils;

import com.brivazo.utils.MGVegetaGlass;

import java.util.HashMap;

public class EventHelper {
	public static void onMGEventSend(String eventId, String link) {
		if (!TextUtils.isEmpty(eventId)) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("link", link);
			MGVegetaGlass.instance().event(eventId, map);
		}
	}
}
