/*
 * Hosts a hybrid web page in an activity with a native title bar, driven by a Cordova controller.
 * onCreate builds a host whitelist, creates the controller, and reads the page URL from the
 * intent's data query or its extras. It maps scheme shortcuts through getMapUrl and the bundle's
 * local HTML path, then loads whitelisted URLs in place and hands any other non-empty URL to the
 * system before finishing. Lifecycle, menu, state and activity-result callbacks are forwarded to
 * cordovaController, and several of them push JavaScript document events into the page. onEvent
 * takes bus intents and either handles them natively or re-fires registered ones into the page.
 * The setNav* methods restyle the title bar from URL query parameters, and nearly every method
 * dereferences cordovaController, so it must already exist.
 */
package com.brivazo.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.image.BitmapUtils;
import com.ixronex.image.ImageFileUtil;
import com.ixronex.utils.WebLog;
import com.bellano.config.MGBaseLyActConfig;
import com.brivazo.base.comservice.MGJComServiceManager;
import com.brivazo.base.comservice.api.IProfileService;
import com.brivazo.base.utils.init.MGInitConfig;
import com.brivazo.base.utils.social.MGSocialApiHelper;
import com.brivazo.base.utils.web.UrlHelper;
import com.brivazo.ptp.PtpTracker;
import com.brivazo.collectionpipe.dispatch.PathStatisticsProxy;
import com.brivazo.debug.DebugUtil;
import com.brivazo.download.web.core.manager.WebComponentManager;
import com.brivazo.hdp.bundle.HDPBundle;
import com.brivazo.hdp.plugins.mitengine.MITWebView;
import com.brivazo.hdp.plugins.mitengine.container.MITContainerController;
import com.brivazo.hdp.plugins.mitengine.container.MITContainerWebView;
import com.brivazo.hdp.plugins.mitengine.thousandSunny.ThousandSunnyConfig;
import com.brivazo.hdp.plugins4mgj.image.ImagePlugin;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.xteam.runtimelibmanager.ThousandSunnyConfigParser;
import com.brivazo.xteam.runtimelibmanager.XWalkController;
import com.squareup.otto.Subscribe;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brivazo.impl.android.AndroidWebView;
import brivazo.impl.xwalk.XWalkStatistics;

import org.apache.cordova.CordovaResourceApi;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.Whitelist;
import org.json.JSONException;
import org.json.JSONObject;

public class MGWebViewActivity extends MGWebViewBaseAct {
    /**
     * Created in onCreate before the base class's onCreate runs; the lifecycle, menu, event and
     * navigation-button handlers all reach the page through its appView.
     */
    public MGCordovaController cordovaController = null;
    /**
     * While true, onPause and onResume skip firing their 'onPause' and 'onResume' document events
     * into the page.
     */
    public boolean isStartup = true;
    /**
     * Filled in onCreate; it decides whether the resolved URL is loaded in this activity or passed
     * to the system viewer.
     */
    private Whitelist internalWhitelist;
    /**
     * PEvent compares this with "about:blank" and skips page tracking on a match; it starts out
     * empty.
     */
    protected String mUrl = "";
    /**
     * Set to true at the end of onResume and to false at the end of onPause.
     */
    protected boolean activityRunning = false;

    private boolean firstPage = true;

    /**
     * Lets peventEventTrack use the "referUrl" entry as the referrer on its first call only.
     */
    private boolean isFirstPageEvent = true;

    /**
     * Sampled in onCreate immediately before loadUrl, after all container setup, as the memory
     * baseline for the first page load.
     */
    public long beforeLoadMem;

    /**
     * Sampled together with beforeLoadMem, just before loadUrl, so page-load timing does not
     * include setup work.
     */
    public long pageStartTime;

    /**
     * Action names registered through "event_register_web_event"; it is created lazily, holds no
     * duplicates, and onEvent forwards matching intents to the page.
     */
    private List<String> webEvents;

    public MGWebViewActivity() {
        // 引用补丁标记类, 避免该类被预校验
        try {
            Class<BreakPreverified> marker = BreakPreverified.class;
        } catch (Throwable e) {
        }
    }

    /**
     * Stores the new page and referrer, appends the referrer to mReferUrls (created on first use),
     * then pushes all three to PathStatisticsProxy. The history gains one entry on every call,
     * duplicates included.
     */
    private void refreshUrl(final String url, final String referUrl) {
        mPageUrl = url;
        mReferUrl = referUrl;
        if (mReferUrls == null) {
            mReferUrls = new ArrayList<String>();
        }
        mReferUrls.add(mReferUrl);
        fillRefs();
        PathStatisticsProxy.getInstance().addRefs(mPageUrl, mReferUrl, mReferUrls);
    }

    /**
     * Reports a page event for appView's current URL. The first call takes its referrer from the
     * proxy's "referUrl" entry and later calls take it from "current_url". appView must already be
     * initialised.
     */
    public void peventEventTrack(String eventId) {
        String currentUrl = cordovaController.appView.getUrl();
        if (isFirstPageEvent) { // 首页进行PV事件上报
            pageEvent(currentUrl, PathStatisticsProxy.getInstance().get("referUrl"), null, eventId);
            isFirstPageEvent = false;
        } else {
            pageEvent(currentUrl, PathStatisticsProxy.getInstance().get("current_url"), null, eventId);
        }
    }

