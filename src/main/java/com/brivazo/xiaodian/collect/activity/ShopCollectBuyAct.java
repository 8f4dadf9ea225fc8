/*
 * Shows collected items on two swipeable tabs, each holding a CollectedListFragment for type "0"
 * or "1". The tabs sit in a ViewPager that drives a tab indicator and an underline indicator.
 * Optional theme attributes supply the title, the title bar and underline colour, and the selected
 * tab's text colour; without them, resource defaults are used. The title bar's back icon finishes
 * the screen, its cart entry opens the cart, and the unread badge is checked again on every
 * resume.
 */
package com.brivazo.xiaodian.collect.activity;

import android.app.Fragment;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellano.activity.MGBaseLyAct;
import com.brivazo.xiaodian.R;
import com.brivazo.xiaodian.net.api.impl.CollectManager;
import com.brivazo.xiaodian.collect.adapter.ShopCollectPagerAdapter;
import com.brivazo.xiaodian.collect.fragment.CollectedListFragment;
import com.viewpagerindicator.TabPageIndicator;
import com.viewpagerindicator.UnderlinePageIndicator;

import java.util.ArrayList;

public class ShopCollectBuyAct extends MGBaseLyAct implements ViewPager.OnPageChangeListener {

    /**
     * Type codes passed to the two list fragments; the fragment selects its empty-state header by
     * these same values.
     */
    private static final String TYPE_FIRST = "0";
    private static final String TYPE_SECOND = "1";

    private View mContentView = null;
    private ViewPager viewPager = null;
    private TabPageIndicator tabIndicator = null;
    private UnderlinePageIndicator underlineIndicator = null;
    private ShopCollectPagerAdapter pagerAdapter = null;

    private TextView firstTabText;
    private TextView secondTabText;

    private ImageView badgeView;

    private RelativeLayout titleBar;

    /**
     * Theme colour for the selected tab's label; when null, the default selected colour resource
     * is used.
     */
    private ColorStateList selectedTextColor = null;
    /**
     * Theme colour whose default colour tints both the underline and the title bar background.
     */
    private ColorStateList tabSelectedColor = null;

