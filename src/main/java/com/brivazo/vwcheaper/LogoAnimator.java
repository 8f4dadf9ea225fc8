/*
 * Runs a timed intro sequence of view animations. Each public method schedules its steps with
 * postDelayed on the views it is given, so every delay counts from the moment that method is
 * called. Single effects are built from ObjectAnimator stages linked through listeners: a stage's
 * onAnimationEnd starts the next, so a chain runs in order without overlap. The two private
 * helpers supply the fade-and-drop effects used by revealPair and animateImages.
 */
package com.brivazo.vwcheaper;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;

import com.ixronex.utils.ScreenTools;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.vwcheaper.view.EllipticalOrbitView;
import com.brivazo.vwcheaper.view.LogoMouthView;

public class LogoAnimator {

    private float offset;

    public LogoAnimator() {
        // Never runs; only references the hotpatch marker class.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    /**
     * Converts dp to pixels through the ScreenTools singleton. It is used only for the logo pivot;
     * every translation in this class is a raw pixel value passed straight to ObjectAnimator.
     */
    private float dp(float dp){
        ScreenTools st = ScreenTools.getInstance();
        float px = st.dipToPx(dp);
        return px;
    }

    /**
     * Shows primary at once and secondary 120 ms later, each with the full fade-in. Each reveal
     * lasts 880 ms (240 + 480 + 160), so the two overlap for most of their run. secondary becomes
     * visible only when the delayed run fires.
     */
    public void revealPair(View primary, final View secondary){
        primary.setVisibility(View.VISIBLE);
        animateFadeIn(primary);
        primary.postDelayed(new Runnable() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void run() {
                secondary.setVisibility(View.VISIBLE);
                animateFadeIn(secondary);
            }
        }, 120);
    }

    /**
     * Starts the orbit animation 680 ms after the call and the mouth animation at 1560 ms, 880 ms
     * apart. Each is posted on its own view.
     */
    public void playIntroOrbitAndMouth(final EllipticalOrbitView orbit, final LogoMouthView mouth){
        orbit.postDelayed(new Runnable() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void run() {
                orbit.startAnimation();
            }
        }, 680);

        mouth.postDelayed(new Runnable() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void run() {
                mouth.startAnimation();
            }
        }, 1560);
    }

    /**
     * Drops the four images one at a time, 120 ms apart, starting 1920 ms after the call. Each
     * drop takes 280 ms (200 + 80), so the fourth settles at 2280 + 280 = 2560 ms, the same delay
     * animateLogo uses to start the slider.
     */
    public void animateImages(final ImageView first, final ImageView second, final ImageView third, final ImageView fourth){
        first.postDelayed(new Runnable() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void run() {
                animateImageIn(first);
            }
        }, 1920);

        second.postDelayed(new Runnable() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void run() {
                animateImageIn(second);
            }
        }, 2040);

        third.postDelayed(new Runnable() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void run() {
                animateImageIn(third);
            }
        }, 2160);

        fourth.postDelayed(new Runnable() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void run() {
                animateImageIn(fourth);
            }
        }, 2280);
    }

    /**
     * From 2560 ms the slider runs o1 to o4 back to back: 600 + 320 + 120 + 160 = 1200 ms, ending
     * near 3760 ms. At 3160 ms, when o1 would end, the logo runs o5 then o6 (80 + 960 ms), ending
     * near 4200 ms. The logo swing uses its own delay, so it does not wait on the slider chain.
     */
    public void animateLogo(final View slider, final ImageView ring, final ImageView logo){
        // Slides in from 335 px past -17, bounces through 14 to 0, then nudges to 6 and back. Each
        // stage starts at the previous stage's end value, so the chain never jumps.
        final ObjectAnimator o1 = ObjectAnimator.ofFloat(slider, "translationX", 335f, -17f).setDuration(600);
        final ObjectAnimator o2 = ObjectAnimator.ofFloat(slider, "translationX", -17f, 14f, 0f).setDuration(320);
        final ObjectAnimator o3 = ObjectAnimator.ofFloat(slider, "translationX", 0f, 6f).setDuration(120);
        final ObjectAnimator o4 = ObjectAnimator.ofFloat(slider, "translationX", 6f, 0f).setDuration(160);

        // o5 tips the logo from -10° to 5°. o6 then starts at that same 5° and damps through
        // shrinking swings to 0°.
        final ObjectAnimator o5 = ObjectAnimator.ofFloat(logo, "rotation", -10f, 5f).setDuration(80);
        final ObjectAnimator o6 = ObjectAnimator.ofFloat(logo, "rotation",5f, -5f,3f,-3f,3f,-1f,0f).setDuration(960);
        // Puts the pivot 5.5 dp from the left edge at the top. Rotation then swings the logo
        // around that point as if it hung there.
        logo.setPivotX(dp(5.5f));
        logo.setPivotY(0);

        // These listeners start the next stage only from onAnimationEnd. On Android a cancelled
        // animator also reports onAnimationEnd, so cancelling a stage still starts the one after
        // it.
        o5.addListener(new Animator.AnimatorListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                o6.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        o1.addListener(new Animator.AnimatorListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                o2.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        o2.addListener(new Animator.AnimatorListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                o3.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        o3.addListener(new Animator.AnimatorListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                o4.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Posted on slider but it also reveals ring and logo. ring gets no animation; it only
        // turns visible as the slide begins.
        slider.postDelayed(new Runnable() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void run() {
                ring.setVisibility(View.VISIBLE);
                logo.setVisibility(View.VISIBLE);
                o1.start();
            }
        }, 2560);

        logo.postDelayed(new Runnable() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void run() {
                o5.start();
            }
        }, 3160);
    }

    /**
     * Fades and drops one image. Alpha 0→1 in 80 ms runs alongside a fall from -41 px to 23 px
     * over 200 ms. oa3 then settles from 23 back to 0 in 80 ms, so the image lands 280 ms after
     * the call, just past its resting place first.
     */
    private void animateImageIn(final ImageView view){
        final ObjectAnimator oa = ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(80);
        final ObjectAnimator oa2 = ObjectAnimator.ofFloat(view, "translationY", -41f, 23f).setDuration(200);
        final ObjectAnimator oa3 = ObjectAnimator.ofFloat(view, "translationY", 23f, 0f).setDuration(80);
        oa2.addListener(new Animator.AnimatorListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                oa3.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        view.setVisibility(View.VISIBLE);
        oa.start();
        oa2.start();
    }

    /**
     * Reveal effect used by revealPair. Alpha goes 0→1 in 240 ms, then a 480 ms rise to -83 px and
     * drop to 7 px, then 160 ms back to 0. The stages run strictly in order, 880 ms in all.
     * Visibility is not touched here, so callers show the view first.
     */
    private void animateFadeIn(final View view){
        final ObjectAnimator oa = ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(240);
        final ObjectAnimator oa2 = ObjectAnimator.ofFloat(view, "translationY", 0f, -83f, 7f).setDuration(480);
        final ObjectAnimator oa3 = ObjectAnimator.ofFloat(view, "translationY", 7f, 0f).setDuration(160);
        oa.addListener(new Animator.AnimatorListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                oa2.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        oa2.addListener(new Animator.AnimatorListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                oa3.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Only the fade is started here; oa2 and oa3 follow through the listeners. During the fade
        // the view keeps whatever translationY it already had.
        oa.start();
    }
}
