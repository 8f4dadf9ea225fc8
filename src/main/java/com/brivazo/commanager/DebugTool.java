/*
 * Debug helpers that log, one line per entry, every MGJComConfig held in MGJComManager's core map
 * or in the map from its testGetPre() data, and that ask MGJComDldMgr to update a debug component
 * from a given path.
 */
package com.brivazo.commanager;

import android.content.Context;

import java.util.Iterator;
import java.util.Map;

public class DebugTool {

	final static String tag = "DebugTool";
	
	public static void printAllConfig() {
		// Reads the map through the core's test accessor and logs each value's toString under the
		// class tag.
		Map<String, MGJComConfig> map = MGJComManager.instance().mMGJComCore.testGetAllConfig();
		Iterator<MGJComConfig> iter = map.values().iterator();
		while (iter.hasNext()) {
			MGJComLog.d(tag, iter.next().toString());
		}
	}
	
	public static void printAllCfgInPre(final Context context) {
		Map<String, MGJComConfig> map = MGJComManager.instance().
				mMGJComCore.testGetCoreData().testGetPre().getAllConfig();
		Iterator<MGJComConfig> iter = null;
		MGJComLog.d(tag, "dddddddd");
		iter = map.values().iterator();
		while (iter.hasNext()) {
			MGJComLog.d(tag, iter.next().toString());
		}
	}
	
	public static void updateDebugCom(final Context context, String path) {
		// Hands the path to the download manager instance obtained with the given context.
		MGJComDldMgr.instance(context).updateDebugCom(path);
	}
	
}
