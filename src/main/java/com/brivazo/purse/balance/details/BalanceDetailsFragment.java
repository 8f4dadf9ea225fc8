/*
 * Shows the balance details screen: a four-page ViewPager of fund lists, bound to a tab strip, an
 * underline indicator and a top banner. start and startWithIndex launch the container activity
 * with an "index" extra, and initView reads it back from the hosting activity's intent to open
 * that page. The page listener recolors the tabs and records the current page. onResume and
 * onActivityResult use that page to refresh it through the adapter. Otto subscriber methods close
 * the screen when a refund detail asks to return, and show or time out the banner when a fund list
 * reports its data.
 */
package com.brivazo.purse.balance.details;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivazo.mgjpfbasesdk.banner.PFBannerLayout;
import com.brivazo.mgjpfbasesdk.banner.data.CommonBanner;
import com.brivazo.mgjpfbasesdk.sms.ViewUtil;
import com.brivazo.mgjpfcommon.util.ViewCleaner;
import com.brivazo.purse.PurseFragmentContainerAct;
import com.brivazo.purse.PurseBaseFragment;
import com.brivazo.purse.R;
import com.brivazo.purse.balance.details.adapter.DetailsPagerAdapter;
import com.brivazo.purse.balance.details.detail.RefundDetailAct;
import com.brivazo.purse.balance.details.view.FundListEvent;
import com.squareup.otto.Subscribe;
import com.viewpagerindicator.TabPageIndicator;
import com.viewpagerindicator.UnderlinePageIndicator;

/**
 * 余额明细
 */
public class BalanceDetailsFragment extends PurseBaseFragment {

    /**
     * Tab views are the text views of the indicator's tab layout (tabText); the tab colors below
     * are set on them.
     */
    private TabPageIndicator tabIndicator;
    private UnderlinePageIndicator underlineIndicator;
    private ViewPager viewPager;
    /**
     * Page shown now. It is set from the "index" extra and on every page selection, and read by
     * onResume and onActivityResult.
     */
    private int currentIndex = 0;
    /**
     * Tab last colored as selected, so the next selection can restore its normal color.
     */
    private int mSelectedPosition = 0;
    private DetailsPagerAdapter detailsPagerAdapter;
    private PFBannerLayout bannerLayout;
    /**
     * Main-thread handler for timed banner hides. It is created in initView after setupViews and
     * handleIntent have run.
     */
    private Handler mHandler;
    /**
     * Pending hide task for the banner, kept so it can be cancelled. It is null when none is
     * queued.
     */
    private Runnable bannerHideRunnable;

    public BalanceDetailsFragment() {
    }

    public static void start(Context context) {
        startWithIndex(context, 0);
    }

