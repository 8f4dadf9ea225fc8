/*
 * Shows a product's top images, plus a video page when the item has one, in a horizontal
 * pull-to-refresh pager with a "current/total" text indicator. setDetailData drives the flow. It
 * picks a cover image, measures it with ThumbnailHelper and sizes the pager through
 * resizeViewPager. It then clamps the start index and hands the video and images to populate,
 * which fills the adapter and positions the pager. The page listener set in the constructor keeps
 * the indicator and currentPage in step, and callers can add extra views to an inner linear
 * container.
 */
package com.brivazo.detail.component.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.image.url.ThumbnailHelper;
import com.ixronex.utils.ScreenTools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.brivazo.detail.common.view.DetialViewPager;
import com.brivazo.detail.component.adapter.TopWindowPagerAdapter;
import com.brivazo.detail.component.view.component.PullToRefreshHorizontalViewPager;
import com.brivazo.detail.coreapi.data.GoodsDetailData;
import com.brivazo.detail.coreapi.data.GoodsVideoData;
import com.brivazo.utils.MGVegetaGlass;

import java.util.List;

/**
 * a comprise view with ViewPager (next & previous mechanism) and indicator
 * show image and video.
 */
public class DetailGallery extends RelativeLayout {

    /**
     * Kept for the ThumbnailHelper call in setDetailData.
     */
    private Context mCtx;

    private TopWindowPagerAdapter adapter = null;

    private PullToRefreshHorizontalViewPager viewPager = null;

    private TextView pageIndicator = null;

    private LinearLayout viewContainer;

    /**
     * Page total taken from the adapter in populate; while it is 0, updatePageIndicator writes
     * nothing.
     */
    private int pageCount = 0;

    /**
     * Last position reported by onPageSelected; stays 0 until a page is selected.
     */
    private int currentPage = 0;

    /**
     * True whenever the item carries a video object, even one with an empty cover.
     */
    private boolean hasVideo;

    public DetailGallery(Context context) {
        this(context, null);
    }

