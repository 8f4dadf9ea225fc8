/*
 * Turns collection events into AnalyticsEvent records and hands each one to
 * AnalyticsManager.track. report dispatches on the event type to a builder for pages, custom
 * events, page enter/leave (AjaxEvent), sockets or network calls. Each builder adds uid, network
 * class, timestamp and URL fields, moves chosen keys out of the event's extra map into top-level
 * params, attaches the rest as "ext" and merges the shared commonParams. The single instance
 * captures device data and a wall-clock/elapsed-time anchor once in its constructor, and every
 * timestamp is derived from that anchor.
 */
package com.brivazo.utils;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ixronex.utils.ApkChannel;
import com.ixronex.utils.AppLogger;
import com.ixronex.utils.ApplicationHolder;
import com.ixronex.utils.MGInfo;
import com.brivazo.analytics.AnalyticsEvent;
import com.brivazo.analytics.AnalyticsManager;
import com.brivazo.analytics.track.PageState;
import com.brivazo.analytics.page.PageTracker;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.vegetaglass.AjaxEvent;
import com.brivazo.vegetaglass.BaseEvent;
import com.brivazo.vegetaglass.EventType;
import com.brivazo.vegetaglass.NetworkEvent;
import com.brivazo.vegetaglass.PageEvent;
import com.brivazo.vegetaglass.SocketEvent;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsReporter {

    // 这些key由公共参数或上报逻辑填写，不能出现在ext里
    static final String[] reservedKeys = new String[] {
        "_channel", // apkchannel
        "new_did", // 设备号
        "deviceName", // rom/hand info
        "os_ver", // Android_4.3_21
        "root", // root
        "provider", // 运营商
        "eid", // eventid
        "tid-token", // tid
        "firstIn",// java pv第一次进入 1 否则是0
        "ioFlag",// java io标识 i 进入 o 离开
    };

    /**
     * Passed as the first argument of every AnalyticsEvent built here; set once from
     * MGInfo.getLegacyDeviceId in the constructor.
     */
    String appKey;

    /**
     * Stored and returned by setLogLevel/getLogLevel with no range check; the constants below are
     * the named values.
     */
    int logLevel = ZERO_STATE;

    public static final int ZERO_STATE = 0;

    public static final int ONE_STATE = 1;

    public static final int DOUBLE = 2;

    /**
     * Chooses where reportEvent takes ptp_cnt, ptp_url and ptp_ref: true, the default, removes
     * them from the event's extra map, while false reads them from PageState. reportPage always
     * uses the extras and reportPageIo always uses PageState.
     */
    boolean useExtraPtp;

    /**
     * Device-wide fields filled once by initCommonParams and merged into every outgoing event as
     * its last step; several of its keys are in reservedKeys, so an ext map must not repeat them.
     */
    Map<String, Object> commonParams;

    /**
     * Wall-clock time at construction, also sent as launchTime.
     */
    private long startTimeMillis;

    /**
     * elapsedRealtime read right after startTimeMillis; the pair anchors getCurrentTimestamp.
     */
    private long elapsedBaseTime;

    /**
     * Holds the singleton so it is built, thread-safely by JVM class initialization, on the first
     * getInstance call rather than when AnalyticsReporter itself loads.
     */
    private static final class InstanceHolder {
        private static final AnalyticsReporter INSTANCE = new AnalyticsReporter();

        private InstanceHolder() {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {
                }
            }
        }
    }

    private AnalyticsReporter() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
        appKey = MGInfo.getLegacyDeviceId();
        commonParams = new HashMap<String, Object>();


        logLevel = ZERO_STATE;
        useExtraPtp = true;
        // Runs last, after commonParams exists, because it writes into that map; it also fixes the
        // time anchor, so timestamps count from this moment.
        initCommonParams();
    }

    public static AnalyticsReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Forwards the VIP flag to AnalyticsManager and switches its upload target: a fixed endpoint
     * for VIP, otherwise the manager's reset default.
     */
    public void setIsVip(boolean isVip) {
        AnalyticsManager.getInstance().setIsVip(isVip);
        if (isVip) {
            AnalyticsManager.getInstance().setUploadUrl(
                    "https://log.shop.example/spot");
        } else {
            AnalyticsManager.getInstance().resetUploadUrl();
        }
    }

    public void setUseExtraPtp(boolean useExtraPtp) {
        this.useExtraPtp = useExtraPtp;
    }

    public void setLogLevel(int level) {
        logLevel = level;
    }

    public int getLogLevel() {
        return logLevel;
    }

    /**
     * Builds a device record of type "d" with the system extra args, screen size and channel
     * details from the cps info; unlike the other builders it has no ext map and no reserved-key
     * check.
     */
    public void reportDeviceEvent() {
        AnalyticsEvent e = new AnalyticsEvent(appKey, 5, "d");
        e.putParams(CollectionConfig.getInstance().getSystemExtraArgu());
        e.putParam("time", getCurrentTimestamp());
        String uid = CollectionConfig.getInstance().getUid();
        // A missing uid is sent as an empty string; every builder below does the same.
        if (uid == null) {
            uid = "";
        }
        e.putParam("uid", uid);

        e.putParam("network", MGInfo.getCurrentNetworkClass());

        DisplayMetrics metric = ApplicationHolder.getInstance()
                .getApplication().getResources().getDisplayMetrics();
        // Height comes first: a 1080-wide, 1920-tall screen gives "1920x1080".
        e.putParam("wh",
                String.valueOf(metric.heightPixels) + "x"
                        + String.valueOf(metric.widthPixels));

        String cpsInfo = CrashLogConfig.getInstance().getCpsInfo();
        if (!TextUtils.isEmpty(cpsInfo)) {
            // The cps info needs at least three underscore-separated parts: "a_b_c" gives
            // cpschannel "b" and feedback "c" with part 0 dropped, while "a_b" adds neither field.
            String[] cpsInfoArray = cpsInfo.split("_");
            if (cpsInfoArray.length > 2) {
                e.putParam("cpschannel", cpsInfoArray[1]);
                e.putParam("feedback", cpsInfoArray[2]);
            }
        }

        // Common params go in last, after the event-specific fields.
        e.putParams(commonParams);
        com.brivazo.analytics.AnalyticsManager.getInstance().track(e);
    }

    /**
     * 按事件类型分发上报
     * 
     * @param e
     */
    public void report(BaseEvent e) {
        // The casts rely on each event type matching its subclass; a mismatched event throws
        // ClassCastException. Types not listed here are dropped without a report.
        if (e.getEventType() == EventType.Custom) {
            if(e instanceof AjaxEvent) {
                reportPageIo((AjaxEvent)e);
            } else {
                reportEvent(e);
            }
        } else if (e.getEventType() == EventType.Page) {
            reportPage((PageEvent) e);
        } else if (e.getEventType() == EventType.SocketNet) {
            reportSocket((SocketEvent) e);
        } else if (e.getEventType() == EventType.NetWork) {
            reportNetwork((NetworkEvent) e);
        }
    }

    /**
     * Builds a page-view record of type "p" with eid fixed to "0". The tid-token and ptp keys are
     * removed from the event's extra map, so they appear once as top-level params and no longer
     * sit in ext or trip checkReservedKeys.
     */
    void reportPage(PageEvent pageEvent) {
        AnalyticsEvent e = new AnalyticsEvent(appKey, 5, "p");
        e.putParam("eid", "0");

        e.putParam("time", getCurrentTimestamp());

        e.putParam("network", MGInfo.getCurrentNetworkClass());
        String uid = CollectionConfig.getInstance().getUid();
        if (uid == null) {
            uid = "";
        }
        e.putParam("uid", uid);

        String pageUrl = pageEvent.getUrl();
        // Newlines and tabs are removed, so "a\n\tb" becomes "ab"; the refer URL gets the same
        // treatment below.
        pageUrl = pageUrl.replace("\n", "");
        pageUrl = pageUrl.replace("\t", "");

        e.putParam("active", MGInfo.isEnabled() ? 1 : 0);

        e.putParam("tid-token", pageEvent.getExtra().remove("tid-token"));

        e.putParam("url", pageUrl);
        
        String referUrl = pageEvent.getReferUrl();
        referUrl = referUrl.replace("\n", "");
        referUrl = referUrl.replace("\t", "");
        e.putParam("refer", referUrl);

        Object ptpFrom = pageEvent.getExtra().remove("ptp_cnt");
        Object ptpTo = pageEvent.getExtra().remove("ptp_url");
        Object ptpExtra = pageEvent.getExtra().remove("ptp_ref");

        e.putParam("ptp_cnt", ptpFrom);
        e.putParam("ptp_url", ptpTo);
        e.putParam("ptp_ref", ptpExtra);

        Map<String, Object> extra = pageEvent.getExtra();
        // ext is the event's extra map after the removals above; checkReservedKeys then runs on
        // that same map.
        e.putParam("ext", extra);

        checkReservedKeys(extra);
        e.putParams(commonParams);
        com.brivazo.analytics.AnalyticsManager.getInstance().track(e);

    }

    /**
     * Builds a custom-event record of type "e"; eid is read, not removed, from the "eventid"
     * extra, so that key also stays inside ext. A non-String eventid value throws
     * ClassCastException.
     */
    void reportEvent(BaseEvent event) {
        AnalyticsEvent e = new AnalyticsEvent(appKey, 10, "e");
        String eid = (String) event.getExtra().get("eventid");
        e.putParam("time", getCurrentTimestamp());

        e.putParam("network", MGInfo.getCurrentNetworkClass());
        String uid = CollectionConfig.getInstance().getUid();
        if (uid == null) {
            uid = "";
        }
        e.putParam("uid", uid);
        String pageUrl = event.getUrl();
        pageUrl = pageUrl.replace("\n", "");
        pageUrl = pageUrl.replace("\t", "");

        e.putParam("active", MGInfo.isEnabled() ? 1 : 0);

        e.putParam("eid", eid);
        e.putParam("tid-token", event.getExtra().remove("tid-token"));

        e.putParam("url", pageUrl);
        String referUrl = event.getReferUrl();
        referUrl = referUrl.replace("\n", "");
        referUrl = referUrl.replace("\t", "");
        e.putParam("refer", referUrl);

        Object ptpFrom;
        Object ptpTo;
        Object ptpExtra;
        if (useExtraPtp) {
            ptpFrom = event.getExtra().remove("ptp_cnt");
            ptpTo = event.getExtra().remove("ptp_url");
            ptpExtra = event.getExtra().remove("ptp_ref");
        } else {
            ptpFrom = PageState.getInstance().getPtpCnt();
            ptpTo = PageState.getInstance().getPtpUrl();
            ptpExtra = PageState.getInstance().getPtpRef();
        }

        e.putParam("ptp_cnt", ptpFrom);
        e.putParam("ptp_url", ptpTo);
        e.putParam("ptp_ref", ptpExtra);

        Map<String, Object> extra = event.getExtra();
        e.putParam("ext", extra);

        checkReservedKeys(extra);
        e.putParams(commonParams);
        com.brivazo.analytics.AnalyticsManager.getInstance().track(e);
    }

    /**
     * Builds an enter/leave record of type "pio": cached marks an enter ("i") and anything else a
     * leave ("o"), while status sets firstIn to 1. For example cached=true, status=false gives
     * ioFlag "i", firstIn 0, plus a page view via PageTracker.
     */
    void reportPageIo(AjaxEvent event) {
        AnalyticsEvent e = new AnalyticsEvent(appKey, 5, "pio");
        String ioFlag = "o";
        if(event.cached) {
            ioFlag = "i";
        }
        int firstIn = 0; // 默认不是第一次进入页面
        if(event.status) {
            firstIn = 1;
        }

        // in_id is taken out of the extras so it is sent only as a top-level param.
        Object inId = event.getExtra().remove("in_id");
        e.putParam("time", getCurrentTimestamp());
        e.putParam("network", MGInfo.getCurrentNetworkClass());
        String uid = CollectionConfig.getInstance().getUid();
        if (uid == null) {
            uid = "";
        }
        e.putParam("uid", uid);

        String pageUrl = event.getUrl();
        pageUrl = pageUrl.replace("\n", "");
        pageUrl = pageUrl.replace("\t", "");
        if("i".equals(ioFlag)) { // 进入页面时上报pv
            PageTracker.getInstance().trackPage(pageUrl);
        }

        e.putParam("ioFlag", ioFlag);
        e.putParam("firstIn", firstIn);
        
        e.putParam("in_id", inId);
        e.putParam("active", MGInfo.isEnabled() ? 1 : 0);

        e.putParam("eid", "0");
        e.putParam("tid-token", event.getExtra().remove("tid-token"));

        e.putParam("url", pageUrl);
        // The refer URL comes from the "referUrl" extra rather than getReferUrl and is read
        // without removing it, so it also stays in ext; a missing value becomes an empty string.
        Object referObj = event.getExtra().get("referUrl");
        if(referObj == null) {
            referObj = "";
        }
        String referUrl = referObj.toString();
        referUrl = referUrl.replace("\n", "");
        referUrl = referUrl.replace("\t", "");
        e.putParam("refer", referUrl);

        Object ptpFrom;
        Object ptpTo;
        Object ptpExtra;
        
        // ptp values always come from PageState here, whatever useExtraPtp says; any ptp keys in
        // the extras are left in ext.
        ptpFrom = PageState.getInstance().getPtpCnt();
        ptpTo = PageState.getInstance().getPtpUrl();
        ptpExtra = PageState.getInstance().getPtpRef();
        

        e.putParam("ptp_cnt", ptpFrom);
        e.putParam("ptp_url", ptpTo);
        e.putParam("ptp_ref", ptpExtra);

        Map<String, Object> extra = event.getExtra();
        e.putParam("ext", extra);

        checkReservedKeys(extra);
        e.putParams(commonParams);
        com.brivazo.analytics.AnalyticsManager.getInstance().track(e);
    }
    public void reportIgnored(BaseEvent event) {

    }

    /**
     * Builds a network record of type "n": only tid-token is lifted out, and the request metrics
     * are written into the event's own extra map, which is then sent whole as ext without a
     * reserved-key check.
     */
    public void reportNetwork(NetworkEvent e) {
        AnalyticsEvent event = new AnalyticsEvent(appKey, 15, "n");
        String uid = CollectionConfig.getInstance().getUid();
        if (uid == null) {
            uid = "";
        }
        event.putParam("uid", uid);
        String bizCode;
        // The string biz code wins when non-empty; otherwise the int is used, so an empty
        // mBizCodeStr with mBizCode 200 sends "200".
        if (TextUtils.isEmpty(e.mBizCodeStr)) {
            bizCode = String.valueOf(e.mBizCode);
        } else {
            bizCode = e.mBizCodeStr;
        }

        event.putParam("time", getCurrentTimestamp());

        event.putParam("network", MGInfo.getCurrentNetworkClass());
        event.putParam("tid-token", e.getExtra().remove("tid-token"));

        // A null request path is stored as an empty string.
        e.getExtra().put("requestPath", e.mRequestPath == null ? "" : e.mRequestPath);
        e.getExtra().put("requestCostTime", e.netTime);
        e.getExtra().put("httpCode", e.mSysCode);
        e.getExtra().put("requestSize", e.mRequestSize);
        e.getExtra().put("responseSize", e.mResponseSize);
        e.getExtra().put("bizCode", bizCode);
        event.putParam("ext", e.getExtra());

        event.putParams(commonParams);
        com.brivazo.analytics.AnalyticsManager.getInstance().track(event);
    }

    /**
     * Same layout as reportNetwork but typed "s"; the two records differ only in that type letter.
     */
    public void reportSocket(SocketEvent e) {
        AnalyticsEvent event = new AnalyticsEvent(appKey, 15, "s");
        String bizCode;
        if (TextUtils.isEmpty(e.mBizCodeStr)) {
            bizCode = String.valueOf(e.mBizCode);
        } else {
            bizCode = e.mBizCodeStr;
        }
        String uid = CollectionConfig.getInstance().getUid();
        if (uid == null) {
            uid = "";
        }
        event.putParam("uid", uid);

        event.putParam("time", getCurrentTimestamp());

        event.putParam("network", MGInfo.getCurrentNetworkClass());
        event.putParam("tid-token", e.getExtra().remove("tid-token"));

        e.getExtra().put("requestPath", e.mRequestPath == null ? "" : e.mRequestPath);
        e.getExtra().put("requestCostTime", e.netTime);
        e.getExtra().put("httpCode", e.mSysCode);
        e.getExtra().put("requestSize", e.mRequestSize);
        e.getExtra().put("responseSize", e.mResponseSize);
        e.getExtra().put("bizCode", bizCode);
        event.putParam("ext", e.getExtra());

        event.putParams(commonParams);
        com.brivazo.analytics.AnalyticsManager.getInstance().track(event);
    }

    /**
     * Reads device, version, channel, root and operator data once; no method here refreshes them
     * for the life of the singleton.
     */
    void initCommonParams() {
        String did = MGInfo.getDeviceId();
        String ver = MGInfo.getVersionName();
        String apkchannel = ApkChannel.getChannel();

        // Both clocks are read back to back so getCurrentTimestamp can add elapsed time to this
        // wall-clock start.
        startTimeMillis = System.currentTimeMillis();
        elapsedBaseTime = SystemClock.elapsedRealtime();

        String deviceName = MGInfo.getDeviceInfo();
        String osVersion = MGInfo.getDeviceStateString();
        // Sent as 1 when MGInfo reports a rooted device, else 0.
        int root = 0; // root
        if (MGInfo.isRoot()) {
            root = 1;
        }
        String provider = MGInfo.getSimOperatorName(ApplicationHolder.getInstance().getApplication());

        commonParams.put("ver", ver);
        commonParams.put("_channel", apkchannel);
        commonParams.put("new_did", did);
        commonParams.put("deviceName", deviceName);
        commonParams.put("os_ver", osVersion);
        commonParams.put("root", root);
        commonParams.put("provider", provider);

        commonParams.put("launchTime", startTimeMillis);
    }

    /**
     * Wall-clock start plus monotonic time since then, so later changes to the system clock do not
     * shift it: start 1,000,000 ms, base 5,000 and elapsed now 8,000 give 1,003,000.
     */
    private long getCurrentTimestamp() {
        return SystemClock.elapsedRealtime() - elapsedBaseTime + startTimeMillis;
    }

    /**
     * Active only while AppLogger.debugEnabled; then any reserved key with a non-null value
     * throws, while a key mapped to null passes. With debug off nothing is checked.
     */
    void checkReservedKeys(Map<String, Object> params) {
        if (AppLogger.debugEnabled) {
            // 打点用了不该用的key
            for (String key : reservedKeys) {
                if (params.get(key) != null) {
                    throw new RuntimeException("打点用了不该用的key key => " + key);
                }
            }
        }
    }

}
