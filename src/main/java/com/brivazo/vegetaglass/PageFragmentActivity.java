/*
 * Gives a support-library fragment screen its page tracking by handing every call to a
 * PageActivityProxy that is built in the constructor, so it exists before any lifecycle callback.
 * The screen itself only keeps the route, page URL, referring page and referring chain behind
 * PageHost's setters and getters, and hands itself to the proxy as that host. Creation, state
 * saving and resume reach the proxy before the framework's own handling, while pause and stop
 * reach it after. The pageEvent overloads, pio events and ref helpers forward their arguments
 * unchanged.
 */
package com.brivazo.vegetaglass;

import android.support.v4.app.FragmentActivity;
import android.net.Uri;
import android.os.Bundle;

import com.brivazo.collectionpipe.dispatch.AppStateImpl;
import com.brivazo.collectionpipe.dispatch.BufferedCollectionPipe;
import com.brivazo.collectionpipe.dispatch.PathStatisticsProxy;

import java.util.ArrayList;
import java.util.Map;

/**
 * PageActivity's page tracking on a fragment screen: all of it is handed to PageActivityProxy.
 */
public class PageFragmentActivity extends FragmentActivity implements PageHost {
    private PageActivityProxy mPageActivityProxy;


    @Override
    public void setUri(Uri mUri) {
        this.mUri = mUri;
    }

    @Override
    public void setPageUrl(String mPageUrl) {
        this.mPageUrl = mPageUrl;
    }

    @Override
    public void setReferUrl(String mReferUrl) {
        this.mReferUrl = mReferUrl;
    }

    @Override
    public void setReferUrls(ArrayList<String> mReferUrls) {
        this.mReferUrls = mReferUrls;
    }

    @Override
    public Uri getUri() {
        return mUri;
    }

    @Override
    public String getPageUrl() {
        return mPageUrl;
    }

    @Override
    public String getReferUrl() {
        return mReferUrl;
    }

    @Override
    public ArrayList<String> getReferUrls() {
        return mReferUrls;
    }

    /**
     * Runs from the constructor, so an override runs before the subclass's own field initializers
     * and must not read those fields.
     */
    protected PageActivityProxy getPageActivityProxy() {
        return new PageActivityProxy(this);
    }

    /**
     * These PageHost values start as null, and the getters return them as stored, with no fallback
     * to the route; UrlUtils.adjustPageUrl is what turns an empty page URL into the route's
     * string.
     */
    protected Uri mUri;
    protected String mPageUrl;
    protected String mReferUrl;
    protected ArrayList<String> mReferUrls;
    boolean mEnablePio;

    public PageFragmentActivity() {
        //初始化代理类
        mPageActivityProxy = getPageActivityProxy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The proxy gets the saved state before super.onCreate runs.
        mPageActivityProxy.handleCreate(savedInstanceState, this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        mPageActivityProxy.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        // The proxy handles the resume first; PageFragmentProxy later takes this screen's
        // non-empty page URL as the referring page of a tracked fragment.
        mPageActivityProxy.handleResume(this);
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stop and pause are passed on only after the framework has finished its own handling.
        mPageActivityProxy.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPageActivityProxy.handlePause(this);
    }

    public String getPtpUrl() {
        return mPageActivityProxy.getPtpUrl();
    }

    public ArrayList<String> getRefs() {
        return mPageActivityProxy.getRefs();
    }

    /**
     * 用于埋点记录Activity之间的跳转关系
     */
    protected void pageEvent() {
        mPageActivityProxy.pageEvent();
    }

    /**
     * 用于记录Activity之间的跳转关系
     *
     * @param url 当前调转的url
     */
    protected void pageEvent(String url) {
        mPageActivityProxy.pageEvent(url);
    }

    /**
     * 用于记录Activity之间的跳转关系
     *
     * @param url      当前跳转的url
     * @param referUrl 上一个页面的url
     */
    protected void pageEvent(String url, String referUrl) {
        mPageActivityProxy.pageEvent(url, referUrl);
    }

    /**
     * 用于记录Activity之间的跳转关系
     *
     * @param url      当前跳转的url
     * @param referUrl 上一个页面的url
     * @param extra    额外的参数
     */
    protected void pageEvent(String url, String referUrl, Map<String, Object> extra) {
        mPageActivityProxy.pageEvent(url, referUrl, extra);
    }

    /**
     * 用于记录Activity之间的跳转关系
     *
     * @param url      当前跳转的url
     * @param referUrl 上一个页面的url
     * @param extra    额外的参数
     * @param ptpData  ptp个性化数据
     */
    protected void pageEvent(String url, String referUrl, Map<String, Object> extra,
            String ptpData) {
        mPageActivityProxy.pageEvent(url, referUrl, extra, ptpData);
    }

    /**
     * enable auto pio track pageIn and pageOut.
     *
     * @param autoPio if true, tracker.pageIn and tracker.pageOut will be auto called.
     */
    public void setEnableAutoPio(boolean autoPio) {
        // Writes the flag straight onto the proxy, so it lasts only as long as that proxy
        // instance.
        mPageActivityProxy.autoPio = autoPio;
    }

    protected void pageInEvent(String url, Map<String, Object> extra) {
        mPageActivityProxy.pageInEvent(url, extra);
    }

    protected void pageOutEvent(String url, Map<String, Object> extra) {
        mPageActivityProxy.pageOutEvent(url, extra);
    }

    protected void fillRefs() {
        mPageActivityProxy.fillRefs();
    }

    /**
     * These three getters return whatever the proxy supplies, so a proxy swapped in through
     * getPageActivityProxy changes them too.
     */
    protected PathStatisticsProxy getPathStatistics() {
        return mPageActivityProxy.getPathStatistics();
    }

    protected AppStateImpl getAppState() {
        return mPageActivityProxy.getAppState();
    }

    protected BufferedCollectionPipe getCollectionPipe() {
        return mPageActivityProxy.getCollectionPipe();
    }
}
