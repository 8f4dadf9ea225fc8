package com.bellano.config;

import android.graphics.Bitmap;

/**
 * The look that every titled screen shares: the title bar's background picture. The app sets none,
 * so the bar shows its own colour.
 */
public class MGBaseLyActConfig {

    public static Bitmap getTitleBackground() {
        return null;
    }
}
