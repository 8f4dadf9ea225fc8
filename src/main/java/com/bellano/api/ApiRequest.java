/*
 * Describes one API call through a builder. ApiRequest keeps the Builder it was built from and
 * every getter reads through to it. build() wraps the builder itself, not a copy, so later calls
 * on that builder change requests already built from it. Defaults set in the builder are those a
 * request has when the caller sets nothing: GET, toast on, token-expiry handling on, system
 * parameters and HTTP DNS on, HTTPS off, priority 1.
 */
package com.bellano.api;

import android.text.TextUtils;

import com.brivazo.fulltank.DataCallback;
import com.ixronex.net.ResponseConverter;

import java.util.Map;

/**
 * One API call: method (0 GET, 1 POST), URL or MWP name and version, parameters, and where its
 * answer goes. The data type says how the answer is read: 0 parsed into clazz for the UI callback,
 * 1 the raw body, 2 the "result" of the body after its status is checked.
 */
public class ApiRequest<T> {

    /**
     * The only storage of the request; every getter below reads from it.
     */
    private final Builder b;

    private ApiRequest(Builder builder) {
        b = builder;
    }

    /**
     * Fixed by the Builder constructor and never changed afterwards.
     */
    public int getDataType() {
        return b.dataType;
    }

    public int getMethod() {
        return b.method;
    }

    public String getUrl() {
        return b.url;
    }

    /**
     * The map given to params() itself, or null when params() was never called.
     */
    public Map<String, String> getParams() {
        return b.params;
    }

    public Map<String, String> getHeaders() {
        return b.headers;
    }

    public Class<?> getClazz() {
        return b.clazz;
    }

    public boolean isShowToast() {
        return b.showToast;
    }

    public boolean isHandleTokenExpire() {
        return b.handleTokenExpire;
    }

    public UICallback getUiCallback() {
        return b.uiCallback;
    }

    /**
     * Holds whichever of unpackUICallback or strCallback was called last, since both write the
     * same field.
     */
    public Callback<String> getStrCallback() {
        return b.strCallback;
    }

    public DataCallback<?> getCacheCallback() {
        return b.cacheCallback;
    }

    public boolean isLongSave() {
        return b.longSave;
    }

    public ResponseConverter<String, ?> getConverter() {
        return b.converter;
    }

    public int getPriority() {
        return b.priority;
    }

    public boolean needSysParams() {
        return b.needSysParams;
    }

    public boolean useHttpDns() {
        return b.useHttpDns;
    }

    public boolean isUseHttps() {
        return b.useHttps;
    }

    public String getApiName() {
        return b.apiName;
    }

    public String getApiVersion() {
        return b.apiVersion;
    }

    /** A request named only by its MWP API, with no URL, can go nowhere but MWP. */
    public boolean useMwpOnly() {
        // E.g. a null url with apiName "a.b" gives true; any non-empty url gives false, even with
        // an apiName.
        return TextUtils.isEmpty(b.url) && !TextUtils.isEmpty(b.apiName);
    }

    public static class Builder<T> {
        /**
         * Final and set only in the constructor, so every request picks its data type when its
         * builder is created.
         */
        private final int dataType;
        /**
         * Default 0, which the class doc names GET.
         */
        private int method;
        private String url;
        private Map<String, String> params;
        private Map<String, String> headers;
        private Class<?> clazz;
        /**
         * Toasts are on unless showToast(false) is called.
         */
        private boolean showToast = true;
        private boolean handleTokenExpire = true;
        private UICallback uiCallback;
        private Callback<String> strCallback;
        private DataCallback<?> cacheCallback;
        private boolean longSave;
        private ResponseConverter<String, ?> converter;
        /**
         * Default 1; the builder places no bound on values passed to priority().
         */
        private int priority = 1;
        /**
         * True by default, so device parameters are added unless the caller turns them off.
         */
        private boolean needSysParams = true;
        private boolean useHttpDns = true;
        /**
         * False by default, like longSave.
         */
        private boolean useHttps;
        private String apiName;
        private String apiVersion;

        public Builder(int dataType) {
            this.dataType = dataType;
        }

        public Builder method(int method) {
            this.method = method;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder clazz(Class<?> clazz) {
            this.clazz = clazz;
            return this;
        }

        public Builder showToast(boolean showToast) {
            this.showToast = showToast;
            return this;
        }

        public Builder handleTokenExpire(boolean handleTokenExpire) {
            this.handleTokenExpire = handleTokenExpire;
            return this;
        }

        public Builder uiCallback(UICallback<?> uiCallback) {
            this.uiCallback = uiCallback;
            return this;
        }

        /**
         * Shares its field with strCallback(RawCallback), so calling both keeps only the later
         * one.
         */
        public Builder unpackUICallback(UnpackUICallback callback) {
            this.strCallback = callback;
            return this;
        }

        public Builder strCallback(RawCallback callback) {
            this.strCallback = callback;
            return this;
        }

        public Builder cacheCallback(DataCallback<?> cacheCallback) {
            this.cacheCallback = cacheCallback;
            return this;
        }

        public Builder isLongSave(boolean longSave) {
            this.longSave = longSave;
            return this;
        }

        public Builder converter(ResponseConverter<String, ?> converter) {
            this.converter = converter;
            return this;
        }

        public Builder priority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder needSysParams(boolean needSysParams) {
            this.needSysParams = needSysParams;
            return this;
        }

        public Builder useHttpDns(boolean useHttpDns) {
            this.useHttpDns = useHttpDns;
            return this;
        }

        public Builder useHttps(boolean useHttps) {
            this.useHttps = useHttps;
            return this;
        }

        /**
         * Both values are set together; with no url set, this makes useMwpOnly true.
         */
        public Builder apiNameAndVersion(String apiName, String apiVersion) {
            this.apiName = apiName;
            this.apiVersion = apiVersion;
            return this;
        }

        /**
         * Returns a raw ApiRequest that wraps this builder.
         */
        public ApiRequest build() {
            return new ApiRequest(this);
        }
    }
}
