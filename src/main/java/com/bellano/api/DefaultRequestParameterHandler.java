/*
 * Turns a raw URL string plus caller query, form and multipart maps into the parts of a request
 * URL. process parses the string, then generateQueryParameters merges URL, auth, caller and
 * built-in parameters into one map. When a salt is configured, it stamps that map with a time and
 * a salted checksum over every merged value. It then drops the keys that travel in the body, and
 * encodeParameters joins what remains. The fields are fixed at construction, so each process call
 * recomputes everything with a fresh _t.
 */
package com.bellano.api;

import android.net.Uri;
import android.text.TextUtils;

import com.brivazo.token.UrlTokenMaker;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class DefaultRequestParameterHandler {
  /**
   * Result of process; encodedQueryPart is already URL-encoded, and pathPart, encodedQueryPart and
   * fragmentPart are empty strings rather than null when absent.
   */
  static class UrlParts {
    public String authorityPart;
    public String encodedQueryPart;
    public String fragmentPart;
    public String pathPart;
    public String schemePart;
  }

  private final RequestConfig configuration;
  private final Map<String, String> formDataPartParameters;
  private final Map<String, String> formParameters;
  private final Map<String, String> queryParameters;
  private final String urlString;

  DefaultRequestParameterHandler(String urlString, Map<String, String> query,
      Map<String, String> form, Map<String, String> formDataPart, RequestConfig config) {
    this.urlString = urlString;
    this.queryParameters = query;
    this.formParameters = form;
    this.formDataPartParameters = formDataPart;
    // A null config falls back to a default RequestConfig, so later calls to salt,
    // builtInParameters and authParameters have an object to call.
    if (config != null) {
      this.configuration = config;
    } else {
      this.configuration = new RequestConfig();
    }
  }

  /**
   * Later calls overwrite earlier keys in dest; entries with an empty or null key are dropped and
   * null values become empty strings, so the merged map holds no null values. Null or empty src,
   * or null dest, is a no-op.
   */
  private static void copyNonEmptyRequestParameters(Map<String, String> src,
      Map<String, String> dest) {
    if (src != null && src.size() != 0 && dest != null) {
      for (Map.Entry<String, String> next : src.entrySet()) {
        String entryValue;
        if (next == null) {
          entryValue = null;
        } else {
          String key = next.getKey();
          if (next.getValue() == null) {
            entryValue = "";
          } else {
            entryValue = next.getValue();
          }
          if (!TextUtils.isEmpty(key)) {
            dest.put(key, entryValue);
          }
        }
      }
    }
  }

  /**
   * Pairs follow the map's iteration order, unordered for the HashMap that process passes; {a=x y}
   * gives a=x+y. A pair whose charset is rejected is skipped without leaving a stray '&', because
   * the separator is added only after encoding succeeds.
   */
  private static String encodeParameters(Map<String, String> params, String unicode) {
    StringBuilder queryStringBuilder = new StringBuilder(128);
    StringBuilder encodeItemBuilder = new StringBuilder();
    for (Map.Entry<String, String> next : params.entrySet()) {
      if (next != null && !TextUtils.isEmpty(next.getKey())) {
        encodeItemBuilder.setLength(0);
        try {
          encodeItemBuilder.append(URLEncoder.encode(next.getKey(), unicode));
          encodeItemBuilder.append('=');
          encodeItemBuilder.append(URLEncoder.encode(next.getValue() == null ? ""
              : next.getValue(), unicode));
        } catch (UnsupportedEncodingException e) {
          continue;
        }
        if (queryStringBuilder.length() > 0) {
          queryStringBuilder.append('&');
        }
        queryStringBuilder.append(encodeItemBuilder);
      }
    }
    return queryStringBuilder.toString();
  }

  private static Uri preProcessUrlString(String str) {
    Uri uri = null;
    if (!TextUtils.isEmpty(str)) {
      URL url;
      try {
        // Spaces are removed, not encoded; a MalformedURLException yields null, which makes
        // process return null.
        url = new URL(str.replace(" ", ""));
      } catch (MalformedURLException exception) {
        url = null;
      }
      if (url != null) {
        uri = Uri.parse(url.toString());
      }
    }
    return uri;
  }

  /**
   * Returns null when the URL has no query; a repeated name keeps only its first decoded value, so
   * a=1&a=2 becomes a=1.
   */
  private static Map<String, String> extractParametersFromUrl(Uri uri) {
    Set<String> queryParameterNames = uri.getQueryParameterNames();
    if (queryParameterNames == null || queryParameterNames.size() == 0) {
      return null;
    }

    Map<String, String> params = new HashMap();
    for (String key : queryParameterNames) {
      if (!TextUtils.isEmpty(key)) {
        String queryParameter = uri.getQueryParameter(key);
        if (queryParameter == null) {
          queryParameter = "";
        }
        params.put(key, queryParameter);
      }
    }

    return params;
  }

  /**
   * Values are concatenated in ascending key order, without keys or separators: {b=2, a=1,
   * ids[0]=9} gives "12". NUL characters are stripped from every value and written back into
   * params, so the query sends the stripped values.
   */
  private static String calculateChecksum(Map<String, String> params, String salt) {
    StringBuilder paramValueBuilder = new StringBuilder();
    Map<String, String> sortedParams = new TreeMap<>(params);

    for (Map.Entry<String, String> next : sortedParams.entrySet()) {

      if (TextUtils.isEmpty(next.getKey())) {
        continue;
      }
      String valueStr = next.getValue().replace("\00", "");

      params.put(next.getKey(), valueStr);

      String key = next.getKey();

      int lefBracketIndex = key.indexOf("[");
      int rightBracketIndex = key.indexOf("]");

      // 键名中带有成对[]括号的数组参数不计入 _at 的计算中
      if (lefBracketIndex != -1 && rightBracketIndex != -1
          && rightBracketIndex > lefBracketIndex) {
        continue;
      }

      paramValueBuilder.append(valueStr).toString();
    }

    return UrlTokenMaker.generateUrlTokenNative(salt, paramValueBuilder.toString());
  }

  /**
   * Merge order sets precedence: URL query, auth, caller query, form, multipart, then built-in
   * parameters, so the built-in value wins for a repeated key.
   */
  private Map<String, String> generateQueryParameters(Uri uri) {
    if (uri != null) {
      Map<String, String> urlParams = null;
      // Failures here, such as Uri rejecting an opaque URI, are swallowed and the URL's own
      // parameters are left out.
      try {
        urlParams = extractParametersFromUrl(uri);
      } catch (Exception e) {
      }

      Map<String, String> builtInParams = this.configuration.builtInParameters();
      Map<String, String> authParams = this.configuration.authParameters();
      Map<String, String> requestParams = new HashMap();
      copyNonEmptyRequestParameters(urlParams, requestParams);
      copyNonEmptyRequestParameters(authParams, requestParams);
      copyNonEmptyRequestParameters(this.queryParameters, requestParams);
      copyNonEmptyRequestParameters(this.formParameters, requestParams);
      copyNonEmptyRequestParameters(this.formDataPartParameters, requestParams);
      copyNonEmptyRequestParameters(builtInParams, requestParams);
      String salt = this.configuration.salt();
      // _t is the current Unix time in seconds and is added before the checksum so it is among the
      // signed values; with no salt neither key is added.
      if (!TextUtils.isEmpty(salt)) {
        requestParams.put("_t", String.valueOf(System.currentTimeMillis() / 1000));
        requestParams.put("_at", calculateChecksum(requestParams, salt));
      }
      // Form and multipart keys were part of the checksum but leave the query here; any merged
      // entry sharing such a key, built-in or URL, goes with them.
      if (this.formParameters != null && this.formParameters.size() > 0) {
        for (Map.Entry<String, String> next : this.formParameters.entrySet()) {
          if (!(next == null || TextUtils.isEmpty(next.getKey()))) {
            requestParams.remove(next.getKey());
          }
        }
      }
      if (this.formDataPartParameters != null && this.formDataPartParameters.size() > 0) {
        for (Map.Entry<String, String> next : this.formDataPartParameters.entrySet()) {
          if (!(next == null || TextUtils.isEmpty(next.getKey()))) {
            requestParams.remove(next.getKey());
          }
        }
      }
      return requestParams;
    }
    return null;
  }

  UrlParts process() {
    UrlParts parts = null;
    Uri uri = preProcessUrlString(this.urlString);
    if (uri != null) {
      UrlParts parts2 = new UrlParts();
      parts2.schemePart = uri.getScheme();
      parts2.authorityPart = uri.getAuthority();
      String path = uri.getPath();
      if (path == null) {
        path = "";
      }
      parts2.pathPart = path;
      Map<String, String> queryParams = generateQueryParameters(uri);
      String encodeParameters;
      if (queryParams == null || queryParams.size() <= 0) {
        encodeParameters = null;
      } else {
        encodeParameters = encodeParameters(queryParams, "UTF-8");
      }
      if (encodeParameters == null) {
        encodeParameters = "";
      }
      parts2.encodedQueryPart = encodeParameters;
      path = uri.getFragment();
      if (path == null) {
        path = "";
      }
      parts2.fragmentPart = path;
      parts = parts2;
    }
    return parts;
  }
}
