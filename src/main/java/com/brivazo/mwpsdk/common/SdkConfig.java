package com.brivazo.mwpsdk.common;

import com.bellano.app.MGApp;
import com.brivazo.mwpsdk.mstate.DefaultMState;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The SDK's settings: its context, the API host, extra headers and query, the time offset. */
public class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();

    /** The API host of the calls; its scheme comes from each call. */
    public enum Env {
        ONLINE("api.mwp.example");

        private final String host;

        Env(String host) {
            this.host = host;
        }

        public String getHost() {
            return host;
        }
    }

    private volatile Object context;
    private volatile boolean timeCorrected;
    private volatile boolean legacyMode = true;
    private final Map<String, String> customHeader = new ConcurrentHashMap<String, String>();
    private final Map<String, String> customQuery = new ConcurrentHashMap<String, String>();

    public static SdkConfig instance() {
        return INSTANCE;
    }

    /** The context set by the app, else the running application. */
    public Object getContext() {
        return context != null ? context : MGApp.sApp;
    }

    public void setContext(Object context) {
        this.context = context;
    }

    public boolean isAppContext() {
        return getContext() != null;
    }

    public Env getEnv() {
        return Env.ONLINE;
    }

    /** Now, moved by the offset between the server's clock and this one (ms). */
    public long getCorrectionTime() {
        long offset = 0;
        try {
            offset = Long.parseLong(DefaultMState.getMStateDefault().getString("t_offset"));
        } catch (Exception e) {
        }
        return System.currentTimeMillis() + offset;
    }

    public boolean isTimeCorrected() {
        return timeCorrected;
    }

    public void setTimeCorrected(boolean timeCorrected) {
        this.timeCorrected = timeCorrected;
    }

    public boolean isLegacyMode() {
        return legacyMode;
    }

    public Map<String, String> getCustomHeader() {
        return customHeader;
    }

    public Map<String, String> getCustomQuery() {
        return customQuery;
    }
}
