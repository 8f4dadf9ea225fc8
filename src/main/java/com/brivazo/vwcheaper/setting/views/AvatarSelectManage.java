/*
 * Shows a bottom popup that offers camera, album or cancel for choosing an avatar, and holds the
 * state its three click listeners share. The listeners read mCtx and mPopWindow, and the camera
 * listener writes mCapturePath, so these fields are package-private. The context must be an
 * MGBaseAct, because show and the dismiss listener cast it to dim and undim the screen behind the
 * popup.
 */
package com.brivazo.vwcheaper.setting.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellano.activity.MGBaseAct;
import com.brivazo.vwcheaper.R;

public class AvatarSelectManage {

    Context mCtx;
    private TextView mCameraTv;
    private TextView mAlbumTv;
    private TextView mCancelTv;
    private View mPopAnchor;
    PopupWindow mPopWindow;

    /**
     * Empty until a camera click stores the path of the file the camera is asked to write;
     * getCapturePath returns it afterwards.
     */
    String mCapturePath = "";

    public AvatarSelectManage(Context ctx, View visbleView){
        mCtx = ctx;
        mPopAnchor = visbleView;
        initViews();
    }

    private void initViews() {
        View layout = LayoutInflater.from(mCtx).inflate(R.layout.avatar_pop_ly, null);
        mCameraTv = (TextView) layout.findViewById(R.id.avatar_from_camera);
        mAlbumTv = (TextView) layout.findViewById(R.id.avatar_from_album);
        mCancelTv = (TextView) layout.findViewById(R.id.avatar_cancel);
        mPopWindow = new PopupWindow(layout, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setTouchable(true);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable(mCtx.getResources(), (Bitmap) null));

        mCameraTv.setOnClickListener(new CameraClickListener(this));
        mAlbumTv.setOnClickListener(new AlbumClickListener(this));
        mCancelTv.setOnClickListener(new CancelClickListener(this));
        // Every way the popup closes, including the cancel option and an outside touch, goes
        // through this listener, so the shadow added in show is removed again.
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mCtx != null) {
                    ((MGBaseAct) mCtx).hideShadowView();
                }
            }
        });
    }

    public void show() {
        ((MGBaseAct) mCtx).showShadowView();
        mPopWindow.showAtLocation(mPopAnchor, Gravity.BOTTOM, 0, 0);
    }

    public String getCapturePath() {
        return mCapturePath;
    }
}
