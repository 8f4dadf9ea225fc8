/*
 * Builds a full-screen guide layer over an activity: a tinted OverlayLayout plus an inflated
 * web-image tip. Callers chain init, then optional setImageTip and setOverlayBgColor, then
 * setupView, which creates the overlay and then the tip. The color is read only when the overlay
 * is built, so setOverlayBgColor must come before setupView. Nothing is attached until the tip
 * image loads; the load callback calls show, which adds the image layout and the overlay to the
 * window. Tapping the overlay removes both layers, and tapping the image removes them and then
 * opens the tip's link.
 */
package com.brivazo.purse.widget.guidecover;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixronex.utils.ScreenTools;
import com.brivazo.mgjpfbasesdk.utils.PFUriToActUtils;
import com.brivazo.mgjpfbasesdk.widget.AsyncWebImageView;
import com.brivazo.purse.R;
import com.squareup.picasso.Callback;

public class GuideCover
{
    private Activity mActivity;
    private OverlayLayout mFrameLayout;

    /**
     * Alpha 0xdd is 221 of 255 over black, so the content below stays faintly visible.
     */
    private int mOverlayBackgroundColor = 0xdd000000;

    private ImageTipCreator mImageTipCreator;
    private AsyncWebImageView mImage;
    private View mImageLayout;
    /**
     * Set by show so that a second onSuccess does not attach the layers twice; a load error clears
     * it again.
     */
    private boolean isImageTipShadered;

    public GuideCover(Activity activity) {
        mActivity = activity;
    }

    /**
     * GuideCover封装了引导层的创建过程。
     */
    public static GuideCover init(Activity activity) {
        return new GuideCover(activity);
    }

    public GuideCover setImageTip(ImageTipCreator imageTipCreator) {
        mImageTipCreator = imageTipCreator;
        return this;
    }

    public GuideCover setOverlayBgColor( int color )
    {
        mOverlayBackgroundColor = color;
        return this;
    }

    /**
     * Requires setupView to have run, because mFrameLayout is created there.
     */
    public void cleanUp() {
        mFrameLayout.cleanUp();
        if (mImageLayout != null) {
            ((ViewGroup)mActivity.getWindow().getDecorView()).removeView(mImageLayout);
        }
    }

    private void setupToolTip() {
        if (mImageTipCreator != null) {
            // Inflated with no parent; its layout params for the window come from addView in show.
            mImageLayout = mActivity.getLayoutInflater().inflate(R.layout.purse_index_guide_cover,null);
            mImage = (AsyncWebImageView) mImageLayout.findViewById(R.id.purse_index_guide_cover_img);
            mImage.setBackgroundColor(Color.TRANSPARENT);
            // With an empty URL no load starts, so onSuccess never fires and show is never
            // reached.
            if (!TextUtils.isEmpty(mImageTipCreator.mImgUrl)) {
                mImage.setImageUrl(mImageTipCreator.mImgUrl, new Callback() {
                    @Override
                    public void onSuccess() {
                        show();
                    }

                    @Override
                    public void onError() {
                        isImageTipShadered = false;
                    }
                });
            }

            ViewGroup.MarginLayoutParams mImageLayoutParams = (ViewGroup.MarginLayoutParams) mImage.getLayoutParams();
            int windowWidth = ScreenTools.instance(mActivity).getScreenWidth();
            int windowHeight = ScreenTools.instance(mActivity).getScreenHeight();
            // The margins come from the screen size: on a 1080x1920 screen they are 108 px left
            // and right, 192 px top and 384 px bottom.
            mImageLayoutParams.rightMargin = windowWidth / 10;
            mImageLayoutParams.leftMargin = windowWidth / 10;
            mImageLayoutParams.topMargin = windowHeight / 10;
            mImageLayoutParams.bottomMargin = windowHeight / 5;


            mImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both layers are removed before the link is opened, so the guide is gone when
                    // the target appears.
                    cleanUp();
                    PFUriToActUtils.toUriAct(mActivity, mImageTipCreator.mLinkUrl);
                }
            });
        }
    }

    private void setupFrameLayout()
    {
        mFrameLayout = new OverlayLayout(mActivity,mOverlayBackgroundColor);
        mFrameLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                cleanUp();
            }
        });
    }

    public GuideCover setupView() {
        setupFrameLayout();
        // The overlay must exist before the tip starts loading, because the load callback calls
        // show, which adds mFrameLayout.
        setupToolTip();
        return this;
    }

    private void show() {
        if (isImageTipShadered) {
            return;
        }

        isImageTipShadered = true;

        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ViewGroup parentView = (ViewGroup) mActivity.getWindow().getDecorView();
        // This is appended as the last child of the decor view, so it draws above the content
        // frame that receives the overlay below.
        parentView.addView(mImageLayout, layoutParams);
        mActivity.addContentView(mFrameLayout,layoutParams);
    }
}
