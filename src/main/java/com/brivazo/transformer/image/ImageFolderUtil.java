/*
 * Builds a map from folder key to image paths by walking the device's external image table newest
 * first and skipping unwanted entries. scanMediaFile separately asks the system media scanner to
 * index one file.
 */
package com.brivazo.transformer.image;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc 图片文件夹的工具类。
 */
public class ImageFolderUtil {

	public static final String NO_FOLDER_NAME = "image_no_folder";

	/**
	 * 根据相册的目录，将图片按照文件夹结构归类。
	 * 
	 * @param context
	 * @return
	 */
	public static Map<String, List<String>> groupImagesByFolder(Context context, String containFolderName) {
		Cursor mCursor = null;
		Map<String, List<String>> resultMap = new HashMap<String, List<String>>();
		try {
			mCursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, new String[] { Media.DATA, Media._ID, Media.ORIENTATION },
					null, null, Media.DATE_ADDED + " desc");
			// A null or empty cursor returns null instead of an empty map, so callers must check
			// for both.
			if (mCursor == null) {
				return null;
			}
			if (mCursor.getCount() <= 0) {
				mCursor.close();
				return null;
			}

			mCursor.moveToFirst();
			while (!mCursor.isAfterLast()) {
				String path = mCursor.getString(mCursor.getColumnIndex(Media.DATA));
				// The while(true) serves as a breakable block: every branch ends in break, so each
				// row is examined once and rejected rows fall through to moveToNext.
				while (true) {
					// 如果路径为空则不处理
					if (!TextUtils.isEmpty(path)) {

						// 过滤包含指定文件夹名的路径
						if (path.contains(containFolderName)) {
							break;
						}

						File file = new File(path);
						if (!file.exists())
							break;

						if (file.getName().startsWith(".")) {// 隐藏文件
							break;
						}

						BitmapFactory.Options options = new BitmapFactory.Options();
						// Only the bounds are decoded; an unreadable file leaves outWidth and
						// outHeight non-positive and is dropped by the size check.
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(path, options);
						// 过滤长度或宽度小于等于50的图片
						final int dstWidth = 50, dstHeight = 50;
						if (!(options.outWidth > dstWidth && options.outHeight > dstHeight)) {
							break;
						}

						String[] splitArray = path.split(File.separator);
						String folderName = NO_FOLDER_NAME;
						if (splitArray.length > 2) {
							// The key is the last two directories: "/storage/DCIM/Camera/a.jpg"
							// splits into five parts, giving "DCIM/Camera"; "a/b.jpg" gives "a",
							// and a bare name gives NO_FOLDER_NAME.
							folderName = splitArray[splitArray.length - 3] + File.separator + splitArray[splitArray.length - 2];
						} else if (splitArray.length > 1) {
							folderName = splitArray[splitArray.length - 2];
						}
						if (!resultMap.containsKey(folderName)) {
							resultMap.put(folderName, new ArrayList<String>());
						}
						resultMap.get(folderName).add(path);
						break;
					}
					break;
				}
				mCursor.moveToNext();
			}
		} catch (Exception e) {
			// Any exception is logged, and the map filled so far is returned.
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return resultMap;
	}

	public static void scanMediaFile(File file, Context context) {
		MediaScannerConnection.scanFile(context.getApplicationContext(), new String[] { file.toString() }, null, null);
	}
}
