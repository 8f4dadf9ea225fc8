package com.brivazo.dns.core;

import com.brivazo.dns2.DnsRequester;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the HTTP DNS server. The server is a setting: the system property vwcheaper.dns.host, else
 * vwcheaper.api.host (the backend stand-in), takes the place of the address in the url; with
 * neither set, no lookup is made.
 */
public class RemoteLookup implements DnsRequester {
    @Override
    public String request(String url) {
        String server = System.getProperty("vwcheaper.dns.host", System.getProperty("vwcheaper.api.host"));
        if (server == null) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(server + new URL(url).getFile()).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8").trim();
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
