/*
 * Offers a legacy static-access facade whose methods forward their arguments unchanged to
 * singletons. Recording, device start and stop, file clearing, pages, item displays, custom events
 * and web crashes go to BufferedCollectionPipe. Settings go to CollectionConfigImpl. It holds no
 * state besides its own lazily created instance. The class as a whole is deprecated, and only
 * onEvent, the event overloads and webCrash lack their own deprecation mark.
 */
package com.brivazo.utils;

import android.content.Context;

import com.brivazo.collectionpipe.dispatch.BufferedCollectionPipe;
import com.brivazo.collectionpipe.dispatch.CollectionConfigImpl;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.vegetaglass.BaseEvent;
import com.brivazo.vegetaglass.EventCallback;
import com.brivazo.vegetaglass.InfoCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public class MGVegetaGlass  {
    @Deprecated
    public static final String EVENT_ID = "eventid";
    @Deprecated
    public static final String EVENT_SINGAL = "params";



    /**
     * Created on the first call to instance() and kept for the rest of the process.
     */
    private static MGVegetaGlass lotuseedPackager;

    /**
     * The outer check skips the lock once the instance exists; the inner check, under the lock,
     * stops two threads that both saw null from each building one.
     */
    public static MGVegetaGlass instance() {

        if (lotuseedPackager == null) {

            synchronized (MGVegetaGlass.class) {
                if (lotuseedPackager == null) {
                    lotuseedPackager = new MGVegetaGlass();
                }
            }

        }
        return lotuseedPackager;
    }

    private MGVegetaGlass() {
        // Hotpatch preverify reference, never executed
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }


    @Deprecated
    public void init(Context context, String appKey, String uidKey, String source) {
    }



    @Deprecated
    public void setEventChangListener(EventCallback listener) {
        BufferedCollectionPipe.getInstance().setEventChangListener(listener);
    }

    @Deprecated
    public void updateUid(String uid) {

    }

    @Deprecated
    public void record() {
        BufferedCollectionPipe.getInstance().record();
    }

    @Deprecated
    public void startDevice() {
        BufferedCollectionPipe.getInstance().startDevice();
    }

    @Deprecated
    public void stopDevice() {
        BufferedCollectionPipe.getInstance().stopDevice();
    }

    @Deprecated
    public void clearFiles() {
        BufferedCollectionPipe.getInstance().clearFiles();
    }

    @Deprecated
    public void system(String pageName, String refUrl) {
    }

    /**
     * The four page overloads pass url first and refUrl second to the pipe's overload of the same
     * shape; no arguments are copied or checked here.
     */
    @Deprecated
    public void page(String url, String refUrl) {
        BufferedCollectionPipe.getInstance().page(url, refUrl);
    }

    @Deprecated
    public void page(String url, String refUrl, Map<String, Object> args) {
        BufferedCollectionPipe.getInstance().page( url, refUrl, args);
    }

    @Deprecated
    public void page(String url, String refUrl, ArrayList<String> refs) {
        BufferedCollectionPipe.getInstance().page( url, refUrl, refs);
    }

    @Deprecated
    public void page(String url, String refUrl, ArrayList<String> refs, Map<String, Object> p) {
        BufferedCollectionPipe.getInstance().page( url, refUrl, refs, p);
    }

    /**
     * Item and cparams displays are forwarded with the URL and map exactly as given.
     */
    @Deprecated
    public void itemsShow(String url, HashMap<String, String> items) {
        BufferedCollectionPipe.getInstance().itemsShow(url, items);
    }

    @Deprecated
    public void cparamsShow(String url, HashMap<String, String> items) {
        BufferedCollectionPipe.getInstance().cparamsShow(url, items);
    }

    /**
     * Takes an event already built elsewhere and hands it to the pipe as is.
     */
    public void onEvent(BaseEvent event) {
        BufferedCollectionPipe.getInstance().onEvent( event);
    }

    /**
     *  eventid 事件id
     */
    public void event(String eventId) {
        // Routes through the three-argument overload with an empty key and value, so every
        // single-id event reaches the pipe by the same call.
        event(eventId,"", "");
    }

    /**
     *  eventid 事件id
     */
    public void event(String eventId, String singleKey, String singleValue) {
        BufferedCollectionPipe.getInstance().event( eventId, singleKey, singleValue);
    }

    /**
     *  eventid 事件id
     */
    public void event(String eventId, Map<String, Object> mapParams, int num) {
        // num is forwarded unchanged; no counting happens in this class.
        BufferedCollectionPipe.getInstance().event( eventId, mapParams, num);
    }

    /**
     *  eventid 事件id
     */
    public void event(String eventId, Map<String, Object> mapParams) {
        BufferedCollectionPipe.getInstance().event( eventId, mapParams);
    }

    /**
     *  eventid 事件id
     */
    public void event(String eventId, String ref, Map<String, Object> mapParams) {
        BufferedCollectionPipe.getInstance().event( eventId, ref, mapParams);
    }

    /**webview的异常上报***/
    public void webCrash(String exception , byte[] data, InfoCallback callback){
        // The error text, raw bytes and callback are forwarded as given, with no null checks here.
        BufferedCollectionPipe.getInstance().webCrash( exception , data, callback);
    }

    /*
    * 各种配置
    * */


    @Deprecated
    public void setAPPID(String appid) {
        // These setters write straight into the CollectionConfigImpl singleton at call time and do
        // no validation of their own, so values such as sizes and time differences reach it
        // unchanged.
        CollectionConfigImpl.getInstance().setAppKey( appid);
    }

    @Deprecated
    public void setSocketNetWork(boolean socketNetWork) {
        CollectionConfigImpl.getInstance().setSocketNetWork( socketNetWork);
    }

    @Deprecated
    public void setGzipEnable(boolean gzipEnable) {
        CollectionConfigImpl.getInstance().setGzipEnable( gzipEnable);
    }

    @Deprecated
    public void setMaxFileSize(long maxFileSize) {
        CollectionConfigImpl.getInstance().setMaxFileSize( maxFileSize);
    }

    @Deprecated
    public void setMaxTimeDiff(long maxTimeDiff) {

        CollectionConfigImpl.getInstance().setMaxTimeDiff( maxTimeDiff);
    }

    @Deprecated
    public void setCrashUrl(String crashUrl) {
        CollectionConfigImpl.getInstance().setCrashUrl( crashUrl);
    }

    @Deprecated
    public void setNeedRefs(boolean needRefs) {
        CollectionConfigImpl.getInstance().setNeedRefs( needRefs);
    }

    @Deprecated
    public void setDebugMode() {
        // Only turns debug mode on; no method here turns it off again.
        CollectionConfigImpl.getInstance().setDebugEnabled( true);
    }


    @Deprecated
    public void setIsVip(boolean isVip) {
        CollectionConfigImpl.getInstance().setIsVip( isVip);
    }
}
