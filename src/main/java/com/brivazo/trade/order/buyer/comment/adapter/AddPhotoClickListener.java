/*
 * Handles taps on the grid's add-photo button by sending them through the DefaultPPT click aspect.
 * That aspect runs handleClick through an AddPhotoClickClosure. The body forwards the tap to the
 * adapter's ImageActionListener as onAddClick, if a listener is set.
 */
package com.brivazo.trade.order.buyer.comment.adapter;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class AddPhotoClickListener implements View.OnClickListener {

    final CommentImageAdapter adapter;

    AddPhotoClickListener(CommentImageAdapter adapter) {
        this.adapter = adapter;
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onClick(View view) {
        // The click body runs through the DefaultPPT click aspect.
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
        DefaultPPT.aspectOf().beforeClick(point);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        // AddPhotoClickClosure.run depends on this slot order: listener, view, join point.
        Object[] os = {this, view, point};
        ppt.aroundClick(new AddPhotoClickClosure(os).linkClosureAndJoinPoint(69648));
    }

    static final void handleClick(AddPhotoClickListener listener, View view, JoinPoint joinPoint) {
        // The adapter's listener is read at tap time, so a listener set after the button was
        // created still receives the tap. With no listener set, the tap is dropped.
        if (listener.adapter.listener != null) {
            listener.adapter.listener.onAddClick();
        }
    }


    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    /**
     * This builds the static part of the onClick join point once, when the class is initialized.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("MGCommentImgAdapter.java", AddPhotoClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.brivazo.trade.order.buyer.comment.adapter.MGCommentImgAdapter$2", "android.view.View",
                        "v", "", "void"), 114);
    }
}
