/*
 * Hosts the buyer's order lists as five ViewPager tabs with a tab indicator and an underline
 * indicator, and starts payment for an order. A tab switch comes from a swipe or from setTab,
 * which is held until onResume. Each switch updates the adapter's current index, refreshes that
 * page without animation and reports an event code. The current page is also refreshed by bus
 * events, which are received from onCreate to onDestroy, and by an OK activity result. Haigou
 * orders first fetch the auth status and may show a guide dialog before the cashier desk opens;
 * other orders open it directly.
 */
package com.brivazo.gotrade.order.buyer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixronex.mgevent.MGEvent;
import com.ixronex.utils.HtmlTools;
import com.bellano.activity.MGBaseAct;
import com.bellano.fragment.MGBaseFragment;
import com.bellano.model.MGBaseData;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.gotrade.R;
import com.brivazo.gotrade.haigouauth.act.HaigouAuthAct;
import com.brivazo.gotrade.order.buyer.adapter.MGOrderListPageAdapter;
import com.brivazo.gotrade.order.buyer.util.ApkStatusChangeReceiver;
import com.brivazo.gotrade.order.buyer.util.OnActPauseListener;
import com.brivazo.gotrade.order.buyer.util.PaySDKUtil;
import com.brivazo.gotrade.order.buyer.util.event.intent.CommentCompleteEvent;
import com.brivazo.gotrade.order.buyer.util.event.intent.OrderListIntent;
import com.brivazo.gotrade.order.buyer.util.event.intent.RefreshOrderListIntent;
import com.brivazo.mgjpaysdk.data.TradeBizType;
import com.brivazo.mgjtradesdk.core.api.haigouauth.api.HaigouAuthApi;
import com.brivazo.mgjtradesdk.core.api.haigouauth.data.HaigouAuthData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.ModouData;
import com.brivazo.mgjtradesdk.core.api.other.view.IndexViewPager;
import com.brivazo.uikit.dialog.MGDialog;
import com.brivazo.utils.MGVegetaGlass;
import com.squareup.otto.Subscribe;
import com.viewpagerindicator.TabPageIndicator;
import com.viewpagerindicator.UnderlinePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单（我是买家）Fragment
 *
 */
public class MGBuyerOrderFragment extends MGBaseFragment {

    private IndexViewPager mViewPager;
    private TabPageIndicator mIndicator;
    private UnderlinePageIndicator mUnderlinePageIndicator;
    private MGOrderListPageAdapter mPageAdapter;

    /**
     * Index of the tab last switched to; every refresh in this class targets this page.
     */
    private int mCurrentIndex = 0;
    private View mContentView;
    private View mConverView;
    private boolean mNeedRefresh;

    private int mSelectedIndex = -1; // 待切换到的tab，-1表示无
    /**
     * Set by an OrderListIntent with the matching action and consumed by the next onResume, which
     * then refreshes the current page.
     */
    private boolean mToldToRefreshList = false;
    private MGDialog mHaigouAuthPop = null; // 海购授权引导弹层
    private ApkStatusChangeReceiver receiver;
    /**
     * Returned by the payment helper when a cashier desk opens, and notified on each onPause of
     * this fragment.
     */
    private OnActPauseListener mOnActPauseListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy bound the period in which the @Subscribe
        // methods below receive events.
        MGEvent.register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        //跳转到“我的订单”并停留在指定tab
        if (mSelectedIndex != -1) {
            switchToTab(mSelectedIndex);
            // Reset so that the pending tab is applied once, not on every resume.
            mSelectedIndex = -1;
        }

        // Checked after any pending tab switch, so the deferred refresh reaches the tab now shown.
        if (mToldToRefreshList) {
            mPageAdapter.refreshPage(mCurrentIndex);
            mToldToRefreshList = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mOnActPauseListener != null) {
            mOnActPauseListener.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MGEvent.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mContentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.gotrade_mg_buyer_order_fragment, null,
                false);

        mViewPager = (IndexViewPager) mContentView.findViewById(R.id.order_view_pager);
        mIndicator = (TabPageIndicator) mContentView
                .findViewById(R.id.indicator);
        mUnderlinePageIndicator = (UnderlinePageIndicator) mContentView.findViewById(R.id.underline_indicator);
        mConverView = mContentView.findViewById(R.id.shadow);

