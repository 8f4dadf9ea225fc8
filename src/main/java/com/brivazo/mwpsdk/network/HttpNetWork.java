/*
 * Runs each request on a shared thread pool, and the worker blocks in execute. execute opens an
 * HttpURLConnection to the url (possibly redirected), copies the headers and the form body, and
 * fills a NetResponse with the status, the first value of each header and the body bytes.
 * asyncCall returns the Future as its tag, and cancel uses that tag to interrupt the request.
 * execute stores failures on the response instead of throwing, so the callback gets an answer
 * whenever execute runs.
 */
package com.brivazo.mwpsdk.network;

import com.brivazo.mwpsdk.api.MethodEnum;
import com.brivazo.mwpsdk.util.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The network over HttpURLConnection, one background thread a request. A url whose host ends in
 * ".example" goes to the base that the system property vwcheaper.api.host names, when it is set.
 */
public class HttpNetWork implements NetWork {
    /**
     * A cached pool reuses idle threads and starts a new one whenever all are busy, so the number
     * of requests running at once has no cap.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    @Override
    public Object asyncCall(final NetRequest request, final NetCallback callback) {
        // The Future from submit is the tag that cancel expects back.
        return EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(execute(request));
            }
        });
    }

    @Override
    public void cancel(Object tag) {
        // A tag of another type is ignored. cancel(true) also interrupts a worker that has already
        // started.
        if (tag instanceof Future) {
            ((Future) tag).cancel(true);
        }
    }

    /** Points a url meant for an API host (*.example) at the base in vwcheaper.api.host. */
    public static String redirect(String url) {
        // The property is read on every call, so setting it takes effect without a restart.
        String base = System.getProperty("vwcheaper.api.host");
        if (base == null || url == null) {
            return url;
        }
        try {
            URL u = new URL(url);
            if (!u.getHost().endsWith(".example")) {
                return url;
            }
            String file = u.getFile();
            // getFile keeps the path and query but drops any fragment; an empty path becomes "/".
            return base + (file.isEmpty() ? "/" : file);
        } catch (Exception e) {
            return url;
        }
    }

    static NetResponse execute(NetRequest request) {
        NetResponse response = new NetResponse();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(redirect(request.getUrl())).openConnection();
            // Allows 15 s to connect and 15 s between reads. A timeout is caught below and stored
            // as the response's exception.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Every method other than POST, null included, goes out as GET.
            boolean post = request.getMethod() == MethodEnum.POST;
            connection.setRequestMethod(post ? "POST" : "GET");
            if (request.getHeaders() != null) {
                for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                    // A Host header is skipped, so the connection sets Host from the url it
                    // actually dials, which may be the redirected one. Headers with null values
                    // are not sent.
                    if (header.getValue() != null && !"Host".equalsIgnoreCase(header.getKey())) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
            }
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                String body = request.getData() == null ? "" : NetworkUtils.createUrl("", request.getData()).substring(1);
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // Once this returns a status, stateCode is above 0 and isSuccess holds even for a 4xx
            // or 5xx.
            response.setStateCode(connection.getResponseCode());
            Map<String, String> headers = new HashMap<String, String>();
            // The status line comes with a null key and is skipped. For a repeated header only the
            // first value is kept.
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            response.setHeaders(headers);
            // For statuses of 400 and up the error stream is read, because getInputStream throws
            // for them. The error stream may be null when there is no body, which leaves an empty
            // body.
            InputStream in = response.getStateCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                // Copies the body in 4 KB chunks until the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
            }
            response.setRawByte(bytes.toByteArray());
        } catch (Exception e) {
            // Any status already set is kept, but isSuccess now returns false because the
            // exception is set.
            response.setException(e);
        } finally {
            // Runs on success and on failure alike, so each connection is released.
            if (connection != null) {
                connection.disconnect();
            }
        }
        // The response is never null: it holds either the answer or the exception.
        return response;
    }
}
