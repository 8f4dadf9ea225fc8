/*
 * Shows goods information for the item whose id comes from the launch URI's "iid" parameter, as a
 * ViewPager of up to three pages named PAGE_PIC, PAGE_PARAMS and PAGE_RATE, with a cart shortcut
 * carrying an unread badge and a comment editor. onCreate sets which pages exist and their count,
 * then initViews derives tabs, titles and the pager from those values, and getPageName maps pager
 * positions back to page names for event logging. As configured only the rate page exists, so the
 * tab strip is hidden and the pager holds one MGDetailRateFragment. Text returned from
 * MGUserAtListAct is appended to the comment editor.
 */
package com.brivazo.detail.component.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronex.mgevent.intent.CinfoIntent;
import com.bellano.activity.MGBaseAct;
import com.bellano.util.MG2Uri;
import com.brivazo.base.comservice.api.ITradeService;
import com.brivazo.detail.component.R;
import com.brivazo.detail.component.fragment.MGDetailGoodsDetailFragment;
import com.brivazo.detail.component.fragment.MGDetailParamsFragment;
import com.brivazo.detail.component.fragment.MGDetailRateFragment;
import com.brivazo.detail.component.util.UrlTranslation;
import com.brivazo.detail.component.view.EditCommentView;
import com.brivazo.emokeybord.EmoKeyView;
import com.brivazo.emokeybord.RootRelativeLayout;
import com.brivazo.manager.MGCartUnreadManager;
import com.brivazo.utils.MGVegetaGlass;
import com.squareup.otto.Subscribe;

public class MGGoodsInfoAct extends MGBaseAct implements View.OnClickListener, EmoKeyView.KeyAtListener {
    public static final String PAGE_PIC = "pic";

    public static final String PAGE_PARAMS = "params";

    public static final String PAGE_RATE = "rate";

    /**
     * Pager index shown first; initViews both scrolls to it and highlights its tab.
     */
    private int mFirstPage = 0;

    protected RootRelativeLayout mRootView;

    protected EditCommentView mEditCommentView;

    protected View mShadowView;
    
    private View mTabLy;

    private ViewPager mPager;

    private MGDetailParamsFragment mParamFragment;

    private MGDetailGoodsDetailFragment mDetailFragment;

    private MGDetailRateFragment mCommentFragment;

    /**
     * Page-presence flags. mPageNum is set by hand rather than counted from them, so any change
     * must keep it equal to the number of true flags for the branches in initViews and getPageName
     * to agree.
     */
    private boolean mHasPic;

    private boolean mHasParams;

    private boolean mHasRate;

    private String mIid;

    /**
     * Tab views indexed by pager position, not by view id: in the two-page layout slot 1 holds the
     * tab2 view.
     */
    private TextView[] mTabs;

    private int mPageNum;

    private ImageView ivDetailCart;
    
    private View mShoppingCartNotify;
    
    /**
     * Otto subscriber that refreshes the cart badge when a CinfoIntent with action
     * "com.brivazo.cinfo" arrives.
     */
    @Subscribe
    public void onEvent(CinfoIntent intent) {
        if (intent.getAction().equals("com.brivazo.cinfo")) {
            changeCartUnreadState();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_goods_info);
        findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // When mUri is null, mIid stays null and the rate fragment is created with a null id.
        if (mUri != null) {
            mIid = mUri.getQueryParameter("iid");
        }

        // initViews must run after these assignments, since it sizes mTabs and picks its layout
        // branch from mPageNum and the flags.
        mHasPic = false;
        mHasParams = false;
        mHasRate = true;
        mPageNum = 1;
        mFirstPage = 0;
 
        initViews();
        pageEvent();
    }

