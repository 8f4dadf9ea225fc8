/*
 * Handles the camera option of the avatar popup. It picks a file path for the photo, asks a camera
 * app to write the picture there, and closes the popup. As with the other popup listeners, onClick
 * hands a join point to DefaultPPT's beforeClick and passes a CameraClickListener$AjcClosure1 to
 * aroundClick, which runs the body when it proceeds.
 */
package com.brivazo.vwcheaper.setting.views;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.bellano.activity.MGBaseAct;
import com.bellano.view.PinkToast;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.setting.act.ProfileAct;

import java.io.File;

import org.aspectj.lang.JoinPoint;

class CameraClickListener implements View.OnClickListener {
    final AvatarSelectManage manager;


    CameraClickListener(AvatarSelectManage manage){
        manager = manage;
    }

    @Override
    public void onClick(android.view.View view) {
        org.aspectj.lang.JoinPoint jp = org.aspectj.runtime.reflect.Factory.makeJP(ajc$tjp_0, this, this, view);
        com.brivazo.aop.DefaultPPT.aspectOf().beforeClick(jp);
        // The click body runs through the around advice
        com.brivazo.aop.DefaultPPT.aspectOf().aroundClick(
                new CameraClickListener$AjcClosure1(new Object[]{this, view, jp}).linkClosureAndJoinPoint(69648));
    }

    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    private static void ajc$preClinit() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("AvatarSelectManage.java", CameraClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.vwcheaper.setting.views.CameraClickListener", "android.view.View", "v", "", "void"), 60);
    }

    static {
        CameraClickListener.ajc$preClinit();
    }

    static final void onClick_aroundBody0(CameraClickListener ajc$this, View v, JoinPoint joinPoint) {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The folder is the external cache directory plus "image/", and mkdir creates only this
        // last level.
        String dir = ajc$this.manager.mCtx.getExternalCacheDir() + File.separator + "image/";
        File f = new File(dir);
        if (!f.exists()) {
            f.mkdir();
        }
        // The path is stored on the manager before launching, so the activity can read it through
        // getCapturePath when the REQUEST_CODE_AVATAR_CAMERA result arrives; it is stored even if
        // the launch then fails. The current time in milliseconds gives each capture its own file
        // name.
        ajc$this.manager.mCapturePath = dir + System.currentTimeMillis() + ".jpg";
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(ajc$this.manager.mCapturePath)));
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        // A missing camera app and a context that is not an MGBaseAct both end in the toast below.
        try{
            ((MGBaseAct) ajc$this.manager.mCtx).startActivityForResult(intent, ProfileAct.REQUEST_CODE_AVATAR_CAMERA);

        } catch (Exception e) {
            PinkToast.makeText(ajc$this.manager.mCtx,
                    ajc$this.manager.mCtx.getString(R.string.camera_no_found), Toast.LENGTH_SHORT).show();
        }

        ajc$this.manager.mPopWindow.dismiss();
    }
}
