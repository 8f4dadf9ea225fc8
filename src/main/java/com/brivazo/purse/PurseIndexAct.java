/*
 * Shows the wallet index page. After injection and view lookup, onViewReady calls requestData,
 * whose subscriber feeds the fetched PurseInfoV2 into bindInfo. bindInfo fills the balance,
 * insurance label, item grid, banners and an occasional mask popup, and wires their click, touch
 * and scroll listeners. The asset-mask flag and the day the popup last appeared are kept in
 * private SharedPreferences across launches. Otto events for refresh intents, asset changes and
 * balance transactions each call requestData again, which rebinds the whole page.
 */
package com.brivazo.purse;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbasesdk.sms.ScreenUtil;
import com.brivazo.mgjpfbasesdk.sms.SchemeUtil;
import com.brivazo.mgjpfbasesdk.sms.SmsCaptchaUtils;
import com.brivazo.mgjpfbasesdk.sms.ThemeResourceHelper;
import com.brivazo.mgjpfbasesdk.mgevent.FinancialAssetsChangedEvent;
import com.brivazo.mgjpfbasesdk.widget.PFObservableScrollView;
import com.brivazo.mgjpfbasesdk.widget.ScrollListener;
import com.brivazo.mgjpfcommon.api.ApiSubscriber;
import com.brivazo.mgjpfcommon.router.UriLauncher;
import com.brivazo.purse.bus.PurseComponentHolder;
import com.brivazo.purse.balance.BalanceRefreshEvent;
import com.brivazo.purse.data.PurseInfoV2;
import com.brivazo.purse.settings.PurseSettingsIndexAct;
import com.brivazo.purse.widget.advert.AdInfo;
import com.brivazo.purse.widget.advert.AdPopup;
import com.brivazo.uikit.autoscroll.AbsAutoScrollCellLayout;
import com.brivazo.uikit.autoscroll.model.ImageData;
import com.brivazo.uikit.autoscroll.viewpager.AutoScrollBanner;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.utils.PageTimingTracker;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class PurseIndexAct extends PurseBaseActivity {
    /**
     * Injected in beforeCreate through the purse component; requestData needs it set before it
     * runs.
     */
    @Inject PurseIndexApi infoProvider;

    private ImageView settingsIcon;
    private PurseIndexGridContainer gridContainer;
    private TextView balanceText;//余额标签
    private ImageView hideToggle;
    private AutoScrollBanner banner;
    private ImageView floatingIcon;

    private TextView insuranceText;//保险标签
    private PFObservableScrollView scrollView;

    private ViewGroup bannerContainer;
    private ImageView titleBarIcon;
    /**
     * Pixel size of the size_84 dimension, read in onCreate; the scroll listener fades the
     * insurance label in thirds of it and shows the floating icon past it.
     */
    private float titleHeight;

    /**
     * Whether the balance shows MASK_TEXT; loaded from prefs in onCreate and saved again on every
     * refreshAssetsView.
     */
    private boolean assetsHidden;
    /**
     * Last balance text from the server, kept so that toggling the mask can restore it without a
     * new request.
     */
    private String assetsText;
    private static final long ANIM_DURATION = 300L;
    private static final String MASK_TEXT = "****";
    private static final String KEY_ASSETS_HIDDEN = "assets_hidden";
    private static final String KEY_LAST_DATE_SHOW = "last_date_show";
    private static final String PREFS_NAME = "com.brivazo.purse.PurseIndexAct";
    private static final String KEY_HAS_REQUEST_SHOW_FINANCE = "has_request_show_finance";

    public static final String INSURANCE_URL = "http://finance.shop.example/misc/insurance/myinsurance";

    private SharedPreferences prefs;

    //lastDateShown记录上次遮罩展示时间
    private int lastDateShown;
    private PageTimingTracker progressHelper2;
    /**
     * Set only when accountSecurity is non-zero: 1 gives true, any other non-zero value gives
     * false.
     */
    private boolean accountSecure;

    public PurseIndexAct() {
        // Hotpatch class reference, never executed
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, so it already exists for any callback the base class runs
        // from there.
        progressHelper2 = new PageTimingTracker("mgjpay://mywallet");
        super.onCreate(savedInstanceState);
        // Paired with stopMonitorForSMSEvent in onDestroy.
        SmsCaptchaUtils.startMonitorSMSEvent(this);
        prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // With no stored value, the balance starts unmasked.
        assetsHidden = prefs.getBoolean(KEY_ASSETS_HIDDEN, false);
        titleHeight = getResources().getDimensionPixelSize(R.dimen.size_84);
    }

    @Override
    protected String getPageUrl2() {
        return "mgjpf://walletindex";
    }

    @Override
    protected int getTitleRes() {
        return R.string.pf_title_index;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.pf_ui_purse_index_new;
    }

    @Override
    protected void initContentViews() {
        settingsIcon = (ImageView) contentContainer.findViewById(R.id.index_settings_icon);
        balanceText = (TextView) contentContainer.findViewById(R.id.index_balance_text);
        insuranceText = (TextView) contentContainer.findViewById(R.id.index_insurance_text);
        hideToggle = (ImageView) contentContainer.findViewById(R.id.index_hide_toggle);
        bannerContainer = (ViewGroup) contentContainer.findViewById(R.id.banner_container);
        banner = (AutoScrollBanner) contentContainer.findViewById(R.id.index_banner);
        scrollView = (PFObservableScrollView) contentContainer.findViewById(R.id.pf_scroll_view);
        floatingIcon = (ImageView) contentContainer.findViewById(R.id.index_icon_floating);
        titleBarIcon = (ImageView) contentContainer.findViewById(R.id.title_icon);
        ThemeResourceHelper.setBackgroundFromAttr(getTheme(), R.attr.pf_icon_index_title_setting_bg,
                (View) titleBarIcon);

        hideTitleBar();
    }

    @Override
    protected void beforeCreate() {
        PurseComponentHolder.getComponent().injectPurseIndex(this);
    }

    @Override
    protected void onViewReady() {
        requestData();
    }

    public void requestData() {
        // Marks the request start. onNext marks the end and the first frame around bindInfo, while
        // onError marks only the end, so a failed load records no first frame.
        progressHelper2.markRequestStart();
        // Each call, including every event-driven refresh, adds one more subscription.
        addSubscription(infoProvider.fetchPurseInfo().subscribe(new ApiSubscriber<PurseInfoV2>(this) {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onNext(PurseInfoV2 info) {
                handleInfo(info);
            }

            public void handleInfo(PurseInfoV2 info) {
                progressHelper2.markRequestEnd();
                bindInfo(info);
                progressHelper2.markFirstFrame();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                progressHelper2.markRequestEnd();
            }
        }));
    }

    private void refreshAssetsView() {
        balanceText.setText(assetsHidden ? MASK_TEXT : assetsText);
        hideToggle.setImageResource(assetsHidden ? R.drawable.pf_ui_purse_index_assets_off
                : R.drawable.pf_ui_purse_index_assets_on);
        // Writes the flag on every call, so each bind after a load also rewrites the stored value
        // unchanged.
        prefs.edit().putBoolean(KEY_ASSETS_HIDDEN, assetsHidden).apply();
    }

    private void bindInfo(final PurseInfoV2 info) {
        // A null result or a finishing activity leaves the views as they were.
        if (info == null || isFinishing()) {
            return;
        }
        findViewById(R.id.title_simple).setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        settingsIcon.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onClick(View v) {
                // The settings target depends on info.isRealName from this load, which the
                // listener captures.
                UriLauncher.toUriAct(PurseIndexAct.this,
                        PurseSettingsIndexAct.getPasswordManagerUri(info.isRealName));
            }
        });
        assetsText = info.assets;
        refreshAssetsView();

        // Touches on the insurance row are mapped by hand. On ACTION_UP the point must lie between
        // 25dp and 25dp plus the label width horizontally, and between 0 and the label height
        // vertically after the scroll offset is subtracted. The listener returns true, so it
        // consumes every event on the row.
        findViewById(R.id.layout_insurance).setOnTouchListener(new View.OnTouchListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
                    int x = ScreenUtil.dip2px(25);
                    int width = x + insuranceText.getWidth();
                    int height = insuranceText.getHeight();

                    float eventX = motionEvent.getX();
                    float eventY = motionEvent.getY() - scrollView.getScrollY();

                    if (eventX >= x && eventX <= width && eventY >= 0 && eventY <= height) {
                        // Only a fully opaque label is clickable, so once scrolling fades it to
                        // 0.5 or 0 the touch does nothing.
                        if (insuranceText.getAlpha() == 1) {
                            insuranceText.performClick();
                        }
                    }
                }
                return true;
            }
        });

        // Zero leaves the label untouched, keeping whatever text and visibility the layout or an
        // earlier load gave it.
        if (info.accountSecurity != 0) {
            accountSecure = info.accountSecurity == 1;
            insuranceText.setText(accountSecure ? R.string.pf_ui_purse_index_insurance_insured
                    : R.string.pf_ui_purse_index_insurance_not_insured);
            insuranceText.setOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
                        } catch (Throwable e) {
                        }
                    }
                }

                @Override
                public void onClick(View v) {
                    UriLauncher.toUriAct(PurseIndexAct.this, INSURANCE_URL);
                }
            });
            insuranceText.setVisibility(View.VISIBLE);
        }

        gridContainer = (PurseIndexGridContainer) findViewById(R.id.index_grid_container);
        // The grid gets the mask flag as well, and gets it again each time the toggle flips.
        gridContainer.setData(info.itemList, info.itemCountPerRow, assetsHidden);

        hideToggle.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onClick(View v) {
                // Flips and saves the flag, redraws the balance, then rebuilds the grid from the
                // item list of the load that set this listener.
                assetsHidden = !assetsHidden;
                refreshAssetsView();
                gridContainer.setData(info.itemList, info.itemCountPerRow, assetsHidden);
            }
        });
        bindBanners(info.bannerList);//绑定banner
        showMaskDialog(info);//尝试弹出弹窗
        scrollView.setScrollViewListener(new ScrollListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onScrolled(PFObservableScrollView scrollView, int x, int y, int oldx,
                    int oldy) {
                // Example with titleHeight 252: d1 is 84 and d2 is 168. Scrolling down to 100
                // fades the label to 0.5, down to 200 fades it to 0, and scrolling back up to 80
                // restores 1.0. Scrolling down while under d1, or up while over d2, starts no new
                // animation, so the last alpha stays.
                float d1 = titleHeight / 3.0f;
                float d2 = d1 * 2.0f;
                // Equal positions fall into the upward branch.
                if (y > oldy) {
                    if (y >= d2) {
                        insuranceText.animate().alpha(0.0f).setDuration(ANIM_DURATION);
                    } else if (y >= d1) {
                        insuranceText.animate().alpha(0.5f).setDuration(ANIM_DURATION);
                    }
                } else {
                    if (y <= d1) {
                        insuranceText.animate().alpha(1.0f).setDuration(ANIM_DURATION);
                    } else if (y <= d2) {
                        insuranceText.animate().alpha(0.5f).setDuration(ANIM_DURATION);
                    }
                }

                // The floating icon appears only once the scroll reaches the full title height.
                floatingIcon.setVisibility(y >= titleHeight
                        ? View.VISIBLE
                        : View.INVISIBLE);
            }
        });
    }

    private void bindBanners(ArrayList<PurseInfoV2.DyBanner> bannerList) {
        // An empty list hides the banner and clears the container padding.
        final int count = bannerList.size();

        boolean hasBanner = count > 0;
        if (hasBanner) {
            final List<ImageData> imageList = new ArrayList<>(count);
            // Only the first banner's width and height decide the banner height.
            int firstW = 0;
            int firstH = 0;
            for (int i = 0; i < count; i++) {
                ImageData d = new ImageData();
                PurseInfoV2.DyBanner b = bannerList.get(i);
                d.setImg(b.img);
                d.setLink(b.link);
                d.setW(b.w);
                d.setH(b.h);
                if (i == 0) {
                    firstW = b.w;
                    firstH = b.h;
                }
                imageList.add(d);
            }
            banner.setBannerData(imageList);

            banner.setOnItemClickListener(new AbsAutoScrollCellLayout.OnItemClickListener2() {
                {
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
                        } catch (Throwable e) {
                        }
                    }
                }

                @Override
                public void onItemClick(int position) {
                    String url = imageList.get(position).getLink();
                    MGVegetaGlass.instance().event("80032", "url", url);
                    MGVegetaGlass.instance().event("80038", buildBannerArgs(url));
                    SchemeUtil.toUriAct(PurseIndexAct.this, url);
                }
            });

            banner.setOnChangeListener(new AbsAutoScrollCellLayout.OnChangeListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
                        } catch (Throwable e) {
                        }
                    }
                }

                @Override
                public void onPageChanged(int previousIndex, int nowIndex) {
                    // Ignores indices outside the list before reading a link.
                    if (nowIndex < count && nowIndex >= 0) {
                        String url = imageList.get(nowIndex).getLink();
                        MGVegetaGlass.instance().event("80035", "url", url);
                        MGVegetaGlass.instance().event("80037", buildBannerArgs(url));
                    }
                }
            });

            // Logs the first banner as shown when the data is bound, with the same two events
            // onPageChanged sends for later pages.
            String url = imageList.get(0).getLink();
            MGVegetaGlass.instance().event("80035", "url", url);
            MGVegetaGlass.instance().event("80037", buildBannerArgs(url));

            int screenWidth = ScreenUtil.getScreenWidth();
            // Scales the first banner to the screen width, keeping its ratio, in integer math:
            // screen 1080 with a 750x300 image gives 1080*300/750 = 432. A width of 0 gives height
            // 0.
            int bannerHeight = firstW > 0 ? (screenWidth * firstH / firstW) : 0;
            banner.getLayoutParams().height = bannerHeight;
            bannerContainer.setPadding(0, 0, 0, bannerHeight);
        } else {
            bannerContainer.setPadding(0, 0, 0, 0);
        }
        // INVISIBLE rather than GONE keeps the banner's layout slot.
        banner.setVisibility(hasBanner ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Builds the argument map sent with banner events: section_source set to wallet_banner and a
     * themes list holding one map with the url. For url x the result is
     * {section_source=wallet_banner, themes=[{url=x}]}.
     */
    public static Map<String, Object> buildBannerArgs(String url) {
        Map<String, Object> theme = new HashMap<>();
        theme.put("url", url);
        List<Map<String, Object>> themes = new ArrayList<>();
        themes.add(theme);
        Map<String, Object> params = new HashMap<>();
        params.put("section_source", "wallet_banner");
        params.put("themes", themes);
        return params;
    }

    @Override
    protected boolean needMGEvent() {
        return true;
    }

    @Subscribe
    public void onEvent(Intent intent) {
        // Only intents with action action.index_refresh reload; other intents posted on the bus
        // are ignored.
        if ("action.index_refresh".equals(intent.getAction())) {
            requestData();
        }
    }

    @Subscribe
    public void onFinancialAssetsChangedEvent(FinancialAssetsChangedEvent event) {
        requestData();
    }

    @Subscribe
    public void onBalanceTransactionDoneEvent(BalanceRefreshEvent event) {
        requestData();
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        // Only delegates; the new intent is not read, so nothing reloads here.
        super.onNewIntent(newIntent);
    }

    @Override
    public void onDestroy() {
        SmsCaptchaUtils.stopMonitorForSMSEvent(this);
        super.onDestroy();
    }

    private void showMaskDialog(PurseInfoV2 info) {
        // The popup needs both the server flag and the mask data.
        if (!info.showMaskView || info.maskView == null) {
            return;
        }

        // -1 means the popup has never been shown.
        lastDateShown = prefs.getInt(KEY_LAST_DATE_SHOW, -1);

        final int currentDate = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // Day-of-year difference. With a stored 360 and today 5, daysPassed is -355, and adding a
        // previous year of 365 days gives 10.
        int daysPassed = currentDate - lastDateShown;
        // A stored day later than today belongs to the previous year.
        if (daysPassed < 0) {
            Calendar lastYear = Calendar.getInstance();
            lastYear.add(Calendar.YEAR, -1);
            daysPassed += lastYear.getActualMaximum(Calendar.DAY_OF_YEAR);
        }
        // When the popup was never shown, lastDateShown is -1, so it appears whatever the
        // interval.
        if (daysPassed >= info.maskView.getInterval()
                || lastDateShown == -1) {
            // Today is saved before the popup is built, so this day counts as shown from here on.
            prefs.edit().putInt(KEY_LAST_DATE_SHOW, currentDate).apply();

            AdInfo adInfo = new AdInfo().setImageUrl(
                    info.maskView.mailoMaskImg).setTargetUrl(
                    info.maskView.mailoMaskUrl).setHeight(info.maskView.getHeight()).setWidth(
                    info.maskView.getWidth());

            new AdPopup(this).setAdInfo(adInfo).build();
        }
    }
}
