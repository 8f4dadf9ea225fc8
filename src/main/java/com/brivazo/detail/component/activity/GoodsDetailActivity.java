/*
 * Shows one goods item. onCreate reads the item id and other parameters from the page URI,
 * setupViews builds the reusable views, and loadGoodsDetail requests the detail. The response is
 * merged with its embedded ESI JSON on a background executor, then bound on the UI thread by
 * bindGoodsDetail, which rebuilds the component column in a fixed order. goodsData, itemId and the
 * lazily created views are shared by every handler, so most handlers do nothing while goodsData is
 * still null. Bus events, the IM unread listener and the SKU popup's callbacks patch goodsData and
 * the affected views in place. A full rebuild and reload runs again only from onResume after a
 * refresh event, and loadGoodsDetail alone reruns when a countdown view fires its action.
 */
package com.brivazo.detail.component.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixronex.image.WebImageView;
import com.ixronex.image.url.ThumbnailHelper;
import com.ixronex.mgevent.MgEventHelper;
import com.ixronex.mgevent.intent.PrimaryEventIntent;
import com.ixronex.utils.CommonUtils;
import com.ixronex.utils.ScreenTools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bellano.activity.MGBaseAct;
import com.bellano.api.BaseApi;
import com.bellano.app.MGApp;
import com.bellano.model.MGBaseData;
import com.bellano.util.MG2Uri;
import com.bellano.view.PinkToast;
import com.brivazo.R;
import com.brivazo.android.executor.ExecutorFactory;
import com.brivazo.android.queue.QueuePriority;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.base.comservice.MGJComServiceManager;
import com.brivazo.base.comservice.api.IDetailService;
import com.brivazo.base.comservice.api.IIMService;
import com.brivazo.base.comservice.api.IIndexService;
import com.brivazo.base.comservice.api.ILoginService;
import com.brivazo.base.comservice.api.ITradeService;
import com.brivazo.base.data.FloatLayer;
import com.brivazo.base.utils.FloatLayerUtil;
import com.brivazo.base.utils.MGCinfoData;
import com.brivazo.base.utils.MGCinfoManager;
import com.brivazo.base.utils.init.MGInitConfig;
import com.brivazo.base.utils.social.MGSocialApiHelper;
import com.brivazo.base.view.AnimatePopupWindow;
import com.brivazo.collectionpipe.dispatch.BufferedCollectionPipe;
import com.brivazo.detail.common.view.DetialViewPager;
import com.brivazo.detail.common.view.GoodsSKUPopWindow;
import com.brivazo.detail.component.adapter.GoodsDetailPagerAdapter;
import com.brivazo.detail.component.e.CrossFadeDrawable;
import com.brivazo.detail.component.e.GradientBackground;
import com.brivazo.detail.component.e.GradientColors;
import com.brivazo.detail.component.e.ItemTrackCollector;
import com.brivazo.detail.component.e.SchemeUtil;
import com.brivazo.detail.component.e.ShareDataBuilder;
import com.brivazo.detail.component.view.BuyPanelView;
import com.brivazo.detail.component.view.DetailCommentView;
import com.brivazo.detail.component.view.DetailGallery;
import com.brivazo.detail.component.view.DetailGroupBuyInfoView;
import com.brivazo.detail.component.view.DetailInfoView;
import com.brivazo.detail.component.view.DetailServiceView;
import com.brivazo.detail.component.view.DetailTabView;
import com.brivazo.detail.component.view.DetailTagsView;
import com.brivazo.detail.component.view.EventNoticeView;
import com.brivazo.detail.component.view.GoodsBannerView;
import com.brivazo.detail.component.view.GoodsDetailMorePopupWindow;
import com.brivazo.detail.component.view.GoodsMatchView;
import com.brivazo.detail.component.view.GoodsTagsWindow;
import com.brivazo.detail.component.view.MarketAreaView;
import com.brivazo.detail.component.view.PromotionView;
import com.brivazo.detail.component.view.ShopView;
import com.brivazo.detail.component.view.TopBarView;
import com.brivazo.detail.component.view.component.DetailComponentLayout;
import com.brivazo.detail.component.view.component.StickyNavLayout;
import com.brivazo.detail.component.view.event.ActionListener;
import com.brivazo.detail.component.view.event.DetailCountDownView;
import com.brivazo.detail.component.view.event.DetailGroupBuyCDLayout;
import com.brivazo.detail.coreapi.api.DefaultGoodsApi;
import com.brivazo.detail.coreapi.data.DetailOnlineData;
import com.brivazo.detail.coreapi.data.DetailRecommendData;
import com.brivazo.detail.coreapi.data.DetailSkuData;
import com.brivazo.detail.coreapi.data.GoodsDetailData;
import com.brivazo.detail.coreapi.data.GoodsTagData;
import com.brivazo.detail.coreapi.data.GroupBuyData;
import com.brivazo.detail.coreapi.data.LinkImage;
import com.brivazo.detail.coreapi.data.LotteryResultData;
import com.brivazo.detail.coreapi.util.ShareUtil;
import com.brivazo.logupload.CollectionPipeProxy;
import com.brivazo.user.manager.MGUserManager;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.utils.PageTimingTracker;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品详情页
 */
public class GoodsDetailActivity extends MGBaseAct implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<DetialViewPager> {

    /**
     * Action strings passed from the buy panel to onBuyPanelAction. There, only ACTION_ADD_CART is
     * compared, to switch the SKU window into add-to-cart mode; every action is also logged and
     * given to the window as its page source.
     */
    public static final String ACTION_BUY = "buy";//直接购买
    public static final String ACTION_ADD_CART = "addCart";//加入购物车
    public static final String ACTION_PRESALE = "presale";//预售商品购买

    /**
     * Last bound detail. It is assigned only at the end of bindGoodsDetail, so it stays null until
     * the first successful load, and handlers that check it do nothing before then. Event handlers
     * and popup callbacks mutate its item and shop info in place rather than reloading.
     */
    protected GoodsDetailData goodsData;
    protected MGSocialApiHelper socialHelper;

    protected StickyNavLayout stickyNavLayout;
    protected DetailCommentView commentView;
    protected DetailTabView tabView;
    protected GoodsSKUPopWindow skuWindow;
    protected IIMService.IMNotifyListener imNotifyListener;
    /**
     * Parsed from the URI's index parameter in onCreate; a missing or non-numeric value leaves the
     * default 0. addGallery sets it to 0 again before handing it to the gallery.
     */
    protected int currentIndex;//图片预览当前index

    //加入购物车动画
    protected WebImageView cartAnimImage;
    /**
     * 详情数据更新后，需要刷新SKU窗口的数据
     */
    private boolean skuDataPending;
    /**
     * 整个页面根布局
     */
    protected RelativeLayout rootLayout;
    /**
     * 凑单标记，来自页面参数coudan
     */
    private boolean isCoudan;

    /**
     * Set by the first successful add to cart. Together with isCoudan and sendCoudanEvent, it
     * decides in finish whether the coudan_add_cart intent is posted to the event bus.
     */
    private boolean coudanCartAdded;
    /**
     * Starts true. It is cleared before finishing when navigating home or when this item's feed is
     * deleted, so those exits post no coudan event.
     */
    private boolean sendCoudanEvent = true;

    /**
     * One cross-fade drawable per top-bar icon, built by prepareCrossfadeDrawables; the
     * StickyNavLayout scroll listener sets the same level on each of them.
     */
    private CrossFadeDrawable[] transitionDrawables;
    /**
     * Holds the last lottery response, requested after a successful add to cart when the item's
     * red-packet switch is on.
     */
    private LotteryResultData lotteryResult;
    private TopBarView topBar;
    /**
     * Blends the top bar between the shadow and highlight color sets; its progress is driven by
     * the StickyNavLayout scroll listener.
     */
    private GradientBackground topBarAnimator;
    /**
     * Records timing marks in this order: request start in loadGoodsDetail, request end in the
     * success callback, and first frame at the end of bindGoodsDetail.
     */
    private PageTimingTracker pageLoadTracker;
    private BuyPanelView buyPanel;
    /**
     * Created in setupViews, so onClick and the top bar's second button depend on setupViews
     * having run first.
     */
    private GoodsDetailMorePopupWindow moreWindow;
    private GoodsTagsWindow tagsWindow;
    private DetailGallery gallery;
    private DetailInfoView infoView;
    private DetailCountDownView countDownView;
    private DetailTagsView tagsView;
    protected GoodsBannerView bannerView;
    private View dividerView;
    private EventNoticeView eventNoticeView;
    private PromotionView promotionView;
    private MarketAreaView marketAreaView;
    private GoodsMatchView matchView;
    private ShopView shopView;
    /**
     * Vertical host that buildComponents clears and refills on every bind. Its measured height is
     * also the scroll threshold for the top-bar fade.
     */
    private DetailComponentLayout componentLayout;

