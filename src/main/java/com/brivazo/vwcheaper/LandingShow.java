/*
 * Plays a timed landing animation on views the caller supplies: two eyes, an orbit view and a
 * mouth, four logo images, and a slogan with a swinging tag. Each public method schedules its
 * pieces with postDelayed, counting delays from the moment it is called. The staged timings (eyes
 * at 0 and 120 ms, orbit 680, mouth 1560, logo 1920 to 2280, slogan 2560, tag swing 3160) keep
 * their spacing only when the four methods are called together. Within each piece, animators are
 * chained through end listeners, so each step starts when the one before it finishes.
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

public class LandingShow {

    private float mAngle;

    public LandingShow()
    {
        //
        // References BreakPreverified; the value itself is unused.
        //
        try
        {
            Class<?> temp = BreakPreverified.class;
        }
        catch (Throwable e)
        {

        }
    }

    /**
     * Converts dp to pixels through ScreenTools. It is used only for the tag's pivot; the
     * animation offsets below are raw pixel values.
     */
    private float dp2px(float dp) {
        return ScreenTools.instance().dip2px(dp);
    }

    /**
     * Shows the left eye at once and the right eye 120 ms later, and each runs the same eyeMove
     * sequence. The right eye's runnable is posted on the left eye's queue.
     */
    public void showEyes(final View left_eye, final View right_eye) {
        left_eye.setVisibility(View.VISIBLE);
        eyeMove(left_eye);

        left_eye.postDelayed(new Runnable() {
            @Override
            public void run() {
                right_eye.setVisibility(View.VISIBLE);
                eyeMove(right_eye);
            }
        }, 120);
    }

    /**
     * Runs three steps in sequence: a 240 ms fade-in, then a 480 ms rise to -83 px that overshoots
     * to 7 px, then a 160 ms settle from 7 back to 0, about 880 ms in all. The move starts at 0,
     * where the eye rests during the fade, so it does not jump.
     */
    private void eyeMove(View eye) {
        ObjectAnimator startAnimator = ObjectAnimator.ofFloat(eye, "alpha", 0, 1).setDuration(240);
        final ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(eye, "translationY", 0, -83, 7).setDuration(480);
        final ObjectAnimator moveBackAnimator = ObjectAnimator.ofFloat(eye, "translationY", 7, 0).setDuration(160);
        startAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            // Cancelling the fade still starts the move, because Android calls onAnimationEnd
            // after onAnimationCancel; the same holds for every chained step here.
            @Override
            public void onAnimationEnd(Animator animator) {
                moveAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        moveAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                moveBackAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        startAnimator.start();
    }

    /**
     * Only sets the start times: the orbit view at 680 ms and the mouth at 1560 ms. Each view runs
     * its own animation.
     */
    public void showMouth(final EllipticalOrbitView showView, final LogoMouthView mouthView) {
        showView.postDelayed(new Runnable() {
            @Override
            public void run() {
                showView.startAnimation();

            }
        }, 680);
        mouthView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mouthView.startAnimation();
            }
        }, 1560);
    }

    /**
     * Drops the four logo images one after another, 120 ms apart, from 1920 to 2280 ms. Each cell
     * takes about 280 ms, so neighbouring cells overlap by about 160 ms.
     */
    public void showLogo(final ImageView fanIv, final ImageView qieIv, final ImageView chaoIv, final ImageView danIv) {
        fanIv.postDelayed(new Runnable() {
            @Override
            public void run() {
                showLogoCell(fanIv);
            }
        }, 1920);
        qieIv.postDelayed(new Runnable() {
            @Override
            public void run() {
                showLogoCell(qieIv);
            }
        }, 2040);
        chaoIv.postDelayed(new Runnable() {
            @Override
            public void run() {
                showLogoCell(chaoIv);
            }
        }, 2160);
        danIv.postDelayed(new Runnable() {
            @Override
            public void run() {
                showLogoCell(danIv);
            }
        }, 2280);

    }

    /**
     * Slides the slogan row in from 335 px. At 2560 ms the slogan image and the tag become visible
     * and move1 starts. The four moves chain 600 + 320 + 120 + 160 ms, ending near 3760 ms, with
     * overshoots at -17, 14 and 6 px before the row rests at 0.
     */
    public void showSlogan(final View ly, final ImageView sloganIv, final ImageView tag) {
        final ObjectAnimator move1 = ObjectAnimator.ofFloat(ly, "translationX", 335, -17).setDuration(600);
        final ObjectAnimator move2 = ObjectAnimator.ofFloat(ly, "translationX", -17, 14, 0).setDuration(320);
        final ObjectAnimator move3 = ObjectAnimator.ofFloat(ly, "translationX", 0, 6).setDuration(120);
        final ObjectAnimator move4 = ObjectAnimator.ofFloat(ly, "translationX", 6, 0).setDuration(160);

        // The tag swing is an 80 ms kick from -10 to 5 degrees, then a 960 ms wobble through
        // shrinking angles to 0, ending near 4200 ms (3160 + 80 + 960).
        final ObjectAnimator rotation1 = ObjectAnimator.ofFloat(tag, "rotation", -10, 5).setDuration(80);
        final ObjectAnimator rotation2 = ObjectAnimator.ofFloat(tag, "rotation", 5, -5, 3, -3, 3, -1, 0).setDuration(960);

        // The pivot sits 5.5 dp in from the left on the top edge, so the tag rotates about a point
        // near its top-left corner.
        tag.setPivotX(dp2px(5.5f));
        tag.setPivotY(0);

        rotation1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                rotation2.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        move1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                move2.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        move2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                move3.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        move3.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                move4.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // Visibility is set inside the delayed runnable, so the slogan and tag stay hidden until
        // the slide begins.
        ly.postDelayed(new Runnable() {
            @Override
            public void run() {
                sloganIv.setVisibility(View.VISIBLE);
                tag.setVisibility(View.VISIBLE);
                move1.start();
            }
        }, 2560);
        // Scheduled separately, 600 ms after the slide starts, just as move1 reaches -17 px; the
        // swing does not wait for the move chain.
        tag.postDelayed(new Runnable() {
            @Override
            public void run() {
                rotation1.start();
            }
        }, 3160);
    }

    /**
     * The fade and the drop start together: alpha reaches 1 within 80 ms while the cell falls from
     * -41 to 23 px over 200 ms, then settles to 0 in 80 ms. Visibility is set first so the
     * animated frames are drawn.
     */
    private void showLogoCell(final ImageView cellIv) {
        ObjectAnimator startAnimator = ObjectAnimator.ofFloat(cellIv, "alpha", 0, 1f).setDuration(80);
        ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(cellIv, "translationY", -41, 23).setDuration(200);
        final ObjectAnimator moveBackAnimator = ObjectAnimator.ofFloat(cellIv, "translationY", 23, 0).setDuration(80);
        moveAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                moveBackAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        cellIv.setVisibility(View.VISIBLE);
        startAnimator.start();
        moveAnimator.start();
    }
}
