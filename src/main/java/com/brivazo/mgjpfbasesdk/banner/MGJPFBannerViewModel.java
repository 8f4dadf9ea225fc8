/*
 * Applies server-supplied banner settings to a banner layout. The settings cover the item list,
 * the view height, the auto-scroll period and an optional page indicator. bindData makes all of
 * these changes in one pass, on the view and indicator it gets from the layout. getClr supplies
 * resource colors that act as the fallback indicator colors.
 */
package com.brivazo.mgjpfbasesdk.banner;

import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brivazo.mgjpfbasesdk.R;
import com.brivazo.mgjpfbasesdk.utils.ColorUtils;
import com.brivazo.mgjpfbasesdk.utils.PFViewUtils;

public class MGJPFBannerViewModel {

    /**
     * Supplies both the banner view and its indicator. It is fixed for the life of the model.
     */
    private final MGJPFBannerLayout mBannerLayout;

    public MGJPFBannerViewModel(MGJPFBannerLayout bannerLayout) {
        mBannerLayout = bannerLayout;
    }

    /**
     * Each setting is applied only when present. A field that is null, zero or disabled leaves the
     * view's existing state untouched.
     */
    public void bindData(@NonNull  CommonBanner bannerData) {
        MGJPFBannerView bannerView = mBannerLayout.getBannerView();
        if (bannerData.getList() != null) {
            bannerView.setBannerData(bannerData.getList());
        }

        // Height is changed only when W and H are both nonzero. This also keeps the division below
        // from dividing by zero.
        if (bannerData.getW() != 0 && bannerData.getH() != 0) {
            ViewGroup.LayoutParams lp = bannerView.getLayoutParams();

            // Ratio 1 takes H as the height in pixels. Any other ratio keeps the W:H shape at the
            // view's current width: width 1080, W 750 and H 300 give 1080*300/750 = 432.
            if (bannerData.getRatio() == 1) {
                lp.height = bannerData.getH();
            } else {
                lp.height = (int) ((double) bannerView.getWidth() * (double) bannerData.getH()
                        / (double) bannerData.getW());
            }
            bannerView.setLayoutParams(lp);
        }

        int scrollInterval = bannerData.getSlideshowDuration();
        if (scrollInterval > 0) {
            // The duration arrives in seconds and is passed on in milliseconds, so 3 becomes 3000.
            bannerView.setTimePeriod(bannerData.getSlideshowDuration() * 1000);
        }

        if (bannerData.isShowPageIndicator()) {
            CommonBannerIndicator indicator = mBannerLayout.getBannerIndicator();
            PFViewUtils.showView(indicator);
            bannerView.setIndicator(indicator);
            // Each color string is parsed with a resource color passed in as the default.
            int selectedColor = ColorUtils.parseColorSafely(
                    bannerData.getCurrentPageIndicatorColor(),
                    getClr(R.color.mgjpf_banner_indicator_selected));
            int unselectedColor = ColorUtils.parseColorSafely(
                    bannerData.getPageIndicatorColor(),
                    getClr(R.color.mgjpf_banner_indicator_unselected));
            indicator.setIndicatorColor(selectedColor, unselectedColor);
            // The cast requires the indicator's parent to be a FrameLayout, since otherwise it
            // throws ClassCastException.
            FrameLayout.LayoutParams layoutParams
                    = (FrameLayout.LayoutParams) indicator.getLayoutParams();
            // 0 pins the indicator bottom-left and 2 bottom-right. 1 or any other value centers it
            // at the bottom.
            switch (bannerData.getPageIndicatorAlignment()) {
                case 0:
                    layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                    break;
                case 2:
                    layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                    break;
                case 1:
                default:
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            }

            indicator.setLayoutParams(layoutParams);
        }
    }

    /**
     * Resolves a color resource through the layout's context.
     */
    private int getClr(int colorResId) {
        return mBannerLayout.getContext().getResources().getColor(colorResId);
    }
}
