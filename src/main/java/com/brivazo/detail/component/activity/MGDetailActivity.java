/*
 * Shows one goods detail page. It reads the item id and options from the launch URI, requests the
 * detail, merges the JSON-encoded ESI block over it, and fills the header carousel, title,
 * promotions, rates, shop card, tabbed pager and bottom buy panel. Buttons lead to the SKU popup
 * for add-to-cart or buy, to like or unlike with an optimistic update, and to chat, share, cart or
 * home. Bus events from other pages patch the cached detail (likes, shop follows, rate replies) or
 * flag a reload that onResume carries out. mDetailData is null until the first successful parse,
 * and several actions return early until then.
 */
package com.brivazo.detail.component.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixronex.image.WebImageView;
import com.ixronex.image.url.ThumbnailHelper;
import com.ixronex.mgevent.MGEvent;
import com.ixronex.mgevent.intent.CinfoIntent;
import com.ixronex.utils.AMUtils;
import com.ixronex.utils.MGPreferenceManager;
import com.ixronex.utils.ScreenTools;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bellano.activity.MGBaseAct;
import com.bellano.api.UICallback;
import com.bellano.app.MGApp;
import com.bellano.model.MGBaseData;
import com.bellano.util.MG2Uri;
import com.bellano.view.PinkToast;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.base.comservice.MGJComServiceManager;
import com.brivazo.base.comservice.api.IDetailService;
import com.brivazo.base.comservice.api.IIndexService;
import com.brivazo.base.comservice.api.ILoginService;
import com.brivazo.base.comservice.api.ITradeService;
import com.brivazo.v2.waterfall.adapter.FavApi;
import com.brivazo.base.utils.FloatLayerUtil;
import com.brivazo.base.utils.ImUnReadUtils;
import com.brivazo.base.utils.MGCinfoData;
import com.brivazo.base.utils.MGCinfoManager;
import com.brivazo.base.utils.init.MGInitConfig;
import com.brivazo.base.utils.social.MGSocialApiHelper;
import com.brivazo.base.utils.social.ShareGoodsData;
import com.brivazo.base.view.AnimatePopupWindow;
import com.brivazo.detail.component.R;
import com.brivazo.detail.component.adapter.GoodsDetailPagerAdapter;
import com.brivazo.detail.component.api.GOGoodsApi;
import com.brivazo.detail.component.data.GOGoodsDetailResult;
import com.brivazo.detail.component.util.LevelableTransitionDrawable;
import com.brivazo.detail.component.util.TopbarBackgroundHelper;
import com.brivazo.detail.component.util.TopbarColorMaker;
import com.brivazo.detail.component.util.UrlTranslation;
import com.brivazo.detail.component.view.CountdownView;
import com.brivazo.detail.component.view.GoodsInfoView;
import com.brivazo.detail.component.view.PromotionView;
import com.brivazo.detail.component.view.DetailShopView;
import com.brivazo.detail.common.view.DetialViewPager;
import com.brivazo.detail.component.view.Event11PopupWindow;
import com.brivazo.detail.component.view.Event11TipsPopupWindow;
import com.brivazo.detail.component.view.GoodsDetailMorePopupWindow;
import com.brivazo.detail.component.view.GoodsDetailTabView;
import com.brivazo.detail.component.view.GoodsTitleView;
import com.brivazo.detail.component.view.GoodsTopWindow;
import com.brivazo.detail.component.view.MGCartPopupWindow;
import com.brivazo.detail.component.view.MGDetailSKUPopWindow;
import com.brivazo.detail.component.view.MarketAreaView;
import com.brivazo.detail.component.view.StickyNavLayout;
import com.brivazo.detail.coreapi.data.DetailSkuData;
import com.brivazo.detail.coreapi.data.DetailTopImage;
import com.brivazo.detail.coreapi.data.GeneralDetailPreloadData;
import com.brivazo.detail.coreapi.data.GoodsDetailData;
import com.brivazo.detail.coreapi.data.GoodsDetailData.FloatLayer;
import com.brivazo.detail.coreapi.utils.DetailUtils;
import com.brivazo.emokeybord.RootRelativeLayout;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.manager.MGCartUnreadManager;
import com.brivazo.manager.MGStatisticsManager;
import com.brivazo.user.manager.MGUserManager;
import com.brivazo.utils.MGPageVelocityTrack;
import com.brivazo.utils.MGVegetaGlass;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles its own clicks through onClick and the header's pull gestures through the refresh
 * callbacks; pulling down closes the page instead of reloading it.
 */
public class MGDetailActivity extends MGBaseAct  implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<DetialViewPager> {

    { try { Class<BreakPreverified> breakPreverifiedClass = BreakPreverified.class; } catch (Throwable e) { } }

    /**
     * Request codes checked in onActivityResult; a RESULT_OK for either one repeats the like
     * toggle or the seller chat.
     */
    protected static final int REQ_CODE_FAV = 4;
    protected static final int REQ_CODE_IM = 5;

    /**
     * Scrolling body, replaced by a new instance each time setupViews runs, so views inside it
     * must be looked up again after a rebuild.
     */
    protected StickyNavLayout mBodyView;
    protected GoodsTitleView mTitleView;
    /**
     * Header image carousel; its measured height is the scroll distance over which the top bar
     * fades in.
     */
    protected GoodsTopWindow mDetailWindow;
    protected RootRelativeLayout mRootView;
    /**
     * Icon that flies to the cart after a successful add and is hidden again when the animation
     * ends.
     */
    protected WebImageView mCartAnimIcon;

    private View mShoppingCartNotify;
    private View mDetailMoreNew;

    protected GoodsDetailTabView mHeaderTabView;
    private GoodsDetailMorePopupWindow mMoreView;
    protected GoodsInfoView mGoodsInfoView;
    private DetailShopView mShopView;

    private TextView mBuyButton;
    private TextView mSingleButton;
    private View mAdd2CartButton;
    protected TextView mLikeBtn;
    private View mConnectSeller;
    private View mBuyPanel;

    /**
     * Taken from the item info on each parse; when true, the seller chat only shows a toast.
     */
    protected boolean mIsSelf;

    private TopbarBackgroundHelper mBGHelper;
    /**
     * One wrapper per top-bar icon, made by initLevelableDrawables, whose level follows the scroll
     * position.
     */
    private LevelableTransitionDrawable[] mTopbarIconDrawables;

    /**
     * Tell the SKU popup which button opened it; the add-cart value also decides whether a login
     * result resumes an add or a checkout.
     */
    public static final String SKU_WINDOW_FROM_ADD_CART = "addCart";
    public static final String SKU_WINDOW_FROM_BUY = "buy";
    public static final String SKU_WINDOW_FROM_SINGLE
            = "single";

    /**
     * Starts empty; setupHeader sizes the carousel and shows the body only when it holds a top
     * image, otherwise the body stays hidden until data arrives.
     */
    protected GeneralDetailPreloadData mPreLoadData = new GeneralDetailPreloadData();

    /**
     * Carousel start position from the URI's index parameter, given to the header on the first
     * parse and then set to 0 so later reloads start at the first image.
     */
    protected int mImageIndex;
    /*--data---*/
    //用于发起详情请求的Iid
    protected String mIid = "";


    /**
     * Item type sent with like requests and shares, and compared as a string with the type extra
     * of bus events, so events for other types are ignored.
     */
    protected int mDetailType = 1;
    /**
     * Parsed detail, assigned only at the very end of parseData; null until the first successful
     * request.
     */
    protected GOGoodsDetailResult mDetailData;
    /**
     * All URI query parameters, sent with the detail request once a few display-only keys are
     * removed.
     */
    protected Map<String, String> mRequestParams = new HashMap<>();
    private String mCpcParams;
    protected MGDetailSKUPopWindow mDetailSKUPopWindow;
    protected Event11PopupWindow mEvent11PopWindow;
    protected Event11TipsPopupWindow mEvent11TipsPopWindow;
    protected MGCartPopupWindow mCartPopupWindow;
    /**
     * True only when the coudan parameter equals the string true; it turns on the coudan
     * bookkeeping after adds and the event posted from finish.
     */
    private boolean mIsCoudan;

    private boolean mFromFavList;
    /**
     * Remembers whether the last SKU request came from add-to-cart, so a login result resumes
     * addToCart, otherwise checkOrder.
     */
    private boolean mAddCartBeforeLogin;

    /**
     * Lets only one like or unlike request run at a time; released on success or after the failure
     * rollback.
     */
    protected boolean mRequestingFav;
    /**
     * Set while the SKU popup is being opened and until the cart animation ends;
     * popSkuWindowIfNeeded skips configuring the popup while it is true.
     */
    protected boolean mAdding;
    protected MGSocialApiHelper mSocialApiHelper;
    /**
     * Set once the user toggles like on this page, so a reload keeps the local like state over the
     * server's.
     */
    private boolean mHasOperateLike;


