/*
 * An Android activity that shows a web page under a native title bar and links the page to the
 * app. onCreate reads "url" and "title" from mUri, builds a MeiliWebController with a user-agent
 * suffix and a cookie provider backed by the user manager, and puts the controller's root view
 * into mBodyLayout. Lifecycle callbacks, activity results and back presses are passed on to the
 * controller. Intents posted on the shared event bus either refresh the session or are delivered
 * once to the page as document events, if the page registered their names in webEvents. Public
 * setters and initNavigationBar restyle the title bar, and the text and image right buttons they
 * create fire a "rightButton" document event into the page.
 */
package com.brivazo.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.image.BitmapUtils;
import com.ixronex.image.ImageFileUtil;
import com.ixronex.mgevent.MgEventHelper;
import com.ixronex.utils.MGInfo;
import com.ixronex.utils.CommonUtils;
import com.ixronex.utils.ApkChannel;
import com.ixronex.utils.AppLogger;
import com.bellano.activity.MGBaseLyAct;
import com.brivazo.collectionpipe.dispatch.PathStatisticsProxy;
import com.brivazo.hdp.plugins.mitengine.MITWebView;
import com.brivazo.hdp.plugins.mitengine.container.MeiliCookieProvider;
import com.brivazo.hdp.plugins.mitengine.container.MeiliWebController;
import com.brivazo.hdp.plugins4mgj.image.ImagePlugin;
import com.brivazo.user.manager.MGUserManager;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VWWebAct extends MGBaseLyAct {

    /**
     * Created in onCreate; if its construction throws, the activity finishes with this still null,
     * which is why most methods check it first.
     */
    MeiliWebController mWebController;

    String mTitle;

    /**
     * Event names the page asked to hear about. The list is created on the first register event,
     * holds no duplicates, and an entry is removed as soon as its event is delivered, so each
     * registration is delivered once.
     */
    private List<String> webEvents;
    public static final String EVENT_REGISTER_WEB_EVENT = "event_register_web_event";
    public static final String EVENT_REMOVE_WEB_EVENT = "event_remove_web_event";
    public static final String KEY_WEB_EVENT_NAME = "key_web_event_name";
    /**
     * This prefix joined to an event name gives the extra key whose string value is sent to the
     * page as the JSON payload, e.g. "event_from_web_prefixpay" for the event "pay".
     */
    public static final String EVENT_FROM_WEB_PREFIX = "event_from_web_prefix";
    public static final String EVENT_LOGIN_SUCCESS = "event_login_success";
    private WebImageView mRightImageViewBtn;
    /**
     * Shared by the single text button and the single image button; it fires "rightButton" with no
     * payload.
     */
    private final View.OnClickListener mFireRightButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mWebController != null) {
                mWebController.fireDocumentEvent("rightButton");
            }
        }
    };
    private static final String COMPONENT_REMIND_NOTIFICATION =
            "component_remind_notification";
    private static final String COMPONENT_REMIND_NOTIFICATION_CANCEL =
            "component_remind_notification_cancel";
    MeiliCookieProvider mCookieProvider;
    public static final String EVENT_SHARE_SUCCESS = "event_share_success";
    public static final String EVENT_SHARE_FAILED = "event_share_failed";
    /**
     * Chooses the referrer for the next page event: true until the first tracked event, which uses
     * "referUrl"; later events use "current_url".
     */
    private boolean firstPevent = true;
    /**
     * Holds the multi-button row built by setNavigationBarRightIcons; it is detached before any
     * single right button is shown so the two never overlap.
     */
    protected LinearLayout btnLayout;
    public String currentUrlPIO = null;
    public String mUrl = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // Gives the controller the cookie map held by the user manager at the moment it is asked.
        mCookieProvider = new MeiliCookieProvider() {

            @Override
            public Map<String, String> getCookies() {
                return MGUserManager.getInstance().getCookie();
            }
        };
        // Registered before the controller is built; onDestroy unregisters it, and finish() below
        // also leads there.
        MgEventHelper.getBus().register(this);
        mPageUrl = mUri.getQueryParameter("url");
        // Any exception while building the controller or attaching its view ends the activity; the
        // return skips the code below, which would use a null controller.
        try {
            mWebController = new MeiliWebController(this, mPageUrl, getUa(), mCookieProvider);
            mWebController.onCreate(savedInstanceState);
            View root = mWebController.getWebRootView();
            mBodyLayout.addView(root);
        } catch (Exception e) {
            finish();
            return;
        }
        String title = mUri.getQueryParameter("title");
        // A missing or empty "title" parameter becomes "", so the title is never set to null.
        mTitle = TextUtils.isEmpty(title) ? "" : title;
        setTitle(mTitle);
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mWebController.showWebPage(mPageUrl);
        // A download link is handed to whatever app handles ACTION_VIEW for that URL. If none
        // does, the exception is swallowed, and the activity finishes in both cases, so starting a
        // download closes this page.
        mWebController.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    VWWebAct.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {

                }
                VWWebAct.this.finish();
            }
        });
    }

    /**
     * Inflates the title layout into base_title and caches its views; it must run before any nav
     * setter, since they all use these fields.
     */
    private void initViews() {
        mTitleLy = (RelativeLayout) findViewById(com.bellano.activity.R.id.base_title);
        LayoutInflater.from(this).inflate(R.layout.gd_include_title_orig, mTitleLy, true);
        mTitleTv = (TextView) mTitleLy.findViewById(R.id.title_center);
        mLeftBtn = (ImageView) mTitleLy.findViewById(R.id.title_left);
        mRightBtn = (Button) mTitleLy.findViewById(R.id.title_right);
        mRightImageViewBtn = (WebImageView) mTitleLy.findViewById(R.id.title_rightimage);
        mToImBtn = mTitleLy.findViewById(R.id.to_mymessage_ly);
        hideTitleDivider();
    }

    /**
     * onPause, onResume and onNewIntent only pass the call on to the controller once it exists.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mWebController != null) {
            mWebController.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebController != null) {
            mWebController.onResume();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mWebController != null) {
            mWebController.onNewIntent(intent);
        }
    }

    /**
     * Handles Intents from the event bus by action. After a login succeeds, cookies are synced and
     * the page reloaded so it sees the new session.
     */
    @Subscribe
    public void onEvent(Intent intent) {
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            if (intent.getAction().equals(EVENT_LOGIN_SUCCESS)) {
                if (mWebController != null) {
                    mWebController.syncCookie();
                    mWebController.reload();
                }
            } else if (intent.getAction().equals(EVENT_REGISTER_WEB_EVENT)) {
                // Removing an existing name before adding it moves it to the end and keeps the
                // list free of duplicates.
                if (webEvents == null) {
                    webEvents = new ArrayList<String>();
                }
                if (webEvents.contains(intent.getStringExtra(KEY_WEB_EVENT_NAME))) {
                    webEvents.remove(intent.getStringExtra(KEY_WEB_EVENT_NAME));
                }
                webEvents.add(intent.getStringExtra(KEY_WEB_EVENT_NAME));
            } else if (intent.getAction().equals(EVENT_REMOVE_WEB_EVENT)) {
                if (webEvents != null && webEvents.contains(intent.getStringExtra(KEY_WEB_EVENT_NAME))) {
                    webEvents.remove(intent.getStringExtra(KEY_WEB_EVENT_NAME));
                }
            } else if (webEvents != null && webEvents.contains(intent.getAction())) {
                String event = intent.getAction();
                webEvents.remove(event);
                // Payload choice: the prefixed string extra is used as is; otherwise all extras
                // become a JSON object; with no extras the payload is "{}".
                String json = "{}";
                if (intent.hasExtra(EVENT_FROM_WEB_PREFIX + event)) {
                    json = intent.getStringExtra(EVENT_FROM_WEB_PREFIX + event);
                } else if (intent.getExtras() != null && !intent.getExtras().isEmpty()) {
                    json = getJsonStringFromBundle(intent.getExtras());
                }
                if (mWebController != null) {
                    mWebController.fireDocumentEvent(event, json);
                }
            }
        }
    }

    /**
     * Puts every bundle entry into a JSONObject. A key whose value makes put throw is printed and
     * skipped, and the rest are kept. Returns "" for a null or empty bundle.
     */
    private String getJsonStringFromBundle(Bundle b) {
        String json = "";
        if (b != null && !b.isEmpty()) {
            JSONObject jsonObject = new JSONObject();
            for (String key : b.keySet()) {
                try {
                    jsonObject.put(key, b.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            json = jsonObject.toString();
        }
        return json;
    }

    /**
     * The page always gets a "leftButton" event first. If the web view has history it steps back
     * and the activity stays; only with no history, or no controller, does normal back handling
     * run.
     */
    @Override
    public void onBackPressed() {
        if (mWebController != null) {
            mWebController.fireDocumentEvent("leftButton");
            // instanceof is false for a null web view, so that case also falls through to
            // super.onBackPressed.
            if (((MITWebView) mWebController.getWebRootView()).getWebView() instanceof WebView) {
                WebView web = ((MITWebView) mWebController.getWebRootView()).getWebView();
                if (web.canGoBack()) {
                    web.goBack();
                    return;
                }
            }
        }
        super.onBackPressed();
    }

    /**
     * Records a page event for trackName using the web view's current URL. It uses mWebController
     * without a null check, so it needs a successfully created controller.
     */
    public void peventEventTrack(String trackName) {
        if (trackName != null) {
            String url = mWebController.appView.getUrl();
            Map<String, Object> data = null;
            // Extra data is sent only for URLs containing "__outPage=1"; otherwise data stays
            // null.
            if (url != null && url.contains("__outPage=1")) {
                data = new HashMap<String, Object>();
                data.put("__outPage", "1");
            }
            // Replaces the first word-and-dot with "am1.", e.g. "xy.detail" becomes "am1.detail".
            if (!trackName.startsWith("am1.")) {
                trackName = trackName.replaceFirst("\\w+\\.", "am1.");
            }
            try {
                // The ptp parameter is stripped only when the web view can go forward and the "?"
                // comes before "ptp=". Examples: "h/p?ptp=1&a=2" gives "h/p?a=2", "h/p?a=2&ptp=1"
                // gives "h/p?a=2", and "h/p?ptp=1#x" gives "h/p#x". A null URL throws here; the
                // exception is printed and tracking goes on with the URL unchanged.
                if(((MITWebView) mWebController.appView.getView()).getWebView().canGoForward() && url.contains("?") && url.indexOf("?") < url.indexOf("ptp=") ) {
                    url = url.replaceAll("ptp=[^&#]*&|[&?]ptp=[^&#]*($|#)", "$1");
                    if (url.endsWith("?")) {
                        url = url.replaceFirst("\\?$", "");
                    }
                }
            }catch(Exception e) {
                e.printStackTrace();
            }
            if(firstPevent) {
                pageEvent(url, PathStatisticsProxy.getInstance().get("referUrl"), data, trackName);
                firstPevent = false;
            }else {
                pageEvent(url,PathStatisticsProxy.getInstance().get("current_url"),data,trackName);
            }

        }
    }

    /**
     * Color strings go through setTextColor, so an empty or unparsable value leaves the current
     * color.
     */
    public void setNavTitleColor(String color) {
        setTextColor(mTitleTv, color);
    }

    public void setNavRightColor(String color) {
        setTextColor(mRightBtn, color);
    }

    /**
     * Shows a text right button and hides the image button and any multi-button row. Empty text
     * leaves the bar unchanged.
     */
    public void setNavRightTitleText(String text) {
        if (!TextUtils.isEmpty(text)) {
            removeMultiBtnLayout();
            mRightImageViewBtn.setVisibility(View.GONE);
            mRightBtn.setVisibility(View.VISIBLE);
            mRightBtn.setText(text);
            mRightBtn.setOnClickListener(mFireRightButtonListener);
        }
    }

    public void setNavRightTitleColor(String color) {
        setTextColor(mRightBtn, color);
    }

    /**
     * Loads the right image button from a URL, replacing the text button and any multi-button row.
     */
    public void setNavRightBtnCustomIcon(String url) {
        if (!TextUtils.isEmpty(url)) {
            removeMultiBtnLayout();
            mRightBtn.setVisibility(View.GONE);
            mRightImageViewBtn.setVisibility(View.VISIBLE);
            mRightImageViewBtn.setImageUrl(url);
            mRightImageViewBtn.setOnClickListener(mFireRightButtonListener);
        }
    }

    /**
     * The name maps to the drawable "btn_web_<name>", e.g. "share" gives btn_web_share. If no such
     * drawable exists (id 0), the image button is still made visible but keeps its old image and
     * listener.
     */
    public void setNavRightBtnIcon(String name) {
        if (!TextUtils.isEmpty(name)) {
            removeMultiBtnLayout();
            mRightBtn.setVisibility(View.GONE);
            mRightImageViewBtn.setVisibility(View.VISIBLE);
            int id = getResources().getIdentifier(
                    "btn_web_" + name, "drawable",
                    getPackageName());
            if (id != 0) {
                mRightImageViewBtn.setImageResource(id);
                mRightImageViewBtn.setOnClickListener(mFireRightButtonListener);
            }
        }
    }

    /**
     * Clears the row's children and detaches it from the title bar; the field still points at the
     * detached row afterwards.
     */
    public void removeMultiBtnLayout() {
        if (btnLayout != null) {
            btnLayout.removeAllViews();
            mTitleLy.removeView(btnLayout);
        }
    }

    /**
     * Builds a horizontal row of right buttons from maps with the keys name, type, value and
     * color. A null or empty list leaves the bar unchanged.
     */
    public void setNavigationBarRightIcons(List<Map<String, Object>> button) {
        if (button != null && button.size() != 0) {
            removeMultiBtnLayout();
            mRightBtn.setVisibility(View.GONE);
            mRightImageViewBtn.setVisibility(View.GONE);
            btnLayout = new LinearLayout(this);
            btnLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < button.size(); i++) {
                Map<String, Object> m = button.get(i);
                String eventName;
                // Any of these keys that is missing or not a String becomes "".
                if (m.get("name") != null && m.get("name") instanceof String) {
                    eventName = (String) m.get("name");
                } else {
                    eventName = "";
                }
                String dataType;
                if (m.get("type") != null && m.get("type") instanceof String) {
                    dataType = (String) m.get("type");
                } else {
                    dataType = "";
                }
                String data;
                if (m.get("value") != null && m.get("value") instanceof String) {
                    data = (String) m.get("value");
                } else {
                    data = "";
                }
                String color;
                if (m.get("color") != null && m.get("color") instanceof String) {
                    color = (String) m.get("color");
                } else {
                    color = "";
                }
                View view = null;
                LinearLayout.LayoutParams lp = null;
                // "image": a value starting with "http" loads from the network, otherwise it names
                // drawable "btn_web_<value>". The image is 22dp wide and fills the bar's height.
                if (dataType != null && dataType.equals("image")) {
                    WebImageView imageView = new WebImageView(this);
                    if (data != null && data.startsWith("http")) {
                        imageView.setImageUrl(data);
                    } else {
                        int id = getResources().getIdentifier(
                                "btn_web_" + data, "drawable",
                                getPackageName());
                        if (id != 0) {
                            imageView.setImageResource(id);
                        }
                    }
                    imageView.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
                    lp = new LinearLayout.LayoutParams(dp2px(22), ViewGroup.LayoutParams.MATCH_PARENT);
                    view = imageView;
                } else if (dataType != null && dataType.equals("text")) {
                    TextView textView = new TextView(this);
                    if (color != null && !color.isEmpty()) {
                        try {
                            // Unlike the single-button setters, this color has no "#", e.g.
                            // "ff5777" becomes "#ff5777". An unparsable value keeps the TextView's
                            // default color.
                            textView.setTextColor(Color.parseColor("#" + color));
                        } catch (Exception e) {
                            //ignore String to COlOr Exception
                        }
                    } else {
                        textView.setTextColor(getResources().getColor(R.color.text_white));
                    }
                    textView.setTextSize(16);
                    lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    textView.setText(data);
                    view = textView;
                } else if (dataType != null && dataType.equals("view")) {
                    // "view": value must be a ready-made View, given a 30dp width. Any other type,
                    // or a non-View value, adds nothing.
                    if (m.get("value") != null && m.get("value") instanceof View) {
                        view = (View) m.get("value");
                        lp = new LinearLayout.LayoutParams(dp2px(30), ViewGroup.LayoutParams.MATCH_PARENT);
                    }
                }
                if (view != null) {
                    lp.setMargins(0, 0, dp2px(15), 0);
                    // Only created image and text buttons get a click listener; passed-in views
                    // keep their own behavior.
                    if (dataType != null && !dataType.equals("view")) {
                        final String finalEventName = eventName;
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mWebController != null) {
                                    // The payload names the clicked button, e.g. {btnKey:'cart'}
                                    // for name "cart".
                                    mWebController.fireDocumentEvent("rightButton", "{btnKey:'" + finalEventName + "'}");
                                }
                            }
                        });
                    }
                    btnLayout.addView(view, lp);
                }
            }
            // The row is anchored to the right edge of the title bar.
            RelativeLayout.LayoutParams relativeLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            relativeLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mTitleLy.addView(btnLayout, relativeLayout);
        }
    }

    /**
     * Rounds to the nearest pixel: at density 1.5, 15dp gives 22.5 + 0.5 = 23.0, so 23px.
     */
    public int dp2px(int dp) {
        return (int) (getResources().getDisplayMetrics().density * dp + 0.5);
    }


    /**
     * "default" (any case) restores iconfont_back; any other name maps to "btn_web_<name>", and an
     * unknown name leaves the current icon.
     */
    public void setNavBackBtnIcon(String name) {
        if (!TextUtils.isEmpty(name)) {
            if (name.equalsIgnoreCase("default")) {
                setLeftBtnImg(R.drawable.iconfont_back);
            } else {
                int id = getResources().getIdentifier(
                        "btn_web_" + name, "drawable",
                        getPackageName());
                if (id != 0) {
                    mLeftBtn.setImageResource(id);
                }
            }
        }
    }

    public void setNavLyBgColor(String color) {
        setBgColor(mTitleLy,color);
    }

    /**
     * Scales a 0..1 fraction to 0..255 and clamps it: "0.5" gives 127 (127.5 truncated), "2" gives
     * 255, "-1" gives 0. Non-numeric text is ignored, as is a bar with no background drawable.
     */
    public void setNavLyBgAlpha(String alpha) {
        if(alpha!=null && !alpha.isEmpty()){
            try{
                int i = (int)(Float.valueOf(alpha) * 255);
                if(i < 0){
                    i = 0;
                }
                if(i > 255){
                    i = 255;
                }
                if(mTitleLy.getBackground() != null){
                    mTitleLy.getBackground().setAlpha(i);
                }
            } catch (NumberFormatException nfe){
            }
        }
    }

    /**
     * The string goes to Color.parseColor unchanged, so it needs a "#", as in "#ff5777", or a
     * color name; anything else is ignored.
     */
    private void setTextColor(TextView btn, String color) {
        if (!TextUtils.isEmpty(color)) {
            try {
                btn.setTextColor(Color.parseColor(color));
            } catch (Exception e) {
                //ignore String to color exception
            }
        }
    }

    /**
     * Same parsing rule as setTextColor, applied to the view's background.
     */
    private void setBgColor(View ly, String color) {
        if (!TextUtils.isEmpty(color)) {
            try {
                ly.setBackgroundColor(Color.parseColor(color));
            } catch (Exception e) {
                //ignore String to color exception
            }
        }
    }

    /**
     * Styles the title bar from "x_" query parameters of the given URL. Defaults are applied first
     * so settings from an earlier page do not carry over. A null URL does nothing.
     */
    public void initNavigationBar(String currentUrl){
        if(currentUrl==null){
            return;
        }
        String url=currentUrl;
        Uri uri;
        uri= Uri.parse(url);
        String navBgColor=null;
        String navTitleColor=null;
        String navBgAlpha = null;
        String backIcon=null;
        String rightIcon=null;
        String rightTitle= null;
        String rightColor=null;
        String searchText = null;
        boolean showSearchBar = false;
        boolean fullScreen = false;
        try{
            navBgAlpha=uri.getQueryParameter("x_navbgalpha");
            navTitleColor=uri.getQueryParameter("x_navtitlecolor");
            navBgColor=uri.getQueryParameter("x_navbgcolor");
            backIcon=uri.getQueryParameter("x_backicon");
            rightIcon=uri.getQueryParameter("x_righticon");
            rightTitle= uri.getQueryParameter("x_rtitle");
            rightColor=uri.getQueryParameter("x_rtitlecolor");
            // Only "true", in any case, gives true; a missing parameter gives false.
            fullScreen = Boolean.valueOf(uri.getQueryParameter("x_fullscreen"));
            showSearchBar = Boolean.valueOf(uri.getQueryParameter("x_searchbar"));
            searchText = uri.getQueryParameter("x_searchbar_text");
        }catch(UnsupportedOperationException e) {
            AppLogger.log("url is illegal");
        }
        setDefaultNavigationBar();
        // Without x_navbgcolor a fixed default background is set, and setNavLyBgColor(null) below
        // does nothing. An unparsable value keeps whatever background the bar already had.
        if(navBgColor==null){
            mTitleLy.setBackgroundColor(Color.parseColor("#ffcc22"));
        }
        setNavLyBgColor(navBgColor);
        // Alpha is applied after the color so it acts on the background just set.
        setNavLyBgAlpha(navBgAlpha);
        setNavTitleColor(navTitleColor);
        setNavBackBtnIcon(backIcon);
        setNavRightBtnIcon(rightIcon);
        // The text setter runs after the icon setter, so when both are given the text button wins.
        setNavRightTitleText(rightTitle);
        setNavRightTitleColor(rightColor);
        // A negative top margin equal to the title bar's height pulls the body up under it, and
        // bringToFront keeps the bar drawn over the page.
        if(fullScreen){
            mTitleLy.bringToFront();
            RelativeLayout.LayoutParams lp=((RelativeLayout.LayoutParams) mBodyLayout.getLayoutParams());
            lp.setMargins(0, -mTitleLy.getHeight(), 0, 0);
        }
        // The search bar takes the place of the centered title.
        if(showSearchBar){
            findViewById(R.id.search_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.title_center_layout).setVisibility(View.GONE);
        }
        if(searchText != null){
            TextView searchText_Tv = (TextView) findViewById(R.id.search_text);
            searchText_Tv.setText(searchText);
        }
    }

    /**
     * Resets margins, title and right-button colors, hides both single right buttons and the
     * search bar, and restores the default search text. The multi-button row, background color and
     * back icon are left as they are.
     */
    public void setDefaultNavigationBar() {
        ViewGroup.LayoutParams lp = mTitleLy.getLayoutParams();
        if (lp instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) lp).setMargins(0, 0, 0, 0);
            mTitleLy.setLayoutParams(lp);
        }
        mTitleTv.setTextColor(getResources().getColor(R.color.text_white));
        mTitleTv.setOnClickListener(null);
        mRightImageViewBtn.setVisibility(View.GONE);
        mRightBtn.setText("");
        mRightBtn.setVisibility(View.GONE);
        mRightBtn.setTextColor(getResources().getColor(R.color.text_white));
        ((RelativeLayout.LayoutParams) mBodyLayout.getLayoutParams()).setMargins(0, 0, 0, 0);
        findViewById(R.id.search_layout).setVisibility(View.GONE);
        findViewById(R.id.title_center_layout).setVisibility(View.VISIBLE);
        TextView searchText_Tv = (TextView) findViewById(R.id.search_text);
        searchText_Tv.setText(getString(R.string.search_text));
    }

    /**
     * The controller sees every result first. A camera result is handled only on RESULT_OK and
     * passes the capture temp file's path to the image plugin. Any error, such as an album result
     * with no Intent, is printed and dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mWebController != null) {
            mWebController.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == ImageFileUtil.REQUEST_CAMERA) {
            // 从Camera拍照后回来，恢复流程
            try {

                if (resultCode == RESULT_OK && ImagePlugin.instance != null) {
                    File captureTempFile = BitmapUtils.getCaptureTempFile();
                    ImagePlugin.instance.handleImageFile(captureTempFile.getAbsolutePath());
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

        } else if (requestCode == ImageFileUtil.REQUEST_ALBUM) {

            try {

                if (requestCode == ImageFileUtil.REQUEST_ALBUM && ImagePlugin.instance != null) {
                    Uri uri = data.getData();
                    String cover = CommonUtils.getFilePath(uri);
                    ImagePlugin.instance.handleImageFile(cover);

                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds "/Go4android/<channel>" and adds "/<version>" when a version name exists. Channel
     * "c1" with version "2.0" gives "/Go4android/c1/2.0", which the controller takes as its
     * user-agent string.
     */
    private String getUa() {
        StringBuffer innerUA = new StringBuffer("/Go4android/" + ApkChannel.getChannel());
        if (!TextUtils.isEmpty(MGInfo.getVersionName())) {
            innerUA.append("/").append(MGInfo.getVersionName());
        }
        return innerUA.toString();
    }

    public MeiliWebController getWebController() {
        return mWebController;
    }

    /**
     * Detaches the web view from the body before tearing down the controller, and stops bus
     * delivery so no event reaches a destroyed controller.
     */
    @Override
    protected void onDestroy() {
        mBodyLayout.removeAllViews();
        MgEventHelper.getBus().unregister(this);
        if (mWebController != null) {
            mWebController.onDestroy();
        }
        super.onDestroy();
    }

}
