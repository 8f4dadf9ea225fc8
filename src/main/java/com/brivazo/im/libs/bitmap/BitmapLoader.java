/*
 * Lazily creates one shared loader under a class lock and decodes images through
 * BitmapUtils.loadScaledBitmap, turning any thrown exception into a null result.
 */
package com.brivazo.im.libs.bitmap;

import android.graphics.Bitmap;

public class BitmapLoader {
	private static BitmapLoader instance = null;
	private BitmapLoader() {
	}
	public static BitmapLoader getInstance() {
		if (instance == null) {
			synchronized (BitmapLoader.class) {
				if (instance == null) {
					instance = new BitmapLoader();
				}
			}
		}
		return instance;
	}
	
	public Bitmap loadBitmap(String path) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapUtils.loadScaledBitmap(path);
		} catch (Exception e) {
		}
		
		return bitmap;
	}
}