    /**
     * * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Sampled before any setup so that usedTime and the memory delta at the end of onCreate
        // cover the whole container creation.
        long pageLoadStartTime = System.currentTimeMillis();
        long initUsedMemory = XWalkStatistics.currentUsedMemory(this);

        String url = null;
        // For Cordova's Whitelist, the second argument is the subdomain flag: the file, content
        // and data patterns are matched exactly, while the host patterns also accept subdomains.
        internalWhitelist = new Whitelist();
        internalWhitelist.addWhiteListEntry("file:///*", false);
        internalWhitelist.addWhiteListEntry("content:///*", false);
        internalWhitelist.addWhiteListEntry("data:*", false);
        internalWhitelist.addWhiteListEntry("*.localvirtualhost.com", true);
        internalWhitelist.addWhiteListEntry("*.storefront.example", true);
        internalWhitelist.addWhiteListEntry("*.storefront-org.example", true);
        internalWhitelist.addWhiteListEntry("*.storefront-cn.example", true);
        internalWhitelist.addWhiteListEntry("*.retailhub.example", true);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // Anonymous controller whose createViews first builds the base views and then adds the
        // shared MITContainerController refresh view into mBodyLayout via getRootViewGroup.
        cordovaController = new MGCordovaController(this) {
            {
                try {
                    Class<BreakPreverified> marker = BreakPreverified.class;
                } catch (Throwable e) {
                }
            }

            @Override
            protected void createViews() {
                super.createViews();
                MGWebViewActivity.this.getRootViewGroup().addView(MITContainerController.mRefreshWebView);
            }

        };
        cordovaController.onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);

        // The data URI's "url" query parameter takes priority over the "url" extra. With no data
        // and no extras, onCreate returns right after creating the controller, so no page is
        // loaded and the activity stays open.
        Uri data = getIntent().getData();

        if (data != null) {
            url = data.getQueryParameter("url");
        } else {
            if (getIntent() != null && getIntent().getExtras() != null) {
                url = getIntent().getExtras().getString("url");
            } else {
                return;
            }
        }

        // A null url, for example a data URI with no "url" parameter, skips every later step,
        // including init and loadUrl.
        if (url != null) {
            try {
                String mapUrl = getMapUrl(url);
                if (mapUrl != null)
                    url = mapUrl;
                else
                    mapUrl = url;
                String htmlPath = HDPBundle.getInstance(this).getHtmlPath(url);
                url = htmlPath != null ? htmlPath : mapUrl;
            } catch (Exception e) {
            }

            // The resolved URL is handed to XWalkController and the bundle is updated before
            // cordovaController.init() creates the web view.
            XWalkController.getInstance(this).setUrl(url);
            HDPBundle.getInstance(this).updateBundle();
            cordovaController.init();

            // Installed only when the concrete engine is AndroidWebView. Any download URL is
            // opened with ACTION_VIEW, and the activity finishes even if no app could handle it.
            if (((MITWebView) cordovaController.appView.getView()).getWebView() instanceof AndroidWebView) {
                final MGWebViewActivity context = this;
                ((MITWebView) cordovaController.appView.getView()).getWebView().setDownloadListener(
                        new DownloadListener() {
                            {
                                try {
                                    Class<BreakPreverified> marker = BreakPreverified.class;
                                } catch (Throwable e) {
                                }
                            }

                            @Override
                            public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
                                Uri uri = Uri.parse(url);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                try {
                                    ((Activity) context).startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                                ((Activity) context).finish();
                            }
                        });
            }

            // Three cases follow. A whitelisted URL is rewritten and loaded here; any other
            // non-empty URL goes to the system, after which the activity finishes. An empty URL
            // matches neither branch and reaches loadUrl unchanged.
            if (!TextUtils.isEmpty(url) && internalWhitelist.isUrlWhiteListed(url)) {
                if (ThousandSunnyConfig.getInstance(getApplicationContext())
                        .getBoolean("limitHttps")) {
                    try {
                        TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                        int netType = com.ixronex.utils.WebViewUtils.getNetworkClass(manager
                                .getNetworkType());

                        if (netType == 1) {
                            url = url.replaceFirst("^https", "http");
                        }

                    } catch (Exception e) {
                    }
                }
                url = UrlHelper.makeUrl(getApplicationContext(), url, null);

            } else if (!TextUtils.isEmpty(url)) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                finish();
                return;
            }
            ((MITContainerWebView) cordovaController.appView).getWebSettings().setCacheMode(
                    WebSettings.LOAD_DEFAULT);
            // Baselines are taken after cache mode and all URL rewriting, right before the load
            // request.
            beforeLoadMem = XWalkStatistics.currentUsedMemory(this);
            pageStartTime = System.currentTimeMillis();
            cordovaController.loadUrl(url);

            // Class.toString gives "class " plus the engine's class name; this string keys both
            // statistics calls below, for example "class ...AndroidWebView_webContainerOnCreate".
            String tag = ((MITWebView) cordovaController.appView.getView()).getWebView().getClass()
                    .toString();
            // The back button first queues a 'leftButton' document event into the page, then
            // finishes the activity.
            mLeftBtn.setOnClickListener(new View.OnClickListener() {
                {
                    try {
                        Class<BreakPreverified> marker = BreakPreverified.class;
                    } catch (Throwable e) {
                    }
                }

                @Override
                public void onClick(View arg0) {
                    cordovaController.appView
                            .loadUrl("javascript:cordova.fireDocumentEvent('leftButton')");
                    finish();
                }
            });

            // usedTime runs from the first line of onCreate up to this point. That span covers
            // issuing loadUrl, not the page finishing.
            long pageLoadEndTime = System.currentTimeMillis();
            long usedTime = pageLoadEndTime - pageLoadStartTime;

            String name = tag + "_webContainerOnCreate";
            XWalkStatistics.collectWebContainerTime(name, usedTime);
            // Reports memory measured at the start of onCreate against memory now, keyed by the
            // engine tag.
            XWalkStatistics.collectInstanceWebContainerMemory(tag, initUsedMemory,
                    XWalkStatistics.currentUsedMemory(this));
        }
    }

    /**
     * Records a page view unless there is no activity, mUrl is "about:blank", or the activity is
     * finishing. The previous page becomes the referrer, the history is updated, a new PtpTracker
     * replaces mPtpPage, and the view is reported.
     */
    private void PEvent(String url) {
        if (cordovaController != null) {
            if (cordovaController.getActivity() != null && !"about:blank".equals(mUrl)) {
                if (!cordovaController.getActivity().isFinishing()) {
                    mReferUrl = mPageUrl;
                    refreshUrl(url, mReferUrl);
                    mPtpPage = new PtpTracker(url);
                    MGVegetaGlass.instance().page(url, mReferUrl, mReferUrls);
                }
            }
        }
    }

