/*
 * The header of the home page. It inflates its layout and finds the auto-scrolling banner, a
 * triple image row, a promotion block, a list banner and a horizontal brand list. bindData spreads
 * one HomePageResult over these children. The brand list is not bound here; it is exposed through
 * getRecyclerView for the caller to fill. Banner clicks and page changes send tracking events
 * through BufferedCollectionPipe, and page-change events are sent only while bannerExposeEnabled
 * is true. setEnableBannerExpose changes that flag and also starts or stops auto-scroll.
 */
package com.brivazo.vwcheaper.homepage.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.brivazo.collectionpipe.dispatch.BufferedCollectionPipe;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.uikit.autoscroll.AbsAutoScrollCellLayout;
import com.brivazo.uikit.autoscroll.viewpager.AutoScrollBanner;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.homepage.api.HomePageData;
import com.brivazo.vwcheaper.route.VW2UriRouter;

import java.util.HashMap;

public class HomePageHeadView extends LinearLayout {
    private AutoScrollBanner banner;
    private TripleWebImageView tripleImages;
    private HomePagePromotionView promotionView;
    private HomeListBanner listBanner;
    /**
     * Set up in the constructor with a horizontal LinearLayoutManager.
     * HorizonCenterRecycle.centerItem casts the layout manager to LinearLayoutManager, so it must
     * stay one.
     */
    private final HorizonCenterRecycle recyclerView;
    /**
     * Starts true, so page-selection events are sent until setEnableBannerExpose(false) is called.
     */
    private boolean bannerExposeEnabled = true;
    public HomePageHeadView(Context context) {
        // Delegates to the two-argument constructor, which does all the inflation and view lookup.
        this(context, null);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    public HomePageHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout has to be inflated into this view before any findViewById call below, or
        // every lookup returns null.
        LayoutInflater.from(context).inflate(2130969173, this);
        setOrientation(VERTICAL);
        banner = (AutoScrollBanner) findViewById(R.id.banner);
        banner.setIndicatorDrawable(2130838561);

        tripleImages = (TripleWebImageView) findViewById(R.id.tri_images);

        promotionView = (HomePagePromotionView) findViewById(R.id.promotion);

        listBanner = (HomeListBanner) findViewById(R.id.single_banner);

        recyclerView = (HorizonCenterRecycle) findViewById(R.id.brand_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * The children are bound independently, in order: auto-scroll banner, list banner, triple
     * images, then promotion. Each child handles its own empty or null data.
     */
    public void bindData(final HomePageData.HomePageResult result) {
        setupBanner(result);

        listBanner.setBanners(result.activityBannerList);

        tripleImages.bindImages(result.actVenues);

        promotionView.bindPromotion(result.promotions);

    }

    private void setupBanner(final HomePageData.HomePageResult result) {
        // The listeners below capture this result, so a later bindData with a non-empty banner
        // list replaces them with ones bound to the new data.
        if (result.getBanner().size() > 0) {
            banner.setVisibility(VISIBLE);
            banner.setBannerData(result.getBanner());
            banner.setOnItemClickListener(new AbsAutoScrollCellLayout.OnItemClickListener2() {
                {
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> c = BreakPreverified.class;
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void onItemClick(int position) {
                    // Sends the click event with the position and that item's title before
                    // routing. The route then opens the same item's link.
                    HashMap<String, Object> extra = new HashMap<>();
                    extra.put("index", position);
                    extra.put("bannerName", result.getBanner().get(position).title);
                    BufferedCollectionPipe.getInstance().event("000000004", extra);
                    VW2UriRouter.toUriAct(getContext(), result.getBanner().get(position).link);
                }
            });
            banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> c = BreakPreverified.class;
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int p) {
                    if (bannerExposeEnabled) {
                        // The modulo maps any page index the pager reports into the banner list.
                        // For example, page 7 with 3 banners gives index 1.
                        int position = p % result.getBanner().size();
                        HashMap<String, Object> extra = new HashMap<>();
                        extra.put("index", position);
                        BufferedCollectionPipe.getInstance().event("000000003", extra);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {
            banner.setVisibility(GONE);
        }
    }

    public HorizonCenterRecycle getRecyclerView() {
        return recyclerView;
    }

    public HomePagePromotionView getPromotionView() {
        return promotionView;
    }


    /**
     * Also controls auto-scroll: enabling it restarts scheduling, and disabling it stops scrolling
     * as well as the page-selection events.
     */
    public void setEnableBannerExpose(boolean enable) {
        bannerExposeEnabled = enable;
        if (banner != null) {
            if (enable) {
                banner.scheduleAutoScroll();
            } else {
                banner.stopScroll();
            }
        }

    }
}
