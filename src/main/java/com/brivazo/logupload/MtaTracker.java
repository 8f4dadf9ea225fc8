/*
 * Wraps the MTA StatService behind a single-instance tracker. setupMta switches the SDK on or off
 * and sets the enable flag, and every tracking method does nothing while that flag is false.
 * Events take either a map, converted to Properties, or plain labels. Page begin and end calls
 * name the page by the URI without its query, or by the context's class name when no URI is given.
 */
package com.brivazo.logupload;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ixronex.utils.AppLogger;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

import java.util.Map;
import java.util.Properties;

public class MtaTracker {

    private Context mContext;

    /**
     * Starts false, so nothing is sent until setupMta succeeds with enable set to true.
     */
    private boolean enable = false;

    private static MtaTracker instance;

    private MtaTracker(Context context) {
        mContext = context;
    }

    /**
     * Only the context passed on the first call is kept; later contexts are ignored.
     */
    public static MtaTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (MtaTracker.class) {
                if (instance == null) {
                    instance = new MtaTracker(context);
                }
            }
        }
        return instance;
    }

    public void setupMta(boolean enable, String channel){
        this.enable = enable;
        if (this.enable){
            //集成MTA
            try {
                StatConfig.setEnableStatService(true);
                StatConfig.setInstallChannel(channel);
                // 第一个参数：Context上下文，第二个参数：appKey（此处为空），第三个参数：sdk版本号
                boolean successSetup = StatService.startStatService(mContext, null, "2.2.0");
                // A false return still leaves enable set; only an MtaSDkException turns tracking
                // off.
                if (successSetup) {
                    AppLogger.errorWithTag("mta", "mta success");
                }
            } catch (MtaSDkException e) {
                this.enable = false;
                AppLogger.errorWithTag("mta", "mta fail");
            }
        }else{
            StatConfig.setEnableStatService(false);
            AppLogger.errorWithTag("mta", "mta disable");
        }
    }

    public void trackEvent(String event, Map<String, Object> map){
        trackEventProps(event, toProperties(map));
    }

    /**
     * A null map yields empty Properties, and entries with null values are dropped. Other values
     * become strings via String.valueOf, e.g. Integer 3 becomes "3".
     */
    private Properties toProperties(Map<String, Object> map){
        Properties properties = new Properties();
        if (map != null){
            for (Map.Entry<String, Object> entry : map.entrySet()){
                if (entry.getValue() != null){
                    properties.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return properties;
    }

    public void trackEventProps(String event, Properties properties){
        if (enable) {
            StatService.trackCustomKVEvent(mContext, event, properties);
        }
    }

    public void trackSimpleEvent(String event, String label){
        if (enable){
            StatService.trackCustomEvent(mContext, event, label);
        }
    }

    public void trackMultiEvent(String event, String ... labels){
        if (enable){
            StatService.trackCustomEvent(mContext, event, labels);
        }
    }

    public void trackBeginPage(Context context, String uriString) {
        if (enable){
            if(TextUtils.isEmpty(uriString)){
                // Without a URI, the context's class name is the page name; trackEndPage does the
                // same, so the begin/end pair matches.
                StatService.trackBeginPage(context, context.getClass().getName());
            }else{
                Uri uri = Uri.parse(uriString);
                StatService.trackBeginPage(context, uriString.split("\\?")[0]);
                // 同时以 00003 事件上报 pageUrl
                Properties properties = new Properties();
                // The property value is the parsed Uri object itself, query included.
                properties.put("pageUrl", uri);
                trackEventProps("00003",properties);
            }
        }
    }

    public void trackEndPage(Context context, String uriString) {
        if (enable){
            if(TextUtils.isEmpty(uriString)){
                StatService.trackEndPage(context, context.getClass().getName());
            }else{
                // Uses the same stripping as trackBeginPage, so begin and end report the same page
                // name.
                StatService.trackEndPage(context, uriString.split("\\?")[0]);
            }
        }
    }
}