    /**
     * Preference keys holding the yyyy-MM-dd date each popup was last shown, which limits them to
     * once a day.
     */
    private static final String KEY_DAILY_EVENT_11_LUCKY_POPUPWINDOW = "key_daily_event11_lucky_popupwindow";
    private static final String KEY_DAILY_EVENT_11_TIPS_POPUPWINDOW = "key_daily_event11_tips_popupwindow";

    /**
     * Becomes true once an add reaches the server; in coudan mode it makes finish post the coudan
     * event.
     */
    private boolean mHasAddCartToServer;
    /**
     * Set by bus events while the page is in the background and consumed by onResume, which
     * rebuilds the views and requests the detail again.
     */
    private boolean mNeedRefresh;
    protected ImUnReadUtils.OnImUnReadUtilsListener mImUnreadListener;
    /**
     * Cleared before finish when the page closes for a deleted item or the home button, which
     * suppresses the coudan event.
     */
    private boolean mNeedPostCoudanEvent = true;

    private String mCurUid = "";

    private DetialViewPager mViewPager;
    private GoodsDetailPagerAdapter mPagerAdapter;

    /**
     * Records request start, request end and end of data handling for the page's load tracking.
     */
    private MGPageVelocityTrack mTrack;

    @Subscribe
    public void onEvent(CinfoIntent intent){
        // Refreshes the cart dot whenever a cart-info event with the expected action arrives,
        // whatever the page state.
        if(intent.getAction().equals("com.brivazo.cinfo")){
            changeCartUnreadState();
        }
    }

