/*
 * Turns API responses into user tips, callbacks and monitoring events. Parsed responses go through
 * handleResponse to handleResponseStatus, which branches on the business code to show a PinkToast,
 * refresh the sign or block a request path, then, except for code 4021, calls the callback and
 * stats. Transport and parse failures go through handleErrorResponse, which shows a tip, reports
 * HttpDns errors, calls onFailure and then stats. handleUnpackResponse parses a JSON body and
 * picks one of those two routes, and stats enriches the shared NetworkEvent before posting it. The
 * only mutable state is the blocked request path, set on code 4023 and cleared 5 seconds later.
 */
package com.bellano.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.ixronex.utils.AppLogger;
import com.ixronex.utils.MGInfo;
import com.bellano.dns.HttpDnsManager;
import com.bellano.view.PinkToast;
import com.brivazo.mgacra.CrashReporter;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.vegetaglass.BaseEvent;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultResponseHandler implements ResponseHandler {

  private Context mContext;
  private String mNetErrorMsg = "";
  private String mServerErrorMsg = "";

  /**
   * Path blocked after a 4023 response, read through getBlockRequestPath; null when nothing is
   * blocked. It is written where the response is handled and cleared from the main looper.
   */
  private String mBlockRequestPath = null;

  public DefaultResponseHandler(Context context, String netErrorMsg, String serverErrorMsg) {
    mContext = context;
    mNetErrorMsg = netErrorMsg;
    mServerErrorMsg = serverErrorMsg;
  }

  /**
   * Returns true only for code 4021, which skips the callback and stats; every other code reaches
   * the callback when present and then stats. Codes 1001, 9998 and 1062 call onSuccess, all others
   * onFailure with the original code and message.
   */
  private <T> boolean handleResponseStatus(int code, String message, T result,
      boolean isShowTips, Callback<T> callback, NetworkEvent netEvent, boolean checkTokenExpire,
      String serverMsg) {
    boolean hasHandled = false;
    boolean success = false;
    if ((code == 1001) || (code == 9998) || (code == 1062)) {
      success = true;
    } else if ((code == 44444) || Utils.isServerFailure(code)) {
      if (isShowTips) {
        if (!TextUtils.isEmpty(serverMsg)) {
          PinkToast.makeText(mContext, serverMsg, Toast.LENGTH_LONG).show();
        } else {
          PinkToast.makeText(mContext, R.string.default_server_error_message, Toast.LENGTH_LONG).show();
        }
      }
    } else if ((code == 1022) && (BaseApi.getInstance().isLogin()) && (checkTokenExpire)) {
      BaseApi.getInstance().refreshSign();
    } else if (code == 4021) {
      hasHandled = true;
    } else if (code == 4023
        && (netEvent != null)
        && (!TextUtils.isEmpty(netEvent.mRequestPath))) {
      // A 4023 without a request path falls through to the generic tip branch instead of blocking.
      final String blockedPath = netEvent.mRequestPath;
      this.mBlockRequestPath = blockedPath;
      if (!TextUtils.isEmpty(message)) {
        PinkToast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
      }
      Log.d("BaseApi", "add blocking request path, mBlockRequestPath = " + (
          (this.mBlockRequestPath == null) ? "null" : this.mBlockRequestPath));

      // The delayed task resets the field only if it still holds this path: A blocked at 0 s and B
      // at 3 s leaves B in place when A's task runs at 5 s, and B's own task clears it at 8 s.
      new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
        @Override
        public void run() {
          if (blockedPath.equals(DefaultResponseHandler.this.mBlockRequestPath)) {
            DefaultResponseHandler.this.mBlockRequestPath = null;
          }
          Log.d("BaseApi", "cancel blocking request path, mBlockRequestPath = " + (
              (mBlockRequestPath == null) ? "null" : mBlockRequestPath));
        }
      }, 5000);
    } else if (isShowTips) {
      if (!TextUtils.isEmpty(message)) {
        PinkToast.makeText(mContext, message, Toast.LENGTH_LONG).show();
      } else if (!TextUtils.isEmpty(serverMsg)) {
        PinkToast.makeText(mContext, serverMsg, Toast.LENGTH_LONG).show();
      } else {
        // The default message is a format string that receives the numeric code.
        String msg = mContext.getResources().getString(R.string.default_error_message);
        msg = String.format(msg, new Object[] { String.valueOf(code) });
        PinkToast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
      }
    }

    if (hasHandled) {
      return hasHandled;
    }

    if (callback != null) {
      if (success) {
        // Only these three exception types from onSuccess are reported and swallowed; any other
        // exception propagates to the caller of handleResponse.
        try {
          callback.onSuccess(result);
        } catch (NullPointerException e) {
          CrashReporter.reportException(e);
          e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
          CrashReporter.reportException(e);
          e.printStackTrace();
        } catch (WindowManager.BadTokenException e) {
          CrashReporter.reportException(e);
          e.printStackTrace();
        }
      } else {
        callback.onFailure(code, message);
      }
    }

    // The callback already received the original message; only stats sees an empty one as the text
    // "null".
    if (TextUtils.isEmpty(message)) {
      message = "null";
    }
    stats(netEvent, code, message);

    return hasHandled;
  }

  /**
   * @deprecated
   */
  @Override
  @Deprecated
  public boolean handleUnpackResponse(String resStr, boolean isShowTips, UnpackUICallback callback,
      NetworkEvent netEvent, boolean checkTokenExpire) {
    // An empty body fails JSON parsing and takes the error route below.
    if (resStr == null) {
      resStr = "";
    }
    JSONObject resultJson = null;
    try {
      resultJson = new JSONObject(resStr);
    } catch (JSONException e) {
      Log.d("BaseApi", "Unpack response exception: ", e);
    }
    // Fallback texts come from the constructor arguments first, then string resources.
    String serverMsg = "";
    if (!TextUtils.isEmpty(mServerErrorMsg)) {
      serverMsg = mServerErrorMsg;
    } else {
      serverMsg = mContext.getResources().getString(R.string.default_server_error_message);
    }

    String netMsg = "";
    if (!TextUtils.isEmpty(mNetErrorMsg)) {
      netMsg = mNetErrorMsg;
    } else {
      netMsg = mContext.getResources().getString(R.string.default_net_error_message);
    }

    // Expects {"status":{"code":..,"msg":..},"result":..}; a missing status gives code 0 and an
    // empty message, and a missing result an empty string, so the result is never null here and
    // handleResponseStatus always runs.
    if (resultJson != null) {
      JSONObject statusJson = resultJson.optJSONObject("status");
      int code = (statusJson == null) ? 0 : statusJson.optInt("code", 0);
      String message = (statusJson == null) ? "" : statusJson.optString("msg", "");
      String data = resultJson.optString("result", "");

      return handleResponse(new ApiResponse.Builder<>().setStatusCode(code).setMessage(message)
          .setResult(data).setShowToast(isShowTips).setHandleTokenExpire(checkTokenExpire)
          .setNetEvent(netEvent).setNetErrorMsg(netMsg).setServerErrorMsg(serverMsg)
          .setCallback(callback).build()
      );
    }
    // Unparsable text is reported as an HTTP 200 error carrying the raw body as its message, which
    // handleErrorResponse treats as a parse error.
    handleErrorResponse(
        new ApiResponse.Builder<>().setStatusCode(HttpURLConnection.HTTP_OK).setMessage(resStr)
            .setShowToast(isShowTips).setCallback(callback).setNetEvent(netEvent)
            .setNetErrorMsg(netMsg).setServerErrorMsg(serverMsg).build()
    );
    return false;
  }

  /**
   * Writes business code, message, log path, code string and connectivity type into the event,
   * collects custom attributes and fires side events. It then posts one API event, unless the
   * connect test for a status-0 failure returns true.
   */
  private void stats(NetworkEvent e, int code, String msg) {
    if (e == null) {
      return;
    }

    int networkType = BaseApi.getInstance().getConnectivityType();
    boolean networkAvaiable = MGInfo.isNetworkConnected();

    e.mBizCode = code;
    e.mErrorMsg = msg;

    Map<String, Object> customAttributes = new HashMap<String, Object>();
    if (!BaseApi.getInstance().useLegacyModeNetworkStack()) {
      customAttributes.put("feature", "chromium");
    }

    customAttributes.put("responsetime_total", e.mRequestStop - e.mRequestStart);
    if (-1 != e.mHttpDnsType) {
      customAttributes.put("HTTPDNS-TYPE", e.mHttpDnsType);
    }

    // && binds tighter than ||, so host, ip and HttpDns details are added for 4xx statuses or
    // status 0.
    if (e.mSysCode >= 400 && e.mSysCode < 500 || e.mSysCode == 0) {
      String host = (e.mAuthority != null) ? e.mAuthority : "";
      customAttributes.put("host", host);

      String ip = (e.mIpAddress != null) ? e.mIpAddress : "";
      customAttributes.put("ip", ip);
      customAttributes.put("internal", e.mUseInternalIpAddress);

      customAttributes.put("httpdns", e.mUseHttpDns ? "1" : "0");

      if (e.mUseHttpDns && networkAvaiable && HttpDnsSupportCheck.getInstance().supportHttpDns()) {
        customAttributes.put("DNSdump", HttpDnsManager.getInstance(mContext).dump());
      }

    }

    // Header details are collected for status 0, server failures, and HTTP 200 responses that
    // handleErrorResponse relabelled as "ParseError".
    if (e.mSysCode == 0 || Utils.isServerFailure(e.mSysCode)
        || (e.mSysCode == HttpURLConnection.HTTP_OK && "ParseError".equals(msg))) {
      Map<String, String> requestHeaders = e.mRequestHeaders;
      if (requestHeaders != null && requestHeaders.size() > 0) {
        String reqHost = requestHeaders.get("Host");
        customAttributes.put("reqHost", reqHost == null ? "" : reqHost);
      }

      Map<String, String> responseHeaders = e.mResponseHeaders;
      if (responseHeaders != null && responseHeaders.size() > 0) {
        String server = responseHeaders.get("Server");
        String zserver = responseHeaders.get("Z-Server");
        String zproxy = responseHeaders.get("Z-Proxy");
        String backend = responseHeaders.get("Backend");

        customAttributes.put("server", (server == null ? "" : server));
        customAttributes.put("zServer", (zserver == null ? "" : zserver));
        customAttributes.put("zProxy", (zproxy == null ? "" : zproxy));
        customAttributes.put("backend", (backend == null ? "" : backend));
      }
    }

    //logPath
    e.mLogRequestPath = (e.mSysCode == HttpURLConnection.HTTP_OK || e.mSysCode == 0)
        ? e.mUrlWithoutQuery : e.mUrlWithQuery;

    if (code == 4019) {
      MGVegetaGlass.instance().event("91120");
    }

    // Timeouts are matched on message text, both the net::ERR_* strings and a plain
    // "TimeoutError", and logged with the elapsed request time and network type.
    if (msg != null && (msg.contains("net::ERR_CONNECTION_TIMED_OUT")
        || msg.contains("net::ERR_TIMED_OUT") || msg.equals("TimeoutError"))) {
      Map<String, Object> params = new HashMap<String, Object>();
      params.put("time", String.valueOf(e.mRequestStop - e.mRequestStart));
      params.put("type", String.valueOf(networkType));
      MGVegetaGlass.instance().event("22100", params);
    }
    // A network exception keyword, set by handleErrorResponse for status 0, replaces the numeric
    // business code in the event's code string.
    e.mBizCodeStr = TextUtils.isEmpty(e.netExceptionMsg)
        ? String.valueOf(e.mBizCode) : e.netExceptionMsg;

    e.mConnectivityType = networkType;

    if (e.mSysCode != HttpURLConnection.HTTP_OK) {
      customAttributes.put("connect", networkAvaiable);
    }

    // For status 0 with a connected network, a true result from the connect test ends the method
    // without posting the API event.
    if (e.mSysCode == 0) {
      if (networkAvaiable) {
        if (ConnectTest.getInstance().performConnectTestAndLog(e, customAttributes)) {
          return;
        }
      }
    }

    BaseEvent baseEvent = BaseEvent.createApiEvent(e.mLogRequestPath,
        e.mSysCode, e.newRequestStartTime, e.newRequestEndTime,
        e.mRequestSize, e.mResponseSize, e.mBizCodeStr, e.mErrorMsg,
        e.mConnectivityType, customAttributes);

    MGVegetaGlass.instance().onEvent(baseEvent);
  }

  @Override
  public String getBlockRequestPath() {
    return this.mBlockRequestPath;
  }

  @Override
  public <T> boolean handleResponse(ApiResponse<T> response) {
    // A null result with a callback becomes code 0 with an empty message. That is not a success
    // code, so the callback gets onFailure(0, "") and a tip shows the server message or the
    // default text with 0. With neither a result nor a callback nothing happens and false is
    // returned.
    if (response != null) {
      T result = response.getResult();
      int code = response.getStatusCode();
      String msg = response.getMessage();
      boolean isShowTips = response.isShowToast();
      Callback<T> callback = response.getCallback();
      NetworkEvent netEvent = response.getNetEvent();
      boolean checkTokenExpire = response.isHandleTokenExpire();
      String tmpServerMsg =
          (TextUtils.isEmpty(response.getServerErrorMsg())) ? mServerErrorMsg : response
              .getServerErrorMsg();
      if (result != null) {
        return handleResponseStatus(code, msg, result, isShowTips, callback, netEvent,
            checkTokenExpire, tmpServerMsg
        );
      }
      if (callback != null) {
        return handleResponseStatus(0, "", null, isShowTips, callback, netEvent, checkTokenExpire,
            tmpServerMsg
        );
      }
    }
    return false;
  }

  @Override
  public <T> void handleErrorResponse(ApiResponse<T> response) {
    if (response != null) {
      NetworkEvent netEvent = response.getNetEvent();
      int code = response.getStatusCode();
      // Because an empty message becomes "null" here, isParseError below is true for every HTTP
      // 200 response.
      String msg = TextUtils.isEmpty(response.getMessage()) ? "null" : response.getMessage();
      Log.d("BaseApi", "VolleyError: " + msg);

      String netMsg = "";
      if (TextUtils.isEmpty(response.getNetErrorMsg())) {
        netMsg = mNetErrorMsg;
      } else {
        netMsg = response.getNetErrorMsg();
      }

      String serverMsg = "";
      if (TextUtils.isEmpty(response.getServerErrorMsg())) {
        serverMsg = mServerErrorMsg;
      } else {
        serverMsg = response.getServerErrorMsg();
      }

      String host = "";
      String ip = "";
      if (netEvent != null) {
        host = netEvent.mAuthority;
        ip = netEvent.mIpAddress;
        // For status 0 a keyword is extracted from the error text for stats; any failure of that
        // extraction is ignored.
        if (code == 0) {
          try {
            netEvent.netExceptionMsg = Utils.getNetworkExceptionKeyword(msg);
          } catch (Throwable e) {
          }
        }
      }

      boolean isParseError = (code == HttpURLConnection.HTTP_OK && !TextUtils.isEmpty(msg));

      // Parse errors fire event 30001 with host and ip unless the response is flagged as coming
      // from the MWP adapter.
      if (!(response.isMWPAdapter()) && isParseError) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("host", host);
        params.put("ip", ip);
        MGVegetaGlass.instance()
            .event("30001", params);
      }

      //httpdns 监控
      if (HttpDnsSupportCheck.getInstance().supportHttpDns()) {
        HttpDnsManager.getInstance(mContext).handleHttpDnsError(response.getStatusCode(), msg,
            host,
            ip);
      }

      AppLogger.warning("baseapi:" + msg);
      if (response.isShowToast()) {
        // Server failures and HTTP 200 parse errors show the server message; other statuses show
        // the network message, falling back to the resource text when it is empty.
        if ((Utils.isServerFailure(response.getStatusCode())) || (
            response.getStatusCode() == HttpURLConnection.HTTP_OK)) {
          if (!TextUtils.isEmpty(serverMsg)) {
            PinkToast.makeText(mContext, serverMsg, Toast.LENGTH_LONG).show();
          } else {
            PinkToast.makeText(mContext, R.string.default_server_error_message, Toast.LENGTH_LONG).show();
          }
        } else if (TextUtils.isEmpty(netMsg)) {
          PinkToast.makeText(mContext, R.string.default_net_error_message, Toast.LENGTH_LONG)
              .show();
        } else {
          PinkToast.makeText(mContext, netMsg, Toast.LENGTH_LONG).show();
        }
      }

      if (response.getCallback() != null) {
        response.getCallback().onFailure(response.getStatusCode(), msg);
      }

      // Only stats sees HTTP 200 relabelled as "ParseError", which steers its header collection;
      // the callback above already got the real message.
      if (code == HttpURLConnection.HTTP_OK) {
        msg = "ParseError";
      }
      stats(netEvent, code, msg);
    }
  }
}