    private String titleText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        pageEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the badge reflects unread state that changed
        // elsewhere.
        updateBadge();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Page events reach this method through the underline indicator, which is attached to the
     * pager last, so the tab indicator is moved here by hand.
     */
    @Override
    public void onPageSelected(int position) {
        tabIndicator.setCurrentItem(position);
        // The labels are null when the lookup in initView failed; colouring is then skipped.
        if (firstTabText != null && secondTabText != null) {
            // Only two pages exist, so any position other than 0 selects the second tab.
            if (position == 0) {
                if (selectedTextColor != null) {
                    firstTabText.setTextColor(selectedTextColor);
                }else{
                    firstTabText.setTextColor(getResources().getColor(R.color.shop_collect_tab_text_selected_default_color));
                }
                secondTabText.setTextColor(getResources().getColor(R.color.shop_collect_tab_text_normal_default_color));
            } else {
                firstTabText.setTextColor(getResources().getColor(R.color.shop_collect_tab_text_normal_default_color));
                if (selectedTextColor != null) {
                    secondTabText.setTextColor(selectedTextColor);
                }else {
                    secondTabText.setTextColor(getResources().getColor(R.color.shop_collect_tab_text_selected_default_color));
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void initView() {
        // The inflated content goes into the base activity's body layout.
        mContentView = LayoutInflater.from(this).inflate(R.layout.collect_act_shop_buy, mTitleLy, false);
        mBodyLayout.addView(mContentView);

        viewPager = (ViewPager) mContentView.findViewById(R.id.collect_buy_view_pager);
        tabIndicator = (TabPageIndicator) mContentView.findViewById(R.id.collect_tab_indicator);
        underlineIndicator = (UnderlinePageIndicator) mContentView.findViewById(R.id.underline_indicator);

        // Theme attributes must be read before initTitleBar, which uses titleText and
        // tabSelectedColor.
        TypedArray themeAttrs = obtainThemeAttributes();

        if (null != themeAttrs) {
            tabSelectedColor = themeAttrs.getColorStateList(R.styleable.shop_collect_buy_sdk_theme_attrs_shop_collect_tab_selected_color);
            titleText= themeAttrs.getString(R.styleable.shop_collect_buy_sdk_theme_attrs_shop_collect_buy_title_text);
            selectedTextColor = themeAttrs.getColorStateList(R.styleable.shop_collect_buy_sdk_theme_attrs_shop_collect_buy_tab_text_selected_color);
        }

        initTitleBar();

        // Page 0 shows type "0" and page 1 shows type "1", matching the tab labels coloured below.
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(CollectedListFragment.newInstance(TYPE_FIRST));
        fragments.add(CollectedListFragment.newInstance(TYPE_SECOND));

        pagerAdapter = new ShopCollectPagerAdapter(this, getFragmentManager(), fragments);

        // Fading is turned off, so the underline always stays visible.
        underlineIndicator.setFades(false);
        underlineIndicator.setOnPageChangeListener(this);

        // The adapter must be set before the indicators are attached to the pager.
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);
        underlineIndicator.setViewPager(viewPager);

        if (tabSelectedColor != null) {
            underlineIndicator.setSelectedColor(tabSelectedColor.getDefaultColor());
        }

        // The labels are read after setViewPager has filled the indicator with tabs; each one is
        // the matching child of the indicator's first child.
        firstTabText = (TextView) ((ViewGroup) tabIndicator.getChildAt(0)).getChildAt(0).findViewById(255);
        secondTabText = (TextView) ((ViewGroup) tabIndicator.getChildAt(0)).getChildAt(1).findViewById(255);

        // The starting colours match onPageSelected(0), since the first page is shown first; the
        // size of 15 is in scaled pixels.
        if (firstTabText != null && secondTabText != null) {
            if (selectedTextColor != null) {
                firstTabText.setTextColor(selectedTextColor);
            }else{
                firstTabText.setTextColor(getResources().getColor(R.color.shop_collect_tab_text_selected_default_color));
            }
            firstTabText.setTextSize(15f);
            secondTabText.setTextColor(getResources().getColor(R.color.shop_collect_tab_text_normal_default_color));
            secondTabText.setTextSize(15f);
        }

        // Recycling happens only here, after every value has been read from the array.
        if (themeAttrs != null) {
            themeAttrs.recycle();
        }
    }

    /**
     * Builds the title bar and hands it to setTitleLy; it relies on the theme values that initView
     * has already read.
     */
    private void initTitleBar() {
        titleBar = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.shop_collect_sdk_base_title, null);
        // title back icon
        titleBar.findViewById(R.id.back_icon).setOnClickListener(new ShopCollectBuyAct$1(this));
        // title text
        TextView title = (TextView) titleBar.findViewById(R.id.title);
        // A missing or empty theme title falls back to the default title string.
        if (!TextUtils.isEmpty(titleText)) {
            title.setText(titleText);
        }else{
            title.setText(R.string.collect_title);
        }

        View collect = titleBar.findViewById(R.id.title_collect);
        collect.setOnClickListener(new ShopCollectBuyAct$2(this));

        badgeView = (ImageView) titleBar.findViewById(R.id.collect_badge);

        if (titleBar != null)
            setTitleLy(titleBar);

        if (tabSelectedColor != null) {
            titleBar.setBackgroundColor(tabSelectedColor.getDefaultColor());
        }

        // INVISIBLE rather than GONE, so the cart entry still keeps its space in the title layout.
        if(!CollectManager.getInstance().getCartManager().isShowCart()){
            titleBar.findViewById(R.id.title_collect).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The badge appears when the cart manager reports unread items for this activity, and is
     * removed from the layout otherwise.
     */
    private void updateBadge() {
        if (badgeView != null) {
            if (CollectManager.getInstance().getCartManager().cartifShowUnread(this)) {
                badgeView.setVisibility(View.VISIBLE);
            } else {
                badgeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resolves the theme attribute to a style and returns its values, or null when the theme
     * leaves the attribute unset (resourceId 0) or the style cannot be found. The caller must
     * recycle a non-null result.
     */
    private TypedArray obtainThemeAttributes() {
        TypedArray typedArray = null;
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.shop_collect_buy_sdk_theme_attrs, typedValue, true);
        if (0 != typedValue.resourceId) {
            try {
                typedArray = obtainStyledAttributes(typedValue.resourceId,
                        R.styleable.shop_collect_buy_sdk_theme_attrs);
            } catch (Resources.NotFoundException e) {
                // No array for this resource or style.
            }
        }
        return typedArray;
    }

}