    private void initViews() {
        mPager = (ViewPager) findViewById(R.id.good_info_pager);
        mTabLy = findViewById(R.id.tab_ly);
        // 当页面只有一个时，只显示切换文字
        TextView tvText = (TextView) findViewById(R.id.middle_text);

        // Each branch below fills exactly the slots its page count needs, because the tag loop
        // dereferences every slot.
        mTabs = new TextView[mPageNum];
        
        ivDetailCart = (ImageView) findViewById(R.id.appraise_detail_cart);
        mShoppingCartNotify = findViewById(R.id.appraise_detail_cart_new);
        ivDetailCart.setOnClickListener(this);
        // One page: the tab strip is hidden and the centred title names the single page in the
        // same pic, params, rate priority getPageName uses. tab0 is still captured so selectTab
        // has a view to mark.
        if (mPageNum == 1) {
            mTabs[0] = (TextView) findViewById(R.id.tab0);
            mTabLy.setVisibility(View.GONE);
            tvText.setVisibility(View.VISIBLE);
            if (mHasPic) {
                tvText.setText(getResources().getString(R.string.detail_good_pic_detail));
            } else if (mHasParams) {
                tvText.setText(getResources().getString(R.string.detail_good_info));
            } else {
                tvText.setText(getResources().getString(R.string.detail_good_comment));
            }
        } else if (mPageNum == 2) {
            // Two pages use the outer tabs tab0 and tab2 and hide the middle one; the second title
            // is params when pic and params both exist, otherwise comment.
            findViewById(R.id.tab1).setVisibility(View.GONE);
            mTabs[0] = (TextView) findViewById(R.id.tab0);
            mTabs[1] = (TextView) findViewById(R.id.tab2);
            if (mHasPic) {
                mTabs[0].setText(getResources().getString(R.string.detail_good_pic_detail));
                if (mHasParams) {
                    mTabs[1].setText(getResources().getString(R.string.detail_good_info));
                } else {
                    mTabs[1].setText(getResources().getString(R.string.detail_good_comment));
                }
            } else {
                mTabs[0].setText(getResources().getString(R.string.detail_good_info));
                mTabs[1].setText(getResources().getString(R.string.detail_good_comment));
            }
        } else {
            // Three pages keep the layout's own tab texts.
            mTabs[0] = (TextView) findViewById(R.id.tab0);
            mTabs[1] = (TextView) findViewById(R.id.tab1);
            mTabs[2] = (TextView) findViewById(R.id.tab2);
        }

        // Tagging each tab with its pager index lets onClick switch pages by tag even when view id
        // and index differ, e.g. tab2 tagged 1 in the two-page layout.
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setTag(i);
            mTabs[i].setOnClickListener(this);
        }

        DetailAdapter adapter = new DetailAdapter(getFragmentManager(), mPageNum);
        mPager.setAdapter(adapter);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Logs a per-page event code chosen through getPageName, then highlights the tab;
                // a position that maps to the empty name logs nothing here.
                if (getPageName(position).equals(PAGE_PIC)) {
                    MGVegetaGlass.instance().event("0x03000025");
                } else if (getPageName(position).equals(PAGE_PARAMS)) {
                    MGVegetaGlass.instance().event("0x03000026");
                } else if (getPageName(position).equals(PAGE_RATE)) {
                    MGVegetaGlass.instance().event("0x03000027");
                }
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Moving to the current item may not report a page selection, so selectTab is called
        // directly to highlight the first tab.
        mPager.setCurrentItem(mFirstPage, false);
        selectTab(mFirstPage);