    /**
     * Copies the stream in 100-byte chunks until read returns zero or less, then closes it, so the
     * caller's stream is unusable afterwards.
     */
    public byte[] input2byte(InputStream inStream) throws IOException {
        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
        byte[] buff = new byte[100];
        int rc = 0;
        while ((rc = inStream.read(buff, 0, 100)) > 0) {
            swapStream.write(buff, 0, rc);
        }
        byte[] in2b = swapStream.toByteArray();
        inStream.close();
        return in2b;
    }

    /**
     * Assigned in onCreate; getResourceForVirtualHost reads the virtual host settings from it.
     */
    SharedPreferences sharedPref;

    // To display error page
    private View mErrorView;

    /**
     * The error view is inflated and added full-size to container only on the first call; later
     * calls just make it visible again. Its click handler keeps the url from that first call,
     * hides the view and reloads that url.
     */
    private void showErrorView(Activity activity, ViewGroup container, final String url) {
        if (mErrorView == null) {
            mErrorView = activity.getLayoutInflater().inflate(com.brivazo.webapp.R.layout.web_error_view, null);

            mErrorView.setOnClickListener(new View.OnClickListener() {
                {
                    try {
                        Class<BreakPreverified> marker = BreakPreverified.class;
                    } catch (Throwable e) {
                    }
                }

                @Override
                public void onClick(View v) {
                    hideErrorView();
                    cordovaController.loadUrl(url);
                }
            });

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(mErrorView, params);
        }
        mErrorView.setVisibility(View.VISIBLE);
    }

