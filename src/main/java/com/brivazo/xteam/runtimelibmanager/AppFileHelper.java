/*
 * Reads whole files, raw resources, assets and app-private files into strings, and writes byte
 * arrays to paths or private files. Each read opens a stream and passes it to readStream, which
 * drains the stream, closes it and decodes the bytes as UTF-8. Instance methods use the Context
 * held by a lazily built singleton, while the static helpers work on plain paths.
 */
package com.brivazo.xteam.runtimelibmanager;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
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

	/**
	 * Synchronized so only one instance is built; the Context from the first call is kept and the
	 * arguments of later calls are ignored.
	 */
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
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		try {
			// Bytes are gathered first and decoded once at the end, so a multi-byte character
			// split across two 4096-byte reads still decodes whole.
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				content.write(buffer, 0, count);
			}
		} finally {
			in.close();
		}
		jsString = EncodingUtils.getString(content.toByteArray(), HTTP.UTF_8);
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
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	public void writePrivateFile(String filename, byte[] data) throws Exception {
		// MODE_APPEND makes repeated writes add to an existing file instead of replacing it.
		writePrivateFileWithMode(filename, data, Context.MODE_APPEND);
	}

	public void writePrivateFileWithMode(String filename, byte[] data, int mode) throws Exception {
		// The name's characters are encoded as ISO-8859-1 bytes and those bytes are then decoded
		// as UTF-8; characters outside ISO-8859-1 become '?' before decoding.
		byte[] providedBytes = filename.getBytes("iso8859-1");
		String newFileName = new String(providedBytes, "utf-8");
		FileOutputStream out = context.openFileOutput(newFileName, mode);
		try {
			out.write(data);
		} finally {
			out.close();
		}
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
				// listFiles returns null on an I/O error, so an empty array is used and no
				// children are visited.
				for (File f : files != null ? files : new File[0]) {
					if (f.isDirectory()) {
						deleteRecursively(f.getPath());
					} else {
						f.delete();
					}
				}
			}
			// Runs after the children are removed, because deleting a directory fails unless it is
			// empty.
			file.delete();
		}
	}
}
