/*
 * Closure for the around advice on an image-slot click. run unpacks the listener, View and
 * JoinPoint from state by position and calls ImgClickListener.handleClick, returning null.
 */
package com.brivazo.trade.order.buyer.comment.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImgClickClosure extends AroundClosure{

    public ImgClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(java.lang.Object[]args) {
        Object[] state = this.state;
        MGAddImgCommentView.ImgClickListener.handleClick((MGAddImgCommentView.ImgClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
