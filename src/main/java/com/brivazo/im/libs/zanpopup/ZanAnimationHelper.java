/*
 * Shows a square popup over an anchor view and plays one of two sequences, chosen by
 * showToggleZanAni. The popup, its four image views and six animations are built on first use and
 * reused. Listeners bound at creation chain the steps: when the big icon's animation ends, it
 * hides that icon, shows the two images and starts the small icon's animation. The end of that
 * animation, or of the first unzan animation, resets every view and dismisses the popup.
 */
package com.brivazo.im.libs.zanpopup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ixronex.utils.ScreenTools;
import com.brivazo.base.view.SofterImageView;

public class ZanAnimationHelper {

    private Context mCtx;
    private PopupWindow mZanPopupWindow;
    private SofterImageView mImageView1;
    private SofterImageView mImageView2;
    private SofterImageView mBigIconView;
    private SofterImageView mSmallIconView;

    private Animation mZanAnimImage1;
    private Animation mZanAnimImage2;
    private Animation mUnzanAnimImage1;
    private Animation mUnzanAnimImage2;
    private Animation mZanAnimBig;
    private Animation mZanAnimSmall;

    /**
     * Extra horizontal offset added to the popup position; the one-argument constructor leaves it
     * 0.
     */
    private int mXoff;
    /**
     * Popup width and height, both dipToPxInt(80); also used to centre the popup horizontally.
     */
    private int mWidth;
    private ScreenTools mScreenTools;

    public ZanAnimationHelper(Context context) {
        mXoff = 0;
        mCtx = context;
        mScreenTools = ScreenTools.getInstanceWithContext(mCtx);
        mWidth = mScreenTools.dipToPxInt(80);
    }

    public ZanAnimationHelper(Context context, int xoff) {
        mXoff = 0;
        mCtx = context;
        mXoff = xoff;
        mScreenTools = ScreenTools.getInstanceWithContext(mCtx);
        mWidth = mScreenTools.dipToPxInt(80);
    }

    /**
     * Listeners are bound once here because the same Animation objects are reused for every show.
     * mUnzanAnimImage2 gets none, so only mUnzanAnimImage1 ends the unzan sequence. If inflation
     * yields null, no field is set.
     */
    private void createZanWin() {

        LayoutInflater inflater = LayoutInflater.from(mCtx);
        View v = inflater.inflate(2130968732, null);

        if (v != null) {
            mImageView1 = (SofterImageView) v.findViewById(2131690051);
            mImageView2 = (SofterImageView) v.findViewById(2131690052);
            mBigIconView = (SofterImageView) v.findViewById(2131690188);
            mSmallIconView = (SofterImageView) v.findViewById(2131690189);

            mZanPopupWindow = new PopupWindow(v, mWidth, mWidth);
            mZanPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            mZanPopupWindow.setAnimationStyle(2131427774);

            mZanAnimImage1 = AnimationUtils.loadAnimation(mCtx, 2131034145);
            mZanAnimImage2 = AnimationUtils.loadAnimation(mCtx, 2131034146);
            mZanAnimBig = AnimationUtils.loadAnimation(mCtx, 2131034147);
            mZanAnimSmall = AnimationUtils.loadAnimation(mCtx, 2131034148);
            mUnzanAnimImage1 = AnimationUtils.loadAnimation(mCtx, 2131034154);
            mUnzanAnimImage2 = AnimationUtils.loadAnimation(mCtx, 2131034155);

            bindImage1AnimListener();
            bindImage2AnimListener();
            bindBigAnimListener();
            bindSmallAnimListener();
            bindUnzanImage1Listener();
        }
    }

    /**
     * Builds the popup on the first call, re-finds any image view field that is still null, and
     * clears leftover animations, so a show started before the previous one finished begins fresh.
     */
    private void ensureViewsReady() {
        if (mCtx == null) return;

        if (mZanPopupWindow == null) {
            createZanWin();
        }

        View v = mZanPopupWindow.getContentView();

        if (v == null || mZanAnimImage1 == null) return;

        if (mImageView1 == null) this.mImageView1 = (SofterImageView) v.findViewById(2131690051);
        if (mImageView2 == null) this.mImageView2 = (SofterImageView) v.findViewById(2131690052);
        if (mBigIconView == null) this.mBigIconView = (SofterImageView) v.findViewById(2131690188);
        if (mSmallIconView == null) this.mSmallIconView = (SofterImageView) v.findViewById(2131690189);

        mImageView1.clearAnimation();
        mImageView2.clearAnimation();
        mBigIconView.clearAnimation();
        mSmallIconView.clearAnimation();
    }

    /**
     * true plays the zan sequence, false the unzan sequence; both place the popup at the same
     * offsets.
     */
    public void showToggleZanAni(View anchor, boolean needShowZanAnim) {

        if (needShowZanAnim) {
            showZanAnimation(anchor);
        } else {
            showUnzanAnimation(anchor);
        }
    }

