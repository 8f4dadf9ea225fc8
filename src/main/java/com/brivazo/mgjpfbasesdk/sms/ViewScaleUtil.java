/*
 * Scales sizes from a fixed design canvas of 750 by 1334 pixels to the current screen, using
 * ScreenUtil for screen size and density.
 */
package com.brivazo.mgjpfbasesdk.sms;

import android.view.View;

public class ViewScaleUtil {

	private static final int SIZE_80 = 80;
	private static final int SIZE_24 = 24;
	private static final int SIZE_72_A = 72;
	private static final int SIZE_72_B = 72;
	private static final int DESIGN_WIDTH = 750;
	private static final int DESIGN_HEIGHT = 1334;

	private ViewScaleUtil() {
	}

	/**
	 * Multiplies by density and then halves: at density 3.0, an input of 80 gives 120.
	 */
	public static int scaleDpToPx(final int dp) {
		return (int) (dp * ScreenUtil.getDensity() / 2);
	}

	public static int getSize80() {
		return scaleDpToPx(SIZE_80);
	}

	public static int getSize24() {
		return scaleDpToPx(SIZE_24);
	}

	public static int getSize72A() {
		return scaleDpToPx(SIZE_72_A);
	}

	public static int getSize72B() {
		return scaleDpToPx(SIZE_72_B);
	}

	public static int scaleWidth(final int width) {
		return calcWidth(width, DESIGN_WIDTH);
	}

	/**
	 * Multiplies before dividing so integer division loses precision only at the end: on a
	 * 1080-pixel-wide screen, 375 out of 750 gives 540.
	 */
	public static int calcWidth(final int width, final int baseWidth) {
	    return ScreenUtil.getScreenWidth() * width / baseWidth;
	}

	public static int scaleHeight(final int height) {
		return calcHeight(height, DESIGN_HEIGHT);
	}

	public static int calcHeight(final int height, final int baseHeight) {
		return ScreenUtil.getScreenHeight() * height / baseHeight;
	}

	public static void adaptWidth(View view, int width, int height) {
		adaptWidth(view, width, height, DESIGN_WIDTH);
	}

	/**
	 * Sets the width to the scaled size and derives the height from the width/height ratio, capped
	 * at the screen height: a 750 by 375 design view on a 1080-pixel screen becomes 1080 by 540.
	 * The width must be nonzero, and the view must already have layout params.
	 */
	public static void adaptWidth(View view, int width, int height, int baseWidth) {
		int newWidth = calcWidth(width, baseWidth);
		view.getLayoutParams().width = newWidth;
		view.getLayoutParams().height = Math.min(newWidth * height / width, ScreenUtil.getScreenHeight());
	}

	public static void adaptHeight(View view, int width, int height) {
		adaptHeight(view, width, height, DESIGN_HEIGHT);
	}

	/**
	 * Mirror of adaptWidth: the height is scaled against baseHeight and the width follows the
	 * ratio, capped at the screen width; the height must be nonzero.
	 */
	public static void adaptHeight(View view, int width, int height, int baseHeight) {
		int newHeight = calcHeight(height, baseHeight);
		view.getLayoutParams().height = newHeight;
		view.getLayoutParams().width = Math.min(newHeight * width / height, ScreenUtil.getScreenWidth());
	}
}
