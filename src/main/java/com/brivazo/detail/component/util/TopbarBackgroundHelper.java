/*
 * Fades a view's top-to-bottom gradient background from one set of colors toward another by a
 * fraction from 0 to 1. The constructor takes two color arrays of equal length, and attach builds
 * a GradientDrawable from the starting colors and sets it as the view's background. stepByStep
 * then blends each pair of colors channel by channel and pushes the result into that drawable.
 * attach must run before stepByStep, which throws if no view is attached.
 */
package com.brivazo.detail.component.util;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;

public class TopbarBackgroundHelper {
    private GradientDrawable mInnerDrawable;
    private int[] mOriginalColors;
    private int[] mFinalColors;
    private View mAttached;

    public TopbarBackgroundHelper(@NonNull int[] original, @NonNull int[] finalColors) {
        // stepByStep reads both arrays with the same index, so arrays of unequal length are
        // rejected up front.
        if (original.length != finalColors.length) {
            throw new IllegalArgumentException("Length of tow array are not equal!");
        }
        mOriginalColors = original;
        mFinalColors = finalColors;
    }

    public void attach(@NonNull View v) {
        mAttached = v;
        mInnerDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, mOriginalColors);
        mInnerDrawable.setGradientCenter(mAttached.getResources().getDisplayMetrics().widthPixels / 2, // 渐变中心在：假定的屏幕宽高中的左上角中心点的向下偏移10px坐标
                10.0f);
        mAttached.setBackgroundDrawable(mInnerDrawable);
    }

    /**
     * 
     * @param step [0 - 1]步长
     */
    public void stepByStep(float step) {
        if (mAttached == null) {
            throw new RuntimeException("Have no view attached!");
        }
        // A step outside 0..1 is treated as 1, so both -0.2 and 1.5 jump straight to the final
        // colors.
        if (step < 0 || step > 1) {
            step = 1;
        }

        int length = mOriginalColors.length;
        int[] currentColors = new int[length];
        for (int index = 0; index < length; index++) {
            currentColors[index] = calculateColorByStep(mOriginalColors[index], mFinalColors[index], step);
        }

        // 根据系统版本渐变渐深
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // mutate keeps the color change from reaching other drawables that share this
            // drawable's constant state. setColors only exists from API 16, so older systems get a
            // new drawable that is set as the background again.
            mInnerDrawable.mutate();
            mInnerDrawable.setColors(currentColors);
        } else {
            mInnerDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, currentColors);
            mAttached.setBackgroundDrawable(mInnerDrawable);
        }
    }

    /**
     * Each channel is interpolated linearly and truncated toward zero. For example, alpha from 90
     * to 255 at step 0.5 gives 90 + 165 * 0.5 = 172.5, which becomes 172.
     */
    private static int calculateColorByStep(int originalColor, int finalColor, float step) {
        int startA = Color.alpha(originalColor);
        int startR = Color.red(originalColor);
        int startG = Color.green(originalColor);
        int startB = Color.blue(originalColor);

        int endA = Color.alpha(finalColor);
        int endR = Color.red(finalColor);
        int endG = Color.green(finalColor);
        int endB = Color.blue(finalColor);

        int currentA = (int) (startA + (endA - startA) * step);
        int currentR = (int) (startR + (endR - startR) * step);
        int currentG = (int) (startG + (endG - startG) * step);
        int currentB = (int) (startB + (endB - startB) * step);

        return Color.argb(currentA, currentR, currentG, currentB);
    }
}
