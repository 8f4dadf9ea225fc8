/*
 * Shows a list of PicItem images as a swiping ViewPager banner with a row of dot indicators, and
 * turns pages on its own. setData sizes the pager from the first item, builds a BannerPagerAdapter
 * that repeats the items many times for looping, and creates one indicator per item. While
 * attached to a window, a Timer ticks every scrollInterval ms; AutoScrollTask counts the ticks
 * and, after maxTicks, posts a message to ScrollHandler, which calls scrollToNext on the handler's
 * thread. Each page change, automatic or by swipe, goes through onPageSelected, which updates the
 * dots, resets the tick count and notifies OnChangeListener with real item indexes.
 */
package com.brivazo.dy.shop.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.brivazo.shop.R;
import com.brivazo.dy.shop.model.ShopCommonModuleData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AutoScrollViewBanner extends RelativeLayout {

    /**
     * With 500 ms ticks and maxTicks of 12, the first page turn comes 6000 ms after start: ticks
     * run at 0, 500 and so on up to 6000, and the 13th sends. Later turns come every 6500 ms,
     * since the sending tick resets the count to 0.
     */
    private static long scrollInterval = 500;

    private static final int defaultGap = 40;

    private static int maxTicks = 12;

    private Timer timer;

    private ViewPager viewPager;
    private BannerPagerAdapter adapter;
    private LinearLayout indicatorLayout;

    private List<ImageView> indicators;
    private int currentIndex;
    private List<ShopCommonModuleData.PicItem> picItems;

    private AutoScrollTask scrollTask;

    private Handler handler;
    private OnChangeListener changeListener;
    private int itemWidth;
    private int itemHeight;
    private int count = 0;
    /**
     * Stays -1 until the first selection. Java's remainder keeps it negative, so with several
     * items the first onPageChanged gets -1 as its old index; with one item, -1 % 1 is 0.
     */
    private int lastPosition = -1;
    private boolean auto = true;
    private boolean canScroll = true;
    public boolean pendingFlag = false;

    private Resources resources;

    private Context mCtx;

    /**
     * Drawable resource ids for each dot and for the dot row background; they must be set before
     * setData, which loads them.
     */
    private int indicatorImg;
    private int indicatorLyBg;

    OnItemClickListener2 itemClickListener;
    public void setOnChangeListener(OnChangeListener listener) {
        changeListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener2 clickListener) {
        itemClickListener = clickListener;
    }

    public AutoScrollViewBanner(Context ctx) {
        this(ctx, null);
    }

    public AutoScrollViewBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCtx = context;
        currentIndex = 0;
        // skipNext starts true; ScrollHandler scrolls only while it is true.
        skipNext = true;


        resources = context.getResources();

        View lineView = LayoutInflater.from(context).inflate(R.layout.mgjdy_shop_item_banner_1,
                null, false);
        lineView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        viewPager = (ViewPager) lineView.findViewById(R.id.viewpager);
        indicatorLayout = (LinearLayout) lineView.findViewById(R.id.indicator);
        indicators = new ArrayList<ImageView>();
        addView(lineView);
    }

    public void setAuto(boolean autoStart) {
        auto = autoStart;
    }

    public void setCanScroll(boolean scroll) {
        canScroll = scroll;
    }

    /**
     * Auto scroll follows window attachment: it starts here when auto is on and is stopped on
     * detach, which cancels the Timer and its thread.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (auto) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }

    public void setIndicatorImg(int indicatorImg) {
        this.indicatorImg = indicatorImg;
    }

    public void setIndicatorLyBg(int indicatorLyBg) {
        this.indicatorLyBg = indicatorLyBg;
    }

    /**
     * Needs at least one item, since updateIndicator at the end takes positions modulo the list
     * size. The pager height keeps the first image's aspect ratio at screen width: 750 by 300 on a
     * 1080 px screen gives 300 * 1080 / 750 = 432.
     */
    public void setData(List<ShopCommonModuleData.PicItem> itemList) {
        picItems = itemList;

        ScreenTools screen = ScreenTools.getInstanceWithContext(mCtx);
        int height = 0;

        if (itemList.size() > 0) {
            height = (itemList.get(0).h * screen.getScreenWidth()/itemList.get(0).w);

            RelativeLayout.LayoutParams vpParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
            viewPager.setLayoutParams(vpParams);
        }


        // Old pages, dots and count are cleared, so a repeated call rebuilds everything from the
        // new list.
        viewPager.removeAllViews();
        indicatorLayout.removeAllViews();
        indicators.clear();
        count = 0;

        adapter = new BannerPagerAdapter(picItems);
        viewPager.setAdapter(adapter);

        viewPager.setOnPageChangeListener(pageChangeListener);
        count = picItems.size();
        for (int i = 0; i < count; i++) {
            ImageView indicator = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = screen.dipToPxInt(8);
            indicator.setImageDrawable(resources.getDrawable(indicatorImg));
            indicatorLayout.addView(indicator, params);

            indicators.add(indicator);
        }
        indicatorLayout.setBackgroundDrawable(resources.getDrawable(indicatorLyBg));

        // With one item the adapter has a single page and the dots are hidden. Otherwise the pager
        // jumps to 500 * size, the middle of the size * 1000 virtual pages, so swiping works in
        // both directions; that position modulo size is 0, matching the first dot.
        if (picItems.size() == 1) {
            indicatorLayout.setVisibility(View.GONE);
        }
        else {
            indicatorLayout.setVisibility(View.VISIBLE);
            viewPager.setCurrentItem(500 * picItems.size(), false);
        }
        updateIndicator(0, 0);
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        // i is a virtual position; the indicator and listener indexes are reduced modulo the item
        // count, so with 3 items page 1501 is item 1.
        @Override
        public void onPageSelected(int i) {
            updateIndicator(currentIndex, i);
            currentIndex = i;
            resetTickCount();
            if (changeListener != null) {
                changeListener.onPageChanged(lastPosition % picItems.size(), i % picItems.size());
            }
            lastPosition = i;
        }
    };

    /**
     * Stops any running timer first, so repeated calls keep a single timer. The Handler binds to
     * the calling thread's Looper, so messages sent from the Timer thread are handled there,
     * normally the UI thread.
     */
    public void startAutoScroll() {
        stopAutoScroll();
        handler = new ScrollHandler(this);
        timer = new Timer();
        scrollTask = new AutoScrollTask();
        timer.scheduleAtFixedRate(scrollTask, 0, scrollInterval);
    }

    public void stopAutoScroll() {
        if(null != scrollTask){
            scrollTask.mCount = 0;
            scrollTask.cancel();
            scrollTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    boolean skipNext;

    /**
     * Locks the task, which is the same monitor as its synchronized run, so the reset cannot
     * interleave with a tick's check and increment. Called on every page selection, so a manual
     * swipe restarts the wait before the next automatic turn.
     */
    public void resetTickCount() {
        if(null != scrollTask){
            synchronized (scrollTask) {
                scrollTask.mCount = 0;
            }
        }
    }

    /**
     * Does nothing when there are no items or scrolling is turned off. Wraps at the adapter's
     * virtual count: with 3 items, 2999 goes to 0; with one item the index stays 0.
     */
    public void scrollToNext() {
        if (count == 0 || !canScroll) {
            return;
        }
        int opos = currentIndex;
        currentIndex = (currentIndex + 1) % adapter.getCount();
        viewPager.setCurrentItem(currentIndex);
        updateIndicator(opos, currentIndex);
    }

    /**
     * Maps both virtual positions to item indexes before changing the selected state; when both
     * map to the same dot, it ends up selected because that is set last.
     */
    private void updateIndicator(int oldIndex, int index) {
        oldIndex = oldIndex % picItems.size();
        index = index % picItems.size();

        ImageView oldIndicator = indicators.get(oldIndex);
        ImageView indicator = indicators.get(index);
        oldIndicator.setSelected(false);
        indicator.setSelected(true);
    }

    public int getCount2() {
        return count;
    }

    /**
     * Item index of the current page, or 0 when there is no data.
     */
    public int getCurrentPosition() {
        if (picItems == null || picItems.size() == 0) {
            return 0;
        }
        else {
            return currentIndex % picItems.size();
        }
    }

    /**
     * Holds the banner only weakly, so a pending message does not keep a discarded banner in
     * memory. When skipNext is false, one message is used up without scrolling and the flag is set
     * back to true.
     */
    static class ScrollHandler extends Handler {

        WeakReference<AutoScrollViewBanner> bannerRef;
        public ScrollHandler(AutoScrollViewBanner bannerRef) {
            this.bannerRef = new WeakReference<AutoScrollViewBanner>(bannerRef);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(bannerRef.get() != null){
                if(bannerRef.get().skipNext){
                    bannerRef.get().scrollToNext();
                }else{
                    bannerRef.get().skipNext = true;
                }
            }
        }
    }

    class AutoScrollTask extends TimerTask {

        public int mCount;

        @Override
        public synchronized void run() {
            if (mCount >= maxTicks) {
                handler.sendMessage(new Message());
                mCount = 0;
            } else {
                mCount++;
            }
        }
    }

    public static interface OnChangeListener {
        void onPageChanged(int oldIndex, int newIndex);
    }

    public static interface OnItemClickListener2 {
        void onItemClick(int pos);
    }

    class BannerPagerAdapter extends PagerAdapter {

        final AutoScrollViewBanner banner = AutoScrollViewBanner.this;

        private List<ShopCommonModuleData.PicItem> picItems;

        public BannerPagerAdapter(List<ShopCommonModuleData.PicItem> adverts) {
            this.picItems = adverts;
        }

        /**
         * One item gives one page, so it does not loop; more items give size * 1000 pages that all
         * map back to the items by remainder.
         */
        @Override
        public int getCount() {
            if(picItems.size()==1){
                return 1;
            }else{
                return picItems.size() * 1000;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page's key object is the page view itself.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The virtual position becomes the item index, which is also what the click listener
            // receives.
            position = position % picItems.size();
            WebImageView mWebIV = new WebImageView(getContext());
            mWebIV.setBackgroundDrawable(resources.getDrawable(R.drawable.shop_slidepic_default));
            mWebIV.setOnClickListener(new PagerItemClickListener(this, position));

            ShopCommonModuleData.PicItem it = picItems.get(position);
            // The page size is computed when item 0's page is built and kept in the banner's
            // itemWidth and itemHeight, then used for every page; a w of 0 leaves the previous
            // height in place.
            if (position == 0) {
                itemWidth = ScreenTools.getInstanceWithContext(mCtx).getScreenWidth();
                if (it.w > 0) {
                    itemHeight = it.h * ScreenTools.getInstanceWithContext(mCtx).getScreenWidth() / it.w;
                }
            }

            mWebIV.setImageUrl(it.getImg());
            mWebIV.setScaleType(ImageView.ScaleType.CENTER_CROP);

            container.addView(mWebIV, itemWidth, itemHeight);
            return mWebIV;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem returned as the page's key.
            if (object != null) {
                container.removeView((View) object);
            }
        }
    }

}
