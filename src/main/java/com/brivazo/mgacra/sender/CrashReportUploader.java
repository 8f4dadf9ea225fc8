/*
 * Sends one crash report to the crash server as a URL-encoded UTF-8 form POST and turns each
 * failure into a ReportSenderException. send makes one attempt over a new connection and
 * disconnects it whatever happens; sendWithRetry calls send until it succeeds or the attempts run
 * out. The static parameter maps and report tag are shared by all instances and threads.
 */
package com.brivazo.mgacra.sender;

import android.content.Context;

import com.brivazo.mgacra.report.CrashReportData;
import com.brivazo.mwpsdk.network.HttpNetWork;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Uploads crash reports to the crash server as a form POST (token, eventType, crash, version,
 * log, extra). The parameters, extra parameters and the log tag set here go into every report.
 */
public class CrashReportUploader implements ReportSender {
    /**
     * Goes through HttpNetWork.redirect before each connection, so the address actually opened is
     * whatever that call returns.
     */
    static final String UPLOAD_URL = "http://crash.brivazo.example/crash/upload";
    /**
     * sendWithRetry uses this as its attempt cap; its counter starts at 1, so it reaches 3 on the
     * third send.
     */
    private static final int TRIES = 3;
    /**
     * A synchronized wrapper over an insertion-ordered map: single get and put calls are
     * serialized, but code that iterates the map must synchronize on it.
     */
    private static final Map<String, String> PARAMS = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private static final Map<String, Object> EXTRA_PARAMS = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
    /**
     * volatile, so a tag set on one thread is seen by readers on other threads without a lock.
     */
    private static volatile String reportTag;

    public CrashReportUploader(Context context) {
    }

    /**
     * Returns the shared map itself, so a caller's puts are seen through every instance.
     */
    public static Map<String, String> getParams() {
        return PARAMS;
    }

    public static Map<String, Object> getExtraParams() {
        return EXTRA_PARAMS;
    }

    public static String getReportTag() {
        return reportTag;
    }

    public static void setReportTag(String tag) {
        reportTag = tag;
    }

    @Override
    public void send(CrashReportData report) throws ReportSenderException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(HttpNetWork.redirect(UPLOAD_URL)).openConnection();
            // Both timeouts are 10 s, so one attempt can hold the calling thread for about 10 s to
            // connect plus up to 10 s for each read.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            // Each value goes through enc, so a null field becomes an empty value (a null log
            // gives "&log=&extra=..."), and any '&' or '=' inside a crash trace is percent-encoded
            // instead of splitting the form.
            String body = "token=" + enc(report.getToken()) + "&eventType=" + enc(report.getEventType())
                    + "&crash=" + enc(report.getCrash()) + "&version=" + enc(report.getVersion())
                    + "&log=" + enc(report.getLog()) + "&extra=" + enc(report.getExtra());
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            // Closing the stream ends the body before getResponseCode waits for the server's
            // status.
            out.close();
            int code = connection.getResponseCode();
            // Only 200 counts as success; any other status, even 201 or 204, throws with that code
            // in the message.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new ReportSenderException("crash upload answered " + code, null);
            }
        } catch (ReportSenderException e) {
            throw e;
        } catch (Exception e) {
            // IO errors, a malformed URL and an unsupported encoding all end up here, with the
            // original exception kept as the cause.
            throw new ReportSenderException("crash upload failed", e);
        } finally {
            // Null only when building the URL or opening the connection failed; otherwise the
            // connection is dropped after success and failure alike.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Sends, trying again up to three times in all; the last failure is thrown. */
    public void sendWithRetry(CrashReportData report) throws ReportSenderException {
        // There is no loop condition: each pass either returns after a successful send or rethrows
        // once i reaches TRIES, so the loop always ends.
        for (int i = 1; ; i++) {
            try {
                send(report);
                return;
            } catch (ReportSenderException e) {
                // Earlier failures are discarded, and the next attempt starts at once with no
                // delay.
                if (i >= TRIES) {
                    throw e;
                }
            }
        }
    }

    /**
     * Returns "" for null instead of the text "null"; other values are form-encoded, so spaces
     * become '+'.
     */
    private static String enc(String value) throws Exception {
        return value == null ? "" : URLEncoder.encode(value, "UTF-8");
    }
}