    /**
     * Starts with only the big icon visible. The two images appear when the big icon's animation
     * ends, and the small icon's animation is started from that same listener, not here.
     */
    private void showZanAnimation(View anchor) {
        ensureViewsReady();

        mImageView1.setVisibility(View.INVISIBLE);
        mImageView2.setVisibility(View.INVISIBLE);

        mBigIconView.setVisibility(View.VISIBLE);
        mSmallIconView.setVisibility(View.INVISIBLE);

        // Plain WRAP_CONTENT params drop the RIGHT_OF rule that an earlier unzan show may have set
        // on image2.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        mImageView2.setLayoutParams(params);

        mImageView1.setImageResource(2130837874);
        mImageView2.setImageResource(2130837874);
        mBigIconView.setImageResource(2130837875);
        mSmallIconView.setImageResource(2130837874);

        int xoff = 0;
        int yoff = 0;

        // Puts the popup's horizontal centre at mXoff plus half of dipToPxInt(19) from the
        // anchor's left edge. If dipToPxInt(80) is 160 and dipToPxInt(19) is 38, with mXoff 0 this
        // gives 0 - 80 + 19 = -61.
        xoff = mXoff - (mWidth / 2) + mScreenTools.dipToPxInt(19) / 2;
        // showAsDropDown measures from the anchor's bottom, so the negative value lifts the popup.
        // With a 100 px anchor, dipToPxInt(30) = 60 and dipToPxInt(18) = 36, yoff is -60 - 50 - 18
        // = -128.
        yoff = -ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(30) - (anchor.getHeight() / 2) - (ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(18) / 2);

        mZanPopupWindow.showAsDropDown(anchor, xoff, yoff);
        mZanPopupWindow.update();

        // The start listeners of these two animations set the images GONE at once, so they stay
        // hidden until the big icon's end listener shows them.
        mImageView1.startAnimation(mZanAnimImage1);
        mImageView2.startAnimation(mZanAnimImage2);
        mBigIconView.startAnimation(mZanAnimBig);
    }

    /**
     * Shows both images, hides both icons and plays the unzan animations; the popup is dismissed
     * when mUnzanAnimImage1 ends.
     */
    private void showUnzanAnimation(View anchor) {
        ensureViewsReady();

        mImageView1.setVisibility(View.VISIBLE);
        mImageView2.setVisibility(View.VISIBLE);
        mBigIconView.setVisibility(View.GONE);
        mSmallIconView.setVisibility(View.GONE);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        // Places image2 to the right of image1; the zan path removes this rule again.
        params.addRule(RelativeLayout.RIGHT_OF, mImageView1.getId());
        mImageView2.setLayoutParams(params);

        mImageView1.setImageResource(2130837892);
        mImageView2.setImageResource(2130837893);

        int xoff = 0;
        int yoff = 0;

        xoff = mXoff - (mWidth / 2) + mScreenTools.dipToPxInt(19) / 2;
        yoff = -ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(30) - (anchor.getHeight() / 2) - (ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(18) / 2);

        mZanPopupWindow.showAsDropDown(anchor, xoff, yoff);
        mZanPopupWindow.update();

        // mUnzanAnimImage2 has no listener; if it outlasts mUnzanAnimImage1, resetAndDismiss
        // clears it before it finishes.
        mImageView1.startAnimation(mUnzanAnimImage1);
        mImageView2.startAnimation(mUnzanAnimImage2);
    }

    /**
     * Hides image1 as soon as its zan animation starts; it is shown again when the big icon's
     * animation ends.
     */
    private void bindImage1AnimListener() {
        if (mZanAnimImage1 != null) {
            mZanAnimImage1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (mImageView1 != null) {
                        mImageView1.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

    }

    /**
     * Same as the image1 listener, applied to image2.
     */
    private void bindImage2AnimListener() {
        if (mZanAnimImage2 != null) {
            mZanAnimImage2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (mImageView2 != null) {
                        mImageView2.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Ends the unzan sequence: when mUnzanAnimImage1 finishes, all views are reset and the popup
     * is dismissed.
     */
    private void bindUnzanImage1Listener() {
        if (mUnzanAnimImage1 != null) {
            mUnzanAnimImage1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    resetAndDismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Hand-off point of the zan sequence: swaps the big icon for the small one and reveals both
     * images. The small icon's animation is what later triggers resetAndDismiss.
     */
    private void bindBigAnimListener() {
        if (mZanAnimBig != null) {
            mZanAnimBig.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mBigIconView != null) {
                        mBigIconView.setVisibility(View.GONE);
                    }

                    if (mSmallIconView != null && mZanAnimSmall != null) {
                        mSmallIconView.setVisibility(View.VISIBLE);
                        mSmallIconView.startAnimation(mZanAnimSmall);
                    }

                    if (mImageView1 != null) {
                        mImageView1.setVisibility(View.VISIBLE);
                    }

                    if (mImageView2 != null) {
                        mImageView2.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

    }

    /**
     * Last step of the zan sequence: when the small icon finishes, everything is reset and the
     * popup is dismissed.
     */
    private void bindSmallAnimListener() {
        if (mZanAnimSmall != null) {
            mZanAnimSmall.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    resetAndDismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Hides and clears all four views so the next show starts from a known state, then dismisses
     * the popup if it is showing.
     */
    private void resetAndDismiss() {
        if (mImageView1 != null) {
            mImageView1.setVisibility(View.GONE);
            mImageView1.clearAnimation();
        }

        if (mImageView2 != null) {
            mImageView2.setVisibility(View.GONE);
            mImageView2.clearAnimation();
        }

        if (mBigIconView != null) {
            mBigIconView.setVisibility(View.GONE);
            mBigIconView.clearAnimation();
        }

        if (mSmallIconView != null) {
            mSmallIconView.setVisibility(View.GONE);
            mSmallIconView.clearAnimation();
        }

        // new Handler() binds to the calling thread's Looper; the animation callbacks that reach
        // here run on the UI thread, which has one.
        if (mZanPopupWindow != null && mZanPopupWindow.isShowing()) {
            // Dismiss on a later pass of the message loop.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    mZanPopupWindow.dismiss();
                }
            });
        }
    }

    /**
     * Same as dismissZanWin.
     */
    public void closeZanPopWin() {
        dismissZanWin();
    }

    /**
     * Dismisses at once without hiding or clearing the views; the next show resets them through
     * ensureViewsReady and its own visibility settings.
     */
    public void dismissZanWin() {
        if (mZanPopupWindow != null && mZanPopupWindow.isShowing()) {
            mZanPopupWindow.dismiss();
        }
    }
}