    /**
     * Handles bus intents from other pages. The crash action closes the page at once; every other
     * action is ignored until the detail is loaded and while the page is resumed, so these updates
     * only reach a page in the background. Shop-follow, like and rate-reply events change
     * mDetailData in place and update the matching view, while refresh and login events only set
     * mNeedRefresh.
     */
    @Subscribe
    public void onEvent(Intent intent){
        if (intent==null||intent.getAction()==null) {
            return;
        }
        if (intent.getAction().equals("XWalkCrash")) {
            finish();
        }

        // Checked after the crash action, so a crash still closes a page that has no data yet.
        if (mDetailData == null || this.mStatus == ACT_STATUS.RESUME) {
            return;
        }

        if (intent.getAction().equals("refresh_detail")) {
            // 需要request
            if (intent.getStringExtra("iid").equals(mIid)) {
                mNeedRefresh = true;
            }
        }

        if (intent.getAction().equals("event_login_success")) {
            // A login reloads only when the detail asks for it; otherwise onActivityResult resumes
            // the pending add or checkout instead.
            if (mDetailData.getGo().goRefreshAfterLogin) {
                // 需要request
                mNeedRefresh = true;
            }
        }

        // 收藏了店铺。
        if (intent.getAction().equals("event_collect_shop")) {
            String shopId = intent.getStringExtra("shopId");
            // Only the shop on this page is updated, and its fan count goes up by one locally
            // instead of being requested again.
            if (mDetailData.getShopInfo().shopId.equals(shopId) && mShopView != null) {
                mDetailData.getShopInfo().isMarked = true;
                mShopView.setMarkBtn(mDetailData.getShopInfo());
                mDetailData.getShopInfo().cFans++;
                mShopView.setFansAndSell(mDetailData.getShopInfo().cFans,
                        mDetailData.getShopInfo().cSells);
            }
        } else if (intent.getAction().equals("event_uncollect_shop")) {
            String shopId = intent.getStringExtra("shopId");
            if (mDetailData.getShopInfo().shopId.equals(shopId) && mShopView != null) {
                mDetailData.getShopInfo().isMarked = false;
                mShopView.setMarkBtn(mDetailData.getShopInfo());
                // Keeps the fan count from going below zero.
                if (mDetailData.getShopInfo().cFans > 0) {
                    mDetailData.getShopInfo().cFans--;
                }
                mShopView.setFansAndSell(mDetailData.getShopInfo().cFans,
                        mDetailData.getShopInfo().cSells);
            }
        }

        // 关注
        else if (intent.getAction().equals("add_fav")) {
            if (String.valueOf(mDetailType).equals(intent.getStringExtra("type"))
                    && mIid.equals(intent.getStringExtra("iid")) && mLikeBtn != null) {
                // The state check keeps a repeated add event from counting twice: cFaved 10
                // becomes 11 and stays 11 on a second event.
                if (!mDetailData.getItemInfo().isFaved) {
                    mDetailData.getItemInfo().isFaved = true;
                    mLikeBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.detail_goods_like_icon_yellow, 0, 0);
                    mDetailData.getItemInfo().cFaved++;
                }
            }
        } else if (intent.getAction().equals("delete_fav")) {
            if (String.valueOf(mDetailType).equals(intent.getStringExtra("type"))
                    && mIid.equals(intent.getStringExtra("iid")) && mLikeBtn != null) {
                if (mDetailData.getItemInfo().isFaved) {
                    mDetailData.getItemInfo().isFaved = false;
                    mLikeBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.detail_goods_like_icon_grey, 0, 0);
                    // Keeps the like count from going below zero.
                    if (mDetailData.getItemInfo().cFaved > 0) {
                        mDetailData.getItemInfo().cFaved--;
                    }
                }
            }
        }

        else if (intent.getAction().equals("delete_feed")) {
            // 关闭详情页
            if (String.valueOf(mDetailType).equals(intent.getStringExtra("type"))
                    && mIid.equals(intent.getStringExtra("iid"))) {
                // Closing for a deleted item must not tell the cart that a coudan add happened, so
                // the flag is cleared before finish.
                mNeedPostCoudanEvent = false;
                finish();
            }
        }

        else if (intent.getAction().equals("event_reply_rate")) {
            if (mIid.equals(intent.getStringExtra("iid")) && mGoodsInfoView != null) {
                GoodsDetailData.ProductRate rate = mDetailData.getRate();
                // Finds the first rate whose id matches the reply, stores the reply text and shows
                // it under that row; rates without an id are skipped.
                for (int i = 0; i < rate.getList().size(); i++) {
                    if (rate.getList().get(i).rateId != null && rate.getList().get(i).rateId.equals(intent.getStringExtra("rateId"))) {
                        rate.getList().get(i).explain = intent.getStringExtra("replyContent");
                        mGoodsInfoView.showItemTip(i, rate.getList().get(i).explain);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Shared parser for the ESI JSON string.
     */
    private static Gson mGson = new Gson();

    /**
     * Reads the launch URI, reports the cpc parameters, registers the bus and IM-unread listeners,
     * logs the page entry, then builds the views and starts the request; the request needs mIid,
     * mRequestParams and mTrack, which are all set earlier here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before the request starts because requestDetailData and parseData report to it.
        mTrack = new MGPageVelocityTrack(UrlTranslation.translateUrl(IDetailService.PageUrl.GOODS_DETAIL));

        setContentView(R.layout.detail_goods);
        // Registered before data arrives; onEvent drops most events until mDetailData is set.
        MGEvent.register(this);
        if (mUri != null) {
            mIid = mUri.getQueryParameter("iid");
            mCpcParams = mUri.getQueryParameter("cparam");
            // Only the presence of fromFavList counts, whatever its value.
            mFromFavList = mUri.getQueryParameter("fromFavList") != null;
            mIsCoudan = mUri.getQueryParameter("coudan") != null
					&& mUri.getQueryParameter("coudan").equals("true");
            // Keeps every query parameter, including the ones read one by one above;
            // requestDetailData strips some before sending.
            mRequestParams = AMUtils.parseUri(mUri.toString());

            // A missing or non-numeric index leaves mImageIndex at 0.
            try {
                mImageIndex = Integer.parseInt(mUri.getQueryParameter("index"));
            } catch (Exception e) {
                // do nothing.
            }
        }

        // getQueryParameter returns null when iid is absent; the empty string keeps later calls on
        // mIid from failing and makes requestDetailData skip the request.
        if (mIid == null) {
            mIid = "";
        }
        mCurUid = MGUserManager.getInstance(getApplication()).getUid();
        // cpc
        GOGoodsApi.getInstance().sendCpcInfo(mIid, mCpcParams, mCurUid);

        // Unread counts feed the more buttons and the popup badge; the listener is removed in
        // onDestroy.
        mImUnreadListener = new ImUnReadUtils.OnImUnReadUtilsListener() {
            { try { Class<BreakPreverified> breakPreverifiedClass = BreakPreverified.class; } catch (Throwable e) { } }

            @Override
            public void onImUnReadChange(int newCount) {
                refreshMoreNew(newCount);
            }
        };
        ImUnReadUtils.instance().addListener(mImUnreadListener);

        HashMap<String, Object> info = new HashMap<>();
        // The page-entry log carries every launch parameter.
        if(mRequestParams!=null)
            info.putAll(mRequestParams);
        //埋点：页面进入
        pageEvent(mPageUrl,mReferUrl,info);

        // Views are built before the request so parseData has them to fill; the progress shown
        // here is hidden by parseData or by a failed request.
        setupViews();
        showProgress();
        //网络请求：纯数据
        requestDetailData();
    }

    @Override
    public void onDestroy() {
        // Unregisters from the bus and the unread updates, and clears the shop name that a
        // successful request stored under the zoom_watch_publish_name key.
        super.onDestroy();
        MGEvent.unregister(this);
        ImUnReadUtils.instance().removeListener(mImUnreadListener);
        MGApp.sApp.putObjToKeeper("zoom_watch_publish_name", "");
    }

    /**
     * Routes clicks from the top bar, the bottom panel and the more popup by view id; every branch
     * except the single button first logs an event code. The three purchase buttons also dismiss
     * the add-cart tips popup.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.detail_backbtn) {
            MGVegetaGlass.instance().event("01024");
            finish();
        }else if (id == R.id.detail_home_btn) {
            MGVegetaGlass.instance().event("01025");
            clearRecentAndBack();
        }else if (id == R.id.detail_cart) {
            MGVegetaGlass.instance().event("01001");
            toShoppingCart();
        }else if (id == R.id.detail_more_no_message || id == R.id.detail_more_has_message) {
            MGVegetaGlass.instance().event("01027");

            showDetailMorePopupWindow();
        }else if (id == R.id.goods_detail_connect_seller) {
            MGVegetaGlass.instance().event("01045");

            toImChatWithSeller();
        }else if (id == R.id.goods_detail_buy_now) {
            MGVegetaGlass.instance().event("01016");
            popSkuWindowIfNeeded(SKU_WINDOW_FROM_BUY);

            if (mEvent11TipsPopWindow != null) {
                mEvent11TipsPopWindow.dismiss();
            }
        }else if (id == R.id.goods_detail_add_cart) {
            MGVegetaGlass.instance().event("01015");
            popSkuWindowIfNeeded(SKU_WINDOW_FROM_ADD_CART);

            if (mEvent11TipsPopWindow != null) {
                mEvent11TipsPopWindow.dismiss();
            }
        }else if (id == R.id.goods_detail_single_btn) {
            popSkuWindowIfNeeded(SKU_WINDOW_FROM_SINGLE);

            if (mEvent11TipsPopWindow != null) {
                mEvent11TipsPopWindow.dismiss();
            }
        }else if (id == R.id. goods_detail_like_btn) {
            MGVegetaGlass.instance().event("01018");
            doLikeOrUnLike();
        }else if (id == R.id.mgdt_more_menu_item_favorite) {
            MGVegetaGlass.instance().event("01002");
            toImContact();
        }else if (id == R.id.mgdt_more_menu_item_share) {
            MGVegetaGlass.instance().event("01017");
            // The more popup is closed before the share sheet opens over the root view.
            mMoreView.dismiss();
            showShareWindow();
        }
    }

    //网络请求
    private void requestDetailData() {
        // Sends no request when the id is empty.
        if (!TextUtils.isEmpty(mIid)) {
            mTrack.requestStart();

            // These launch keys are removed from the shared map itself, so later reloads send the
            // trimmed map too.
            mRequestParams.remove("index");
            mRequestParams.remove("fromFavList");
            mRequestParams.remove("ptp_from");

            GOGoodsApi.getInstance().getGoodDetail(1, mIid, mRequestParams,
                    new ExtendableCallback<GOGoodsDetailResult>() {
                        { try { Class<BreakPreverified> breakPreverifiedClass = BreakPreverified.class; } catch (Throwable e) { } }

                        @Override
                        public void onSuccess(MGBaseData mgBaseData, GOGoodsDetailResult result) {
                            mTrack.requestFinish();

                            // ESI fields are merged before parseData, so the UI and mDetailData
                            // both see the merged values.
                            result = mergeESIData(result);
                            parseData(result, true);

                            // A result that arrives after the page started finishing still goes
                            // through parseData, which returns early, but the shop name is not
                            // stored.
                            if (!isFinishing()) {
                                MGApp.sApp.putObjToKeeper("zoom_watch_publish_name",
                                        result.getShopInfo().name);
                            }
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            // A failure only hides the progress; the body keeps whatever
                            // setupHeader showed.
                            hideProgress();
                        }
                    });
        }
    }

    //初始化
    protected void setupViews() {
        // Builds or rebuilds the page. On a rebuild the old body is removed from the container and
        // the pager adapter is detached, then a fresh StickyNavLayout is added and the pager is
        // bound to the same adapter instance.
        mRootView = (RootRelativeLayout) findViewById(R.id.root_view);

        // True only on a second or later call, such as a reload after an event or when the
        // countdown ends.
        if(mBodyView != null && mBodyView.getParent() != null) {
            ((FrameLayout) findViewById(R.id.container)).removeView(mBodyView);
            mViewPager.setAdapter(null);
        }
        mBodyView = new StickyNavLayout(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ((FrameLayout) findViewById(R.id.container)).addView(mBodyView, params);

        // Fades the top bar in over the carousel, with a rate of scrollY divided by 70% of the
        // carousel height. With a 500 px carousel and scrollY 175 the rate is 0.5 and the icons
        // get level 5000; above scrollY 350 the background helper is still stepped but the icon
        // levels stay where they were, and past 500 nothing changes.
        mBodyView.setOnScrollListener(new StickyNavLayout.OnScrollListener() {
            { try { Class<BreakPreverified> breakPreverifiedClass = BreakPreverified.class; } catch (Throwable e) { } }

            @Override
            public void onScroll(int scrollY) {
                int fadingEdge = mDetailWindow.getMeasuredHeight();
                if (fadingEdge >= scrollY) {
                    float topbarFadeInRate = scrollY / (fadingEdge * 0.7f);
                    mBGHelper.stepByStep(topbarFadeInRate);
                    if (topbarFadeInRate >= 0 && topbarFadeInRate <= 1) {
                        // 设置icon透明度
                        int level = (int) (10000 * topbarFadeInRate);
                        for (LevelableTransitionDrawable d : mTopbarIconDrawables) {
                            d.setLevel(level);
                        }
                    }
                }
            }
        });

        // Created after the listener is set; the listener only uses it once scrolling starts.
        mBGHelper = new TopbarBackgroundHelper(TopbarColorMaker.makeOringalColors(),
                TopbarColorMaker.makeFinalColors());
        mBGHelper.attach(findViewById(R.id.goods_detail_top_bar));

        mShoppingCartNotify = findViewById(R.id.detail_cart_new);
        mDetailMoreNew = findViewById(R.id.detail_more_new);
        mCartAnimIcon = (WebImageView) findViewById(R.id.cart_anim_icon);

        findViewById(R.id.detail_backbtn).setOnClickListener(this);
        findViewById(R.id.detail_cart).setOnClickListener(this);
        findViewById(R.id.detail_more_has_message).setOnClickListener(this);
        findViewById(R.id.detail_more_no_message).setOnClickListener(this);

        // home
        ImageView homeBtn = (ImageView) findViewById(R.id.detail_home_btn);
        // The home button shows only in a deep task stack, see showHomeButtonIfNeed.
        if (!showHomeButtonIfNeed()) {
            homeBtn.setVisibility(View.GONE);
        } else {
            homeBtn.setOnClickListener(this);
        }

        // Each view passed here must hold a two-layer TransitionDrawable, the hidden home button
        // included.
        initLevelableDrawables((ImageView) findViewById(R.id.detail_backbtn),
                homeBtn,
                (ImageView) findViewById(R.id.detail_cart),
                (ImageView) findViewById(R.id.detail_more_has_message),
                (ImageView) findViewById(R.id.detail_more_no_message));

        mLikeBtn = (TextView) findViewById(R.id.goods_detail_like_btn);
        mLikeBtn.setOnClickListener(this);
        mAdd2CartButton = findViewById(R.id.goods_detail_add_cart);
        mAdd2CartButton.setOnClickListener(this);
        mBuyButton = (TextView) findViewById(R.id.goods_detail_buy_now);
        mBuyButton.setOnClickListener(this);
        mSingleButton = (TextView) findViewById(R.id.goods_detail_single_btn);
        mSingleButton.setOnClickListener(this);
        mConnectSeller = findViewById(R.id.goods_detail_connect_seller);
        mConnectSeller.setOnClickListener(this);

        //dynamic assemble bottom layout width for multiple screen
        int screenWidth = ScreenTools.instance(this).getScreenWidth();
        // Bottom buttons are sized as shares of a 750-unit design width. On a 1080 px screen the
        // chat and like buttons get 204 px each, add-cart and buy 285 px each and the single
        // button 573 px, with left margins of 43, 28 and 43 px.
        mConnectSeller.getLayoutParams().width = mLikeBtn.getLayoutParams().width = (screenWidth * 142 / 750);
        mAdd2CartButton.getLayoutParams().width = mBuyButton.getLayoutParams().width
                = screenWidth * 198 / 750;
        mSingleButton.getLayoutParams().width = (screenWidth * 398 / 750);
        ((LinearLayout.LayoutParams) mAdd2CartButton.getLayoutParams()).leftMargin = (screenWidth * 30 / 750);
        ((LinearLayout.LayoutParams) mBuyButton.getLayoutParams()).leftMargin = (screenWidth * 20 / 750);
        ((LinearLayout.LayoutParams) mSingleButton.getLayoutParams()).leftMargin = (screenWidth * 30 / 750);

        // 商品信息右上角的菜单
        mMoreView = new GoodsDetailMorePopupWindow(this);
        // A transparent background drawable lets outside touches close the popup.
        mMoreView.setBackgroundDrawable(new ColorDrawable(0));
        mMoreView.setFocusable(true);
        mMoreView.setOutsideTouchable(true);
        // Both menu items report to this activity's onClick.
        mMoreView.setOnFavoriteClickListener(this);
        mMoreView.setOnShareClickListener(this);

        // Runs after mBodyView is in place because it shows or hides the body.
        setupHeader();

        mViewPager = (DetialViewPager) mBodyView.findViewById(R.id.goods_detail_fragment_viewpager);
        mViewPager.setOffscreenPageLimit(0);
        // The adapter is made once and rebound to each new pager on rebuilds.
        if (mPagerAdapter == null) {
            mPagerAdapter = new GoodsDetailPagerAdapter(getFragmentManager());
        }
        mViewPager.setAdapter(mPagerAdapter);
    }

    /**
     * Puts the header in its loading state: the buy panel is disabled, the carousel and title are
     * filled from mPreLoadData, and tab taps are wired to the pager.
     */
    protected void setupHeader() {
        mBuyPanel = findViewById(R.id.detail_buy_panel);
        // State -1 with sale type 0 shows add-to-cart and buy, both disabled, until the real state
        // arrives.
        updateBuyPanel(-1, 0);
        findViewById(R.id.buy_panel_line).setVisibility(View.GONE);

        mDetailWindow = (GoodsTopWindow) findViewById(R.id.detail_window);
        mDetailWindow.setOnRefreshListener(this);

        mTitleView = (GoodsTitleView) findViewById(R.id.goods_detail_title);
        mTitleView.setData(mPreLoadData);

        mHeaderTabView = (GoodsDetailTabView) findViewById(R.id.goods_detail_header_tab_view);
        // Tapping the selected tab tells the adapter about the reselect; another tab switches the
        // pager page, whose listener in parseData keeps the tabs in step.
        mHeaderTabView.setOnPositionChangeListener(new GoodsDetailTabView.PositionChangeListener() {
            { try { Class<BreakPreverified> breakPreverifiedClass = BreakPreverified.class; } catch (Throwable e) { } }

            @Override
            public void onPositionChanged(int position) {
                if (mViewPager.getCurrentItem() == position) {
                    mPagerAdapter.notifyTabSelected(position);
                } else {
                    mViewPager.setCurrentItem(position);
                }
            }
        });

        if (mPreLoadData.getTopImage() != null) {
            mBodyView.setVisibility(View.VISIBLE);
            mDetailWindow.resizeWidthHeight(mPreLoadData.getTopImage().w,
                    mPreLoadData.getTopImage().h);
            //load imageview
            List<DetailTopImage> preLoadImages = new ArrayList<DetailTopImage>(1);
            preLoadImages.add(mPreLoadData.getTopImage());
            mDetailWindow.setPreLoadData(preLoadImages);
        } else {
            mBodyView.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces each icon's TransitionDrawable with a LevelableTransitionDrawable built from its
     * two layers, the first fully opaque and the second fully transparent, so the scroll level can
     * cross-fade them. mutate keeps these alpha changes off other users of the same drawable
     * resources. With no views passed, the array is left as it was.
     */
    private void initLevelableDrawables(ImageView... views) {
        if (views == null || views.length == 0) {
            return;
        }

        int len = views.length;
        mTopbarIconDrawables = new LevelableTransitionDrawable[len];

        for (int i = 0; i < len; i++) {
            // Throws ClassCastException if a view's drawable is not a TransitionDrawable.
            TransitionDrawable transitionDrawable = (TransitionDrawable) views[i].getDrawable();
            Drawable orignalDrawable = transitionDrawable.getDrawable(0).mutate();
            orignalDrawable.setAlpha(255);

            Drawable finalDrawable = transitionDrawable.getDrawable(1).mutate();
            finalDrawable.setAlpha(0);

            mTopbarIconDrawables[i] = new LevelableTransitionDrawable(new Drawable[] {
                    orignalDrawable, finalDrawable
            });
            views[i].setImageDrawable(mTopbarIconDrawables[i]);
        }

    }

    // 合并esi的字段
    private GOGoodsDetailResult mergeESIData(GOGoodsDetailResult result) {
        /*----ESI数据填充---*/
        String esiStr = result.getEsi();
        // Overwrites live fields of the detail with the ones from the ESI JSON string it carries:
        // item state, price, discount, edit, self and like flags, the tips flag, event, SKU and
        // float-layer data, and the shop follow flag. A parse exception, a null parse result or a
        // status code other than 1001 returns the result unchanged.
        GoodsDetailData.ESIData esiData;
        try {
            esiData = mGson.fromJson(esiStr, GoodsDetailData.ESIData.class);
        } catch (Exception e) {
            return result;
        }

        if (esiData == null || esiData.status == null || esiData.status.code != 1001) {
            return result;
        }

        // primary
        result.getItemInfo().state = esiData.getResult().getItemInfo().state;
        result.getItemInfo().price = esiData.getResult().getItemInfo().price;
        result.getItemInfo().discount = esiData.getResult().getItemInfo().discount;
        result.getItemInfo().canEdit = esiData.getResult().getItemInfo().canEdit;
        result.getItemInfo().isSelf = esiData.getResult().getItemInfo().isSelf;
        result.getItemInfo().isFaved = esiData.getResult().getItemInfo().isFaved;
        result.getItemInfo().event11AddCartTips = esiData.getResult().getItemInfo().event11AddCartTips;
        result.setEventInfo(esiData.getResult().getEventInfo());
        result.setSkuInfo(esiData.getResult().getSkuInfo());

        // A missing shop part in the ESI data counts as not followed.
        if (esiData.getResult().getShopInfo() != null) {
            result.getShopInfo().isMarked = esiData.getResult().getShopInfo().isMarked;
        } else {
            result.getShopInfo().isMarked = false;
        }
        result.setFloatLayer(esiData.getResult().getFloatLayer());
        return result;
    }



    //更新ui
    protected void parseData(GOGoodsDetailResult detailData, boolean isFirstRequest) {
        // Fills every section from the detail and then stores it in mDetailData; until that last
        // step mDetailData still holds the previous detail or null. Returns at once if the page is
        // finishing.
        if (isFinishing()) {
            return;
        }

        // hide GoodsProgress
        hideProgress();

        /*----Base 数据填充----*/
        if (isFirstRequest && mDetailData != null && mHasOperateLike) {
            // On a reload after the user toggled like here, the local like state wins over the
            // server's.
            detailData.getItemInfo().isFaved = mDetailData.getItemInfo().isFaved;
        }

        mIsSelf = detailData.getItemInfo().isSelf;

        mBodyView.setVisibility(View.VISIBLE);

        findViewById(R.id.buy_panel_line).setVisibility(View.VISIBLE);

        if (detailData.getItemInfo().isFaved) {
            mLikeBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.detail_goods_like_icon_yellow, 0, 0);
        } else {
            mLikeBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.detail_goods_like_icon_grey, 0, 0);
        }

        // The buy panel follows the item state and sale type, see updateBuyPanel.
        updateBuyPanel(detailData.getItemInfo().state, detailData.getItemInfo().saleType);

        List<DetailTopImage> topImageList = detailData.getTopImages();
        /*----初始化轮播头部 ---- */
        if ((topImageList != null) && topImageList.size() > 0) {
            // The first image's size sets the carousel size; an empty list leaves the header as
            // setupHeader left it.
            mDetailWindow.resizeWidthHeight(topImageList.get(0).w,
                    topImageList.get(0).h);
            mDetailWindow.setDetailData(detailData, mImageIndex);
            if(isFirstRequest) {
                // Reset so that reloads show the first image.
                mImageIndex = 0; // 清零处理
            }
        }

        mTitleView.setData(detailData);
        // When the event countdown ends, the whole page is rebuilt and requested again.
        mTitleView.setOnEventCountDownOverListener(new CountdownView.OnCountDownOverListener() {
            { try { Class<BreakPreverified> breakPreverifiedClass = BreakPreverified.class; } catch (Throwable e) { } }

            @Override
            public void onCountDownOver() {
                setupViews();
                showProgress();
                requestDetailData();
            }
        });

        // VIP特供
        RelativeLayout vipExtraLy = (RelativeLayout) findViewById(R.id.vip_extra_ly);
        View vipExtraDashLine = findViewById(R.id.vip_extra_dash_line);
        // The VIP block shows if either text is present, and only the non-empty texts are filled.
        if (TextUtils.isEmpty(detailData.getGo().getVipInfo().vipDayTitle)
                && TextUtils.isEmpty(detailData.getGo().getVipInfo().vipDayDesc)) {
            vipExtraLy.setVisibility(View.GONE);
            vipExtraDashLine.setVisibility(View.GONE);
        } else {
            vipExtraLy.setVisibility(View.VISIBLE);
            vipExtraDashLine.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(detailData.getGo().getVipInfo().vipDayTitle)) {
                ((TextView) vipExtraLy.findViewById(R.id.vip_extra_title))
                        .setText(detailData.getGo().getVipInfo().vipDayTitle);
            }
            if (!TextUtils.isEmpty(detailData.getGo().getVipInfo().vipDayDesc)) {
                ((TextView) vipExtraLy.findViewById(R.id.vip_extra_desc))
                        .setText(detailData.getGo().getVipInfo().vipDayDesc);
            }
        }

        PromotionView promotionView = (PromotionView) findViewById(R.id.detail_goods_promotions);
        // Sale type 1 shows the presale rule, any other type the normal promotions.
        if (detailData.getItemInfo().saleType == 1) {
            promotionView.setData(detailData.getPreSale().rule); // PRESALE_CUSTOM
        } else {
            promotionView.setData(detailData.getPromotions()); // 普通的多重优惠
        }

        MarketAreaView marketAreaView = (MarketAreaView) findViewById(R.id.detail_goods_market_area);
        marketAreaView.setData(detailData.getMartArea());

        mGoodsInfoView = (GoodsInfoView) findViewById(R.id.goods_info_ly);
        // The rate section and its divider show only when there is at least one rate.
        if (detailData.getRate().getList().size() > 0) {
            mGoodsInfoView.setData(detailData, mIid);
            mGoodsInfoView.setVisibility(View.VISIBLE);
            findViewById(R.id.goods_info_bottom_line).setVisibility(View.VISIBLE);
        } else {
            mGoodsInfoView.setVisibility(View.GONE);
            findViewById(R.id.goods_info_bottom_line).setVisibility(View.GONE);
        }

        mShopView = (DetailShopView) findViewById(R.id.shop_ly);
        // The shop card shows only for a non-empty shop id.
        if (!TextUtils.isEmpty(detailData.getShopInfo().shopId)) {
            mShopView.setData(detailData.getShopInfo());
            mShopView.setVisibility(View.VISIBLE);
            findViewById(R.id.shop_bottom_line).setVisibility(View.VISIBLE);
        } else {
            mShopView.setVisibility(View.GONE);
            findViewById(R.id.shop_bottom_line).setVisibility(View.GONE);
        }

        // new layout
        mPagerAdapter.updateData(mIid, detailData);
        mHeaderTabView.setPosition(0);
        mViewPager.setOnPageChangeListener(new DetialViewPager.OnPageChangeListener() {
            { try { Class<BreakPreverified> breakPreverifiedClass = BreakPreverified.class; } catch (Throwable e) { } }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mHeaderTabView.setPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The tips popup is decided first because the delayed float layer below is skipped when
        // the tips popup was shown.
        boolean hasEvent11Tips = showEvent11TipsPopupWindow(detailData.getItemInfo().event11AddCartTips, detailData.getItemInfo().state, detailData.getItemInfo().saleType);

        final FloatLayer mLayer = detailData.getFloatLayer();
        // Pictures are fetched ahead for the three layer types that can show, if the enableShowLyf
        // check passes; only the stop type is shown here, the other two after a SKU selection.
        if ((mLayer.type == FloatLayer.FLOATLAYER_TYPE_DETAIL_STOP || mLayer.type == FloatLayer.FLOATLAYER_TYPE_DETAIL_S || mLayer.type == FloatLayer.FLOATLAYER_TYPE_DETAIL_C_CUP)
                && FloatLayerUtil.enableShowLyf("detail_date_liyifeng", mLayer.isShow, MGInitConfig.getInstance().getMtCfg().get("lyflayer_switch"))) {
            AnimatePopupWindow.preDownloadBitmap(materials(mLayer));
        }

        if (!hasEvent11Tips && mLayer.type == FloatLayer.FLOATLAYER_TYPE_DETAIL_STOP
                && FloatLayerUtil.enableShowLyf("detail_date_liyifeng", mLayer.isShow, MGInitConfig.getInstance().getMtCfg().get("lyflayer_switch"))) {
            // The layer appears 3000 ms later at the bottom right unless the page is finishing by
            // then, and it is recorded as shown only if the popup reports so.
            mBodyView.postDelayed(new Runnable() {
                { try { Class<BreakPreverified> breakPreverifiedClass = BreakPreverified.class; } catch (Throwable e) { } }

                @Override
                public void run() {
                    if (!isFinishing()) {
                        AnimatePopupWindow pw = new AnimatePopupWindow(MGDetailActivity.this, materials(mLayer), mLayer.duration, 400, mLayer.link, ScreenTools.instance(MGDetailActivity.this).getScreenWidth() / 2);
                        pw.showAtLocation(MGDetailActivity.this.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
                        if (pw.hasShown()) {
                            FloatLayerUtil.showLiyifeng("detail_date_liyifeng");
                        }
                    }
                }
            }, 3000);

        }
        mDetailData = detailData;

        mTrack.dataHandleFinish();
    }

    /**
     * The layer's pictures as the popup shows them: each sized as the first one fits half the
     * screen's width, as the goods detail sizes them.
     */
    private List<com.brivazo.base.data.FloatLayer.Material> materials(FloatLayer layer) {
        List<com.brivazo.base.data.FloatLayer.Material> materials = new ArrayList<>();
        // An empty material list gives an empty result.
        if (!layer.getMaterials().isEmpty()) {
            ThumbnailHelper.Result size = ThumbnailHelper.thumbnailByHeight(this, layer.getMaterials().get(0),
                    ScreenTools.instance(this).getScreenWidth() / 2);
            for (String url : layer.getMaterials()) {
                materials.add(new com.brivazo.base.data.FloatLayer.Material(url, size.getHeight(), size.getWidth()));
            }
        }
        return materials;
    }

    /**
     * Goes back to the home page: builds the index URL with every mgj replaced by go, opens it
     * with CLEAR_TOP so activities above an existing index are closed, and finishes this page
     * without posting the coudan event.
     */
    private void clearRecentAndBack() {
        MGVegetaGlass.instance().event("0x0300001c");
        Intent i = new Intent();
        String indexUrl = IIndexService.PageUrl.INDEX;
        i.setData(Uri.parse(indexUrl.replace("mgj", "go")));
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mNeedPostCoudanEvent = false;
        finish();
        startActivity(i);
    }

    private void toShoppingCart() {
        String cartUrl  = ITradeService.PageUrl.CART_URL;
        // from_type=2 and login=1 are appended to the cart URL before translation.
        String url = UrlTranslation.translateUrl(cartUrl + "?from_type=2&login=1");
        MG2Uri.toUriAct(MGDetailActivity.this, url);
    }

    private void showDetailMorePopupWindow() {
    	// Dropped from the no-message button with offsets of -72.5 dp and -9 dp, even when the
    	// has-message button is the visible one.
    	mMoreView.showAsDropDown(findViewById(R.id.detail_more_no_message), -ScreenTools.instance(this).dip2px(72.5f), -ScreenTools.instance(this).dip2px(9));
    }

    private void toImContact() {
        // A logged-out user goes to login with a source tag and a timestamp id; a logged-in one
        // opens the message list.
        if (!MGUserManager.getInstance(getApplication()).isLogin()) {
            HashMap<String, String> extra = new HashMap<>();
            extra.put("login_source", "login_chat_detail_commodity_top ");
            extra.put("login_transaction_id", System.currentTimeMillis() + "");
            MG2Uri.toUriAct(this, UrlTranslation.translateUrl(ILoginService.PageUrl.LOGIN), extra);
        } else {
            MGVegetaGlass.instance().event("0x00000003");
            MG2Uri.toUriAct(this, "go://imlist");
        }
    }

    private void toImChatWithSeller() {
        // Does nothing until the detail is loaded; on the seller's own item it shows a toast,
        // otherwise a logged-out user goes to login and a logged-in one opens the item's chat URL.
        if (mDetailData == null) {
            return;
        }

        if (mIsSelf) {
            PinkToast.makeText(MGDetailActivity.this, getString(R.string.detail_cant_connect_to_self), Toast.LENGTH_SHORT).show();
        } else {
            MGVegetaGlass.instance().event("0x03000013");
            if (!MGUserManager.getInstance(getApplication()).isLogin()) {
                HashMap<String, String> extra = new HashMap<>();
                extra.put("login_source", "login_chat_detail_commodity_bottom");
                extra.put("login_transaction_id", System.currentTimeMillis() + "");
                MG2Uri.toUriAct(this, UrlTranslation.translateUrl(ILoginService.PageUrl.LOGIN), extra);
            } else if (!TextUtils.isEmpty(mIid) && mDetailData != null) {
                MG2Uri.toUriAct(this, mDetailData.getItemInfo().imUrl);
            }
        }
    }

    /**
     * Sale types 1 and 2 use a single button, other types the add-cart and buy pair. State 0
     * enables the buttons, 1 and 2 disable them with the off-shelf and sold-out texts, and -1
     * disables them with the normal buy or presale text; any other state only sets visibility and
     * keeps the earlier enabled flags and texts. State 0 with sale type 1, for example, shows one
     * enabled presale button.
     */
    private void updateBuyPanel(int state, int saleType) {
        if (saleType == 1 || saleType == 2) {
            mAdd2CartButton.setVisibility(View.GONE);
            mBuyButton.setVisibility(View.GONE);
            mSingleButton.setVisibility(View.VISIBLE);
            if (state == 1) {
                mSingleButton.setEnabled(false);
                mSingleButton.setText(R.string.detail_btn_out_of_shelf_text);
            } else if (state == 2) {
                mSingleButton.setEnabled(false);
                mSingleButton.setText(R.string.detail_btn_soldout_text);
            } else if (state == 0) {
                mSingleButton.setEnabled(true);
                if (saleType == 1) {
                    mSingleButton.setText(R.string.detail_bottom_presale_btn);
                } else {
                    mSingleButton.setText(R.string.detail_bottom_buy_btn);
                }
            } else if (state == -1) {
                mSingleButton.setEnabled(false);
                if (saleType == 1) {
                    mSingleButton.setText(R.string.detail_bottom_presale_btn);
                } else {
                    mSingleButton.setText(R.string.detail_bottom_buy_btn);
                }
            }
        } else {
            mSingleButton.setVisibility(View.GONE);
            mAdd2CartButton.setVisibility(View.VISIBLE);
            mBuyButton.setVisibility(View.VISIBLE);
            if (state == 1) {
                mAdd2CartButton.setEnabled(false);
                mBuyButton.setEnabled(false);
                mBuyButton.setText(R.string.detail_btn_out_of_shelf_text);
            } else if (state == 2) {
                mAdd2CartButton.setEnabled(false);
                mBuyButton.setEnabled(false);
                mBuyButton.setText(R.string.detail_btn_soldout_text);
            } else if (state == 0) {
                mAdd2CartButton.setEnabled(true);
                mBuyButton.setEnabled(true);
                mBuyButton.setText(R.string.detail_bottom_buy_btn);
            } else if (state == -1) {
                mAdd2CartButton.setEnabled(false);
                mBuyButton.setEnabled(false);
                mBuyButton.setText(R.string.detail_bottom_buy_btn);
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // An IllegalStateException from the default back handling is swallowed.
            super.onBackPressed();
        } catch (IllegalStateException e) {
            //sometime exception will occur
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results act. Code 256 comes back from login: unless the detail reloads
        // after login anyway, it resumes the add or checkout picked by mAddCartBeforeLogin through
        // the existing SKU popup.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQ_CODE_FAV:
                    doLikeOrUnLike();
                    break;

                case REQ_CODE_IM:
                    toImChatWithSeller();
                    break;

                case 256: { // 登录后继续加购或结算
                    if (mDetailData != null && !mDetailData.getGo().goRefreshAfterLogin) {
                        if (mAddCartBeforeLogin) {
                            addToCart();
                        } else {
                            checkOrder();
                        }
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onResume() {
        // Restarts the title timer, refreshes both badges, and rebuilds and reloads the page once
        // if a background event asked for it; the flag is cleared after the request starts.
        if (mTitleView != null) {
            mTitleView.resumeTimer();
        }

        changeCartUnreadState();
        refreshMoreNew(ImUnReadUtils.instance().getUnReadCount());

        if (mNeedRefresh) {
            setupViews();
            showProgress();
            requestDetailData();
            mNeedRefresh = false;
        }

        super.onResume();
    }

    protected void changeCartUnreadState() {
        // Shows the cart dot when the cart manager reports unread items; does nothing before
        // setupViews has found the dot.
        if (mShoppingCartNotify != null) {
            if (MGCartUnreadManager.getInstance(getApplication()).ifShowUnread()) {
                mShoppingCartNotify.setVisibility(View.VISIBLE);
            } else {
                mShoppingCartNotify.setVisibility(View.GONE);
            }
        }
    }

    private void refreshMoreNew(int unReadCount) {
        // Swaps the two more buttons, shows the small dot and updates the popup badge; zero or
        // negative counts mean no messages.
        if (unReadCount <= 0) {
            findViewById(R.id.detail_more_no_message).setVisibility(View.VISIBLE);
            findViewById(R.id.detail_more_has_message).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.detail_more_no_message).setVisibility(View.INVISIBLE);
            findViewById(R.id.detail_more_has_message).setVisibility(View.VISIBLE);
        }
        if (mDetailMoreNew != null) {
            if(unReadCount<=0){
                mDetailMoreNew.setVisibility(View.GONE);
            }else{
                mDetailMoreNew.setVisibility(View.VISIBLE);
            }
        }
        if (mMoreView != null) {
        	mMoreView.updateBadge(unReadCount);
        }
    }

    @Override
    public void onStop() {
        // Stops the title timer, closes every popup so none stays open behind a hidden page, and
        // sends this page's statistics.
        if (mTitleView != null) {
            mTitleView.stopTimer();
        }

        cancelAllDialogAndRunnable();
        MGStatisticsManager.getInstance().sendOpenUpItems(mPageUrl);
        super.onStop();
    }

    private void cancelAllDialogAndRunnable() {
        if (mCartPopupWindow != null) {
            mCartPopupWindow.dismiss();
        }
        if (mDetailSKUPopWindow != null) {
            mDetailSKUPopWindow.dismiss();
        }
        if (mEvent11PopWindow != null) {
            mEvent11PopWindow.dismiss();
        }

        if (mEvent11TipsPopWindow != null) {
            mEvent11TipsPopWindow.dismiss();
        }
        if (mMoreView != null) {
        	mMoreView.dismiss();
        }
    }

    /*-- inner methods --*/
    protected void popSkuWindowIfNeeded(final String addCartOrBuyOp) {
        // Logs which button was used, then readies the SKU popup for it through initSku; an item
        // with one style and size acts at once, otherwise the popup shows with a shadow. mAdding
        // is false again when either path returns, and the cart animation end also clears it.
        MGVegetaGlass.instance().event("0x03000015", "params", addCartOrBuyOp);

        if (mDetailData == null
                || TextUtils.isEmpty(mIid)) {
            return;
        }

        mAddCartBeforeLogin = SKU_WINDOW_FROM_ADD_CART.equals(addCartOrBuyOp);

        // The quantity picker is off for presale items (sale type 1) or when the detail limits SKU
        // choice.
        boolean isAvailableNumPicker = mDetailData.getItemInfo().saleType != 1 && !mDetailData.getGo().goSKULimit;
        String imgUrl = "";
        List<DetailTopImage> images = mDetailData.getTopImages();
        if (images != null && images.size() > 0){
            imgUrl = images.get(0).img;
        }

        // With null SKU data initSku creates nothing, so on a first call the popup stays null and
        // the block below is skipped.
        initSku(mDetailData.getSkuInfo(), mIid, mDetailData.getSkuInfo().defaultPrice,
                mDetailData.getShopInfo().shopId, mDetailData.getShopInfo().name, imgUrl, addCartOrBuyOp, isAvailableNumPicker);

        if (mDetailSKUPopWindow != null && !mAdding){
            mDetailSKUPopWindow.setPtp(getPtpUrl());
            mDetailSKUPopWindow.setOrderFrom(0);
            mDetailSKUPopWindow.setIsAddToCart(mAddCartBeforeLogin);
            mDetailSKUPopWindow.setFrom(addCartOrBuyOp);
            mDetailSKUPopWindow.enableNumPicker(isAvailableNumPicker);
            mDetailSKUPopWindow.setOnSkuSelectedListener(new MGDetailSKUPopWindow.OnSkuSelectedListener() {
                { try { Class<BreakPreverified> breakPreverifiedClass = BreakPreverified.class; } catch (Throwable e) { } }

                @Override
                public void onSkuSelected(String from) {
                    // Choosing a SKU listed in the float layer shows that layer at the bottom
                    // right, only for the two SKU-driven layer types, and records it when shown.
                    final FloatLayer mLayer = mDetailData.getFloatLayer();
                    if (from != null && (mLayer.type == FloatLayer.FLOATLAYER_TYPE_DETAIL_C_CUP || mLayer.type == FloatLayer.FLOATLAYER_TYPE_DETAIL_S)
                            && FloatLayerUtil.enableShowLyf("detail_date_liyifeng", mLayer.isShow, MGInitConfig.getInstance().getMtCfg().get("lyflayer_switch"))) {
                        if (mLayer.getSkuIds().contains(from)) {
                            List<com.brivazo.base.data.FloatLayer.Material> materials = materials(mLayer);
                            AnimatePopupWindow mAnimatePopupWindow=  new AnimatePopupWindow(MGDetailActivity.this, materials, mLayer.duration, 400, mLayer.link, ScreenTools.instance(MGDetailActivity.this).getScreenWidth() / 2);
                            mAnimatePopupWindow.showAtLocation(MGDetailActivity.this.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
                            if (mAnimatePopupWindow.hasShown()) {
                                FloatLayerUtil.showLiyifeng("detail_date_liyifeng");
                            }
                        }
                    }
                }
            });
            mAdding = true;

            // A single style and size needs no choice, so the add or buy runs directly without
            // showing the popup.
            if (mDetailSKUPopWindow.uniqueStyleSize()){
                mDetailSKUPopWindow.directOp();
                mAdding = false;
            } else {
                popSkuWindowTruth();
                mAdding = false;
            }
        }
    }

    protected void popSkuWindowTruth() {
        // The popup's dismiss listener, set in initSku, hides the shadow again.
        mDetailSKUPopWindow.showAtLocation(getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
        showShadowView();
    }

    //跳转结算
    protected void checkOrder() {
        // Both resume actions need the SKU popup from an earlier attempt and do nothing without
        // one.
        if (mDetailSKUPopWindow != null) {
            mDetailSKUPopWindow.goCheckoutCenter();
        }
    }

    //添加到购物车
    protected void addToCart() {
        if (mDetailSKUPopWindow != null) {
            mDetailSKUPopWindow.addToShoppingCart(true);
        }
    }

    /**
     * Creates the SKU popup on the first call, with its dismiss, style and add-success handling;
     * later calls only push the new SKU data, id, price, shop and image into it and refresh it.
     * from and isAvailableNumPicker are used only at creation; popSkuWindowIfNeeded sets them
     * again on each use.
     */
    protected void initSku(DetailSkuData skuData, String iid, String defaultPrice,
            String shopID, String shopName, String defaultImageURL, String from, boolean isAvailableNumPicker) {
        if(skuData != null) {
            if (mDetailSKUPopWindow == null) {
                mDetailSKUPopWindow = new MGDetailSKUPopWindow(MGDetailActivity.this, skuData, iid, shopID, shopName, defaultImageURL, from, isAvailableNumPicker);
                mDetailSKUPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    { try { Class<BreakPreverified> breakPreverifiedClass = BreakPreverified.class; } catch (Throwable e) { } }

                    @Override
                    public void onDismiss() {
                        hideShadowView();
                    }
                });
                mDetailSKUPopWindow.setFocusable(true);
                mDetailSKUPopWindow.setAnimationStyle(R.style.DetailPopupAnimation);
                mDetailSKUPopWindow.setOutsideTouchable(true);
                mDetailSKUPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.detail_transparency));
                mDetailSKUPopWindow.setOnAddCartSuccessListener(new MGDetailSKUPopWindow.OnAddCartSuccessListener() {
                    { try { Class<BreakPreverified> breakPreverifiedClass = BreakPreverified.class; } catch (Throwable e) { } }

                    @Override
                    public void onAddCartSuccess(boolean toApi, final int count, String stockId, int num, boolean showLuckyTip, String luckyContent) {
                        // A late callback on a closing page changes nothing.
                        if (isFinishing()) {
                            return;
                        }
                        // toApi marks an add that reached the server; in coudan mode the shop's
                        // user id, the item, stock id and quantity go to the trade service.
                        if (toApi) {
                            mHasAddCartToServer = true;
                            // 凑单添加商品到mTradeInterface
                            if (mIsCoudan) {
                                // The trade service is looked up by name on each add.
                                ITradeService mTradeInterface = (ITradeService) MGJComServiceManager.getComService("mgj_com_service_trade");
                                mTradeInterface.addNewSku2Coudan(mDetailData.getShopInfo().userId, mIid, stockId, num);
                                mTradeInterface.addStockId2CoudanSelectedList(stockId);
                            }
                        }

                        // A lucky tip means the shop was followed, so the shop card is updated
                        // locally with one more fan.
                        if (showLuckyTip && mDetailData != null && mShopView != null && !mDetailData.getShopInfo().isMarked) {
                            mDetailData.getShopInfo().isMarked = true;
                            mShopView.setMarkBtn(mDetailData.getShopInfo());
                            mDetailData.getShopInfo().cFans++;
                            mShopView.setFansAndSell(mDetailData.getShopInfo().cFans,
                                    mDetailData.getShopInfo().cSells);
                        }

                        // The flying icon shows the image of the current SKU choice, with a
                        // default icon until it loads.
                        mCartAnimIcon.setDefaultResId(R.drawable.detail_cart_anim_icon);
                        mCartAnimIcon.setCircleImageUrl(mDetailSKUPopWindow.getCurrentImg());
                        mDetailSKUPopWindow.hideProgress();
                        mCartAnimIcon.setVisibility(View.VISIBLE);
                        Animation animation = AnimationUtils.loadAnimation(MGDetailActivity.this,
                                R.anim.detail_cart_anim);
                        mCartAnimIcon.startAnimation(animation);
                        animation.setAnimationListener(new Animation.AnimationListener() {

                            { try { Class<BreakPreverified> breakPreverifiedClass = BreakPreverified.class; } catch (Throwable e) { } }

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // When the flight ends, further adds are allowed again and the
                                // lucky popup may show.
                                mAdding = false;
                                mCartAnimIcon.setVisibility(View.GONE);
                                MGCinfoData userData = MGCinfoManager.getInstance().getCurrentCinfo();
                                if (userData != null) {
                                    // The cart count in the cached cinfo is overwritten with the
                                    // count reported by the add.
                                    userData.getResult().cCartCount = count;
                                    MGCinfoManager.getInstance().updateCinfo(userData);
                                }

                                if (!isFinishing()) {
                                    showEvent11LuckyPopupWindow(showLuckyTip, luckyContent);
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {}
                        });
                    }
                });
            } else {
                mDetailSKUPopWindow.setDetailSkuData(skuData);
                mDetailSKUPopWindow.setItemInfoId(iid);
                mDetailSKUPopWindow.setDefaultPrice(defaultPrice);
                mDetailSKUPopWindow.setShopID(shopID);
                mDetailSKUPopWindow.setShopName(shopName);
                mDetailSKUPopWindow.setDefaultImageURL(defaultImageURL);
                mDetailSKUPopWindow.refreshSku();
            }
        }
    }

    public void showEvent11LuckyPopupWindow(boolean lucky, String luckyContent) {
        // Shows the lucky popup only for non-empty content, at most once a day unless the user
        // won. With a stored date equal to today and lucky false nothing shows; a lucky result
        // shows anyway and stores today again.
        if (TextUtils.isEmpty(luckyContent)) {
            return;
        }

        String info = MGPreferenceManager.instance().getString(KEY_DAILY_EVENT_11_LUCKY_POPUPWINDOW);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        String curTime = formatter.format(curDate);
        if (info.equals(curTime) && !lucky) { // 每天只提醒一次，中奖时除外
            return;
        }

        if (mEvent11PopWindow == null) {
            mEvent11PopWindow = new Event11PopupWindow(this);
            mEvent11PopWindow.setOutsideTouchable(true);
            mEvent11PopWindow.setFocusable(true);
            // A fully transparent background lets outside touches close it.
            mEvent11PopWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        }
        mEvent11PopWindow.setData(lucky, luckyContent);
        mEvent11PopWindow.showAtLocation(mRootView,
                Gravity.CENTER, 0, 0);

        // Stored after showing, so today's date blocks further non-lucky popups until tomorrow.
        MGPreferenceManager.instance().setString(KEY_DAILY_EVENT_11_LUCKY_POPUPWINDOW, curTime);
    }

    public boolean showEvent11TipsPopupWindow(boolean event11AddCartTips, int state, int saleType) {
        // Shows the add-cart tips at most once a day and only for items on sale (state 0) with
        // sale type 0 and the tips flag set, and returns whether it showed. It closes itself after
        // 3000 ms, and any error from that dismiss is ignored.
        String info = MGPreferenceManager.instance().getString(KEY_DAILY_EVENT_11_TIPS_POPUPWINDOW);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        String curTime = formatter.format(curDate);
        if (info.equals(curTime) || !event11AddCartTips || state != 0 || saleType != 0) { // 每天最多提醒一次，仅限在售的普通商品
            return false;
        }

        if (mEvent11TipsPopWindow == null) {
            mEvent11TipsPopWindow = new Event11TipsPopupWindow(this);
        }

        // Placed at the bottom right, 42 dp above the bottom edge.
        mEvent11TipsPopWindow.showAtLocation(mRootView, Gravity.RIGHT | Gravity.BOTTOM, 0, ScreenTools.instance(this).dip2px(42));

        // 3秒后自动消失
        mRootView.postDelayed(new Runnable() {
            { try { Class<BreakPreverified> breakPreverifiedClass = BreakPreverified.class; } catch (Throwable e) { } }

            @Override
            public void run() {
                if (!isFinishing()) {
                    try {
                        mEvent11TipsPopWindow.dismiss();
                    } catch (Exception e) {
                    }
                }
            }
        }, 3000);

        // Stored after showing, so the tips stay hidden for the rest of the day.
        MGPreferenceManager.instance().setString(KEY_DAILY_EVENT_11_TIPS_POPUPWINDOW, curTime);
        return true;
    }

    protected void showShareWindow() {
        // Needs loaded data with at least one top image; the shared picture is the one now shown
        // in the carousel when its index is in range.
        if (isFinishing() || mDetailData == null || mDetailData.getTopImages() == null
                || mDetailData.getTopImages().size() == 0) {
            return;
        }
        ShareGoodsData data = new ShareGoodsData();
        data.type = mDetailType;
        data.iid = mIid;
        data.shopId = mDetailData.getShopInfo().shopId;
        data.userId = getUserId_2();
        data.shopName = mDetailData.getShopInfo().name;
        data.price = mDetailData.getItemInfo().price;
        int index = mDetailWindow.getmViewPagerCurrentIndex();

        if (mDetailData.getTopImages() != null && mDetailData.getTopImages().size() > index) {
            data.imgUrl = mDetailData.getTopImages().get(index).img;
            data.imgWidth = mDetailData.getTopImages().get(index).w;
            data.imgHeight = mDetailData.getTopImages().get(index).h;
        }
        data.goodsTitle = mDetailData.getItemInfo().title;
        data.goodsDesc = mDetailData.getItemInfo().desc;
        data.shopIconUrl = mDetailData.getShopInfo().shopLogo;
        data.content = mDetailData.getItemInfo().title;

        int[] btns = DetailUtils.getShareConfigArray(true, true);
        getSocialApiHelper().toShare(this, data, findViewById(R.id.root_view), btns);
    }

    private String getUserId_2() {
        // Seller user id for sharing: the shop's userId, else the userId query parameter of the
        // chat URL, else an empty string.
        if (mDetailData == null) {
            return "";
        } else {
            String userId = mDetailData.getShopInfo().userId;
            if (TextUtils.isEmpty(userId)) {
                String imUrl = mDetailData.getItemInfo().imUrl;
                if (!TextUtils.isEmpty(imUrl)) {
                    userId = Uri.parse(imUrl).getQueryParameter("userId");
                } else {
                    userId = "";
                }
            }
            return userId;
        }
    }

    protected MGSocialApiHelper getSocialApiHelper() {
        // Created on first use and reused afterwards.
        if (mSocialApiHelper == null) {
            mSocialApiHelper = new MGSocialApiHelper();
        }
        return mSocialApiHelper;
    }

    protected boolean showHomeButtonIfNeed() {
        // True when the current task holds at least five activities. If the task list cannot be
        // read, the count stays 0 and the home button is hidden.
        int activityCount = 0;
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            try {
                // Reads only the top task; numActivities counts the activities in it.
                ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
                activityCount = info.numActivities;
            } catch (Exception e) {

            }
        }
        return activityCount >= 5;
    }
    /*------------------------------------  Pull To Refresh Overrides ---------------------------------------*/
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<DetialViewPager> refreshView) {
        // Pulling the header down closes the page with a slide-out animation; the refresh state is
        // reset first so the header does not stay in its loading state.
        if (isFinishing()) {
            return;
        }

        runOnUiThread(new Runnable() {
            { try { Class<BreakPreverified> breakPreverifiedClass = BreakPreverified.class; } catch (Throwable e) { } }

            @Override
            public void run() {
                mDetailWindow.onRefreshComplete();
            }
        });

        finish();
        overridePendingTransition(0, R.anim.detail_anim_window_close_out);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<DetialViewPager> refreshView) {
        // Pulling up loads nothing; it only ends the refresh state.
        if (isFinishing()) {
            return;
        }

        runOnUiThread(new Runnable() {
            { try { Class<BreakPreverified> breakPreverifiedClass = BreakPreverified.class; } catch (Throwable e) { } }

            @Override
            public void run() {
                mDetailWindow.onRefreshComplete();
            }
        });
    }

    //Fav 收藏
    public void doLikeOrUnLike() {
        // Toggles like with an optimistic update: the icon, flag and count change before the
        // request, and a failure reverts them through toggleZanFail. A logged-out user goes to
        // login instead, and a tap while a request runs is ignored.
        if (mDetailData == null || TextUtils.isEmpty(mIid)) {
            return;
        }

        if (!MGUserManager.getInstance(getApplication()).isLogin()) {
            HashMap<String, String> extra = new HashMap<>();
            extra.put("login_source", "login_like_detail_commodity");
            extra.put("login_transaction_id", System.currentTimeMillis() + "");
            MG2Uri.toUriAct(this, UrlTranslation.translateUrl(ILoginService.PageUrl.LOGIN), extra);
        } else {
            if (mRequestingFav) {
                return;
            }
            mRequestingFav = true;
            // From here on, reloads keep the local like state.
            mHasOperateLike = true;
            final long start = System.currentTimeMillis();

            if (mDetailData.getItemInfo().isFaved) { // already faved
                mLikeBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.detail_goods_like_icon_grey, 0, 0);
                mDetailData.getItemInfo().isFaved = false;
                mDetailData.getItemInfo().cFaved--;
                MGVegetaGlass.instance().event("01018", "params", "del");
                FavApi.getInstance(getApplication()).delFav(mDetailType, mIid, new UICallback<MGBaseData>() {
                    { try { Class<BreakPreverified> breakPreverifiedClass = BreakPreverified.class; } catch (Throwable e) { } }

                    @Override
                    public void onSuccess(MGBaseData mgBaseData) {
                        if (isFinishing()) {
                            return;
                        }
                        // Success only releases the one-request guard; the optimistic state
                        // already matches.
                        mRequestingFav = false;
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (isFinishing()) {
                            return;
                        }
                        toggleZanFail(false, start, mLikeBtn);
                    }
                });
            } else {
                mLikeBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.detail_goods_like_icon_yellow, 0, 0);
                mDetailData.getItemInfo().isFaved = true;
                mDetailData.getItemInfo().cFaved++;
                MGVegetaGlass.instance().event("01018", "params", "add");
                FavApi.getInstance(getApplicationContext()).addFav(mDetailType, mIid, new UICallback<MGBaseData>() {
                    { try { Class<BreakPreverified> breakPreverifiedClass = BreakPreverified.class; } catch (Throwable e) { } }

                    @Override
                    public void onSuccess(MGBaseData mgBaseData) {
                        if (isFinishing()) {
                            return;
                        }
                        mRequestingFav = false;
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (isFinishing()) {
                            return;
                        }
                        toggleZanFail(true, start, mLikeBtn);
                    }
                });
            }
        }
    }

    private void toggleZanFail(final boolean isToZan, long startTime, View v) {
        // Delays the rollback so it happens no sooner than 1000 ms after the tap: a failure after
        // 300 ms waits another 700 ms, and one after 1200 ms reverts at once.
        int dur = (int) (System.currentTimeMillis() - startTime);
        if (dur >= 1000) {
            toggleZanFail(isToZan);
        } else {
            int delay = 1000 - dur;
            v.postDelayed(new Runnable() {
                { try { Class<BreakPreverified> breakPreverifiedClass = BreakPreverified.class; } catch (Throwable e) { } }

                @Override
                public void run() {
                    toggleZanFail(isToZan);
                }
            }, delay);
        }
    }

    /**
     * isToZan true means a failed add, so it reverts to not liked, and false means a failed
     * delete. The flag, the icon and the count are restored. This also releases the one-request guard.
     */
    private void toggleZanFail(boolean isToZan) {
        if (isToZan) {
            mDetailData.getItemInfo().isFaved = false;
            mDetailData.getItemInfo().cFaved--;
            mLikeBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.detail_goods_like_icon_grey, 0, 0);
        } else {
            mDetailData.getItemInfo().isFaved = true;
            mDetailData.getItemInfo().cFaved++;
            mLikeBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.detail_goods_like_icon_yellow, 0, 0);
        }
        mRequestingFav = false;
    }

    @Override
    public void finish() {
        // Tells the cart page that a coudan add happened, only in coudan mode, after a server add,
        // and when the close was not for a deleted item or the home button.
        if (mIsCoudan && mHasAddCartToServer && mNeedPostCoudanEvent) {
            // post 凑单已加入
            Intent event = new Intent("coudan_add_cart");
            MGEvent.getBus().post(event);
        }

        super.finish();
    }

}
