/*
 * Caches typefaces loaded from assets by path, so each font file is created once per process and
 * shared by every caller.
 */
package com.brivazo.uikit.textview.utils;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;

public class MGTypefaceUtils {
	private static final HashMap<String, Typeface> sCachedFonts = new HashMap<String, Typeface>();
       // 获取字体
	public static Typeface load(AssetManager assetManager, String filePath) {
		// Locking the map makes the check, the create and the store one step across threads.
		synchronized (sCachedFonts) {
			try {
				if (!sCachedFonts.containsKey(filePath)) {
					Typeface typeface = Typeface.createFromAsset(assetManager,
							filePath);
					sCachedFonts.put(filePath, typeface);
					return typeface;
				}
			} catch (Exception e) {
				Log.w("MGTypefaceUtils",
						"Can't create asset from " + filePath
								+ ". Make sure you have passed in the correct path and file name.", e);
				// Storing null for a bad path makes later calls return null through containsKey
				// without trying again.
				sCachedFonts.put(filePath, null);
				return null;
			}
			return sCachedFonts.get(filePath);
		}
	}

}
