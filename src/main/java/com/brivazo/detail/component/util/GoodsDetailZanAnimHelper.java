/*
 * Shows a square popup over an anchor view, plays a like or unlike animation in it, and then
 * closes it. The popup, its four image views and six animations are created lazily on the first
 * show and reused after that. showToggleZanAni picks the sequence, and each show goes through
 * getView, which clears leftover animations and bumps a show counter. Animation listeners chain
 * the like sequence from the grey icon to the final icon. Both sequences end in clearAndClose,
 * which hides the images and posts a dismissal that runs only if no newer show has started.
 */
package com.brivazo.detail.component.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ixronex.utils.ScreenTools;
import com.brivazo.base.view.SofterImageView;
import com.brivazo.detail.component.R;

public class GoodsDetailZanAnimHelper {
    private PopupWindow mZanPopupWindow = null;
    private Animation mZanAnimation1 = null;
    private Animation mZanAnimation2 = null;
    private Animation mZanAnimation3 = null;
    private Animation mZanAnimation4 = null;
    private Animation mUnZanAnimation1 = null;
    private Animation mUnZanAnimation2 = null;
    private Context mCtx = null;
    private SofterImageView mImageView1 = null;
    private SofterImageView mImageView2 = null;
    private SofterImageView mImageView3 = null;
    private SofterImageView mImageView4 = null;
    private ScreenTools mScreenTools = null;
    /**
     * Popup side length in pixels; the window is built mWidth by mWidth.
     */
    private int mWidth = 0;
    /**
     * Show counter; a dismissal posted by clearAndClose compares against it so it does nothing
     * after a later show has begun.
     */
    private int mShowSeq = 0;

    public GoodsDetailZanAnimHelper(Context ctx) {
        mCtx = ctx;
        mScreenTools = ScreenTools.instance(mCtx);
        mWidth = mScreenTools.dip2px(63);
    }

    /**
     * 创建点赞或取消点赞弹窗
     */
    private void createZanWin() {
        // 构造popupwindow图片部分view
        View contentView = LayoutInflater.from(mCtx).inflate(R.layout.detail_fan_pop_view, null);
        if (contentView != null) {
            mImageView1 = (SofterImageView) contentView.findViewById(R.id.image1);
            mImageView2 = (SofterImageView) contentView.findViewById(R.id.image2);
            mImageView3 = (SofterImageView) contentView.findViewById(R.id.image3);
            mImageView4 = (SofterImageView) contentView.findViewById(R.id.image4);
            mZanPopupWindow = new PopupWindow(contentView, mWidth, mWidth);
            // Colour 0 gives a transparent background.
            mZanPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            mZanPopupWindow.setAnimationStyle(R.style.style_popup_animation);

            // popupwindow中的animation部分
            mZanAnimation1 = AnimationUtils.loadAnimation(mCtx, R.anim.detail_fan_anim1);
            mZanAnimation2 = AnimationUtils.loadAnimation(mCtx, R.anim.detail_fan_anim2);
            mZanAnimation3 = AnimationUtils.loadAnimation(mCtx, R.anim.detail_fan_anim3);
            mZanAnimation4 = AnimationUtils.loadAnimation(mCtx, R.anim.detail_fan_anim4);
            mUnZanAnimation1 = AnimationUtils.loadAnimation(mCtx, R.anim.detail_unfan_anim1);
            mUnZanAnimation2 = AnimationUtils.loadAnimation(mCtx, R.anim.detail_unfan_anim2);

            // Listeners are attached once, at creation, and read the image fields when they fire;
            // mUnZanAnimation2 gets none, so the unlike sequence ends on mUnZanAnimation1 alone.
            setZanAni1Listener();
            setZanAni2Listener();
            setZanAniListener3();
            setZanAniListener4();
            setUnZanAniListener1();
        }
    }

