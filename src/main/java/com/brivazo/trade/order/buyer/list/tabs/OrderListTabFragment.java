/*
 * Fragment that shows the buyer's orders as swipeable tabs and starts payment for an order from
 * the list. Views are looked up in onCreateView, and the pager, its adapter and both indicators
 * are wired in onActivityCreated; selecting a page records currentTab, hands it to the adapter and
 * logs a per-tab event. The current page is reloaded when bus events arrive, when a child screen
 * returns RESULT_OK, or on the next onResume after a flagged ActionEvent. Payment goes through
 * checkAuthAndPay, which for channel 2 first asks the server whether the buyer's identity is on
 * file and then either opens the cashier or shows an identity dialog.
 */
package com.brivazo.trade.order.buyer.list.tabs;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixronex.mgevent.MgEventHelper;
import com.ixronex.utils.HtmlUtils;
import com.bellano.activity.MGBaseAct;
import com.bellano.app.MGApp;
import com.bellano.fragment.MGBaseFragment;
import com.bellano.model.MGBaseData;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.mgjpaysdk.data.TradeBizType;
import com.brivazo.mgjtradesdk.core.api.haigouauth.api.HaigouAuthApi;
import com.brivazo.mgjtradesdk.core.api.haigouauth.data.AuthenticatedTip;
import com.brivazo.mgjtradesdk.core.api.haigouauth.data.HaigouAuthData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.ModouData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.list.BuyerOrderListData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.list.ListCountInfoData;
import com.brivazo.trade.R;
import com.brivazo.gotrade.haigouauth.act.HaigouAuthAct;
import com.brivazo.trade.order.buyer.list.adapter.OrderTabAdapter;
import com.brivazo.trade.order.buyer.util.event.model.ActionEvent;
import com.brivazo.gotrade.order.buyer.util.event.intent.CommentCompleteEvent;
import com.brivazo.trade.order.buyer.util.event.model.OrderRefreshEvent;
import com.brivazo.trade.order.buyer.util.ApkStatusChangeReceiver;
import com.brivazo.trade.order.buyer.util.CashierPage;
import com.brivazo.trade.order.buyer.util.PayManager;
import com.brivazo.tradecomponent.view.IndexViewPager;
import com.brivazo.uikit.dialog.ConfirmDialog;
import com.brivazo.utils.MGVegetaGlass;
import com.squareup.otto.Subscribe;
import com.viewpagerindicator.TabPageIndicator;
import com.viewpagerindicator.UnderlinePageIndicator;

public class OrderListTabFragment extends MGBaseFragment {
    public static final String PAY_CLIENT_URL = "file:///android_asset/mo9pay_client_v1.1.apk";
    private View mContentView;
    /**
     * Declared but not read or written by the code here.
     */
    private boolean loaded;
    private IndexViewPager viewPager;
    private TabPageIndicator tabIndicator;
    private UnderlinePageIndicator underlineIndicator;
    private View bottomView;
    private OrderTabAdapter pagerAdapter;
    private ListCountInfoData countInfo;
    private String pendingUrl;
    private ApkStatusChangeReceiver packageReceiver;
    /**
     * Index of the page the adapter was last told to show; every reload targets this page.
     */
    private int currentTab = 0;
    /**
     * Cashier created by startPay and kept so that onPause can forward the pause to it.
     */
    private CashierPage payHelper;
    /**
     * A tab requested through setPendingTab and applied on the next onResume; -1 means no request.
     */
    private int pendingTab = -1;
    /**
     * Set by an ActionEvent so the reload waits until the fragment resumes instead of running
     * right away.
     */
    private boolean needRefresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps the @Subscribe methods receiving
        // bus events for the fragment's whole life, including while it is paused.
        MgEventHelper.register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pending tab is applied before the refresh, so a reload runs on the newly selected
        // page. For example, setPendingTab(2) with needRefresh set makes currentTab 2 and then
        // reloads page 2.
        if (pendingTab != -1) {
            selectTab(pendingTab);
            pendingTab = -1;
        }
        if (needRefresh) {
            pagerAdapter.reloadPage(currentTab);
            needRefresh = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (payHelper != null) {
            payHelper.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MgEventHelper.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated with no parent, so the layout is not attached to the container
        // here.
        mContentView = LayoutInflater.from(getActivity()).inflate(R.layout.b2c_order_tab_view, null, false);
        viewPager = (IndexViewPager) mContentView.findViewById(R.id.pager);
        tabIndicator = (TabPageIndicator) mContentView.findViewById(R.id.indicator);
        underlineIndicator = (UnderlinePageIndicator) mContentView.findViewById(R.id.line_indicator);
        bottomView = mContentView.findViewById(R.id.bottom_view);

        // Records a page view whose URL is the app's scheme followed by "://orderlist".
        pageEvent(MGApp.sApp.getAppScheme() + "://orderlist");

        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Wiring waits until now because initData needs the views found in onCreateView and the
        // activity for the adapter.
        initData();
    }

    private void initData() {
        pagerAdapter = new OrderTabAdapter(getActivity());
        // Both indicators take the same pager, so the tab titles and the underline follow the same
        // page.
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);
        underlineIndicator.setViewPager(viewPager);
        underlineIndicator.setFades(false);
        // Swiping to a page reaches selectTab through this listener, which keeps currentTab in
        // step with what is shown.
        underlineIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


    }

