package com.brivazo.xteam.runtimelibmanager;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.protocol.HTTP;
import org.apache.http.util.EncodingUtils;

public class AppFileHelper {
	private Context context;
	private static AppFileHelper instance;

	private AppFileHelper(Context context) {
		this.context = context;
	}

	public static synchronized AppFileHelper getInstance(Context context) {
		if (instance == null) {
			instance = new AppFileHelper(context);
		}
		return instance;
	}

	public String readFile(String filename) throws IOException {
		File file = new File(filename);
		FileInputStream in = new FileInputStream(file);
		return readStream(in);
	}

	public String readRawResource(int resourceId) throws IOException {
		Resources resources = context.getResources();
		InputStream in = resources.openRawResource(resourceId);
		return readStream(in);
	}

	private String readStream(InputStream in) throws IOException {
		String jsString = null;
		int length = in.available();
		byte[] buffer = new byte[length];
		in.read(buffer);
		in.close();
		jsString = EncodingUtils.getString(buffer, HTTP.UTF_8);
		return jsString;
	}

	public String readAsset(String assetName) throws IOException {
		Resources resources = context.getResources();
		AssetManager manager = resources.getAssets();
		InputStream in = manager.open(assetName);
		return readStream(in);
	}

	public void writeFile(String filePath, byte[] data) throws IOException {
		File file = new File(filePath);
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
	}

	public void writePrivateFile(String filename, byte[] data) throws Exception {
		writePrivateFileWithMode(filename, data, Context.MODE_APPEND);
	}

	public void writePrivateFileWithMode(String filename, byte[] data, int mode) throws Exception {
		byte[] providedBytes = filename.getBytes("iso8859-1");
		String newFileName = new String(providedBytes, "utf-8");
		FileOutputStream out = context.openFileOutput(newFileName, mode);
		out.write(data);
		out.close();
	}

	public String readPrivateFile(String filename) throws Exception {
		FileInputStream in = context.openFileInput(filename);
		return readStream(in);
	}

	public static boolean fileExists(String filePath) {
		File file = new File(filePath);
		return file.exists();
	}

	public static void deleteRecursively(String filePath) {
		File file = new File(filePath);

		if (file.exists()) {
			if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (File f : files) {
					if (f.isDirectory()) {
						deleteRecursively(f.getPath());
					} else {
						f.delete();
					}
				}
			}
			file.delete();
		}
	}
}