    /**
     * No-op when the view was never inflated or is already hidden.
     */
    private void hideErrorView() {
        if (mErrorView != null && mErrorView.getVisibility() == View.VISIBLE) {
            mErrorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The controller is paused first; the page is told through a document event only once
        // isStartup is false.
        cordovaController.onPause();
        if (!isStartup)
            cordovaController.appView
                    .loadUrl("javascript:cordova.fireDocumentEvent('onPause')");
        activityRunning = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        cordovaController.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        cordovaController.onResume();

        // Publishes the URL shown on return to the foreground; injectScripts compares request URLs
        // against this value.
        WebComponentManager.getInstance(getApplicationContext()).setCurrentUrl(
                cordovaController.appView.getUrl());
        if (!isStartup) {
            cordovaController.appView.loadUrl("javascript:cordova.fireDocumentEvent('onResume')");
        }
        activityRunning = true;
    }

    @Override
    public void onDestroy() {
        // Body views, including the refresh view added in createViews, are detached before the
        // controller is destroyed.
        mBodyLayout.removeAllViews();
        cordovaController.onDestroy();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    // 文件选择成功之后的回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The controller handles the result first. If it throws NullPointerException, the image
        // handling below is skipped entirely.
        super.onActivityResult(requestCode, resultCode, intent);
        try {
            cordovaController.onActivityResult(requestCode, resultCode, intent);
        } catch (NullPointerException e) {
            e.printStackTrace();
            return;
        }
        // 选择相机扫过之后的回调
        if (requestCode == ImageFileUtil.REQUEST_CAMERA) {

            try {
                // The camera path uses only the shared capture temp file, not the returned intent,
                // and acts only on RESULT_OK and when an ImagePlugin instance exists.
                if (resultCode == Activity.RESULT_OK && ImagePlugin.instance != null) {
                    // Image taken with the camera, stored in the capture temp file
                    File file = BitmapUtils.getCaptureTempFile();
                    String mFilePath = file.getAbsolutePath();
                    ImagePlugin.instance.handleImageFile(mFilePath);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }

        } else if (requestCode == ImageFileUtil.REQUEST_ALBUM) {
            try {
                if (requestCode == ImageFileUtil.REQUEST_ALBUM && ImagePlugin.instance != null) {
                    // Image picked from the gallery.
                    String mFilePath = com.ixronex.utils.WebViewUtils.getFilePath(this, intent.getData());
                    ImagePlugin.instance.handleImageFile(mFilePath);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This and the next two menu callbacks notify the controller but return the base class's
        // result, ignoring the controller's.
        cordovaController.onCreateOptionsMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        cordovaController.onPrepareOptionsMenu(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        cordovaController.onOptionsItemSelected(item);
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The controller adds its own state after the base class has saved the activity's state.
        cordovaController.onSaveInstanceState(outState);
    }

    /**
     * Returns mBodyLayout, the container the controller's createViews override adds its refresh
     * view to.
     */
    public ViewGroup getRootViewGroup() {
        return mBodyLayout;
    }

    @Override
    protected boolean needMGEvent() {
        return true;
    }

    /**
     * Replaced by a new tracker for each page recorded in PEvent.
     */
    PtpTracker mPtpPage;

    static final String WEBVIEW_TYPE = "20000";

    /**
     * Callback shape for page switches, receiving the new URL and its referrer.
     */
    public interface PageChangeListener {
        void onChange(String url, String referUrl);
    }

    /**
     * Otto bus subscriber. The fixed actions are checked in order, each returning when matched.
     * Any other action is compared against the registered webEvents.
     */
    @Subscribe
    public void onEvent(final Intent intent) {
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        if (intent.getAction().equals("hdp_event_bundle_success")) {
            // A missing extra reads as 0 in the reported data.
            long id = intent.getLongExtra("id", 0);
            long version = intent.getLongExtra("version", 0);
            long time = intent.getLongExtra("time", 0);
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("id", id);
            data.put("version", version);
            data.put("time", time);
            MGVegetaGlass.instance().event("h5_20040", data);
            return;
        }
        // login result event
        if (intent.getAction().equals("event_login_success")) {
            // After a successful login, the current page is reloaded so it can pick up the new
            // session.
            cordovaController.reload();
            return;
        }
        if (intent.getAction().equals("event_register_web_event")) {
            if (webEvents == null) {
                webEvents = new ArrayList<String>();
            }
            // Duplicate registrations are ignored, so each name is forwarded at most once per
            // intent.
            if (!webEvents.contains(intent.getStringExtra("key_web_event_name"))) {
                webEvents.add(intent.getStringExtra("key_web_event_name"));
            }
            return;
        }

        if(intent.getAction().equals("XWalkCrash")){
            // On a crash notice it reports the event, marks the crash in the config parser, trims
            // GPU memory and closes this activity.
            MGVegetaGlass.instance().event("20013", "", "XWALK_CRASH");
            ThousandSunnyConfigParser.getInstance(this).setXWalkCrashed();
            GPUMemoryHandler.trimGPUMemory();
            this.finish();
            return;
        }

        // Only registered action names reach here; the first match is handled and the method
        // returns.
        if (webEvents != null) {
            for (String web_event : webEvents) {
                if (intent.getAction().equals(web_event)) {
                    // The share branch applies only when the prefixed extra is present. A share
                    // action without it falls through to the generic branch and is fired into the
                    // page. A componentId of 0 means no share sheet.
                    if (intent.getAction().equals(ME_COMPONENT_SHARE) && intent
                            .hasExtra("event_from_web_prefix" + ME_COMPONENT_SHARE)) {
                        try {
                            String jsonStr = intent.getStringExtra(
                                    "event_from_web_prefix" + ME_COMPONENT_SHARE);
                            JSONObject jsonObj = new JSONObject(jsonStr);
                            int showShareButton = jsonObj.getInt("componentId");
                            if (showShareButton != 0) {
                                MGSocialApiHelper helper = new MGSocialApiHelper();
                                helper.toShare(this, jsonStr, showShareButton, getWindow().getDecorView(), MGInitConfig.getInstance().getShare());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (intent.getAction().equals(COMPONENT_REMIND_NOTIFICATION)) {
                        try {
                            String jsonStr = intent.getStringExtra(
                                    "event_from_web_prefix" + COMPONENT_REMIND_NOTIFICATION);
                            // A missing service or a failing call throws, and that error is caught
                            // and printed here.
                            IProfileService service = (IProfileService) MGJComServiceManager
                                    .getComService("mgj_com_service_profile");
                            service.setAlarm(jsonStr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (intent.getAction().equals(COMPONENT_REMIND_NOTIFICATION_CANCEL)) {
                        try {
                            String eventInfo = intent.getStringExtra(
                                    "event_from_web_prefix" + COMPONENT_REMIND_NOTIFICATION_CANCEL);
                            IProfileService service = (IProfileService) MGJComServiceManager
                                    .getComService("mgj_com_service_profile");
                            service.cancelAlarm(eventInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Payload precedence runs from the prefixed extra, to all extras as JSON,
                        // to "{}". For example, event "foo" with extra "event_from_web_prefixfoo"
                        // = {"a":1} yields javascript:cordova.fireDocumentEvent('foo',{"a":1});
                        // both name and payload are inserted verbatim.
                        String useData = "{}";
                        if (intent.hasExtra("event_from_web_prefix" + web_event)) {
                            useData = intent.getStringExtra("event_from_web_prefix" + web_event);
                        } else {
                            if (intent.getExtras() != null && !intent.getExtras().isEmpty()) {
                                useData = getJsonStringFromBundle(intent.getExtras());
                            }
                        }
                        final String jsString = String.format(
                                "javascript:cordova.fireDocumentEvent('%s',%s)", web_event, useData);
                        cordovaController.appView.loadUrl(jsString);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Each bundle entry is added with JSONObject.put, and entries that put rejects are skipped. A
     * null or empty bundle yields "" rather than "{}".
     */
    private String getJsonStringFromBundle(Bundle bundle) {
        String jsonResult = "";
        if (bundle != null && !bundle.isEmpty()) {
            JSONObject jsonObject = new JSONObject();
            for (String key :
                    bundle.keySet()) {
                try {
                    jsonObject.put(key, bundle.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            jsonResult = jsonObject.toString();
        }
        return jsonResult;
    }

    /**
     * Serves a script-injected local copy of an HTML page. This applies only when "useVirtualHost"
     * is on, the URL does not start with "https", and it equals the URL published in onResume. The
     * response is always labelled text/html UTF-8, and any failure yields null.
     */
    private WebResourceResponse injectScripts(CordovaWebView view, String url) {
        WebResourceResponse response = null;
        try {
            if (ThousandSunnyConfig.getInstance(getApplicationContext()).getBoolean("useVirtualHost")
                    && !url.startsWith("https")) {
                String currentUrl = WebComponentManager.getInstance(getApplicationContext()).getCurrentUrl();
                if (currentUrl.equals(url)) {
                    CordovaResourceApi resourceApi = view.getResourceApi();
                    String localPath = DebugUtil.getInstance(view.getContext()).toLocalFilePath(url);
                    CordovaResourceApi.OpenForReadResult fileContentResult = resourceApi.openForRead(Uri.parse(localPath), true);
                    byte[] bytes = input2byte(fileContentResult.inputStream);
                    Log.e("h5 container", " mimeType = " + fileContentResult.mimeType);
                    String fileContent = new String(bytes, "UTF-8");
                    String injectedFileContent = DebugUtil.getInstance(this).injectScript(fileContent, localPath);
                    response = new WebResourceResponse("text/html", "UTF-8", new ByteArrayInputStream(injectedFileContent.getBytes("UTF-8")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    private WebResourceResponse getResourceForVirtualHost(CordovaWebView view, String url) {
        if (ThousandSunnyConfig.getInstance(getApplicationContext()).getBoolean("useVirtualHost")) {
            String old_local_path = sharedPref.getString("virtual_host_raw",
                    getString(com.brivazo.webapp.R.string.pref_default_virtual_host_raw).replace("@packageName", getPackageName()));
            String virtual_host = sharedPref.getString("virtual_host",
                    (view.getContext()).getString(com.brivazo.webapp.R.string.pref_default_virtual_host));
            if (!old_local_path.equals("") && url.startsWith(virtual_host)) {
                try {
                    String localPath = DebugUtil.getInstance(view.getContext()).toLocalFilePath(url);
                    Uri uri;
                    uri = Uri.parse(localPath);
                    CordovaResourceApi.OpenForReadResult fileContentResult = view.getResourceApi().openForRead(uri, true);
                    byte[] bytes = input2byte(fileContentResult.inputStream);
                    return new WebResourceResponse(fileContentResult.mimeType, "UTF-8", new ByteArrayInputStream(bytes));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * for urls coming from schemes
     * set nav in url,such like:scheme="mgjweb://splash?x_fullscreen=true&x_navbgalpha=0"
     * 设置导航栏的样式
     */
    public void initNavigationBar(String url) {
        // Reads the nav-bar options from the URL's query string. For example,
        // "?x_fullscreen=true&x_navbgalpha=0" gives full screen and an alpha of 0. Boolean.valueOf
        // turns a missing flag into false. A non-hierarchical URI makes getQueryParameter throw
        // UnsupportedOperationException, which leaves the remaining fields at their defaults.
        if (url != null) {
            Uri mUri = Uri.parse(url);
            String bgColor = null;
            String bgAlpha = null;
            String textColor = null;
            String leftIcon = null;
            String rightIcon = null;
            String rightTvText = null;
            String rightTvColor = null;
            boolean full_screen = false;
            boolean search_bar = false;
            String search_bar_text = null;
            try {
                bgAlpha = mUri.getQueryParameter("x_navbgalpha");
                textColor = mUri.getQueryParameter("x_navtitlecolor");
                bgColor = mUri.getQueryParameter("x_navbgcolor");
                leftIcon = mUri.getQueryParameter("x_backicon");
                rightIcon = mUri.getQueryParameter("x_righticon");
                rightTvText = mUri.getQueryParameter("x_rtitle");
                rightTvColor = mUri.getQueryParameter("x_rtitlecolor");
                full_screen = Boolean.valueOf(mUri.getQueryParameter("x_fullscreen"));
                search_bar = Boolean.valueOf(mUri.getQueryParameter("x_searchbar"));
                search_bar_text = mUri.getQueryParameter("x_searchbar_text");
            } catch (UnsupportedOperationException e) {
                WebLog.log("url is illegal");
            }

            // Resets every attribute first so styling from a previous URL does not carry over.
            setDefaultNavigationBar();

            // The shared background image applies only when no explicit color is given. In that
            // case setNavLyBgColor(null) below does nothing.
            if (bgColor == null) {
                setCommonNavigationBarBackgroundImage();
            }
            // process args
            setNavLyBgColor(bgColor);
            setNavLyBgAlpha(bgAlpha);
            setNavTitleColor(textColor);
            setNavBackBtnIcon(leftIcon);
            setNavRightBtnIcon(rightIcon);
            setNavRightTitleText(rightTvText);
            setNavRightTitleColor(rightTvColor);
            // Full screen brings the title to the front and pulls the body up under it with a
            // negative top margin. Before layout, getHeight is 0, so there is no shift.
            if (full_screen) {
                mTitleLy.bringToFront();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBodyLayout
                        .getLayoutParams();
                params.setMargins(0, -mTitleLy.getHeight(), 0, 0);
            }
            // 搜索
            if (search_bar) {
                findViewById(com.brivazo.webapp.R.id.search_bar_layout).setVisibility(View.VISIBLE);
                findViewById(com.brivazo.webapp.R.id.middle_text_layout).setVisibility(View.GONE);
            }
            if (search_bar_text != null) {
                TextView searchTv = (TextView) findViewById(com.brivazo.webapp.R.id.search_tv);
                searchTv.setText(search_bar_text);
            }
        }
    }

    /**
     * Restores the plain title bar: an opaque white background, zero margins for title and body,
     * default text colors and back icon, hidden right buttons, a grey divider, and the middle
     * title instead of the search bar. It also clears the title's click listener set by
     * setMGTitle.
     */
    public void setDefaultNavigationBar() {
        mTitleLy.setBackgroundColor(Color.parseColor("#ffffffff"));
        // 255 is fully opaque; setNavLyBgAlpha may lower it afterwards.
        mTitleLy.getBackground().setAlpha(255);
        // full screen
        ViewGroup.LayoutParams lyParams = mTitleLy.getLayoutParams();
        if (lyParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) lyParams).setMargins(0, 0, 0, 0);
            mTitleLy.setLayoutParams(lyParams);
        }
        mTitleTv.setTextColor(getResources().getColor(com.brivazo.webapp.R.color.official_text0));
        mTitleTv.setOnClickListener(null);
        // recover default button
        setLeftBtnImg(com.brivazo.webapp.R.drawable.back_btn);
        mRightImageBtn.setVisibility(View.GONE);
        mRightBtn.setText("");
        mRightBtn.setVisibility(View.GONE);
        mRightBtn.setTextColor(getResources().getColor(com.brivazo.webapp.R.color.official_text0));

        View titleDivider = findViewById(com.brivazo.webapp.R.id.base_layout_title_divider);
        if (titleDivider != null) {
            titleDivider.setBackgroundColor(Color.parseColor("#ffd1d1d1"));
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBodyLayout
                .getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        // 首页搜索
        findViewById(com.brivazo.webapp.R.id.search_bar_layout).setVisibility(View.GONE);
        findViewById(com.brivazo.webapp.R.id.middle_text_layout).setVisibility(View.VISIBLE);
        TextView searchTv = (TextView) findViewById(com.brivazo.webapp.R.id.search_tv);
        searchTv.setText(getString(com.brivazo.webapp.R.string.triplebuy_index_search));
    }

    private static final String COMPONENT_REMIND_NOTIFICATION = "component_remind_notification";
    private static final String COMPONENT_REMIND_NOTIFICATION_CANCEL = "component_remind_notification_cancel";
    private static final String ME_COMPONENT_SHARE = "me_component_share";

    // 导航栏背景设置为公共背景图片
    public void setCommonNavigationBarBackgroundImage() {
        // Applied only when a shared bitmap exists and the title layout already has a background.
        Bitmap commonBackground = MGBaseLyActConfig.getTitleBackground();
        if (commonBackground != null) {
            if (mTitleLy.getBackground() != null)
                mTitleLy.setBackgroundDrawable(new BitmapDrawable(getResources(), commonBackground));
        }
    }

    // 设置字体颜色，进行合法性检查
    public void setNavTitleColor(String textColor) {
        // The value comes without "#": "ff0000" becomes "#ff0000", and Color.parseColor also takes
        // the AARRGGBB form. An invalid value is logged and the color is left unchanged.
        if (textColor != null && !textColor.isEmpty()) {
            try {
                mTitleTv.setTextColor(Color.parseColor("#" + textColor));
            } catch (IllegalArgumentException e) {
                WebLog.e("textColor is a illegal Argument");
            }
        }
    }

    // 设置导航栏背景色，进行合法性检查
    public void setNavLyBgColor(String bgColor) {
        // The divider gets the same color, so no contrasting line shows under a custom background.
        if (bgColor != null && !bgColor.isEmpty()) {
            try {
                mTitleLy.setBackgroundColor(Color.parseColor("#" + bgColor));
                View titleDivider = findViewById(com.brivazo.webapp.R.id.base_layout_title_divider);
                if (titleDivider != null) {
                    titleDivider.setBackgroundColor(Color.parseColor("#" + bgColor));
                }
            } catch (IllegalArgumentException e) {
                WebLog.e("bgColor is a illegal Argument");
            }
        }
    }

    // 设置左侧按钮图标
    public void setNavBackBtnIcon(String icon) {
        // The icon name picks the drawable "btn_web_" + icon in the app package, so "close" means
        // btn_web_close. An id of 0 means no such drawable, and the current icon stays.
        if (icon != null) {
            String resourceId = "btn_web_" + icon;
            int resId = getResources().getIdentifier(resourceId, "drawable", getPackageName());
            if (resId != 0) {
                setLeftBtnImg(resId);
            }
        }
    }

    // 设置右侧按钮图标
    public void setNavRightBtnIcon(String icon) {
        // A found icon shows the image button wired to the 'rightButton' event and hides the text
        // button, so at most one right control is visible.
        if (icon != null) {
            String resourceId = "btn_web_" + icon;
            int resId = getResources().getIdentifier(resourceId, "drawable", getPackageName());
            if (resId != 0) {
                mRightImageBtn.setImageResource(resId);
                mRightImageBtn.setVisibility(View.VISIBLE);
                mRightImageBtn.setOnClickListener(new View.OnClickListener() {
                    {
                        try {
                            Class<BreakPreverified> marker = BreakPreverified.class;
                        } catch (Throwable e) {
                        }
                    }

                    @Override
                    public void onClick(View view) {
                        cordovaController.appView
                                .loadUrl("javascript:cordova.fireDocumentEvent('rightButton')");
                    }
                });
                mRightBtn.setVisibility(View.GONE);
            }
        }
    }

    // 设置自定义导航按钮图片
    public void setNavRightBtnCustomIcon(String icon) {
        // Loads the icon from a URL or path string; null or empty input changes nothing. Like the
        // resource icon, it hides the text button.
        if (icon != null && !icon.equals("")) {
            mRightImageBtn.setImageUrl(icon);
            mRightImageBtn.setVisibility(View.VISIBLE);
            mRightImageBtn.setOnClickListener(new View.OnClickListener() {
                {
                    try {
                        Class<BreakPreverified> marker = BreakPreverified.class;
                    } catch (Throwable e) {
                    }
                }

                @Override
                public void onClick(View view) {
                    cordovaController.appView
                            .loadUrl("javascript:cordova.fireDocumentEvent('rightButton')");
                }
            });
            mRightBtn.setVisibility(View.GONE);
        }
    }

    // 设置导航栏透明度
    public void setNavLyBgAlpha(String bgColorAlpha) {
        // The value is a fraction scaled to 0..255 and clamped. For example, "0.5" gives 127
        // (127.5 truncated), "2" gives 255, and "-1" gives 0. A non-number is logged and ignored.
        if (bgColorAlpha != null && !bgColorAlpha.isEmpty()) {
            try {
                int alpha = (int) (Float.valueOf(bgColorAlpha) * 255);
                // set min and max
                alpha = alpha < 0 ? 0 : alpha;
                alpha = alpha > 255 ? 255 : alpha;
                if (mTitleLy.getBackground() != null)
                    mTitleLy.getBackground().setAlpha(alpha);
            } catch (NumberFormatException e) { // NumberFormatException, can't cast into integer
                WebLog.e("bgAlpha can't be casted into integer");
            }
        }
    }

    // 设置导航栏右侧文字
    public void setNavRightTitleText(String rTitle) {
        // Any non-null value hides the image button, and an empty string hides the text button
        // too. Since initNavigationBar sets the icon before the text, a URL with both options ends
        // up showing only the text button.
        if (rTitle != null) {
            mRightImageBtn.setVisibility(View.GONE);
            if (rTitle.isEmpty()) {
                mRightBtn.setVisibility(View.GONE);
            } else {
                mRightBtn.setText(rTitle);
                mRightBtn.setVisibility(View.VISIBLE);
                mRightBtn.setOnClickListener(new View.OnClickListener() {
                    {
                        try {
                            Class<BreakPreverified> marker = BreakPreverified.class;
                        } catch (Throwable e) {
                        }
                    }

                    @Override
                    public void onClick(View view) {
                        cordovaController.appView
                                .loadUrl("javascript:cordova.fireDocumentEvent('rightButton')");
                    }
                });
            }
        }
    }

    // 设置导航栏右侧文字颜色
    public void setNavRightTitleColor(String rTvColor) {
        // The color applies only while the text button is visible, so it must be set after
        // setNavRightTitleText.
        if (rTvColor != null && mRightBtn.getVisibility() == View.VISIBLE) {
            try {
                mRightBtn.setTextColor(Color.parseColor("#" + rTvColor));
            } catch (IllegalArgumentException e) {
                WebLog.e("rightTvColor is a illegal Argument");
            }
        }
    }

    /**
     * 将mgjweb scheme映射为对应的h5 url, ?后的参数原样拼接
     */
    private String getMapUrl(String url) {
        if (url == null) {
            return null;
        } else {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("mgjweb://tradebacklist",
                    "http://www.storefront.example/hybrid/mini_hy/pages/tradeback/service_center");
            map.put("mgjweb://settings_stat",
                    "http://www.storefront.example/hybrid/mini_hy/pages/settings/stat");
            map.put("mgjweb://order_logistics",
                    "http://www.storefront.example/hybrid/mini_hy/pages/order/logistics");
            // 达人
            map.put("mgjweb://daren_group",
                    "http://www.storefront.example/hybrid/mini_hy/pages/daren/groupv4");
            map.put("mgjweb://daren_topicgroup",
                    "http://www.storefront.example/hybrid/mini_hy/pages/daren/topic");
            // 我的服务
            map.put("mgjweb://tradebackmoney",
                    "http://www.storefront.example/hybrid/mini_hy/pages/tradeback/money");
            map.put("mgjweb://tradebackrefund",
                    "http://www.storefront.example/hybrid/mini_hy/pages/tradeback/refund");
            map.put("mgjweb://tradebackrights",
                    "http://www.storefront.example/hybrid/mini_hy/pages/tradeback/rights");
            map.put("mgjweb://testindex", "http://www.storefront.example/hybrid/mini_hy/pages/index");

            // 会员等级卡片
            map.put("mgjweb://member", "http://www.storefront.example/memberkir/home");
            // 等级提升入口
            map.put("mgjweb://memberlevel", "http://www.storefront.example/hybrid/mini_hy/pages/member/level");
            // 增值功效提现
            map.put("mgjweb://membereffect",
                    "http://www.storefront.example/hybrid/mini_hy/pages/member/effect");
            // 我免费的
            map.put("mgjweb://membermyfreeuse",
                    "http://www.storefront.example/hybrid/mini_hy/pages/member/my_freeuse");
            // 等级树
            map.put("mgjweb://membertree", "http://www.storefront.example/hybrid/mini_hy/pages/member/tree");
            // 等级任务
            map.put("mgjweb://membertask", "http://www.storefront.example/hybrid/mini_hy/pages/member/task");
            // 等级特权
            map.put("mgjweb://levelprivilege",
                    "http://www.storefront.example/hybrid/mini_hy/pages/member/priv");
            // 增值特权
            map.put("mgjweb://effectprivilege",
                    "http://www.storefront.example/hybrid/mini_hy/pages/member/eff_priv");
            // 达人增值功效
            map.put("mgjweb://dareneffect",
                    "http://www.storefront.example/hybrid/mini_hy/pages/member/daren_effect");
            // 达人专属特权
            map.put("mgjweb://darenprivilege",
                    "http://www.storefront.example/hybrid/mini_hy/pages/member/daren_priv");
            // 我的积分规则
            map.put("mgjweb://point", "http://www.storefront.example/hybrid/mini_hy/pages/member/point");
            // 升级任务
            map.put("mgjweb://memberupgrade",
                    "http://www.storefront.example/hybrid/mini_hy/pages/member/upgrade");
            // 达人招募
            map.put("mgjweb://darenapply",
                    "http://www.storefront.example/hybrid/mini_hy/pages/member/daren_apply");

            // 环球购
            map.put("mgjweb://globebuyer",
                    "http://www.storefront.example/hybrid/mini_hy/pages/globebuy/buyer");
            String urlList[] = url.split("/?\\?");
            String mapUrl = map.get(urlList[0]);
            if (mapUrl != null) {
                if (urlList.length > 1) {
                    mapUrl += "?" + urlList[1];
                }
            }
            return mapUrl;
        }

    }

    @Override
    public void setMGTitle(String title) {
        // Sets the title and makes tapping it fire a 'titleViewClicked' event into the page.
        // setDefaultNavigationBar removes this listener again.
        super.setMGTitle(title);
        mTitleTv.setOnClickListener(new View.OnClickListener() {
            {
                try {
                    Class<BreakPreverified> marker = BreakPreverified.class;
                } catch (Throwable e) {
                }
            }

            @Override
            public void onClick(View view) {
                cordovaController.appView
                        .loadUrl("javascript:cordova.fireDocumentEvent('titleViewClicked')");
            }
        });
    }

}
