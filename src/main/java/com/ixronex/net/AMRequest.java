package com.ixronex.net;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * A request for an AMExecutor: method, URL, headers, body and how to send it.
 */
public class AMRequest {

    /**
     * The setting that points the API hosts (any host ending in ".example", and the product's own
     * brivazo.com hosts, such as the rate host of gotrade's GoOrderApi) at another base address.
     */
    public static final String API_HOST_PROPERTY = "vwcheaper.api.host";

    private final Builder b;

    private AMRequest(Builder builder) {
        b = builder;
    }

    /**
     * The URL to send: one for an API host (a host ending in ".example" or "brivazo.com") goes to the base address
     * that the system property vwcheaper.api.host names, when it is set, keeping path and query.
     */
    public static String apiUrl(String url) {
        String base = System.getProperty(API_HOST_PROPERTY);
        Uri uri = url == null ? null : Uri.parse(url);
        if (TextUtils.isEmpty(base) || uri == null || uri.getHost() == null
                || !(uri.getHost().endsWith(".example") || uri.getHost().endsWith("brivazo.com"))) {
            return url;
        }
        Uri to = Uri.parse(base);
        return uri.buildUpon().scheme(to.getScheme()).encodedAuthority(to.getEncodedAuthority()).build().toString();
    }

    public String method() {
        return b.method;
    }

    public String urlString() {
        return b.url;
    }

    public Map<String, String> headers() {
        return b.headers;
    }

    public AMRequestBody body() {
        return b.body;
    }

    public Object tag() {
        return b.tag;
    }

    public boolean shouldCache() {
        return b.shouldCache;
    }

    public boolean useCronet() {
        return b.useCronet;
    }

    public Request.Priority priority() {
        return b.priority;
    }

    public ResponseConverter<String, ?> converter() {
        return b.converter;
    }

    public boolean gzipRequestBody() {
        return b.gzip;
    }

    public static class Builder {
        private String method = "GET";
        private String url;
        private final Map<String, String> headers = new HashMap<String, String>();
        private AMRequestBody body;
        private Object tag;
        private boolean shouldCache = true;
        private boolean useCronet;
        private Request.Priority priority = Request.Priority.NORMAL;
        private ResponseConverter<String, ?> converter;
        private boolean gzip;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder get() {
            return method("GET", null);
        }

        public Builder post(AMRequestBody body) {
            return method("POST", body);
        }

        public Builder method(String method, AMRequestBody body) {
            this.method = method;
            this.body = body;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Builder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder shouldCache(boolean shouldCache) {
            this.shouldCache = shouldCache;
            return this;
        }

        public Builder useCronet(boolean useCronet) {
            this.useCronet = useCronet;
            return this;
        }

        /** 0 low, 1 normal, 2 high, 3 immediate. */
        public Builder priority(int priority) {
            Request.Priority[] all = Request.Priority.values();
            this.priority = all[Math.max(0, Math.min(priority, all.length - 1))];
            return this;
        }

        public Builder converter(ResponseConverter<String, ?> converter) {
            this.converter = converter;
            return this;
        }

        public Builder gzipRequestBody(boolean gzip) {
            this.gzip = gzip;
            return this;
        }

        public AMRequest build() {
            if (TextUtils.isEmpty(url)) {
                throw new IllegalStateException("url == null");
            }
            url = apiUrl(url);
            return new AMRequest(this);
        }
    }
}
