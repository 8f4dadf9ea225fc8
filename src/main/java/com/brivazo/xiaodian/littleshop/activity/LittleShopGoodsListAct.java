/*
 * Hosts a tabbed goods-management screen, where a view pager backed by LittleShopGoodsListAdapter
 * is tracked by a tab indicator and an underline indicator. The activity registers with MGEvent on
 * create and unregisters on destroy. A "post_feed" or "delete_feed" intent received by the Otto
 * subscriber sets a static flag, and onResume then refreshes the adapter's list and clears the
 * flag. The title-bar button opens the post-goods screen through JumpBus.
 */
package com.brivazo.xiaodian.littleshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.ixronex.mgevent.MGEvent;
import com.bellano.activity.MGBaseLyAct;
import com.brivazo.xiaodian.JumpBus;
import com.brivazo.xiaodian.R;
import com.brivazo.xiaodian.littleshop.adapter.LittleShopGoodsListAdapter;
import com.brivazo.xiaodian.littleshop.view.IndexViewPager;
import com.squareup.otto.Subscribe;
import com.viewpagerindicator.TabPageIndicator;
import com.viewpagerindicator.UnderlinePageIndicator;

public class LittleShopGoodsListAct extends MGBaseLyAct {

    /**
     * Static, so the flag is shared across instances and can be set while the activity is in the
     * background; onResume consumes it.
     */
    public static boolean needToRefresh = false;

    @Subscribe
    public void onEvent(Intent data) {
        String action = data.getAction();
        // Both actions have the same effect, and any other action is ignored.
        if ("post_feed".equals(action)) {
            needToRefresh = true;
        } else if ("delete_feed".equals(action)) {
            needToRefresh = true;
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        MGEvent.unregister(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registered here and unregistered in onDestroy, so the subscriber receives events only
        // between those two calls.
        MGEvent.register(this);
        pageEvent();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needToRefresh && mPageAdapter != null) {
            mPageAdapter.refreshList();
        }
        // The flag is cleared on every resume, whether or not a refresh ran, so one event causes
        // at most one refresh.
        needToRefresh = false;
    }

    private View mContentView;

    private IndexViewPager mViewPager;

    private LittleShopGoodsListAdapter mPageAdapter;

    private TabPageIndicator mIndicator;

    private UnderlinePageIndicator mUnderlinePageIndicator;

    public void initView() {

        setMGTitle("商品管理");
        LayoutInflater inflater = LayoutInflater.from(this);

        // Inflated with no parent and then added to the base layout's body container.
        mContentView = inflater.inflate(R.layout.shop_little_shop_goods_list_act, null);
        mBodyLayout.addView(mContentView);

        mViewPager = (IndexViewPager) mContentView.findViewById(R.id.order_view_pager);
        mIndicator = (TabPageIndicator) mContentView.findViewById(R.id.indicator);
        mUnderlinePageIndicator = (UnderlinePageIndicator) mContentView.findViewById(R.id.underline_indicator);

        mPageAdapter = new LittleShopGoodsListAdapter(this);
        mViewPager.setAdapter(mPageAdapter);
        mIndicator.setViewPager(mViewPager);
        // Both indicators follow the same pager, and the underline does not fade.
        mUnderlinePageIndicator.setViewPager(mViewPager);
        mUnderlinePageIndicator.setFades(false);
        
        // Page selections reported by the underline indicator go to switchToTab; the scroll
        // callbacks are left empty.
        mUnderlinePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int index) {
                switchToTab(index);
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // 添加商品按钮
        ImageButton mImg = getRightImageBtn();
        // The base layout's right title-bar button is reused as the add-goods button and made
        // visible below.
        mImg.setImageResource(R.drawable.shop_xd_add_goods_right_btn);
        mImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                JumpBus.jumpToPostGoods(LittleShopGoodsListAct.this);
            }
        });
        mImg.setVisibility(View.VISIBLE);
    }

    
    private void switchToTab(int index){
        // Moves the tab indicator, the underline and the adapter's current index to the same page,
        // and does nothing before initView has created them.
        if(mIndicator != null && mPageAdapter != null){
            mIndicator.setCurrentItem(index);
            mUnderlinePageIndicator.setCurrentItem(index);
            mPageAdapter.setCurIndex(index);
        }
    }
}
