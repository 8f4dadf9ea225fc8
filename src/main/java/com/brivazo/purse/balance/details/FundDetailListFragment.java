/*
 * Hosts the fund record screen as a fragment inside PurseFragmentContainerAct. show launches the
 * container with this class and a tab index. onCreateView builds a ViewPager backed by
 * FundPagerAdapter with tab and underline indicators, then moves to the requested tab.
 * mCurrentIndex tracks the selected page so onResume and onActivityResult can ask the adapter to
 * reload that page. A Subscribe handler finishes the host activity when a
 * "return_to_balance_index" intent is posted.
 */
package com.brivazo.purse.balance.details;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivazo.purse.BaseFragment;
import com.brivazo.purse.PurseFragmentContainerAct;
import com.brivazo.purse.R;
import com.brivazo.purse.balance.details.adapter.FundPagerAdapter;
import com.squareup.otto.Subscribe;
import com.viewpagerindicator.TabPageIndicator;
import com.viewpagerindicator.UnderlinePageIndicator;

/**
 * 资金记录列表
 *
 */
public class FundDetailListFragment extends BaseFragment {
    private View mContentView;
    private TabPageIndicator mPageIndicator;
    private UnderlinePageIndicator mUnderlinePagerIndicator;
    private ViewPager mViewPager;
    private FundPagerAdapter mAdapter;
    private int mCurrentIndex = 0;

    public static void show(Context ctx) {
        show(ctx, 0);
    }

    /**
     * A null context starts nothing; the "index" extra is read back by initCurrentItem.
     */
    public static void show(Context ctx, int index) {
        if (ctx != null) {
            Intent intent = new Intent(ctx, PurseFragmentContainerAct.class);
            intent.putExtra("purse_fragment_type", FundDetailListFragment.class);
            intent.putExtra("index", index);
            ctx.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageEvent("mgjpay://details");
    }

    @Override
    protected boolean needMGEvent() {
        return true;
    }

    @Override
    protected int getTitle() {
        return R.string.fund_detail_title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
        // setupViews must run before initCurrentItem, because that method only moves the pager
        // once mViewPager is assigned.
        super.onCreateView(inflater, container, savedInstanceState);
        mContentView = inflater.inflate(R.layout.fund_detail_list_ly, container, false);

        setupViews();
        Intent intent = getActivity().getIntent();
        initCurrentItem(intent);

        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 返回时刷新当前页（第一页除外）
        if (mCurrentIndex > 0 && mCurrentIndex < 4) {
            mAdapter.refreshPage(mCurrentIndex, false);
        }
    }

    private void setupViews() {
        mPageIndicator = (TabPageIndicator) mContentView.findViewById(R.id.tab_indicator);
        mUnderlinePagerIndicator = (UnderlinePageIndicator) mContentView.findViewById(R.id.tab_underline_indicator);
        mViewPager = (ViewPager) mContentView.findViewById(R.id.fund_view_pager);

        mAdapter = new FundPagerAdapter(getActivity());
        mViewPager.setAdapter(mAdapter);

        mPageIndicator.setViewPager(mViewPager);
        mUnderlinePagerIndicator.setViewPager(mViewPager);
        mUnderlinePagerIndicator.setFades(false);

        // Page changes come through the underline indicator and are forwarded to the tab
        // indicator, keeping both in step while recording mCurrentIndex for later refreshes.
        mUnderlinePagerIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mPageIndicator.setCurrentItem(position);
                mCurrentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 读取要显示的tab，默认显示第一个tab
     * @param intent
     */
    private void initCurrentItem(Intent intent) {
        // A missing extra means tab 0, the same value show(ctx) passes.
        mCurrentIndex = intent.getIntExtra("index", 0);
        if (mViewPager != null) {
            mViewPager.setCurrentItem(mCurrentIndex);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 返回结果成功时刷新当前页
        if (resultCode == Activity.RESULT_OK) {
            // The one-argument overload refreshes with animation and covers any tab, including tab
            // 0, unlike onResume.
            mAdapter.refreshPage(mCurrentIndex);
        }
    }

    @Subscribe
    public void onEvent(Intent intent) {
        // Any posted Intent reaches this handler; only the matching action closes the host
        // activity.
        if ("return_to_balance_index".equals(intent.getAction())) {
            getActivity().finish();
        }
    }

}
