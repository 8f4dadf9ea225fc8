/*
 * Tracks navigation for one page host. When the activity is created it works out the page URL and
 * a five-entry referrer list, saves them for recreation, and reports page views, page-in and
 * page-out records and visible time to the shared collection pipe. Shared singletons carry the
 * cross-page state: PathStatisticsProxy the referrer chain, AppStateImpl the trackers, PageState
 * the last page URL. The recreating flag, read from saved state, suppresses the first page report
 * after restoration, while pageInTime and normalizedUrl tie each page-in record to its page-out
 * and stop reports.
 */
package com.brivazo.vegetaglass;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixronex.utils.AppLogger;
import com.ixronex.utils.CommonUtils;
import com.brivazo.analytics.track.PageState;
import com.brivazo.collectionpipe.dispatch.AppStateImpl;
import com.brivazo.collectionpipe.dispatch.BufferedCollectionPipe;
import com.brivazo.collectionpipe.dispatch.PathStatisticsProxy;
import com.brivazo.ptp.PtpTracker;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PageActivityProxy {
    private PageHost host;
    protected PtpTracker mPtpPage;

    protected static final String KEY_CURRENT_URL = "currenturi";
    protected static final String KEY_REFER_URL = "referuri";
    protected static final String KEY_REFER_URLS = "referuris";
    protected static final String KEY_IS_RECREATE = "key_is_recreate";

    /**
     * True only between a restore from saved state and the next full pageEvent call, which clears
     * it.
     */
    private boolean recreating = false;

    public PageActivityProxy(PageHost host) {
        this.host = host;
    }

    public void handleCreate(Bundle savedInstanceState, Activity activity) {
        if (savedInstanceState != null) {
            // Only a bundle written by onSaveInstanceState carries this flag as true.
            recreating = savedInstanceState.getBoolean(KEY_IS_RECREATE, false);
        }
        if (activity.getIntent() == null) {
            host.setUri(null);
        } else {
            host.setUri(activity.getIntent().getData());
        }
        //这个Activity从意外被销毁中恢复
        if (host.getUri() == null && savedInstanceState != null && !TextUtils
                .isEmpty(savedInstanceState.getString(KEY_CURRENT_URL))) {
            host.setUri(Uri.parse(savedInstanceState.getString(KEY_CURRENT_URL)));
        }
        if (host.getUri() == null) {
            host.setPageUrl("");
        } else {
            // Rewrites one scheme prefix and drops a plugin marker, then reparses the URI from the
            // rewritten text so the URI and page URL agree.
            host.setPageUrl(host.getUri().toString().replace("mgjclient://", "mgj://").replace("_mgj_plugin", ""));
            host.setUri(Uri.parse(host.getPageUrl()));
        }

        // With a saved referrer the saved list is reused as is. Otherwise the referrer is the
        // shared current_url and the shared refs are cloned, so the append and fillRefs below
        // change this page's own list, not the shared one. For example, shared refs [a, b] and
        // current_url c give [a, b, c], padded to ["", "", a, b, c].
        if (savedInstanceState != null && !TextUtils
                .isEmpty(savedInstanceState.getString(KEY_REFER_URL))) {
            host.setReferUrl(savedInstanceState.getString(KEY_REFER_URL));
            host.setReferUrls(savedInstanceState.getStringArrayList(KEY_REFER_URLS));
        } else {
            host.setReferUrl(getPathStatistics().get("current_url"));
            host.setReferUrls((ArrayList<String>)getPathStatistics().getRefs().clone());
            host.getReferUrls().add(host.getReferUrl());
            fillRefs();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        // Marks the next onCreate that receives this bundle as a recreation.
        outState.putBoolean(KEY_IS_RECREATE, true);
        outState.putString(KEY_REFER_URL, host.getReferUrl());
        outState.putStringArrayList(KEY_REFER_URLS, host.getReferUrls());
        outState.putString(KEY_CURRENT_URL, host.getPageUrl());
    }

    public void handleResume(Activity activity) {
        // Re-registers this page's URL and refs each time the page returns to the foreground.
        getPathStatistics().addRefs(host.getPageUrl(), host.getReferUrl(), host.getReferUrls());
        if (null != mPtpPage) {
            mPtpPage.applyPtp();
        }
        getAppState().onPause();
        getAppState().initTracker(activity, host.getPageUrl());
        if (autoPio) {
            pageInEvent(host.getPageUrl(), null);
        }
    }

    public void onStop() {
        getAppState().activityStop();
        // pageInTime is 0 until pageInEvent runs, so without a page-in the reported time is the
        // whole current epoch millisecond count.
        long pageTime = System.currentTimeMillis() - pageInTime;
        Map<String, Object> event = new HashMap<>();
        event.put("time", pageTime);
        event.put("url", host.getPageUrl().replaceAll("\\?.*$", ""));
        BufferedCollectionPipe.getInstance().event("013000002", event);
    }

    protected void handlePause(Activity activity) {
        if (autoPio) {
            pageOut(null);
        }
        getAppState().startTracker(activity, host.getPageUrl());
    }

    public String getPtpUrl() {
        return mPtpPage != null ? mPtpPage.getPtpUrl() : "";
    }

    public ArrayList<String> getRefs() {
        return host.getReferUrls();
    }

    public void pageEvent() {
        pageEvent(host.getPageUrl(), host.getReferUrl());
    }

    public void pageEvent(String url) {
        // Stores the URL before delegating, so the two-argument form still sees it as the page
        // URL.
        host.setPageUrl(url);
        pageEvent(url, host.getReferUrl());
    }

    public void pageEvent(String url, String referUrl) {
        pageEvent(url, referUrl, null);
    }

    public void pageEvent(String url, String referUrl, Map<String, Object> extra) {
        pageEvent(url, referUrl, extra, null);
    }

    public void pageEvent(String url, String referUrl, Map<String, Object> extra, String info) {
        // An empty URL changes nothing and reports nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        host.setPageUrl(url);
        referUrl = TextUtils.isEmpty(referUrl) ? host.getReferUrl() : referUrl;
        host.setReferUrl(referUrl);
        if (host.getReferUrls() == null) {
            host.setReferUrls(new ArrayList<String>());
        }
        // The last slot always holds the immediate referrer: an empty list gains it, otherwise it
        // replaces the last entry, so ["", "", a, b, c] with referrer d becomes ["", "", a, b, d].
        if (host.getReferUrls().size() == 0) {
            host.getReferUrls().add(host.getReferUrl());
        } else {
            host.getReferUrls().set(host.getReferUrls().size() - 1, host.getReferUrl());
        }
        fillRefs();

        // A fresh tracker per call; handleResume applies it and getPtpUrl reads from it.
        mPtpPage = new PtpTracker(url, info);
        // 将url中的ptp_from参数加入extra
        if(url.contains("ptp_from=")){
            try {
                String ptpFromValue = Uri.parse(url).getQueryParameter("ptp_from");
                if(!TextUtils.isEmpty(ptpFromValue)){
                    if(extra == null){
                        extra = new HashMap<String, Object>();
                    }
                    extra.put("ptp_from",ptpFromValue);
                }
            }catch (Exception e){}
        }

        // The adjusted URL replaces the page URL and is the one registered and reported below.
        String adjustedUrl = UrlUtils.adjustPageUrl(host.getPageUrl(), host.getUri());


        // 将修改后的url同步给host
        host.setPageUrl(adjustedUrl);

        url = host.getPageUrl();
        referUrl = host.getReferUrl();
        String pageName = url;
        // An empty adjusted URL throws when debug logging is on; otherwise the host's class name
        // is used as the page name.
        if (TextUtils.isEmpty(pageName)) {
            if (AppLogger.debugEnabled) {
                throw new RuntimeException("url is empty");
            } else {
                pageName = host.getClass().getSimpleName();
            }
        }

        getPathStatistics().addRefs(pageName, referUrl, host.getReferUrls());
        // Refs are recorded even during recreation; only the page report is skipped, and clearing
        // the flag afterwards lets later calls report normally.
        if (!recreating) {
            // 只有在non-recreating状态下才发送桥接埋点。
            getCollectionPipe().page(pageName, referUrl, host.getReferUrls(), extra);
        }
        recreating = false;
    }

    private long pageInTime;
    private String normalizedUrl;

    /**
     * Clears pioPending, so later page-ins pass false to recordEvent, and sends the last page-in
     * timestamp as in_id to pair this record with its page-in; keys in extra can overwrite in_id.
     */
    void pageOut(Map<String, Object> extra) {
        pioPending = false;
        Map<String, Object> params = new HashMap<>();
        params.put("in_id", pageInTime);
        if (extra != null) {
            params.putAll(extra);
        }
        BufferedCollectionPipe.getInstance().reportError(normalizedUrl, params);
    }

    /**
     * Starts true and is set false only by pageOut.
     */
    boolean pioPending = true;
    boolean autoPio = true;

    public void pageInEvent(String url, Map<String, Object> extra) {
        normalizedUrl = normalizeUrl(url);
        pageInTime = System.currentTimeMillis();
        Map<String, Object> inParams = new HashMap<>();
        // The stored last URL becomes this record's referUrl and is kept as the prior URL, before
        // this page takes its place.
        String lastUrl = PageState.getInstance().getLastUrl();
        PageState.getInstance().setPrevLastUrl(lastUrl);
        inParams.put("referUrl", lastUrl);
        inParams.put("in_id", pageInTime);

        // Extra is merged last, so a caller key named referUrl or in_id overrides the computed
        // one.
        if (extra != null) {
            inParams.putAll(extra);
        }
        BufferedCollectionPipe.getInstance().recordEvent(normalizedUrl, pioPending, inParams);
        PageState.getInstance().setLastUrl(normalizedUrl);
    }

    public void pageOutEvent(String url, Map<String, Object> extra) {
        // Overwrites the stored normalized URL, so this page-out is reported under the given URL
        // rather than the one from the last page-in.
        normalizedUrl = normalizeUrl(url);
        pageOut(extra);
    }

    /**
     * 确保refs的数据为5个
     */
    public void fillRefs() {
        // Pads at the front with empty strings or drops the oldest entries from the front, keeping
        // the newest at the end; [a, b] becomes ["", "", "", a, b], and a seven-entry list loses
        // its first two.
        if (host.getReferUrls() == null) {
            host.setReferUrls(new ArrayList<String>());
        }
        int size = host.getReferUrls().size();
        if (size < 5) {
            for (int i = 0; i < 5 - size; i++) {
                host.getReferUrls().add(0, "");
            }
        } else if (size > 5) {
            for (int i = 0; i < size - 5; i++) {
                host.getReferUrls().remove(0);
            }
        }
    }

    public PathStatisticsProxy getPathStatistics() {
        return PathStatisticsProxy.getInstance();
    }

    public AppStateImpl getAppState() {
        return AppStateImpl.getInstance();
    }

    public BufferedCollectionPipe getCollectionPipe() {
        return BufferedCollectionPipe.getInstance();
    }

    private String normalizeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        Map<String,String> params = CommonUtils.parseUrlParamsSafe(url);
        if (null == params || params.size() == 0) {
            return url;
        }
        ArrayList<String> keys = new ArrayList<>();
        for (Map.Entry<String, String> param : params.entrySet()) {
            keys.add(param.getKey());
        }
        Collections.sort(keys);
        StringBuilder buff = new StringBuilder(128);
        for (String key : keys) {
            if (!TextUtils.isEmpty(params.get(key))) {
                try {
                    // An encoding failure drops only that pair.
                    String encodedValue = URLEncoder.encode(params.get(key), "UTF-8");
                    buff.append(key).append('=').append(encodedValue).append('&');
                } catch (Exception e) {
                }
            }
        }
        int len = buff.length();
        // Removes the trailing '&'; if every value was empty the query stays empty and the result
        // ends in '?'.
        if (len > 0) {
            buff.deleteCharAt(len - 1);
        }
        String schema = uri.getScheme();
        String authority = uri.getAuthority();
        String path = uri.getPath();
        String normalized = schema + "://" + authority + path + "?" + buff.toString();
        if(url.contains("#")) {
            String fragment = "#" + uri.getFragment();
            normalized = normalized + fragment;
        }
        return normalized;
    }
}
