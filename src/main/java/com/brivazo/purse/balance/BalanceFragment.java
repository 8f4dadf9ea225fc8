/*
 * Shows the wallet balance page: requestData fetches BalanceIndexData through BalanceApi, and
 * showBalanceIndex fills the top banner, balance text, navigation buttons, a list of dynamic item
 * rows, the auto fund switch and an auto-scrolling banner strip. Loads start when the activity is
 * created, on resume when needRefresh is set, and on either bus event, and each reload rebinds
 * every section, replacing listeners and item rows. The auto fund switch calls AutoFundApi, and
 * fundAutoStatus holds the confirmed state so that a failed change can be undone. Subscriptions
 * are handed to the base fragment through addSubscription.
 */
package com.brivazo.purse.balance;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbasesdk.banner.PFBannerLayout;
import com.brivazo.mgjpfbasesdk.banner.data.CommonBanner;
import com.brivazo.mgjpfbasesdk.mgevent.FinancialAssetsChangedEvent;
import com.brivazo.mgjpfbasesdk.sms.ColorParser;
import com.brivazo.mgjpfbasesdk.sms.SchemeUtil;
import com.brivazo.mgjpfbasesdk.sms.ThemeResourceHelper;
import com.brivazo.mgjpfbasesdk.sms.ViewScaleUtil;
import com.brivazo.mgjpfcommon.api.ApiSubscriber;
import com.brivazo.purse.PurseBaseFragment;
import com.brivazo.purse.PurseFragmentContainerAct;
import com.brivazo.purse.R;
import com.brivazo.purse.balance.details.BalanceDetailsFragment;
import com.brivazo.purse.balance.recharge.RechargeIndexAct;
import com.brivazo.purse.balance.withdraw.WithdrawIndexAct;
import com.brivazo.purse.bus.PurseComponentHolder;
import com.brivazo.purse.data.AutoFund;
import com.brivazo.purse.data.BalanceIndexData;
import com.brivazo.purse.data.PurseInfoV2;
import com.brivazo.uikit.autoscroll.AbsAutoScrollCellLayout;
import com.brivazo.uikit.autoscroll.model.ImageData;
import com.brivazo.uikit.autoscroll.viewpager.AutoScrollBanner;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.widget.switchbutton.SwitchButton;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.functions.Action1;

public class BalanceFragment extends PurseBaseFragment {
    /**
     * Set when the switch sends the user away to open a fund; onResume then reloads once and
     * clears it, so the switch is rebound from fresh server data.
     */
    private boolean needRefresh;
    private PFBannerLayout topBanner;
    private ViewGroup bannerContainer;
    private TextView balanceText;
    private TextView detailsView;
    private TextView rechargeView;
    private TextView withdrawView;
    private LinearLayout itemContainer;
    private ViewGroup fundAutoContainer;
    private TextView fundAutoTitle;
    private SwitchButton fundAutoSwitch;
    /**
     * Holds the last confirmed state, from loaded data or a successful switch request. A failed
     * switch request rolls the switch back to this value.
     */
    private SwitchButton.Status fundAutoStatus = SwitchButton.Status.OFF;
    private AutoScrollBanner autoScrollBanner;
    private WebImageView headLogo;

    /**
     * Filled by BalanceFragmentMembersInjector through the component's injectBalance call in
     * onCreate, and null until then.
     */
    @Inject
    BalanceApi balanceApi;
    @Inject
    AutoFundApi autoFundApi;

    public BalanceFragment() {
        // dead branch referencing BreakPreverified (hot patch support)
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifyMarker = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageEvent("mgjpay://mybalance");
        // Injection runs here, before onActivityCreated calls requestData, which dereferences
        // balanceApi.
        PurseComponentHolder.getComponent().injectBalance(this);
    }

    @Override
    protected int getTitleRes() {
        return 2131231937;
    }

    @Override
    protected int getLayoutResId() {
        return 2130969069;
    }

