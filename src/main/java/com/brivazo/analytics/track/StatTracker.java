/*
 * Wraps the StatService SDK behind a singleton tied to the first Context passed to getInstance.
 * init sets the enable flag and, when enabled, sets the install channel and starts the service; a
 * start exception turns tracking off. Every track method checks the flag and does nothing while it
 * is false, so calls before init or after setEnabled(false) are dropped. trackEvent converts a map
 * to Properties before sending.
 */
package com.brivazo.analytics.track;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ixronex.utils.AppLogger;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

import java.util.Map;
import java.util.Properties;

public class StatTracker {

    private Context mContext;

    private boolean enable = false;

    /**
     * Double-checked locking creates one instance; the context from the first call is kept, and
     * contexts passed later are ignored.
     */
    public static StatTracker getInstance(Context context){
        if (instance == null) {
            synchronized (StatTracker.class) {
                if (instance == null) {
                    instance = new StatTracker(context);
                }
            }
        }
        return instance;
    }

    private StatTracker(Context context){
        mContext = context;
    }

    private static StatTracker instance;

    public void init(boolean enableLog,String channel) {
        enable = enableLog;
        if (enable) {
            try {
                StatConfig.setEnableStatService(true);
                StatConfig.setInstallChannel(channel);
                boolean success = StatService.startStatService(mContext,null, "2.2.0");
                if(success) {
                    AppLogger.errorWithTag("", "mta success");
                }
            } catch (MtaSDkException e) {
                // A failed start clears the flag, so later track calls are skipped instead of
                // reaching a service that did not start.
                enable = false;
                AppLogger.errorWithTag("", "");
            }
        } else {
            StatConfig.setEnableStatService(false);
            AppLogger.errorWithTag("", "mta disable");
        }
    }

    public void setEnabled(boolean enabled) {
        this.enable = enabled;
    }

    public void trackEvent(String tag, Map<String,Object> kv) {
        try {
            // Any exception from conversion or tracking is swallowed, so callers see no failure.
            trackKvEvent(tag, toProperties(kv));
        }catch (Exception e){}
    }

    private Properties toProperties(Map<String, Object> kv) {
        Properties properties = new Properties();
        if (kv != null) {
            for (Map.Entry<String, Object> o : kv.entrySet()) {
                // Null values are dropped and others are stored as text through String.valueOf,
                // e.g. the integer 3 becomes "3".
                if (o.getValue() != null) {
                    properties.put(o.getKey(), String.valueOf(o.getValue()));
                }
            }
        }
        return properties;
    }

    private void trackKvEvent(String tag, Properties kv) {
        if(enable) StatService.trackCustomKVEvent(mContext, tag, kv);
    }

    public void trackSimpleEvent(String tag, String param){
        if(enable) StatService.trackCustomEvent(mContext, tag, param);
    }

    public void trackEventWithArgs(String tag, String... kv){
        if(enable) StatService.trackCustomEvent(mContext, tag, kv);
    }
    
	public void trackBeginPage(Context ctx, String viewId){
        if(enable) {
            try {
                if (TextUtils.isEmpty(viewId)) {
                    // An empty viewId falls back to the context's class name; trackEndPage uses
                    // the same rule, so begin and end page names match.
                    StatService.trackBeginPage(ctx, ctx.getClass().getName());
                } else {
                    Uri uri = Uri.parse(viewId);
                    // The query is cut from the page name, so "a/b?x=1" is tracked as "a/b". The
                    // full parsed Uri is sent separately in a key-value event under pageUrl.
                    StatService.trackBeginPage(ctx, viewId.split("\\?")[0]);
                    Properties kv = new Properties();
                    kv.put("pageUrl", uri);
                    trackKvEvent("00003", kv);
                }
            }catch (Exception e){
            }

        }
	}

    public void trackEndPage(Context ctx, String viewId){
        if(enable) {
            try {
                if (TextUtils.isEmpty(viewId)) {
                    StatService.trackEndPage(ctx, ctx.getClass().getName());
                } else {
                    StatService.trackEndPage(ctx, viewId.split("\\?")[0]);
                }
            }catch (Exception e){
            }
        }
    }
}
