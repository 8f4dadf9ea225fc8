/*
 * Loads, measures, orients and saves image files. The sized getDiskBitmapSync reads the displayed
 * bounds, picks a power-of-two sample size and decodes at that reduced size. It then builds one
 * EXIF-driven matrix that corrects rotation or mirroring and scales to the requested size. Decode
 * and transform failures, including OutOfMemoryError, return null instead of propagating.
 */
package com.brivazo.transformersdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageOperatorInternal {
	public ImageOperatorInternal() {
	}

	public static Bitmap getDiskBitmapSync(String filePath) {
		Bitmap bitmap = null;
		File file = new File(filePath);
		if (file.exists()) {
			try {
				bitmap = BitmapFactory.decodeFile(filePath);
			} catch (OutOfMemoryError e) {
			}
		}
		return bitmap;
	}

	/**
	 * nWidth and nHeight are the wanted size after orientation; the matrix scales each axis
	 * independently to exactly that size.
	 */
	public static Bitmap getDiskBitmapSync(String imageFullFileName, int nWidth,
			int nHeight) {
		Bitmap bitmap = null;
		BitmapFactory.Options opts = null;
		int nInSampleSize = 1;
		File file = new File(imageFullFileName);
		if (file.exists()) {
			int[] nArrayOriWidthAndHeight = new int[2];
			ImageOperatorInternal.getImageDimension(imageFullFileName, nArrayOriWidthAndHeight);
			// Dimensions below 1 mean the bounds could not be read, so no decode is attempted.
			if (nArrayOriWidthAndHeight[0] < 1 || nArrayOriWidthAndHeight[1] < 1) {
				return null;
			}
			nInSampleSize = ImageOperatorInternal.calculateInSampleSize(nArrayOriWidthAndHeight[0], nArrayOriWidthAndHeight[1], nWidth, nHeight);
			try {
				opts = new BitmapFactory.Options();
				opts.inSampleSize = nInSampleSize;
				opts.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(imageFullFileName, opts);
			} catch (Exception e) {
			} catch (OutOfMemoryError e) {

			}
		}
		if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
			return null;
		}
		try {
			int exifOrientation = ImageOperatorInternal.getExifOrientation(imageFullFileName);
			// The width and height passed here are the stored, unrotated decoded size;
			// getTransformMatrix swaps them for quarter-turn orientations before scaling.
			Matrix matrix = ImageOperatorInternal.getTransformMatrix(bitmap.getWidth(), bitmap.getHeight(), exifOrientation, nWidth, nHeight);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		} catch (Exception e) {
			bitmap = null;
		} catch (OutOfMemoryError e) {
			bitmap = null;
		}

		return bitmap;
	}
	
	/**
	 * Fills the array with width then height as displayed, swapping the stored values for
	 * quarter-turn orientations: a 4000x3000 file tagged ROTATE_90 reports 3000x4000. Null
	 * arguments or a missing file give 0, 0.
	 */
	public static void getImageDimension(String imageFullFileName,
			int[] nArrayOutputDimen) {
		if (imageFullFileName == null || nArrayOutputDimen == null) {
			if (nArrayOutputDimen != null) {
				nArrayOutputDimen[0] = 0;
				nArrayOutputDimen[1] = 0;
			}
			return;
		}
		File file = new File(imageFullFileName);
		if (file.exists()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imageFullFileName, options);
			int orientation = ImageOperatorInternal.getExifOrientation(imageFullFileName);
			if (ImageOperatorInternal.isRotatedOrientation(orientation)) {
				nArrayOutputDimen[0] = options.outHeight;
				nArrayOutputDimen[1] = options.outWidth;
			} else {
				nArrayOutputDimen[0] = options.outWidth;
				nArrayOutputDimen[1] = options.outHeight;
			}
		} else {
			nArrayOutputDimen[0] = 0;
			nArrayOutputDimen[1] = 0;
		}
	}

	/**
	 * Doubles the sample size while both halved dimensions, divided by it, still exceed the
	 * request. For 4000x3000 to 1000x750 the halves are 2000x1500. At 1 both exceed, so the size
	 * becomes 2. At 2 the width gives 1000, which no longer exceeds 1000, so 2 is returned.
	 */
	public static int calculateInSampleSize(int origWidth, int origHeight, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		try {
			if (origWidth > reqWidth || origHeight > reqHeight) {
				final int halfHeight = origHeight / 2;
				final int halfWidth = origWidth / 2;
				
				while ((halfHeight / inSampleSize) > reqHeight
						&& (halfWidth / inSampleSize) > reqWidth) {
					inSampleSize *= 2;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return inSampleSize;
	}
	/**
	 * dir and filename are joined without a separator, so dir must end with one. Writes at quality
	 * 100 and deletes the file if compression fails. Returns the absolute path only on success,
	 * otherwise null.
	 */
	public static String save(String filename, Bitmap bitmap,
			String dir, Bitmap.CompressFormat format) {
		if (TextUtils.isEmpty(filename) || TextUtils.isEmpty(dir)
				|| bitmap == null) {
			return null;
		}

		File f = new File(dir + filename);
		f.getParentFile().mkdirs();
		String path = null;
		FileOutputStream fos = null;
		boolean success = false;
		try {
			fos = new FileOutputStream(f);
			success = bitmap.compress(format, 100, fos);
			if (!success) {
				f.delete();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		if (success) {
			path = f.getAbsolutePath();
		}
		return path;
	}
	
	public static void makeSystemScan(File newFile, Context context) {
		MediaScannerConnection.scanFile(context.getApplicationContext(),
				new String[] { newFile.toString() }, null, null);
	}
	
	public static int getExifOrientation(String filepath) {
		int degree = ExifInterface.ORIENTATION_NORMAL;
		if (TextUtils.isEmpty(filepath)) {
			// 0 matches no case in getTransformMatrix, so it is handled as no rotation; unreadable
			// EXIF falls back to ORIENTATION_NORMAL.
			return 0;
		} else {
			try {
				ExifInterface exif = new ExifInterface(filepath);
				degree = exif.getAttributeInt(
						ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_NORMAL);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return degree;
	}

	/**
	 * True for the four orientations that include a quarter turn, where displayed width and height
	 * trade places.
	 */
	private static boolean isRotatedOrientation(int orientation) {
		boolean isRotated = false;
		switch (orientation) {
		case ExifInterface.ORIENTATION_TRANSVERSE:
		case ExifInterface.ORIENTATION_TRANSPOSE:
		case ExifInterface.ORIENTATION_ROTATE_90:
		case ExifInterface.ORIENTATION_ROTATE_270:
			isRotated = true;
			break;
		}
		
		return isRotated;
	}
	
	private static Matrix getTransformMatrix(int nSrcW, int nSrcH, int exifOrientation, int nDesW, int nDesH) {
		Matrix matrix = new Matrix();
		switch (exifOrientation) {
		case ExifInterface.ORIENTATION_NORMAL:
			break;
		case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
			matrix.setScale(-1, 1);
			break;
		case ExifInterface.ORIENTATION_FLIP_VERTICAL:
			matrix.setScale(1, -1);
			break;
		case ExifInterface.ORIENTATION_TRANSPOSE:
			matrix.setRotate(90);
			matrix.postScale(-1, 1);
			break;
		case ExifInterface.ORIENTATION_ROTATE_90:
			matrix.setRotate(90);
			break;
		case ExifInterface.ORIENTATION_TRANSVERSE:
			matrix.setRotate(-90);
			matrix.postScale(-1, 1);
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			matrix.setRotate(-90);
			break;
		}
		
		// The rotation turns the bitmap, so the request is compared with the swapped source size.
		// A 2000x1500 bitmap tagged ROTATE_90 with a 750x1000 request scales by 750/1500 and
		// 1000/2000, both 0.5.
		if (ImageOperatorInternal.isRotatedOrientation(exifOrientation)) {
			int nTemp = nSrcW;
			nSrcW = nSrcH;
			nSrcH = nTemp;
		}
		
		matrix.postScale((float)nDesW / nSrcW, (float)nDesH / nSrcH);
		return matrix;
	}
}