    @Override
    protected void initView(LayoutInflater inflater) {
        topBanner = (PFBannerLayout)mRootView.findViewById(R.id.purse_balance_index_top_banner);
        bannerContainer = (ViewGroup) mRootView.findViewById(R.id.purse_balance_index_banner_container);
        balanceText = (TextView)mRootView.findViewById(R.id.purse_balance_index_balance);
        detailsView = (TextView) mRootView.findViewById(R.id.purse_balance_index_details);
        rechargeView = (TextView) mRootView.findViewById(R.id.purse_balance_index_recharge);
        withdrawView = (TextView) mRootView.findViewById(R.id.purse_balance_index_withdraw);
        itemContainer = (LinearLayout) mRootView.findViewById(R.id.purse_balance_index_item_container);
        fundAutoContainer = (ViewGroup) mRootView.findViewById(R.id.purse_balance_index_fund_auto);
        fundAutoTitle = (TextView) mRootView.findViewById(R.id.purse_balance_index_fund_auto_title);
        fundAutoSwitch = (SwitchButton) mRootView.findViewById(R.id.purse_balance_index_fund_auto_switch);
        autoScrollBanner = (AutoScrollBanner) mRootView.findViewById(R.id.purse_balance_index_auto_scroll_banner);
        headLogo = (WebImageView) mRootView.findViewById(R.id.purse_balance_index_head_logo);
        // Sets the logo from a theme attribute as the default; showBalanceIndex replaces it only
        // when the server sends a non-empty headLogo URL.
        ThemeResourceHelper.setImageFromAttr(getActivity().getTheme(),2130772031,headLogo);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load of the page.
        requestData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(needRefresh) {
            requestData();
            // Clearing the flag after the request keeps later resumes from reloading again.
            needRefresh = false;
        }
    }

    public void requestData() {
        // The subscriber receives a plain Object and casts it to BalanceIndexData; all rendering
        // and its guards live in showBalanceIndex.
        addSubscription(balanceApi.getBalanceIndex().subscribe(new ApiSubscriber(this) {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverifyMarker = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onNext(Object o) {
                BalanceIndexData balanceIndex = (BalanceIndexData) o;
                showData(balanceIndex);
            }

            public void showData(BalanceIndexData data) {
                showBalanceIndex(data);
            }
        }));
    }

