/*
 * Hosts the app's four main tabs in a FragmentTabHost under a shared title bar, and handles deep
 * links, back-to-exit and startup configuration. onCreate builds TabInfo entries and creates one
 * indicator per tab with its VWCheaperIndexAct$N click listener. It then shows the index tab and
 * applies the launching intent; onNewIntent applies later intents the same way. switchTab changes
 * the current tab and reconfigures titleView together, and the tab listeners, deep links and the
 * back key all go through it.
 */
package com.brivazo.vwcheaper.index;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v13.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.ixronex.mgevent.MgEventHelper;
import com.ixronex.utils.CommonUtils;
import com.ixronex.utils.MGPreferenceManager;
import com.bellano.activity.MGBaseLyAct;
import com.bellano.api.BaseApi;
import com.bellano.dns.HttpDnsConfig;
import com.bellano.util.MG2Uri;
import com.brivazo.base.comservice.MGJComServiceManager;
import com.brivazo.base.comservice.api.IIMService;
import com.brivazo.base.comservice.api.ITradeService;
import com.brivazo.base.lifecircle.LifecircleManager;
import com.brivazo.base.utils.init.MGInitConfig;
import com.brivazo.collectionpipe.dispatch.BufferedCollectionPipe;
import com.brivazo.config.ConfigValue;
import com.brivazo.commanager.MGJComManager;
import com.brivazo.mgupdate.UpdateHelper;
import com.brivazo.mgupdate.callback.CompleteCallback;
import com.brivazo.mwpsdk.api.CallbackList;
import com.brivazo.mwpsdk.api.EasyRemote;
import com.brivazo.mwpsdk.api.IRemoteContext;
import com.brivazo.mwpsdk.api.IRemoteResponse;
import com.brivazo.mwpsdk.api.MethodEnum;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.brandsale.fragment.BrandSaleFragment;
import com.brivazo.vwcheaper.cate.wall.CateFragment;
import com.brivazo.vwcheaper.data.RegexMappingData;
import com.brivazo.vwcheaper.homepage.fragment.HomePageFragment;
import com.brivazo.vwcheaper.me.ui.MeFragment;
import com.brivazo.vwcheaper.route.VW2UriRouter;
import com.brivazo.vwcheaper.view.VWTitleView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VWCheaperIndexAct extends MGBaseLyAct {

    public final static String TAB_INDEX = "index";
    public final static String TAB_BRAND = "brand";
    public final static String TAB_CATE = "cate";
    public final static String TAB_MINE = "mine";

    /**
     * Tab definitions in display order; the order matches the hard-coded positions 0 to 3 that the
     * tab listeners pass to trackTabClick.
     */
    private ArrayList<TabInfo> mTabs;

    /**
     * Package-private so the VWCheaperIndexAct$N listeners can read the current tab tag and the
     * fragment manager's tabs.
     */
    FragmentTabHost tabHost;

    public VWTitleView titleView;

    /**
     * When true, a confirmed exit kills the process instead of moving the task to the back.
     */
    private boolean forceKillOnExit = false;
    /**
     * Time of the back press that last showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    long lastBackPressTime;
    /**
     * Kept so a confirming second press can cancel the toast before leaving.
     */
    Toast exitToast;

    /**
     * Shared by all four tab listeners and updated only when a repeat click refreshes a fragment,
     * so a refresh on one tab also holds off a refresh on another for 800 ms.
     */
    long lastTabClickTime;
    static final long TAB_CLICK_INTERVAL = 800;// 两次点击tab的间隔大于800ms才能执行刷新
    static final long EXIT_CONFIRM_INTERVAL = 2500;// 两次退出提示时间间隔2500ms


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setEnableAutoPio(false);

        BufferedCollectionPipe.getInstance().event("013000004");
        // The layout goes into mBodyLayout before initView looks up tab_host and tab_header.
        LayoutInflater.from(this).inflate(R.layout.vw2_cheaper_index_act_layout, mBodyLayout);
        hideTitleLy();
        hideTitleDivider();

        // mTabs must exist before initTabs, and initView must run before addAllTabs and switchTab,
        // because both use tabHost and titleView.
        mTabs = new ArrayList<TabInfo>();
        initView();
        initTabs();
        addAllTabs();

        initConfigAndUpdate();
        // Registers onEvent with the event bus; onDestroy unregisters it.
        MgEventHelper.getBus().register(this);
        LifecircleManager.instance().onAppIndexActCreate(getApplicationContext());
        // The index tab is selected first, and handleIntent runs last so a deep link can then move
        // to another tab.
        switchTab(TAB_INDEX);
        handleIntent(getIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        titleView.unregisterImNotify();
        // Paired with the registration in onCreate, so the bus holds no reference after
        // destruction.
        MgEventHelper.getBus().unregister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unread badges are recomputed each time the activity returns to the foreground.
        titleView.refreshUnreadState();
    }

    /**
     * super is not called, so nothing is written to outState by this class or its parents.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Instance state is not saved
    }

    private void initView() {
        tabHost = (FragmentTabHost) findViewById(R.id.tab_host);
        // setup must precede any addTab; tab fragments go into the realtabcontent container
        // through the platform FragmentManager.
        tabHost.setup(this, getFragmentManager(), R.id.realtabcontent);
        titleView = (VWTitleView) findViewById(R.id.tab_header);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Routes a launching URI by its host. index, brand, mine and market pick a tab, push and open
     * forward a URL to VW2UriRouter, and other hosts or a null URI do nothing. A URI that has data
     * but no host makes the string switch throw NullPointerException.
     */
    private void handleIntent(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            String host = uri.getHost();
            switch (host) {
                case "index":
                    String path = uri.getPath();
                    // Example: host index with path /cart selects the cate tab, an empty path
                    // selects index, and any other path leaves the tab unchanged.
                    if ("/cart".equals(path)) {
                        switchTab(TAB_CATE);
                    } else if(TextUtils.isEmpty(path)){
                        switchTab(TAB_INDEX);
                    }
                    break;
                case "brand":
                    switchTab(TAB_BRAND);
                    break;
                case "mine":
                    switchTab(TAB_MINE);
                    break;
                case "market":
                    switchTab(TAB_INDEX);
                    break;
                case "push":
                    String pushUrl = uri.getQueryParameter(KEY_URL);
                    String pushId = uri.getQueryParameter(KEY_ID);

                    Map<String, String> params = new HashMap<>();
                    params.put("push_id", pushId);
                    params.put("push_url", pushUrl);

                    // The url parameter is percent-decoded before the emptiness check and before
                    // routing.
                    pushUrl = Uri.decode(pushUrl);
                    // A missing or empty url ends handling without opening anything.
                    if (TextUtils.isEmpty(pushUrl)) {
                        break;
                    }

                    Uri pushUri = Uri.parse(pushUrl);
                    String urlType = null;
                    // getQueryParameter throws UnsupportedOperationException on opaque URIs, so
                    // the catch leaves urlType null and skips the IM step.
                    try {
                        urlType = pushUri.getQueryParameter("urlType");
                    } catch (Exception e) {

                    }

                    // For IM pushes that carry a uid, that user's unread count is cleared first;
                    // routing happens for every non-empty pushUrl either way.
                    if (urlType != null && urlType.equals("IM")) {
                        if (pushUri.getQueryParameter("uid") != null) {
                            ((IIMService) MGJComServiceManager
                                    .getComService("mgj_com_service_im"))
                                    .clearUnreadCountByUserId(pushUri.getQueryParameter("uid"));
                        }

                    }
                    VW2UriRouter.toUriAct(this, pushUrl);
                    break;
                case "open":
                    String url = uri.getQueryParameter(KEY_URL);
                    // Unlike push, the url is tested before decoding, and no IM handling applies.
                    if (!TextUtils.isEmpty(url)) {
                        VW2UriRouter.toUriAct(this, Uri.decode(url));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * clear keeps the list at four entries if this runs again; the add order sets the on-screen
     * tab order.
     */
    private void initTabs() {
        mTabs.clear();
        mTabs.add(new TabInfo(TAB_INDEX, R.string.v_newindex_home_page_title, R.drawable.vw2_tab_index,
                HomePageFragment.class));
        mTabs.add(new TabInfo(TAB_BRAND, R.string.v_newindex_today_brand_title, R.drawable.vw2_tab_brand,
                BrandSaleFragment.class));
        mTabs.add(new TabInfo(TAB_CATE, R.string.v_newindex_product_wall_title, R.drawable.vw2_tab_cate,
                CateFragment.class));
        mTabs.add(new TabInfo(TAB_MINE, R.string.v_newindex_me_title, R.drawable.vw2_tab_mine,
                MeFragment.class));
    }

    private void addAllTabs() {
        for (TabInfo tab : mTabs) {
            // Each tab is added with no fragment arguments, no title override and no colour list,
            // so addTab uses the string resource title and the default colours.
            addTab(tab.mTag, tab.titleResId, tab.icon, tab.mClazz, null, null, null);
        }
    }

    /**
     * Builds one indicator view per tab, registers the tab with its fragment class, then installs
     * the listener for its tag. tabName always comes from titleResId, even when title overrides
     * the displayed text, so tracking logs the resource string.
     */
    private void addTab(String tag, int titleResId, Drawable icon, Class clazz,
            Bundle bundle, String title, ColorStateList titleStateList) {
        TabHost.TabSpec spec = tabHost.newTabSpec(tag);
        View indicator = LayoutInflater.from(this).inflate(R.layout.vw2_tab_cheaper_layout, null);
        // The title resource id doubles as the indicator's view id, giving each of the four tabs a
        // distinct id.
        indicator.setId(titleResId);
        String tabName = getString(titleResId);
        indicator.setBackgroundResource(R.drawable.vw2_tab_background_selector);
        TextView titleTv = (TextView) indicator.findViewById(R.id.tab_title);
        ImageView iconIv = (ImageView) indicator.findViewById(R.id.tab_icon);
        if (TextUtils.isEmpty(title)) {
            titleTv.setText(titleResId);
        } else {
            titleTv.setText(title);
        }
        if (titleStateList != null) {
            titleTv.setTextColor(titleStateList);
        }
        iconIv.setImageDrawable(icon);
        spec.setIndicator(indicator);
        // The listener is set after tabHost.addTab because TabWidget puts its own click listener
        // on the indicator when the tab is added. Setting it afterwards replaces that listener, so
        // clicks reach the VWCheaperIndexAct$N handlers. A tag outside the four constants keeps
        // the default behaviour.
        tabHost.addTab(spec, clazz, bundle);
        if (TAB_INDEX.equals(tag)) {
            //首页tab
            indicator.setOnClickListener(new VWCheaperIndexAct$1(this, tabName));
        } else if (TAB_BRAND.equals(tag)) {
            //品牌折扣页tab
            indicator.setOnClickListener(new VWCheaperIndexAct$2(this, tabName));
        } else if (TAB_CATE.equals(tag)) {
            //全部品类tab
            indicator.setOnClickListener(new VWCheaperIndexAct$3(this, tabName));
        } else if (TAB_MINE.equals(tag)) {
            //个人中心tab
            indicator.setOnClickListener(new VWCheaperIndexAct$4(this, tabName));
        }
    }

    /**
     * Logs a tab click with its position and display name; the listeners call it only when a click
     * changes tabs.
     */
    final void trackTabClick(int index, String tabName) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("index", index);
        params.put("tabName", tabName);
        BufferedCollectionPipe.getInstance().event("000000008", params);
    }


    final void switchTab(String tag) {
        // The tab changes first, then the title bar is set up for it. An unknown tag gets the
        // index title layout, while setCurrentTabByTag still receives the tag as given.
        tabHost.setCurrentTabByTag(tag);
        switch (tag) {
            case TAB_BRAND:
                titleView.setTitleImg(R.drawable.vw2_today_brand);
                titleView.hideLeftIcon();
                titleView.setRightIcon(R.drawable.vw2_selector_title_cart_icon, 2);
                break;
            case TAB_CATE:
                titleView.setTitleImg(R.drawable.vw2_all_kinds);
                titleView.hideLeftIcon();
                titleView.setRightIcon(R.drawable.vw2_selector_title_cart_icon, 2);
                break;
            case TAB_MINE:
                titleView.hideTitle();
                titleView.hideLeftIcon();
                titleView.setRightIcon(R.drawable.vw2_friendslike, 1);
                break;
            // The index layout is the only one with a left icon; the other tabs hide it, and mine
            // also hides the title.
            case TAB_INDEX:
            default:
                titleView.setLeftIcon(R.drawable.vw2_friendslike, 1);
                titleView.setRightIcon(R.drawable.vw2_selector_title_cart_icon, 2);
                titleView.setTitleImg(R.drawable.vw2_main_title_img, 3);
                break;
        }
        // Runs on every switch so the badges on the newly placed icons stay current.
        titleView.refreshUnreadState();
    }


    /**
     * Called by the Otto bus for posted Intents while the activity is registered. Only login
     * success is handled. Request code 1599 opens the IM list and 1600 opens the cart with
     * fromType=2. Any other code does nothing, including the -1 default for a missing extra.
     */
    @Subscribe
    public void onEvent(Intent intent) {
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals("event_login_success")) {
                int requstCode = intent.getIntExtra("key_login_request_code", -1);
                switch (requstCode) {
                    case 1599:
                        VW2UriRouter.toUriAct(this,"go://imlist");
                        break;
                    case 1600:
                        MG2Uri.toUriAct(this, ITradeService.PageUrl.CART_URL + "?fromType=2");
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * An inner class, not static, because the constructor loads the icon through the activity's
     * getDrawable or getResources.
     */
    public class TabInfo {

        Drawable icon;
        String mTag;
        Class mClazz;
        int titleResId;

        public TabInfo(String tag, int resId, int iconResId, Class clazz) {
            mTag = tag;
            titleResId = resId;
            // Context.getDrawable is used on API 22 and above; API 21 and below use
            // Resources.getDrawable.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                icon = getDrawable(iconResId);
            } else {
                icon = getResources().getDrawable(iconResId);
            }
            mClazz = clazz;
        }
    }

    /**
     * Back on any tab except index returns to index instead of leaving. On index, leaving takes
     * two presses within EXIT_CONFIRM_INTERVAL. Example: with lastBackPressTime 0, a press at
     * 10000 ms shows the toast and stores 10000; a press at 11200 comes 1200 ms later, so the app
     * exits.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(!TAB_INDEX.equals(tabHost.getCurrentTabTag())){
                switchTab(TAB_INDEX);
                // Returns false without calling super; the tab switch is the only action taken.
                return false;
            }else{
                long backTime = System.currentTimeMillis();
                // A press 2500 ms or more after the last toast starts a new confirmation instead
                // of exiting.
                if ((backTime - lastBackPressTime) >= EXIT_CONFIRM_INTERVAL) {
                    exitToast = showMsg(getString(R.string.v_exit_confirm));
                    lastBackPressTime = backTime;
                    return true;
                } else {
                    if (exitToast != null) {
                        exitToast.cancel();
                    }
                    LifecircleManager.instance().onAppFinish();

                    // If the service is null, getMemoryInfo is skipped and mMemoryInfo keeps its
                    // defaults, so lowMemory stays false.
                    ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                    ActivityManager.MemoryInfo mMemoryInfo = new ActivityManager.MemoryInfo();
                    if (mActivityManager != null) {
                        mActivityManager.getMemoryInfo(mMemoryInfo);
                    }

                    // The process is killed when the component manager asks for it, when
                    // forceKillOnExit is set, or when the system reports low memory. Otherwise the
                    // task only moves to the back and the process stays alive.
                    if (MGJComManager.instance().getIfKillProcress() || forceKillOnExit
                            || mMemoryInfo.lowMemory) {
                        CommonUtils.finishAndKill(this);
                    } else {
                        moveTaskToBack(true);
                    }
                    // super.onKeyDown still runs after the kill or the move to the back.
                    return super.onKeyDown(keyCode, event);
                }
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Runs once from onCreate. It applies the HTTP DNS switch, shows any update dialog, requests
     * the init config, and fetches the URL regex mappings asynchronously.
     */
    private void initConfigAndUpdate() {
        ConfigValue<Boolean> adnsConifgValu = new ConfigValue("system", "antiDNSHijack",
                Boolean.class, false, null);
        // The config defaults to false, and the value is saved to preferences before it is
        // applied.
        boolean antiDnsHijack = adnsConifgValu.getValue();
        MGPreferenceManager.getInstance().setBoolean("_key_enable_http_dns_", antiDnsHijack);
        if (!antiDnsHijack) {
            BaseApi.getInstance().enableHttpDns(antiDnsHijack);
        } else {
            // HTTP DNS is set up only when it is not already enabled, so repeated calls do not
            // post another setup.
            if (!BaseApi.getInstance().isHttpDnsEnabled()) {
                setupHttpDns();
            }
        }
        // When the update flow completes, the activity finishes.
        UpdateHelper.showUpdateDialog(this, new CompleteCallback() {
            @Override
            public void onComplete() {
                finish();
            }
        });

        MGInitConfig.getInstance().reqInitConfig();

        final MGPreferenceManager preferenceManager = MGPreferenceManager.getInstance();
        // Appending "" turns a null result into the text "null", so equals in the callback never
        // has a null receiver. A server version equal to the stored one skips the update.
        final String urlVer = preferenceManager.getString(KEY_REGEX_VER) + "";
        EasyRemote.getRemote()
                .method(MethodEnum.GET)
                .apiAndVersionIs("mwp.tomato.urlMapping", "1")
                .asyncCall(new CallbackList.IRemoteCompletedCallback<RegexMappingData>() {

                    @Override
                    public void onCompleted(IRemoteContext context,
                                            IRemoteResponse<RegexMappingData> response) {
                        if (response.isApiSuccess()) {
                            if (response.getData() != null) {
                                String urlver = response.getData().urlver;
                                // Mappings are replaced only when the version differs and data is
                                // non-null; the new version is stored before the lists.
                                if (!urlVer.equals(urlver) && response.getData().data != null) {

                                    RegexMappingData configData = response.getData();

                                    preferenceManager.setString(KEY_REGEX_VER, configData.urlver);

                                    List<String> mappingPatternList = new ArrayList<String>();
                                    List<String> mappingReplaceList = new ArrayList<String>();

                                    for (RegexMappingData.MappingData mappingData : configData.data) {
                                        // Null entries are skipped for both lists together, which
                                        // keeps pattern i aligned with replacement i.
                                        if (mappingData != null) {
                                            mappingPatternList.add(mappingData.pattern);
                                            mappingReplaceList.add(mappingData.replace);
                                        }
                                    }

                                    preferenceManager.setStringList(
                                            "key_regular_pattern_list",
                                            mappingPatternList);
                                    preferenceManager.setStringList(
                                            "key_regular_replace_list",
                                            mappingReplaceList);
                                }
                            }
                        }
                    }
                });
    }

    private void setupHttpDns() {
        // Posting to the main looper runs the enable call and the IP service fetch on the UI
        // thread, after the current message finishes.
        Handler _Handler = new Handler(Looper.getMainLooper());
        _Handler.post(new Runnable() {

            @Override
            public void run() {
                BaseApi.getInstance().enableHttpDns(true);

                // The main authority, the IP service authority and the sub-authority list travel
                // together in one config passed to fetchIpService.
                HttpDnsConfig config = new HttpDnsConfig();
                config.setMainAuthority("www.shop.example");
                config.setIpServiceAuthority("ipserver.shop.example");
                List<String> list = new ArrayList<String>();
                list.add("f.shop.example");
                config.setSubAuthorities(list);

                BaseApi.getInstance().fetchIpService(config);
            }
        });
    }

    /**
     * Query parameter names that handleIntent reads from push and open links.
     */
    public static final String KEY_URL = "url";
    public static final String KEY_ID = "id";
    /**
     * Preference key holding the last applied URL mapping version, compared against the server's
     * urlver.
     */
    public static final String KEY_REGEX_VER = "regex_ver";
    public static final String KEY_PUSH_ID = "push_id_long";

}
