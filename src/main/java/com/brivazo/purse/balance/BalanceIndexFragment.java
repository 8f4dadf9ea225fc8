/*
 * Builds the balance home screen from one balance-info request. requestData shows progress and
 * calls PurseApi.getBalanceInfo, and initView then fills the header, balance, action buttons,
 * dynamic item rows, auto-fund switch and bottom banner. The page reloads when either of two bus
 * events arrives, and in onResume after the switch has sent the user off to open a fund account,
 * which the mNeedRefresh flag records. Toggling the switch calls PurseApi.changeAutoFund and flips
 * the switch back if the call fails.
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
import com.brivazo.mgjpfbasesdk.mgevent.FinancialAssetsChangedEvent;
import com.brivazo.mgjpfbasesdk.utils.ColorUtils;
import com.brivazo.mgjpfbasesdk.utils.PFServerImageSizeUtils;
import com.brivazo.mgjpfbasesdk.utils.PFUriToActUtils;
import com.brivazo.purse.BaseFragment;
import com.brivazo.purse.PurseFragmentContainerAct;
import com.brivazo.purse.R;
import com.brivazo.purse.api.PurseApi;
import com.brivazo.purse.api.TypedUICallback;
import com.brivazo.purse.balance.details.FundDetailListFragment;
import com.brivazo.purse.balance.recharge.RechargeIndexAct;
import com.brivazo.purse.balance.withdraw.WithdrawIndexAct;
import com.brivazo.purse.data.AutoFund;
import com.brivazo.purse.data.BalanceIndexData;
import com.brivazo.purse.model.PurseInfoV2;
import com.brivazo.uikit.autoscroll.AbsAutoScrollCellLayout;
import com.brivazo.uikit.autoscroll.model.ImageData;
import com.brivazo.uikit.autoscroll.viewpager.AutoScrollBanner;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.widget.switchbutton.SwitchButton;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 零钱首页
 */
public class BalanceIndexFragment extends BaseFragment {
    /**
     * All view fields are bound once in onCreateView and reused on every reload, so initView must
     * run only after the view exists.
     */
    private ViewGroup mMainContentContainer;
    private ViewGroup mHeaderContainer;
    private TextView mBalanceText;
    private TextView mDetailsText;
    private TextView mRechargeBtn;
    private TextView mWithdrawBtn;
    private LinearLayout mDyItemViewContainer;
    private ViewGroup mFundAutoContainer;
    private TextView mFundAutoText;
    private SwitchButton mFundAutoBtn;
    private AutoScrollBanner mBottomBanner;