    //拼团
    private DetailGroupBuyCDLayout groupBuyCdLayout;
    private DetailGroupBuyInfoView groupBuyInfoView;
    private DetailServiceView serviceView;

    /**
     * True when the item's marks contain "good". It selects the activity theme and top bar style,
     * goes into the share data, and is part of the shop card validity check.
     */
    private boolean isLiangPin;
    /**
     * Never null after onCreate. bindGoodsDetail replaces it with the bound detail's iid, and
     * requests, bus filters and navigation URLs use it.
     */
    protected String itemId = "";
    /**
     * Raw cparam query value, reported together with the item id in onCreate.
     */
    private String cParam;
    /**
     * All URI query parameters. They are copied into the page event, then sent with every detail
     * request after index, fromFavList and ptp_from are removed.
     */
    protected Map<String, String> pageParams = new HashMap<>();

    /**
     * Set by a matching refresh_detail event received while the page was not resumed. onResume
     * then rebuilds and reloads once and clears it.
     */
    private boolean shouldRefresh;

    /**
     * 商品详情页ViewPager
     */
    private DetialViewPager viewPager;
    /**
     * Created once and reattached on each rebuild. It receives the item id and detail on bind, and
     * the detail again after recommendations arrive.
     */
    private GoodsDetailPagerAdapter pagerAdapter;

    /**
     * Fixed arguments for the recommendation request issued when the tab row scrolls into view.
     */
    private static final String RECOMMEND_PID = "12940";
    private static final String RECOMMEND_PAGE_SIZE = "12";
    /**
     * Makes the recommendation request fire at most once per setupViews call, because the scroll
     * listener sets it before requesting and setupViews resets it.
     */
    private boolean recommendLoaded;

    /**
     * Refreshes message icon visibility when the com.brivazo.cinfo action arrives; ignored until
     * setupViews has found the top bar.
     */
    @Subscribe
    public void onEvent(PrimaryEventIntent event) {
        if (event.getAction().equals("com.brivazo.cinfo") && topBar != null) {
            topBar.updateMessageVisibility();
        }
    }


    /**
     * Bus handler that patches goodsData in place. It returns early when there is no action, no
     * loaded detail, or the activity status is RESUME, so only events received while not resumed
     * take effect. Shop collect and uncollect update the mark and fan count of the matching shop.
     * add_fav and delete_fav with type 1 and this iid flip the favorite flag only when it differs.
     * delete_feed for this item closes the page.
     */
    @Subscribe
    public void onEvent(Intent intent) {
        if (intent == null || intent.getAction() == null || goodsData == null || mStatus == ACT_STATUS.RESUME) return;

        // A matching refresh only raises the flag; the reload itself happens in onResume. This
        // check is separate from the else-if chain below, so the chain is still evaluated.
        if (intent.getAction().equals("refresh_detail") && intent.getStringExtra("iid").equals(itemId)) {
            shouldRefresh = true;
        }
        if (intent.getAction().equals("event_collect_shop")) {
            if (goodsData.getShopInfo().shopId.equals(intent.getStringExtra("shopId"))) {
                if (shopView != null) {
                    goodsData.getShopInfo().isMarked = true;
                    shopView.setMarkBtn(goodsData.getShopInfo());
                    // The fan count is adjusted locally without refetching the shop, for example
                    // 41 becomes 42.
                    goodsData.getShopInfo().cFans = goodsData.getShopInfo().cFans + 1;
                    shopView.setFansAndSell(goodsData.getShopInfo().cFans, goodsData.getShopInfo().cSells);
                }
            }

        } else if (intent.getAction().equals("event_uncollect_shop")) {
            if (goodsData.getShopInfo().shopId.equals(intent.getStringExtra("shopId"))) {
                if (shopView != null) {
                    goodsData.getShopInfo().isMarked = false;
                    shopView.setMarkBtn(goodsData.getShopInfo());
                    // The guard keeps the count from going negative: a count of 0 stays 0 after
                    // uncollecting.
                    if (goodsData.getShopInfo().cFans > 0) {
                        goodsData.getShopInfo().cFans = goodsData.getShopInfo().cFans - 1;
                    }
                    shopView.setFansAndSell(goodsData.getShopInfo().cFans, goodsData.getShopInfo().cSells);
                }
            }

        } else if (intent.getAction().equals("add_fav")) {
            if ("1".equals(intent.getStringExtra("type")) && itemId.equals(intent
                    .getStringExtra("iid")) && buyPanel != null && !goodsData.getItemInfo().isFaved) {
                goodsData.getItemInfo().isFaved = true;
                buyPanel.setFavorited(goodsData.getItemInfo().isFaved);
            }
        } else if (intent.getAction().equals("delete_fav")) {
            if ("1".equals(intent.getStringExtra("type")) && itemId.equals(intent
                    .getStringExtra("iid")) && buyPanel != null && goodsData.getItemInfo().isFaved) {
                goodsData.getItemInfo().isFaved = false;
                buyPanel.setFavorited(goodsData.getItemInfo().isFaved);
            }
        } else if (intent.getAction().equals("delete_feed") && "1".equals(intent
                .getStringExtra("type")) && itemId.equals(intent.getStringExtra("iid"))) {
            // Cleared before finish so that finish does not post coudan_add_cart for a deleted
            // item.
            sendCoudanEvent = false;
            finish();
        }
    }

    /**
     * Order matters here. The URI parameters must be parsed before the union click report and the
     * page event. setupViews must create the views before loadGoodsDetail's callback binds into
     * them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pageLoadTracker = new PageTimingTracker(IDetailService.PageUrl.GOODS_DETAIL);
        setContentView(R.layout.activity_goods_detail);
        if (mUri != null) {
            itemId = mUri.getQueryParameter("iid");
            cParam = mUri.getQueryParameter("cparam");
            // Only the exact string "true" turns coudan mode on; any other value or a missing
            // parameter leaves it false.
            isCoudan = (mUri.getQueryParameter("coudan") != null) && mUri.getQueryParameter("coudan").equals("true");
            pageParams = CommonUtils.parseUrlParams(mUri.toString());

            // Integer.parseInt throws on a null or non-numeric value, and the empty catch leaves
            // currentIndex unchanged.
            try {//商品详情预览图片位置
                currentIndex = Integer.parseInt(mUri.getQueryParameter("index"));
            } catch (Exception e) {
            }
        }
        // getQueryParameter returns null when iid is absent. Normalizing to "" keeps later
        // itemId.equals calls from throwing and makes loadGoodsDetail show the parameter error
        // toast.
        if (itemId == null) {
            itemId = "";
        }
        DefaultGoodsApi.getInstance().reportUnionClick(itemId, cParam, MGUserManager.getInstance(getApplication()).getUid());

        //register unread message listener
        imNotifyListener = new IIMService.IMNotifyListener() {

            // Pushes the unread count to both badge holders; the null checks cover notifications
            // that arrive before setupViews has created them.
            @Override
            public void onUnreadNotify(int unreadCount) {
                if (topBar != null) {
                    topBar.setBadgeCount(unreadCount);
                }
                if (moreWindow != null) {
                    moreWindow.updateBadge(unreadCount);
                }
            }
        };
        ((IIMService) MGJComServiceManager.getComService("mgj_com_service_im")).addNotifyListener(imNotifyListener);

        // The page event gets a copy of the URI parameters taken before loadGoodsDetail removes
        // keys from pageParams.
        HashMap<String, Object> refData = new HashMap<>();
        if (pageParams != null) {
            refData.putAll(pageParams);
        }
        pageEvent(mPageUrl, mReferUrl, refData);

        setupViews();
        showProgress();
        loadGoodsDetail();
    }

    /**
     * Replaces each icon's two-layer TransitionDrawable with a CrossFadeDrawable over the same
     * layers, first layer at alpha 0xff and second at 0x00, so the scroll listener can fade
     * between them by level. The layers are mutated first so their alpha changes stay on these
     * instances instead of the shared drawable state. Each view must already hold a
     * TransitionDrawable, or the cast throws.
     */
    private void prepareCrossfadeDrawables(ImageView... imageViews) {
        if (imageViews == null || imageViews.length == 0) {
            return;
        }

        final int n = imageViews.length;
        transitionDrawables = new CrossFadeDrawable[n];
        for (int i = 0; i < n; ++i) {
            TransitionDrawable td = (TransitionDrawable) imageViews[i].getDrawable();

            Drawable drawable1 = td.getDrawable(0).mutate();
            drawable1.setAlpha(0xff);

            Drawable drawable2 = td.getDrawable(1).mutate();
            drawable2.setAlpha(0x00);

            transitionDrawables[i] = new CrossFadeDrawable(new Drawable[]{drawable1, drawable2});
            imageViews[i].setImageDrawable(transitionDrawables[i]);
        }
    }

