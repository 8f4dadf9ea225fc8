/*
 * Handles the album option of the avatar popup by asking the system for an openable image and then
 * closing the popup. Each click passes through AspectJ advice from DefaultPPT. beforeClick always
 * receives the join point. The body in onClick_aroundBody0 runs only when aroundClick proceeds the
 * AlbumClickListener$AjcClosure1 it is given.
 */
package com.brivazo.vwcheaper.setting.views;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.bellano.activity.MGBaseAct;
import com.bellano.view.PinkToast;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.setting.act.ProfileAct;

import org.aspectj.lang.JoinPoint;

class AlbumClickListener implements View.OnClickListener {
    final AvatarSelectManage manager;


    AlbumClickListener(AvatarSelectManage manage) {
        manager = manage;
    }

    @Override
    public void onClick(android.view.View view) {
        org.aspectj.lang.JoinPoint jp = org.aspectj.runtime.reflect.Factory.makeJP(ajc$tjp_0, this, this, view);
        com.brivazo.aop.DefaultPPT.aspectOf().beforeClick(jp);
        // The click body runs through the around advice
        com.brivazo.aop.DefaultPPT.aspectOf().aroundClick(
                new AlbumClickListener$AjcClosure1(new Object[]{this, view, jp}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Static description of the onClick join point, filled by ajc$preClinit from the static
     * initializer before any click can use it.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    private static void ajc$preClinit() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("AvatarSelectManage.java", AlbumClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.vwcheaper.setting.views.AlbumClickListener", "android.view.View", "v", "", "void"), 85);
    }

    static {
        AlbumClickListener.ajc$preClinit();
    }

    static final void onClick_aroundBody0(AlbumClickListener ajc$this, View v, JoinPoint joinPoint) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // The cast sits inside the try, so a context that is not an MGBaseAct ends in the same
        // toast as having no app that can pick an image. A chosen image returns to that activity
        // under REQUEST_CODE_AVATAR_GALLERY.
        try {
            ((MGBaseAct) ajc$this.manager.mCtx).startActivityForResult(intent, ProfileAct.REQUEST_CODE_AVATAR_GALLERY);
        } catch (Exception e) {
            PinkToast.makeText(ajc$this.manager.mCtx,
                    ajc$this.manager.mCtx.getString(R.string.album_no_found), Toast.LENGTH_SHORT).show();
        }

        // The popup closes whether or not the picker started.
        ajc$this.manager.mPopWindow.dismiss();
    }
}
