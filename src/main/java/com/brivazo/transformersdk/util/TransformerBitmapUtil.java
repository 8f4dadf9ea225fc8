package com.brivazo.transformersdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.ixronex.utils.ScreenTools;

/**
 * Helper class to deal with bitmaps.
 *
 */
public class TransformerBitmapUtil {
	public TransformerBitmapUtil() {
	}

	/**
	 * Resizes a bitmap according to the device's density.
	 * 
	 * @param bitmap
	 *            The bitmap to be resized according to the device's density.
	 * @param dm
	 *            Display metrics to obtain device's density information.
	 * @return A resized bitmap.
	 */
	public static Bitmap resizeByDensity(Bitmap bitmap, DisplayMetrics dm) {
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		// Half the pixel size is treated as dp. A 200 px bitmap at density 3 becomes 100 dp and
		// then 300 px.
		float scaleWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width / 2, dm);
		float scaleHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height / 2, dm);

		// Scale the bitmap according to the device's density.
		Bitmap output = Bitmap.createBitmap((int) scaleWidth, (int) scaleHeight, Bitmap.Config.ARGB_8888);
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		Canvas canvas = new Canvas(output);
		Matrix m = new Matrix();
		m.setScale(((float) output.getWidth()) / bitmap.getWidth(), ((float) output.getHeight()) / bitmap.getHeight());
		canvas.drawBitmap(bitmap, m, paint);
		return output;
	}

	/**
	 * 根据上传预览图大小计算transformer工作区域大小
	 * 
	 * @param context Context用于获得screen信息
	 * @param width, height上传预览图的大小
	 * @return transformer工作区域
	 */
	public static Rect calculateStageBoundary(Context context, int width, int height) {
		//获取屏幕宽高（px）
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// 110 dp plus the status bar is reserved, so the stage gets the rest of the screen height.
		int t = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110f, dm);
		int statusbarHeight = ScreenTools.instance(context).getStatusBarHeight();
		int stageWidth = screenWidth;
		int stageHeight = screenHeight - t - statusbarHeight;

		// Fits the preview aspect ratio into the free area. A 1080x1920 screen at density 3 with a
		// 75 px status bar leaves 1080x1515. A 3000x4000 preview then gets r = min(0.36, 0.379) =
		// 0.36, giving 1080x1440.
		if (width != 0 || height != 0) {
			int w = screenWidth;
			int h = screenHeight - t - statusbarHeight;
			float r1 = w / (float) width;
			float r2 = h / (float) height;
			float r = Math.min(r1, r2);
			stageWidth = (int) (width * r);
			stageHeight = (int) (height * r);
		}
		// Both sides are rounded down to even numbers.
		if (stageWidth % 2 != 0) {
			stageWidth -= 1;
		}
		if (stageHeight % 2 != 0) {
			stageHeight -= 1;
		}
		return new Rect(0, 0, stageWidth, stageHeight);
	}

	public static Bitmap resize4Stage(Bitmap bm, Rect boundary) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		int bonudaryWidth = boundary.width();
		int boundaryHeight = boundary.height();
		float scaleWidth = ((float) bonudaryWidth) / width;
		float scaleHeight = ((float) boundaryHeight) / height;
		// The same instance comes back when the size already matches, so callers can't count on a
		// copy.
		if (scaleWidth == 1 && scaleHeight == 1) {
			return bm;
		}
		return Bitmap.createScaledBitmap(bm, bonudaryWidth, boundaryHeight, true);
	}
}
