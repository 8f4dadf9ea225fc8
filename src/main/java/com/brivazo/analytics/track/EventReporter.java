/*
 * Builds analytics events and hands them to AnalyticsManager.track. Each report method creates an
 * AnalyticsEvent with the shared app key and a numeric type, then adds its own fields. It merges
 * the caller's custom map over the shared custom params through customParamsWith, and finally adds
 * the common params from CommonParams. reportPageEnter and reportPageOpen also advance navigation
 * history in PageState, so the refer sent by the next such call is the url of the previous one.
 * The reporter keeps no state of its own.
 */
package com.brivazo.analytics.track;

import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ixronex.utils.ApplicationHolder;
import com.ixronex.utils.MGInfo;
import com.brivazo.analytics.AnalyticsEvent;
import com.brivazo.analytics.AnalyticsManager;

import java.util.HashMap;
import java.util.Map;

public class EventReporter {
    private EventReporter() {
    }

    public static EventReporter getInstance() {
        return ReporterHolder.INSTANCE;
    }

    public void reportDeviceInfo(Map<String, Object> customParams) {
        AnalyticsEvent event = new AnalyticsEvent(CommonParams.getInstance().appKey,
                5, "");
        event.putParam("time", System.currentTimeMillis());
        event.putParam("network", MGInfo.getCurrentNetworkClass());
        DisplayMetrics dm = ApplicationHolder.getInstance()
                .getApplication().getResources()
                .getDisplayMetrics();
        // Height and width are joined with no separator, e.g. 1920 and 1080 give "19201080".
        event.putParam("", dm.heightPixels + "" + dm.widthPixels);
        String cps = MGInfo.getCpsChannel();
        if (!TextUtils.isEmpty(cps)) {
            // For a value such as "a_b_c" the split gives three parts: "b" is sent as cpschannel
            // and "c" as feedback. With two parts or fewer, neither field is sent.
            String parts[] = cps.split("_");
            if (parts.length > 2) {
                event.putParam("cpschannel", parts[1]);
                event.putParam("feedback", parts[2]);
            }
        }
        event.putParam("", customParamsWith(customParams));
        event.putParams(CommonParams.getInstance().commonParams);
        AnalyticsManager.getInstance().track(event);
    }

    public void reportPageEnd(String pageUrl, Map<String, Object> customParams) {
        AnalyticsEvent event = new AnalyticsEvent(CommonParams.getInstance().appKey,
                10, "");
        event.putParam("", pageUrl);
        this.addBaseParams(event);
        // Page end reports the current PageState values as they stand and never changes them.
        event.putParam("url", PageState.getInstance().mPageUrl);
        event.putParam("refer", PageState.getInstance().refer);
        event.putParam("", PageState.getInstance().ptpCnt);
        event.putParam("", PageState.getInstance().ptpUrl);
        event.putParam("", PageState.getInstance().ptpFrom);
        event.putParam("", customParamsWith(customParams));
        event.putParams(CommonParams.getInstance().commonParams);
        AnalyticsManager.getInstance().track(event);
    }

    public void reportPageEnter(String destUrl, Map<String, Object> customParams) {
        AnalyticsEvent event = new AnalyticsEvent(CommonParams.getInstance().appKey,
                5, "");
        event.putParam("", 0);
        this.addBaseParams(event);
        event.putParam("url", destUrl);
        event.putParam("refer", PageState.getInstance().mPageUrl);
        event.putParam("", customParamsWith(customParams));
        event.putParams(CommonParams.getInstance().commonParams);
        PageState.getInstance().refer = PageState.getInstance().mPageUrl;
        PageState.getInstance().mPageUrl = destUrl;
        AnalyticsManager.getInstance().track(event);
    }

    public void reportPageOpen(String destUrl, int firstIn, long openTime, Map<String, Object> customParams) {
        AnalyticsEvent event = new AnalyticsEvent(CommonParams.getInstance().appKey,
                5, "");
        event.putParam("", 0);
        event.putParam("url", destUrl);
        event.putParam("firstIn", firstIn);
        event.putParam("", openTime);
        event.putParam("url", destUrl);
        event.putParam("ioFlag", "");
        event.putParam("refer", PageState.getInstance().lastUrl);
        this.addBaseParams(event);
        event.putParam("", customParamsWith(customParams));
        event.putParams(CommonParams.getInstance().commonParams);
        PageState.getInstance().prevLastUrl = PageState.getInstance().lastUrl;
        PageState.getInstance().lastUrl = destUrl;
        AnalyticsManager.getInstance().track(event);
    }

    public void reportEvent(String name, long time, Map<String, Object> customParams) {
        AnalyticsEvent event = new AnalyticsEvent(CommonParams.getInstance().appKey,
                5, "");
        event.putParam("", 0);
        event.putParam("", time);
        event.putParam("ioFlag", "");
        event.putParam("url", name);
        this.addBaseParams(event);
        event.putParam("", customParamsWith(customParams));
        event.putParams(CommonParams.getInstance().commonParams);
        AnalyticsManager.getInstance().track(event);
    }

    public void reportRequest(String url, long requestCostTime, int httpCode, int requestSize, int responseSize, String from, Map<String, Object> customParams) {
        // reportRequest and reportRequestWithTag both pass the same "" tag. They differ only in
        // the string placed in requestPath: a url here, the caller's tag there.
        doReportRequest("", url,requestCostTime,httpCode,requestSize,responseSize,from,customParams);
    }

    public void reportRequestWithTag(String tag, long requestCostTime, int httpCode, int requestSize, int responseSize, String from, Map<String, Object> customParams) {
        doReportRequest("", tag,requestCostTime,httpCode,requestSize,responseSize,from,customParams);
    }

    private void doReportRequest(String tag, String url, long requestCostTime, int httpCode, int requestSize, int responseSize, String from, Map<String, Object> customParams) {
        AnalyticsEvent event = new AnalyticsEvent(CommonParams.getInstance().appKey,
                15, tag);
        // The merged map is a fresh copy, so the request fields added below change neither the
        // caller's map nor CommonParams.customParams.
        customParams = customParamsWith(customParams);
        // A null url becomes ""; from is stored as given, null included.
        customParams.put("requestPath", url == null?"":url);
        customParams.put("requestCostTime", requestCostTime);
        customParams.put("httpCode", httpCode);
        customParams.put("requestSize", requestSize);
        customParams.put("responseSize", responseSize);
        customParams.put("", from);
        this.addBaseParams(event);
        event.putParam("", customParams);
        event.putParams(CommonParams.getInstance().commonParams);
        AnalyticsManager.getInstance().track(event);
    }

    /** The shared custom params with the caller's on top, in a map of the event's own. */
    private static Map<String, Object> customParamsWith(Map<String, Object> customParams) {
        // With a null caller map, the result holds only the shared entries. If both maps hold
        // cps_source, the caller's value replaces the shared one.
        Map<String, Object> custom = new HashMap<String, Object>(CommonParams.getInstance().customParams);
        if(customParams != null) {
            custom.putAll(customParams);
        }
        return custom;
    }

    private void addBaseParams(AnalyticsEvent event) {
        // Time is taken when the event is built; active is 1 or 0 from MGInfo.isEnabled().
        event.putParam("time", System.currentTimeMillis());
        event.putParam("network", MGInfo.getCurrentNetworkClass());
        event.putParam("active", MGInfo.isEnabled() ? 1 : 0);
    }

    private static class ReporterHolder {
        private final static EventReporter INSTANCE = new EventReporter();
    }
}