    /**
     * 建立或获取点赞或取消点赞弹窗
     */
    private void getView() {
        if (mCtx == null) {
            return;
        }
        //popupwindow是否创建
        if (mZanPopupWindow == null) {
            createZanWin();
        }

        View contentView = mZanPopupWindow.getContentView();
        // Images are looked up again only while still null; mZanAnimation1 is set in createZanWin
        // after the views, so a non-null value means creation got that far.
        if (contentView != null
                && mZanAnimation1 != null) {
            if (mImageView1 == null) {
                mImageView1 = (SofterImageView) contentView
                        .findViewById(R.id.image1);
            }
            if (mImageView2 == null) {
                mImageView2 = (SofterImageView) contentView
                        .findViewById(R.id.image2);
            }
            if (mImageView3 == null) {
                mImageView3 = (SofterImageView) contentView
                        .findViewById(R.id.image3);
            }
            if (mImageView4 == null) {
                mImageView4 = (SofterImageView) contentView
                        .findViewById(R.id.image4);
            }

            // Stops any animation left from a previous show so the new sequence starts from its
            // first frame; mShowSeq is bumped after this, so any dismissal posted earlier no
            // longer matches.
            mImageView1.clearAnimation();
            mImageView2.clearAnimation();
            mImageView3.clearAnimation();
            mImageView4.clearAnimation();
        }
        mShowSeq++;
    }

    /**
     * 点赞或取消点赞
     */
    public void showToggleZanAni(View view, boolean highLightBtn) {
        if (highLightBtn) {
            showZanWin(view);
        } else {
            showUnZanWin(view);
        }
    }

    private void showZanWin(View view) {
        getView();
        // Only the grey icon starts visible; image1 and image2 hide themselves as their animations
        // start, and image4 waits for the grey icon's animation to end.
        mImageView1.setVisibility(View.INVISIBLE);
        mImageView2.setVisibility(View.INVISIBLE);
        mImageView3.setVisibility(View.VISIBLE);
        mImageView4.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // New params without the RIGHT_OF rule that showUnZanWin adds, so image2 no longer sits
        // beside image1.
        mImageView2.setLayoutParams(lp);

        mImageView1.setImageResource(R.drawable.detail_goods_like_icon_yellow);
        mImageView2.setImageResource(R.drawable.detail_goods_like_icon_yellow);
        mImageView3.setImageResource(R.drawable.detail_goods_like_icon_grey);
        mImageView4.setImageResource(R.drawable.detail_goods_like_icon_yellow);

        //弹窗相对锚点的竖直偏移
        int yOff = (int) -(view.getMeasuredHeight() + (mWidth / 2f - ScreenTools.instance(mCtx).dip2px(8)));
        //弹窗离左边的距离
        int xOff = (int) ((ScreenTools.instance(mCtx).getScreenWidth() * 106f / 750f - mWidth) / 2f);

        // showAsDropDown places the popup below the anchor's bottom-left; the negative yOff lifts
        // it by the anchor height plus half the popup minus 8 dp, and xOff centres it in a strip
        // 106/750 of the screen wide. Example: anchor 100 px, mWidth 126 px and dip2px(8)
        // returning 16 give yOff -(100 + 63 - 16) = -147; a 1080 px screen gives (152.64 - 126) /
        // 2, truncated to 13.
        mZanPopupWindow.showAsDropDown(view, xOff, yOff);
        mZanPopupWindow.update();

        // All three start together; image4 is started later by mZanAnimation3's listener.
        mImageView1.startAnimation(mZanAnimation1);
        mImageView2.startAnimation(mZanAnimation2);
        mImageView3.startAnimation(mZanAnimation3);
    }

    private void showUnZanWin(View view) {
        getView();
        // The unlike sequence shows two halves side by side, image2 laid out to the right of
        // image1, and removes images 3 and 4 from the layout.
        mImageView1.setVisibility(View.VISIBLE);
        mImageView2.setVisibility(View.VISIBLE);
        mImageView3.setVisibility(View.GONE);
        mImageView4.setVisibility(View.GONE);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.RIGHT_OF, mImageView1.getId());
        mImageView2.setLayoutParams(lp);

