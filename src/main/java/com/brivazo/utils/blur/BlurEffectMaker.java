package com.brivazo.utils.blur;

import android.graphics.Bitmap;

/**
 * Blurs pictures (the frosted title backgrounds): a box blur of the given radius, done in place.
 */
public final class BlurEffectMaker {

    private BlurEffectMaker() {
    }

    /**
     * The part of view that starts at (left, top) and is width by height, drawn at 1/scale of its
     * size and blurred by radius.
     */
    public static Bitmap makeBlur(android.view.View view, int width, int height, int left, int top, int scale, float radius) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width / scale), Math.max(1, height / scale), Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        canvas.scale(1f / scale, 1f / scale);
        canvas.translate(-left, -top);
        view.draw(canvas);
        makeBlur(bitmap, radius / scale);
        return bitmap;
    }

    /** Blurs bitmap in place; a bitmap that can't be changed is left as it is. */
    public static void makeBlur(Bitmap bitmap, float radius) {
        if (bitmap == null || !bitmap.isMutable() || radius < 1) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int r = (int) radius;
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] pass = new int[w * h];
        // one horizontal pass, then one vertical pass
        boxBlur(pixels, pass, w, h, r, 1, w);
        boxBlur(pass, pixels, h, w, r, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /** Averages each pixel with its r neighbours each side along lines of length len (step apart). */
    private static void boxBlur(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, green = 0, blue = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = in[base + k * step];
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    green += (c >> 8) & 0xff;
                    blue += c & 0xff;
                    n++;
                }
                out[base + i * step] = (a / n) << 24 | (red / n) << 16 | (green / n) << 8 | (blue / n);
            }
        }
    }
}