    /**
     * Unregisters the listener added in onCreate so the IM service stops calling into this
     * activity, and stores an empty string under the zoom_watch_publish_name keeper key.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        ((IIMService) MGJComServiceManager.getComService("mgj_com_service_im")).removeNotifyListener(imNotifyListener);

        MGApp.sApp.putObjToKeeper("zoom_watch_publish_name", "");
    }


    @Override
    protected boolean needMGEvent() {
        return true;
    }

    /**
     * Every menu click dismisses the more window first. moreWindow must already exist, which
     * setupViews guarantees. The menu's items (GoodsDetailMorePopupWindow): the badged one opens
     * the chat list, "delete" (offered while on sale) puts the goods offline, "collect" online.
     */
    @Override
    public void onClick(View v) {
        // The popup is dismissed before any branch runs, including for view ids that match none of
        // the branches.
        moreWindow.dismiss();
        if (v.getId() == R.id.mgdt_more_menu_item_favorite) {
            openImList();
        } else if (v.getId() == R.id.mgdt_more_menu_item_share) {
            // Share is logged to three trackers before shareGoods runs with source id 0.
            MGVegetaGlass.instance().event("01017");
            BufferedCollectionPipe.getInstance().event("016000103", "type", "1");
            BufferedCollectionPipe.getInstance().event("000000016", "itemId", itemId);
            shareGoods(0);
        } else if (v.getId() == R.id.mgdt_more_menu_item_report) {
            BufferedCollectionPipe.getInstance().event("016000110");
            reportComplaint();
        } else if (v.getId() == R.id.mgdt_more_menu_item_collect) {
            putItemOnline();
        } else if (v.getId() == R.id.mgdt_more_menu_item_delete) {
            putItemOffline();
        } else if (v.getId() == R.id.mgdt_more_menu_item_edit) {
            editGoods();
        }

    }