    private void showBalanceIndex(BalanceIndexData data) {
        // A response can arrive after the fragment has left its activity; getActivity is null then
        // and the views are left alone, and a null body also leaves the page as it was.
        if (data == null || getActivity() == null) {
            return;
        }
        CommonBanner cbanner = data.topBanner;
        // A missing topBanner hides the view, so a banner from an earlier load does not linger.
        if (cbanner != null) {
            topBanner.setVisibility(View.VISIBLE);
            topBanner.setData(cbanner);
            // schedule hide top banner by lifecycle
            scheduleBannerHide(cbanner);
        } else {
            topBanner.setVisibility(View.GONE);
        }

        // An empty headLogo keeps whatever logo is already shown, either the theme default or an
        // earlier URL.
        if(!TextUtils.isEmpty(data.headLogo)){
            headLogo.setImageUrl(data.headLogo);
        }
        // set balance text
        balanceText.setText(data.balance);
        //set click of the details view
        detailsView.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverifyMarker = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(View v) {
                PurseFragmentContainerAct.start(getActivity(), BalanceDetailsFragment.class);
            }
        });
        //set click for rechargeView
        rechargeView.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverifyMarker = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(View v) {
                RechargeIndexAct.open(getActivity());
            }
        });

        // As with the two buttons above, the listener is set again on every reload;
        // setOnClickListener replaces the old one, so listeners do not pile up.
        withdrawView.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverifyMarker = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(View v) {
                WithdrawIndexAct.open(getActivity());
            }
        });

        // remove previously added item views, keeping the last child
        int childCount = itemContainer.getChildCount();
        // The last child is not a generated row and stays; for example, 4 children removes indices
        // 0 to 2 and leaves 1, while 0 or 1 children removes nothing.
        if(childCount > 1) {
            itemContainer.removeViews(0, childCount -1);
        }
        // add from inflater
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Rows are inserted from index 0 upward, so they keep the list's order and all sit before
        // the kept last child.
        int index = 0;
        // A null itemList leaves only the kept child.
        if(data.itemList != null) {
            for(final BalanceIndexData.DyBalanceItem dyBalanceItem : data.itemList){
                View child = createItemView(dyBalanceItem, inflater);
                itemContainer.addView(child, index);
                index ++;
            }
        }
        // A null fundAuto hides the whole switch row.
        if(data.fundAuto != null) {
            bindFundAuto(data.fundAuto);
        } else {
            fundAutoContainer.setVisibility(View.GONE);
        }
        // A null bannerList skips binding, so banners from an earlier load stay as they were.
        if(data.bannerList != null){
            bindBanners(data.bannerList);
        }
    }

    private View createItemView(final BalanceIndexData.DyBalanceItem item, LayoutInflater inflater) {
        // Inflated with the container as parent for its layout params but not attached; the caller
        // adds it at the right index.
        View child = inflater.inflate(2130969063, itemContainer, false);
        WebImageView subLogoView = (WebImageView) child.findViewById(R.id.purse_balance_index_item_sub_logo);
        if(!TextUtils.isEmpty(item.subLogo)) {
            subLogoView.setVisibility(View.VISIBLE);
            subLogoView.setResizeImageUrl(item.subLogo, ViewScaleUtil.getSize80(), ViewScaleUtil.getSize24());
        } else {
            // INVISIBLE rather than GONE keeps the sub logo's space in the row.
            subLogoView.setVisibility(View.INVISIBLE);
        }
        WebImageView logoView = (WebImageView) child.findViewById(R.id.purse_balance_index_item_logo);
        logoView.setResizeImageUrl(item.logo, ViewScaleUtil.getSize72A(), ViewScaleUtil.getSize72B());

        ((TextView)child.findViewById(R.id.purse_balance_index_item_title)).setText(item.title);
        ((TextView)child.findViewById(R.id.purse_balance_index_item_subtitle)).setTextColor(ColorParser.parseColorOrDefault(item.subtitleColor, 0xff999999));
        ((TextView)child.findViewById(R.id.purse_balance_index_item_subtitle)).setText(item.subtitle);

        child.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverifyMarker = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(View v) {
                // The tap is logged with the item's url before that url is opened through
                // SchemeUtil.
                MGVegetaGlass.instance().event("80034", "url", item.url);
                SchemeUtil.toUriAct(getActivity(), item.url);
            }
        });

        return child;
    }

    /**
     * The switch shows ON only when both isAutoToFund and isOpenFund are true; for example, auto
     * on with no open fund shows OFF. fundAutoStatus is reset to match, so the loaded state
     * becomes the confirmed one.
     */
    private void bindFundAuto(final BalanceIndexData.FundAutoSwitcher fundAuto) {
        fundAutoContainer.setVisibility(View.VISIBLE);
        fundAutoTitle.setText(fundAuto.title);
        if(fundAuto.isAutoToFund && fundAuto.isOpenFund) {
            fundAutoSwitch.setStatus(SwitchButton.Status.ON);
            fundAutoStatus = SwitchButton.Status.ON;
        } else {
            fundAutoSwitch.setStatus(SwitchButton.Status.OFF);
            fundAutoStatus = SwitchButton.Status.OFF;
        }

        // A new listener replaces the old one on each reload and captures this load's fundAuto.
        fundAutoSwitch.setOnStatusChangeListener(new SwitchButton.OnStatusChangeListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverifyMarker = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onStatusChanged(SwitchButton.Status status) {
                onFundAutoSwitchChanged(status, fundAuto);
            }
        });
    }

    /**
     * Turning the switch OFF always asks the server. Turning it ON with no open fund sends no
     * request: it opens fundAuto.url, sets needRefresh and shows fundOpenMsg, so the reload on
     * return rebinds the switch from server data. Otherwise ON is sent to the server.
     */
    private void onFundAutoSwitchChanged(SwitchButton.Status status, BalanceIndexData.FundAutoSwitcher fundAuto) {
        if(status.equals(SwitchButton.Status.OFF)) {
            changeFundAutoStatus(false);
        } else if(!fundAuto.isOpenFund) {
            SchemeUtil.toUriAct(getActivity(),fundAuto.url);
            needRefresh = true;
            showToast(fundAuto.fundOpenMsg);
        }else {
            changeFundAutoStatus(true);
        }
    }

    /**
     * On success the switch keeps the user's choice and the server message is shown.
     * fundAutoStatus is also updated on success, so a failure rolls back to the last confirmed
     * state.
     */
    private void changeFundAutoStatus(final boolean status) {
        // fundAutoStatus is written only in the success callback, so until the reply arrives it
        // still holds the state from before the tap.
        addSubscription(autoFundApi.setFundAuto(status).subscribe(new Action1() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverifyMarker = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void call(Object o) {
                onSuccess((AutoFund)o);
            }

            public void onSuccess(AutoFund data) {
                fundAutoStatus = status ? SwitchButton.Status.ON : SwitchButton.Status.OFF;
                showToast(data.getMessage());
            }
        }, new Action1() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverifyMarker = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void call(Object o) {
                onError((Throwable) o);
            }

            public void onError(Throwable e) {
                // restore the switch to its last known state
                fundAutoSwitch.setStatus(fundAutoStatus);
                // The throwable's own message is used as the toast text.
                showToast(e.getMessage());
            }
        }));
    }

    /**
     * lifecycle is in seconds, because it is multiplied by 1000 for postDelayed's milliseconds. 0
     * hides the banner at once. A positive value hides it after that delay, so 5 gives 5000 ms.
     * A negative value keeps it shown.
     */
    private void scheduleBannerHide(CommonBanner cbanner) {
        int lifecycle = cbanner.getLifecycle();
        if(lifecycle == 0) {
            topBanner.setVisibility(View.GONE);
        } else if(lifecycle > 0) {
            // The Runnable is posted to the banner view itself, so it runs on the UI thread.
            topBanner.postDelayed(new Runnable(){
                {
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> preverifyMarker = BreakPreverified.class;
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void run() {
                    topBanner.setVisibility(View.GONE);
                }
            }, lifecycle * 1000);
        }
    }

    /**
     * Builds one ImageData per banner and hands the list to autoScrollBanner; the first banner's w
     * and h alone fix the strip's height. An empty list changes nothing.
     */
    private void bindBanners(ArrayList<PurseInfoV2.DyBanner> dyBannerList) {
        final int count = dyBannerList.size();
        if (count > 0) {
            final List<ImageData> imageList = new ArrayList<ImageData>(count);
            int w = 0;
            int h = 0;
            for (int i = 0; i < count; i++) {
                ImageData imageInfo = new ImageData();
                PurseInfoV2.DyBanner m = dyBannerList.get(i);
                imageInfo.setImg(m.img);
                imageInfo.setLink(m.link);
                imageInfo.setW(m.w);
                imageInfo.setH(m.h);
                // Only index 0 supplies the size used for the height.
                if (i == 0) {
                    w = m.w;
                    h = m.h;
                }
                imageList.add(imageInfo);
            }
            autoScrollBanner.setBannerData(imageList);
            autoScrollBanner.setOnItemClickListener(new AbsAutoScrollCellLayout.OnItemClickListener2() {
                {
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> preverifyMarker = BreakPreverified.class;
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void onItemClick(int position) {
                    // position indexes the same imageList built above, so the link belongs to the
                    // tapped banner.
                    String link = imageList.get(position).getLink();
                    MGVegetaGlass.instance().event("80033", "url", link);
                    SchemeUtil.toUriAct(getActivity(), link);
                }
            });

            autoScrollBanner.setOnChangeListener(new AbsAutoScrollCellLayout.OnChangeListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> preverifyMarker = BreakPreverified.class;
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void onPageChanged(int oldIndex, int newIndex) {
                    // Indexes outside 0 to count-1 are ignored instead of being passed to
                    // imageList.get.
                    if (newIndex < count && newIndex >= 0) {
                        String link = imageList.get(newIndex).getLink();
                        MGVegetaGlass.instance().event("80036", "url", link);
                    }
                }
            });
            // The first banner is logged once at bind time, under the same event as page changes.
            String link = imageList.get(0).getLink();
            MGVegetaGlass.instance()
                    .event("80036",
                            "url", link);
            // The height keeps the first banner's aspect ratio at full screen width: for example,
            // width 1080 and a 750 by 300 banner give 1080 * 300 / 750 = 432. A w of 0 leaves the
            // height at 0 and skips the division.
            int screenW = ScreenTools.getInstanceWithContext(getActivity()).getScreenWidth();
            int screenH = 0;
            if (w > 0) {
                screenH = screenW * h / w;
            }
            ViewGroup.LayoutParams params = autoScrollBanner.getLayoutParams();
            params.height = screenH;
            bannerContainer.setPadding(0, 0, 0, screenH);
        }
    }

    @Override
    protected boolean needMGEvent() {
        return true;
    }

    @Subscribe
    public void onEvent(BalanceRefreshEvent event) {
        requestData();
    }

    @Subscribe
    public void onFinancialAssetsChangedEvent(FinancialAssetsChangedEvent event) {
        requestData();
    }

}
