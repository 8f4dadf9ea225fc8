/*
 * Shows a small transparent popup above an anchor view and animates two image views inside it,
 * then removes the popup. The popup, both image views and both animations are built on the first
 * show and reused afterwards. The first animation's end listener hides both images and schedules
 * the dismissal, so each showing ends itself; dismissZanWin or closeZanPopWin can close it early.
 */
package com.brivazo.base.anim;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.ixronex.utils.ScreenTools;
import com.brivazo.base.R;
import com.brivazo.base.view.SofterImageView;

public class ZanAnimationHelper {

	private SofterImageView mImageView1, mImageView2;
	private PopupWindow mZanPopupWindow;
	private Animation mAnimation1, mAnimation2;
	private Context mCtx;
	/**
	 * Extra horizontal offset in pixels, added to the fixed 2 dp shift when the popup is
	 * positioned; it stays 0 with the one-argument constructor.
	 */
	private int mXoff = 0;

    public ZanAnimationHelper(Context context){
        mCtx = context;
    }

	public ZanAnimationHelper(Context context, int xoff) {
		mCtx = context;
		mXoff = xoff;
	}

	public void showToggleZanAni(View anchor, boolean isZaned){
        if(isZaned){//已赞
            showZanWin(anchor, true);
        }else{//已取消赞
            showZanWin(anchor, false);
        }
    }

	private void createZanWin() {
		View contentView = LayoutInflater.from(mCtx).inflate(R.layout.pop_zan_ani, null);
		mImageView1 = (SofterImageView) contentView.findViewById(R.id.pop_zan_ani_zan);
		mImageView2 = (SofterImageView) contentView.findViewById(R.id.pop_zan_ani_add_one);
		// Width is fixed at 30 dp converted to pixels; height wraps the inflated layout.
		mZanPopupWindow = new PopupWindow(contentView, ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(30), ViewGroup.LayoutParams.WRAP_CONTENT);
		mZanPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mZanPopupWindow.setAnimationStyle(R.style.ZanPopupwindowAnimation);

		mAnimation1 = AnimationUtils.loadAnimation(mCtx, R.anim.zan_ani_large);
		mAnimation1.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			// Posting the dismiss through a Handler runs it on a later pass of this thread's
			// message loop, after this animation callback has returned.
			@Override
			public void onAnimationEnd(Animation animation) {
				if (mImageView1 != null) {
					mImageView1.setVisibility(View.GONE);
				}
				if (mImageView2 != null) {
					mImageView2.setVisibility(View.GONE);
					mImageView2.clearAnimation();
				}
                if(mZanPopupWindow != null && mZanPopupWindow.isShowing()){
                    new Handler().post(new Runnable() {

                        @Override
                        public void run() {
                            mZanPopupWindow.dismiss();

                        }
                    });

                }
			}
		});

		mAnimation2 = AnimationUtils.loadAnimation(mCtx, R.anim.zan_ani_little);
		mAnimation2.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (mImageView2 != null) {
					mImageView2.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Returns without showing anything when there is no Context; otherwise the window is built on
	 * first use, and the image views are looked up again if either reference is null.
	 */
	private void showZanWin(View anchor, boolean isZaned) {
		if (mCtx == null) {
			return;
		}
		if (null == mZanPopupWindow) {
			createZanWin();
		}

		View contentView = mZanPopupWindow.getContentView();
		if (contentView == null || mAnimation1 == null) {
			return;
		}
		if (null == mImageView1) {
			mImageView1 = (SofterImageView) contentView.findViewById(R.id.pop_zan_ani_zan);
		}
		if (null == mImageView2) {
			mImageView2 = (SofterImageView) contentView.findViewById(R.id.pop_zan_ani_add_one);
		}
		// Clearing first lets a repeated call restart both animations from the beginning.
		mImageView1.clearAnimation();
		mImageView2.clearAnimation();
		mImageView1.setVisibility(View.VISIBLE);

        // Flag true: the first image shows off_zan_add and the second is visible. Flag false: the
        // first image shows on_zan and the second stays hidden.
        mImageView2.setImageResource(R.drawable.off_zan_add);
		if (isZaned) {
			mImageView2.setVisibility(View.VISIBLE);
			mImageView1.setImageResource(R.drawable.off_zan_add);
		} else {
			mImageView2.setVisibility(View.GONE);
			mImageView1.setImageResource(R.drawable.on_zan);
		}

		int xoff = 2;
		int yoff = 13;
		// A negative y lifts the popup above the anchor's bottom edge. For example, if dipToPxInt
		// gives 60 for 30 and 26 for 13, a 40 px anchor gives yOff = -60 - 20 - 13 = -93; the
		// halvings use integer division.
		int yOff =
				-ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(30) - anchor.getHeight() / 2 - ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(yoff) / 2;
		int xOff = mXoff + ScreenTools.getInstanceWithContext(mCtx).dipToPxInt(xoff);
		mZanPopupWindow.showAsDropDown(anchor, xOff, yOff);
		mZanPopupWindow.update();
		mImageView1.startAnimation(mAnimation1);
		if (isZaned) {
			mImageView2.startAnimation(mAnimation2);
		}

	}

    public void closeZanPopWin(){
        dismissZanWin();
    }

    /**
     * Does nothing when the window was never created or is already hidden.
     */
    public void dismissZanWin(){
        if(mZanPopupWindow != null && mZanPopupWindow.isShowing()){
            mZanPopupWindow.dismiss();
        }
    }
}
