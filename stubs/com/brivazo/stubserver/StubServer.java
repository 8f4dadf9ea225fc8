package com.brivazo.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the app's backend: the JDK's HttpServer on loopback. Each part registers the paths
 * that its jobs call (see Routes); a handler computes its JSON from the request and from what
 * earlier requests stored in {@link #store}. Starting it sets the system property
 * {@value #HOST_PROPERTY}, the setting by which the app's network layer sends the requests meant
 * for its API hosts (*.example) here.
 */
public final class StubServer {

    public static final String HOST_PROPERTY = "vwcheaper.api.host";

    /** A request: its path, and its query and form parameters. */
    public static final class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        /** The request's headers (a name in any case). */
        final com.sun.net.httpserver.Headers headers;

        Call(String method, String path, Map<String, String> params, com.sun.net.httpserver.Headers headers) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.headers = headers;
        }

        /** The first value of a request header, or null. */
        String header(String name) {
            return headers.getFirst(name);
        }

        public String param(String name, String fallback) {
            String value = params.get(name);
            return value == null ? fallback : value;
        }
    }

    /** Answers one path with a JSON body. */
    public interface Handler {
        String handle(Call call) throws Exception;
    }

    /** What earlier requests stored, by key, for later ones (a cart holds what was added to it). */
    public static final Map<String, Object> store = new ConcurrentHashMap<String, Object>();

    private static final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();
    private static HttpServer server;

    private StubServer() {
    }

    /** A handler's answer that begins so is sent as the PNG image that the base64 after it holds. */
    public static final String PNG_BODY = "data:image/png;base64,";

    public static void route(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** The handler registered for a path (a part that answers a variant of another part's path hands the rest on to it). */
    static Handler handler(String path) {
        return handlers.get(path);
    }

    /** Starts the server once, on a free loopback port, and returns its base address. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            Routes.registerAll();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", StubServer::serve);
            server.start();
            System.setProperty(HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        }
        return System.getProperty(HOST_PROPERTY);
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            System.clearProperty(HOST_PROPERTY);
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new LinkedHashMap<String, String>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data; boundary=")) {
            parts(new String(readAll(in), "ISO-8859-1"), type.substring(type.indexOf('=') + 1), params);
        } else {
            parse(new String(readAll(in), "UTF-8"), params);
        }
        Handler handler = handlers.get(path);
        // a path under a registered folder ("/img/") that has no handler of its own goes to the folder's
        for (String dir = path; handler == null && dir.lastIndexOf('/') > 0; ) {
            dir = dir.substring(0, dir.lastIndexOf('/'));
            handler = handlers.get(dir + "/");
        }
        int status = 200;
        String body;
        if (handler == null) {
            status = 404;
            body = "{\"status\":{\"code\":404,\"msg\":\"no such path: " + path + "\"}}";
        } else {
            try {
                body = handler.handle(new Call(exchange.getRequestMethod(), path, params, exchange.getRequestHeaders()));
            } catch (Exception e) {
                status = 500;
                body = "{\"status\":{\"code\":500,\"msg\":\"" + e + "\"}}";
            }
        }
        // a "data:{type};base64,{bytes}" answer (PNG_BODY or another type) is sent as those bytes of that type
        int data = body.startsWith("data:") ? body.indexOf(";base64,") : -1;
        byte[] bytes = data > 0 ? java.util.Base64.getDecoder().decode(body.substring(data + 8)) : body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", data > 0 ? body.substring(5, data) : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static void parse(String text, Map<String, String> into) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** A multipart form's fields by name; a file part gives its file name, and its bytes (as ISO-8859-1 text) under "{name}:file". */
    private static void parts(String body, String boundary, Map<String, String> into) throws UnsupportedEncodingException {
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
            if (head > 0 && name.find() && name.start() < head) {
                String value = name.group(3) != null ? name.group(3) : part.substring(head + 4, part.length() - 2);
                into.put(name.group(1), new String(value.getBytes("ISO-8859-1"), "UTF-8"));
                if (name.group(3) != null) {
                    into.put(name.group(1) + ":file", part.substring(head + 4, part.length() - 2));
                }
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