    /**
     * Opens the hosting container activity for this fragment and passes page i as the "index"
     * extra, which handleIntent then selects. A null context does nothing.
     */
    public static void startWithIndex(Context context, int i) {
        if (context != null) {
            Intent intent = new Intent(context, PurseFragmentContainerAct.class);
            intent.putExtra("purse_fragment_type",
                    BalanceDetailsFragment.class);
            intent.putExtra("index", i);
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String uri = "mgjpay://details";
        pageEvent(uri);
    }

    @Override
    protected boolean needMGEvent() {
        return true;
    }

    @Override
    protected int getTitleRes() {
        return R.string.purse_balance_detail_title;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.purse_balance_details;
    }

    @Override
    protected void initView(LayoutInflater layoutInflater) {
        setupViews();
        // Must run after setupViews, because it selects a page on the pager set up there.
        handleIntent(getActivity().getIntent());
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only pages 1 to 3 get a partial refresh (initFully false) on resume; page 0 is not
        // refreshed here. refreshItem also skips pages whose view was never created.
        if (this.currentIndex > 0 && currentIndex < 4) {
            this.detailsPagerAdapter.refreshItem(this.currentIndex, false);
        }
    }

    /** The text view of tab i in the indicator's tab layout. */
    private TextView tabText(int i) {
        // Assumes the indicator's first child is the tab layout and that its child i is a
        // TextView; the cast fails otherwise.
        return (TextView) ((ViewGroup) tabIndicator.getChildAt(0)).getChildAt(i);
    }

    private void setupViews() {
        this.tabIndicator = (TabPageIndicator)mRootView.findViewById(R.id.indicator);
        this.underlineIndicator = (UnderlinePageIndicator)mRootView.findViewById(R.id.underline_indicator);
        this.viewPager = (ViewPager)mRootView.findViewById(R.id.view_pager);
        this.detailsPagerAdapter = new DetailsPagerAdapter(getActivity());
        this.viewPager.setAdapter(this.detailsPagerAdapter);
        this.tabIndicator.setViewPager(this.viewPager);
        this.underlineIndicator.setViewPager(this.viewPager);
        this.underlineIndicator.setFades(false);
        // Starts with tab 0 colored as selected and every other tab normal, which matches the
        // initial mSelectedPosition of 0.
        TextView textView = tabText(0);
        textView.setTextColor(getResources().getColor(R.color.purse_balance_checked_color));
        for(int i=1;i<this.detailsPagerAdapter.getCount();i++){//其余置为未选择
            textView = tabText(i);
            textView.setTextColor(getResources().getColor(R.color.purse_balance_normal_text_color));
        }
        this.underlineIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                //上一次被选中的恢复为普通颜色
                TextView textView = tabText(BalanceDetailsFragment.this.mSelectedPosition);
                textView.setTextColor(getResources().getColor(R.color.purse_balance_normal_text_color));

                // Moves the tab strip with the pager. The underline indicator was bound to the
                // pager after the tab indicator, so it now holds the pager's listener, and the
                // tabs follow swipes only through this call.
                BalanceDetailsFragment.this.tabIndicator.setCurrentItem(position);
                //这次被选中的设置成选中颜色
                textView = tabText(position);
                textView.setTextColor(getResources().getColor(R.color.purse_balance_checked_color));
                // Both fields follow the selection. For example, moving from page 0 to page 2
                // colors tab 0 normal and tab 2 checked, then stores 2 in each field.
                currentIndex = position;
                mSelectedPosition = position;
            }

        });
        this.bannerLayout = (PFBannerLayout)mRootView.findViewById(R.id.pf_banner_layout);
    }

    private void handleIntent(Intent intent) {
        // A missing extra means page 0. setCurrentItem fires onPageSelected only when the page
        // changes, so index 2 also colors tab 2 as selected.
        this.currentIndex = intent.getIntExtra("index", 0);
        if (this.viewPager != null) {
            this.viewPager.setCurrentItem(this.currentIndex);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from a started activity triggers a full reload (initFully true) of the
        // current page.
        if (resultCode == Activity.RESULT_OK){
            this.detailsPagerAdapter.refreshPage(currentIndex);
        }
    }

    @Subscribe
    public void onEvent(Intent intent) {
        //从退款明细页返回的页面
        if(intent.getAction().equals(RefundDetailAct.RETURN_TO_BALANCE_INDEX_ACTION)){
            this.getActivity().finish();
        }
    }

    @Subscribe
    public void onFundListDataLoadedEvent(FundListEvent event) {
        // Only type 0 events update the banner here; other types are ignored.
        if (event.type == 0) {
            this.showTopBanner(event.data.topTips);
        }
    }

    private void showTopBanner(CommonBanner banner) {
        // Cancels any earlier timed hide first, so an old timer cannot hide a newer banner. A null
        // banner hides the layout.
        cancelPendingBannerHide();
        ViewCleaner.setVisible(this.bannerLayout, banner != null);

        if (banner != null) {
            // The banner sizes to its content.
            this.bannerLayout.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            this.bannerLayout.requestLayout();
            this.bannerLayout.setData(banner);
            // Lifecycle is in seconds. 0 hides the banner at once, and a positive value hides it
            // after that many seconds (5 posts a hide after 5000 ms). A negative value leaves it
            // shown.
            int lifecycle = banner.getLifecycle();
            if (lifecycle == 0) {
                ViewUtil.hide(this.bannerLayout);
            } else if (lifecycle > 0) {
                this.bannerHideRunnable = new Runnable() {
                    @Override
                    public void run() {
                        ViewCleaner.hide(BalanceDetailsFragment.this.bannerLayout);
                    }
                };
                this.mHandler.postDelayed(this.bannerHideRunnable, lifecycle * 1000);
            }

        }
    }

    /**
     * Only the most recent hide runnable is tracked, so only it is cancelled.
     */
    private void cancelPendingBannerHide() {
        if (this.bannerHideRunnable != null) {
            this.mHandler.removeCallbacks(this.bannerHideRunnable);
            this.bannerHideRunnable = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending hide so it does not run after the view is torn down.
        cancelPendingBannerHide();
        super.onDestroyView();
    }

}