        mRootView = (RootRelativeLayout) findViewById(R.id.root_view);
        mShadowView = findViewById(R.id.shadow_view);
        mEditCommentView = (EditCommentView) findViewById(R.id.edit_comment_view);
        // These three views must be set before the pager creates the rate fragment, which receives
        // them in getItem.
        mEditCommentView.setViewData(mRootView, mShadowView);
        mEditCommentView.setOnKeyAtListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tab0 || viewId == R.id.tab1 || viewId == R.id.tab2) {
            // The index comes from the tag set in initViews; the range check drops any tab whose
            // index is not a current page.
            int index = (Integer) v.getTag();
            if (index >= 0 && index < mPageNum) {
                mPager.setCurrentItem(index, true);
            }
        } else if (viewId == R.id.appraise_detail_cart) {
            toShoppingCart();
        }
    }
    
    private void toShoppingCart(){
        // The cart address is the trade service's cart URL plus fixed query parameters, passed
        // through UrlTranslation before MG2Uri opens it.
        String cartUrl = UrlTranslation.translateUrl(ITradeService.PageUrl.CART_URL + "?from_type=2&login=1");
        MG2Uri.toUriAct(this, cartUrl);
    }
    
    protected void changeCartUnreadState() {
        // mShoppingCartNotify is null until initViews runs, so a refresh before that does nothing;
        // otherwise visibility follows MGCartUnreadManager.
        if (mShoppingCartNotify != null) {
            if (MGCartUnreadManager.getInstance(getApplication()).ifShowUnread()) {
                mShoppingCartNotify.setVisibility(View.VISIBLE);
            } else {
                mShoppingCartNotify.setVisibility(View.GONE);
            }
        }
    }

    private void selectTab(int idx) {
        // The index is logged before the range check, so an out-of-range index is still logged but
        // selects nothing; within range exactly one tab ends up selected.
        MGVegetaGlass.instance().event("0x0300000e", "params", String.valueOf(idx));
        if (idx >= 0 && idx < mTabs.length) {
            for (int i = 0; i < mTabs.length; i++) {
                if (i == idx) {
                    mTabs[i].setSelected(true);
                } else {
                    mTabs[i].setSelected(false);
                }
            }
        }
    }

    private int getPosition(String pageName) {
        int pos = -1;
        if (mPageNum == 1) {
            pos = 0;
        } else if (mPageNum == 2) {
            if (mHasPic) {
                pos = pageName.equals(PAGE_PIC) ? 0 : 1;
            } else {
                pos = pageName.equals(PAGE_PARAMS) ? 0 : 1;
            }
        } else if (mPageNum == 3) {
            if (pageName.equals(PAGE_PIC)) {
                pos = 0;
            } else if (pageName.equals(PAGE_PARAMS)) {
                pos = 1;
            } else if (pageName.equals(PAGE_RATE)) {
                pos = 2;
            }
        }
        return pos;
    }

    /**
     * Reverse of the tab layout in initViews: for one page the first true flag in pic, params,
     * rate order wins; for two pages with mHasPic true and mHasParams false, position 0 gives
     * PAGE_PIC and position 1 gives PAGE_RATE; for three the order is fixed. Out-of-range
     * positions return the empty string.
     */
    private String getPageName(int pos) {
        String ret = "";
        if (pos >= 0 && pos < mPageNum) {
            if (mPageNum == 1) {
                if (mHasPic) {
                    ret = PAGE_PIC;
                } else if (mHasParams) {
                    ret = PAGE_PARAMS;
                } else if (mHasRate) {
                    ret = PAGE_RATE;
                }
            } else if (mPageNum == 2) {
                if (mHasPic) {
                    if (pos == 0) {
                        ret = PAGE_PIC;
                    } else {
                        if (mHasParams) {
                            ret = PAGE_PARAMS;
                        } else {
                            ret = PAGE_RATE;
                        }
                    }
                } else {
                    if (pos == 0) {
                        ret = PAGE_PARAMS;
                    } else {
                        ret = PAGE_RATE;
                    }
                }
            } else if (mPageNum == 3) {
                if (pos == 0) {
                    ret = PAGE_PIC;
                } else if (pos == 1) {
                    ret = PAGE_PARAMS;
                } else if (pos == 2) {
                    ret = PAGE_RATE;
                }
            }
        }
        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; 5000 is the request code onAtCancel starts
        // MGUserAtListAct with, so both places must keep the same number.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 5000:
                    atUser(data);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onAtCancel() {
        // The picked user comes back through onActivityResult under request code 5000.
        startActivityForResult(new Intent(MGGoodsInfoAct.this, MGUserAtListAct.class),
                5000);
    }

    private void atUser(Intent data) {
        if (mEditCommentView != null && data != null) {
            // Reopens the comment editor with its shadow, focuses it and raises the keyboard, then
            // appends the "AT" extra.
            mShadowView.setVisibility(View.VISIBLE);
            mEditCommentView.setVisibility(View.VISIBLE);
            mEditCommentView.setEditTextFocus();
            showKeyboard();
            String atStr = data.getStringExtra("AT");
            mEditCommentView.appendAtStr(atStr);
        }
    }

    private class DetailAdapter extends FragmentPagerAdapter {
        /**
         * getCount returns this field, which is never changed, so the pager has one page whatever
         * count the constructor receives.
         */
        private int mCount = 1;

        public DetailAdapter(FragmentManager fm, int count) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return mCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public Fragment getItem(int position) {
            // Every position returns the same lazily created rate fragment, built with mIid and
            // given the root, shadow and editor views; mCommentFragment keeps it so later calls
            // reuse it.
            if (mCommentFragment == null) {
                mCommentFragment = MGDetailRateFragment.newInstance(mIid);
                mCommentFragment.setEditAbout(mRootView, mShadowView, mEditCommentView);
            }
            return mCommentFragment;
        }
    }
    @Override
    protected void onResume() {
        // Refreshes the cart badge each time the screen returns to the foreground, since the cart
        // may have changed while another screen was shown.
        changeCartUnreadState();
        super.onResume();
    }
}
