/*
 * Loads collocation sets for the item, seller and campaign taken from the intent, and shows each
 * set as a page in a non-swipeable pager that is switched through a tab strip. Each page's
 * MatchDetailListView holds the checked SKUs. refreshSummary reads the current page to fill the
 * bottom bar with the count, the totals and the check-all state, and it runs on page change, after
 * binding and through updateRunnable. Buying checks the selected SKUs, asks for login when needed
 * and tries again after a successful login, then opens the bill page with all SKUs as one cart
 * item. A top-bar more menu and an IM unread listener keep the message badges current.
 */
package com.brivazo.detail.component.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bellano.activity.MGBaseAct;
import com.bellano.model.MGBaseData;
import com.bellano.util.MG2Uri;
import com.bellano.view.PinkToast;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.base.comservice.MGJComServiceManager;
import com.brivazo.base.comservice.api.IDetailService;
import com.brivazo.base.comservice.api.IIMService;
import com.brivazo.base.comservice.api.ILoginService;
import com.brivazo.base.comservice.api.ITradeService;
import com.brivazo.base.data.MGCartListData;
import com.brivazo.base.data.SkuData;
import com.brivazo.detail.common.view.GoodsSKUPopWindow;
import com.brivazo.detail.component.adapter.MatchDetailPagerAdapter;
import com.brivazo.detail.component.adapter.MatchGoodsListAdapter;
import com.brivazo.detail.component.data.StatefulSkuData;
import com.brivazo.detail.component.e.IntentExtras;
import com.brivazo.detail.component.e.SchemeUtil;
import com.brivazo.detail.component.view.GoodsDetailMorePopupWindow;
import com.brivazo.detail.component.view.MatchDetailListView;
import com.brivazo.detail.component.view.MatchGoodsTabView;
import com.brivazo.detail.component.view.MatchGoodsTopBar;
import com.brivazo.detail.component.view.ToggleableViewPager;
import com.brivazo.detail.coreapi.api.DefaultGoodsApi;
import com.brivazo.detail.coreapi.data.DetailSkuData;
import com.brivazo.detail.coreapi.data.MatchGoodsDetail;
import com.brivazo.user.manager.MGUserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MatchGoodsAct extends MGBaseAct implements View.OnClickListener {

    /**
     * Request code for the login screen that startLoginForResult opens; RESULT_OK with this code
     * runs submitSelectedSkus again.
     */
    private static final int LOGIN_REQUEST_CODE = 1;
    /**
     * A selection with fewer checked SKUs than this is rejected; with one SKU checked, the toast
     * is formatted with 2.
     */
    private static final int MIN_SKU_COUNT = 2;

    private MatchGoodsTopBar topBar;
    private MatchGoodsTabView tabView;
    private ToggleableViewPager viewPager;

    private View bottomBar;
    private CheckBox checkAllBox;
    private TextView totalPriceText;
    private TextView discountText;
    private TextView buyButton;

    private MatchDetailPagerAdapter pagerAdapter;
    private MatchGoodsDetail matchDetail;
    private GoodsSKUPopWindow skuPopup;
    /**
     * Package-private so that MatchGoodsMoreClickListener can show it from the top bar's more
     * button.
     */
    GoodsDetailMorePopupWindow morePopup;

    private String itemId = "";
    private String sellerId = "";
    private String campaignId = "";
    /**
     * The page opened first; it is also the tab selected when the data is bound.
     */
    private int initIndex;

    /**
     * Kept in a field because onDestroy must remove the same instance that onCreate registers.
     */
    private IIMService.IMNotifyListener imNotifyListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.match_goods_detail);
        readIntentParams();
        initViews();
        // Unread counts pushed by the IM service update both the top-bar badge and the more menu's
        // badge.
        imNotifyListener = new IIMService.IMNotifyListener() {
            @Override
            public void onUnreadNotify(int unreadCount) {
                if (topBar != null) {
                    topBar.setBadgeCount(unreadCount);
                }
                if (morePopup != null) {
                    morePopup.updateBadge(unreadCount);
                }
            }
        };
        ((IIMService)MGJComServiceManager.getComService("mgj_com_service_im")).addNotifyListener(imNotifyListener);
        pageEvent();
        loadMatchDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((IIMService)MGJComServiceManager.getComService("mgj_com_service_im")).removeNotifyListener(imNotifyListener);
    }

    private void readIntentParams() {
        Intent intent = getIntent();
        itemId = IntentExtras.getStringExtra(intent, "iid", "");
        sellerId = IntentExtras.getStringExtra(intent, "sellerId", "");
        campaignId = IntentExtras.getStringExtra(intent, "campaignId", "");
        // "" and 0 are passed as the fallbacks for extras that are absent.
        initIndex = IntentExtras.getIntExtra(intent, "initIndex", 0);
    }

    private void initViews() {
        topBar = (MatchGoodsTopBar) findViewById(R.id.match_title_bar);
        tabView = (MatchGoodsTabView) findViewById(R.id.match_tabs);
        bottomBar = findViewById(R.id.match_bottom_layout);
        checkAllBox = (CheckBox) findViewById(R.id.match_check_all);
        totalPriceText = (TextView) findViewById(R.id.match_total_price);
        discountText = (TextView) findViewById(R.id.match_discount);
        buyButton = (TextView) findViewById(R.id.match_buy_goods);

        viewPager = (ToggleableViewPager) findViewById(R.id.match_pager);
        // With swiping off, pages change only through tab clicks or setCurrentItem; onPageSelected
        // then keeps the tabs and the bottom bar in step.
        viewPager.setSwipeable(false);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabView.setCurrentTab(position);
                refreshSummary();
            }
        });

        buyButton.setOnClickListener(this);
        checkAllBox.setOnClickListener(this);
        findViewById(R.id.check_all_layout).setOnClickListener(this);
        topBar.setOnMoreClickListener(new MatchGoodsMoreClickListener(this));
        morePopup = new GoodsDetailMorePopupWindow(this);
        // A transparent background together with focusable and outside-touchable lets a touch
        // outside the menu dismiss it.
        morePopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        morePopup.setFocusable(true);
        morePopup.setOutsideTouchable(true);
        morePopup.applyState(false, false, 1, false);
        // Share item clicks arrive in this activity's onClick as mgdt_more_menu_item_share.
        morePopup.setOnShareClickListener(this);
        tabView.setOnTabClickListener(new MatchGoodsTabView.OnTabClickListener() {
            @Override
            public void onTabSelected(View view, int position) {
                // Jumps without animation; when the page actually changes, the page listener above
                // updates the tab and the summary.
                viewPager.setCurrentItem(position, false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (topBar != null) {
            topBar.updateCartVisibility();
        }
        // The count is also read on resume, since the listener only reports changes as they are
        // pushed.
        int unreadCount = ((IIMService)MGJComServiceManager.getComService("mgj_com_service_im")).getUnreadCount();
        if (topBar != null) {
            topBar.setBadgeCount(unreadCount);
        }
        if (morePopup != null) {
            morePopup.updateBadge(unreadCount);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes and a cancelled login are ignored; after a successful login, all
        // checks run again before the bill is opened.
        if (requestCode == LOGIN_REQUEST_CODE && resultCode == RESULT_OK) {
            submitSelectedSkus();
        }
    }

    private void submitSelectedSkus() {
        MatchDetailListView listView = getCurrentListView();
        if (listView != null) {
            // A non-empty string from getSelectedStyle is shown as the error and ends the
            // submission.
            String skuError = listView.getSelectedStyle();
            if (!TextUtils.isEmpty(skuError)) {
                PinkToast.makeText(this, skuError, Toast.LENGTH_SHORT).show();
            } else {
                List<SkuData> skuDatas = listView.getCheckedSkus();
                if (skuDatas.size() < MIN_SKU_COUNT) {
                    PinkToast.makeText(this, getString(R.string.goods_detail_select_min_match_sku_indicator, MIN_SKU_COUNT), Toast.LENGTH_SHORT).show();
                } else {
                    // Stops at the first SKU with stock of zero or below and names it in the
                    // toast; later SKUs are not checked.
                    for (SkuData skuData : skuDatas) {
                        if (skuData.stock <= 0) {
                            PinkToast.makeText(this, getString(R.string.goods_detail_select_sku_empty, skuData.getTitle()), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    MatchGoodsDetail.MatchGoodsData data = listView.getGoodsData();
                    String promotionMark = data == null ? "" : data.promotionMark;
                    String channel = matchDetail == null ? "" : matchDetail.channel;
                    // Login is checked only after every check has passed; without a login, the
                    // submission resumes from onActivityResult.
                    if (!MGUserManager.getInstance(this).isLogin()) {
                        startLoginForResult(LOGIN_REQUEST_CODE);
                    } else {
                        goToBill(channel, promotionMark, skuDatas);
                    }
                }
            }
        }
    }

    private MatchDetailListView getCurrentListView() {
        int currentIndex = viewPager.getCurrentItem();
        return pagerAdapter != null ? pagerAdapter.getDetailListView(currentIndex) : null;
    }

    private void startLoginForResult(int requestCode) {
        String loginUrl = ILoginService.PageUrl.LOGIN.replace("mgj://", "mgjclient://");
        Intent loginIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(loginUrl));
        loginIntent.putExtra("login_source", IDetailService.PageUrl.GOODS_DETAIL);
        loginIntent.putExtra("login_transaction_id", System.currentTimeMillis() + "");
        startActivityForResult(loginIntent, requestCode);
    }

    private void goToBill(String channel, String promotionMark, List<SkuData> skuDatas) {
        // All checked SKUs go into one cart item, so the bill page receives a list with one
        // element.
        List<MGCartListData.MGCartItemData> itemData = new ArrayList<>(1);
        MGCartListData.MGCartItemData cartItemData = new MGCartListData.MGCartItemData();
        cartItemData.getSkus().addAll(skuDatas);
        itemData.add(cartItemData);
        // The ptp value is written onto the SKUs before they are put into the intent extras.
        this.setPtpOnSkus(skuDatas);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(ITradeService.PageUrl.BILL_URL.replace("mgj://", "mgjclient://")));
        intent.putExtra("key_complexbillact_type", 2);
        intent.putExtra("keySku", (java.io.Serializable) itemData);
        intent.putExtra("key_promotion_mark", promotionMark);
        intent.putExtra("key_channel", channel);
        intent.putExtra("key_bill_order_from", 0);

        startActivity(intent);
    }

    private void setPtpOnSkus(List<SkuData> skuDataList) {
        if (skuDataList == null || skuDataList.isEmpty()) {
            return;
        }

        // One value from getPtpUrl is applied to every non-null SKU; null entries are skipped.
        String ptp = getPtpUrl();

        for (SkuData data : skuDataList) {
            if (data != null) {
                data.setPtp(ptp);
            }
        }
    }

    private void loadMatchDetail() {
        // The progress indicator is hidden on both success and failure; a failure binds nothing
        // and shows no message.
        showProgress();
        DefaultGoodsApi.getInstance().requestCollocationSets(sellerId, itemId, campaignId, new ExtendableCallback<MatchGoodsDetail>() {
            @Override
            public void onSuccess(MGBaseData mgBaseData, MatchGoodsDetail matchDetail) {
                hideProgress();
                bindDetail(matchDetail);
            }
            @Override
            public void onFailure(int code, String reason) {
                hideProgress();
            }
        });
    }

    private void bindDetail(MatchGoodsDetail matchDetail) {
        // A null detail or an empty set list returns before matchDetail is stored, so the tabs,
        // pager and bottom bar keep their layout state.
        if (matchDetail == null || matchDetail.getCollcationSet().isEmpty()) {
            return;
        }
        this.matchDetail = matchDetail;
        tabView.setData(matchDetail.getCollcationSet(), initIndex);
        pagerAdapter = new MatchDetailPagerAdapter(matchDetail.getCollcationSet(), itemId,
                new MatchGoodsListAdapter.SkuInfoClickListener() {
            @Override
            public void onSkuInfoClick(MatchGoodsListAdapter adapter, final StatefulSkuData skuData) {
                // Clicks on SKUs whose uniqueStyleSize is set open no popup.
                if (!skuData.uniqueStyleSize) {
                    showSkuPopup(adapter, skuData);
                }
            }
        });
        // The adapter holds updateRunnable; running it recomputes the bottom bar for the current
        // page.
        pagerAdapter.setUpdateRunnable(updateRunnable);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(initIndex);
        // For index 0 the pager is already on that item, so onPageSelected does not fire, and the
        // summary is posted to run after the pager has handled the new adapter; for other indexes
        // the page listener refreshes it.
        if (initIndex == 0) {
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    refreshSummary();
                }
            });
        }
    }

    private void showSkuPopup(final MatchGoodsListAdapter adapter, final StatefulSkuData skuData) {
        String defaultImg = skuData.mDetailSkuData.img;
        initSkuPopup(skuData.mDetailSkuData, itemId,
                skuData.mDetailSkuData.defaultPrice,
                defaultImg);
        // The confirm listener is replaced on every show so that it writes into the clicked SKU
        // row and redraws that row's adapter.
        skuPopup.setSkuConfirmListener(new GoodsSKUPopWindow.OnSkuConfirmListener() {
            @Override
            public void onSkuConfirmed(SkuData mSelectedSku) {
                skuPopup.dismiss();
                skuData.mSelectedSku = mSelectedSku;
                adapter.notifyDataSetChanged();
            }
        });
        // Shown at the bottom of the decor view with the shadow added; the dismiss listener set in
        // initSkuPopup hides the shadow again.
        skuPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        showShadowView();
    }

    private void initSkuPopup(DetailSkuData sku, String itemInfoId, String defaultPrice, String defaultImage) {
        // The popup is built once; later calls load the new SKU data into it and reset its
        // selection so an earlier choice does not carry over.
        if (skuPopup == null) {
            skuPopup = new GoodsSKUPopWindow(this, sku, itemInfoId, "",
                    "", defaultImage, "", true);
            skuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    hideShadowView();
                }
            });
        } else {
            skuPopup.setDetailSku(sku);
            skuPopup.setItemInfoId(itemInfoId);
            skuPopup.setDefaultPrice(defaultPrice);
            skuPopup.setDefaultImage(defaultImage);
            skuPopup.resetSelection();
        }
    }

    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            refreshSummary();
        }
    };
    public void refreshSummary() {
        MatchDetailListView listView = getCurrentListView();
        if (listView != null) {
            int selectCount = listView.getCheckedItemCount();
            buyButton.setText(getString(R.string.goods_detail_check_all_count, selectCount));
            checkAllBox.setChecked(listView.isAllChecked());
            // Totals are divided by 100.0 before formatting: a getTotalPrice of 12990 shows as
            // 129.9.
            double totalPrice = listView.getTotalPrice() / 100.0;
            totalPriceText.setText(getString(R.string.goods_detail_match_total, totalPrice));
            double salePrice = listView.getTotalCount() / 100.0;
            discountText.setText(getString(R.string.goods_detail_match_sale, salePrice));
            // The bottom bar becomes visible only once a page list view is available.
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The more menu's share item closes the menu first, then leads to the IM list or to login.
        if (id == R.id.mgdt_more_menu_item_share) {
            morePopup.dismiss();
            toImContact();
        } else if (id == R.id.match_check_all || id == R.id.check_all_layout) {
            // Applies the check box's current state to the current page's list only; other pages
            // keep their own checks.
            applyCheckAll(checkAllBox.isChecked());
        } else if (id == R.id.match_buy_goods) {
            submitSelectedSkus();
        }
    }

    private void applyCheckAll(boolean allChecked) {
        int currentIndex = viewPager.getCurrentItem();
        MatchDetailListView currentList = pagerAdapter.getDetailListView(currentIndex);
        if (currentList != null) {
            currentList.setAllChecked(allChecked);
        }
    }

    private void toImContact() {
        // Without a login, the login page opens with its source and a millisecond transaction id;
        // otherwise the IM list opens.
        if (!MGUserManager.getInstance(getApplication()).isLogin()) {
            HashMap<String, String> intentParams = new HashMap<String, String>();
            intentParams.put("login_source", "login_chat_detail_commodity_top ");
            intentParams.put("login_transaction_id", System.currentTimeMillis() + "");
            MG2Uri.toUriAct(MatchGoodsAct.this, SchemeUtil.translateUrl(ILoginService.PageUrl.LOGIN),
                    intentParams);
        } else {
            MG2Uri.toUriAct(MatchGoodsAct.this, "go://imlist");
        }
    }
}
