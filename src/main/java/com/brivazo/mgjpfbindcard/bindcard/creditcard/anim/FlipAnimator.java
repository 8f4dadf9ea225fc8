/*
 * Shows either the front or the back of a two-sided card, instantly by toggling visibility or
 * animated by running a FlipAnimation on the front view's parent, which is cast to ViewGroup. The
 * animation itself swaps the two visibilities at its midpoint.
 */
package com.brivazo.mgjpfbindcard.bindcard.creditcard.anim;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import com.brivazo.hotpatch.BreakPreverified;

public class FlipAnimator {

    private View frontView;
    private View backView;

    public FlipAnimator(View frontView, View backView) {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifyClass = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
        this.backView = backView;
        this.frontView = frontView;
    }

    public void showFront(boolean animate) {
        if (!animate) {
            frontView.setVisibility(View.VISIBLE);
            backView.setVisibility(View.GONE);
        } else {
            flip(true, true);
        }
    }

    public void showBack(boolean animate) {
        if (!animate) {
            frontView.setVisibility(View.GONE);
            backView.setVisibility(View.VISIBLE);
        } else {
            flip(false, true);
        }
    }

    private void flip(boolean front, boolean animate) {
        final View outgoing = getOutgoingView(front);
        final View incoming = getIncomingView(front);

        // Already showing the requested face: no animation is started.
        if (outgoing.getVisibility() == View.GONE && incoming.getVisibility() == View.VISIBLE) {
            return;
        }

        if (!animate) {
            outgoing.setVisibility(View.GONE);
            incoming.setVisibility(View.VISIBLE);
        } else {
            ViewGroup container = (ViewGroup) frontView.getParent();
            // Pivot is the outgoing view's centre; >> 1 halves the size, e.g. width 320 gives 160.
            FlipAnimation flip = new FlipAnimation(outgoing, incoming, outgoing.getWidth() >> 1, outgoing.getHeight() >> 1);
            flip.setInterpolator(new OvershootInterpolator(0.5f));
            flip.setDuration(600);

            // Showing the front reverses the turn, so front and back flips rotate in opposite
            // directions.
            if (front) {
                flip.reverse();
            }

            // Turns about the vertical axis while pushing the card away from the camera, most at
            // the halfway point.
            flip.setTranslateAxis(FlipAnimation.AXIS_Z);
            flip.setRotateAxis(FlipAnimation.AXIS_Y);

            container.startAnimation(flip);
        }

    }

    private View getOutgoingView(boolean front) {
        return front ? backView : frontView;
    }

    private View getIncomingView(boolean front) {
        return front ? frontView : backView;
    }
}