    /**
     * With an empty itemId it only shows the parameter error toast. Otherwise it requests the
     * detail: on success the ESI merge runs on a DEFAULT-priority executor thread and binding
     * returns to the UI thread. On failure it only hides progress, so the previous views stay as
     * they were.
     */
    private void loadGoodsDetail() {
        //参数异常
        if (TextUtils.isEmpty(itemId)) {
            PinkToast.makeText(this, "页面参数异常", Toast.LENGTH_SHORT).show();
        } else {
            pageLoadTracker.markRequestStart();

            // These keys are dropped from what is sent with the detail request; the removal is
            // permanent for pageParams.
            pageParams.remove("index");
            pageParams.remove("fromFavList");
            pageParams.remove("ptp_from");
            DefaultGoodsApi.getInstance().requestGoodsDetail(1, itemId, pageParams, new ExtendableCallback() {
                @Override
                public void onSuccess(MGBaseData mgBaseData, Object o) {
                    onDetailLoaded(mgBaseData, (GoodsDetailData) o);
                }

                // Not an override. onSuccess forwards here with the result cast to
                // GoodsDetailData.
                public void onDetailLoaded(MGBaseData mgBaseData, final GoodsDetailData detail) {
                    pageLoadTracker.markRequestEnd();
                    ExecutorFactory.wrap(QueuePriority.DEFAULT).execute(new Runnable() {
                        @Override
                        public void run() {
                            // JSON parsing of the ESI string runs here on the worker thread, off
                            // the UI thread.
                            final GoodsDetailData merged = mergeEsiData(detail);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The activity may have finished while the request or merge
                                    // ran; in that case both binding and hideProgress are skipped.
                                    if (!isFinishing()) {
                                        bindGoodsDetail(merged);
                                        hideProgress();
                                    }
                                }
                            });
                        }
                    });
                }

                @Override
                public void onFailure(int code, String errorMsg) {
                    hideProgress();
                }
            });
        }
    }

    //setupViews and load data
    protected void setupViews() {
        // setupViews runs in onCreate and again for each deferred refresh in onResume. Resetting
        // the flag lets the rebuilt page request recommendations once more.
        recommendLoaded = false;

        rootLayout = (RelativeLayout) findViewById(R.id.pinky_id_rl_gd_root_view);
        // On a repeat call, the existing layout is removed from rootLayout and the pager's adapter
        // is cleared before being set again below. stickyNavLayout stays non-null, so creating it,
        // adding its scroll listener and adding it to the container happen only on the first call.
        if (stickyNavLayout != null && stickyNavLayout.getParent() != null) {
            rootLayout.removeView(stickyNavLayout);
            viewPager.setAdapter(null);
        }
        if (stickyNavLayout == null) {
            stickyNavLayout = new StickyNavLayout(this);
            stickyNavLayout.setOnScrollListener(new StickyNavLayout.OnScrollListener() {
                @Override
                public void onScroll(int scrollY) {
                    // The fade threshold is componentLayout's measured height, and progress
                    // reaches 1 at 70 percent of it. Example: height 1000 and scrollY 350 give
                    // progress 350 / 700 = 0.5 and level 5000. At scrollY 800, progress is about
                    // 1.14, so only the background animator is updated. Past 1000, neither is.
                    final int threshold = componentLayout.getMeasuredHeight();
                    final float scrollingFactor = 0.7f;
                    if (threshold >= scrollY) {
                        final float progress = scrollY / (threshold * scrollingFactor);
                        topBarAnimator.setProgress(progress);

                        //progress in [0,1]
                        if (progress >= 0 && progress <= 1) {
                            // Drawable levels run from 0 to 10000, so progress in [0, 1] maps
                            // linearly onto that range.
                            int level = (int) (progress * 10000);
                            for (CrossFadeDrawable d : transitionDrawables) {
                                d.setLevel(level);
                            }
                        }
                    }

                    // Recommendations load lazily once the tab row comes within the area above the
                    // buy panel. offset is the container height minus the panel height, and the
                    // request fires when scrollY reaches tabView.getTop() minus offset. Example:
                    // container 1800, panel 150 and tab top 2400 give a threshold of 2400 - 1650 =
                    // 750.
                    if (topBar != null && tabView != null && buyPanel != null) {
                        int offset = findViewById(R.id.pinky_id_fl_gd_stickynavlayout).getHeight() - buyPanel.getHeight();
                        int threshold1 = tabView.getTop() - offset;
                        if (stickyNavLayout.getScrollY() >= threshold1 && !TextUtils.isEmpty(itemId) && !recommendLoaded) {
                            // Set before the request so further scroll events send no duplicate,
                            // even if this request fails.
                            recommendLoaded = true;
                            DefaultGoodsApi.getInstance().requestRecommend(RECOMMEND_PID, itemId, RECOMMEND_PAGE_SIZE, new ExtendableCallback() {
                                @Override
                                public void onSuccess(MGBaseData mgBaseData, Object o) {
                                    onRecommendLoaded(mgBaseData, (DetailRecommendData) o);
                                }

                                public void onRecommendLoaded(MGBaseData mgBaseData, final DetailRecommendData recommend) {
                                    // A null result leaves the pager unchanged. Otherwise the
                                    // recommendations are stored on goodsData and the whole detail
                                    // is pushed to the adapter again.
                                    if (recommend != null) {
                                        goodsData.setRecommend(recommend.getRecommend());
                                        pagerAdapter.updateData(itemId, goodsData);
                                        pagerAdapter.notifyDataSetChanged();
                                    }
                                }

                                @Override
                                public void onFailure(int code, String errorMsg) {
                                }
                            });
                        }
                    }
                }
            });
            ((FrameLayout) findViewById(R.id.pinky_id_fl_gd_stickynavlayout))
                    .addView(stickyNavLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }

        cartAnimImage = (WebImageView) findViewById(R.id.goods_cart_animator);
        topBar = (TopBarView) findViewById(R.id.pinky_id_rl_gd_title_bar);
        // The first button goes home. The second opens the more menu anchored under the more icon,
        // shifted left by 72.5dp and up by 9dp.
        topBar.setOnClickButtonListener(new TopBarView.OnClickButtonListener() {

            @Override
            public void onFirstClick() {
                MGVegetaGlass.instance().event("01025");
                navigateHome();
            }

            @Override
            public void onSecondClick() {
                MGVegetaGlass.instance().event("01027");
                moreWindow.showAsDropDown(findViewById(R.id.pinky_id_ll_gd_more),
                        -ScreenTools.getInstance().dipToPx(72.5f),
                        -ScreenTools.getInstance().dipToPxInt(9));
            }
        });
        // A new animator is created and attached to the same top bar on every setupViews call.
        topBarAnimator = new GradientBackground(GradientColors.shadowColors(), GradientColors.highlightColors());
        topBarAnimator.attachTo(topBar);
        // All four icons receive the same level from the scroll listener, so their order here does
        // not affect the fade.
        prepareCrossfadeDrawables((ImageView) topBar.findViewById(R.id.pinky_id_iv_gd_tb_share),
                (ImageView) topBar.findViewById(R.id.pinky_id_iv_gd_tb_msg),
                (ImageView) topBar.findViewById(R.id.pinky_id_iv_gd_tb_back),
                (ImageView) topBar.findViewById(R.id.pinky_id_ll_gd_more));

        buyPanel = (BuyPanelView) findViewById(R.id.goods_buy_panel);
        buyPanel.setVisibility(View.VISIBLE);
        // The buttons keep this placeholder state until bindGoodsDetail calls buyPanel.setData
        // with real item data.
        buyPanel.updateButtonState(-1, 0);//初始化商品状态

        buyPanel.setOnButtonClickListener(new BuyPanelView.OnButtonClickListener() {

            @Override
            public void onButtonClick(String action) {
                // Every buy panel button goes through onBuyPanelAction, which opens or bypasses
                // the SKU window.
                onBuyPanelAction(action);
            }
        });

        // A new menu is built on every setupViews call, and this activity's onClick handles all
        // six of its item listeners. The transparent background, together with focusable and
        // outside-touchable, lets a touch outside close the popup.
        moreWindow = new GoodsDetailMorePopupWindow(this);
        moreWindow.setBackgroundDrawable(new ColorDrawable(0));
        moreWindow.setFocusable(true);
        moreWindow.setOutsideTouchable(true);
        moreWindow.setOnShareClickListener(this);
        moreWindow.setOnFavoriteClickListener(this);
        moreWindow.setOnReportClickListener(this);
        moreWindow.setOnEditClickListener(this);
        moreWindow.setOnDeleteClickListener(this);
        moreWindow.setOnCollectClickListener(this);

        //try to init tab and components
        initTabAndComponents();

        // The pager lives inside stickyNavLayout, so it can only be looked up after the layout
        // exists.
        viewPager = (DetialViewPager) stickyNavLayout.findViewById(R.id.detail_viewpager);
        viewPager.setOffscreenPageLimit(0);
        // The same adapter instance is reused across rebuilds and reattached here after the
        // earlier setAdapter(null).
        if (pagerAdapter == null) {
            pagerAdapter = new GoodsDetailPagerAdapter(getFragmentManager());
        }
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Finds componentLayout and tabView only once. A tab tap on the page already shown notifies
     * the adapter; a tap on another tab moves the pager, and the pager's listener set in
     * bindGoodsDetail keeps the tab position in step with swipes.
     */
    protected void initTabAndComponents() {
        if (componentLayout == null) {
            componentLayout = (DetailComponentLayout) findViewById(R.id.pinky_id_lv_gd_lvroot);
        }
        if (tabView == null) {
            tabView = (DetailTabView) findViewById(R.id.pinky_id_tabview_gd_tabview);
            tabView.setOnPositionChangeListener(new DetailTabView.OnPositionChangeListener() {
                @Override
                public void onPositionChanged(int pos, String tabName) {
                    BufferedCollectionPipe.getInstance().event("016000104", "tableName", tabName);
                    if (viewPager.getCurrentItem() == pos) {
                        pagerAdapter.notifyTabSelected(pos);
                    } else {
                        viewPager.setCurrentItem(pos);
                    }
                }
            });
        }
        // Hidden on every setup call until bindGoodsDetail makes it visible, so a rebuild does not
        // show the previous item's layout while loading.
        stickyNavLayout.setVisibility(View.GONE);//hide container until data loaded

        // Pre-creates the gallery, comment and shop views that are reused across binds; adding
        // them to the layout happens in buildComponents.
        setupComponents();
    }

    /**
     * Overlays fresher fields from the detail's embedded ESI JSON onto the detail. A parse
     * exception returns the detail unchanged, and fields are copied only when the parsed status
     * code is 1001. It covers item state, prices, flags, discount and switch fields, group buying,
     * event, SKU and float layer data, and a missing shop section clears isMarked. It mutates and
     * returns the same object.
     */
    private GoodsDetailData mergeEsiData(GoodsDetailData detailData) {
        String esiData = detailData.getEsi();
        GoodsDetailData.ESIData esi;
        try {
            esi = BaseApi.getInstance().getGson().fromJson(esiData, GoodsDetailData.ESIData.class);
        } catch (Exception ex) {
            return detailData;
        }

        if (esi != null && esi.status != null && esi.status.code == 1001) {
            detailData.getItemInfo().state = esi.getResult().getItemInfo().state;
            detailData.getItemInfo().price = esi.getResult().getItemInfo().price;
            detailData.getItemInfo().oldPrice = esi.getResult().getItemInfo().oldPrice;
            detailData.getItemInfo().isSelf = esi.getResult().getItemInfo().isSelf;
            detailData.getItemInfo().isFaved = esi.getResult().getItemInfo().isFaved;
            detailData.getItemInfo().addCartTips = esi.getResult().getItemInfo().addCartTips;
            detailData.getItemInfo().saleType = esi.getResult().getItemInfo().saleType;
            detailData.getItemInfo().discount = esi.getResult().getItemInfo().discount;
            detailData.getItemInfo().discountBgColor = esi.getResult().getItemInfo().discountBgColor;
            detailData.getItemInfo().discountDesc = esi.getResult().getItemInfo().discountDesc;
            detailData.getItemInfo().inActivity = esi.getResult().getItemInfo().inActivity;
            detailData.getItemInfo().redPacketsSwitch = esi.getResult().getItemInfo().redPacketsSwitch;//红包开关
            detailData.groupBuying = esi.getResult().groupBuying; //拼团信息更新
            detailData.setEventInfo(esi.getResult().getEventInfo());
            detailData.setSkuInfo(esi.getResult().getSkuInfo());
            if (esi.getResult().getShopInfo() != null) {
                detailData.getShopInfo().isMarked = esi.getResult().getShopInfo().isMarked;
            } else {
                detailData.getShopInfo().isMarked = false;
            }
            detailData.setFloatLayer(esi.getResult().getFloatLayer());
        }

        return detailData;
    }

    /**
     * Binds a merged detail on the UI thread and relies on setupViews having created every view it
     * touches. itemId is taken from the data before the components and pager use it. goodsData is
     * assigned only at the end, and skuDataPending is raised so the next SKU window opening
     * reloads the new SKU data.
     */
    protected void bindGoodsDetail(GoodsDetailData data) {
        if (data == null || isFinishing()) {
            return;
        }

        stickyNavLayout.setVisibility(View.VISIBLE);
        itemId = data.getItemInfo().iid;
        isLiangPin = hasGoodMark(data);
        setTheme(isLiangPin ? R.style.GoodActivityTheme : R.style.baseAppThemeWithoutTranslucent);

        topBar.setIsLiangPin(isLiangPin);
        topBar.setData(data.getTopbar().img, data.getTopbar().link);
        moreWindow.resetItems(data.getItemInfo().state);
        buyPanel.setData(data.getItemInfo(), itemId, data.getShopInfo().shopUrl);//底部的加收藏，买状态
        tabView.resetTabs();//重新设置tab
        buildComponents(data);

        // The adapter gets the new data before the tab is reset to 0. The page-change listener is
        // replaced on each bind so swipes move the tab highlight.
        pagerAdapter.updateData(itemId, data);
        //reset tab view position
        tabView.setPosition(0);
        viewPager.setOnPageChangeListener(new DetialViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                tabView.setPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Float layer handling has two steps. For the three detail layer types, when
        // FloatLayerUtil.enableShowLyf allows it, the materials are pre-downloaded. For the STOP
        // type only, the animated popup is also shown 3000 ms later at the bottom right of the
        // window.
        final GoodsDetailData.FloatLayer layer = data.getFloatLayer();

        if ((layer.type == GoodsDetailData.FloatLayer.FLOATLAYER_TYPE_DETAIL_STOP
                || layer.type == GoodsDetailData.FloatLayer.FLOATLAYER_TYPE_DETAIL_S
                || layer.type == GoodsDetailData.FloatLayer.FLOATLAYER_TYPE_DETAIL_C_CUP)
                && FloatLayerUtil.enableShowLyf("detail_date_liyifeng", layer.isShow,
                MGInitConfig.getInstance().getMtCfg().get("lyflayer_switch"))) {
            ArrayList<FloatLayer.Material> materials = new ArrayList<FloatLayer.Material>();
            if (!layer.getMaterials().isEmpty()) {
                // The thumbnail size is computed from the first material, fitted to half the
                // screen width, and every material reuses that height and width.
                ThumbnailHelper.Result result = ThumbnailHelper.thumbnailByHeight(this, layer.getMaterials().get(0),
                        ScreenTools.getInstance().getScreenWidth() / 2);
                for (String url : layer.getMaterials()) {
                    materials.add(new FloatLayer.Material(url, result.getHeight(), result.getWidth()));
                }
                AnimatePopupWindow.preDownloadBitmap(materials);
            }
        }

        if (layer.type == GoodsDetailData.FloatLayer.FLOATLAYER_TYPE_DETAIL_STOP
                && FloatLayerUtil.enableShowLyf("detail_date_liyifeng", layer.isShow,
                MGInitConfig.getInstance().getMtCfg().get("lyflayer_switch"))) {
            stickyNavLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again after the delay because the activity may have finished in the
                    // meantime.
                    if (isFinishing() || layer.getMaterials().isEmpty()) {
                        return;
                    }
                    ArrayList<FloatLayer.Material> materials = new ArrayList<FloatLayer.Material>();
                    ThumbnailHelper.Result result = ThumbnailHelper.thumbnailByHeight(GoodsDetailActivity.this, layer
                                    .getMaterials().get(0),
                            ScreenTools.getInstance().getScreenWidth() / 2);
                    for (String url : layer.getMaterials()) {
                        materials.add(new FloatLayer.Material(url, result.getHeight(), result.getWidth()));
                    }
                    AnimatePopupWindow animatePopupWindow = new AnimatePopupWindow(GoodsDetailActivity.this,
                            materials, layer.duration,
                            400, layer.link, ScreenTools.getInstance().getScreenWidth() / 2);
                    animatePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
                    // The shown mark is recorded only when the popup actually displayed.
                    if (animatePopupWindow.hasShown()) {
                        FloatLayerUtil.showLiyifeng("detail_date_liyifeng");
                    }
                }
            }, 3000);
        }
        // showSkuWindow consumes this flag; if a window already exists, it is then reloaded with
        // this detail's SKU data.
        skuDataPending = true;
        goodsData = data;
        pageLoadTracker.markFirstFrame();
    }

    private void navigateHome() {
        MGVegetaGlass.instance().event("01025");
        MGVegetaGlass.instance().event("0x0300001c");
        Intent intent = new Intent();
        Uri uri = Uri.parse(IIndexService.PageUrl.INDEX.replace("mgj://", "mgjclient://"));
        intent.setData(uri);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        sendCoudanEvent = false;

        finish();
        startActivity(intent);
    }

    /**
     * Logged-out users are sent to the login page with a source tag and the current time in
     * milliseconds as transaction id; logged-in users go straight to the IM list.
     */
    private void openImList() {
        MGVegetaGlass.instance().event("01002");
        if (!MGUserManager.getInstance(getApplication()).isLogin()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("login_source", "login_chat_detail_commodity_top ");
            map.put("login_transaction_id", System.currentTimeMillis() + "");
            MG2Uri.toUriAct(GoodsDetailActivity.this, SchemeUtil.translateUrl(ILoginService.PageUrl.LOGIN), map);
        } else {
            MGVegetaGlass.instance().event("0x00000003");
            MG2Uri.toUriAct(GoodsDetailActivity.this, "go://imlist");
        }
    }


    /**
     * An IllegalStateException from the base back handling is caught and ignored, leaving the page
     * where it is.
     */
    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
        }
    }

    /**
     * Only a RESULT_OK for request code 256 is handled here, by calling openBill on the SKU
     * window; every other result goes to the base class. A matching result with no SKU window does
     * nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (RESULT_OK != resultCode || requestCode != 256) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (skuWindow != null) {
            skuWindow.openBill();
        }
    }

    /**
     * Countdowns resume here and pause in onStop, so they tick only while the page is visible;
     * both views are created lazily by bind and may still be null.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (countDownView != null) {
            countDownView.onResume();
        }
        if (groupBuyCdLayout != null) {
            groupBuyCdLayout.resume();//倒计时resume
        }
    }

    /**
     * Reads the unread count from the IM service and applies it to both badges. Then, if a refresh
     * event arrived while the page was not resumed, it rebuilds the views and reloads the detail
     * once before the base onResume runs.
     */
    @Override
    public void onResume() {
        if (topBar != null) {
            topBar.updateMessageVisibility();
        }
        int msgCount = ((IIMService) MGJComServiceManager.getComService("mgj_com_service_im")).getUnreadCount();
        if (topBar != null) {
            topBar.setBadgeCount(msgCount);
        }
        if (moreWindow != null) {
            moreWindow.updateBadge(msgCount);
        }

        if (shouldRefresh) {
            setupViews();
            showProgress();
            loadGoodsDetail();
            shouldRefresh = false;
        }
        super.onResume();
    }

    /**
     * Pauses countdowns, closes open popups with any exception ignored, then drops this page's
     * collection references and reports collected item tracking before the base onStop.
     */
    @Override
    public void onStop() {
        if (countDownView != null) {
            countDownView.onPause();
        }
        if (groupBuyCdLayout != null) {
            groupBuyCdLayout.pause();//倒计时pause
        }
        try {
            dismissPopups();
        } catch (Exception e) {
        }
        CollectionPipeProxy.getInstance().removeRefs(mPageUrl);

        ItemTrackCollector.getInstance().reportAndClear(mPageUrl);
        super.onStop();
    }

    private void dismissPopups() {
        if (skuWindow != null) {
            skuWindow.dismiss();
        }

        if (moreWindow != null) {
            moreWindow.dismiss();
        }
    }

    //举报商品
    private void reportComplaint() {
        // Opens the complaint page with the item id appended as reportId; does nothing before a
        // detail has loaded.
        if (goodsData != null) {
            MGVegetaGlass.instance().event("01023");
            MG2Uri.toUriAct(GoodsDetailActivity.this, "http://www.shop.example/antispam_complain_report/reason?appKey=YOUR_APP_KEY&modelId=11&reportId=" + itemId);
        }
    }

    /**
     * Requests that the item go online. On success it shows the server message and applies the
     * returned state to the buy panel, the more menu and goodsData, so later menu resets see the
     * new state. isSelf is passed for both showItems flags. On failure it only hides progress.
     */
    private void putItemOnline() {
        if (goodsData != null) {
            showProgress();
            DefaultGoodsApi.getInstance().requestOnlineItem(itemId, new ExtendableCallback() {
                @Override
                public void onSuccess(MGBaseData mgBaseData, Object o) {
                    onItemStatusChanged(mgBaseData, (DetailOnlineData) o);
                }

                public void onItemStatusChanged(MGBaseData mgBaseData, DetailOnlineData online) {
                    if (!isFinishing()) {
                        hideProgress();
                        PinkToast.makeText(GoodsDetailActivity.this, online.msg, Toast.LENGTH_SHORT).show();
                        // The buy panel and menu receive the new state before goodsData is
                        // updated; both take sale type and isSelf from goodsData.
                        buyPanel.updateButtonState(online.state, goodsData.getItemInfo().saleType);
                        moreWindow.showItems(goodsData.getItemInfo().isSelf, goodsData.getItemInfo().isSelf, online.state);
                        goodsData.getItemInfo().state = online.state;
                    }
                }

                @Override
                public void onFailure(int code, String errorMsg) {
                    hideProgress();
                }
            });
        }
    }

    /**
     * Same flow as putItemOnline but with the offline request; the response is read as the same
     * DetailOnlineData type.
     */
    private void putItemOffline() {
        if (goodsData != null) {
            showProgress();
            DefaultGoodsApi.getInstance().requestOfflineItem(itemId, new ExtendableCallback() {
                @Override
                public void onSuccess(MGBaseData mgBaseData, Object o) {
                    onItemStatusChanged(mgBaseData, (DetailOnlineData) o);
                }

                public void onItemStatusChanged(MGBaseData mgBaseData, DetailOnlineData offline) {
                    if (!isFinishing()) {
                        hideProgress();
                        PinkToast.makeText(GoodsDetailActivity.this, offline.msg, Toast.LENGTH_SHORT).show();
                        buyPanel.updateButtonState(offline.state, goodsData.getItemInfo().saleType);
                        moreWindow.showItems(goodsData.getItemInfo().isSelf, goodsData.getItemInfo().isSelf, offline.state);
                        goodsData.getItemInfo().state = offline.state;
                    }
                }

                @Override
                public void onFailure(int code, String errorMsg) {
                    hideProgress();
                }
            });
        }
    }

    //编辑商品
    private void editGoods() {
        // Opens the goods editor through the app scheme, with the item id and the edit and goods
        // flags in the query.
        if (goodsData != null) {
            MGVegetaGlass.instance().event("01019");
            if (goodsData != null) {
                MG2Uri.toUriAct(this, SchemeUtil.APP_SCHEME_PREFIX + "post/editgoods?iid=" + itemId + "&isEdit=" + "true&isGoods=true");
            }
        }
    }

    /**
     * Starts the SKU flow for any action once a detail and an item id exist, using the first top
     * image, or "" when there is none. After showSkuWindow creates or refreshes the window, it is
     * configured for this action. If canSkipSelection is true, the default SKU is chosen without
     * showing the window. Example: op "addCart" sets add-to-cart mode true, while "buy" sets it
     * false.
     */
    protected void onBuyPanelAction(String op) {
        // 点击了底部的直接购买及加入购物车按钮
        MGVegetaGlass.instance().event("0x03000015", "params", op);
        if (goodsData != null && !TextUtils.isEmpty(itemId)) {
            showSkuWindow(goodsData.getSkuInfo(), itemId, goodsData.getSkuInfo().defaultPrice,
                    goodsData.getShopInfo().shopId, goodsData.getShopInfo().name,
                    goodsData.getItemInfo().getTopImages().size() > 0 ? goodsData.getItemInfo().getTopImages().get(0) : "", op);

            // skuWindow stays null while no detail with SKU data has been passed to showSkuWindow,
            // and then nothing opens.
            if (skuWindow != null) {
                skuWindow.setPtp(getPtpUrl());
                skuWindow.setBillFrom(0);
                skuWindow.setAddToCartMode(ACTION_ADD_CART.equals(op));
                skuWindow.setPageSource(op);

                //设置限购标志
                skuWindow.setLimitOne(goodsData.getItemInfo().saleType == 1);

                if (skuWindow.canSkipSelection()) {
                    skuWindow.selectDefaultSku();

                } else {
                    skuWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                    showShadowView();
                }
            }
        }
    }

    /**
     * Creates the SKU window on first use and attaches its dismiss, stock-change and add-to-cart
     * listeners. Later calls reuse it, and reload its data and reset the selection only when
     * skuDataPending shows a new detail was bound. The flag is cleared whenever detailSku is
     * non-null; a null detailSku changes nothing.
     */
    protected void showSkuWindow(DetailSkuData detailSku, String itemId, String defaultPrice,
                                 String shopID, String shopName, String defaultImage, String mode) {

        if (detailSku != null) {
            if (skuWindow == null) {
                skuWindow = new GoodsSKUPopWindow(this, detailSku, itemId, shopID,
                        shopName, defaultImage, mode, goodsData.getItemInfo().saleType == 1);
                skuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        hideShadowView();
                    }
                });

                //注册库存变化的监听
                skuWindow.setStockChangeListener(new GoodsSKUPopWindow.OnStockChangeListener() {
                    @Override
                    public void onStockChanged(String stockId) {
                        // Shows the float layer at once only when all of these hold: the selected
                        // stock id is non-null and listed in the layer's SKU ids, the layer is the
                        // C_CUP or S type, enableShowLyf allows it, and materials exist.
                        final GoodsDetailData.FloatLayer floatLayer = goodsData.getFloatLayer();
                        if (stockId != null
                                && ((floatLayer.type == GoodsDetailData.FloatLayer.FLOATLAYER_TYPE_DETAIL_C_CUP
                                //detail page with s layer
                                || floatLayer.type == GoodsDetailData.FloatLayer.FLOATLAYER_TYPE_DETAIL_S))
                                && FloatLayerUtil.enableShowLyf("detail_date_liyifeng", floatLayer.isShow,
                                MGInitConfig.getInstance().getMtCfg().get("lyflayer_switch"))
                                && floatLayer.getSkuIds().contains(stockId)
                                && !floatLayer.getMaterials().isEmpty()) {

                            ArrayList<FloatLayer.Material> materials = new ArrayList<FloatLayer.Material>();
                            ThumbnailHelper.Result result = ThumbnailHelper.thumbnailByHeight(GoodsDetailActivity.this, floatLayer
                                            .getMaterials().get(0),
                                    ScreenTools.getInstance().getScreenWidth() / 2);
                            for (String url : floatLayer.getMaterials()) {
                                materials.add(new FloatLayer.Material(url, result.getHeight(), result.getWidth()));
                            }
                            AnimatePopupWindow animatePopupWindow = new AnimatePopupWindow(GoodsDetailActivity.this,
                                    materials, floatLayer.duration, 400, floatLayer.link,
                                    ScreenTools.getInstance().getScreenWidth() / 2);
                            animatePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.RIGHT, 0, 0);

                            if (animatePopupWindow.hasShown()) {
                                FloatLayerUtil.showLiyifeng("detail_date_liyifeng");
                            }
                        }
                    }
                });
                //注册加入购物车回调,购物车的小圆点更新
                skuWindow.setAddCartListener(new GoodsSKUPopWindow.OnAddCartListener() {

                    @Override
                    public void onCartAdded(boolean success, final int cartCount, final String stockId,
                                            final int quantity, boolean isFollowed, String
                                                    floatLayerData) {
                        // Callbacks that arrive while the activity is finishing are ignored.
                        if (isFinishing()) {
                            return;
                        }

                        // On success, coudan state is recorded, and coudan mode also registers the
                        // stock with the trade service. When the red-packet switch is on, a
                        // lottery request is sent and its result stored in lotteryResult.
                        if (success) {
                            coudanCartAdded = true;
                            if (isCoudan) {
                                ITradeService tradeService = (ITradeService) MGJComServiceManager.getComService("mgj_com_service_trade");
                                tradeService.addNewSku2Coudan(goodsData.getShopInfo().userId, GoodsDetailActivity.this.itemId, stockId, quantity);
                                tradeService.addStockId2CoudanSelectedList(stockId);
                            }
                            if (goodsData != null && goodsData.getItemInfo().redPacketsSwitch) {
                                DefaultGoodsApi.getInstance().requestLottery(new ExtendableCallback() {
                                    @Override
                                    public void onSuccess(MGBaseData mgBaseData, Object o) {
                                        onLotteryLoaded(mgBaseData, (LotteryResultData) o);
                                    }

                                    public void onLotteryLoaded(MGBaseData mgBaseData, LotteryResultData lottery) {
                                        lotteryResult = lottery;
                                    }

                                    @Override
                                    public void onFailure(int code, String errorMsg) {
                                    }
                                });
                            }
                        }

                        // Following the shop while adding to cart is mirrored the same way as the
                        // collect-shop event: mark set and fan count plus one, only when not
                        // already marked.
                        if (isFollowed && goodsData != null && shopView != null && !goodsData.getShopInfo().isMarked) {
                            goodsData.getShopInfo().isMarked = true;
                            shopView.setMarkBtn(goodsData.getShopInfo());
                            goodsData.getShopInfo().cFans = goodsData.getShopInfo().cFans + 1;
                            shopView.setFansAndSell(goodsData.getShopInfo().cFans, goodsData.getShopInfo().cSells);
                        }

                        //播放购物车动画
                        cartAnimImage.bringToFront();
                        // The animation below runs whether or not the add succeeded. It shows the
                        // current SKU image, sized for an 80dp width.
                        cartAnimImage.setDefaultResId(R.drawable.bg_rounded_image_default);
                        WebImageView.ImageParams params = WebImageView.getUrlMatchWidthResult(GoodsDetailActivity.this, skuWindow.getCurrentImage(),
                                ScreenTools.getInstance().dipToPxInt(80));
                        cartAnimImage.setCircleImageUrl(params.getMatchUrl());

                        skuWindow.hideProgress();
                        cartAnimImage.setVisibility(View.VISIBLE);
                        Animation animation = AnimationUtils.loadAnimation(GoodsDetailActivity.this, R.anim.cart_in_out);
                        cartAnimImage.startAnimation(animation);
                        animation.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // When the animation ends, the image is hidden and the shared
                                // cinfo's cart count is replaced with the count from this
                                // callback, then stored back through updateCinfo.
                                cartAnimImage.setVisibility(View.GONE);
                                MGCinfoData minfo = MGCinfoManager.getInstance().getCurrentCinfo();
                                if (minfo != null) {
                                    minfo.getResult().cCartCount = cartCount;
                                    MGCinfoManager.getInstance().updateCinfo(minfo);
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                });
            } else {
                // Reuse path. Data is reloaded only when a new detail was bound since the last
                // opening; otherwise the user's previous selection is kept.
                if (skuDataPending) {
                    skuWindow.setDetailSku(detailSku);
                    skuWindow.setItemInfoId(itemId);
                    skuWindow.setDefaultPrice(defaultPrice);
                    skuWindow.setShopID(shopID);
                    skuWindow.setShopName(shopName);
                    skuWindow.setDefaultImage(defaultImage);
                    skuWindow.resetSelection();
                }

            }
            skuDataPending = false;
        }
    }

    /**
     * Shares the image the gallery currently shows. It needs a loaded detail with at least one top
     * image, and it does nothing when the gallery page index is past the end of the image list.
     * The image size is computed for the full screen width. sourceId is passed through: 0 from the
     * menu, a fixed id from the info view's share button.
     */
    protected void shareGoods(int sourceId) {
        if (!isFinishing() && goodsData != null && goodsData.getItemInfo().getTopImages().size() != 0) {
            int currentPosition = gallery.getCurrentPage();
            if (currentPosition < goodsData.getItemInfo().getTopImages().size()) {
                MGVegetaGlass.instance().event("18008");
                if (socialHelper == null) {
                    socialHelper = new MGSocialApiHelper();
                }
                String url = goodsData.getItemInfo().getTopImages().get(currentPosition);
                WebImageView.ImageParams imageParams = WebImageView.getUrlMatchWidthResult(this, url, ScreenTools.getInstance().getScreenWidth());
                socialHelper.toShare(this,
                        ShareDataBuilder.buildShareData(goodsData, isLiangPin, url, imageParams.getHeight(), imageParams.getWidth()),
                        findViewById(R.id.pinky_id_rl_gd_root_view), ShareUtil.appendShareTypes(false, true), sourceId);
            }
        }
    }

    /**
     * Pulling down on the gallery closes the page with a fade-out instead of reloading. The
     * gallery's refresh state is completed first.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<DetialViewPager> refreshView) {
        if (!isFinishing()) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    gallery.onRefreshComplete();
                }
            });

            finish();

            overridePendingTransition(0, R.anim.fadeout);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<DetialViewPager> refreshView) {

    }

    /**
     * Posts coudan_add_cart on the event bus only in coudan mode, after at least one successful
     * add, and when no exit path has cleared sendCoudanEvent. Every finish call in this class goes
     * through this check.
     */
    @Override
    public void finish() {
        if (isCoudan && coudanCartAdded && sendCoudanEvent) {
            Intent intent = new Intent("coudan_add_cart");
            MgEventHelper.getBus().post(intent);
        }
        super.finish();
    }

    private static final String KEY_LUCKY_POPUPWINDOW = "key_daily_event11_lucky_popupwindow";
    private static final String KEY_TIPS_POPUPWINDOW = "key_daily_event11_tips_popupwindow";
    private static final String MARK_GOOD = "good";


    /**
     * True when the item's marks list contains the string "good".
     */
    private boolean hasGoodMark(GoodsDetailData goodsDetailData) {
        return goodsDetailData.getItemInfo().getMarks().contains(MARK_GOOD);
    }

    ////////////////////////创建组件//////////////////////////////

    private void setupComponents() {
        // Only creates the views that are reused across binds; adding them to the layout happens
        // in buildComponents.
        ensureGallery();
        ensureCommentView();
        ensureShopView();//这几个view是复用的
    }

    /**
     * Clears componentLayout and re-adds the sections; the order of the addView calls is the
     * on-screen order. A group-buy detail replaces the countdown and info view with the group-buy
     * views and their own background. Both branches then add tags, banners, a 10dp divider, event
     * notice, promotion, market area, matches, rates and shop, each only when it has data.
     */
    private void buildComponents(GoodsDetailData data) {
        componentLayout.removeAllViews();
        addGallery(data.getItemInfo());//组件按添加顺序排列
        final boolean hasGroupBuy = addGroupBuyViews(data);
        int bgStyle = 0;
        if (hasGroupBuy) {//拼团
            bgStyle = R.drawable.detail_page_item_bg_gb;
        } else {
            addCountDown(data.getEventInfo());//如果有countdown就显示，否则移除
            addInfoView(data);
            bgStyle = R.drawable.detail_page_item_bg;
        }
        addTagsView(data.getItemTags(), bgStyle);//商品标签
        addBannerView(data.getItemInfo().goodsBanners);//商品列表banner

        //divider
        if (dividerView == null) {
            dividerView = new View(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    ScreenTools.getInstance().dipToPx(10.0f));
            dividerView.setLayoutParams(lp);
        }
        componentLayout.addView(dividerView);
        addEventNotice(data);
        addPromotionView(data, bgStyle);
        addMarketArea(data.getMartArea());
        // The divider is visible only when a section after it is shown. With group buying, the
        // promotion view was already added above the divider, so it is left out of this check.
        if ((eventNoticeView != null && eventNoticeView.isShown())
                || (!hasGroupBuy && promotionView != null && promotionView.isShown())
                || (marketAreaView != null && marketAreaView.isShown())) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
        }
        addMatchView(data.getCollcationSet());
        addRateView(data.getRate());
        addShopView(data.getShopInfo());
    }

    /**
     * Registering this activity as the pull listener routes the gallery's pull-down to
     * onPullDownToRefresh, which closes the page.
     */
    private void ensureGallery() {
        if (gallery == null) {
            gallery = new DetailGallery(this);
            gallery.setOnRefreshListener(this);
        }
    }

    /**
     * Only items with top images get a gallery, and the preview index given to it is reset to 0 on
     * each bind.
     */
    private void addGallery(GoodsDetailData.ItemInfo itemInfo) {
        if (DetailGallery.hasTopImages(itemInfo)) {
            ensureGallery();

            currentIndex = 0;

            gallery.setDetailData(itemInfo, currentIndex);
            componentLayout.addView(gallery);
        }
    }

    /**
     * Group-buy mode needs both group buying data and a non-zero event countdown. Example: group
     * buying present with countdown 0 returns false, so the normal countdown and info view are
     * built instead. When true, it adds the countdown layout, the info, service and promotion
     * views in that order; the countdown layout reloads the detail when its action fires.
     */
    private boolean addGroupBuyViews(GoodsDetailData data) {
        final GroupBuyData groupBuying = data.groupBuying;
        final GoodsDetailData.EventInfo eventInfo = data.getEventInfo();
        final boolean hasEventInfo = eventInfo != null && eventInfo.countdown != 0;
        final boolean isGroupBuying = groupBuying != null && hasEventInfo;

        if (isGroupBuying) {

            if (groupBuyCdLayout == null) {
                groupBuyCdLayout = new DetailGroupBuyCDLayout(this);
                groupBuyCdLayout.setCountDownListener(new ActionListener() {
                    @Override
                    public void onAction() {
                        showProgress();
                        loadGoodsDetail();
                    }
                });
            }
            groupBuyCdLayout.setPrice(groupBuying.lowPrice, groupBuying.highPrice,
                    groupBuying.oldPrice, data.getItemInfo().discountDesc);
            groupBuyCdLayout.setCountdown(eventInfo.countdownTitle, eventInfo.countdown);
            componentLayout.addView(groupBuyCdLayout);

            if (groupBuyInfoView == null) {
                groupBuyInfoView = new DetailGroupBuyInfoView(this);
            }
            groupBuyInfoView.setData(data);
            componentLayout.addView(groupBuyInfoView);

            if (serviceView == null) {
                serviceView = new DetailServiceView(this);
            }
            serviceView.setMainService(groupBuying.icon, groupBuying.desc);
            serviceView.setServices(data.getShopInfo().getServices());
            componentLayout.addView(serviceView);

            addPromotionView(data, R.drawable.detail_page_item_bg_gb);

        }
        return isGroupBuying;
    }

    /**
     * The countdown lives inside the gallery, not componentLayout. It is attached once, detached
     * from the gallery when a new detail has no countdown, and reloads the detail when its action
     * fires.
     */
    private void addCountDown(GoodsDetailData.EventInfo eventInfo) {
        if (DetailCountDownView.hasCountdown(eventInfo)) {
            if (countDownView == null) {
                countDownView = new DetailCountDownView(this);
            }
            if (countDownView.getParent() == null) {
                gallery.addContainerView(countDownView);
            }
            countDownView.setupCountDownTimer(eventInfo, new ActionListener() {
                @Override
                public void onAction() {
                    showProgress();
                    loadGoodsDetail();
                }
            });
        } else if (countDownView != null) {
            gallery.removeContainerView(countDownView);
        }
    }

    /**
     * Unlike the other sections, the info view is created anew on each bind; its share button
     * calls shareGoods through ShareClickListener.
     */
    private void addInfoView(GoodsDetailData data) {
        infoView = new DetailInfoView(this);
        infoView.setShareListener(new ShareClickListener(this));
        infoView.setData(data);
        componentLayout.addView(infoView);
    }

    /**
     * The click listener is set once, when the view is created; tapping the tags opens the tags
     * window.
     */
    private void addTagsView(ArrayList<GoodsTagData> tags, int bgResId) {
        if (DetailTagsView.hasTags(tags)) {
            if (tagsView == null) {
                tagsView = new DetailTagsView(this);
                tagsView.setOnClickListener(new TagsClickListener(this));
            }
            tagsView.setBackgroundResource(bgResId);
            tagsView.setData(tags);
            componentLayout.addView(tagsView);
        }
    }

    /**
     * The window copies tagsView's tags only when it is first created, so later binds do not
     * change its content. Closing it hides the shadow view shown here.
     */
    final void showTagsWindow() {
        if (tagsWindow == null) {
            tagsWindow = new GoodsTagsWindow(this);
            tagsWindow.setData(tagsView.getTags());
            tagsWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    hideShadowView();
                }
            });
        }
        tagsWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        MGVegetaGlass.instance().event("01047");
        showShadowView();
    }

    private void addBannerView(ArrayList<LinkImage> goodsBanners) {
        if (GoodsBannerView.hasImages(goodsBanners)) {
            if (bannerView == null) {
                bannerView = new GoodsBannerView(this);
            }
            bannerView.setData(goodsBanners);
            componentLayout.addView(bannerView);
        }
    }

    /**
     * The notice shows for a market-area event banner or for event gifts; a null eventInfo passes
     * null as the gift list.
     */
    private void addEventNotice(GoodsDetailData data) {
        GoodsDetailData.EventBanner eventBanner = data.getMartArea().eventBanner;
        List<GoodsDetailData.Gift> giftList = data.getEventInfo() == null ? null : data.getEventInfo().giftList;
        if (EventNoticeView.hasNotice(eventBanner, giftList)) {
            if (eventNoticeView == null) {
                eventNoticeView = new EventNoticeView(this);
            }
            eventNoticeView.setData(eventBanner, giftList);
            componentLayout.addView(eventNoticeView);
        }
    }

    /**
     * May be called twice per bind, first from addGroupBuyViews and then from buildComponents. The
     * parent check makes the second call a no-op that keeps the first background, and
     * removeAllViews at the start of a bind detaches it again. Presale items (sale type 1) show
     * the presale rule, or null without presale data; other items show the promotions list.
     */
    private void addPromotionView(GoodsDetailData data, int bgResId) {
        if (promotionView == null) {
            promotionView = new PromotionView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, ScreenTools.getInstance().dipToPx(44.0f));
            promotionView.setLayoutParams(lp);
        } else if (promotionView.getParent() != null) {
            return;
        }
        promotionView.setBackgroundResource(bgResId);
        componentLayout.addView(promotionView);
        if (data.getItemInfo().saleType == 1) {
            promotionView.setData(data.getPreSale() == null ? null : data
                    .getPreSale().rule);
        } else {
            promotionView.setData(data.getPromotions());
        }
    }

    /**
     * Added only when the market area has content; the layout params are set once, when the view
     * is created.
     */
    private void addMarketArea(GoodsDetailData.MarketArea marketArea) {
        if (MarketAreaView.hasContent(marketArea)) {
            if (marketAreaView == null) {
                marketAreaView = new MarketAreaView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                marketAreaView.setLayoutParams(lp);
            }
            marketAreaView.setData(marketArea);
            componentLayout.addView(marketAreaView);
        }
    }

    private void addMatchView(List<GoodsDetailData.MatchGoodsInfo> pack) {
        if (GoodsMatchView.hasMatchData(pack)) {
            if (matchView == null) {
                matchView = new GoodsMatchView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, ScreenTools.getInstance().dipToPx(10.0f), 0, 0);
                matchView.setLayoutParams(lp);
                // Clicking a match item opens the collocation page with the item id, the seller id
                // and the clicked adapter position as initIndex.
                matchView.setOnMatchItemClickListener(new GoodsMatchView.OnMatchItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView.Adapter<?> adapter, int position, DetailSkuData
                            collocationSkuInfo, int index) {
                        if (goodsData != null && goodsData.getShopInfo() != null) {
                            String sellerId = goodsData.getShopInfo().userId;
                            MG2Uri.toUriAct(GoodsDetailActivity.this, IDetailService.PageUrl.COLLOCATION + "?iid=" + itemId
                                    + "&sellerId=" + sellerId + "&initIndex=" + position);
                        }
                    }
                });
            }
            matchView.setMatchData(pack);
            componentLayout.addView(matchView);
        }

    }

    private void ensureCommentView() {
        if (commentView == null) {
            commentView = new DetailCommentView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, ScreenTools.getInstance().dipToPx(10.0f), 0, 0);
            commentView.setLayoutParams(lp);
        }
    }

    /**
     * Added only when there is a rate list; setData also receives the current itemId.
     */
    private void addRateView(GoodsDetailData.ProductRate rate) {
        if (DetailCommentView.hasRateList(rate)) {
            ensureCommentView();
            commentView.setData(rate, itemId);
            componentLayout.addView(commentView);
        }
    }

    private void ensureShopView() {
        if (shopView == null) {
            shopView = new ShopView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, ScreenTools.getInstance().dipToPx(10.0f), 0, 0);
            shopView.setLayoutParams(lp);
        }
    }

    private void addShopView(GoodsDetailData.ShopInfo shopInfo) {
        // Validity also depends on isLiangPin, which bindGoodsDetail computes before
        // buildComponents runs.
        if (ShopView.isValidShop(shopInfo, isLiangPin)) {
            ensureShopView();
            shopView.setData(shopInfo);
            componentLayout.addView(shopView);
        }
    }

}
