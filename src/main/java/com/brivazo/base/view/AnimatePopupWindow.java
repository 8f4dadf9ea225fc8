/*
 * Shows a list of pictures as a looping animation in a popup. The constructor sizes the window
 * from the first picture's aspect ratio and makes a tap open the link and close. showAtLocation
 * shows the window, starts nextFrame and schedules a dismiss after duration ms. nextFrame then
 * swaps the picture every frameInterval ms on the main-thread handler while the window shows.
 * preDownloadBitmap can be called beforehand to fill the image cache.
 */
package com.brivazo.base.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import com.bellano.util.MG2Uri;
import com.ixronex.image.ImageRequestUtils;
import com.ixronex.image.WebImageView;
import com.brivazo.base.data.FloatLayer;

import java.util.List;

/**
 * A floating layer over a screen: its pictures shown in turn, one every frame interval, for the
 * layer's duration (ms), then the layer closes; a tap opens its link.
 */
public class AnimatePopupWindow extends PopupWindow {
    private final Activity activity;
    private final List<FloatLayer.Material> materials;
    private final int duration;
    private final int frameInterval;
    private final WebImageView imageView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set once the window has really been shown, and stays true after it closes.
     */
    private boolean shown;
    /**
     * Counts the frames shown. It is taken modulo the list size, so the pictures loop.
     */
    private int frame;

    public AnimatePopupWindow(Activity activity, List<FloatLayer.Material> materials, int duration,
                              int frameInterval, final String link, int width) {
        super(activity);
        this.activity = activity;
        this.materials = materials;
        this.duration = duration;
        this.frameInterval = frameInterval;
        imageView = new WebImageView(activity);
        setContentView(imageView);
        // The height keeps the first picture's ratio in integer math: width 300 with a 600x200
        // picture gives 300*200/600 = 100. With no pictures or a zero picture width, the window is
        // square.
        int height = materials.isEmpty() || materials.get(0).width == 0 ? width
                : width * materials.get(0).height / materials.get(0).width;
        setWidth(width);
        setHeight(height);
        setBackgroundDrawable(new ColorDrawable(0));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(link)) {
                    MG2Uri.toUriAct(AnimatePopupWindow.this.activity, link);
                }
                // Closes on every tap, with or without a link.
                dismiss();
            }
        });
    }

    /** Fetches the pictures ahead, so that the layer shows them without waiting. */
    public static void preDownloadBitmap(List<FloatLayer.Material> materials) {
        for (FloatLayer.Material material : materials) {
            ImageRequestUtils.requestBitmap(com.bellano.app.MGApp.sApp, material.url, null);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // With no pictures, or once the activity is finishing, it returns without showing, and
        // hasShown stays false.
        if (materials.isEmpty() || activity.isFinishing()) {
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
        shown = true;
        nextFrame();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    dismiss();
                }
            }
        }, duration);
    }

    private void nextFrame() {
        // Ends the loop once the popup has closed, whether by a tap, the timer or anything else.
        if (!isShowing()) {
            return;
        }
        imageView.setImageUrl(materials.get(frame % materials.size()).url);
        frame++;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                nextFrame();
            }
        }, frameInterval);
    }

    public boolean hasShown() {
        return shown;
    }
}
