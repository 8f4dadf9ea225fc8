/*
 * Shows a four-page image walkthrough in a ViewPager with a matching row of indicator dots, then
 * opens VWCheaperIndexAct and finishes. onCreate builds every page view and dot up front in
 * initPages, and a PagerAdapter serves those prebuilt views. A page-change listener keeps the dots
 * in step with the selected page and watches for a drag past the last page. The user leaves either
 * by tapping the start button on the last page or by that overscroll, and both paths start the
 * same index screen and finish this activity.
 */
package com.brivazo.vwcheaper;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixronex.utils.ScreenTools;
import com.bellano.activity.MGBaseAct;
import com.brivazo.vwcheaper.index.VWCheaperIndexAct;

import java.util.ArrayList;

public class GuideActivity extends MGBaseAct implements View.OnClickListener {

    /**
     * Written in onPageSelected and read in onPageScrollStateChanged to tell whether a drag began
     * on the last page.
     */
    private int mCurrentPosition;
    
    /**
     * After initPages runs, pageView, pageImage and startButton point at the views of the last
     * page built.
     */
    private ViewPager pager;
    private RelativeLayout pageView;
    private ImageView pageImage;

    public static String indexUrl = "go://index";

    private Button startButton;

    private ArrayList<View> pageViews;

    private ScreenTools displayUtil;
    private LinearLayout indicatorLayout;
    /**
     * Shared scratch reference, reused for every dot in both initPages and onPageSelected.
     */
    private LinearLayout.LayoutParams indicatorParams;
    /**
     * Set when a drag starts on the last page and consumed in onPageScrolled.
     */
    private boolean canJump;
    /**
     * Index of the final page, 3 for the four images, fixed at the end of initPages.
     */
    private int lastPageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initPager, which looks up the pager and indicator views in this layout.
        setContentView(R.layout.activity_guide);
        // Must be assigned before initPager, because initPages sizes the dots with dipToPx.
        displayUtil = ScreenTools.getInstance();
        initPager();
    }

    private void initPager() {
        pager = (ViewPager) findViewById(R.id.guide_viewpager);
        indicatorLayout = (LinearLayout) findViewById(R.id.indicators);

        // Pages and dots must exist before setAdapter, since getCount reads pageViews and the
        // listener indexes dots by page position.
        initPages();

        GuidePagerAdapter adapter = new GuidePagerAdapter();
        pager.setAdapter(adapter);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                // Resets every dot to the unselected drawable first; both states use 10dp, so only
                // the background tells them apart.
                for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                    indicatorLayout.getChildAt(i).setBackgroundResource(R.drawable.dot_unselected_noaction);
                    indicatorParams = (LinearLayout.LayoutParams) indicatorLayout.getChildAt(i).getLayoutParams();
                    indicatorParams.width = displayUtil.dipToPx(10.0F);
                    indicatorParams.height = displayUtil.dipToPx(10.0F);
                    indicatorLayout.getChildAt(i).setLayoutParams(indicatorParams);
                }
                // Dot index equals page index because initPages adds one dot per page in page
                // order.
                indicatorLayout.getChildAt(position).setBackgroundResource(R.drawable.dot_selected_noaction);
                indicatorParams = (LinearLayout.LayoutParams) indicatorLayout.getChildAt(position).getLayoutParams();
                indicatorParams.width = displayUtil.dipToPx(10.0F);
                indicatorParams.height = displayUtil.dipToPx(10.0F);
                indicatorLayout.getChildAt(position).setLayoutParams(indicatorParams);
            }

            @Override
            public void onPageScrolled(int positon, float positionOffset, int positionOffsetPixels) {
                // With four pages this fires when ViewPager reports position 3 with zero offset
                // and zero pixels while canJump is set. That happens when the user is on the last
                // page, has started dragging, and the pager is still fully at rest on it.
                if (positon == pageViews.size() - 1) {
                    if (positionOffset == 0 && positionOffsetPixels == 0 && canJump) { // 100% position...
                        startActivity(new Intent(GuideActivity.this, VWCheaperIndexAct.class));
                        GuideActivity.this.finish();
                        // Clears the flag so a further callback during the same drag does not
                        // start the index screen a second time.
                        canJump = false; // reset
                    }
                }
            }

            // Any later state, such as settling or idle, clears the flag, so the jump can fire
            // only while a drag is in progress.
            @Override
            public void onPageScrollStateChanged(int arg0) {
                // Only a drag that starts on the last page arms the jump.
                canJump = (arg0 == ViewPager.SCROLL_STATE_DRAGGING && mCurrentPosition == lastPageIndex);
            }
        });
    }

    @SuppressLint("InflateParams")
    private void initPages() {
        pageViews = new ArrayList<View>();
        // One page and one dot are built for each entry, so this array alone sets the page count.
        int[] imgs = {R.drawable.guide_page_1, R.drawable.guide_page_2, R.drawable.guide_page_3, R.drawable.guide_page_4};

        for (int i = 0; i < imgs.length; i++) {
            // Inflated without a parent because the adapter attaches each view to the pager later;
            // every iteration creates a fresh layout.
            pageView = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.guide_page, null);
            pageImage = (ImageView) pageView.findViewById(R.id.guide_image);
            startButton = (Button) pageView.findViewById(R.id.guide_start_button);
            pageImage.setBackgroundResource(R.drawable.guide_page_bg);
            pageImage.setImageResource(imgs[i]);
            // Only the final page shows the start button and wires its click to this activity.
            if (i == imgs.length - 1) {
                startButton.setVisibility(View.VISIBLE);
                startButton.setOnClickListener(this);
            }

            pageViews.add(pageView);

            View indicatorDot = new View(GuideActivity.this);

            // The first dot starts selected to match the pager's initial page 0. Every later dot
            // gets a 15dp left margin to space it from the one before.
            if (i == 0) {
                indicatorDot.setBackgroundResource(R.drawable.dot_selected_noaction);
                indicatorParams = new LinearLayout.LayoutParams(displayUtil.dipToPx(10.0F), displayUtil.dipToPx(10.0F));
            } else {
                indicatorDot.setBackgroundResource(R.drawable.dot_unselected_noaction);
                indicatorParams = new LinearLayout.LayoutParams(displayUtil.dipToPx(10.0F), displayUtil.dipToPx(10.0F));
                indicatorParams.leftMargin = displayUtil.dipToPx(15.0F);
            }
            indicatorDot.setLayoutParams(indicatorParams);
            indicatorLayout.addView(indicatorDot);
        }
        
        lastPageIndex = pageViews.size() - 1;
    }

    /**
     * Serves the views prebuilt in pageViews instead of inflating pages on demand. instantiateItem
     * attaches a view and returns it as its own key, which isViewFromObject matches by identity.
     * destroyItem only detaches the view, and it stays in the list so it can be attached again.
     */
    class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the start button on the last page has this listener, so it is the only case
        // handled.
        switch (v.getId()) {
            case R.id.guide_start_button:
                // Same destination as the overscroll path in onPageScrolled.
                startActivity(new Intent(GuideActivity.this, VWCheaperIndexAct.class));
                GuideActivity.this.finish();
                break;
        }
    }


}