    /**
     * 设置准备定位的Tab
     */
    public void setPendingTab(int index) {
        // Only indexes 0 to 4 are accepted; a value such as 5 or -1 is ignored and any earlier
        // pending tab stays in place.
        if (index >= 0 && index <= 4) {
            pendingTab = index;
        }
    }


    private void selectTab(int index) {
        // Before initData has run the state is left unchanged, but the analytics event below is
        // still logged.
        if (tabIndicator != null && pagerAdapter != null) {
            tabIndicator.setCurrentItem(index);
            currentTab = index;
            pagerAdapter.setCurrentPosition(currentTab);
            // Passing false to initPageData asks the adapter to load the page's data without
            // forcing it.
            pagerAdapter.initPageData(currentTab, false);
        }
        /*--------crazy vegeta start---------*/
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
            default:
                break;
        }
        /*--------crazy vegeta end---------*/
    }


    @Subscribe
    public void OnEvent(OrderRefreshEvent event) {
        pagerAdapter.reloadPage(currentTab);
    }

    @Subscribe
    public void onEvent(ActionEvent actionEvent) {
        // Only this action key sets the flag; any other ActionEvent is ignored.
        if ("key_order_tell_list".equals(actionEvent.getAction())) {
            needRefresh = true;
        }
    }

    @Subscribe
    public void onEvent(CommentCompleteEvent commentCompleteEvent) {
        pagerAdapter.reloadPage(currentTab);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloading only on RESULT_OK leaves the list as it was when the child screen is
        // cancelled.
        if (resultCode == Activity.RESULT_OK) {
            pagerAdapter.reloadPage(currentTab);
        }
    }

    private void registerPackageReceiver() {
        if (packageReceiver == null) {
            packageReceiver = new ApkStatusChangeReceiver();
        }
        // Matches installs and replacements of any package, which carry the "package" data scheme.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        intentFilter.addAction("android.intent.action.PACKAGE_REPLACED");
        intentFilter.addDataScheme("package");
        getActivity().registerReceiver(packageReceiver, intentFilter);
    }

    private void unregisterPackageReceiver() {
        // Unregisters only if a receiver was created by registerPackageReceiver.
        if (packageReceiver != null) {
            getActivity().unregisterReceiver(packageReceiver);
        }
    }

    /**
     * Pays an order of the list: an order of type 2 checks the buyer's identity first.
     */
    public void payOrder(BuyerOrderListData buyerOrderListData, boolean isTaxIncluded, int orderType, boolean isMultiShop) {
        // Forwards isTaxIncluded as the isAuth flag and orderType as the payment channel, and
        // marks the payment as started from the list.
        checkAuthAndPay(buyerOrderListData, isTaxIncluded, orderType, true);
    }

    /** The latest counts of unpaid, unreceived and unrated orders, as the list reports them, shown on their tabs. */
    public void updateCountInfo(ListCountInfoData countInfo) {
        this.countInfo = countInfo;
        // The counts are stored and also written straight into the tab titles.
        updateTabCounts(countInfo);
    }

    /**
     * 跳收银台流程
     *
     * @param isAuth             是否已认证
     * @param isListPay          否在订单列表页支付
     */
    public void checkAuthAndPay(BuyerOrderListData buyerOrderListData, boolean isAuth, int payChannel, boolean isListPay) {
        if (payChannel == 2) {
            // The progress indicator stays up until the auth status call answers through either
            // callback.
            showProgress();
            HaigouAuthApi.ins().getAuthStatus(new ExtendableCallback() {


                public void onAuthStatus(MGBaseData rawData, HaigouAuthData.Result result) {
                    // A reply that arrives after the fragment has left its activity is dropped, so
                    // nothing tries to show a dialog or cashier without a host.
                    if (getActivity() != null) {
                        hideProgress();
                        AuthenticatedTip authenticatedTip = result.getAuthenticatedTip();
                        // The buyer counts as verified only when both name and identity are
                        // non-empty; if either is missing, the dialog is shown instead of the
                        // cashier.
                        if (TextUtils.isEmpty(authenticatedTip.getName()) || TextUtils.isEmpty(authenticatedTip.getIdentity())) {
                            //未认证
                            showAuthDialog(result, buyerOrderListData.getOrderId(), isListPay);
                        } else {
                            //已认证,调收银台
                            startPay(buyerOrderListData, false, isListPay);
                        }
                    }
                }

                @Override
                public void onSuccess(MGBaseData mgBaseData, Object o) {
                    onAuthStatus( mgBaseData,  (HaigouAuthData.Result) o);
                }

                @Override
                public void onFailure(int code, String msg) {
                    // When the status cannot be fetched, payment still goes ahead as if the buyer
                    // were not verified.
                    hideProgress();
                    startPay(buyerOrderListData, false, isListPay);
                }
            });
        } else {
            //调收银台
            startPay(buyerOrderListData, isAuth, isListPay);
        }
    }

    private void startPay(BuyerOrderListData buyerOrderListData, boolean isAuth, boolean isListPay) {

        // Nothing happens for a null order; otherwise the cashier is created with the pay order id
        // turned into a string.
        if (buyerOrderListData != null) {
            if (isAuth) {
                payHelper = PayManager.getInstance().createPay((MGBaseAct) getActivity(),
                        buyerOrderListData.getPayOrder().payOrderId + "", isListPay,
                        new ModouData().modouUse, true, TradeBizType.Order, null);
            } else {
                payHelper = PayManager.getInstance().createPay((MGBaseAct) getActivity(),
                        buyerOrderListData.getPayOrder().payOrderId + "", isListPay,
                        new ModouData().modouUse, true, TradeBizType.Order, null);
            }
        }
    }

    private ConfirmDialog dialog = null;

    /**
     * 显示身份认证弹层
     *
     * @param result     认证信息
     * @param orderId    订单ID
     * @param isListToPay 是否在订单列表页面支付
     */
    private void showAuthDialog(HaigouAuthData.Result result, String orderId, boolean isListToPay) {
        // The dialog is built once and reused, so later calls show the guide text taken from the
        // first result.
        if (dialog == null) {
            ConfirmDialog.ConfirmDialogBuilder dialogBuilder = new ConfirmDialog.ConfirmDialogBuilder(getActivity());
            dialog = dialogBuilder.setSubTitleText(result.getAuthInfoTips().getGuideInfo())
                    .setPositiveButtonText(getString(R.string.b2c_order_auth_dialog_button))
                    .build();
            dialog.setOnButtonClickListener(new ConfirmDialog.ConfirmDialogListener() {
                // Both buttons open the identity screen and then close the dialog.
                @Override
                public void onOKButtonClick(ConfirmDialog dialog) {
                    HaigouAuthAct.show(getActivity());
                    dialog.dismiss();
                }

                @Override
                public void onCancelButtonClick(ConfirmDialog dialog) {
                    HaigouAuthAct.show(getActivity());
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    public class OrderTabCodes {
        public static final int CODE_100 = 100;
        public static final int CODE_101 = 101;
        public static final int CODE_102 = 102;
        public static final int CODE_103 = 103;
        public static final int CODE_104 = 104;
        public static final int CODE_105 = 105;
    }

    public void updateTabCounts(ListCountInfoData listCountInfoData) {
        // Skips the update when the fragment is not attached, since getResources and the tab views
        // need a host.
        if (isAdded()) {

            // The indicator's first child holds one view per tab, and the counted tabs are
            // children 1, 2 and 3, in the adapter's page order.
            if (((ViewGroup) tabIndicator.getChildAt(0)).getChildAt(1) != null) {
                TextView view = (TextView) ((ViewGroup) tabIndicator.getChildAt(0)).getChildAt(1);
                String title = pagerAdapter.getPageTitle(1).toString();
                // A count of 0 shows the plain title; any other count is added after the title,
                // coloured with HtmlUtils and parsed as HTML.
                if (listCountInfoData.unpaidOrderCount != 0) {
                    view.setText(Html.fromHtml(title + HtmlUtils.wrapWithColorInt("" + listCountInfoData.unpaidOrderCount,
                            getResources().getColor(R.color.b2c_orange_f97))));
                } else {
                    view.setText(title);
                }
            }

            if (((ViewGroup) tabIndicator.getChildAt(0)).getChildAt(1) != null) {
                // Tab 2 shows the number of orders not yet received.
                TextView unreceivedTabText = (TextView) ((ViewGroup) tabIndicator.getChildAt(0)).getChildAt(2);
                String title = pagerAdapter.getPageTitle(2).toString();
                if (listCountInfoData.unReceivedOrderCount != 0) {
                    unreceivedTabText.setText(Html.fromHtml(title + HtmlUtils.wrapWithColorInt("" + listCountInfoData.unReceivedOrderCount,
                            getResources().getColor(R.color.b2c_orange_f97))));
                } else {
                    unreceivedTabText.setText(title);
                }
            }

            if (((ViewGroup) tabIndicator.getChildAt(0)).getChildAt(1) != null) {
                // Tab 3 shows the number of orders waiting to be rated.
                TextView waitingRateTabText = (TextView) ((ViewGroup) tabIndicator.getChildAt(0)).getChildAt(3);
                String title = pagerAdapter.getPageTitle(3).toString();
                if (listCountInfoData.waitingRateOrderCount != 0) {
                    waitingRateTabText.setText(Html.fromHtml(title + HtmlUtils.wrapWithColorInt("" + listCountInfoData.waitingRateOrderCount,
                            getResources().getColor(R.color.b2c_orange_f97))));
                } else {
                    waitingRateTabText.setText(title);
                }
            }
        }
    }

    public void refreshCurrentTab() {
        // Does nothing before initData has created the adapter, so it can be called at any point
        // in the lifecycle.
        if (pagerAdapter != null) {
            pagerAdapter.reloadPage(currentTab);
        }
    }
}
