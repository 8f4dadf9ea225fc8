/*
 * Sends serialized analytics content as a form POST through a network executor. The URL, gzip
 * flag, protocol version and platform are mutable settings that AnalyticsManager updates. init
 * must run before send, since send uses the executor that init creates. Each result is forwarded
 * to an UploadCallback, whose subclasses carry a store type and request id.
 */
package com.brivazo.analytics;

import android.content.Context;

import com.ixronex.net.AMCallback;
import com.ixronex.net.AMExecutor;
import com.ixronex.net.AMExecutorConfig;
import com.ixronex.net.AMExecutorFactory;
import com.ixronex.net.AMFormEncodingBuilder;
import com.ixronex.net.AMRequest;
import com.ixronex.net.AMRequestBody;
import com.ixronex.utils.AppLogger;
import com.brivazo.hotpatch.BreakPreverified;

import org.json.JSONObject;

class LogUploader {

    AMExecutor executor;

    /**
     * Used when AnalyticsManager is given an empty URL or resets the URL.
     */
    static final String DEFAULT_URL = "http://log.example/log";

    /**
     * Settings are read on every send, so a change applies from the next request on.
     */
    String url = DEFAULT_URL;
    boolean gzip = true;
    String version = "2";
    String platform = "-1";


    private static final class LogUploaderHolder {
        private static final LogUploader INSTANCE = new LogUploader();

        private LogUploaderHolder() {
            // never runs; only references the hot patch class
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> clazz = BreakPreverified.class;
                } catch (Throwable e) {
                }
            }
        }
    }

    private LogUploader() {
        // never runs; only references the hot patch class
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    public static LogUploader getInstance() {
        return LogUploaderHolder.INSTANCE;
    }

    /**
     * Init with context which is used to create network executor.
     */
    void init(Context ctx) {
        AMExecutorConfig config = new AMExecutorConfig();
        config.legacyMode = true;
        executor = AMExecutorFactory.createExecutor(ctx, config);
    }

    void setUrl(String Url) {
        this.url = Url;
    }

    void setGzip(boolean shouldGzip) {
        gzip = shouldGzip;
    }

    void setVersion(String ver) {
        version = ver;
    }

    void setPlatform(String os) {
        platform = os;
    }

    /**
     * Form fields: data is the payload, v the protocol version, pt the send time in milliseconds
     * and pf the platform. The full payload is also written to the debug log.
     */
    void send(String content, final UploadCallback callback) {

        AMFormEncodingBuilder builder = new AMFormEncodingBuilder();
        builder.add("data", content);
        builder.add("v", version);
        builder.add("pt", String.valueOf(System.currentTimeMillis()));
        builder.add("pf", platform);

        AppLogger.debugWithTag("analytics", content);

        AMRequestBody body = builder.build();
        // Gzip applies to the request body and follows the current setting; caching is turned off
        // for the post.
        AMRequest request = new AMRequest.Builder().post(body).url(url).gzipRequestBody(gzip).shouldCache(false).build();

        executor.enqueueSimplePost(request, new AMCallback<JSONObject>() {
            {
                // never runs; only references the hot patch class
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> clazz = BreakPreverified.class;
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }

            @Override
            public void onResponse(JSONObject response) {
                // Any parsed response counts as success; the JSON itself is not inspected.
                callback.onSuccess();
            }
        });
    }

    /**
     * Subclasses implement both outcomes; type and requestId are stored alongside for their use.
     */
    abstract static class UploadCallback {

        int mType;
        int requestId;

        UploadCallback(int type, int requestId) {
            // never runs; only references the hot patch class
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> clazz = BreakPreverified.class;
                } catch (Throwable e) {
                }
            }
            mType = type;
            this.requestId = requestId;
        }

        abstract void onSuccess();

        abstract void onFailure(int code, String msg);
    }

}
