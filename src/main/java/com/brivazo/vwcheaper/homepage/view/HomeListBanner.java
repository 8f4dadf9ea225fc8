/*
 * A vertical list of full-width banner images, rebuilt from a list of ImageData. setBanners hides
 * and clears everything on null or empty input. Otherwise it reuses existing WebImageViews in
 * order, adding new ones when the list grows and dropping trailing ones when it shrinks.
 * imageViews mirrors the child views one to one, and both paths keep it in step. Each bound image
 * gets a fresh HomeListBanner$1 that opens its item's link on click.
 */
package com.brivazo.vwcheaper.homepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixronex.image.url.ThumbnailHelper;
import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.uikit.autoscroll.model.ImageData;

import java.util.ArrayList;
import java.util.List;

public class HomeListBanner extends LinearLayout {
    /**
     * Kept in the same order as the child views. populateViews only appends to it, and
     * updateExistingViews trims it.
     */
    private List<WebImageView> imageViews;

    public HomeListBanner(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        initViews();
    }

    public HomeListBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HomeListBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
    private void initViews() {
        setOrientation(VERTICAL);
        imageViews = new ArrayList<>();
    }

    public void setBanners(List<ImageData> banners) {
        // Clearing both the children and imageViews means the next non-empty call starts from zero
        // and creates every view again.
        if (banners == null || banners.size() == 0) {
            setVisibility(GONE);
            removeAllViews();
            imageViews.clear();
            return;
        }

        setVisibility(VISIBLE);

        // Equal sizes also take this path, because populateViews handles reuse as well as growth.
        // For example, 2 existing views and 4 banners rebind 2 views and add 2; 4 views and 4
        // banners rebind all 4.
        if (banners.size() >= imageViews.size()) {
            populateViews(banners);
        }
        else {
            updateExistingViews(banners);
        }
    }

    /**
     * Only reached when there are fewer banners than views. For example, 3 views and 1 banner
     * rebinds view 0 and removes views 1 and 2.
     */
    private void updateExistingViews(List<ImageData> banners) {
        int bannersSize = banners.size();
        for (int i = 0; i < imageViews.size(); i++) {
            WebImageView imageView = imageViews.get(i);
            if (i < bannersSize) {
                ImageData data = banners.get(i);
                // Unlike populateViews, this path sizes the thumbnail request from each item's own
                // width and height.
                imageView.setImageUrl(ThumbnailHelper.buildThumbnail(getContext(), data.img, data.getW(), data.getH(), ThumbnailHelper.ScaleMode.Adapt).getMatchUrl());
                imageView.setOnClickListener(new HomeListBanner$1(this, data));
            }
            else {
                removeView(imageView);
            }
        }
        // Drops the removed views from the list so that later calls index only live children.
        imageViews = imageViews.subList(0, bannersSize);
    }

    private void populateViews(List<ImageData> banners) {
        // Captured before the loop, because the loop appends to imageViews and any index past this
        // count is a newly created view.
        int imageCount = imageViews.size();
        for (int i = 0; i < banners.size(); i++) {
            final ImageData data = banners.get(i);
            WebImageView imageView;
            if (i < imageCount) {
                imageView = imageViews.get(i);
            }
            else {
                imageView = new WebImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageViews.add(imageView);
                // The height is 22/75 of the screen width; on a 1080px-wide screen that is 1080 *
                // 22 / 75 = 316px, using integer division.
                LayoutParams params = new LayoutParams(ScreenTools.getInstance().getScreenWidth(), ScreenTools.getInstance().getScreenWidth() * 22 / 75);
                if (i > 0) {
                    // Only views after the first get the 8dp gap, so the first banner sits flush
                    // with the top of the list.
                    params.topMargin = ScreenTools.getInstance().dipToPx(8.0F);
                }
                addView(imageView, params);
            }

            // Every image in this path requests a 750 x 220 thumbnail, whatever size the item
            // reports.
            imageView.setImageUrl(ThumbnailHelper.buildThumbnail(getContext(), data.img, 750, 220, ThumbnailHelper.ScaleMode.Adapt).getMatchUrl());

            imageView.setOnClickListener(new HomeListBanner$1(this, data));
        }
    }
}
