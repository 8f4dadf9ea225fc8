/*
 * Handles taps on an image cell's action icon by routing them through the DefaultPPT click aspect.
 * That aspect runs handleClick via an ImageClickClosure. The body reports the cell's bound
 * position, and the adapter's item at that position, to the ImageActionListener if one is set.
 */
package com.brivazo.trade.order.buyer.comment.adapter;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ImageClickListener implements View.OnClickListener {

    final CommentImageAdapter adapter;
    /**
     * This is the position captured at bind time. getView creates a new listener on every bind, so
     * the position matches the cell's current item.
     */
    final int position;

    ImageClickListener(CommentImageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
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
        // ImageClickClosure.run unpacks these slots by index in this order: listener, view, join
        // point.
        Object[] os = {this, view, point};
        ppt.aroundClick(new ImageClickClosure(os).linkClosureAndJoinPoint(69648));
    }

    static final void handleClick(ImageClickListener listener, View view, JoinPoint joinPoint) {
        if (listener.adapter.listener != null) {
            // The URL is read from the adapter at tap time. If items were inserted after binding,
            // the URL is whatever now sits at the stored position.
            listener.adapter.listener.onItemClick(listener.position, listener.adapter.getItem(listener.position));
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
        Factory factory = new Factory("MGCommentImgAdapter.java", ImageClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.brivazo.trade.order.buyer.comment.adapter.MGCommentImgAdapter$1", "android.view.View", "v",
                        "", "void"), 75);
    }
}
