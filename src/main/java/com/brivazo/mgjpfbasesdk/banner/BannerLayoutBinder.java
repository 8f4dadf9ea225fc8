/*
 * Applies a CommonBanner's settings to a PFBannerLayout's pager and page indicator. It passes the
 * item list to the pager, sets the pager height and the slideshow period, and, when the banner
 * asks for it, shows and styles the indicator and links it to the pager. Each step runs only when
 * the banner carries a usable value, so fields that are missing leave the layout's current state
 * unchanged.
 */
package com.brivazo.mgjpfbasesdk.banner;

import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brivazo.mgjpfbasesdk.R;
import com.brivazo.mgjpfbasesdk.banner.data.CommonBanner;
import com.brivazo.mgjpfbasesdk.banner.indicator.CommonBannerIndicator;
import com.brivazo.mgjpfbasesdk.sms.ColorParser;
import com.brivazo.mgjpfbasesdk.sms.ViewUtil;

class BannerLayoutBinder {

    private final PFBannerLayout layout;

    public BannerLayoutBinder(PFBannerLayout layout) {
        this.layout = layout;
    }

    public void bind(@NonNull CommonBanner banner) {
        PFBannerPager pager = layout.getPager();
        if (banner.getList() != null) {
            pager.setBannerData(banner.getList());
        }
        // Height changes only when both w and h are non-zero. A ratio of 1 uses h as an absolute
        // height; any other ratio scales h by the pager's current width. For example, a width of
        // 1080 with w 750 and h 300 gives 1080 * 300 / 750 = 432.
        if (banner.getW() != 0 && banner.getH() != 0) {
            ViewGroup.LayoutParams params = pager.getLayoutParams();
            if (banner.getRatio() == 1) {
                params.height = banner.getH();
            } else {
                params.height = (int) ((double) pager.getWidth() * banner.getH() / banner.getW()) ;
            }
            pager.setLayoutParams(params);
        }
        if (banner.getSlideshowDuration() > 0) {
            // The duration is multiplied by 1000 before it reaches the pager, so 3 becomes 3000;
            // zero or a negative value keeps the pager's existing period.
            pager.setTimePeriod(banner.getSlideshowDuration() * 1000);
        }
        if (banner.isShowPageIndicator()) {
            CommonBannerIndicator indicator = layout.getIndicator();
            ViewUtil.show(indicator);
            // setIndicator copies the pager's current item count into the indicator, so it depends
            // on setBannerData having already run above.
            pager.setIndicator(indicator);
            // The first color is for the current page and falls back to mgjpf_blue; the second is
            // for the other pages and falls back to indicator_def_color.
            indicator.setIndicatorColor(ColorParser.parseColorOrDefault(banner.getCurrentPageIndicatorColor(), getColor2(R.color.mgjpf_blue)),
                    ColorParser.parseColorOrDefault(
                            banner.getPageIndicatorColor(), getColor2(R.color.indicator_def_color)
                    ));
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) indicator.getLayoutParams();
            // 0 = left, 2 = right, anything else = centered
            switch (banner.getPageIndicatorAlignment()) {
                case 0:
                    param.gravity = Gravity.LEFT|Gravity.BOTTOM;
                    break;
                case 2:
                    param.gravity = Gravity.RIGHT|Gravity.BOTTOM;
                    break;
                default:
                    param.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
                    break;
            }
            indicator.setLayoutParams(param);
        }

    }

    /**
     * Resolves a color resource id to its color value through the layout's context resources.
     */
    private int getColor2(int resId) {
        return layout.getContext().getResources().getColor(resId);
    }
}