        pageEvent("go://orderlist");

        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The pager is set up only after the view exists; switchToTab and refreshCurrentList check
        // the adapter because it is absent before this runs.
        initData();
    }

    private void initData() {
        mPageAdapter = new MGOrderListPageAdapter(getActivity());
        mViewPager.setAdapter(mPageAdapter);
        mIndicator.setViewPager(mViewPager);

        mUnderlinePageIndicator.setViewPager(mViewPager);
        mUnderlinePageIndicator.setFades(false);
        // Swipe selections reach switchToTab through the underline indicator's listener.
        mUnderlinePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                switchToTab(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void setTab(int index) {
        // Only indexes 0 to 4, the adapter's page range, are accepted; the tab is stored here and
        // switched to in onResume.
        if (0 <= index && index <= 4) {
            mSelectedIndex = index;
        }
    }

    private void switchToTab(int index) {
        // Before the view is set up, only the event code below is reported.
        if (mIndicator != null && mPageAdapter != null) {
            mIndicator.setCurrentItem(index);
            mCurrentIndex = index;
            mPageAdapter.setCurIndex(index);
            // For a page that has not been built, refreshPage does nothing; that page reads the
            // new current index when it is created.
            mPageAdapter.refreshPage(mCurrentIndex, false);
        }
        // Each tab reports its own fixed event code; any other index reports nothing.
        switch (index) {
            case 0:
                MGVegetaGlass.instance().event("06002");
                break;
            case 1:
                MGVegetaGlass.instance().event("06003");
                break;
            case 2:
                MGVegetaGlass.instance().event("06004");
                break;
            case 3:
                MGVegetaGlass.instance().event("06005");
                break;
            case 4:
                MGVegetaGlass.instance().event("06006");
                break;
        }

    }

    @Subscribe
    public void OnEvent(RefreshOrderListIntent intent) {

        // Refreshes at once with animation, whereas OrderListIntent defers the refresh to
        // onResume.
        mPageAdapter.refreshPage(mCurrentIndex);
    }

    @Subscribe
    public void onEvent(OrderListIntent intent) {
        if ("key_order_tell_list".equals(intent.getAction())) {
            mToldToRefreshList = true;
        }
    }

    @Subscribe
    public void onEvent(CommentCompleteEvent event) {
        mPageAdapter.refreshPage(mCurrentIndex);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK leaves the list unchanged, whatever the request code.
        if (Activity.RESULT_OK == resultCode) {
            mPageAdapter.refreshPage(mCurrentIndex);
        }
    }

    /**
     * Listens for package added or replaced broadcasts whose data uses the package scheme; the
     * receiver object is created once and reused.
     */
    private void registReceiver() {
        if (receiver == null) {
            receiver = new ApkStatusChangeReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addAction("android.intent.action.PACKAGE_REPLACED");
        filter.addDataScheme("package");
        getActivity().registerReceiver(receiver, filter);
    }

    private void unRegistReceiver() {
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    /**
     * 非预售商品去支付的接口
     */
    public void pay(final String payOrderId, boolean isHaigou, boolean hasMultiShops) {
        pay(payOrderId, false, isHaigou, hasMultiShops);
    }

    /**
     * 支付入口，海购订单先检查授权状态，否则直接进入收银台
     */
    public void pay(final String payOrderId, boolean isPreSale,
                    boolean isHaigou, final boolean hasMultiShops) {
        // isPreSale is used only on the non-Haigou path; Haigou orders always open the normal
        // cashier desk.
        if (isHaigou) {
            showProgress();
            HaigouAuthApi.ins().getAuthStatus(
                    new ExtendableCallback<HaigouAuthData.Result>() {
                        @Override
                        public void onSuccess(MGBaseData rsp,
                                              HaigouAuthData.Result result) {
                            // The callback may arrive after the fragment has left its activity; in
                            // that case it returns without touching the UI.
                            if (getActivity() == null) {
                                return;
                            }

                            hideProgress();
                            int type = result.authType;
                            // Auth types 0 and 3 show the guide dialog; any other type opens the
                            // cashier desk directly.
                            if ((0 == type || 3 == type)) {
                                showGuidePop(result, payOrderId, hasMultiShops);
                            } else {
                                gotoCashierDesk(payOrderId, false, hasMultiShops);
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            // A failed status request still lets the payment continue to the
                            // cashier desk.
                            hideProgress();
                            gotoCashierDesk(payOrderId, false, hasMultiShops);
                        }
                    });
        } else {
            gotoCashierDesk(payOrderId, isPreSale, hasMultiShops);
        }
    }

    private void gotoCashierDesk(String payOrderId, boolean isPreSale,
                                 boolean hasMultiShops) {
        // The cashier desk calls take a list, so the single id is wrapped in one.
        ArrayList<String> payOrderIdList = new ArrayList<String>();
        payOrderIdList.add(payOrderId);

        if (isPreSale) {
            mOnActPauseListener = PaySDKUtil.instance().gotoPreSaleCashierDeskAct(
                    (MGBaseAct) getActivity(), payOrderIdList,
                    hasMultiShops, new ModouData().modouUse,
                    true, TradeBizType.Order);
        } else {
            mOnActPauseListener = PaySDKUtil.instance().gotoNormalCashierDesk(
                    (MGBaseAct) getActivity(), payOrderIdList,
                    hasMultiShops, new ModouData().modouUse,
                    true, TradeBizType.Order);
        }
    }

    private void showGuidePop(
            HaigouAuthData.Result haigouAuthDataResult, final String payOrderId,
            final boolean hasMultiShops) {
        // The dialog is rebuilt on each call. Its tip text and the payOrderId and hasMultiShops
        // captured by its listeners are those of the current call.
        if (null != mHaigouAuthPop) {
            mHaigouAuthPop.dismiss();
            mHaigouAuthPop = null;
        }
        if (null == mHaigouAuthPop) {
            MGDialog.DialogBuilder builder = new MGDialog.DialogBuilder(getActivity());
            builder.setSubTitleText(
                    haigouAuthDataResult.getAuthInfoTips().getGuideInfo())
                    .setPositiveButtonText(getString(R.string.mgtrade_auth_check_pop_ok))
                    .setNegativeButtonText(getString(R.string.mgtrade_auth_check_pop_go));

            mHaigouAuthPop = builder.build();
            // OK opens the normal cashier desk, and cancel opens the auth screen instead of
            // paying; either button dismisses the dialog.
            mHaigouAuthPop.setOnButtonClickListener(new MGDialog.OnButtonClickListener() {
                @Override
                public void onOKButtonClick(MGDialog dialog) {
                    gotoCashierDesk(payOrderId, false, hasMultiShops);
                    dialog.dismiss();
                }

                @Override
                public void onCancelButtonClick(MGDialog dialog) {
                    HaigouAuthAct.show(getActivity());
                    dialog.dismiss();
                }
            });
        }
        mHaigouAuthPop.show();
    }

    /**
     * 获取订单数量之后更新首页tab
     */
    public void refreshOrderNumber(List<String> orderNumbers) {
        // Needs an attached fragment and exactly five counts, one per tab in order; otherwise no
        // tab text changes.
        if (isAdded() && orderNumbers != null && orderNumbers.size() == 5) {
            for (int i = 0; i < orderNumbers.size(); i++) {
                // For example, a count of 3 gives a tab text of the page title followed by a space
                // and 3 in the accent color.
                String count = " " + orderNumbers.get(i);
                FrameLayout frameLayout = (FrameLayout) mIndicator.getCurTab(i);
                // Tabs whose view does not exist yet are skipped.
                if (null != frameLayout) {
                    TextView tv = (TextView) mIndicator.getCurTab(i).findViewById(255);
                    String baseString = mPageAdapter.getPageTitle(i).toString();
                    tv.setText(Html.fromHtml(baseString + HtmlTools
                                    .makeHtmlStr(count, getResources().getColor(R.color.color_accent))
                    ));
                }
            }
        }
    }


    public void refreshCurrentList() {
        if (mPageAdapter != null) {
            mPageAdapter.refreshPage(mCurrentIndex);
        }
    }

    /**
     * Payment result codes numbered 100 to 105, one for each outcome described below.
     */
    public class Mo9RespCode {
        // 支付成功
        public static final int PAY_RESULT_SUCCESS = 100;

        // 支付失败
        public static final int PAY_RESULT_FAIL = 101;

        // 取消支付
        public static final int PAY_RESULT_CANCEL = 102;

        // 取消下载moPay
        public static final int PAY_RESULT_DOWNLOAD_MO9PAY_CANCEL = 103;

        // 下载moPay失败
        public static final int PAY_RESULT_DOWNLOAD_MO9PAY_FAIL = 104;

        // 参数错误
        public static final int PAY_RESULT_PARAMS_ERROR = 105;
    }
}
