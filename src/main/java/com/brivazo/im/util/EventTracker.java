/*
 * Sends tracking events through the MGVegetaGlass singleton as a bare tag, as one key and value,
 * or as a map of fields. Methods that use a fixed event id hard-code it. logDebugEvent goes
 * through logEventWithParams and puts its content under the key log.
 */
package com.brivazo.im.util;

import com.brivazo.im.biz.constants.ImConstants;
import com.brivazo.utils.MGVegetaGlass;

import java.util.HashMap;
import java.util.Map;

/**
 * 均利用Vega进行事件跟踪
 */
public class EventTracker {

	public EventTracker(){}

	public static void logEvent(String tag) {
		MGVegetaGlass.instance().event(tag);
	}

	public static void logEventWithParams(String tag, String key, String value) {
		MGVegetaGlass.instance().event(tag, key, value);
	}

	public static void logIidEvent(String iid) {
		MGVegetaGlass.instance().event("0x700000a4", ImConstants.ParamKeys.IID, iid);
	}

	/**
	 * iid { "ID": "123456", "type":1, "state":1}
	 */
	public static void logStateEvent(String goodID, int type, int state) {
		// The whole map is sent as the value of the iid parameter rather than as top-level fields,
		// unlike logEmotionGroupEvent, which passes its map directly.
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("ID", goodID);
		data.put("type", type);
		data.put("state", state);
		MGVegetaGlass.instance().event("0x700000a6", ImConstants.ParamKeys.IID, data);
	}

	public static void logEmotionGroupEvent(String eid, int groupId) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("uid", eid);
		data.put("emotionGroup", groupId);
		MGVegetaGlass.instance().event("0x700000b2", data);
	}

	/**
	 * Here the caller supplies the event id instead of a fixed one.
	 */
	public static void logGroupUserEvent(String eventId, String groupId, String userId) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("groupID", groupId);
		data.put("userID", userId);
		MGVegetaGlass.instance().event(eventId, data);
	}

	public static void logDebugEvent(String content) {
		EventTracker.logEventWithParams("05099", "log", content);
	}
}
