/*
 * Turns a call's method, URL and parameter maps into an AMRequest.Builder. The setters only store
 * their arguments, so they must all run before build. build hands the URL, the query, form and
 * form-data maps, and the configuration to DefaultRequestParameterHandler, then reassembles the
 * parts it returns into a URL. When HTTP DNS is enabled and returns an address, that address
 * replaces the authority and the original authority goes in the Host header. The configuration's
 * NetworkEvent, if any, records the URLs and the address. Non-POST methods yield a GET; a POST
 * gets a multipart body, a form body, or form bytes under a set content type.
 */
package com.bellano.api;

import android.text.TextUtils;

import com.bellano.dns.HttpDnsManager;
import com.ixronex.net.AMFormEncodingBuilder;
import com.ixronex.net.AMMediaType;
import com.ixronex.net.AMRequest;
import com.ixronex.net.AMRequestBody;
import com.ixronex.utils.ApplicationHolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;

/**
 * Builds the AMRequest of a call: its URL with the merged and signed query (by
 * DefaultRequestParameterHandler), sent to the HTTP DNS's address of its host when HTTP DNS
 * covers it, and for a POST its form or multipart body.
 */
class DefaultRequestCreator {

    private final String mMethod;
    private final String mUrl;
    private Map<String, String> mQueryParameters;
    private Map<String, String> mFormParameters;
    private Map<String, String> mFormDataPartParameters;
    /**
     * Keys are each part's header map and values its body; a non-null map turns any POST into
     * multipart.
     */
    private Map<Map<String, String>, AMRequestBody> mPartParameters;
    private AMMediaType mContentType;
    private RequestConfig mConfiguration;

    DefaultRequestCreator(String method, String url) {
        mMethod = method;
        mUrl = url;
    }

    void setQueryParameters(Map<String, String> params) {
        mQueryParameters = params;
    }

    void setFormParameters(Map<String, String> params) {
        mFormParameters = params;
    }

    void setFormDataPartParameters(Map<String, String> params) {
        mFormDataPartParameters = params;
    }

    void setPartParameters(Map<Map<String, String>, AMRequestBody> parts) {
        mPartParameters = parts;
    }

    void setContentType(AMMediaType contentType) {
        mContentType = contentType;
    }

    void setConfiguration(RequestConfig config) {
        mConfiguration = config;
    }

    AMRequest.Builder build() throws IOException {
        DefaultRequestParameterHandler.UrlParts parts = new DefaultRequestParameterHandler(mUrl,
                mQueryParameters, mFormParameters, mFormDataPartParameters, mConfiguration).process();
        // process returns null for a URL it cannot split, and the request fails here before
        // anything is sent.
        if (parts == null) {
            throw new IOException("bad url: " + mUrl);
        }
        String withoutQuery = parts.schemePart + "://" + parts.authorityPart + parts.pathPart;
        // For example, encoded query "a=1" and fragment "top" give "?a=1#top"; an empty query or
        // fragment adds nothing.
        String query = (TextUtils.isEmpty(parts.encodedQueryPart) ? "" : "?" + parts.encodedQueryPart)
                + (TextUtils.isEmpty(parts.fragmentPart) ? "" : "#" + parts.fragmentPart);
        String url = withoutQuery + query;
        // HTTP DNS: a covered host goes to the address that the HTTP DNS gave, named in Host
        String address = mConfiguration != null && mConfiguration.enableHttpDns() && HttpDnsSupportCheck.getInstance().supportHttpDns()
                ? HttpDnsManager.getInstance(ApplicationHolder.getInstance().getApplication()).getAddress(parts.schemePart, parts.authorityPart)
                : null;
        NetworkEvent event = mConfiguration == null ? null : mConfiguration.networkEvent();
        if (event != null) {
            event.mRequestPath = parts.pathPart;
            event.mUrlWithoutQuery = withoutQuery;
            event.mUrlWithQuery = url;
            if (address != null) {
                event.mUseHttpDns = true;
                event.mAuthority = parts.authorityPart;
                event.mIpAddress = address.startsWith("[") ? address.substring(1, address.indexOf(']'))
                        : address.split(":")[0];
            }
        }
        AMRequest.Builder builder = new AMRequest.Builder()
                .url(address == null ? url : parts.schemePart + "://" + address + parts.pathPart + query);
        if (address != null) {
            builder.addHeader("Host", parts.authorityPart);
        }
        // Any method other than POST in any case, null included, becomes a GET, and all body maps
        // are ignored.
        if (!"POST".equalsIgnoreCase(mMethod)) {
            return builder.get();
        }
        // a multipart request (postMultiImages) stays one without pictures: its fields are its parts
        if (mPartParameters != null) {
            return builder.post(multipart());
        }
        AMFormEncodingBuilder form = new AMFormEncodingBuilder();
        if (mFormParameters != null) {
            for (Map.Entry<String, String> entry : mFormParameters.entrySet()) {
                // Entries with a null or empty key are left out of the form.
                if (!TextUtils.isEmpty(entry.getKey())) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
        }
        AMRequestBody body = form.build();
        // With a content type set, the form's encoded bytes are sent under that type instead of
        // the form's own type.
        return builder.post(mContentType == null ? body : AMRequestBody.create(mContentType, body.bytes()));
    }

    private AMRequestBody multipart() throws IOException {
        // A fresh random boundary for each body, so separators are unlikely to appear inside part
        // contents.
        String boundary = UUID.randomUUID().toString();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (mFormDataPartParameters != null) {
            for (Map.Entry<String, String> entry : mFormDataPartParameters.entrySet()) {
                // Plain fields are written before all file parts, and a null value is written as
                // an empty string.
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"\r\n\r\n" + (entry.getValue() == null ? "" : entry.getValue()) + "\r\n").getBytes("UTF-8"));
            }
        }
        for (Map.Entry<Map<String, String>, AMRequestBody> part : mPartParameters.entrySet()) {
            out.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
            for (Map.Entry<String, String> header : part.getKey().entrySet()) {
                out.write((header.getKey() + ": " + header.getValue() + "\r\n").getBytes("UTF-8"));
            }
            AMRequestBody body = part.getValue();
            // A part gets a Content-Type line only when its body reports a type.
            if (body.contentType() != null) {
                out.write(("Content-Type: " + body.contentType() + "\r\n").getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
            out.write(body.bytes());
            out.write("\r\n".getBytes("UTF-8"));
        }
        // The closing delimiter is "--" + boundary + "--", and the body's media type carries the
        // same boundary.
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return AMRequestBody.create(AMMediaType.parse("multipart/form-data; boundary=" + boundary), out.toByteArray());
    }
}
