/*
 * Sets the shared title background bitmap from MGBaseLyActConfig as a view's background, and
 * leaves the view unchanged when either the view or the bitmap is null.
 */
package com.brivazo.detail.component.e;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;

import com.bellano.config.MGBaseLyActConfig;

public class ViewBackgrounds {

    public static void applyTitleBackground(View view) {
        if (view != null) {
            // 与标题栏使用顶部背景图片
            Bitmap titleBg = MGBaseLyActConfig.getTitleBackground();
            if (titleBg != null) {
                BitmapDrawable bmpDrawable = new BitmapDrawable(titleBg);
                // setBackground exists only from API 16, so older versions use
                // setBackgroundDrawable.
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    view.setBackground(bmpDrawable);
                } else {
                    view.setBackgroundDrawable(bmpDrawable);
                }
            }
        }
    }
}