        mImageView1.setImageResource(R.drawable.detail_goods_like_icon_red_half_left);
        mImageView2.setImageResource(R.drawable.detail_goods_like_icon_red_half_right);

        //弹窗相对锚点的竖直偏移
        int yOff = (int)-(view.getMeasuredHeight() + (mWidth / 2f - ScreenTools.instance(mCtx).dip2px(8)));
        //弹窗离左边的距离
        int xOff = (int)(ScreenTools.instance(mCtx).getScreenWidth() * 106f / 750f - mWidth) / 2;

        // Same offsets as the like popup, except that xOff is truncated to int before halving.
        mZanPopupWindow.showAsDropDown(view, xOff, yOff);
        mZanPopupWindow.update();

        // Only mUnZanAnimation1's end triggers clearAndClose.
        mImageView1.startAnimation(mUnZanAnimation1);
        mImageView2.startAnimation(mUnZanAnimation2);
    }

    private void setZanAni1Listener() {
        if (mZanAnimation1 != null) {
            mZanAnimation1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Hidden at start, image1 stays invisible until mZanAnimation3's listener
                    // shows it again.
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

    private void setZanAni2Listener() {
        if (mZanAnimation2 != null) {
            mZanAnimation2.setAnimationListener(new Animation.AnimationListener() {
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

    private void setUnZanAniListener1() {
        if (mUnZanAnimation1 != null) {
            mUnZanAnimation1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    //动画执行完毕
                    clearAndClose();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    private void setZanAniListener3() {
        if (mZanAnimation3 != null) {
            mZanAnimation3.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // When the grey icon finishes, image3 is removed, image4 starts its animation,
                    // and images 1 and 2 become visible again while their own animations may still
                    // run.
                    if (mImageView3 != null) {
                        mImageView3.setVisibility(View.GONE);
                    }

                    if (mImageView4 != null
                            && mZanAnimation4 != null) {
                        mImageView4.setVisibility(View.VISIBLE);
                        mImageView4.startAnimation(mZanAnimation4);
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

    private void setZanAniListener4() {
        if (mZanAnimation4 != null) {
            mZanAnimation4.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                // The like sequence closes when image4's animation ends, whatever state images 1
                // and 2 are in.
                @Override
                public void onAnimationEnd(Animation animation) {
                    //动画执行完毕
                    clearAndClose();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Hides all four images and clears their animations, then posts the dismissal so it runs after
     * the current animation callback returns.
     */
    private void clearAndClose() {
        if (mImageView1 != null) {
            mImageView1.setVisibility(View.GONE);
            mImageView1.clearAnimation();
        }

        if (mImageView2 != null) {
            mImageView2.setVisibility(View.GONE);
            mImageView2.clearAnimation();
        }

        if (mImageView3 != null) {
            mImageView3.setVisibility(View.GONE);
            mImageView3.clearAnimation();
        }

        if (mImageView4 != null) {
            mImageView4.setVisibility(View.GONE);
            mImageView4.clearAnimation();
        }

        if (mZanPopupWindow != null
                && mZanPopupWindow.isShowing()) {
            // The counter is captured now; if getView starts a new show before the posted task
            // runs, mShowSeq differs and the popup stays open for that show.
            final int seq = mShowSeq;
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, such as the main thread where animation callbacks arrive.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //通过消息队列延后关闭弹窗
                    if (seq == mShowSeq) {
                        mZanPopupWindow.dismiss();
                    }
                }
            });
        }
    }

    public void closeZanPopWin() {
        dismissZanWin();
    }

    /**
     * Closes the popup at once, even mid-animation and without the counter check; does nothing
     * when it is not showing.
     */
    public void dismissZanWin(){
        if (mZanPopupWindow != null
                && mZanPopupWindow.isShowing()) {
            mZanPopupWindow.dismiss();
        }
    }
}
