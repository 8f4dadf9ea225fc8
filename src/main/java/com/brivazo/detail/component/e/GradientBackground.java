/*
 * Puts a top-to-bottom GradientDrawable behind a view and blends each stop from its start color
 * toward its end color as progress goes from 0 to 1. Call attachTo before setProgress, which
 * otherwise throws.
 */
package com.brivazo.detail.component.e;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;

public class GradientBackground {

    private GradientDrawable drawable;
    private View view;

    private int[] startColors;
    private int[] endColors;

    /**
     * Both arrays must have the same length, because stop i of one is blended with stop i of the
     * other.
     */
    public GradientBackground(int[] startColors, int[] endColors) {
        if (startColors.length != endColors.length) {
            throw new IllegalArgumentException("Length of tow array are not equal!");
        }
        this.startColors = startColors;
        this.endColors = endColors;
    }

    public void attachTo(View view) {
        this.view = view;

        drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, startColors);
        drawable.setGradientCenter(view.getResources().getDisplayMetrics().widthPixels / 2, 10);
        view.setBackgroundDrawable(drawable);
    }

    public void setProgress(float progress) {
        if (view == null) {
            throw new RuntimeException("Have no view attached!");
        }
        // Out-of-range values are not clamped to the nearest end: both -0.5 and 1.5 become 1.
        if (progress < 0 || progress > 1) {
            progress = 1;
        }
        int count = startColors.length;
        int[] colors = new int[count];
        for (int i = 0; i < count; i++) {
            colors[i] = blendColor(startColors[i], endColors[i], progress);
        }

        // From Jelly Bean on, the existing drawable is mutated and recolored; earlier versions
        // build a new drawable and set it as the background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // 复用
            drawable.mutate();
            drawable.setColors(colors);
        } else {
            drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            view.setBackgroundDrawable(drawable);
        }
    }

    private static int blendColor(int c1, int c2, float progress) {
        int a1 = Color.alpha(c1);
        int r1 = Color.red(c1);
        int g1 = Color.green(c1);
        int b1 = Color.blue(c1);

        int a2 = Color.alpha(c2);
        int r2 = Color.red(c2);
        int g2 = Color.green(c2);
        int b2 = Color.blue(c2);

        // Each channel is interpolated linearly and truncated, so alpha going from 0 to 255 at
        // progress 0.5 gives 127.
        int A = (int) (a1 + (a2 - a1) * progress);
        int R = (int) (r1 + (r2 - r1) * progress);
        int G = (int) (g1 + (g2 - g1) * progress);
        int B = (int) (b1 + (b2 - b1) * progress);

        return Color.argb(A, R, G, B);
    }
}
