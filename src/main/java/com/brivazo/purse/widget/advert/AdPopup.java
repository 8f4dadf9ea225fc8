/*
 * Shows a full-window advert overlay on an activity. build inflates a masked layer holding the
 * image, but the layer is attached to the window's decor view only once the image download
 * succeeds. Tapping the mask closes it, and tapping the image closes it and opens the advert's
 * target. Callers set the AdInfo and mask colour before build, since buildView reads them then.
 */
package com.brivazo.purse.widget.advert;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbasesdk.sms.ScreenUtil;
import com.brivazo.mgjpfbasesdk.sms.SchemeUtil;
import com.brivazo.mgjpfbasesdk.widget.AsyncWebImageView;
import com.brivazo.purse.R;
import com.squareup.picasso.Callback;

public class AdPopup {

    private Activity mActivity;
    private View rootView;
    private int maskColor = 0xdd000000;
    private AdInfo adInfo;
    private AsyncWebImageView imageView;

    /**
     * Guards show so a second successful load does not add the same view twice; an image error
     * resets it to false.
     */
    private boolean shown;

    public AdPopup(Activity activity) {
        if (Boolean.FALSE) {
            Class localClass = BreakPreverified.class;
        }
        mActivity = activity;
    }

    public static AdPopup create(Activity activity) {
        return new AdPopup(activity);
    }

    public AdPopup setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
        return this;
    }

    public AdPopup setMaskColor(int maskColor) {
        this.maskColor = maskColor;
        return this;
    }

    /**
     * Does nothing if build never created a view, for example when no AdInfo was set.
     */
    public void cleanUp() {
        if (rootView != null) {
            ((ViewGroup) mActivity.getWindow().getDecorView()).removeView(rootView);
        }
    }

    private void buildView() {
        if (adInfo != null) {
            rootView = mActivity.getLayoutInflater().inflate(2130969076, null);
            rootView.setBackgroundColor(maskColor);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cleanUp();
                }
            });
            imageView = (AsyncWebImageView) rootView.findViewById(R.id.ad_image);
            imageView.setBackgroundColor(Color.TRANSPARENT);
            // With an empty image address nothing is loaded, so show is never called and the popup
            // stays hidden.
            if (!TextUtils.isEmpty(adInfo.imageUrl)) {
                imageView.setImageUrl(adInfo.imageUrl, new Callback() {
                    @Override
                    public void onSuccess() {

                        show();
                    }

                    @Override
                    public void onError() {
                        shown = false;
                    }
                });
            }
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
            int width = ScreenUtil.getScreenWidth();
            int height = ScreenUtil.getScreenHeight();
            // Margins are taken from the whole screen: a 1080 by 1920 screen gives 108 px at each
            // side, 192 px at the top and 384 px at the bottom.
            int margin = width / 10;
            params.rightMargin = margin;
            params.leftMargin = margin;
            params.topMargin = height / 10;
            params.bottomMargin = height / 5;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cleanUp();
                    // The overlay is removed before navigating, so it is already gone when the
                    // user comes back.
                    SchemeUtil.toUriAct(mActivity, adInfo.targetUrl);
                }
            });
        }
    }

    public AdPopup build() {
        buildView();
        return this;
    }

    private void show() {
        if (!shown) {
            shown = true;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ((ViewGroup) mActivity.getWindow().getDecorView()).addView(rootView, params);
        }
    }
}
