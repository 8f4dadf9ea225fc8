// Stand-in for Apache Cordova's whitelist: the URL patterns ("scheme://host/path", "*" wildcards, a
// leading "*." for any subdomain) that a container lets a page load.
package org.apache.cordova;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Whitelist {
    private static final Pattern ORIGIN = Pattern.compile(
            "^((\\*|[A-Za-z-]+):(//)?)?(\\*|((\\*\\.)?[^*/:]+))?(:(\\d+))?(/.*)?");

    private static class URLPattern {
        final Pattern scheme;
        final Pattern host;
        final Integer port;
        final Pattern path;

        URLPattern(String scheme, String host, String port, String path) {
            this.scheme = scheme == null || "*".equals(scheme) ? null
                    : Pattern.compile(glob(scheme), Pattern.CASE_INSENSITIVE);
            if (host == null || "*".equals(host)) {
                this.host = null;
            } else if (host.startsWith("*.")) {
                this.host = Pattern.compile("([a-z0-9.-]*\\.)?" + Pattern.quote(host.substring(2)),
                        Pattern.CASE_INSENSITIVE);
            } else {
                this.host = Pattern.compile(Pattern.quote(host), Pattern.CASE_INSENSITIVE);
            }
            // A port with more digits than an int holds makes Integer.valueOf throw
            // NumberFormatException here, and this stub lets it escape addWhiteListEntry, unlike
            // Cordova, whose addWhiteListEntry catches any exception and logs that the origin
            // failed.
            this.port = port == null || "*".equals(port) ? null : Integer.valueOf(port);
            this.path = path == null || "/*".equals(path) ? null : Pattern.compile(glob(path));
        }

        private static String glob(String s) {
            StringBuilder regex = new StringBuilder();
            for (String part : s.split("\\*", -1)) {
                if (regex.length() > 0 || s.startsWith("*")) {
                    regex.append(".*");
                }
                regex.append(Pattern.quote(part));
            }
            return regex.toString().replace(".*\\Q\\E", ".*");
        }

        boolean matches(Uri uri) {
            return (scheme == null || uri.getScheme() != null && scheme.matcher(uri.getScheme()).matches())
                    && (host == null || uri.getHost() != null && host.matcher(uri.getHost()).matches())
                    && (port == null || port == uri.getPort())
                    && (path == null || uri.getPath() != null && path.matcher(uri.getPath()).matches());
        }
    }

    private List<URLPattern> whiteList = new ArrayList<URLPattern>();

    /**
     * Adds an origin. With subdomains the host also matches under any subdomain; an origin without
     * a scheme stands for http and https.
     */
    public void addWhiteListEntry(String origin, boolean subdomains) {
        if (whiteList == null) {
            return;
        }
        if ("*".equals(origin)) {
            whiteList = null;
            return;
        }
        Matcher m = ORIGIN.matcher(origin);
        if (!m.matches()) {
            LOG.d("Whitelist", "Failed to add origin " + origin);
            return;
        }
        String scheme = m.group(2);
        String host = m.group(4);
        if (subdomains && host != null && !host.startsWith("*")) {
            host = "*." + host;
        }
        if (scheme == null) {
            whiteList.add(new URLPattern("http", host, m.group(8), m.group(9)));
            whiteList.add(new URLPattern("https", host, m.group(8), m.group(9)));
        } else {
            whiteList.add(new URLPattern(scheme, host, m.group(8), m.group(9)));
        }
    }

    public boolean isUrlWhiteListed(String uri) {
        if (whiteList == null) {
            return true;
        }
        Uri parsed = Uri.parse(uri);
        for (URLPattern pattern : whiteList) {
            if (pattern.matches(parsed)) {
                return true;
            }
        }
        return false;
    }
}
