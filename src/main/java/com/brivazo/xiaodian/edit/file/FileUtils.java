/*
 * Static helpers that make sure a directory, or a file alone or inside a directory, exists on
 * disk. They also build a JPEG file name from the current local time.
 */
package com.brivazo.xiaodian.edit.file;

import android.text.TextUtils;

import com.brivazo.hotpatch.BreakPreverified;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FileUtils {

	public FileUtils() {
		// never taken; only keeps a reference to BreakPreverified
		if (Boolean.FALSE) {
			try {
				Class<BreakPreverified> c = BreakPreverified.class;
			} catch (Throwable e) {}
		}
	}

	/**
	 * Returns null for a null or empty path. If creation throws, the trace is printed and the File
	 * is still returned, so callers should check exists() themselves.
	 */
	public static File getOrCreateFile(String srcPath){
		if(TextUtils.isEmpty(srcPath)){
			return null;
		}
		File upLoadFile = new File(srcPath);
		if(!upLoadFile.exists()){
			try {
				upLoadFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return upLoadFile;
	}

	public static File getOrCreateChildFile(String srcPath, String filename){
		// Creates the directory first so that createNewFile has a parent; the returned flag is not
		// needed here.
		FileUtils.ensureDirectory(srcPath);
		File upLoadFile = new File(srcPath, filename);
		if(!upLoadFile.exists()){
			try {
				upLoadFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return upLoadFile;
	}

	/**
	 * Reports whether the directory existed before the call, so a directory created now yields
	 * false.
	 */
	public static boolean ensureDirectory(String dirPath){
		boolean exist = false;
		File dir = new File(dirPath);
		if(dir.exists()){
			exist = true;
		} else{
			dir.mkdirs();
		}
		return exist;
	}

	public static long currentTimeMillis() {
		long timeLong;
		Calendar calendar;
		calendar = Calendar.getInstance();
		timeLong = calendar.getTimeInMillis();
		return timeLong;
	}

	/**
	 * Formats local time as yyyyMMddHHmmss, 14 digits, and adds ".jpg" for an 18-character name.
	 * Two calls within the same second produce the same name, and a non-positive time gives null.
	 */
	public static String generateJpgName() {
		long time = currentTimeMillis();
		Calendar c = Calendar.getInstance();
		String name = null;
		if (time > 0) {
			c.setTimeInMillis(time);
			Date date = c.getTime();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			name = sdf.format(date);
			name += ".jpg";
		}

		return name;
	}
}
