/*
 * Closes the avatar popup when its cancel option is clicked, sending the click through
 * DefaultPPT's beforeClick and aroundClick advice in the same way as the camera and album
 * listeners.
 */
package com.brivazo.vwcheaper.setting.views;

import android.view.View;

import org.aspectj.lang.JoinPoint;

class CancelClickListener implements View.OnClickListener {
    final AvatarSelectManage manager;

    CancelClickListener(AvatarSelectManage manage) {
        manager = manage;
    }

    @Override
    public void onClick(android.view.View view) {
        // The join point records this listener as both this and target, with the clicked view as
        // its argument.
        org.aspectj.lang.JoinPoint jp = org.aspectj.runtime.reflect.Factory.makeJP(ajc$tjp_0, this, this, view);
        com.brivazo.aop.DefaultPPT.aspectOf().beforeClick(jp);
        // The click body runs through the around advice
        com.brivazo.aop.DefaultPPT.aspectOf().aroundClick(
                new CancelClickListener$AjcClosure1(new Object[]{this, view, jp}).linkClosureAndJoinPoint(69648));
    }
    /**
     * Static join point description for onClick, set by ajc$preClinit from the static initializer
     * when the class loads.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    private static void ajc$preClinit() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("AvatarSelectManage.java", CancelClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig(
                "1", "onClick", "com.brivazo.vwcheaper.setting.views.CancelClickListener",
                "android.view.View", "v", "", "void"), 101);
    }

    static {
        CancelClickListener.ajc$preClinit();
    }

    /**
     * Dismissing runs the popup's dismiss listener in AvatarSelectManage, which hides the shadow
     * view.
     */
    static final void onClick_aroundBody0(CancelClickListener ajc$this, View v, JoinPoint joinPoint) {
        ajc$this.manager.mPopWindow.dismiss();
    }

}
