/*
 * Reads a text file from the app's assets into one string, and returns null when opening or
 * reading fails.
 */
package com.daltarix;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class AssetReader {

	// 读取Assets中的本地的json数据
	public static String readAsset(Context context, String fileName) {
		String str = "";
		InputStreamReader inputStreamReader = null;
		try {
			inputStreamReader = new InputStreamReader(context.getResources()
					.getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputStreamReader);
			String line = "";
			// Lines are joined with their line breaks removed, so a file holding the lines "a" and
			// "b" gives "ab". Bytes are decoded with the platform default charset.
			while ((line = bufReader.readLine()) != null) {
				str += line;
			}
			return str;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				// Closing this reader also closes the asset stream under it. The BufferedReader
				// only wraps it, so it needs no close of its own.
				if (inputStreamReader != null) {
					inputStreamReader.close();
				}
			} catch (Exception ex) {
			}
		}
		return null;
	}
}