    /**
     * Set only by the auto-fund switch when it opens the fund-opening page, and cleared in
     * onResume once the reload has started.
     */
    private boolean mNeedRefresh; // 是否需要刷新整个页面

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageEvent("mgjpay://mybalance");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getTitle() {
        return R.string.balance_index;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_balance_index, container, false);
        mMainContentContainer = (ViewGroup) v.findViewById(R.id.purse_balance_index_main_container);
        mHeaderContainer = (ViewGroup) v.findViewById(R.id.purse_balance_index_header_container);
        mBalanceText = (TextView) v.findViewById(R.id.purse_balance_index_balance);
        mDetailsText = (TextView) v.findViewById(R.id.purse_balance_index_details);
        mRechargeBtn = (TextView) v.findViewById(R.id.purse_balance_index_recharge);
        mWithdrawBtn = (TextView) v.findViewById(R.id.purse_balance_index_withdraw);
        mDyItemViewContainer = (LinearLayout) v.findViewById(R.id.purse_balance_index_dy_item_view_container);
        mFundAutoContainer = (ViewGroup) v.findViewById(R.id.purse_balance_index_fund_auto_container);
        mFundAutoText = (TextView) v.findViewById(R.id.purse_balance_index_fund_auto_text);
        mFundAutoBtn = (SwitchButton) v.findViewById(R.id.purse_balance_index_fund_auto_btn);
        mBottomBanner = (AutoScrollBanner) v.findViewById(R.id.purse_balance_index_banner);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the view fields are bound before initView can touch them.
        requestData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A plain return to this screen does not reload; only the fund-opening detour sets the
        // flag, so the switch can show the state the server reports afterwards.
        if (mNeedRefresh) {
            requestData();
            mNeedRefresh = false;
        }
    }

    /** 获取数据 */
    public void requestData() {
        // Both callbacks hide the progress indicator; on failure the page keeps whatever it showed
        // before.
        showProgress();
        PurseApi.getBalanceInfo(new TypedUICallback<BalanceIndexData>() {
            @Override
            public void onCompleted(final BalanceIndexData balanceIndexData) {
                hideProgress();
                initView(balanceIndexData);
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                hideProgress();
            }
        });
    }

    private void initView(final BalanceIndexData balanceIndexData) {
        // The response can arrive after the fragment has left its activity, and then getActivity
        // is null; returning here avoids inflating rows or launching screens without a context.
        if (balanceIndexData == null || getActivity() == null) {
            return;
        }

        // Each click target gets a listener only when its URL is non-empty; otherwise initView
        // sets none on it.
        if (!TextUtils.isEmpty(balanceIndexData.headUrl)) {
            mHeaderContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PFUriToActUtils.toUriAct(getActivity(), balanceIndexData.headUrl);
                }
            });
        }

        mBalanceText.setText(balanceIndexData.balance);

        if (!TextUtils.isEmpty(balanceIndexData.detailsUrl)) {
            mDetailsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PurseFragmentContainerAct.start(getActivity(), FundDetailListFragment.class);
                }
            });
        }

        if (!TextUtils.isEmpty(balanceIndexData.rechargeUrl)) {
            mRechargeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RechargeIndexAct.start(getActivity());
                }
            });
        }

        if (!TextUtils.isEmpty(balanceIndexData.withdrawUrl)) {
            mWithdrawBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WithdrawIndexAct.open(getActivity());
                }
            });
        }

        // Clearing first keeps a reload from appending a second copy of every row.
        mDyItemViewContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Each DyBalanceItem becomes one inflated row, added in list order.
        for (BalanceIndexData.DyBalanceItem balanceItem : balanceIndexData.balanceList) {
            mDyItemViewContainer.addView(newBalanceItemView(balanceItem, inflater));
        }

        initFundAutoView(balanceIndexData.fundAuto);
        initBottomBannerView(balanceIndexData.banner);
    }

    /**
     * Inflates with the container as parent but not attached, so the row gets the container's
     * layout params and the caller adds it.
     */
    private View newBalanceItemView(final BalanceIndexData.DyBalanceItem balanceItem, LayoutInflater inflater) {
        View balanceItemView = inflater.inflate(R.layout.purse_balance_index_item_view, mDyItemViewContainer, false);
        WebImageView subLogoImageView = (WebImageView) balanceItemView
            .findViewById(R.id.purse_balance_index_item_view_subtitle_logo);
        // A missing sub-logo leaves the view INVISIBLE rather than GONE, so the row keeps its
        // space and stays aligned with rows that do have one.
        if (!TextUtils.isEmpty(balanceItem.subLogo)) {
            subLogoImageView.setVisibility(View.VISIBLE);
            subLogoImageView.setResizeImageUrl(
                balanceItem.subLogo, PFServerImageSizeUtils.getFinalSubtitleLogoW(),
                PFServerImageSizeUtils.getFinalSubtitleLogoH());
        } else {
            subLogoImageView.setVisibility(View.INVISIBLE);
        }
        WebImageView logoImageView = (WebImageView) balanceItemView
            .findViewById(R.id.purse_balance_index_item_view_title_logo);
        logoImageView.setResizeImageUrl(
            balanceItem.logo, PFServerImageSizeUtils.getFinalTitleLogoW(), PFServerImageSizeUtils.getFinalTitleLogoH());
        ((TextView) balanceItemView.findViewById(R.id.purse_balance_index_item_view_title))
            .setText(balanceItem.title);
        ((TextView) balanceItemView.findViewById(R.id.purse_balance_index_item_view_subtitle))
            .setTextColor(ColorUtils.parseColorSafely(balanceItem.subtitleColor, 0xFF999999));
        ((TextView) balanceItemView.findViewById(R.id.purse_balance_index_item_view_subtitle))
            .setText(balanceItem.subtitle);
        balanceItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event with the row's URL is sent before navigating to that same
                // URL.
                MGVegetaGlass.instance().event("80034", "url", balanceItem.url);
                PFUriToActUtils.toUriAct(getActivity(), balanceItem.url);
            }
        });
        return balanceItemView;
    }

    private void initFundAutoView(final BalanceIndexData.FundAutoSwitcher fundAuto) {
        // With isShowSwitch false the whole switch row is GONE and no listener is attached.
        if (fundAuto.isShowSwitch) {
            mFundAutoContainer.setVisibility(View.VISIBLE);
            mFundAutoText.setText(fundAuto.title);
            // The switch starts ON only when both flags are true; for example isAutoToFund true
            // with isOpenFund false shows OFF.
            if (!fundAuto.isAutoToFund || !fundAuto.isOpenFund) {
                mFundAutoBtn.setStatus(SwitchButton.Status.OFF);
            } else {
                mFundAutoBtn.setStatus(SwitchButton.Status.ON);
            }
            mFundAutoBtn.setOnStatusChangeListener(new SwitchButton.OnStatusChangeListener() {
                @Override
                public void onStatusChanged(SwitchButton.Status status) {
                    // Turning the switch OFF always goes to the server. Turning it ON depends on
                    // whether a fund account is already open.
                    if (status.equals(SwitchButton.Status.OFF)) {
                        PurseApi.changeAutoFund(false, new TypedUICallback<AutoFund>() {
                            @Override
                            public void onCompleted(AutoFund autoFund) {
                                if (getActivity() == null || autoFund == null) return;
                                showToast(autoFund.getMessage());
                            }

                            @Override
                            public void onFailed(int errCode, String errMsg) {
                                // Turning it off failed on the server, so the switch goes back to
                                // ON to match the unchanged setting.
                                mFundAutoBtn.setStatus(SwitchButton.Status.ON);
                            }
                        });
                    } else {
                        // No fund account yet: instead of calling the API, the user is sent to the
                        // fund-opening page, and the switch stays ON until the reload in onResume
                        // shows the real state.
                        if (!fundAuto.isOpenFund) {
                            PFUriToActUtils.toUriAct(getActivity(), fundAuto.url);
                            mNeedRefresh = true; // 跳转开通基金之后，自动与基金账户可能被打开，页面需刷新
                        } else {
                            PurseApi.changeAutoFund(true, new TypedUICallback<AutoFund>() {
                                @Override
                                public void onCompleted(AutoFund autoFund) {
                                    if (getActivity() == null || autoFund == null) return;
                                    showToast(autoFund.getMessage());
                                }

                                @Override
                                public void onFailed(int errCode, String errMsg) {
                                    // Turning it on failed, so the switch goes back to OFF.
                                    mFundAutoBtn.setStatus(SwitchButton.Status.OFF);
                                }
                            });
                        }
                    }
                }
            });
        } else {
            mFundAutoContainer.setVisibility(View.GONE);
        }
    }

    private void initBottomBannerView(ArrayList<PurseInfoV2.DyBanner> bannerInfo) {
        // An empty list leaves the banner untouched, with no data, listeners, event or resizing.
        final int bannerSize = bannerInfo.size();
        if (bannerSize > 0) {
            final List<ImageData> images = new ArrayList<ImageData>(bannerSize);
            int bannerImageW = 0;
            int bannerImageH = 0;
            for (int i = 0; i < bannerSize; i++) {
                ImageData imageData = new ImageData();
                PurseInfoV2.DyBanner itemBanner = bannerInfo.get(i);
                imageData.setImg(itemBanner.img);
                imageData.setLink(itemBanner.url);
                imageData.setW(itemBanner.w);
                imageData.setH(itemBanner.h);
                // Only the first banner's width and height set the banner's size; later items may
                // have other dimensions.
                if (i == 0) {
                    bannerImageW = itemBanner.w;
                    bannerImageH = itemBanner.h;
                }
                images.add(imageData);
            }
            mBottomBanner.setBannerData(images);
            mBottomBanner.setOnItemClickListener(new AbsAutoScrollCellLayout.OnItemClickListener2() {
                @Override
                public void onItemClick(int pos) {
                    // pos indexes the images list built above, in the same order as bannerInfo.
                    String url = images.get(pos).getLink();
                    MGVegetaGlass.instance().event("80033", "url", url);
                    PFUriToActUtils.toUriAct(getActivity(), url);
                }
            });

            mBottomBanner.setOnChangeListener(new AbsAutoScrollCellLayout.OnChangeListener() {
                @Override
                public void onPageChanged(int last, int cur) {
                    // An out-of-range page index is ignored so images.get cannot throw.
                    if (cur >= bannerSize || cur < 0) return;

                    String url = images.get(cur).getLink();
                    MGVegetaGlass.instance().event("80036", "url", url);
                }
            });
            // 手动上报首张banner的曝光
            String url = images.get(0).getLink();
            // The page-change listener does not cover the first page shown, so its exposure is
            // reported here once per load.
            MGVegetaGlass.instance().event("80036", "url", url);

            // The banner height scales the first image to the full screen width. For example, a
            // 750×300 image on a 1080-pixel screen gives 300*1080/750 = 432. Multiplying before
            // dividing keeps integer precision.
            ScreenTools screenTools = ScreenTools.instance(getActivity());
            int screenW = screenTools.getScreenWidth();
            int bannerH = 0;
            // A width of 0 would divide by zero, so the height stays 0 in that case.
            if (bannerImageW > 0) {
                bannerH = bannerImageH * screenW / bannerImageW;
            }
            ViewGroup.LayoutParams lp = mBottomBanner.getLayoutParams();
            lp.height = bannerH;
            // Bottom padding equal to the banner height keeps that many pixels free at the bottom
            // of the main content.
            mMainContentContainer.setPadding(0, 0, 0, bannerH);
        }
    }

    @Override
    protected boolean needMGEvent() {
        return true;
    }

    /**
     * Otto calls this when a FinancialAssetsChangedEvent is posted; the whole page is fetched
     * again.
     */
    @Subscribe
    public void onFinancialAssetsChangedEvent(FinancialAssetsChangedEvent event) {
        requestData();
    }

    /**
     * The empty marker event from this package signals a finished balance transaction; it reloads
     * the page the same way.
     */
    @Subscribe
    public void onEvent(BalanceTransactionDoneEvent event) {
        requestData();
    }
}
