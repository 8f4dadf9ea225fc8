/*
 * A bottom sheet that offers camera, gallery and cancel when choosing an avatar. The constructor
 * inflates the layout and gives each item its own listener. show dims the activity with its shadow
 * view and places the window at the bottom. Every way of closing the window hides the shadow
 * again. The camera listener writes a new path into photoPath, which getPhotoPath returns.
 */
package com.brivazo.vwcheaper.setting.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellano.activity.MGBaseAct;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.vwcheaper.R;

/**
 * 头像选择
 */
public class AvatarSelectPopup {
    /**
     * Package-private so the $1 to $3 listeners can reach the context, window and photo path
     * directly; mCtx must be an MGBaseAct for show and the listeners to work.
     */
    Context mCtx;
    PopupWindow popupWindow;
    private View anchorView;
    private TextView captureItem;
    private TextView galleryItem;
    private TextView cancelItem;
    /**
     * Empty until the camera item is tapped; each tap replaces it.
     */
    String photoPath = "";


    public AvatarSelectPopup(Context context, View anchor) {
        // Never runs; only references BreakPreverified for hot patching.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable ignored) {}
        }
        mCtx = context;
        anchorView = anchor;

        initViews();
    }

    private void initViews() {
        View layout = LayoutInflater.from(mCtx).inflate(R.layout.layout_user_center_avatar_select, null, false);
        captureItem = (TextView) layout.findViewById(R.id.user_avatar_capture_photo_tv);
        galleryItem = (TextView) layout.findViewById(R.id.user_avatar_choose_photo_tv);
        cancelItem = (TextView) layout.findViewById(R.id.user_avatar_select_cancel_tv);

        // Full width, content height, and focusable (the last argument).
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A non-null background, here an empty BitmapDrawable, is what lets older platforms close
        // the window on outside touches and back presses.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(mCtx.getResources(), (Bitmap) null));

        captureItem.setOnClickListener(new AvatarSelectPopup$1(this));

        galleryItem.setOnClickListener(new AvatarSelectPopup$2(this));

        cancelItem.setOnClickListener(new AvatarSelectPopup$3(this));

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverified = BreakPreverified.class;
                    } catch (Throwable ignored) {}
                }
            }

            @Override
            public void onDismiss() {
                // Undoes show's showShadowView for every way the window closes.
                if (mCtx != null)
                    ((MGBaseAct) mCtx).hideShadowView();
            }
        });
    }

    public void show() {
        ((MGBaseAct) mCtx).showShadowView();
        // The shadow is shown before the window; Gravity.BOTTOM with offset 0,0 puts the window at
        // the bottom of the anchor's window, not next to the anchor.
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