    public DetailGallery(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mCtx = context;

        LayoutInflater inflater = LayoutInflater.from(mCtx);
        // Inflates the layout directly into this view, so the findViewById calls below resolve
        // against its children.
        inflater.inflate(R.layout.detail_gallery, this);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        pageIndicator = (TextView) findViewById(R.id.viewpagger_indicator);
        viewPager = (PullToRefreshHorizontalViewPager) findViewById(R.id.view_pager);
        adapter = new TopWindowPagerAdapter(context);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new DetialViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The indicator is refreshed from the new position before currentPage is stored.
                updatePageIndicator(position);
                currentPage = position;
            }
        });

        viewContainer = (LinearLayout) findViewById(R.id.viewpagger_container);
    }

    /**
     * True only for non-null info with a non-empty top-image list; getTopImages is dereferenced
     * without a null check.
     */
    public static boolean hasTopImages(GoodsDetailData.ItemInfo itemDetailInfo) {
        return itemDetailInfo != null
                && !itemDetailInfo.getTopImages().isEmpty();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void release() {
        // TODO memory free here.
    }

    /**
     * Scales the given size to the screen width, capped by the room left below the status bar and
     * a 164dp band. Example: 800 wide by 600 high on a 1080px-wide screen gives 600*1080/800 =
     * 810. If a 1920px screen has a 72px status bar and 164dp is 492px, the cap is 1356, so 810 is
     * kept. A zero originWidth makes the float division infinite, the cast yields
     * Integer.MAX_VALUE, and the cap wins.
     */
    public void resizeViewPager(int originWidth, int originHeight) {

        float TOP_BAR_HEIGHT = 164.0F;

        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        ScreenTools screenTools = ScreenTools.getInstance();
        int windowWidth = screenTools.getScreenWidth();

        /* calculate bitmap height with bitmap's scale */
        int newHeight = (int) ((float) originHeight * windowWidth / originWidth);
        // Vertical space left for the pager once the status bar and the fixed 164dp band are
        // removed.
        int maxHeight = screenTools.getScreenHeight() - screenTools.getStatusBarHeight()
                - screenTools.dipToPx(TOP_BAR_HEIGHT);

        // smaller the maxHeight or newHeight will be used.
        newHeight = (maxHeight >= newHeight ? newHeight : maxHeight);
        // Mutates the pager's existing layout params in place rather than assigning new ones.
        layoutParams.width = windowWidth;
        layoutParams.height = newHeight;

        if (adapter != null) {
            // The adapter receives the same final size that is applied to the pager.
            adapter.setImageSize(windowWidth, newHeight);
        }
    }

    public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener2<DetialViewPager> listener) {
        // A null listener is ignored, so any listener set earlier stays in place.
        if (viewPager != null && listener != null) {
            viewPager.setOnRefreshListener(listener);
        }
    }

    public void onRefreshComplete() {
        if (viewPager != null) {
            viewPager.onRefreshComplete();
        }
    }

    /**
     * itemDetailInfo must be non-null, and its image list must be non-empty unless the video has a
     * non-empty cover, since the fallback reads element 0.
     */
    public void setDetailData(GoodsDetailData.ItemInfo itemDetailInfo, int currentItem) {

        hasVideo = (itemDetailInfo.video != null);
        List<String> imageList = itemDetailInfo.getTopImages();

        // if has video, resize view pager with cover size.
        String coverPath = itemDetailInfo.video == null
                || TextUtils.isEmpty(itemDetailInfo.video.cover)
                ? imageList.get(0) : itemDetailInfo.video.cover;

        // Only the width and height of this thumbnail result are used, to size the pager.
        ThumbnailHelper.Result rs = ThumbnailHelper.buildThumbnail(mCtx,
                coverPath, -1, -1, ThumbnailHelper.ScaleMode.Adapt);

        resizeViewPager(rs.getHeight(), rs.getWidth());

        // current  index should not be out of bounds 
        int currentItemIndex = currentItem;
        // Only indices past the end are reset; with 3 images, a currentItem of 5 becomes 0.
        if (currentItemIndex >= imageList.size()) {
            currentItemIndex = 0;
        }
        populate(itemDetailInfo.video, imageList , currentItemIndex);

    }

    public boolean hasVideo() {
        return hasVideo;
    }

    private void updatePageIndicator(int currentPage) {
        // pageCount is 0 before populate has run, so early page events leave the text unchanged.
        if (pageCount != 0) {
            if (pageIndicator != null) {
                // Shows a 1-based position, e.g. position 2 of 5 pages as "3/5".
                pageIndicator.setText((currentPage + 1) + "/" + pageCount);
                // Fires this event through MGVegetaGlass on every page change it displays.
                MGVegetaGlass.instance().event("01004");
            }
        }
    }

    public void addContainerView(View view) {
        viewContainer.addView(view);
    }

    public void removeContainerView(View view) {
        viewContainer.removeView(view);
    }

    private void populate(GoodsVideoData videoData, List<String> imageList, int currentItemIndex) {
        if (viewPager == null || adapter == null) {
            throw new IllegalStateException("must call setIidForInit after "
                    + "findViewById or new this view");
        }

        adapter.setVideoAndImages(videoData, imageList);
        // The total comes from the adapter after it is given the video and images, not from
        // imageList.
        int count = adapter.getCount(); // Page Items Count
        pageCount = count;

        // Default text, replaced just below whenever the start index is within the image list.
        pageIndicator.setText("1"+ "/" + count);

        // init view pager index
        if (currentItemIndex < imageList.size()) {
            ((DetialViewPager)viewPager.getRefreshableView())
                .setCurrentItem(currentItemIndex, false);
            pageIndicator.setText((currentItemIndex + 1) + "/" + count);
        }
        // Pull-to-refresh stays off while the start page is set without animation.
        viewPager.setMode(PullToRefreshBase.Mode.DISABLED);
        // Half a second later, posted on the indicator's handler, pulling is re-enabled from the
        // start edge only.
        pageIndicator.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }, 500);
    }

    /**
     * Returns the last selected position, which is not the index passed to setDetailData until a
     * selection event arrives.
     */
    public int getCurrentPage() {
        return currentPage;
    }
}
